/*
 * A query parameter written as name=value, with both parts URL-encoded as UTF-8. For example, "a
 * b" and "x&y" give a+b=x%26y.
 */
package com.lorbezo.platform.client.requests;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A query parameter of a request URL.
 */
public class UrlParam {
    private final String mName;
    private final String mValue;

    public UrlParam(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String toQueryParam() {
        return URLEncoder.encode(mName, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(mValue, StandardCharsets.UTF_8);
    }
}
