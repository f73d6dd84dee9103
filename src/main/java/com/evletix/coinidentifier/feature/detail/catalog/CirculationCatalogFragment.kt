package com.evletix.coinidentifier.feature.detail.catalog

/** The Circulation page of the child catalog. */
class CirculationCatalogFragment : ChildCatalogFragment()
