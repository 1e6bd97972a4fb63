package com.lorbezo.platform.client.requests;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.InstanceRecord;
import com.lorbezo.platform.api.model.SnapshotId;
import com.lorbezo.platform.client.RescaleApiException;
import com.lorbezo.platform.client.api.Metric;
import com.lorbezo.platform.client.api.model.ActiveSession;
import com.lorbezo.platform.client.api.model.AsyncTaskIdentifier;
import com.lorbezo.platform.client.api.model.ClusterQueue;
import com.lorbezo.platform.client.api.model.ClusterStatus;
import com.lorbezo.platform.client.api.model.Desktop;
import com.lorbezo.platform.client.api.model.DesktopCredentials;
import com.lorbezo.platform.client.api.model.InstallationStatus;
import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.api.model.JobPostModel;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.api.model.PackageStatus;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectAccess;
import com.lorbezo.platform.client.api.model.RemoteObjectFolder;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.Run;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.api.model.TaskCompletedStatus;
import com.lorbezo.platform.client.api.model.TaskCount;
import com.lorbezo.platform.client.api.model.TaskError;
import com.lorbezo.platform.client.api.model.TaskStartedStatus;
import com.lorbezo.platform.client.api.model.TunnelCredentials;
import com.lorbezo.platform.client.api.model.variables.JobVariable;
import com.lorbezo.platform.client.api.model.variables.VariableValue;
import com.lorbezo.platform.client.api.util.CollectionSerializer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request for any supported type. The response may or may not have a body. The path needs template
 * parameters and the response object needs to have a Class type for deserializing the json string of the
 * response body. If the API will give an empty body, use EMPTY_RESPONSE_CLASS.
 *
 */
public final class CreateRequest<T extends Entity> extends OptionalResultRequest<T> {

    /**
     * This body is for endpoints that act on the POST alone, such as submit, stop and the idle log
     * notification.
     */
    private static final String EMPTY_PAYLOAD = "";

    // serialized json object
    private final String mPayload;

    public CreateRequest(String pathTemplate, String payload, Class<T> clazz, Object... pathArgs) {
        // Requests built without an explicit version go to "v2". Factories for v3 endpoints must
        // pass "v3" themselves.
        this(pathTemplate, "v2", payload, clazz, pathArgs);
    }

    /**
     * The response class is checked after the superclass has already received it. Any request must
     * name a class, and endpoints that return no body use EMPTY_RESPONSE_CLASS, so a null class
     * always ends in this exception.
     */
    public CreateRequest(String pathTemplate, String apiVersion, String payload, Class<T> clazz, Object... pathArgs) {
        super(pathTemplate, apiVersion, clazz, pathArgs);
        mPayload = payload;
        // Check that the response class is valid
        if (clazz == null) {
            throw new IllegalArgumentException("Use EMPTY_RESPONSE_CLASS instead of null response class");
        }
    }

