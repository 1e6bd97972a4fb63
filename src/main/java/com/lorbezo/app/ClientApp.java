/*
 * Drives a job from local files to downloaded results, with a subclass supplying the job
 * definition through parseJobToJson. run parses the job and gathers either the loose files of the
 * working directory or a zip of it. It uploads them under a per-instance prefix, attaches them to
 * every analysis, then saves and submits the job. With end-to-end set, it also polls until
 * completion and downloads the outputs. The other public methods each act on an existing job id:
 * status, connection details, server load, stop and output download.
 */
package com.lorbezo.app;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorbezo.app.logging.TransferProgressListener;
import com.lorbezo.platform.client.AuthenticatedMetadataClient;
import com.lorbezo.platform.client.TaskPoller;
import com.lorbezo.platform.client.api.model.ConnectionDetails;
import com.lorbezo.platform.client.api.model.Desktop;
import com.lorbezo.platform.client.api.model.InputFile;
import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.api.model.JobPostModel;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.SavedRemoteObject;
import com.lorbezo.platform.client.api.model.ServerLoadRequest;
import com.lorbezo.platform.client.api.model.TransferDirection;
import com.lorbezo.platform.client.api.model.UnsavedJobAnalysis;
import com.lorbezo.platform.client.api.util.AccessRecorder;
import com.lorbezo.platform.client.requests.CreateRequest;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.transfer.ProgressListener;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.models.EncryptionKey;
import com.lorbezo.platform.transfer.models.UploadKey;
import com.lorbezo.platform.transfer.models.UploadSettings;
import com.lorbezo.platform.transfer.models.UploadedFile;
import com.lorbezo.platform.transfer.utils.FilenameSanitizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ClientApp {
	private static final Logger LOG = LoggerFactory.getLogger(ClientApp.class);
	private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");
	private static final Logger PROGRESS_LOG = LoggerFactory.getLogger("progressBarLogger");

	/**
	 * Milliseconds between status checks in the end-to-end polling loop, one minute.
	 */
	private static final int JOB_STATUS_POLL_INTERVAL = 60000;
	/**
	 * Upper bound on waiting for server-load tasks, five minutes in milliseconds.
	 */
	private static final long TASK_COMPLETION_TIMEOUT = TimeUnit.MINUTES.toMillis(5);
	/**
	 * Resolved against the process's current directory, not the settings' working directory.
	 */
	private static final File ARCHIVE_FILE = new File("input.zip");
	/**
	 * End-to-end results land here, also relative to the current directory.
	 */
	private static final String JOB_OUTPUT_DIR = "output/";

	private AuthenticatedMetadataClient mClient;
	private File mInputFile;
	private List<File> mFiles;
	/**
	 * Stays null until an end-to-end run has downloaded outputs.
	 */
	private List<File> mOutputFiles;
	/**
	 * Generated once per instance, so every upload from this object goes under the same Job-<id>/
	 * prefix.
	 */
	private String mUniqueId;

	protected StorageClient mStorageClient;
	protected UploadSettings mStorageSettings;
	protected ClientAppSettings mSettings;

	/**
	 * When true, run uploads each top-level file on its own instead of one zip of the working
	 * directory.
	 */
	protected boolean mFilesOnly = false;

	public ClientApp(AuthenticatedMetadataClient client,
			File inputFile,
			ClientAppSettings settings,
			StorageClient storageClient,
			UploadSettings storageSettings) {

		mInputFile = inputFile;
		mSettings = settings;
		mClient = client;
		mFiles = new ArrayList<>();
		mStorageClient = storageClient;
		mStorageSettings = storageSettings;
		mUniqueId = UUID.randomUUID().toString();
	}

	public abstract void cleanUp();

	protected List<File> getFiles() {
		return mFiles;
	}

	protected List<File> getOutputFiles() {
		return mOutputFiles;
	}

	protected File getInputFile() {
		return mInputFile;
	}

	protected void addFile(File file) {
		mFiles.add(file);
	}

	/**
	 * For example, file "mesh.dat" with id "abc" gives the key for "Job-abc/mesh.dat".
	 */
	protected UploadKey getRemoteKey(String fileName, String uniqueId) {
		return mStorageSettings.makeKey(String.format("Job-%s/%s", uniqueId, fileName));
	}

	public void setFilesOnly(boolean filesOnly) {
		mFilesOnly = filesOnly;
	}

	public AuthenticatedMetadataClient getClient() {
		return mClient;
	}

	/**
	 * Uploads the collected files in list order and registers each one as an input-file record
	 * that carries its storage key, encryption key, hash and decrypted size. One encryption key
	 * serves the whole batch. The stop check runs before each file, so a stop ends the loop before
	 * the next upload. The access recorder is closed even when an upload throws.
	 */
	private List<InputFile> uploadFiles(JobProgress status) throws InterruptedException {
		EncryptionKey ek = new EncryptionKey();
		List<InputFile> ids = new ArrayList<>();
		AccessRecorder recorder = new AccessRecorder(
				mClient, TransferDirection.UPLOAD, String.format("uploadFiles-%s", mFiles.size()), Version.cliVersion());
		try {
			for (File f : mFiles) {
				status.throwIfStopped();
				UploadKey remoteKey = getRemoteKey(f.getName(), mUniqueId);

				CONSOLE_LOG.info("Uploading: {}", f.getAbsolutePath());
				ProgressListener progressListener = TransferProgressListener.uploadListener(PROGRESS_LOG, f.getName());
				UploadedFile uploadedFile = mStorageClient.upload(f, remoteKey, ek, progressListener);
				recorder.addTransferSize(f.length());

				SavedRemoteObject response = mClient.create(CreateRequest.forRemoteObject(
						new RemoteObject()
								.withFileKey(remoteKey)
								.withEncryptionKey(ek.b64Encoded())
								.withFileName(f.getName())
								.withType(RemoteObjectType.INPUT_FILE)
								.withIsUploaded(true)
								.withMd5Hash(uploadedFile.getMd5Hash())
								.withDecryptedSize(uploadedFile.getDecryptedSize())));

				ids.add(InputFile.fromRemoteObject(response));
			}
		} finally {
			IOUtils.closeQuietly(recorder);
		}

		return ids;
	}

	public final Job run(JobProgress status, WildcardFileFilter filter) throws IOException, InterruptedException {
		CONSOLE_LOG.info("Parsing Input Files");
		// Parsing first means a job definition that throws stops the run before anything is zipped
		// or uploaded.
		JobPostModel job = parseJobToJson();

		if (mFilesOnly) {
			mFiles.addAll(findFiles());
		} else {
			// Zip up the working directory, leaving out the input file
			// and the archive itself
			ARCHIVE_FILE.delete();
			CONSOLE_LOG.info("Zipping Files");
			// Canonical files are passed because the zipper compares each entry's canonical file
			// against this list; a differently spelled path would not match.
			ClientAppUtil.zipInputDir(mSettings.getWorkingDir(), Arrays.asList(mInputFile.getCanonicalFile(), ARCHIVE_FILE.getCanonicalFile()), ARCHIVE_FILE);
			mFiles.add(ARCHIVE_FILE);
		}

		CONSOLE_LOG.info("Uploading Files");
		List<InputFile> inputFiles = uploadFiles(status);
		// Reached only after every upload succeeded; a thrown upload leaves the zip until the next
		// run deletes it.
		ARCHIVE_FILE.delete();

		// Every analysis in the job receives the same full list of uploaded inputs.
		for (UnsavedJobAnalysis ja : job.getJobAnalysisSet()) {
			ja.addInputFiles(inputFiles);
		}

		CONSOLE_LOG.info("Job: Saving Job");
		Job savedJob = mClient.create(CreateRequest.forJob(job));

		CONSOLE_LOG.info("Job {}: Saved", savedJob.getId());
		// Last stop check; past this point a stop no longer prevents submission.
		status.throwIfStopped();

		CONSOLE_LOG.info("Job {}: Submitting", savedJob.getId());
		status.submit(savedJob.getId());

		// Without end-to-end the caller gets the saved job right after submission and must poll
		// and download through the other methods.
		if (!mSettings.getEndToEnd()) {
			CONSOLE_LOG.info("Job {}: --end-to-end flag not set, polling should be done manually.", savedJob.getId());
			return savedJob;
		}

		CONSOLE_LOG.info("Job {}: Starting polling cycle", savedJob.getId());

		JobStatus.Code jobStatus;
		// Sleeps before each check, so the first status read comes a minute after submission; only
		// COMPLETED ends the loop, and UNKNOWN, given for a job with no statuses, keeps it going.
		do {
			Thread.sleep(JOB_STATUS_POLL_INTERVAL);

			jobStatus = status(savedJob.getId());
			CONSOLE_LOG.info("Job {}: Status - {}", savedJob.getId(), jobStatus.getStatus());
		} while (jobStatus != JobStatus.Code.COMPLETED);

		status.setFinished();

		CONSOLE_LOG.info("Job {}: Finished...", savedJob.getId());
		// Overwrite is on here, so files left by earlier downloads into output/ are replaced.
		mOutputFiles = downloadFilesForJob(savedJob.getId(), JOB_OUTPUT_DIR, true, filter);

		CONSOLE_LOG.info("Finished downloading files.");
		return savedJob;
	}

	protected abstract void saveJobId(String jobId);

	/**
	 * Reads the job's result objects and downloads each one to a sanitized path under outputDir.
	 * The returned list holds only the files actually transferred. When overwrite is false, files
	 * that already exist are skipped, and the filter is tested against the local file; both checks
	 * come before any transfer.
	 */
	public List<File> downloadFilesForJob(String jobId, String outputDir,
										  boolean overwrite,
										  WildcardFileFilter filter) throws InterruptedException {
		logOutputLocation(jobId, outputDir);

		// The flag is true only when the job has more than one run, and it decides the layout that
		// relativeOutputPath produces.
		boolean useRunSubdirectories = mClient.get(ReadRequest.forJobRuns(jobId)).count() > 1;
		AccessRecorder recorder = new AccessRecorder(
				mClient, TransferDirection.DOWNLOAD, String.format("downloadFilesForJob-%s", jobId), Version.cliVersion());
		try {
			List<File> files = new ArrayList<>();
			for (RemoteObject ro : mClient.get(ReadRequest.forJobResults(jobId))) {
				File f = FilenameSanitizer.sanitize(new File(outputDir, ro.relativeOutputPath(useRunSubdirectories)));

				if (!overwrite && f.exists()) {
					CONSOLE_LOG.info("Ignoring {}. It already exists", f);
					continue;
				}

				if (!filter.accept(f)) {
					continue;
				}

				CONSOLE_LOG.info("Downloading {}", f);
				ProgressListener downloadListener = TransferProgressListener.downloadListener(
						PROGRESS_LOG, ro.getFileName());
				mStorageClient.download(f, ro.getKey(), new EncryptionKey(ro.getEncryptionKey()), downloadListener);

				recorder.addTransferSize(f.length());
				files.add(f);
			}
			return files;
		} finally {
			IOUtils.closeQuietly(recorder);
		}
	}

	/**
	 * Reduces the job's status list to one code, UNKNOWN when there are none.
	 */
	public JobStatus.Code status(String jobId) {
		return ClientAppUtil.getLatestStatusCodeFromStatuses(mClient.get(ReadRequest.forJobStatuses(jobId)));
	}

	public JobStatus fullStatus(String jobId) {
		return ClientAppUtil.getFullJobStatus(mClient.get(ReadRequest.forJobStatuses(jobId)));
	}

	public ConnectionDetails connectionDetails(String jobId) {
		return mClient.get(ReadRequest.forJobConnectionDetails(jobId));
	}

	/**
	 * Requests server-load data page by page, each page giving a task token, then waits up to five
	 * minutes for all tasks and joins their result arrays into one list. A value of zero or fewer
	 * hours returns empty without any request.
	 */
	public List<ObjectNode> serverLoad(String jobId, int hours) throws InterruptedException {
		if (hours <= 0) {
			return Collections.emptyList();
		}

		List<String> taskIds = requestServerLoads(jobId, hours);

		TaskPoller poller = new TaskPoller(mClient);
		List<ObjectNode[]> taskResults = poller
				.waitForCompletion(taskIds, TASK_COMPLETION_TIMEOUT, ObjectNode[].class);

		List<ObjectNode> flattened = new ArrayList<>();
		for (ObjectNode[] page : taskResults) {
			flattened.addAll(Arrays.asList(page));
		}

		return flattened;
	}

	private List<String> requestServerLoads(String jobId, int hours) {
		List<String> taskIds = new ArrayList<>();
		
		ServerLoadRequest request = null;

		// At least one request is always made, since the page count is known only from a response;
		// with 3 total pages, pages 0, 1 and 2 are read and three tokens are returned.
		int page = 0;
		do {
			request = mClient.get(ReadRequest.forServerLoad(jobId, page, hours));
			taskIds.add(request.getToken());
			page++;
		} while (page < request.getTotalPages());

		return taskIds;
	}

	public void stop(String jobId) {
		mClient.create(CreateRequest.toStopJob(jobId));
	}

	public Desktop desktop(Desktop desktop) {
		return mClient.create(CreateRequest.forDesktop(desktop));
	}

	/**
	 * Takes only regular files directly in the working directory and skips subdirectories. It also
	 * leaves out the job's input file, matched by canonical path, and names starting with a dot.
	 */
	protected List<File> findFiles() throws IOException {
		File cwd = mSettings.getWorkingDir();
		List<File> files = new ArrayList<>();

		for (File file : cwd.listFiles()) {
			if (file.isFile() && !file.getCanonicalFile().equals(mInputFile.getCanonicalFile()) && !StringUtils.startsWith(file.getName(), ".")) {
				files.add(file);
			}
		}

		return files;
	}

	abstract protected JobPostModel parseJobToJson();

	/**
	 * Falls back to the path as given when the security manager forbids resolving it.
	 */
	private void logOutputLocation(String jobId, String outputDir) {
		String outputDirFullPath = outputDir;
		try {
			outputDirFullPath = new File(outputDir).getAbsolutePath();
		} catch (SecurityException e) {
			LOG.warn("Unable to determine absolute path for: " + outputDir, e);
		}

		CONSOLE_LOG.info("Job {}: Downloading files to {}", jobId, outputDirFullPath);
	}
}
