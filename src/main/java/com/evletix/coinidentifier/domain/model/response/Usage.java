/*
 * Gson model for the token counts reported with a chat response. It maps snake_case keys to boxed
 * Integers that stay null when a key is absent.
 */
package com.evletix.coinidentifier.domain.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Usage {

    @SerializedName("prompt_tokens")
    @Expose
    public Integer promptTokens;
    @SerializedName("completion_tokens")
    @Expose
    public Integer completionTokens;
    @SerializedName("total_tokens")
    @Expose
    public Integer totalTokens;

}
