/*
 * Gson model for one choices entry, where finish information arrives as a nested finish_details
 * object instead of a finish_reason string.
 */
package com.evletix.coinidentifier.domain.model.responseGpt4;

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
    @SerializedName("finish_details")
    @Expose
    public FinishDetails finishDetails;

}
