/*
 * Package-private GCS download connection settings with no fields of its own.
 */
package com.lorbezo.platform.transfer.models.gcs;

import com.lorbezo.platform.transfer.models.TransferModel;

class GcsDownloadConnectionSettings extends TransferModel implements GcsConnectionSettings {
}
