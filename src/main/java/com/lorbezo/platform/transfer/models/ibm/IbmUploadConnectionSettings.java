/*
 * Package-private IBM upload connection settings that add nothing to the shared upload base.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.lorbezo.platform.transfer.models.UploadConnectionSettings;

class IbmUploadConnectionSettings extends UploadConnectionSettings implements IbmConnectionSettings {

}
