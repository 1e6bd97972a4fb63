/*
 * Uploads one or more local files as input files and prints a timed JSON result. upload runs
 * fileListUpload inside an AccessRecorder that is closed in a finally block. result then turns the
 * list of saved remote objects into a TransferResult, or into a DetailedTransferResult that lists
 * them when --extended-output is set. Each file is first sent through the storage client under a
 * unique key and then registered with the metadata client, so a file counts as uploaded only after
 * both steps finish.
 */
package com.lorbezo.app.commands;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.app.Version;
import com.lorbezo.app.logging.TransferProgressListener;
import com.lorbezo.app.util.Authenticator;
import com.lorbezo.app.util.Authenticator.Clients;
import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.api.cli.DetailedTransferResult;
import com.lorbezo.platform.client.api.cli.TimedCliResult;
import com.lorbezo.platform.client.api.cli.TransferResult;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.api.model.TransferDirection;
import com.lorbezo.platform.client.api.util.AccessRecorder;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.transfer.ProgressListener;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.UploadedFile;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.commons.compress.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadCommand extends CredentialedCommand {
    private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");

    private final PrintStream mOutput;

    public UploadCommand(final Authenticator authenticator, final PrintStream output) {
        super(authenticator);
        mOutput = output;
    }

    @Override
    public String getName() {
        return "upload";
    }

    /**
     * Appends the per-run id with a hyphen: report.txt with id abc becomes report.txt-abc, so
     * repeated uploads of one name do not share a key.
     */
    private String getUniqueFilename(final String fileName, final String uniqueId) {
        return String.format("%s-%s", fileName, uniqueId);
    }

    @Override
    public void doExecute(final ClientAppSettings settings, final Namespace ns, final Clients clients)
            throws IOException, InterruptedException {
        final TimedCliResult result = upload(settings, ns, clients.getStorageClient(), clients.getMetadataClient(),
                clients.getStorageSettings());
        mOutput.println(Serializer.INSTANCE.writeValueAsString(result));
    }

    /**
     * Takes the clients directly rather than the Clients bundle. The start time is taken before
     * the recorder is created, so the reported time covers recorder setup, all uploads and
     * closing.
     */
    TimedCliResult upload(final ClientAppSettings settings, final Namespace ns, final StorageClient storageClient,
            final AuthenticatedMetadataClient metadataClient, final UploadSettings storageSettings)
            throws InterruptedException {
        List<SavedRemoteObject> uploaded = new ArrayList<SavedRemoteObject>();
        Date start = new Date();
        final AccessRecorder recorder = new AccessRecorder(metadataClient, TransferDirection.UPLOAD,
                "uploadWithList", Version.cliVersion());
        try {
            List<File> filesToUpload = ns.get("upload");
            uploaded = fileListUpload(filesToUpload, RemoteObjectType.INPUT_FILE, storageClient, metadataClient,
                    recorder, storageSettings);
        } finally {
            // closeQuietly closes the recorder even when an upload throws, and suppresses any
            // IOException from closing.
            IOUtils.closeQuietly(recorder);
        }

        // Success depends only on whether any file was saved: an interrupted run returns an empty
        // list and so reports false.
        return result(uploaded, !uploaded.isEmpty(), start, ns);
    }

    private List<SavedRemoteObject> fileListUpload(final List<File> filesToUpload, final RemoteObjectType roType,
            final StorageClient storageClient, final AuthenticatedMetadataClient metadataClient,
            final AccessRecorder recorder, final UploadSettings storageSettings) {
        // One id and one encryption key are created per call and shared by every file in the list.
        // The key's Base64 form is stored with each remote object.
        final String uniqueId = UUID.randomUUID().toString();
        final EncryptionKey ek = new EncryptionKey();
        CONSOLE_LOG.info("Uploading to target {}", storageSettings.getUploadPathPrefix());
        List<SavedRemoteObject> uploaded = new ArrayList<SavedRemoteObject>();
        try {
            for (final File fileToUpload : filesToUpload) {
                final UploadKey destinationKey = storageSettings.makeKey(getUniqueFilename(fileToUpload.getName(), uniqueId));
                final ProgressListener uploadListener = TransferProgressListener.uploadListener(
                        LoggerFactory.getLogger("progressBarLogger"), fileToUpload.getName());
                // The storage upload must finish first, because its MD5 hash and decrypted size go
                // into the metadata record created next.
                final UploadedFile uploadedFile = storageClient.upload(fileToUpload, destinationKey, ek,
                        uploadListener);
                final SavedRemoteObject response = metadataClient.create(CreateRequest
                        .forRemoteObject(new RemoteObject().withFileKey(destinationKey).withEncryptionKey(ek.b64Encoded())
                                .withFileName(fileToUpload.getName()).withType(roType).withIsUploaded(true)
                                .withMd5Hash(uploadedFile.getMd5Hash()).withDecryptedSize(uploadedFile.getDecryptedSize())));
                uploaded.add(response);
                // The recorded transfer size is the decrypted size the metadata service returned
                // for the saved object.
                recorder.addTransferSize(response.getDecryptedSize());
                CONSOLE_LOG.info("Successfully uploaded {} to Rescale platform.", fileToUpload.getAbsolutePath());
            }
        } catch (InterruptedException e) {
            // An interruption drops files already uploaded in this run from the result, so the
            // caller sees an empty list even if some transfers finished.
            uploaded = new ArrayList<SavedRemoteObject>();
        }
        return uploaded;
    }

    private TimedCliResult result(final List<SavedRemoteObject> transfers, final boolean success, final Date start,
            final Namespace ns) {
        final Date end = new Date();
        // extendedOutput defaults to false, so getBoolean here does not return null.
        if (ns.getBoolean("extendedOutput")) {
            return new DetailedTransferResult(transfers, success, start, end);
        } else {
            return new TransferResult(success, start, end);
        }
    }

    @Override
    protected void doConfigureParser(final ArgumentParser parser) {
        // The group holds only -f and is required, so at least one file is needed. nargs +
        // collects all following paths into the list read under the key upload.
        MutuallyExclusiveGroup group = parser.addMutuallyExclusiveGroup().required(true);
        group.addArgument("-f", "--files")
             .dest("upload")
             .type(Arguments.fileType().verifyIsFile().verifyCanRead())
             .nargs("+")
             .help("The path of the input files to upload");
        parser.addArgument("-e", "--extended-output")
              .action(Arguments.storeTrue())
              .dest("extendedOutput")
              .setDefault(false)
              .help("Return complete file metadata in the result.");
    }

}
