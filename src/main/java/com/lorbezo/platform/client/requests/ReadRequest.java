/*
 * Builds read-only (GET-style) request descriptors for the platform's REST API, one static factory
 * per resource. Each factory pairs a path template containing %s or %d placeholders with the
 * values that fill it, an API version and a Jackson JavaType for the response. Most endpoints use
 * the default "v2" version, and some pass "v3" explicitly. Results are wrapped either in
 * Singleton, for endpoints read as one entity, or in Many, for endpoints read as a list. Both
 * funnel into the private ReadRequest constructor and from there into Request, which keeps the
 * template, version, type and arguments.
 */
package com.lorbezo.platform.client.requests;

import com.fasterxml.jackson.databind.JavaType;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.api.model.BlockDeviceMap;
import com.lorbezo.platform.api.model.EnvironmentVariable;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.api.model.IdleLogSpecification;
import com.lorbezo.platform.api.model.PreferredZones;
import com.lorbezo.platform.api.model.RceConnectorConfiguration;
import com.lorbezo.platform.api.model.SshIdentifier;
import com.lorbezo.platform.client.api.model.AnalysisInfo;
import com.lorbezo.platform.client.api.model.AnalysisRestartSettings;
import com.lorbezo.platform.client.api.model.AttachedHpsInstance;
import com.lorbezo.platform.client.api.model.AttachedStorageDevices;
import com.lorbezo.platform.client.api.model.AutomaticRestartCondition;
import com.lorbezo.platform.client.api.model.CeleryTask;
import com.lorbezo.platform.client.api.model.Cluster;
import com.lorbezo.platform.client.api.model.ClusterAutoextend;
import com.lorbezo.platform.client.api.model.ClusterDefinition;
import com.lorbezo.platform.client.api.model.ClusterKeepAlive;
import com.lorbezo.platform.client.api.model.ClusterPool;
import com.lorbezo.platform.client.api.model.ClusterQueues;
import com.lorbezo.platform.client.api.model.ClusterReference;
import com.lorbezo.platform.client.api.model.ClusterStatus;
import com.lorbezo.platform.client.api.model.ClusterSuspensionStatus;
import com.lorbezo.platform.client.api.model.ClusterTaskResults;
import com.lorbezo.platform.client.api.model.ClusterTaskStatus;
import com.lorbezo.platform.client.api.model.ComputeProxy;
import com.lorbezo.platform.client.api.model.ConnectionDetails;
import com.lorbezo.platform.client.api.model.CoreType;
import com.lorbezo.platform.client.api.model.DesktopJob;
import com.lorbezo.platform.client.api.model.DeveloperAnalysis;
import com.lorbezo.platform.client.api.model.DeveloperAnalysisVersion;
import com.lorbezo.platform.client.api.model.DjangoFlag;
import com.lorbezo.platform.client.api.model.FileContentsCheck;
import com.lorbezo.platform.client.api.model.Filesystem;
import com.lorbezo.platform.client.api.model.FolderItem;
import com.lorbezo.platform.client.api.model.HealthCheckResult;
import com.lorbezo.platform.client.api.model.Installation;
import com.lorbezo.platform.client.api.model.InstallationStatus;
import com.lorbezo.platform.client.api.model.Instance;
import com.lorbezo.platform.client.api.model.InstanceBootstrapScript;
import com.lorbezo.platform.client.api.model.InstanceGroupConfig;
import com.lorbezo.platform.client.api.model.InstanceGroupIdentifier;
import com.lorbezo.platform.client.api.model.InstanceGroupRestartBehavior;
import com.lorbezo.platform.client.api.model.InstanceGroupStallFlag;
import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.api.model.JobCheckpoint;
import com.lorbezo.platform.client.api.model.JobCheckpointStatus;
import com.lorbezo.platform.client.api.model.JobFilesWebhookStatus;
import com.lorbezo.platform.client.api.model.JobRemoteObject;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.api.model.LicenseAvailabilityStatus;
import com.lorbezo.platform.client.api.model.LiveRunFile;
import com.lorbezo.platform.client.api.model.MountableStorageDefinition;
import com.lorbezo.platform.client.api.model.MountedStorage;
import com.lorbezo.platform.client.api.model.OutputFileConfiguration;
import com.lorbezo.platform.client.api.model.PackageStatus;
import com.lorbezo.platform.client.api.model.ProxyTunnel;
import com.lorbezo.platform.client.api.model.PublisherSandboxStatus;
import com.lorbezo.platform.client.api.model.ReducedPayloadRemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectFolder;
import com.lorbezo.platform.client.api.model.RemoteVizConfig;
import com.lorbezo.platform.client.api.model.ResourceLimitationFailure;
import com.lorbezo.platform.client.api.model.Run;
import com.lorbezo.platform.client.api.model.RunStopRequest;
import com.lorbezo.platform.client.api.model.SPubIBTAnalysisMap;
import com.lorbezo.platform.client.api.model.SPubSandbox;
import com.lorbezo.platform.client.api.model.SavedJobAnalysis;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.api.model.ServerLoadRequest;
import com.lorbezo.platform.client.api.model.SlotEnvironment;
import com.lorbezo.platform.client.api.model.SlotId;
import com.lorbezo.platform.client.api.model.StorageDeviceFile;
import com.lorbezo.platform.client.api.model.SyncServiceStatus;
import com.lorbezo.platform.client.api.model.TaskResult;
import com.lorbezo.platform.client.api.model.UserProfile;
import com.lorbezo.platform.client.api.model.WorkPermit;
import com.lorbezo.platform.client.api.model.WorkflowContext;
import com.lorbezo.platform.client.api.model.variables.JobVariable;
import com.lorbezo.platform.transfer.models.StorageSettings;
import com.lorbezo.platform.transfer.models.StorageSettingsId;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Base for the two concrete request shapes; it is never built directly from outside, because its
 * only general constructor is private and the nested Singleton and Many subclasses are the only
 * types the factories return.
 */
