/*
 * A FileKey bound to upload settings. Each path-changing method is overridden so that the copy it
 * returns stays an UploadKey rather than a plain FileKey.
 */
package com.lorbezo.platform.transfer.models;

public class UploadKey extends FileKey<UploadSettings> {
  private UploadKey() {
  }

  UploadKey(UploadSettings storage, RemotePath path) {
    super(storage, path);
  }

  @Override
  public UploadKey prependTo(String path) {
    return new UploadKey(mStorageSettings, mPath.prependTo(path));
  }

  @Override
  public UploadKey withPath(String path) {
    return new UploadKey(mStorageSettings, mPath.replacePath(path));
  }

  @Override
  public UploadKey withUrlEncodedPath() {
    return new UploadKey(mStorageSettings, mPath.urlEncodePath());
  }
}
