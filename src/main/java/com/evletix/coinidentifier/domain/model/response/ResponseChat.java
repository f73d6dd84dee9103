/*
 * Gson model for the top level of a chat response: identifiers, model name, token usage and the
 * list of choices. Nested types resolve to this package's Usage and Choice.
 */
package com.evletix.coinidentifier.domain.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ResponseChat {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("object")
    @Expose
    public String object;
    /**
     * This is read as a boxed Integer, so a JSON number beyond int range makes Gson fail the whole
     * parse.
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
    /**
     * The elements use this package's Choice, which reads finish_reason as a string.
     */
    @SerializedName("choices")
    @Expose
    public List<Choice> choices;

}
