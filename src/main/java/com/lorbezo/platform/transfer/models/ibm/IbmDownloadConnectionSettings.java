/*
 * Package-private IBM download connection settings with no fields of its own.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.lorbezo.platform.transfer.models.TransferModel;

class IbmDownloadConnectionSettings extends TransferModel implements IbmConnectionSettings {

}
