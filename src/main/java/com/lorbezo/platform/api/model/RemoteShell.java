/*
 * Enumerates two remote shell kinds, RSH and SSH.
 */
package com.lorbezo.platform.api.model;

public enum RemoteShell {
    RSH,
    SSH
}
