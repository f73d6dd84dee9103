package com.evletix.coinidentifier.feature.detail.catalog

/** The Collector page of the child catalog. */
class CollectorCatalogFragment : ChildCatalogFragment()
