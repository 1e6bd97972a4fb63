/*
 * Package-private marker for IBM connection settings, adding nothing to ConnectionSettings.
 */
package com.lorbezo.platform.transfer.models.ibm;

import com.lorbezo.platform.transfer.models.ConnectionSettings;

interface IbmConnectionSettings extends ConnectionSettings {

}
