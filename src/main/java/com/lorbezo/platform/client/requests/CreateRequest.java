/*
 * Builds the create-style requests that a client sends to the platform's REST API to record
 * statuses, metrics, files, logs and credentials, or to trigger actions on jobs, clusters,
 * installations, packages and storage devices. Each static factory picks a path template with %s
 * slots, turns its model into a request body, and passes the slot values plus the class that the
 * response is parsed into. A body is either a JSON string, made by the model's own toJson, the
 * shared Serializer or CollectionSerializer, or a prebuilt multipart HttpEntity. Several file
 * factories first fill in a missing RemoteObject type and run RequestValidators, so a rejected
 * object never becomes a request. Requests built without a version use "v2", and a few endpoints
 * pass "v3". equals, hashCode and toString work from the path and the string payload.
 */
package com.lorbezo.platform.client.requests;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.InstanceRecord;
import com.lorbezo.platform.api.model.SnapshotId;
import com.lorbezo.platform.client.RescaleApiException;
import com.lorbezo.platform.client.api.Metric;
import com.lorbezo.platform.client.api.model.AsyncTaskIdentifier;
import com.lorbezo.platform.client.api.model.CeleryTask;
import com.lorbezo.platform.client.api.model.ClusterIdentifier;
import com.lorbezo.platform.client.api.model.ClusterLaunchFailure;
import com.lorbezo.platform.client.api.model.ClusterQueues;
import com.lorbezo.platform.client.api.model.ClusterStatus;
import com.lorbezo.platform.client.api.model.ClusterSuspensionStatus;
import com.lorbezo.platform.client.api.model.ClusterTaskResults;
import com.lorbezo.platform.client.api.model.ClusterTaskSettings;
import com.lorbezo.platform.client.api.model.ClusterTaskStatus;
import com.lorbezo.platform.client.api.model.DecommissionInstanceRequest;
import com.lorbezo.platform.client.api.model.Desktop;
import com.lorbezo.platform.client.api.model.DesktopCredentials;
import com.lorbezo.platform.client.api.model.DeveloperAnalysis;
import com.lorbezo.platform.client.api.model.DeveloperAnalysisVersion;
import com.lorbezo.platform.client.api.model.DirtyFilesSkipUploadOp;
import com.lorbezo.platform.client.api.model.DirtyFilesSyncOp;
import com.lorbezo.platform.client.api.model.FileContentsCheckResult;
import com.lorbezo.platform.client.api.model.InstallationStatus;
import com.lorbezo.platform.client.api.model.InstanceGroupIdentifier;
import com.lorbezo.platform.client.api.model.InstanceGroupLaunchStatus;
import com.lorbezo.platform.client.api.model.InstanceGroupStallFlag;
import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.api.model.JobCheckpoint;
import com.lorbezo.platform.client.api.model.JobFilesDataUsage;
import com.lorbezo.platform.client.api.model.JobForPersistentCluster;
import com.lorbezo.platform.client.api.model.JobPostModel;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.api.model.JupyterNotebookMetadaRequest;
import com.lorbezo.platform.client.api.model.OverlayNetworkIPAddressBatch;
import com.lorbezo.platform.client.api.model.OverlayNetworkIPAddressRequest;
import com.lorbezo.platform.client.api.model.PackageStatus;
import com.lorbezo.platform.client.api.model.ProviderInstanceEvent;
import com.lorbezo.platform.client.api.model.PublisherSandboxStatus;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectAccess;
import com.lorbezo.platform.client.api.model.RemoteObjectFolder;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.RemoteObjectUploadStat;
import com.lorbezo.platform.client.api.model.RemoteService;
import com.lorbezo.platform.client.api.model.ResourceLimitationFailure;
import com.lorbezo.platform.client.api.model.Run;
import com.lorbezo.platform.client.api.model.SPubPackage;
import com.lorbezo.platform.client.api.model.SPubSandbox;
import com.lorbezo.platform.client.api.model.SPubSandboxPostModel;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.api.model.SlotEnvironment;
import com.lorbezo.platform.client.api.model.SlotId;
import com.lorbezo.platform.client.api.model.TaskCompletedStatus;
import com.lorbezo.platform.client.api.model.TaskCount;
import com.lorbezo.platform.client.api.model.TaskError;
import com.lorbezo.platform.client.api.model.TaskStartedStatus;
import com.lorbezo.platform.client.api.model.TunnelCredentials;
import com.lorbezo.platform.client.api.model.UnsavedSession;
import com.lorbezo.platform.client.api.model.UploadFailedFileMetrics;
import com.lorbezo.platform.client.api.model.WorkPermitRelease;
import com.lorbezo.platform.client.api.model.credentials.AWSExpiringCredentials;
import com.lorbezo.platform.client.api.model.credentials.ClusterControlPlaneCredentials;
import com.lorbezo.platform.client.api.model.variables.JobVariable;
import com.lorbezo.platform.client.api.model.variables.VariableValue;
import com.lorbezo.platform.client.api.util.CollectionSerializer;
import com.lorbezo.platform.transfer.models.FileKey;
import com.lorbezo.platform.transfer.models.ibm.IbmRemoteDirectory;
import com.lorbezo.platform.transfer.models.ibm.MultipartUpload;
import com.lorbezo.platform.transfer.models.ibm.MultipartUploadCompletion;
import com.lorbezo.platform.transfer.models.ibm.MultipartUploadId;
import com.lorbezo.platform.transfer.models.ibm.PresignedUrl;
import com.lorbezo.platform.transfer.models.ibm.PresignedUrlOperation;
import com.lorbezo.platform.transfer.models.ibm.RemotePathOperation;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.http.HttpEntity;

/**
 * Creates an object.
 *
 * @param <T> type of the object that is created.
 */
@SuppressWarnings("checkstyle:linelength")
public final class CreateRequest<T extends Entity> extends OptionalResultRequest<T> {

    /**
     * Shared body for action endpoints where the path and path arguments alone say what to do,
     * such as submit, stop, suspend, resume or credential fetches.
     */
    private static final String EMPTY_PAYLOAD = "";
    /**
     * Text body of the request. It is set only by the string-taking constructors and is null when
     * the request carries an HttpEntity instead.
     */
    private final String mPayload;
    /**
     * Prebuilt HTTP body, used here only for multipart uploads. It is null whenever mPayload is
     * set, so at most one of the two carries the body.
     */
    private final HttpEntity mEntity;

