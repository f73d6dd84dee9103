/*
 * Gson request body like the plain chat one plus a response_format object; its messages list holds
 * the response-package Message type, not the send-package one.
 */
package com.evletix.coinidentifier.domain.model.send.browser;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.evletix.coinidentifier.domain.model.response.Message;

import java.util.List;

@Keep
public class BodyBrowser {
    @SerializedName("model")
    @Expose
    public String model = "gpt-3.5-turbo-1106";
    @SerializedName("response_format")
    @Expose
    public TypeFormat typeFormat;
    @SerializedName("messages")
    @Expose
    public List<Message> messages;
    @SerializedName("temperature")
    @Expose
    public double temperature = 0.9;
}
