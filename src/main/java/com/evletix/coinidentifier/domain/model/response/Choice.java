/*
 * Gson model for one entry of a chat response's choices array. It holds the entry's position, the
 * returned message and the finish_reason text.
 */
package com.evletix.coinidentifier.domain.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Choice {

    @SerializedName("index")
    @Expose
    public Integer index;
    @SerializedName("message")
    @Expose
    public Message message;
    /**
     * This is mapped from the snake_case key finish_reason and stays null when the key is absent.
     */
    @SerializedName("finish_reason")
    @Expose
    public String finishReason;

}