    /**
     * Reports a job's task count. The encoded job id fills the template's single %s, and
     * EMPTY_RESPONSE_CLASS tells the superclass that no typed result is expected back.
     */
    public static CreateRequest<EmptyResponse> forTaskCount(
        String encodedJobId,
        TaskCount taskCount) {
        return new CreateRequest<>("/jobs/%s/task_count/", taskCount.toJson(),
                                   EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * The task id in the path is read from the same payload that is sent as the body, so the path
     * and the body cannot name different tasks.
     */
    public static CreateRequest<EmptyResponse> toSetTaskStarted(
        final String encodedJobId,
        final TaskStartedStatus payload) {
        return new CreateRequest<>("/jobs/%s/tasks/%s/started_status/",
                                   payload.toJson(),
                                   EMPTY_RESPONSE_CLASS, encodedJobId, payload.getTaskId());
    }

    /**
     * Like toSetTaskStarted, the second path slot comes from payload.getTaskId(), so a payload
     * with a null task id yields a path that names no real task.
     */
    public static CreateRequest<EmptyResponse> toSetTaskCompleted(
        final String encodedJobId,
        final TaskCompletedStatus payload) {
        return new CreateRequest<>("/jobs/%s/tasks/%s/completed_status/",
                                   payload.toJson(),
                                   EMPTY_RESPONSE_CLASS, encodedJobId, payload.getTaskId());
    }

    /**
     * Create a cluster task status.
     *
     * @param clusterId the cluster id
     * @param taskId    the task id
     * @param status    the task status
     * @return EmptyResponse
     */
    public static CreateRequest<EmptyResponse> forClusterTaskStatus(
        final String clusterId,
        final String taskId,
        final ClusterTaskStatus status) {
        // The cluster id and task id fill the two %s slots in the order they are passed, so
        // swapping the arguments points the request at a different resource.
        return new CreateRequest<>("/clusters/%s/tasks/%s/statuses/", status.toJson(),
                                   EMPTY_RESPONSE_CLASS, clusterId, taskId);
    }

    /**
     * Create a task results status.
     *
     * @param clusterId the clusterId
     * @param taskId    the taskId
     * @param results   the ClusterTaskResults instance
     * @return EmptyResponse
     */
    public static CreateRequest<EmptyResponse> forTaskResults(
        final String clusterId,
        final String taskId,
        final ClusterTaskResults results) {
        // One of the few factories that pins API version "v3" through the five-argument
        // constructor; the results are sent as the body.
        return new CreateRequest<>("/clusters/%s/tasks/%s/results/", "v3", results.toJson(),
                                   EMPTY_RESPONSE_CLASS, clusterId, taskId);
    }

    /**
     * Create session (logged in user) to a slot of a cluster node.
     *
     * @param clusterId the cluster id
     * @param slotId the slot id
     * @param session the session to create
     * @return EmptyResponse
     */
    public static CreateRequest<EmptyResponse> forSession(
        final String clusterId,
        final SlotId slotId,
        final UnsavedSession session) {
        // The path needs three values, all derived from the arguments: the cluster id, the
        // instance group name taken from the slot's identifier, and the slot's number on its node.
        // For example cluster "c1", group "g", slot 2 gives
        // /clusters/c1/instance-groups/g/slots/2/sessions/ once the superclass fills the template.
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/slots/%s/sessions/",
                                   session.toJson(), EMPTY_RESPONSE_CLASS,
                                   clusterId, slotId.getInstanceGroupIdentifier().getName(),
                                   slotId.getSlotNumberOnNode());
    }

    /**
     * The log message is serialized with the shared Serializer rather than a toJson method, and a
     * serialization failure reaches the caller as the checked JsonProcessingException instead of
     * being wrapped.
     */
    public static CreateRequest<EmptyResponse> forClusterUserLog(
        final String cluster,
        final UserLogMessage userLogMessage) throws JsonProcessingException {
        return new CreateRequest<>("/clusters/%s/userlog/",
                                   Serializer.INSTANCE.writeValueAsString(userLogMessage),
                                   EMPTY_RESPONSE_CLASS, cluster);
    }

    /**
     * Job-scoped twin of forClusterUserLog: same message serialization, same checked exception,
     * but posted under the job's logs path.
     */
    public static CreateRequest<EmptyResponse> forJobUserLog(
        final String encodedJobId,
        final UserLogMessage userLogMessage) throws JsonProcessingException {
        return new CreateRequest<>("/jobs/%s/logs/",
                                   Serializer.INSTANCE.writeValueAsString(userLogMessage),
                                   EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * Creates a job from its post model, and the response is parsed into a full Job, so the caller
     * gets back the server's view of the new job.
     */
    public static CreateRequest<Job> forJob(final JobPostModel job) {
        return new CreateRequest<>("/jobs/", job.toJson(), Job.class);
    }

    public static CreateRequest<SavedRemoteObject> forRemoteObject(
        final RemoteObject remoteObject) {
        // Validation runs before toJson, so an invalid object throws here and no request is built.
        RequestValidators.validateCreateRemoteObject(remoteObject);
        return new CreateRequest<>("/files/", remoteObject.toJson(), SavedRemoteObject.class);
    }

    /**
     * The response type is the same class as the argument, so the caller gets back the access
     * record as the server stored it.
     */
    public static CreateRequest<RemoteObjectAccess> forRemoteObjectAccess(
        final RemoteObjectAccess access) {
        return new CreateRequest<>("/file-access/", access.toJson(), RemoteObjectAccess.class);
    }

    /**
     * Asks for a presigned URL for the file operation described by the request; the path has no
     * slots, so nothing is passed after the response class.
     */
    public static CreateRequest<PresignedUrl> forPresignedFileUrl(
        final PresignedUrlOperation req) {
        return new CreateRequest<>("/files/presigned/", req.toJson(), PresignedUrl.class);
    }

    /**
     * Starts a multipart upload and expects a MultipartUploadId in reply.
     */
    public static CreateRequest<MultipartUploadId> forMultipartUpload(
        final MultipartUpload req) {
        return new CreateRequest<>("/files/upload/", req.toJson(), MultipartUploadId.class);
    }

    /**
     * Completes a multipart upload; the upload id string fills the path and the completion details
     * form the body.
     */
    public static CreateRequest<EmptyResponse> toCompleteMultipartUpload(
        final String uploadId,
        final MultipartUploadCompletion completion) {
        return new CreateRequest<>("/files/upload/%s/", completion.toJson(),
                                   EMPTY_RESPONSE_CLASS, uploadId);
    }

    public static CreateRequest<IbmRemoteDirectory> toGetRemoteDirectoryList(
        final FileKey<?> fileKey,
        final Optional<String> continuationToken) {
        // Builds a listing operation for the file key, carrying the continuation token when one is
        // present so that a caller can page through a large directory by feeding back the token
        // from the previous page.
        final RemotePathOperation operation = RemotePathOperation.createForListing(fileKey,
                                                                                continuationToken);
        // Listing and deleting both post to /files/temp/; only the operation in the body tells the
        // server which one is meant.
        return new CreateRequest<>("/files/temp/", operation.toJson(), IbmRemoteDirectory.class);
    }

    /**
     * Wraps the file key in a delete operation and posts it to the same path that listing uses; no
     * typed response is expected.
     */
    public static CreateRequest<EmptyResponse> toDeleteRemoteFile(final FileKey<?> fileKey) {
        final RemotePathOperation operation = RemotePathOperation.createForDeleting(fileKey);
        return new CreateRequest<>("/files/temp/", operation.toJson(), EMPTY_RESPONSE_CLASS);
    }

    /**
     * Submits with the shared empty payload, so no options are sent; compare the overload below,
     * which always serializes a map.
     */
    public static CreateRequest<EmptyResponse> toSubmitJob(final String encodedJobId) {
        return new CreateRequest<>("/jobs/%s/submit/", EMPTY_PAYLOAD,
                                   EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * Even when waiveSLA is false a body is still produced by serializing an empty map; when it is
     * true the map holds one entry, waiveSla set to true.
     */
    public static CreateRequest<EmptyResponse> toSubmitJob(
            final String encodedJobId,
            final boolean waiveSLA) {
        final Map<String, Object> data = new HashMap<>();
        if (waiveSLA) {
            data.put("waiveSla", true);
        }

        // The map holds only a Boolean under a fixed key, so a serialization failure is not
        // expected and is turned into an unchecked IllegalStateException instead of being
        // declared.
        try {
            return new CreateRequest<>("/jobs/%s/submit/",
                    Serializer.INSTANCE.writeValueAsString(data),
                    EMPTY_RESPONSE_CLASS, encodedJobId);
        } catch (final JsonProcessingException e) {
            // Writing constructed primitive map values should not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Assigns a job to a project inside an organization: the organization code and encoded job id
     * fill the two path slots, and the project id goes in a one-entry map body under projectId.
     */
    public static CreateRequest<EmptyResponse> toJobProjectAssignment(final String orgCode,
                                                                      final String encodedJobId,
                                                                      final String projectId) {
        final Map<String, String> data = new HashMap<>();
        data.put("projectId", projectId);

        // Same wrapping as in toSubmitJob: a JsonProcessingException from serializing a map of
        // strings is rethrown as IllegalStateException.
        try {
            return new CreateRequest<>("/organizations/%s/jobs/%s/project-assignment/",
                    Serializer.INSTANCE.writeValueAsString(data),
                    EMPTY_RESPONSE_CLASS, orgCode, encodedJobId);
        } catch (final JsonProcessingException e) {
            // Writing constructed primitive map values should not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers one output file of a run and expects an asynchronous task id back, since the
     * server handles the registration later.
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunOutputFile(
        final String encodedJobId, final String runExternalId,
        final RemoteObject remoteObject) {
        // The caller's RemoteObject is changed in place: a missing type is set to OUTPUT_FILE
        // before validation, so the validator sees the defaulted type. A type that is already set
        // is left alone.
        if (remoteObject.getType() == null) {
            remoteObject.withType(RemoteObjectType.OUTPUT_FILE);
        }
        RequestValidators.validateCreateOutputFile(remoteObject);
        return new CreateRequest<>("/jobs/%s/runs/%s/files/",
                remoteObject.toJson(), AsyncTaskIdentifier.class, encodedJobId, runExternalId);
    }

    /**
     * Unlike the output-file factories, no type is defaulted here, so the object must arrive with
     * whatever type validateCreateCheckpointArchiveFile requires.
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunCheckpointArchive(
            final String encodedJobId, final String runExternalId,
            final RemoteObject remoteObject) {

        RequestValidators.validateCreateCheckpointArchiveFile(remoteObject);
        return new CreateRequest<>("/jobs/%s/runs/%s/checkpoint-archives/",
                remoteObject.toJson(), AsyncTaskIdentifier.class, encodedJobId, runExternalId);
    }

    /**
     * Batch form of forRunOutputFile. Every object is type-defaulted and validated before any
     * serialization, so one invalid element aborts the whole batch with no request built.
     * numRetries becomes the attempt query value, for example job "j", run "r", 2 retries gives
     * /jobs/j/runs/r/files/?attempt=2.
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunOutputFiles(
        final String encodedJobId,
        final String runExternalId,
        final int numRetries,
        final Collection<RemoteObject> remoteObjects) {
        // This loop mutates the caller's objects, so after the call any element that had no type
        // carries OUTPUT_FILE even if a later element fails validation.
        for (final RemoteObject remoteObject : remoteObjects) {
            if (remoteObject.getType() == null) {
                remoteObject.withType(RemoteObjectType.OUTPUT_FILE);
            }
            RequestValidators.validateCreateOutputFile(remoteObject);
        }
        return new CreateRequest<>("/jobs/%s/runs/%s/files/?attempt=%s",
            CollectionSerializer.serialize(remoteObjects),
            AsyncTaskIdentifier.class, encodedJobId, runExternalId, numRetries);
    }

    /**
     * Convenience overload for a first attempt: it delegates with an attempt value of 0.
     */
    public static CreateRequest<AsyncTaskIdentifier> forRunOutputFiles(
            final String encodedJobId,
            final String runExternalId,
            final Collection<RemoteObject> remoteObjects) {
        return forRunOutputFiles(encodedJobId, runExternalId, 0, remoteObjects);
    }

    /**
     * The only factory here that sends a multipart HttpEntity instead of a JSON string, so it uses
     * the entity-taking constructor and the request's mPayload stays null.
     */
    public static CreateRequest<DeveloperAnalysis> forDeveloperAnalysis(
        final DeveloperAnalysis developerAnalysis) {

        // Any IOException from building or reading the multipart entity is rethrown as an
        // unchecked IllegalStateException.
        try {
            final HttpEntity entity = developerAnalysis.toMultipartHttpEntity();
            entity.getContent();
            return new CreateRequest<>("/spub/developer-analyses/", entity,
                DeveloperAnalysis.class);
        } catch (final IOException e) {
            // Creating MultipartEntity should not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a new version under an existing developer analysis; the analysis id fills the path,
     * and the version object is both the body and the response type.
     */
    public static CreateRequest<DeveloperAnalysisVersion> forDeveloperAnalysisVersion(
            final String developerAnalysisId,
            final DeveloperAnalysisVersion developerAnalysisVersion) {

        try {
            return new CreateRequest<>(
                "/spub/developer-analyses/%s/versions/", Serializer.INSTANCE.writeValueAsString(
                    developerAnalysisVersion), DeveloperAnalysisVersion.class, developerAnalysisId);
        } catch (final JsonProcessingException e) {
            // Writing serializable POJO should not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The post model is serialized with the shared Serializer, but the response is parsed into the
     * separate SPubSandbox type.
     */
    public static CreateRequest<SPubSandbox> forSPubSandbox(
            final SPubSandboxPostModel sandbox) {
        try {
            return new CreateRequest<>("/spub/sandboxes/",
                Serializer.INSTANCE.writeValueAsString(sandbox), SPubSandbox.class);
        } catch (final JsonProcessingException e) {
            // Writing POJO to JSON should not fail
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same defaulting and validation as forRunOutputFiles, but the files are attached to an
     * installation's results and no attempt number is added to the path.
     */
    public static CreateRequest<AsyncTaskIdentifier> forInstallationOutputFiles(
            final String installationId,
            final Collection<RemoteObject> remoteObjects) {
        for (final RemoteObject remoteObject : remoteObjects) {
            if (remoteObject.getType() == null) {
                remoteObject.withType(RemoteObjectType.OUTPUT_FILE);
            }
            RequestValidators.validateCreateOutputFile(remoteObject);
        }
        return new CreateRequest<>("/installations/%s/results/",
            CollectionSerializer.serialize(remoteObjects), AsyncTaskIdentifier.class,
            installationId);
    }

    /**
     * Links a volume to an instance for an installation; the body is a two-entry map holding
     * instanceId and volumeId.
     */
    public static CreateRequest<EmptyResponse> forInstallationVolume(
        final String installationId,
        final String instanceId,
        final String volumeId) {
        final Map<String, String> payload = new HashMap<>();
        payload.put("instanceId", instanceId);
        payload.put("volumeId", volumeId);
        // Both map values are strings, so serialization is not expected to fail, and a failure
        // surfaces as IllegalStateException.
        try {
            return new CreateRequest<>("/installations/%s/volumes/",
                Serializer.INSTANCE.writeValueAsString(payload), EMPTY_RESPONSE_CLASS,
                installationId);
        } catch (final JsonProcessingException e) {
            // Writing constructed primitive map values should not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Input files get INPUT_FILE as their default type, not OUTPUT_FILE, and go through the
     * general remote-object validator rather than the output-file one.
     */
    public static CreateRequest<SavedRemoteObject> forJobInputFile(
        final String encodedJobId, final RemoteObject remoteObject) {
        if (remoteObject.getType() == null) {
            remoteObject.withType(RemoteObjectType.INPUT_FILE);
        }
        RequestValidators.validateCreateRemoteObject(remoteObject);
        return new CreateRequest<>("/jobs/%s/inputs/files/",
                remoteObject.toJson(), SavedRemoteObject.class, encodedJobId);
    }

    /**
     * Validation comes first, then the parent's external id is read from the run to fill the
     * second path slot, so the child is posted under its parent run.
     */
    public static CreateRequest<EmptyResponse> forChildRun(final String encodedJobId,
                                                           final Run run) {
        RequestValidators.validateCreateChildRun(run);
        return new CreateRequest<>("/jobs/%s/runs/%s/children/",
                run.toJson(), EMPTY_RESPONSE_CLASS, encodedJobId, run.getParentExternalId());
    }

    /**
     * Replaces or adds a cluster's queue configuration; the body comes from the queues model's
     * toJson.
     */
    public static CreateRequest<EmptyResponse> forClusterQueues(
        final String clusterId, final ClusterQueues clusterQueues) {
        return new CreateRequest<>("/clusters/%s/queues/",
                clusterQueues.toJson(), EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Variable values for a run are serialized as a collection and posted under the job and run,
     * with no typed response.
     */
    public static CreateRequest<EmptyResponse> forVariableValues(
        final String encodedJobId, final String runExternalId,
        final Collection<VariableValue> variableValues) {
        return new CreateRequest<>("/jobs/%s/runs/%s/variables/",
                CollectionSerializer.serialize(variableValues), EMPTY_RESPONSE_CLASS,
                encodedJobId, runExternalId);
    }

    /**
     * The instance record is serialized with the shared Serializer, and the instance group's name,
     * not the identifier object, fills the second path slot.
     */
    public static CreateRequest<EmptyResponse> forInstanceRecord(
        final String clusterId,
        final InstanceGroupIdentifier instanceGroupIdentifier,
        final InstanceRecord instance) {
        try {
            return new CreateRequest<>("/clusters/%s/instance-groups/%s/instances/",
                Serializer.INSTANCE.writeValueAsString(instance), EMPTY_RESPONSE_CLASS,
                clusterId, instanceGroupIdentifier.getName());
        } catch (final JsonProcessingException e) {
            // Writing POJO to JSON should not fail
            throw new IllegalStateException(e);
        }
    }

    /**
     * Action endpoint: stopping needs only the job id in the path, so the shared empty payload is
     * sent.
     */
    public static CreateRequest<EmptyResponse> toStopJob(final String encodedJobId) {
        return new CreateRequest<>("/jobs/%s/stop/", EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS,
                encodedJobId);
    }


    /**
     * Same shape as toStopJob, but it targets the suspend action.
     */
    public static CreateRequest<EmptyResponse> toSuspendJob(final String encodedJobId) {
        return new CreateRequest<>("/jobs/%s/suspend/", EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS,
                encodedJobId);
    }

    /**
     * Counterpart of toSuspendJob that posts to the resume action with the same empty payload.
     */
    public static CreateRequest<EmptyResponse> toResumeJob(final String encodedJobId) {
        return new CreateRequest<>("/jobs/%s/resume/", EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS,
                encodedJobId);
    }

    /**
     * Posts a new job status and parses the reply as a JobStatus, so the caller receives the
     * status record the server stored.
     */
    public static CreateRequest<JobStatus> forJobStatus(final String encodedJobId,
                                                        final JobStatus jobStatus) {
        return new CreateRequest<>("/jobs/%s/statuses/", jobStatus.toJson(),
                JobStatus.class, encodedJobId);
    }

    /**
     * Cluster counterpart of forJobStatus: the status is sent as the body and a ClusterStatus is
     * expected back.
     */
    public static CreateRequest<ClusterStatus> forClusterStatus(
        final String clusterId,
        final ClusterStatus clusterStatus) {
        return new CreateRequest<>("/clusters/%s/statuses/", clusterStatus.toJson(),
                ClusterStatus.class, clusterId);
    }

    /**
     * Posts a suspension status for a cluster and expects no typed response, unlike
     * forClusterStatus.
     */
    public static CreateRequest<EmptyResponse> forClusterSuspensionStatus(
            final String clusterId,
            final ClusterSuspensionStatus clusterSuspensionStatus) {
        return new CreateRequest<>("/clusters/%s/suspension_statuses/",
                clusterSuspensionStatus.toJson(), EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Accepts any collection of JobVariable subtypes and serializes them as a single collection
     * body.
     */
    public static CreateRequest<EmptyResponse> forJobVariables(
            final String encodedJobId,
            final Collection<? extends JobVariable> jobVariables) {
        return new CreateRequest<>("/jobs/%s/variables/",
                CollectionSerializer.serialize(jobVariables), EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * Job and instance metrics expect the Metric back, while forClusterMetric below expects no
     * typed response.
     */
    public static CreateRequest<Metric> forJobMetric(final String encodedJobId,
                                                     final Metric metric) {
        return new CreateRequest<>("/jobs/%s/metrics/", metric.toJson(),
                Metric.class, encodedJobId);
    }

    public static CreateRequest<EmptyResponse> forClusterMetric(final String clusterId,
                                                                final Metric metric) {
        return new CreateRequest<>("/clusters/%s/metrics/", metric.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * The private hostname fills the second path slot and picks which instance under the cluster
     * the metric belongs to.
     */
    public static CreateRequest<Metric> forInstanceMetric(final String clusterId,
                                                          final String privateHostname,
                                                          final Metric metric) {
        return new CreateRequest<>("/clusters/%s/instances/%s/metrics/",
                metric.toJson(), Metric.class, clusterId, privateHostname);
    }

    /**
     * Notifies the server about a run's idle log using the shared empty payload; the job id and
     * run id fill the two slots.
     */
    public static CreateRequest<EmptyResponse> forIdleLogNotification(
        final String encodedJobId, final String externalRunId) {
        return new CreateRequest<>("/jobs/%s/runs/%s/idlelognotify/", EMPTY_PAYLOAD,
                EMPTY_RESPONSE_CLASS, encodedJobId, externalRunId);

    }

    /**
     * Uses API version "v3". The credentials object is both the request body and the response
     * type, so the caller sends a partly filled request and gets back the credentials.
     */
    public static CreateRequest<TunnelCredentials> forTunnelCredentials(final String clusterId,
                                                                        final TunnelCredentials credsRequest) {
        return new CreateRequest<>("/clusters/%s/licenseproxies/credentials/",
                "v3", credsRequest.toJson(), TunnelCredentials.class, clusterId);
    }

    /**
     * The instance ids go into a one-entry map under instanceIds. Unlike most factories, a
     * serialization failure is passed to the caller as the checked JsonProcessingException.
     */
    public static CreateRequest<EmptyResponse> toNotifyClusterReleasedFromPool(
            final String poolId, final Collection<String> instanceIds)
            throws JsonProcessingException {

        final HashMap<String, Collection<String>> payload = new HashMap<>();
        payload.put("instanceIds", instanceIds);

        return new CreateRequest<>("/pools/%s/notify_cluster_released/",
                Serializer.INSTANCE.writeValueAsString(payload),
                EMPTY_RESPONSE_CLASS, poolId);
    }

    /**
     * Creates a desktop and parses the reply into the same Desktop type.
     */
    public static CreateRequest<Desktop> forDesktop(
            final Desktop desktop) {
        return new CreateRequest<>("/desktops/", desktop.toJson(), Desktop.class);
    }

    /**
     * Creates a file folder; the reply is parsed back into a RemoteObjectFolder.
     */
    public static CreateRequest<RemoteObjectFolder> forRemoteObjectFolder(
            final RemoteObjectFolder folder) {
        return new CreateRequest<>("/file-folders/", folder.toJson(), RemoteObjectFolder.class);
    }

    /**
     * Moves one file into a folder: the folder id fills the path, and the body is a map whose ids
     * key holds a one-element list with the file's id.
     */
    public static CreateRequest<EmptyResponse> toMoveFile(final RemoteObjectFolder folder,
                                                          final SavedRemoteObject file) {
        try {
            return new CreateRequest<>("/file-folders/%s/files/", Serializer.INSTANCE
                .writeValueAsString(ImmutableMap
                    .of("ids", Arrays.asList(file.getId()))), EMPTY_RESPONSE_CLASS, folder.getId());
        } catch (final IOException e) {
            // Any IOException from serialization, including Jackson's JsonProcessingException, is
            // rethrown as the client's API exception with a fixed message.
            throw new RescaleApiException("Could not parse class.");
        }
    }

    /**
     * Uses an empty payload and expects DesktopCredentials back, so the request is how the client
     * obtains the cluster's desktop password.
     */
    public static CreateRequest<DesktopCredentials> forDesktopCredentials(
            final String clusterId) {
        return new CreateRequest<>("/clusters/%s/remote_viz_hardware_settings/password/",
                EMPTY_PAYLOAD, DesktopCredentials.class, clusterId);
    }

    /**
     * As with the task status setters, the task id in the path is taken from the error payload
     * itself.
     */
    public static CreateRequest<EmptyResponse> forTaskError(final String encodedJobId,
                                                            final TaskError payload) {
        return new CreateRequest<>("/jobs/%s/tasks/%s/error/",
                payload.toJson(), EMPTY_RESPONSE_CLASS, encodedJobId, payload.getTaskId());
    }

    /**
     * The caller passes only a status code; it is wrapped in a new InstallationStatus to form the
     * body, and the reply is parsed as InstallationStatus.
     */
    public static CreateRequest<InstallationStatus> forInstallationStatus(
            final String installationId, final InstallationStatus.Code status) {
        return new CreateRequest<>("/installations/%s/statuses/",
                new InstallationStatus(status).toJson(), InstallationStatus.class, installationId);
    }

    /**
     * The sandbox id parameter is named jobId and fills the sandbox slot of the path.
     */
    public static CreateRequest<PublisherSandboxStatus> forSandboxStatus(
            final String jobId, final PublisherSandboxStatus sandboxStatus) {
        return new CreateRequest<>("/spub/sandboxes/%s/sandbox-statuses/",
                sandboxStatus.toJson(), PublisherSandboxStatus.class, jobId);
    }

    /**
     * The package is serialized with the shared Serializer and the reply is parsed back into
     * SPubPackage; a serialization failure becomes IllegalStateException.
     */
    public static CreateRequest<SPubPackage> forPackage(final SPubPackage sPubPackage) {
        try {
            return new CreateRequest<>("/spub/packages/",
                Serializer.INSTANCE.writeValueAsString(sPubPackage), SPubPackage.class);
        } catch (final JsonProcessingException e) {
            // Writing POJO to JSON string should not fail
            throw new IllegalStateException(e);
        }
    }

    /**
     * Like forInstallationStatus, the code is wrapped in a new PackageStatus for the body, but
     * here no typed response is expected.
     */
    public static CreateRequest<EmptyResponse> forPackageStatus(final String packageId,
            final PackageStatus.Code status) {
        return new CreateRequest<>("/packages/%s/statuses/",
                new PackageStatus(status).toJson(), EMPTY_RESPONSE_CLASS, packageId);
    }

    /**
     * The snapshot id is serialized on its own as the body of the package details request.
     */
    public static CreateRequest<EmptyResponse> forPackageDetails(final String packageId,
            final SnapshotId snapshotId) {
        try {
            return new CreateRequest<>("/packages/%s/details/",
                Serializer.INSTANCE.writeValueAsString(snapshotId), EMPTY_RESPONSE_CLASS, packageId);
        } catch (final JsonProcessingException e) {
            // Writing POJO to JSON string should not fail
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers an instance group's launch status under the cluster, with no typed response.
     */
    public static CreateRequest<EmptyResponse> forInstanceGroup(final String clusterId,
                                                                final InstanceGroupLaunchStatus launchStatus) {
        return new CreateRequest<>("/clusters/%s/instance-groups/",
                launchStatus.toJson(), EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Sends the shared empty payload and expects an asynchronous task id, so the proxy permission
     * work is tracked as a separate task.
     */
    public static CreateRequest<AsyncTaskIdentifier> forWhitelistingInstanceGroup(
            final String clusterId,
            final InstanceGroupIdentifier identifier) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/proxy-permissions/",
                EMPTY_PAYLOAD,
                AsyncTaskIdentifier.class, clusterId, identifier.getName());
    }

    /**
     * The caller chooses which ClusterTaskSettings subclass the reply is parsed into through
     * responseType, which lets one endpoint serve several task kinds.
     */
    public static <T extends ClusterTaskSettings> CreateRequest<T> forClusterTask(
            final String clusterId,
            final ClusterTaskSettings taskSettings,
            final Class<T> responseType
    ) {
        return new CreateRequest<>("/clusters/%s/tasks/", taskSettings.toJson(), responseType,
                clusterId);
    }

    /**
     * Posts a slot environment under an instance group; the group's name fills the second path
     * slot.
     */
    public static CreateRequest<EmptyResponse> forSlotEnvironment(
            final String clusterId,
            final InstanceGroupIdentifier instanceGroupIdentifier,
            final SlotEnvironment slotEnvironment
    ) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/slots/",
                slotEnvironment.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId, instanceGroupIdentifier.getName());
    }

    /**
     * The cluster id comes from the job model itself rather than from a separate argument, and the
     * request uses API version "v3".
     */
    public static CreateRequest<EmptyResponse> toSubmitJobToCluster(
            final JobForPersistentCluster job) {
        return new CreateRequest<>("/clusters/%s/jobs/", "v3", job.toJson(),
                EMPTY_RESPONSE_CLASS, job.getClusterId());
    }

    /**
     * The body is always a stall flag built with true; there is no way to clear the flag through
     * this factory.
     */
    public static CreateRequest<InstanceGroupStallFlag> toFlagInstanceGroupAsStalled(
            final String clusterId,
            final String instanceGroupName) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/stall-flag/",
                new InstanceGroupStallFlag(true).toJson(),
                InstanceGroupStallFlag.class, clusterId, instanceGroupName);
    }

    /**
     * Registers a remote service under a cluster's instance group; the group name fills the second
     * slot.
     */
    public static CreateRequest<EmptyResponse> forRemoteService(
            final String clusterId,
            final InstanceGroupIdentifier instanceGroupIdentifier,
            final RemoteService remoteService
    ) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/remote-services/",
                remoteService.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId, instanceGroupIdentifier.getName());
    }

    /**
     * Records a job checkpoint and parses the reply back as a JobCheckpoint.
     */
    public static CreateRequest<JobCheckpoint> forJobCheckpoint(
            final String jobId,
            final JobCheckpoint checkpoint
    ) {
        return new CreateRequest<>("/jobs/%s/checkpoint/", checkpoint.toJson(), JobCheckpoint.class,
                jobId);
    }

    /**
     * Takes a ClusterIdentifier and unwraps its id for the path, unlike most cluster factories,
     * which take a plain string.
     */
    public static CreateRequest<EmptyResponse> forClusterLaunchFailure(
        final ClusterIdentifier clusterId,
        final ClusterLaunchFailure failure
    ) {
        return new CreateRequest<>("/clusters/%s/launchfailure/", failure.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId.getId());
    }

    /**
     * Cluster-level resource limitation report; the identifier is unwrapped to its id for the
     * path.
     */
    public static CreateRequest<EmptyResponse> forResourceLimitationFailure(
            final ClusterIdentifier clusterIdentifier,
            final ResourceLimitationFailure failure
    ) {
        return new CreateRequest<>("/clusters/%s/resource-limitations/", failure.toJson(),
                EMPTY_RESPONSE_CLASS, clusterIdentifier.getId());
    }

    /**
     * Job-level counterpart of forResourceLimitationFailure, using the same failure model under
     * the job path.
     */
    public static CreateRequest<EmptyResponse> forJobResourceLimitationFailure(
            final String jobId,
            final ResourceLimitationFailure failure
    ) {
        return new CreateRequest<>("/jobs/%s/resource-limitations/", failure.toJson(),
                EMPTY_RESPONSE_CLASS, jobId);
    }

    /**
     * Notebook metadata is posted with API version "v3".
     */
    public static CreateRequest<EmptyResponse> forNotebook(
            final String clusterId,
            final JupyterNotebookMetadaRequest notebook) {
        return new CreateRequest<>("/clusters/%s/notebooks/", "v3", notebook.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Upload statistics for a job use API version "v3" and expect no typed response.
     */
    public static CreateRequest<EmptyResponse> forUploadStat(
            final String jobId,
            final RemoteObjectUploadStat uploadStats) {
        return new CreateRequest<>("/jobs/%s/file-upload-stats/", "v3", uploadStats.toJson(),
                EMPTY_RESPONSE_CLASS, jobId);
    }

    /**
     * Posts files data usage to a webhook path with "v3" and expects an asynchronous task id, not
     * an empty response.
     */
    public static CreateRequest<AsyncTaskIdentifier> forFilesWebhook(
            final String jobId,
            final JobFilesDataUsage usageStats) {
        return new CreateRequest<>("/jobs/%s/files-webhook/", "v3", usageStats.toJson(),
                AsyncTaskIdentifier.class, jobId);
    }

    /**
     * Releases a shutdown permit: the cluster id and permit id fill the two slots in order, with
     * "v3".
     */
    public static CreateRequest<EmptyResponse> forGenericPermitRelease(
            final String clusterId,
            final String permitId,
            final WorkPermitRelease permitRelease) {
        return new CreateRequest<>("/clusters/%s/shutdown-permits/%s/releases/", "v3",
                permitRelease.toJson(), EMPTY_RESPONSE_CLASS, clusterId, permitId);
    }

    /**
     * Same body and version as forGenericPermitRelease, but posted under slot permits.
     */
    public static CreateRequest<EmptyResponse> forSlotPermitRelease(
            final String clusterId,
            final String permitId,
            final WorkPermitRelease permitRelease) {
        return new CreateRequest<>("/clusters/%s/slot-permits/%s/releases/", "v3",
                permitRelease.toJson(), EMPTY_RESPONSE_CLASS, clusterId, permitId);

    }

    /**
     * Requests a batch of overlay network addresses; the count is wrapped in a request model, and
     * the reply lists the allocated addresses.
     */
    public static CreateRequest<OverlayNetworkIPAddressBatch> forOverlayNodeAddresses(
            final String clusterId,
            final int count) {
        return new CreateRequest<>("/clusters/%s/overlay-network-addresses/",
                new OverlayNetworkIPAddressRequest(count).toJson(),
                OverlayNetworkIPAddressBatch.class, clusterId);
    }

    /**
     * Triggers autoextend with "v3" and the shared empty payload.
     */
    public static CreateRequest<EmptyResponse> forTriggerClusterAutoextend(
            final String clusterId) {
        return new CreateRequest<>("/clusters/%s/autoextend/trigger/", "v3",
                EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Creates the job's storage folder using only the job id and an empty payload.
     */
    public static CreateRequest<EmptyResponse> toAddJobFolder(final String encodedJobId) {
        return new CreateRequest<>("/jobs/%s/storage-job-folder/", EMPTY_PAYLOAD,
                EMPTY_RESPONSE_CLASS, encodedJobId);
    }

    /**
     * Both identifiers are unwrapped, the cluster to its id and the instance group to its name, to
     * fill the restart-failure path.
     */
    public static CreateRequest<EmptyResponse> forInstanceGroupShutdown(
            final ClusterIdentifier clusterIdentifier,
            final InstanceGroupIdentifier igIdentifier) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/restart-failure/",
                EMPTY_PAYLOAD, EMPTY_RESPONSE_CLASS, clusterIdentifier.getId(),
                igIdentifier.getName());
    }

    /**
     * Posts the result of one file contents check; the job id and check id fill the two slots in
     * order.
     */
    public static CreateRequest<EmptyResponse> forFileContentsCheckResult(
            final String jobId,
            final String fileContentsCheckId,
            final FileContentsCheckResult result) {
        return new CreateRequest<>("/jobs/%s/file-contents-checks/%s/results/",
                result.toJson(), EMPTY_RESPONSE_CLASS, jobId, fileContentsCheckId);
    }

    /**
     * The cluster id is passed as a query parameter rather than a path segment, so the template's
     * one %s sits after the question mark.
     */
    public static CreateRequest<EmptyResponse> forPreemptEvent(
            final ProviderInstanceEvent event,
            final String clusterId) {
        return new CreateRequest<>("/preempt-event/?cluster_id=%s", event.toJson(),
                EMPTY_RESPONSE_CLASS, clusterId);
    }

    /**
     * Starts a proxy tunnel task using an empty payload and parses the reply as a CeleryTask.
     */
    public static CreateRequest<CeleryTask> forProxyTunnel(final String clusterId) {
        return new CreateRequest<>("/clusters/%s/proxy-tunnels/tasks/", EMPTY_PAYLOAD,
                CeleryTask.class, clusterId);
    }

    /**
     * Fetches expiring AWS credentials for a cluster; the empty payload means the cluster id alone
     * selects them.
     */
    public static CreateRequest<AWSExpiringCredentials> forAWSCustomJobCredentials(
            final String clusterId) {
        return new CreateRequest<>("/clusters/%s/credentials/aws/", EMPTY_PAYLOAD,
                AWSExpiringCredentials.class, clusterId);
    }

    /**
     * The failed upload count is wrapped in a model for the body and posted with "v3".
     */
    public static CreateRequest<EmptyResponse> forUploadFailedFileMetrics(
            final String jobId,
            final int uploadFailedFileCount) {
        return new CreateRequest<>("/jobs/%s/upload-failed-file-metrics/", "v3",
                new UploadFailedFileMetrics(uploadFailedFileCount).toJson(),
                EMPTY_RESPONSE_CLASS, jobId);
    }

    /**
     * Like the AWS credential factory, an empty payload is sent and the cluster id alone selects
     * the control-plane credentials returned.
     */
    public static CreateRequest<ClusterControlPlaneCredentials> forClusterControlPlaneCredentials(
            final String clusterId) {
        return new CreateRequest<>("/clusters/%s/credentials/control-plane/", EMPTY_PAYLOAD,
                ClusterControlPlaneCredentials.class, clusterId);
    }

    /**
     * The directory path and job id form a sync operation body for the storage device named in the
     * path.
     */
    public static CreateRequest<EmptyResponse> forStorageDeviceSync(
            final String storageDeviceId, final String dirPath, final String jobId) {
        return new CreateRequest<>("/storage-devices/%s/sync/",
                new DirtyFilesSyncOp(dirPath, jobId).toJson(),
                EMPTY_RESPONSE_CLASS, storageDeviceId);
    }

    /**
     * Builds a skip-upload operation from the mount point and the list of absolute paths for the
     * given storage device.
     */
    public static CreateRequest<EmptyResponse> forStorageDeviceSkipUpload(
            final String storageDeviceId, final String mountPoint,
            final List<String> absolutePaths) {
        return new CreateRequest<>("/storage-devices/%s/skip-upload/",
                new DirtyFilesSkipUploadOp(mountPoint, absolutePaths).toJson(),
                EMPTY_RESPONSE_CLASS, storageDeviceId);
    }

    /**
     * The instance group name is passed as a plain string, not an identifier, and fills the second
     * path slot.
     */
    public static CreateRequest<EmptyResponse> toDecommissionInstances(
            final String clusterId,
            final String instanceGroupName,
            final DecommissionInstanceRequest decommissionRequest) {
        return new CreateRequest<>("/clusters/%s/instance-groups/%s/decommission-instances/",
            decommissionRequest.toJson(), EMPTY_RESPONSE_CLASS, clusterId, instanceGroupName);
    }

    /**
     * Marks a message as received with an empty payload; the message id is the only path value.
     */
    public static CreateRequest<EmptyResponse> markMessageReceived(final String messageId) {
        return new CreateRequest<>("/messages/%s/", EMPTY_PAYLOAD,
                EMPTY_RESPONSE_CLASS, messageId);
    }

    /**
     * String-payload constructor. It sets mEntity to null so only mPayload carries the body. It
     * rejects a null response class with IllegalArgumentException; callers that expect no typed
     * reply pass EMPTY_RESPONSE_CLASS instead. The check can only run after super(), since that
     * call must come first.
     */
    public CreateRequest(final String pathTemplate, final String apiVersion,
                         final String payload,
                         final Class<T> clazz,
                         final Object... pathArgs) {
        super(pathTemplate, apiVersion, clazz, pathArgs);
        mPayload = payload;
        mEntity = null;
        if (clazz == null) {
            throw new IllegalArgumentException(
                    "Use EMPTY_RESPONSE_CLASS instead of null response class");
        }
    }

    /**
     * Entity counterpart of the constructor above: mPayload is left null so the HttpEntity is the
     * only body, with the same null response class check.
     */
    public CreateRequest(final String pathTemplate, final String apiVersion,
                         final HttpEntity entity,
                         final Class<T> clazz,
                         final Object... pathArgs) {
        super(pathTemplate, apiVersion, clazz, pathArgs);
        mEntity = entity;
        mPayload = null;
        if (clazz == null) {
            throw new IllegalArgumentException(
                    "Use EMPTY_RESPONSE_CLASS instead of null response class");
        }
    }

    /**
     * Defaults the API version to "v2"; most factories go through this or the entity variant
     * below.
     */
    public CreateRequest(final String pathTemplate, final String payload,
                         final Class<T> clazz,
                         final Object... pathArgs) {
        this(pathTemplate, "v2", payload, clazz, pathArgs);
    }

    /**
     * Entity constructor with the default "v2" version; forDeveloperAnalysis reaches the
     * five-argument form through it.
     */
    public CreateRequest(final String pathTemplate, final HttpEntity entity,
                         final Class<T> clazz,
                         final Object... pathArgs) {
        this(pathTemplate, "v2", entity, clazz, pathArgs);
    }

    /**
     * Returns null for entity-based requests, so callers must check getEntity when this is null.
     */
    public String getPayload() {
        return mPayload;
    }

    /**
     * Returns null for string-payload requests.
     */
    public HttpEntity getEntity() {
        return mEntity;
    }

    /**
     * Never used to build a real request: it hands the superclass an UnsupportedOperationException
     * and leaves both body fields null.
     */
    @SuppressWarnings("UnusedDeclaration")
    public CreateRequest() {
        // This constructor is here solely to satisfy checkstyle.
        super(new UnsupportedOperationException(
                "This constructor is here solely to satisfy checkstyle"));
        mPayload = null;
        mEntity = null;
    }

    /**
     * Shows only the path and the string payload, so an entity-based request prints its payload as
     * null, and the API version does not appear.
     */
    @Override
    public String toString() {
        return "CreateRequest{"
                + "mPath=" + mPath
                + ",mPayload='" + mPayload + "'"
                + "}";
    }

    /**
     * Two requests are equal only if they are of the exact same class and the superclass's equals
     * agrees. When both carry an entity, only the paths are compared. In every other case the
     * string payloads are compared, so an entity request and a string request differ unless both
     * payloads are null.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final CreateRequest<?> that = (CreateRequest<?>) o;
        // The entity case is taken only when both sides have an entity; if just one side has one,
        // control falls through to the payload comparison.
        if (mEntity != null && that.mEntity != null) {
            // We don't have easy access to mEntity.content,
            // so only compare mPath
            return mPath.equals(that.mPath);
        } else {
            // Objects.equals treats two null payloads as equal, which is the case for two
            // entity-less requests built by the no-argument constructor.
            return Objects.equals(mPayload, that.mPayload);
        }
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and mixes in the payload; the entity is left out, which
        // keeps the hash consistent with the path-only comparison in equals for entity requests.
        int result = super.hashCode();
        // Entity-based requests have no payload.
        result = 31 * result + Objects.hashCode(mPayload);
        return result;
    }
}
