/*
 * Static helpers for the client app: building a storage client over S3 and Azure backends, picking
 * a job's status from a status list, zipping a working directory, and syncing completed jobs'
 * outputs into local directories. Syncing writes a small state file in each output directory, so
 * jobs already marked complete are skipped on later syncs.
 */
package com.lorbezo.app;

import com.lorbezo.platform.client.api.model.Job;
import com.lorbezo.platform.client.api.model.JobStatus;
import com.lorbezo.platform.client.requests.ReadRequest;
import com.lorbezo.platform.transfer.FileTransferManager;
import com.lorbezo.platform.transfer.ProxyCredentials;
import com.lorbezo.platform.transfer.StorageClient;
import com.lorbezo.platform.transfer.backend.StorageBackend;
import com.lorbezo.platform.transfer.backend.azure.AzureBackendFactory;
import com.lorbezo.platform.transfer.backend.azure.AzureTransferSettings;
import com.lorbezo.platform.transfer.backend.s3.S3BackendFactory;
import com.lorbezo.platform.transfer.backend.s3.S3TransferSettings;
import com.lorbezo.platform.transfer.creds.CredentialsRegistry;
import com.lorbezo.platform.transfer.models.BackendType;
import com.lorbezo.platform.transfer.settings.CompositeTransferSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientAppUtil {
	private static final Logger CONSOLE_LOG = LoggerFactory.getLogger("consoleLogger");

	private static final String INCOMPLETE_STRING = "inclomplete";
	private static final String COMPLETE_STRING = "complete";
	/**
	 * Per-directory sync state file, holding a state word, a comma and a millisecond timestamp.
	 */
	private static final String SYNC_STATE_FILE = ".rescale";

	private ClientAppUtil() {}

	/**
	 * Each backend factory serves as both transfer listener and backend factory for its type.
	 * Upload and transfer thread counts are ten and file downloads use two. The single backend
	 * client built from the composite settings is shared by the transfer manager and the returned
	 * StorageClient.
	 */
	public static StorageClient listeningClient(
			CredentialsRegistry credentialsRegistry,
			ProxyCredentials proxyCreds,
			ClientAppSettings settings) {
		S3BackendFactory s3BackendFactory =
				new S3BackendFactory(proxyCreds, credentialsRegistry.createAwsCredentials());

		AzureBackendFactory azureBackendFactory = new AzureBackendFactory.Builder(proxyCreds,
				credentialsRegistry.createAzureCredentials()).build();

		CompositeTransferSettings transferManagerSettings = new CompositeTransferSettings()
				.withProxyCredentials(proxyCreds)
				.withFileUploadThreads(10)
				.withFileDownloadThreads(2)
				.withTransferThreads(10)
				.withBackendSettings(BackendType.S3, new S3TransferSettings()
						.withTransferListener(s3BackendFactory)
						.withStorageBackendFactory(s3BackendFactory))
				.withBackendSettings(BackendType.AZURE, new AzureTransferSettings()
						.withTransferListener(azureBackendFactory)
						.withStorageBackendFactory(azureBackendFactory));

		StorageBackend storageBackend = transferManagerSettings.createBackendClient();
		FileTransferManager tm = new FileTransferManager(transferManagerSettings, storageBackend);
		return new StorageClient(tm, storageBackend);
	}

	public static JobStatus.Code getLatestStatusCodeFromStatuses(Iterable<JobStatus> statuses) {
		JobStatus status = getFullJobStatus(statuses);
		if (status == null) {
			return JobStatus.Code.UNKNOWN;
		}
		return status.getStatus();
	}

	/**
	 * Takes the first status the iterable yields, relying on its order to put the latest first; an
	 * empty iterable gives null.
	 */
	public static JobStatus getFullJobStatus(Iterable<JobStatus> statuses) {
		Iterator<JobStatus> iterator = statuses.iterator();
		if (!iterator.hasNext()) {
			return null;
		}

		return iterator.next();
	}

	/**
	 * Writes every entry of rootDir into a new zip at tempZip, truncating any existing file, and
	 * skips entries whose canonical file is in exclude. When rootDir is not a directory, only a
	 * warning is logged. The stream is closed even if writing fails.
	 */
	public static void zipInputDir(File rootDir, List<File> exclude, File tempZip) throws IOException {
		// Null when rootDir is not a directory, but it is used only inside the directory branch.
		File[] files = rootDir.listFiles();
		if (rootDir.isDirectory()) {
			File archiveFile = tempZip;
			CONSOLE_LOG.info("Creating temporary encrypted zip at {}", archiveFile.getAbsolutePath());

			ZipArchiveOutputStream zip = null;
			try {
				zip = new ZipArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(archiveFile)));
				for (File file : files) {
					put(file, zip, exclude);
				}
			} finally {
				IOUtils.closeQuietly(zip);
				CONSOLE_LOG.info("Finished writing encrypted file");
			}
		} else {
			CONSOLE_LOG.warn("None of the specified files exist ({}). Doing nothing.", rootDir);
		}
	}


	/**
	 * Walks the tree depth-first with an explicit stack and names entries relative to root's
	 * parent, so each name starts with root's own name. For example, root ./data holding sub/a.txt
	 * gives data/, data/sub/ and data/sub/a.txt. An excluded directory is skipped together with
	 * everything below it.
	 */
	private static void put(File root, ZipArchiveOutputStream zip, List<File> exclusions)
			throws IOException {
		Stack<File> files = new Stack<File>();
		files.push(root);
		Path base = root.toPath().getParent();

		while (!files.isEmpty()) {
			File f = files.pop();
			if (exclusions.contains(f.getCanonicalFile())) {
				continue;
			}

			// With no parent, the file's own path is used for the name.
			String path = getZipEntryName(base == null ? f : base.relativize(f.toPath()).toFile());
			if (f.isDirectory()) {
				// Only directory items with a valid path need to be in the
				// zip as all other entries should be files. However, we do
				// need to push any child item onto the stack
				if (StringUtils.isNotBlank(path)) {
					zip.putArchiveEntry(zip.createArchiveEntry(f, path + "/"));
					zip.closeArchiveEntry();
				}

				for (File child : f.listFiles()) {
					files.push(child);
				}
			} else if (f.isFile()) {
				zip.putArchiveEntry(zip.createArchiveEntry(f, path));
				FileUtils.copyFile(f, zip);
				zip.closeArchiveEntry();
			}
		}
	}

	/**
	 * Rebuilds the name with forward slashes as zip entries use, so data\sub\a.txt becomes
	 * data/sub/a.txt; a top-level file gives just its name.
	 */
	private static String getZipEntryName(File file) {
		String path = FilenameUtils.normalize(FilenameUtils.getPathNoEndSeparator(file.getPath()), true);
		String name = FilenameUtils.getName(file.getPath());

		if (StringUtils.isBlank(path)) {
			return name;
		} else if (StringUtils.isBlank(name)) {
			return path;
		}

		return StringUtils.join(new String[] {path, name}, '/');
	}

	/**
	 * Syncs jobs in the order the listing returns them, each into its own rescale_job_<id>
	 * directory under outputDir. It stops right after the job whose id equals firstJobId; if that
	 * id never appears, every listed job is synced.
	 */
	public static void syncAllJobOutputNewerThanJob(ClientApp app, String firstJobId,
			WildcardFileFilter filter, File outputDir) throws InterruptedException, IOException {
		for (Job job : app.getClient().get(ReadRequest.forAllJobs())) {
			File jobOutputDir = createJobOutputDir(outputDir, job.getId());
			ClientAppUtil.syncJobOutputFiles(app, job.getId(), filter, jobOutputDir);
			if (StringUtils.equals(job.getId(), firstJobId)) {
				return;
			}
		}
	}

	public static void syncJobOutput(ClientApp app, String jobId, WildcardFileFilter filter, File outputDir) throws InterruptedException,
			IOException {
		// A null outputDir becomes a relative rescale_job_<id> directory in the current directory.
		if (outputDir == null) {
			outputDir = createJobOutputDir(outputDir, jobId);
		}

		ClientAppUtil.syncJobOutputFiles(app, jobId, filter, outputDir);
	}

	/**
	 * Downloads a completed job's outputs unless its state file already reads complete. The
	 * finally block rewrites the file with complete after a successful download, and with the
	 * incomplete word otherwise, so a failed sync is retried next time. A job that has not
	 * completed returns before the try and leaves the file untouched.
	 */
	private static void syncJobOutputFiles(ClientApp app, String job, WildcardFileFilter filter, File outputDir)
			throws InterruptedException, IOException {
		CONSOLE_LOG.info("Syncing output files for job {}", job);

		File stateFile = new File(outputDir, SYNC_STATE_FILE);
		String state = INCOMPLETE_STRING;
		if (app.status(job) != JobStatus.Code.COMPLETED) {
			CONSOLE_LOG.info("Job {} has not completed", job);
			return;
		}

		try {
			if (stateFile.exists()) {
				// Drops the comma and timestamp, so "complete, 123" reads as "complete".
				state = FileUtils.readFileToString(stateFile).replaceAll(",.*", "");
				if (StringUtils.equals(state, COMPLETE_STRING)) {
					CONSOLE_LOG.info("Job {} is already synced", job);
					return;
				}
			}

			// Overwrite is off, so files kept from a partial earlier sync stay and only missing
			// ones are fetched.
			app.downloadFilesForJob(job, outputDir.getAbsolutePath(), false, filter);
			state = COMPLETE_STRING;
		} finally {
			FileUtils.writeStringToFile(stateFile, String.format("%s, %d", state, System.currentTimeMillis()));
		}
	}

	private static File createJobOutputDir(File parent, String job) {
		return new File(parent, String.format("rescale_job_%s", job));
	}
}
