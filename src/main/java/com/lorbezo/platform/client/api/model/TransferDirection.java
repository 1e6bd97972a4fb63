/*
 * Upload or download direction, each carrying a lowercase name such as "upload". getName returns
 * that name rather than the upper-case constant name.
 */
package com.lorbezo.platform.client.api.model;

public enum TransferDirection {
    UPLOAD("upload"),
    DOWNLOAD("download");

    private String mName;

    TransferDirection(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
