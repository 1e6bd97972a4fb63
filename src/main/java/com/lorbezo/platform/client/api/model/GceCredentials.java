/*
 * Declares getters for a client email, private key id, private key and project id.
 */
package com.lorbezo.platform.client.api.model;

public interface GceCredentials {
  String getClientEmail();
  String getPrivateKeyId();
  String getPrivateKey();
  String getProjectId();
}
