/*
 * Common accessors for Azure account details, shared by the upload and download connection
 * settings.
 */
package com.lorbezo.platform.transfer.models.azure;

import com.lorbezo.platform.transfer.models.ConnectionSettings;

public interface AzureConnectionSettings extends ConnectionSettings {
    String getAccountName();
    String getEndpointSuffix();
    String getBlobEndpoint();
}
