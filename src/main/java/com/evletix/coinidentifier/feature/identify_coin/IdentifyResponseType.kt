/*
 * Gson TypeToken subclass that captures IdentifyResponse as its type for deserialization.
 */
package com.evletix.coinidentifier.feature.identify_coin

import com.google.gson.reflect.TypeToken
import com.evletix.coinidentifier.domain.model.IdentifyResponse

class IdentifyResponseType : TypeToken<IdentifyResponse>()
