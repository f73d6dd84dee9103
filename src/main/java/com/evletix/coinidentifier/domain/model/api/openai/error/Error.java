package com.evletix.coinidentifier.domain.model.api.openai.error;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error object of a failed chat-completions reply, read through ResponseError.
 */
@Keep
public class Error {
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("code")
    @Expose
    public String code;
}
