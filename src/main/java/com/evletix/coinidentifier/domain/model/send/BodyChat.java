/*
 * Gson request body carrying temperature, model and a message list; both defaults hold unless a
 * caller reassigns them, and messages stays null until set.
 */
package com.evletix.coinidentifier.domain.model.send;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BodyChat {
    @SerializedName("temperature")
    @Expose
    public double temperature = 0.9;
    @SerializedName("model")
    @Expose
    public String model = "gpt-3.5-turbo-1106";
    @SerializedName("messages")
    @Expose
    public List<Message> messages;
}
