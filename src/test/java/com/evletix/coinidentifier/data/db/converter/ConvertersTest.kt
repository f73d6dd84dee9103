/*
 * Checks that Converter and CoinTypeConverter turn a list into its stored form and back into an
 * equal list.
 */
package com.evletix.coinidentifier.data.db.converter

import com.evletix.coinidentifier.domain.model.catalogFirebase.ChildCatalog
import com.evletix.coinidentifier.domain.model.popular.PopularContent
import org.junit.Assert.assertEquals
import org.junit.Test

class ConvertersTest {
    @Test
    fun listsRoundTripAsTheirElementTypes() {
        val strings = listOf("a", "b")
        // Plain strings make the round trip through fromArrayList and fromString.
        assertEquals(strings, Converter().fromString(Converter().fromArrayList(strings)))

        val converter = CoinTypeConverter()
        val catalog = listOf(ChildCatalog("Lincoln Cent", "US"), ChildCatalog("Euro", "DE"))
        val catalogBack = converter.toChildCatalogList(converter.fromChildCatalogList(catalog))
        assertEquals(catalog, catalogBack)
        // This checks the element's runtime class directly, beyond list equality.
        assertEquals(ChildCatalog::class.java, catalogBack[0].javaClass)

        val contents = listOf(PopularContent("Buffalo Nickel"))
        assertEquals(contents, converter.toPopularContentList(converter.fromPopularContentList(contents)))
    }
}
