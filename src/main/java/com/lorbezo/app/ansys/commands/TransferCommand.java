/*
 * Implements the rsm-transfer command, which moves files between the working directory and the
 * platform in the direction and context named by RSM_HPC_FILEDIRECTION and RSM_HPC_FILECONTEXT.
 * Uploading inputs zips the matching files, stores the zip and saves its remote ID in the job
 * properties for a later submit. Downloading fetches live files from the running job while an
 * inquiry finds it not yet completed, and the job's stored output files otherwise. Both download
 * paths match files against RSM_HPC_FILELIST and RSM_HPC_FILEEXCLUDE and skip any that would land
 * outside the working directory.
 */
package com.lorbezo.app.ansys.commands;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.ClientAppUtil;
import com.lorbezo.app.ansys.FileReference;
import com.lorbezo.app.ansys.JobProperties;
import com.lorbezo.app.ansys.StagingPath;
import com.lorbezo.app.ansys.TargetedFiles;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.ZipBuilder;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.RescaleApiException;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.api.model.LiveRunFile;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.transfer.BasicTransferStatusCollection;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.TransferStatus;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.commons.io.FileUtils;

public class TransferCommand extends AnsysCommand {

    /**
     * Environment value for the transfer direction; fromValue needs an exact, case-sensitive
     * match.
     */
    enum Direction {
        UPLOAD("UPLOAD"),
        DOWNLOAD("DOWNLOAD");

        private final String mValue;

        Direction(String value) {
            mValue = value;
        }

        /**
         * A null or unknown value matches no constant and reaches the exception below, so "upload"
         * in lower case is rejected.
         */
        static public Direction fromValue(String value) {
            for (Direction direction : Direction.values()) {
                if (direction.mValue.equals(value)) {
                    return direction;
                }
            }

            throw new IllegalArgumentException("Unrecognized transfer direction: " + value);
        }
    }

    /**
     * Environment value for the transfer context; INQUIRE, OUTPUTS and CANCEL can all reach the
     * download branch of doExecute.
     */
    enum Context {
        CANCEL("CANCEL"),
        INPUTS("INPUTS"),
        INQUIRE("INQUIRE"),
        OUTPUTS("OUTPUTS");

        private final String mValue;

        Context(String value) {
            mValue = value;
        }

        static public Context fromValue(String value) {
            for (Context context : Context.values()) {
                if (context.mValue.equals(value)) {
                    return context;
                }
            }

            throw new IllegalArgumentException("Unrecognized transfer context: " + value);
        }
    }

    public TransferCommand(Authenticator authenticator, PrintStream output) {
        super(authenticator, output);
    }

    public TransferCommand(Authenticator authenticator,
                           PrintStream output,
                           Map<String, String> environment,
                           Path workingDir) {
        super(authenticator, output, environment, workingDir);
    }

    @Override
    public String getName() { return "rsm-transfer"; }

    @Override
    protected void doExecute(ClientAppSettings settings, Namespace ns, Authenticator.Clients clients) throws IOException, InterruptedException {
        // Both values are parsed before any branching, so a bad direction or context throws before
        // the job properties file is opened or created.
        Direction direction = Direction.fromValue(mEnvironment.get("RSM_HPC_FILEDIRECTION"));
        Context context = Context.fromValue(mEnvironment.get("RSM_HPC_FILECONTEXT"));
        TargetedFiles targetedFiles = new TargetedFiles(
                mEnvironment.get("RSM_HPC_FILELIST"),
                mEnvironment.get("RSM_HPC_FILEEXCLUDE"));

        JobProperties jobProperties = new JobProperties(mWorkingDir);
        // Of the UPLOAD cases, only INPUTS and CANCEL are handled; UPLOAD with INQUIRE or OUTPUTS
        // reaches the final else and throws.
        if (Direction.UPLOAD == direction && Context.INPUTS == context) {
            uploadInputs(
                    clients.getStorageClient(),
                    clients.getStorageSettings(),
                    clients.getMetadataClient(),
                    jobProperties,
                    targetedFiles);
        } else if (Direction.DOWNLOAD == direction) {
            // Live content is fetched only while an inquiry finds the job not yet completed. An
            // inquiry on a completed job, and every other download context, falls through to the
            // stored outputs.
            if (Context.INQUIRE == context && !isJobCompleted(clients.getMetadataClient(), jobProperties.getJobId())) {
                downloadLiveContent(
                        clients.getMetadataClient(),
                        targetedFiles,
                        new StagingPath(mEnvironment.get("RSM_HPC_STAGING")),
                        jobProperties.getJobId());
            } else {
                downloadOutputs(
                        clients.getStorageClient(),
                        clients.getMetadataClient(),
                        targetedFiles,
                        jobProperties.getJobId());
            }
        } else if (Direction.UPLOAD == direction && Context.CANCEL == context) {
            // TODO: implement upload to the cluster for cancel
            mAnsysLogger.warn("TODO: Upload/Cancel not currently supported");
        } else {
            throw new IllegalArgumentException(String.format(
                    "Unexpected direction: %s, context: %s combo.", direction, context));
        }
    }

    /**
     * Reads the job's statuses, reduces them with getFullJobStatus and reports true only for the
     * COMPLETED code.
     */
    private boolean isJobCompleted(AuthenticatedMetadataClient metadataClient, String jobId) {
        final JobStatus jobStatus = ClientAppUtil.getFullJobStatus(
                metadataClient.get(ReadRequest.forJobStatuses(jobId)));

        return jobStatus.getStatus() == JobStatus.Code.COMPLETED;
    }

