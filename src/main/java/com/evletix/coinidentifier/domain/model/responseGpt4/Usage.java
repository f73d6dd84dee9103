/*
 * Gson model for the token counts in this package's response shape. It maps snake_case keys to
 * boxed Integers that stay null when absent.
 */
package com.evletix.coinidentifier.domain.model.responseGpt4;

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