public class ReadRequest<T extends Entity> extends Request<T> {

    public static Singleton<Job> forJob(String encodedJobId) {
        return new Singleton<>("/jobs/%s/", Job.class, encodedJobId);
    }

    /**
     * Two placeholders are filled in order: the storage device id first, then the file-download
     * id.
     */
    public static Many<SavedRemoteObject> forBulkDownloadFiles(String encodedStorageDeviceId, String encodedFileDownloadId) {
        return new Many<>("/storage-devices/%s/file-downloads/%s/files/", SavedRemoteObject.class, encodedStorageDeviceId, encodedFileDownloadId);
    }

    public static Singleton<WorkflowContext> forClusterWorkflow(String clusterId) {
        return new Singleton<>("/clusters/%s/workflow/", WorkflowContext.class, clusterId);
    }

    /**
     * The run is addressed under its job, so both ids are needed and must be given in this order.
     */
    public static Singleton<Run> forRun(String encodedJobId, String runExternalId) {
        return new Singleton<>("/jobs/%s/runs/%s/", Run.class, encodedJobId, runExternalId);
    }

    public static Many<Run> forJobRuns(String encodedJobId) {
        return new Many<>("/jobs/%s/runs/", Run.class, encodedJobId);
    }

    /**
     * Same collection as forJobRuns, narrowed by the active_only=true query flag.
     */
    public static Many<Run> forActiveJobRuns(String encodedJobId) {
        return new Many<>("/jobs/%s/runs/?active_only=true", Run.class, encodedJobId);
    }

    /**
     * Same collection as forJobRuns, narrowed by the pending_only=true query flag instead of
     * active_only.
     */
    public static Many<Run> forPendingJobRuns(String encodedJobId) {
        return new Many<>("/jobs/%s/runs/?pending_only=true", Run.class, encodedJobId);
    }

    public static Many<RunStopRequest> forStoppedRuns(String encodedJobId) {
        return new Many<>("/jobs/%s/stopped_runs/", RunStopRequest.class, encodedJobId);
    }

    public static Singleton<AutomaticRestartCondition> forAutomaticRestartCondition(String encodedJobId) {
        return new Singleton<>("/jobs/%s/automatic-restart-condition/", AutomaticRestartCondition.class, encodedJobId);
    }

    public static Singleton<InstanceGroupStallFlag> forInstanceGroupStallFlag(String clusterId, String instanceGroupId) {
        return new Singleton<>("/clusters/%s/instance-groups/%s/stall-flag/", InstanceGroupStallFlag.class, clusterId, instanceGroupId);
    }

    /**
     * Plain listing of a job's files, with no paging or extra query parameters; the overload below
     * adds both.
     */
    public static Many<RemoteObject> forJobResults(String encodedJobId) {
        return new Many<>("/jobs/%s/files/", RemoteObject.class, encodedJobId);
    }

    /**
     * Builds the query string by appending caller-supplied parameters after fixed
     * reduced_payload=true and page_size=100 values. The template is filled with the job id
     * afterwards, so each parameter has every "%" doubled to keep it literal. For example, a
     * parameter rendering as "name=a%20b" becomes "name=a%%20b" here and comes out as "name=a%20b"
     * once the placeholders are filled. With an empty collection the URL ends in a trailing "&".
     */
    public static Many<ReducedPayloadRemoteObject> forJobResults(String encodedJobId, Collection<UrlParam> queryParams) {
        Collection<String> queryParmValues = queryParams.stream()
            .map(p -> p.toQueryParam().replace("%", "%%"))
            .collect(Collectors.toList());
        // StringUtils.join puts "&" between the escaped parameters; the job id is still the
        // template's only %s placeholder.
        return new Many<>("/jobs/%s/files/?reduced_payload=true&page_size=100&" + StringUtils.join(queryParmValues, "&"),
                ReducedPayloadRemoteObject.class, encodedJobId);
    }

