/*
 * Jackson-mapped entity that carries a single task token, read from the JSON field "token".
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

public class TaskIdentifier implements Entity {
    @JsonProperty("token")
    private String mToken;

    public String getToken(){
        return mToken;
    }
}
