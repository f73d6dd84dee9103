/*
 * One chat message serialized under role and content keys; role defaults to user, and content
 * stays null until assigned.
 */
package com.evletix.coinidentifier.domain.model.send;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Message {
    @SerializedName("role")
    @Expose
    public String role = "user";
    @SerializedName("content")
    @Expose
    public String content;
}