    public static Many<RemoteObject> forRunOutputFiles(String encodedJobId, String runId) {
        return new Many<>("/jobs/%s/runs/%s/files/", RemoteObject.class, encodedJobId, runId);
    }

    /**
     * The query asks the server to sort by date_inserted with a leading "-" and to return only
     * active archives; run and job ids fill the two placeholders.
     */
    public static Many<RemoteObject> forCheckpointArchives(String encodedJobId, String runId) {
        return new Many<>("/jobs/%s/runs/%s/checkpoint-archives/?ordering=-date_inserted&active=true",
                RemoteObject.class, encodedJobId, runId);
    }

    public static Many<AnalysisRestartSettings> forAnalysisRestartSettings(String encodedJobId) {
        return new Many<>("/jobs/%s/analysis-restart-settings/", AnalysisRestartSettings.class, encodedJobId);
    }

    /**
     * The all=True and include_run_id=True flags are fixed, so every call asks for the full file
     * list with run ids attached.
     */
    public static Many<JobRemoteObject> forJobFiles(String encodedJobId) {
        return new Many<>("/jobs/%s/files/?all=True&include_run_id=True", JobRemoteObject.class, encodedJobId);
    }

    /**
     * Delegates with an empty filter, so the request still carries "?filter=" with no value rather
     * than omitting the parameter.
     */
    public static Many<LiveRunFile> forLiveRunFiles(String encodedJobId, String runExternalId) {
        return forLiveRunFiles(encodedJobId, runExternalId, "");
    }

    /**
     * Uses the v3 API; the filter is substituted as given into the query string as the third
     * placeholder.
     */
    public static Many<LiveRunFile> forLiveRunFiles(String encodedJobId, String runExternalId, String filter) {
        return new Many<>("/jobs/%s/runs/%s/directory-contents/?filter=%s", "v3",
                LiveRunFile.class, encodedJobId, runExternalId, filter);
    }

    /**
     * @return request that will fetch jobs visible by the authorized user
     */
    public static Many<Job> forAllJobs() {
        return new Many<>("/jobs/", Job.class);
    }

    /**
     * Lists the status entries recorded for one job.
     */
    public static Many<JobStatus> forJobStatuses(String encodedJobId) {
        return new Many<>("/jobs/%s/statuses/", JobStatus.class, encodedJobId);
    }

    /**
     * The instance type name is HTML-escaped with StringEscapeUtils before it is substituted into
     * the v3 path, so characters such as "&" or "<" arrive as entities rather than raw.
     */
    public static Many<InstanceBootstrapScript> forInstanceBootstrapScripts(String instanceApiName) {
        return new Many<>("/instancetype/%s/scripts/", "v3", InstanceBootstrapScript.class, StringEscapeUtils.escapeHtml(instanceApiName));
    }

    /**
     * Cluster-level counterpart of forJobStatuses; forClusterSuspensionStatuses reads a separate
     * collection.
     */
    public static Many<ClusterStatus> forClusterStatuses(String clusterId) {
        return new Many<>("/clusters/%s/statuses/", ClusterStatus.class, clusterId);
    }

    public static Many<ClusterSuspensionStatus> forClusterSuspensionStatuses(String clusterId) {
        return new Many<>("/clusters/%s/suspension_statuses/", ClusterSuspensionStatus.class, clusterId);
    }

    public static Singleton<SshIdentifier> forSshIdentifier(String clusterId) {
        return new Singleton<>("/clusters/%s/ssh-auth/", SshIdentifier.class, clusterId);
    }

    public static Many<SavedJobAnalysis> forJobAnalyses(String encodedJobId) {
        return new Many<>("/jobs/%s/job_analyses/", SavedJobAnalysis.class, encodedJobId);
    }

    /**
     * Compute and workflow hardware settings come from sibling endpoints and share the
     * HardwareSettings type, so callers tell them apart only by which factory they called.
     */
    public static Many<HardwareSettings> forJobComputeHardwareSettings(String encodedJobId) {
        return new Many<>("/jobs/%s/compute_hardware_settings/", HardwareSettings.class, encodedJobId);
    }

    public static Many<HardwareSettings> forJobWorkflowHardwareSettings(String encodedJobId) {
        return new Many<>("/jobs/%s/workflow_hardware_settings/", HardwareSettings.class, encodedJobId);
    }

    /**
     * Takes the whole HardwareSettings object but uses only its id for the path.
     */
    public static Many<BlockDeviceMap> forBlockDeviceMaps(HardwareSettings hardwareSettings) {
        return new Many<>("/hardware_settings/%s/block_device_snapshots/", BlockDeviceMap.class, hardwareSettings.getId());
    }

