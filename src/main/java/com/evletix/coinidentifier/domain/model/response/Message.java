/*
 * Gson model for a chat message, holding its role and text content as plain strings that stay null
 * when missing.
 */
package com.evletix.coinidentifier.domain.model.response;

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
