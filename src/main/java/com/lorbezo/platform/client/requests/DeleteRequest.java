/*
 * Builds DELETE request descriptors through static factories, since every constructor is private
 * or package-private. Each factory passes a path template with %s placeholders, an API version,
 * the empty response class and the values for those placeholders to OptionalResultRequest. All
 * factories here expect no response body, and all but one target "v3".
 */
package com.lorbezo.platform.client.requests;

import com.lorbezo.platform.Entity;

public class DeleteRequest<T extends Entity> extends OptionalResultRequest<T> {

    @Deprecated
    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forSlotDeprecated(String clusterId) {
        // Fills only the cluster id, while forSlot below also names an instance group in the path.
        return new DeleteRequest<>("/clusters/%s/slots/", "v3", EMPTY_RESPONSE_CLASS, clusterId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forSlot(String clusterId, String instanceGroupName) {
        // The values follow the order of the %s placeholders: clusterId first, then
        // instanceGroupName.
        return new DeleteRequest<>("/clusters/%s/instance-groups/%s/slots/", "v3", EMPTY_RESPONSE_CLASS, clusterId, instanceGroupName);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forTunnelCredentials(String clusterId) {
        return new DeleteRequest<>("/clusters/%s/licenseproxies/credentials/", "v3",
                                   EMPTY_RESPONSE_CLASS, clusterId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forInstanceSessions(String clusterId, String instanceId) {
        return new DeleteRequest<>("/clusters/%s/instances/%s/sessions/", "v3", EMPTY_RESPONSE_CLASS, clusterId, instanceId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forHardwareCharges(String clusterId, String instanceId) {
        return new DeleteRequest<>("/billing/clusters/%s/charges/instances/%s/", "v3", EMPTY_RESPONSE_CLASS, clusterId, instanceId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forSoftwareCharges(String encodedJobId) {
        return new DeleteRequest<>("/billing/jobs/%s/charges/software/", "v3", EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forMessage(String clusterId, String messageId) {
        return new DeleteRequest<>("/clusters/%s/permits/%s/", "v3", EMPTY_RESPONSE_CLASS,
                                   clusterId, messageId);
    }

    public static DeleteRequest<OptionalResultRequest.EmptyResponse> forMultipartUpload(String uploadId) {
        // The only factory here that gives no version, so it goes through the shorter constructor
        // and gets "v2".
        return new DeleteRequest<>("/files/upload/%s/", EMPTY_RESPONSE_CLASS, uploadId);
    }

    /**
     * Supplies "v2" as the default version and delegates, so the version is set in one place.
     */
    private DeleteRequest(String pathTemplate, Class<T> clazz, Object... pathArgs) {
        this(pathTemplate, "v2", clazz, pathArgs);
    }

    private DeleteRequest(String pathTemplate, String version, Class<T> clazz, Object... pathArgs) {
        super(pathTemplate, version, clazz, pathArgs);
    }

    /**
     * Gives the superclass an UnsupportedOperationException in place of a path, version or
     * response class.
     */
    DeleteRequest() {
        super(new UnsupportedOperationException("This constructor is here solely to satisfy checkstyle"));
    }
}
