/*
 * Gson model for an error response body, whose top-level "error" object is mapped into the error
 * field.
 */
package com.evletix.coinidentifier.domain.model.api.openai.error;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ResponseError {
    @SerializedName("error")
    @Expose
    public Error error;

}
