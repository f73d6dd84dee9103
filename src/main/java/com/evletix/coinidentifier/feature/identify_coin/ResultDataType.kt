/*
 * Second Gson TypeToken subclass capturing IdentifyResponse, the same type that
 * IdentifyResponseType captures.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.google.gson.reflect.TypeToken
import com.evletix.coinidentifier.domain.model.IdentifyResponse

class ResultDataType : TypeToken<IdentifyResponse>()
