package com.evletix.coinidentifier.common.config

import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase1
import com.evletix.coinidentifier.domain.model.IdentifyAdvancedCoinCase2
import com.evletix.coinidentifier.domain.model.popular.Popular
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton

/** Values shared for the whole run: the API keys, the official sets, the last scan's details. */
@Singleton
class AppConfig @Inject constructor() {

    /** The API keys from remote config. */
    var keysApi: List<String> = emptyList()

    /** Keys that failed a request; they are passed over while another key is left. Requests run at once on IO threads mark them, hence synchronized. */
    val keysFailed: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val keyApi: String
        get() = keysApi.firstOrNull { it !in keysFailed } ?: keysApi.firstOrNull() ?: ""

    /** The official coin sets, loaded from the assets by LocalDataSource. */
    var dataPopular: List<Popular> = emptyList()

    // The details of the last scanned coin, filled when each request answers.
    var dataCoinInfoStart: IdentifyAdvancedCoinCase1? = null
    var dataCoinInfoEnd: IdentifyAdvancedCoinCase2? = null
}