    public static Many<EnvironmentVariable> forAnalysisEnvironmentVariables(String analysisVersionId) {
        return new Many<>("/analysis-versions/%s/env-vars/", EnvironmentVariable.class, analysisVersionId);
    }

    public static Many<AnalysisInfo> forAnalyses() {
        return new Many<>("/analyses/", AnalysisInfo.class);
    }

    /**
     * @param code Analysis code, e.g. "openfoam"
     */
    public static Many<AnalysisInfo> forAnalysis(String code) {
        return new Many<>("/analyses/?code=%s", AnalysisInfo.class, code);
    }

    public static Many<RemoteVizConfig> forRemoteVizOptions() {
        return new Many<>("/remote-viz-config/", RemoteVizConfig.class);
    }

    /**
     * Defaults the page size to 20 by delegating to the overload below.
     */
    public static Many<CoreType> forCoreTypes() {
        return forCoreTypes(20);
    }

    /**
     * The int page size fills a %s placeholder, so it is rendered as its decimal text, e.g. 50
     * gives "?page_size=50".
     */
    public static Many<CoreType> forCoreTypes(int pageSize) {
        return new Many<>("/coretypes/?page_size=%s", CoreType.class, pageSize);
    }

    public static Many<ResourceLimitationFailure> forResourceLimitationFailure(String clusterId) {
        return new Many<>("/clusters/%s/resource-limitations/", ResourceLimitationFailure.class, clusterId);
    }

    /**
     * This path sits at the top level, not under /clusters/, with the cluster id as its only
     * segment.
     */
    public static Singleton<PreferredZones> forPreferredAvailabilityZones(String clusterId){
        return new Singleton<>("/cluster-az-priority/%s/", PreferredZones.class, clusterId);
    }

    public static Many<JobVariable> forJobVariables(String encodedJobId) {
        return new Many<>("/jobs/%s/variables/", JobVariable.class, encodedJobId);
    }

    public static Many<FileContentsCheck> forJobFileContentsChecks(String encodedJobId) {
        return new Many<>("/jobs/%s/file-contents-checks/", FileContentsCheck.class, encodedJobId);
    }

    /**
     * Job id and external run id fill the placeholders in that order.
     */
    public static Singleton<IdleLogSpecification> forIdleLog(String encodedJobId, String externalRunId) {
        return new Singleton<>("/jobs/%s/runs/%s/idlelogspec/", IdleLogSpecification.class, encodedJobId, externalRunId);
    }

    /**
     * Asks for a v3 work permit on behalf of one slot. The slot is split into its instance group
     * name and its slot number on the node. The timeout is turned into a string with Long.toString
     * before substitution; for example, clusterId "c1", messageId "m1", group "workers", slot 2
     * and timeout 300 give
     * "/clusters/c1/permits/m1/?requesting_instance_group=workers&requesting_slot=2&timeout=300".
     * The response is read as WorkPermit.SlotWorkPermit.
     */
    public static Singleton<WorkPermit<SlotId>> forSlotWorkPermit(String clusterId, String messageId, SlotId slotId, long timeout) {
        return new Singleton<>(
                "/clusters/%s/permits/%s/?requesting_instance_group=%s&requesting_slot=%s&timeout=%s", "v3",
                WorkPermit.SlotWorkPermit.class, clusterId, messageId, slotId.getInstanceGroupIdentifier().getName(),
                slotId.getSlotNumberOnNode(), Long.toString(timeout));
    }

    /**
     * Generic form of the permit request: a free-form applicant id replaces the instance group and
     * slot pair, and the response type is WorkPermit.GenericWorkPermit.
     */
    public static Singleton<WorkPermit<String>> forGenericWorkPermit(String clusterId, String messageId,
                                                                     String applicantId, long timeout) {
        return new Singleton<>(
                "/clusters/%s/permits/%s/?requesting_entity=%s&timeout=%s", "v3",
                WorkPermit.GenericWorkPermit.class, clusterId, messageId, applicantId, Long.toString(timeout));
    }

    /**
     * A Class alone cannot describe TaskResult of a chosen type, so the Jackson type factory
     * builds the parameterized type TaskResult<resultClass>, e.g. TaskResult<Foo>. This lets the
     * task's result payload be deserialized as the caller's class rather than an untyped map.
     */
    public static <T> Singleton<TaskResult<T>> forTask(String taskId, Class<? extends T> resultClass) {
        JavaType type = Serializer.TYPE_FACTORY.constructParametrizedType(TaskResult.class, TaskResult.class, resultClass);
        return new Singleton<>("/tasks/%s/", type, taskId);
    }


    /**
     * The desktop pool is looked up by remote-viz config code, not by a pool id.
     */
    public static Singleton<ClusterPool> forDesktopPool(String remoteVizConfigCode) {
        return new Singleton<>("/desktop-pools/%s/", ClusterPool.class, remoteVizConfigCode);
    }

