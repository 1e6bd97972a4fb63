/*
 * Builds ACM Private CA clients that share one region and FIPS setting fixed at construction. One
 * overload assumes an IAM role through the injected STS client, and the other uses credentials the
 * caller supplies. Each call returns a new client.
 */
package com.lorbezo.platform.aws.acmpca;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.STSAssumeRoleSessionCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.acmpca.AWSACMPCA;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.lorbezo.platform.aws.RescaleACMPCClientBuilder;

public class RescaleACMPCAClientFactory {

    /**
     * Session name sent with every AssumeRole request made by the role-based overload.
     */
    private static final String SESSION_NAME = "rescale-jobstarter";
    private final Region mRegion;
    private final boolean mUseFips;
    private final AWSSecurityTokenService mStsClient;

    public RescaleACMPCAClientFactory(final Region region,
                                      final boolean useFips,
                                      final AWSSecurityTokenService stsClient) {
        this.mRegion = region;
        this.mUseFips = useFips;
        this.mStsClient = stsClient;
    }

    public AWSACMPCA buildClient(String role) {
        // The provider assumes the given role ARN and refreshes the temporary credentials before
        // they expire, so the client keeps working beyond one session.
        final STSAssumeRoleSessionCredentialsProvider creds =
                new STSAssumeRoleSessionCredentialsProvider.Builder(role,SESSION_NAME)
                        .withStsClient(this.mStsClient)
                        .build();
        return new RescaleACMPCClientBuilder()
                .withCredentials(creds)
                .withUseFips(this.mUseFips)
                .withRegion(this.mRegion)
                .build();
    }

    public AWSACMPCA buildClient(AWSCredentialsProvider masterCredentials) {
        return new RescaleACMPCClientBuilder()
                .withCredentials((masterCredentials))
                .withUseFips(this.mUseFips)
                .withRegion(this.mRegion)
                .build();
    }
}
