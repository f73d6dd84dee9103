package com.evletix.coinidentifier.feature.detail.catalog

/** The Commemorative page of the child catalog. */
class CommemorativeCatalogFragment : ChildCatalogFragment()