    public static Singleton<ClusterDefinition> forCompanyDesktopPool(String clusterId) {
        return new Singleton<>("/desktop-pools/company/%s/", ClusterDefinition.class, clusterId);
    }

    /**
     * Same endpoint as forJobClusterSettings; only the response type differs, ClusterReference
     * here and ClusterDefinition there.
     */
    public static Many<ClusterReference> forJobClusterReferences(String encodedJobId) {
        return new Many<>("/jobs/%s/clusters/", ClusterReference.class, encodedJobId);
    }

    public static Many<ClusterDefinition> forJobClusterSettings(String encodedJobId) {
        return new Many<>("/jobs/%s/clusters/", ClusterDefinition.class, encodedJobId);
    }

    public static Singleton<Cluster> forClusterRecord(String clusterId) {
        return new Singleton<>("/clusters/%s/", Cluster.class, clusterId);
    }

    /**
     * The boolean false fills the second %s and is rendered as "false", giving
     * "/clusters/<id>/?cache=false"; forClusterRecord above sends no cache parameter.
     */
    public static Singleton<Cluster> forClusterRecordUncached(String clusterId) {
        return new Singleton<>("/clusters/%s/?cache=%s", Cluster.class, clusterId, false);
    }

    /**
     * Reads the definition through v3, unlike the v2 cluster record above.
     */
    public static Singleton<ClusterDefinition> forClusterDefinition(String clusterId) {
        return new Singleton<>("/clusters/%s/definition/", "v3", ClusterDefinition.class, clusterId);
    }

    public static Singleton<ClusterQueues> forClusterQueues(String clusterId) {
        return new Singleton<>("/clusters/%s/queues/", ClusterQueues.class, clusterId);
    }

    public static Many<ClusterTaskStatus> forClusterTaskStatuses(String clusterId, String taskId) {
        return new Many<>("/clusters/%s/tasks/%s/statuses/", ClusterTaskStatus.class, clusterId, taskId);
    }

    /**
     * The caller chooses the concrete ClusterTaskResults subtype, and that class is passed
     * straight through as the response type.
     */
    public static <T extends ClusterTaskResults> Singleton<T> forClusterTaskResults(String clusterId, String taskId, Class<T> resultType) {
        return new Singleton<>("/clusters/%s/tasks/%s/results/", resultType, clusterId, taskId);
    }

    public static Singleton<ConnectionDetails> forJobConnectionDetails(String encodedJobId) {
        return new Singleton<>("/jobs/%s/connection_details/", ConnectionDetails.class, encodedJobId);
    }

    /**
     * This is one of the few templates with %d placeholders, so page and hoursOffset must stay
     * integral types; e.g. page 2 and offset 24 give "?p=2&offset=24".
     */
    public static Singleton<ServerLoadRequest> forServerLoad(String encodedJobId, int page, int hoursOffset) {
        return new Singleton<>("/jobs/%s/servers/load/?p=%d&offset=%d", "v3", ServerLoadRequest.class, encodedJobId, page, hoursOffset);
    }

    public static Singleton<DesktopJob> forDesktop(String encodedJobId) {
        return new Singleton<>("/desktops/%s/", DesktopJob.class, encodedJobId);
    }

    public static Singleton<SavedRemoteObject> forRemoteObject(String roId) {
        return new Singleton<>("/files/%s/", SavedRemoteObject.class, roId);
    }

    /**
     * With no id this lists all folders as a Many; the overload below reads one folder as a
     * Singleton.
     */
    public static Many<RemoteObjectFolder> forFileFolders() {
        return new Many<>("/file-folders/", RemoteObjectFolder.class);
    }

    public static Singleton<RemoteObjectFolder> forFileFolders(String folderId) {
        return new Singleton<>("/file-folders/%s/", RemoteObjectFolder.class, folderId);
    }

    /**
     * Group-scoped listing on v2; the one-argument overload below lists every instance of the
     * cluster through v3.
     */
    public static Many<Instance> forInstances(String clusterId, String instanceGroupName) {
        return new Many<>("/clusters/%s/instance-groups/%s/instances/", Instance.class, clusterId, instanceGroupName);
    }

    public static Many<Instance> forInstances(String clusterId) {
        return new Many<>("/clusters/%s/instances/", "v3", Instance.class, clusterId);
    }

    /**
     * Three placeholders, filled as cluster id, instance group name, then instance id.
     */
    public static Singleton<Instance> forInstance(String clusterId, String instanceGroupName, String instanceId) {
        return new Singleton<>("/clusters/%s/instance-groups/%s/instances/%s/", Instance.class, clusterId,
                instanceGroupName, instanceId);
    }

    /**
     * Takes no arguments: the path "/users/me/" resolves to whoever the request is authenticated
     * as.
     */
    public static Singleton<UserProfile> forAuthenticatedUser() {
        return new Singleton<>("/users/me/", "v3", UserProfile.class);
    }

