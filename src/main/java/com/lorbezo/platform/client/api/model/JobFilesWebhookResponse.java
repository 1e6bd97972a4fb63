/*
 * Pairs an integer status with a JSON text string, serialized under the keys status and jsonText.
 * The fields are set by the public constructor or by Jackson through the private no-argument one,
 * and they are compared field by field.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class JobFilesWebhookResponse extends ApiModel {
    @JsonProperty("status")
    private int mStatus;

    @JsonProperty("jsonText")
    private String mJsonText;

    @SuppressWarnings("UnusedDeclaration")
    private JobFilesWebhookResponse() {
    }

    public JobFilesWebhookResponse(int status, String jsonText) {
        mStatus = status;
        mJsonText = jsonText;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getJsonText() {
        return mJsonText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, and treats two null texts as equal, so two responses with status 200
        // and no text match each other.
        if (!(o instanceof JobFilesWebhookResponse)) return false;

        JobFilesWebhookResponse that = (JobFilesWebhookResponse) o;

        if (mStatus != that.mStatus) return false;
        if (mJsonText != null ? !mJsonText.equals(that.mJsonText) : that.mJsonText != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mStatus;
        result = 31 * result + (mJsonText != null ? mJsonText.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the JSON text unchanged inside the braces.
        return "JobFilesWebhookResponse{" +
                "mStatus=" + mStatus +
                ", mJsonText=" + mJsonText +
                '}';
    }
}
