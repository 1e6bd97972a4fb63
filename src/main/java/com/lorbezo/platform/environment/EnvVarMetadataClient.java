/*
 * Instance metadata client that takes the instance id from the INSTANCE_ID environment variable
 * and keeps the base class default of no preemption event.
 */
package com.lorbezo.platform.environment;

import com.lorbezo.platform.exception.PlatformException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvVarMetadataClient extends InstanceMetadataClient {
    private static final Logger LOG = LoggerFactory.getLogger(EnvVarMetadataClient.class);

    public EnvVarMetadataClient() {
        super(LOG);
    }

    @Override
    public String getInstanceId() {
        String instanceId = System.getenv("INSTANCE_ID");
        // Null, empty and whitespace-only values all count as unset and raise a PlatformException.
        if (StringUtils.isBlank(instanceId)) {
            throw new PlatformException("INSTANCE_ID is not set on compute node.");
        }
        return instanceId;
    }
}