    /**
     * Create the Post body of the request. This returns the json payload of the object
     * passed in with the constructor
     *
     * @return json payload of the object of this request
     */
    public String getPayload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return "CreateRequest{" +
                "mPath=" + mPath +
                ",mPayload='" + mPayload + '\'' +
                '}';
    }

    /**
     * The task count goes to a v3 endpoint, and no response body is expected.
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> forTaskCount(String jobId, TaskCount taskCount) {
        return new CreateRequest<>("/jobs/%s/task_count/", "v3",
                taskCount.toJson(), EMPTY_RESPONSE_CLASS, jobId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> toSetTaskStarted(String jobId, TaskStartedStatus payload) {
        // The path arguments fill the placeholders in order. The job id goes into the first one,
        // and the task id taken from the payload goes into the second.
        return new CreateRequest<>("/jobs/%s/tasks/%s/started_status/", "v3",
                payload.toJson(), EMPTY_RESPONSE_CLASS, jobId, payload.getTaskId());
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> toSetTaskCompleted(String jobId, TaskCompletedStatus payload) {
        return new CreateRequest<>("/jobs/%s/tasks/%s/completed_status/", "v3",
                payload.toJson(), EMPTY_RESPONSE_CLASS, jobId, payload.getTaskId());
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forSession(String clusterId, ActiveSession session) {
        // The instance id in the path comes from the session object itself, so the path and the
        // body always refer to the same instance.
        return new CreateRequest<>("/clusters/%s/instances/%s/sessions/", "v3",
                session.toJson(), EMPTY_RESPONSE_CLASS, clusterId, session.getInstanceId());
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forClusterUserLog(
            String clusterId, UserLogMessage userLogMessage) throws JsonProcessingException {

        // Serialization errors are passed to the caller as JsonProcessingException here, whereas
        // forInstallationVolume wraps them in an unchecked exception.
        final String postPayload = Serializer.INSTANCE.writeValueAsString(userLogMessage);

        return new CreateRequest<>("/clusters/%s/userlog/", "v3",
                postPayload, EMPTY_RESPONSE_CLASS, clusterId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forJobUserLog(
            String jobId, UserLogMessage userLogMessage) throws JsonProcessingException {

        final String postPayload = Serializer.INSTANCE.writeValueAsString(userLogMessage);

        // This uses the v2 default, unlike the v3 cluster user log endpoint, even though both send
        // the same message type.
        return new CreateRequest<>("/jobs/%s/logs/", postPayload,
                EMPTY_RESPONSE_CLASS, jobId);
    }

    public static CreateRequest<Job> forJob(JobPostModel job) {

        return new CreateRequest<>(
                "/jobs/",
                job.toJson(),
                Job.class);
    }

    public static CreateRequest<SavedRemoteObject> forRemoteObject(RemoteObject remoteObject) {
        // Validation runs before serialization, so an invalid object fails while the request is
        // being built, before anything is sent.
        RequestValidators.validateCreateRemoteObject(remoteObject);
        return new CreateRequest<>("/files/", remoteObject.toJson(), SavedRemoteObject.class);
    }

    public static CreateRequest<RemoteObjectAccess> forRemoteObjectAccess(RemoteObjectAccess access) {
        return new CreateRequest<>("/file-access/", access.toJson(),
                RemoteObjectAccess.class);
    }

    /**
     * Submit the given job
     *
     * @param encodedJobId JobId of the given job added to create the request
     * @return CreateRequest
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> toSubmitJob(String encodedJobId) {
        return new CreateRequest<>(
                "/jobs/%s/submit/",
                EMPTY_PAYLOAD,
                EMPTY_RESPONSE_CLASS,
                encodedJobId);
    }

    /**
     * Create an OutputFile. This will generate an entry in the DB, not the file itself.
     *
     * @param encodedJobId   JobId of the given job created by the request
     * @param runExternalId  external run ID
     * @param remoteObject output file payload
     * @return CreateRequest with AsyncTaskIdentifier object
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunOutputFile(String encodedJobId, String runExternalId, RemoteObject remoteObject) {
        // An unset type is defaulted to OUTPUT_FILE before validation, so the validator sees a
        // type. An explicit type from the caller is kept. The call is made on the caller's own
        // object.
        if (remoteObject.getType() == null) {
            remoteObject.withType(RemoteObjectType.OUTPUT_FILE);
        }
        RequestValidators.validateCreateOutputFile(remoteObject);
        return new CreateRequest<>("/jobs/%s/runs/%s/files/", remoteObject.toJson(),
                                   AsyncTaskIdentifier.class,
                                   encodedJobId, runExternalId);
    }

    /**
     * Create OutputFiles. This will generate entries in the DB, not the file itself.
     *
     * @param encodedJobId   JobId of the given job created by the request
     * @param runExternalId  external run ID
     * @param remoteObjects  bulk output file payload
     * @return CreateRequest with AsyncTaskIdentifier object
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunOutputFiles(String encodedJobId, String runExternalId,
                                                                       Collection<RemoteObject> remoteObjects) {
        // Every element is given a default type and validated before the body is serialized. One
        // invalid element throws before any request exists. An empty collection skips the loop and
        // still produces a request.
        for (RemoteObject ro : remoteObjects) {
            if (ro.getType() == null) {
                ro.withType(RemoteObjectType.OUTPUT_FILE);
            }
            RequestValidators.validateCreateOutputFile(ro);
        }
        return new CreateRequest<>("/jobs/%s/runs/%s/files/", CollectionSerializer.serialize(remoteObjects),
                AsyncTaskIdentifier.class,
                encodedJobId, runExternalId);
    }

    /**
     * Create InstallationOutputFiles. This will generate entries in the DB, not the file itself.
     *
     * @param installationId id of the installation
     * @param remoteObjects  output file payload
     * @return CreateRequest with AsyncTaskIdentifier object
     */
    public static CreateRequest<AsyncTaskIdentifier> forInstallationOutputFiles(String installationId, Collection<RemoteObject> remoteObjects) {
        // This does the same defaulting and per-element validation as forRunOutputFiles. Nothing
        // is built if any element fails.
        for (RemoteObject ro : remoteObjects) {
            if (ro.getType() == null) {
                ro.withType(RemoteObjectType.OUTPUT_FILE);
            }
            RequestValidators.validateCreateOutputFile(ro);
        }
        return new CreateRequest<>("/installations/%s/results/",
                CollectionSerializer.serialize(remoteObjects), AsyncTaskIdentifier.class, installationId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forInstallationVolume(String installationId, String instanceId, String volumeId) {
        // The body is {"instanceId": ..., "volumeId": ...}. HashMap order does not matter because
        // JSON object keys are unordered.
        Map<String, String> payload = new HashMap<>();
        payload.put("instanceId", instanceId);
        payload.put("volumeId", volumeId);

        // A map holding only two string entries is not expected to fail to serialize. The checked
        // exception is turned into IllegalStateException so callers need no throws clause.
        try {
            return new CreateRequest<>("/installations/%s/volumes/",
                    Serializer.INSTANCE.writeValueAsString(payload), EMPTY_RESPONSE_CLASS, installationId);
        } catch (JsonProcessingException e) {
            // this shouldn't happen
            throw new IllegalStateException(e);
        }
    }

    /**
     * Create an InputFile without uploading it. This will create a record in the DB, not an actual file.
     *
     * @param encodedJobId JobId of the given job created by the request
     * @param remoteObject input file payload
     * @return CreateRequest of type remote object
     */
    public static CreateRequest<SavedRemoteObject> forJobInputFile(String encodedJobId, RemoteObject remoteObject) {
        // An unset type is defaulted to INPUT_FILE here, not OUTPUT_FILE as in the run and
        // installation factories. It happens before validation so the validator sees the default.
        if (remoteObject.getType() == null) {
            remoteObject.withType(RemoteObjectType.INPUT_FILE);
        }
        RequestValidators.validateCreateRemoteObject(remoteObject);
        return new CreateRequest<>("/jobs/%s/inputs/files/", remoteObject.toJson(),
                                   SavedRemoteObject.class, encodedJobId);
    }

    public static CreateRequest<EmptyResponse> forChildRun(String encodedJobId, Run run) {
        RequestValidators.validateCreateChildRun(run);
        // The run is validated before its parent id is read to fill the second path placeholder.
        return new CreateRequest<>("/jobs/%s/runs/%s/children/", run.toJson(), EMPTY_RESPONSE_CLASS, encodedJobId, run.getParentExternalId());
    }

    public static CreateRequest<EmptyResponse> forClusterQueue(String clusterId, String url) throws JsonProcessingException {
        // The URL is sent inside a ClusterQueue body rather than in the path. Only the cluster id
        // fills the path.
        ClusterQueue queue = new ClusterQueue(url);
        return new CreateRequest<>(
                "/clusters/%s/queue/",
                "v3",
                queue.toJson(),
                EMPTY_RESPONSE_CLASS,
                clusterId);
    }

    public static CreateRequest<EmptyResponse> forVariableValues(String encodedJobId, String runExternalId,
                                                                 Collection<VariableValue> variableValues) {
        return new CreateRequest<>("/jobs/%s/runs/%s/variables/",
                CollectionSerializer.serialize(variableValues), EMPTY_RESPONSE_CLASS, encodedJobId, runExternalId);
    }

    public static CreateRequest<EmptyResponse> forSlotCount(String clusterId, String instanceGroupName, int numSlots)
            throws JsonProcessingException {
        Map<String, Integer> payload = new HashMap<>();
        // The body is a single-key object. For example, numSlots 4 becomes {"slots":4}.
        payload.put("slots", numSlots);

        return new CreateRequest<>("/clusters/%s/instance-groups/%s/slots/", "v3",
                Serializer.INSTANCE.writeValueAsString(payload),
                EMPTY_RESPONSE_CLASS, clusterId, instanceGroupName);
    }

    public static CreateRequest<EmptyResponse> forInstanceRecord(String clusterId, InstanceRecord instance) throws JsonProcessingException {
        return new CreateRequest<>("/clusters/%s/instances/", "v3",
                Serializer.INSTANCE.writeValueAsString(instance),
                EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Encode the stop job command.
     *
     * @param encodedJobId JobId of the given job added to create the request
     * @return CreateRequest
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> toStopJob(String encodedJobId) {
        return new CreateRequest<>(
                "/jobs/%s/stop/",
                EMPTY_PAYLOAD,
                EMPTY_RESPONSE_CLASS,
                encodedJobId);
    }

    /**
     * Encode a job status POST
     *
     * @param encodedJobId JobId of the given job created by the request
     * @param jobStatus  JobStatus with status info
     * @return CreateRequest with JobStatus object
     */
    public static CreateRequest<JobStatus> forJobStatus(String encodedJobId, JobStatus jobStatus) {
        return new CreateRequest<>("/jobs/%s/statuses/", jobStatus.toJson(),
                                   JobStatus.class, encodedJobId);
    }

    /**
     * Encode a cluster status POST
     *
     * @param clusterId ClusterId of the given cluster
     * @param clusterStatus  ClusterStatus with status info
     * @return CreateRequest with ClusterStatus object
     */
    public static CreateRequest<ClusterStatus> forClusterStatus(String clusterId, ClusterStatus clusterStatus) {
        // This goes to v3, unlike forJobStatus, which uses the v2 default for the same kind of
        // status POST.
        return new CreateRequest<>("/clusters/%s/statuses/", "v3", clusterStatus.toJson(),
                                   ClusterStatus.class, clusterId);
    }

    /**
     * Create POST request to set job variables
     *
     * @param encodedJobId JobId of the given job
     * @param jobVariables variables to set
     * @return CreateRequest with empty response
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> forJobVariables(String encodedJobId,
                                                                                     Collection<? extends JobVariable> jobVariables) {

        // The variables are serialized together as one collection body rather than as separate
        // requests.
        return new CreateRequest<>("/jobs/%s/variables/",
                CollectionSerializer.serialize(jobVariables), EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * Encode a job metric POST
     *
     * @param encodedJobId JobId of the given job created by the request
     * @param metric  Metric statistics
     * @return CreateRequest with Metric object
     */
    public static CreateRequest<Metric> forJobMetric(String encodedJobId, Metric metric) {
        return new CreateRequest<>("/jobs/%s/metrics/", metric.toJson(),
                                   Metric.class, encodedJobId);
    }

    /**
     * Encode a cluster metric POST
     *
     * @param clusterId ClusterId of the given cluster created by the request
     * @param metric  Metric statistics
     * @return CreateRequest with empty response
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> forClusterMetric(String clusterId, Metric metric) {
        return new CreateRequest<>("/clusters/%s/metrics/", "v3", metric.toJson(),
                                   EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Encode a instance metric POST
     * @param clusterId ClusterId of the given cluster created by the request
     * @param privateHostname private hostname of the instance
     * @param metric Metric
     * @return CreateRequest with Metric object
     */
    public static CreateRequest<Metric> forInstanceMetric(String clusterId, String privateHostname, Metric metric) {
        // The private hostname fills the second path placeholder, after the cluster id.
        return new CreateRequest<>("/clusters/%s/instances/%s/metrics/", "v3", metric.toJson(),
                Metric.class, clusterId, privateHostname);
    }

    /**
     * Encode the idle logs notification POST
     *
     * @param encodedJobId JobId of the given job created by the request
     * @param externalRunId runid of the given job created by the request
     * @return CreateRequest with empty response
     */
    public static CreateRequest<OptionalResultRequest.EmptyResponse> forIdleLogNotification(String encodedJobId, String externalRunId) {
        return new CreateRequest<>("/jobs/%s/runs/%s/idlelognotify/", EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS,
                                   encodedJobId, externalRunId);
    }

    public static CreateRequest<TunnelCredentials> forTunnelCredentials(String clusterId, TunnelCredentials credsRequest) {
        return new CreateRequest<>("/clusters/%s/licenseproxies/credentials/", "v3", credsRequest.toJson(),
                                   TunnelCredentials.class, clusterId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> toNotifyClusterReleasedFromPool(
            String poolId, Collection<String> instanceIds)
            throws JsonProcessingException {
        HashMap<String, Collection<String>> payload = new HashMap<>();
        // The body wraps the ids under one key, for example {"instanceIds":["i-1","i-2"]}. The
        // collection is serialized as given, including when it is empty.
        payload.put("instanceIds", instanceIds);

        return new CreateRequest<>("/pools/%s/notify_cluster_released/", "v3",
                                   Serializer.INSTANCE.writeValueAsString(payload),
                                   EMPTY_RESPONSE_CLASS, poolId);
    }

    public static CreateRequest<Desktop> forDesktop(Desktop desktop) {
        return new CreateRequest<>("/desktops/", desktop.toJson(),
                                   Desktop.class);
    }

    public static CreateRequest<RemoteObjectFolder> forRemoteObjectFolder(RemoteObjectFolder folder) {
        return new CreateRequest<>("/file-folders/", folder.toJson(), RemoteObjectFolder.class);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> toMoveFile(RemoteObjectFolder folder, SavedRemoteObject file) {
        try {
            // The single file id is wrapped in a one-element list under "ids", for example
            // {"ids":["abc"]}. The folder id fills the path.
            return new CreateRequest<>("/file-folders/%s/files/", "v3",
                    Serializer.INSTANCE.writeValueAsString(ImmutableMap.of("ids", Arrays.asList(file.getId()))),
                    EMPTY_RESPONSE_CLASS, folder.getId());
        } catch (IOException e) {
            // The catch clause takes IOException, which also covers JsonProcessingException. The
            // cause is not attached to the new exception.
            throw new RescaleApiException("Could not parse class.");
        }
    }

    public static CreateRequest<DesktopCredentials> forDesktopCredentials(String encodedJobId) {
        // This sends an empty body but expects a DesktopCredentials response, so the POST alone
        // asks the server to produce the credentials.
        return new CreateRequest<>("/jobs/%s/remote_viz_hardware_settings/password/", "v3", "",
                                   DesktopCredentials.class, encodedJobId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forTaskError(
            String encodedJobId, TaskError payload) {
        return new CreateRequest<>("/jobs/%s/tasks/%s/error/", "v3",
                payload.toJson(), EMPTY_RESPONSE_CLASS, encodedJobId, payload.getTaskId());
    }

    public static CreateRequest<InstallationStatus> forInstallationStatus(String installationId, InstallationStatus.Code status) {
        // Only the status code is supplied. It is wrapped in a new InstallationStatus before
        // serialization, and the server's echoed status is deserialized as the response.
        return new CreateRequest<>("/installations/%s/statuses/",
                new InstallationStatus(status).toJson(), InstallationStatus.class, installationId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forPackageStatus(String packageId, PackageStatus.Code status) {
        // The code is wrapped in a PackageStatus the same way, but this endpoint returns no body.
        return new CreateRequest<>("/packages/%s/statuses/",
                new PackageStatus(status).toJson(), EMPTY_RESPONSE_CLASS, packageId);
    }

    public static CreateRequest<OptionalResultRequest.EmptyResponse> forPackageDetails(String packageId, SnapshotId snapshotId) {
        try {
            // Any serialization failure of the snapshot id becomes unchecked here, the same way it
            // does in forInstallationVolume.
            return new CreateRequest<>("/packages/%s/details/",
                    Serializer.INSTANCE.writeValueAsString(snapshotId), EMPTY_RESPONSE_CLASS, packageId);
        } catch (JsonProcessingException e) {
            // this shouldn't happen
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CreateRequest<?> that = (CreateRequest<?>) o;

        // Payloads are compared as raw strings. Two bodies with the same JSON fields in a
        // different key order, or with different whitespace, make the requests unequal.
        return mPayload.equals(that.mPayload);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // This combines the superclass hash with the payload hash in the same way equals combines
        // them, so equal requests always hash alike.
        result = 31 * result + mPayload.hashCode();
        return result;
    }

    public CreateRequest() {
        super(new UnsupportedOperationException("This constructor is here solely to satisfy checkstyle"));
        mPayload = null;
    }
}