    /**
     * Looks up by code through a query filter, so it returns a Many; forDeveloperAnalysisById
     * below reads by id as a Singleton.
     */
    public static Many<DeveloperAnalysis> forDeveloperAnalysisByCode(String developerAnalysisCode) {
        return new Many<>("/spub/developer-analyses/?code=%s", DeveloperAnalysis.class, developerAnalysisCode);
    }

    public static Singleton<DeveloperAnalysis> forDeveloperAnalysisById(String developerAnalysisId) {
        return new Singleton<>("/spub/developer-analyses/%s/", DeveloperAnalysis.class, developerAnalysisId);
    }

    public static Many<DeveloperAnalysisVersion> forDeveloperAnalysisVersions(String developerAnalysisId) {
        return new Many<>("/spub/developer-analyses/%s/versions/", DeveloperAnalysisVersion.class, developerAnalysisId);
    }

    public static Singleton<DeveloperAnalysisVersion> forDeveloperAnalysisVersion(String developerAnalysisVersionId) {
        return new Singleton<>("/spub/developer-analysis-versions/%s/", DeveloperAnalysisVersion.class, developerAnalysisVersionId);
    }

    /**
     * The list comes from "/spub/installations/", while the single-item and status reads below use
     * "/installations/" with no spub prefix.
     */
    public static Many<Installation> forInstallations() {
        return new Many<>("/spub/installations/", Installation.class);
    }

    public static Singleton<Installation> forInstallation(String installationId) {
        return new Singleton<>("/installations/%s/", Installation.class, installationId);
    }

    public static Many<InstallationStatus> forInstallationStatuses(String installationId) {
        return new Many<>("/installations/%s/statuses/", InstallationStatus.class, installationId);
    }

    public static Many<PackageStatus> forPackageStatuses(String packageId) {
        return new Many<>("/packages/%s/statuses/", PackageStatus.class, packageId);
    }

    public static Singleton<SPubIBTAnalysisMap> forSPubIBTAnalysesMap() {
        return new Singleton<>("/spub/sandboxes/analyses-map/", SPubIBTAnalysisMap.class);
    }

    /**
     * Defaults to listing all sandboxes, not only running ones.
     */
    public static Many<SPubSandbox> forSPubSandboxes() {
        return forSPubSandboxes(false);
    }

    /**
     * When runningOnly is true the query "?t=1" is appended; otherwise the bare path is sent. The
     * path is built by concatenation and takes no arguments.
     */
    public static Many<SPubSandbox> forSPubSandboxes(Boolean runningOnly) {
        return new Many<>("/spub/sandboxes/" + (runningOnly ? "?t=1" : ""), SPubSandbox.class);
    }

    public static Singleton<SPubSandbox> forSPubSandbox(String sandboxId) {
        return new Singleton<>("/spub/sandboxes/%s/", SPubSandbox.class, sandboxId);
    }

    public static Many<PublisherSandboxStatus> forPublisherSandboxStatuses(String sandboxId) {
        return new Many<>("/spub/sandboxes/%s/sandbox-statuses/", PublisherSandboxStatus.class, sandboxId);
    }

    public static Singleton<Installation> forSPubSandboxInstallation(String sandboxId) {
        return new Singleton<>("/spub/sandboxes/%s/installation/", Installation.class, sandboxId);
    }

    public static Singleton<ClusterKeepAlive> forClusterKeepAlive(String clusterId) {
        return new Singleton<>("/clusters/%s/keepalive/", ClusterKeepAlive.class, clusterId);
    }

    /**
     * @param clusterId the cluster id
     * @param instanceGroupIdentifier the instance group identifier to filter slots by
     * @return request that will fetch the slots of the given instance group on a cluster
     */
    public static Many<SlotEnvironment> forSlots(String clusterId, InstanceGroupIdentifier instanceGroupIdentifier) {
        // Only the identifier's name goes into the path.
        return new Many<>("/clusters/%s/instance-groups/%s/slots/", SlotEnvironment.class, clusterId, instanceGroupIdentifier.getName());
    }

    public static Singleton<MountableStorageDefinition> forMountableStorageDefinition(String storageDeviceId) {
        return new Singleton<>("/storage-devices/%s/definition/", "v3", MountableStorageDefinition.class, storageDeviceId);
    }

    /**
     * The storage settings id supplies two path segments: its type's serialized value, then the id
     * itself.
     */
    public static Singleton<StorageSettings> forStorageSettings(StorageSettingsId id) {
        return new Singleton<>("/storage-types/%s/%s/", StorageSettings.class, id.getType().getSerializedValue(), id.getId());
    }

    /**
     * Although the parameter is named for a storage device cluster, the path used is the plain
     * cluster path.
     */
    public static Many<AttachedHpsInstance> forAttachedClusterInstances(String storageDeviceClusterId) {
        return new Many<>("/clusters/%s/attached-instances/", AttachedHpsInstance.class, storageDeviceClusterId);
    }

