/*
 * Object sent under response_format, holding a single type key preset to json_object.
 */
package com.evletix.coinidentifier.domain.model.send.browser;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class TypeFormat {
    @SerializedName("type")
    @Expose
    public String type = "json_object";
}
