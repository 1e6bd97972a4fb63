/*
 * A Proxy whose getters expose the inherited mPort and mHost, with the port held as a string.
 */
package com.lorbezo.platform.client.api.model;

public class RescaleInfraProxy extends Proxy{

    public RescaleInfraProxy() {

    }

    public String getPort() {
        return mPort;
    }

    public String getHostname() {
        return mHost;
    }

}
