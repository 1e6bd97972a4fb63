/*
 * A named license proxy with its servers and proxy server instances, read from JSON. getPorts
 * flattens the ports of every server into a single list. The list getters return the stored lists
 * themselves, so callers share them with this object.
 */
package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class CompanyLicenseProxy implements Entity {

    @JsonProperty("name")
    private String mName;

    /**
     * Starts as an empty mutable list, so a proxy whose JSON lacks the key still has a list to
     * iterate.
     */
    @JsonProperty("servers")
    private List<CompanyServer> mServers = new ArrayList<>();

    @JsonProperty("proxyServers")
    private List<CompanyLicenseProxyServer> mProxyServers = new ArrayList<>();

    private CompanyLicenseProxy() {
    }

    public String getName() {
        return mName;
    }

    public List<CompanyServer> getServers() {
        return mServers;
    }

    public List<CompanyLicenseProxyServer> getProxyServers() {
        return mProxyServers;
    }

    /**
     * Builds a new list on each call, keeping server order and then port order, with duplicates
     * kept. For example, servers with ports [1, 2] and [2] give [1, 2, 2].
     */
    public List<Integer> getPorts() {
        List<Integer> ports = new ArrayList<>();
        for (CompanyServer s : mServers) {
            for (ServerPort p : s.getPorts()) {
                ports.add(p.getPort());
            }
        }
        return ports;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() matches instanceof here, because the class is final.
        if (o == null || getClass() != o.getClass()) return false;

        CompanyLicenseProxy that = (CompanyLicenseProxy) o;

        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mServers != null ? !mServers.equals(that.mServers) : that.mServers != null) return false;
        return mProxyServers != null ? mProxyServers.equals(that.mProxyServers) : that.mProxyServers == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null lists counted as 0.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mServers != null ? mServers.hashCode() : 0);
        result = 31 * result + (mProxyServers != null ? mProxyServers.hashCode() : 0);
        return result;
    }
}
