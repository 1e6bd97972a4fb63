/*
 * Instance metadata client whose instance id is the local host name as returned by HostnameUtils;
 * it keeps the base default and so reports no preemption events.
 */
package com.lorbezo.platform.environment;

import com.lorbezo.platform.util.HostnameUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostnameMetadataClient extends InstanceMetadataClient {
    private static final Logger LOG = LoggerFactory.getLogger(EC2MetadataClient.class);

    public HostnameMetadataClient() {
        super(LOG);
    }

    @Override
    public String getInstanceId() {
        return HostnameUtils.localHostname();
    }
}
