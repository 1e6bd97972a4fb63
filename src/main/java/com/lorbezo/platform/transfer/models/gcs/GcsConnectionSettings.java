/*
 * Package-private marker for GCS connection settings, adding nothing to ConnectionSettings.
 */
package com.lorbezo.platform.transfer.models.gcs;

import com.lorbezo.platform.transfer.models.ConnectionSettings;

interface GcsConnectionSettings extends ConnectionSettings {

}
