package com.lorbezo.platform.proxy;

/**
 * Supplies the proxy password on demand, so that it is queried each time it is needed
 * instead of being fixed at the proxy credentials level.
 */
public interface ProxyPasswordProvider {
    /**
     * Called on every getPassword. It may return null, as ANONYMOUS does.
     */
    String get();
}