    /**
     * Reads the normal restart behavior on v2; forPreemptedInstanceGroupRestartBehavior reads a
     * separate v3 endpoint with the same response type.
     */
    public static Singleton<InstanceGroupRestartBehavior> forInstanceGroupRestartBehavior(String clusterId, String instanceGroupName) {
        return new Singleton<>("/clusters/%s/instance-groups/%s/restart-behavior/",
                InstanceGroupRestartBehavior.class, clusterId, instanceGroupName);
    }

    public static Singleton<InstanceGroupConfig> forInstanceGroupConfig(String clusterId, String instanceGroupName) {
        return new Singleton<>("/clusters/%s/instance-groups/%s/config/",
                InstanceGroupConfig.class, clusterId, instanceGroupName);
    }

    public static Many<MountedStorage> forMountedStorage(String clusterId) {
        return new Many<>("/clusters/%s/storage-devices/", MountedStorage.class, clusterId);
    }

    public static Many<AttachedStorageDevices> forAttachedStorage(String jobId) {
        return new Many<>("/jobs/%s/storage-devices/", "v3", AttachedStorageDevices.class, jobId);
    }

    /**
     * Unlike forCompanyDesktopPool, this addresses the pool by its own id and reads its cluster
     * definition.
     */
    public static Singleton<ClusterDefinition> forPoolClusterDefinition(String poolID) {
        return new Singleton<>("/desktop-pools/%s/cluster-definition/", ClusterDefinition.class, poolID);
    }

    public static Singleton<ClusterAutoextend> forClusterAutoextend(String clusterId) {
        return new Singleton<>("/clusters/%s/autoextend/", "v3", ClusterAutoextend.class, clusterId);
    }

    public static Singleton<SyncServiceStatus> forSyncServiceStatus(String clusterId) {
        return new Singleton<>("/clusters/%s/sync-service/status/", "v3", SyncServiceStatus.class, clusterId);
    }

    public static Singleton<LicenseAvailabilityStatus> forJobLicenseCheck(String jobId) {
        return new Singleton<>("/jobs/%s/license-check/", "v3", LicenseAvailabilityStatus.class, jobId);
    }

    public static Many<DjangoFlag> forDjangoFlags() {
        return new Many<>("/permissions/features/me/", "v3", DjangoFlag.class);
    }

    /**
     * Turns the context map into a "key=value" query joined by "&" and substitutes it as a single
     * argument into "?%s". For example, {team=a, region=b} gives
     * "/permissions/features/me/?team=a&region=b", in the map's iteration order. Keys and values
     * are not escaped, and an empty map yields a bare "?".
     */
    public static Many<DjangoFlag> forContextDjangoFlags(Map<String, String> context) {
        String path = "/permissions/features/me/?%s";
        String pathArgs = context.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        return new Many<>(path, "v3", DjangoFlag.class, pathArgs);
    }

    /**
     * Reads the state of a background task under the cluster's proxy-tunnel path, returned as a
     * CeleryTask.
     */
    public static Singleton<CeleryTask> forCreateProxyTunnelStatus(String clusterId, String taskId) {
        return new Singleton<>("/clusters/%s/proxy-tunnels/tasks/%s/", "v3", CeleryTask.class, clusterId, taskId);
    }

    public static Singleton<ProxyTunnel> forProxyTunnel(String clusterId) {
        return new Singleton<>("/clusters/%s/proxy-tunnels/", "v3", ProxyTunnel.class, clusterId);
    }

    public static Singleton<ComputeProxy> forComputeProxy(String clusterId) {
        return new Singleton<>("/clusters/%s/compute-proxy/", "v3", ComputeProxy.class, clusterId);
    }

    public static Singleton<OutputFileConfiguration> forOutputFileConfiguration(String encodedJobId) {
        return new Singleton<>("/jobs/%s/output-file-configuration/", "v3", OutputFileConfiguration.class, encodedJobId);
    }

    /**
     * Both check inputs travel as query parameters: numRetries is rendered as its decimal text and
     * sshResult is inserted as given. For example, 3 retries and "ok" give
     * "?num_retries=3&ssh_check_result=ok".
     */
    public static Singleton<HealthCheckResult> forInstanceGroupStatusCheck(
            String clusterId, String instanceGroupId, int numRetries, String sshResult) {
        return new Singleton<>(
                "/clusters/%s/instance-groups/%s/health-check/?num_retries=%s&ssh_check_result=%s", HealthCheckResult.class,
                clusterId, instanceGroupId, numRetries, sshResult);
    }

    /**
     * Status and checkpoint come from two sibling "latest-" endpoints under the job's checkpoint
     * path.
     */
    public static Singleton<JobCheckpointStatus> forLatestJobCheckpointStatus(String encodedJobId) {
        return new Singleton<>("/jobs/%s/checkpoint/latest-status/", JobCheckpointStatus.class, encodedJobId);
    }

