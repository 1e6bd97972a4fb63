package com.lorbezo.platform.transfer;

/**
 * Supplies the password used to authenticate against the network proxy.
 */
public interface ProxyPasswordProvider {
    /**
     * This may return null. It is called on every getPassword call and is not cached there.
     */
    String get();
}
