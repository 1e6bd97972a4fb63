/*
 * Builds a credentials object of type T from a storage-settings instance.
 */
package com.lorbezo.platform.transfer.models;

public interface CredentialsFactory<T>
{
  T createCredentials(StorageSettings info);
}
