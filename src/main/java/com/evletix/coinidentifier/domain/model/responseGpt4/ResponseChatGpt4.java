/*
 * Gson model for the top level of a chat response in the finish_details shape. Its Usage and
 * Choice resolve to this package's classes, so it never mixes with the response package's types.
 */
package com.evletix.coinidentifier.domain.model.responseGpt4;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ResponseChatGpt4 {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("object")
    @Expose
    public String object;
    /**
     * As a boxed Integer, this field makes Gson fail the parse on a number outside int range.
     */
    @SerializedName("created")
    @Expose
    public Integer created;
    @SerializedName("model")
    @Expose
    public String model;
    @SerializedName("usage")
    @Expose
    public Usage usage;
    @SerializedName("choices")
    @Expose
    public List<Choice> choices;

}