    public static Singleton<JobCheckpoint> forLatestJobCheckpoint(String encodedJobId) {
        return new Singleton<>("/jobs/%s/checkpoint/latest-checkpoint/", JobCheckpoint.class, encodedJobId);
    }

    /**
     * Although the factory name is plural, the response is read as one Filesystem entity.
     */
    public static Singleton<Filesystem> forExternalFilesystems(String clusterId) {
        return new Singleton<>("/clusters/%s/external-filesystems/", "v3", Filesystem.class, clusterId);
    }

    public static Singleton<RceConnectorConfiguration> forRceConnector(String connectorExternalId) {
        return new Singleton<>("/connectors/%s/", "v3", RceConnectorConfiguration.class, connectorExternalId);
    }

    public static Singleton<InstanceGroupRestartBehavior> forPreemptedInstanceGroupRestartBehavior(String clusterId,
                                                                                                   String instanceGroupName) {
        return new Singleton<>("/clusters/%s/instance-groups/%s/preempted-restart-behavior/", "v3",
                InstanceGroupRestartBehavior.class, clusterId, instanceGroupName);
    }

    /**
     * dirPath is inserted as given between fixed segments, so a nested path such as "a/b" produces
     * "/storage-devices/<id>/files/a/b/" with several segments.
     */
    public static Many<StorageDeviceFile> forStorageDeviceFiles(String storageDeviceId, String dirPath) {
        return new Many<>("/storage-devices/%s/files/%s/", "v3", StorageDeviceFile.class, storageDeviceId, dirPath);
    }

    public static Singleton<JobFilesWebhookStatus> forJobFilesWebhookStatus(String jobId) {
        return new Singleton<>("/jobs/%s/files-webhook-status/", "v3", JobFilesWebhookStatus.class, jobId);
    }

    public static Many<FolderItem> forFolderContents(String folderId) {
        return new Many<>("/folders/%s/contents/", "v3", FolderItem.class, folderId);
    }

    /**
     * Reads the job's user-facing log messages through v3.
     */
    public static Many<UserLogMessage> forJobUserLog(String jobId) {
        return new Many<>("/jobs/%s/logs/", "v3", UserLogMessage.class, jobId);
    }

    /**
     * The single funnel for every factory and subclass: the version and a fully built JavaType are
     * always known by the time it runs.
     */
    private ReadRequest(String pathTemplate, String version, JavaType type, Object... pathArgs) {
        super(pathTemplate, version, type, pathArgs);
    }

    @SuppressWarnings("unused")
    ReadRequest() {
        super(new UnsupportedOperationException("This constructor is here solely to satisfy checkstyle"));
    }

    /**
     * Read as one entity of type T. Both constructors that take no version default to "v2", and a
     * Class is always converted to a JavaType before reaching ReadRequest.
     */
    public static final class Singleton<T extends Entity> extends ReadRequest<T> {
        public Singleton(String path, JavaType type, Object... pathArgs) {
            this(path, "v2", type, pathArgs);
        }

        /**
         * Delegates to the versioned Class constructor, which does the JavaType conversion.
         */
        public Singleton(String path, Class<? extends T> clazz, Object... pathArgs) {
            this(path, "v2", clazz, pathArgs);
        }

        /**
         * Serializer.TYPE_FACTORY.constructType turns the plain class into the JavaType that the
         * base constructor needs.
         */
        public Singleton(String path, String apiVersion, Class<? extends T> clazz, Object... pathArgs) {
            this(path, apiVersion, Serializer.TYPE_FACTORY.constructType(clazz), pathArgs);
        }

        public Singleton(String path, String apiVersion, JavaType type, Object... pathArgs) {
            super(path, apiVersion, type, pathArgs);
        }
    }

    /**
     * Read as a collection of T. Its constructors mirror Singleton exactly, with the same "v2"
     * default and the same Class-to-JavaType conversion, so the two types differ only in which one
     * a factory returns.
     */
    public static final class Many<T extends Entity> extends ReadRequest<T> {
        public Many(String path, Class<? extends T> clazz, Object... pathArgs) {
            this(path, "v2", clazz, pathArgs);
        }

        public Many(String path, JavaType type, Object... pathArgs) {
            this(path, "v2", type, pathArgs);
        }

        /**
         * Same conversion as in Singleton: the class becomes a JavaType through the shared type
         * factory before the call reaches ReadRequest.
         */
        public Many(String path, String apiVersion, Class<? extends T> clazz, Object... pathArgs) {
            this(path, apiVersion, Serializer.TYPE_FACTORY.constructType(clazz), pathArgs);
        }

        public Many(String path, String apiVersion, JavaType type, Object... pathArgs) {
            super(path, apiVersion, type, pathArgs);
        }
    }
}
