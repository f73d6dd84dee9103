/*
 * Gson model for a message with role and content strings, used by this package's Choice rather
 * than the response package's Message.
 */
package com.evletix.coinidentifier.domain.model.responseGpt4;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Message {

    @SerializedName("role")
    @Expose
    public String role;
    @SerializedName("content")
    @Expose
    public String content;

}
