/*
 * Package-private GCS upload connection settings that add nothing to the shared upload base.
 */
package com.lorbezo.platform.transfer.models.gcs;

import com.lorbezo.platform.transfer.models.UploadConnectionSettings;

class GcsUploadConnectionSettings extends UploadConnectionSettings implements GcsConnectionSettings {

}
