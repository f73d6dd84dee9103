/*
 * Gson model for the finish_details object of a choice, holding its type and stop values as
 * strings.
 */
package com.evletix.coinidentifier.domain.model.responseGpt4;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FinishDetails {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("stop")
    @Expose
    public String stop;

}