    /**
     * Each download is started inside the loop and added to one collection, which is waited on
     * once after the loop.
     */
    private void downloadOutputs(StorageClient storageClient,
                                 AuthenticatedMetadataClient metadataClient,
                                 PathMatcher targetedFiles,
                                 String jobId) throws InterruptedException {
        BasicTransferStatusCollection transferCollection = new BasicTransferStatusCollection();
        for (RemoteObject obj : metadataClient.get(ReadRequest.forJobFiles(jobId))) {

            Path relativePath = Paths.get(obj.relativeOutputPath(false));
            // skip the rest of the body for this item if it's not a targeted file
            if (!targetedFiles.matches(relativePath)) {
                continue;
            }

            // A stored path such as ../x resolves outside mWorkingDir and is skipped instead of
            // written there.
            File localPath = new File(mWorkingDir.toFile(), relativePath.toString());
            if (!isInsideWorkingDir(localPath)) {
                mAnsysLogger.warn("Skipping completed file %s outside of the working directory", obj.getKey());
                continue;
            }
            mAnsysLogger.debug("Downloading completed file %s to %s", obj.getKey(), localPath);

            TransferStatus transferStatus = storageClient.startDownload(
                    localPath,
                    obj.getKey(),
                    new EncryptionKey(obj.getEncryptionKey())
            );

            transferCollection.add(transferStatus);
        }

        transferCollection.waitForCompletionOrThrow();
    }

    /**
     * Queries live files once per filter from getFilters, maps each cluster path into the working
     * directory through StagingPath, and writes each matching file before moving to the next.
     */
    private void downloadLiveContent(AuthenticatedMetadataClient metadataClient,
                                     TargetedFiles targetedFiles,
                                     StagingPath stagingPath,
                                     String jobId) throws IOException {
        for (String filter : getFilters(targetedFiles)) {
            for (LiveRunFile file : metadataClient.get(ReadRequest.forLiveRunFiles(jobId, "1", filter))) {

                // For a staging path a/b/stage and a live path b/stage/out/x.log, relativize tries
                // a/b/stage, then b/stage, which matches, giving out/x.log. A path that matches no
                // tail of the staging path is used unchanged.
                Path relativePath = stagingPath.relativize(Paths.get(file.getFilePath()));
                if (targetedFiles.matches(relativePath)) {
                    File localPath = new File(mWorkingDir.toFile(), relativePath.toString());
                    if (!isInsideWorkingDir(localPath)) {
                        mAnsysLogger.warn("Skipping live cluster file %s outside of the working directory",
                                file.getFilePath());
                        continue;
                    }
                    mAnsysLogger.debug("Downloading live cluster file %s to %s", file.getFilePath(), localPath);

                    // openOutputStream creates missing parent directories. On an API failure the
                    // stream is already closed when the catch runs, so the partly written file can
                    // be deleted and the loop goes on.
                    try(OutputStream output = new BufferedOutputStream(FileUtils.openOutputStream(localPath))) {
                        metadataClient.writeRawGetTo(file.getResourcePath(), output);
                    } catch(RescaleApiException apiException) {
                        mAnsysLogger.warn("Unable to download %s to %s (%s)",
                                file.getResourceUrl(), localPath, apiException);
                        localPath.delete();
                    }
                }
            }
        }
    }

    /**
     * Both paths are made absolute and normalized before comparing, and Path.startsWith compares
     * whole name elements, so /work2/x does not count as inside /work.
     */
    private boolean isInsideWorkingDir(File localPath) {
        Path base = new File(mWorkingDir.toFile(), "").toPath().toAbsolutePath().normalize();
        return localPath.toPath().toAbsolutePath().normalize().startsWith(base);
    }

    private List<String> getFilters(TargetedFiles targetedFiles) {
        // Disable filtering on server side if there is a wildcard char so we can properly do posix/glob
        // style filtering on client side
        if (targetedFiles.anyIncludeContainsWildcard()) {
            return Arrays.asList("");
        }

        // With no wildcard, each include becomes its own server-side filter, so an empty include
        // list sends no query and downloads nothing.
        List<String> filters = new ArrayList<>();
        for (FileReference fileReference : targetedFiles.getIncludes()) {
            filters.add(fileReference.toString());
        }

        return filters;
    }

    private void uploadInputs(StorageClient storageClient,
                              UploadSettings storageSettings,
                              AuthenticatedMetadataClient metadataClient,
                              JobProperties jobProperties,
                              PathMatcher targetedFiles) throws IOException, InterruptedException {
        // A random UUID in the name keeps the zip from clashing with files already in the working
        // directory.
        String filename = String.format("rsm-input-%s.zip", UUID.randomUUID());
        File inputZip = new File(mWorkingDir.toFile(), filename);
        try {
            new ZipBuilder(mWorkingDir)
                    .withFilter(targetedFiles)
                    .build(inputZip);

            // A fresh key encrypts the upload, and its Base64 form is recorded with the remote
            // object registered below.
            EncryptionKey encryptionKey = new EncryptionKey();
            UploadKey destination = storageSettings.makeKey(filename);

            UploadedFile file = storageClient.upload(inputZip, destination, encryptionKey);
            SavedRemoteObject response = metadataClient.create(
                    CreateRequest.forRemoteObject(
                            new RemoteObject()
                                    .withFileKey(destination)
                                    .withEncryptionKey(encryptionKey.b64Encoded())
                                    .withFileName(file.getFilename())
                                    .withType(RemoteObjectType.INPUT_FILE)
                                    .withIsUploaded(true)
                                    .withMd5Hash(file.getMd5Hash())
                                    .withDecryptedSize(file.getDecryptedSize()))
            );
            // SubmitCommand reads this ID back from the properties file to attach the zip as the
            // job's input.
            jobProperties.setInputFileId(response.getId());
        } finally {
            // The local zip is removed whether the build, upload or registration succeeds or
            // throws.
            inputZip.delete();
        }
    }
}
