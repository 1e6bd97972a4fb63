/*
 * Each test starts the built jar in a child process through lorbezo. That helper appends the API
 * URL and token options, sends stdout and stderr to files and returns the exit code with both
 * texts. Results are checked against the printed output, against the platform's HTTP API read
 * through api, and against the files the commands leave on disk. waitForCompletion polls until a
 * job is done before a test fetches its outputs.
 */
package com.lorbezo.app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each command run from the built jar as a user runs it, against the stand-ins of stubs/start.
 */
class MainIT {
    /**
     * The API base URL can be overridden with LORBEZO_API_URL and falls back to a local address.
     */
    private static final String API = System.getenv().getOrDefault("LORBEZO_API_URL", "http://127.0.0.1:8787");
    /**
     * These tokens go to every command and API call, and each test picks one of the two users.
     */
    private static final String S3_USER = "s3-user-token";
    private static final String AZURE_USER = "azure-user-token";
    private static final ObjectMapper JSON = new ObjectMapper();

    @TempDir
    Path mDir;

    private static final class Result {
        final int mExit;
        final String mOut;
        final String mErr;

        Result(int exit, String out, String err) {
            mExit = exit;
            mOut = out;
            mErr = err;
        }

        /**
         * Asserts a zero exit code, using stderr as the failure message, and returns this for
         * chaining.
         */
        Result ok() {
            assertEquals(0, mExit, mErr);
            return this;
        }
    }

    private Result lorbezo(Path cwd, Map<String, String> env, String token, String... args) throws Exception {
        // The jar's path comes from the lorbezo.jar system property, which must be set when the
        // tests run.
        List<String> command = new ArrayList<>(Arrays.asList("java", "-jar", System.getProperty("lorbezo.jar")));
        command.addAll(Arrays.asList(args));
        // The server and token options go after the command's own arguments.
        command.addAll(Arrays.asList("-X", API, "-p", token));
        // Every call reuses these two files, and their text is copied into the Result as soon as
        // the process ends.
        Path out = mDir.resolve("stdout.txt");
        Path err = mDir.resolve("stderr.txt");
        ProcessBuilder builder = new ProcessBuilder(command).directory(cwd.toFile())
                .redirectOutput(out.toFile()).redirectError(err.toFile());
        // Points the CLI's log file into the temp directory. The env map is applied afterwards, so
        // a test could override this entry.
        builder.environment().put("LORBEZO_LOG_FILE", mDir.resolve("lorbezo.log").toString());
        builder.environment().putAll(env);
        int exit = builder.start().waitFor();
        return new Result(exit, Files.readString(out), Files.readString(err));
    }

    private Result lorbezo(Path cwd, String token, String... args) throws Exception {
        return lorbezo(cwd, Map.of(), token, args);
    }

    private static JsonNode api(String token, String path) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(API + path))
                .header("Authorization", "Token " + token).build(), HttpResponse.BodyHandlers.ofString());
        // Any status other than 200 fails the test, with the response body as the message.
        assertEquals(200, response.statusCode(), response.body());
        return JSON.readTree(response.body());
    }

    private static void waitForCompletion(String token, String jobId) throws Exception {
        // Polls up to 120 times with 500 ms pauses, about a minute, and checks whether the text of
        // the first status entry is Completed.
        for (int i = 0; i < 120; i++) {
            if ("Completed".equals(api(token, "/api/v2/jobs/" + jobId + "/statuses/").at("/results/0/status").asText())) {
                return;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("job " + jobId + " did not complete");
    }

    private Path dir(String name) throws IOException {
        return Files.createDirectories(mDir.resolve(name));
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size means the same size always yields the same bytes, so reruns see
        // the same data.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static List<Path> find(Path root, String glob) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            // Matches the glob against the file name alone, at any depth under root.
            return files.filter(p -> root.getFileSystem().getPathMatcher("glob:" + glob).matches(p.getFileName()))
                    .collect(Collectors.toList());
        }
    }

    private static byte[] zipEntry(Path zip, String name) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            // Returns null when the entry is missing, which lets tests assert that a file was left
            // out.
            return zipFile.getEntry(name) == null ? null : zipFile.getInputStream(zipFile.getEntry(name)).readAllBytes();
        }
    }

    @Test
    void listInfoPrintsTheCoreTypes() throws Exception {
        // The match includes the spaces around the colon, so it depends on the exact print format
        // of the JSON.
        Result result = lorbezo(mDir, S3_USER, "list-info", "-c").ok();
        assertTrue(result.mOut.contains("\"code\" : \"hpc-3\""), result.mOut);
    }

    @Test
    void desktopStartsADesktop() throws Exception {
        Result result = lorbezo(mDir, S3_USER, "desktop", "-n", "my-desktop", "-t", "windows-gpu-medium").ok();
        // (?s) lets \s* absorb a trailing newline, and the desktop id can be any token without
        // spaces.
        assertTrue(result.mOut.matches("(?s)Desktop \\S+ started\\s*"), result.mOut);
    }

    @Test
    void uploadRegistersEachFile() throws Exception {
        Files.writeString(mDir.resolve("a.txt"), "first");
        Files.write(mDir.resolve("b.bin"), randomBytes(3000));
        // With -e the output is parsed as JSON. The second file's decryptedSize must equal the
        // 3000 bytes that were written.
        JsonNode result = JSON.readTree(lorbezo(mDir, S3_USER, "upload", "-f", "a.txt", "b.bin", "-e").ok().mOut);
        assertTrue(result.get("success").asBoolean());
        assertEquals(Arrays.asList("a.txt", "b.bin"), Arrays.asList(result.at("/files/0/name").asText(),
                result.at("/files/1/name").asText()));
        assertEquals(3000, result.at("/files/1/decryptedSize").asInt());
    }

    @Test
    void submittedJobRunsAndSyncDownloadsItsResults() throws Exception {
        Path work = dir("work");
        byte[] data = randomBytes(200_000);
        Files.write(work.resolve("data.bin"), data);
        // The header directives set the name, analysis, cores and an ENV_MODE variable, and only
        // the md5sum line forms the command.
        Files.writeString(work.resolve("job.sh"), "#!/bin/bash\n#RESCALE_NAME=Sync test\n#RESCALE_ANALYSIS=user_included\n"
                + "#RESCALE_CORES=2\n#RESCALE_ENV_MODE=fast\nmd5sum data.bin > sum.txt\n");

        // The job id is read from the JSON printed with -e.
        Result submit = lorbezo(work, AZURE_USER, "submit", "-i", "job.sh", "-e").ok();
        String jobId = JSON.readTree(submit.mOut).get("id").asText();

        JsonNode job = api(AZURE_USER, "/api/v2/jobs/" + jobId + "/");
        assertEquals("Sync test", job.get("name").asText());
        JsonNode analysis = job.at("/jobanalyses/0");
        assertEquals("user_included", analysis.at("/analysis/code").asText());
        assertEquals(2, analysis.at("/hardware/coresPerSlot").asInt());
        assertTrue(analysis.get("command").asText().contains("md5sum data.bin > sum.txt"));
        assertEquals("fast", analysis.at("/envVars/MODE").asText());
        // The inputs reach the job as one input.zip, whose contents are checked after the sync
        // below.
        assertEquals("input.zip", analysis.at("/inputFiles/0/name").asText());

        // The job may be in any of three states here, because it runs independently of the test.
        assertTrue(lorbezo(work, AZURE_USER, "status", "-j", jobId).ok().mOut
                .matches("(?s)The status of job " + jobId + " is (Pending|Executing|Completed)\\s*"));
        // The extended form with -lh 1 must include the last status, the connection details and at
        // least one load measurement.
        JsonNode extended = JSON.readTree(lorbezo(work, AZURE_USER, "status", "-j", jobId, "-e", "-lh", "1").ok().mOut);
        assertTrue(extended.has("lastStatus") && extended.has("connectionDetails"));
        assertTrue(extended.get("loadMeasurements").size() > 0);

        waitForCompletion(AZURE_USER, jobId);
        // Syncs into out under work, and the zip is then found by name at any depth.
        lorbezo(work, AZURE_USER, "sync", "-j", jobId, "-o", work.resolve("out").toString()).ok();
        List<Path> zips = find(work.resolve("out"), "input.zip");
        assertEquals(1, zips.size());
        // data.bin must come back byte for byte, while the script and the zip itself must stay out
        // of the archive.
        assertArrayEquals(data, zipEntry(zips.get(0), "data.bin"));
        assertEquals(null, zipEntry(zips.get(0), "job.sh"));
        assertEquals(null, zipEntry(zips.get(0), "input.zip"));

        Path all = dir("all");
        // Without -o, sync -n writes into a folder named after the job id under the working
        // directory.
        lorbezo(all, AZURE_USER, "sync", "-n", jobId).ok();
        assertEquals(1, find(all.resolve("rescale_job_" + jobId), "input.zip").size());
    }

    @Test
    void rsmUploadsInputsSubmitsAndFetchesLiveAndOutputFiles() throws Exception {
        Path work = dir("rsm");
        Files.writeString(work.resolve("model.dat"), "model");
        Files.writeString(work.resolve("other.txt"), "not targeted");
        // The RSM variables describe the step: staging path, job name, direction, context and the
        // files to move. A HashMap is used so that later steps can overwrite entries.
        Map<String, String> env = new HashMap<>(Map.of("RSM_HPC_STAGING", "/tmp/rsm/stage1",
                "RSM_HPC_JOBNAME", "rsmjob", "RSM_HPC_FILEDIRECTION", "UPLOAD", "RSM_HPC_FILECONTEXT", "INPUTS",
                "RSM_HPC_FILELIST", "model.dat"));
        lorbezo(work, env, S3_USER, "rsm-transfer").ok();

        env.putAll(Map.of("RSM_HPC_JOBTYPE", "Mechanical_ANSYS", "RSM_HPC_VERSION", "180",
                "RSM_HPC_COMMAND", "solve model.dat", "RSM_HPC_CORES", "2"));
        // These extra variables give rsm-submit the job type, version, command and core count.
        Result submit = lorbezo(work, env, S3_USER, "rsm-submit").ok();
        // The job id is taken from between the angle brackets of the submit message.
        Matcher submitted = Pattern.compile("Job <(\\S+)> has been sucessfully submitted.").matcher(submit.mOut);
        assertTrue(submitted.find(), submit.mOut);
        String jobId = submitted.group(1);
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(work.resolve("rescalejob.properties").toFile())) {
            properties.load(reader);
        }
        // rsm-submit records the job id in rescalejob.properties in the working directory, and any
        // key may hold it.
        assertTrue(properties.containsValue(jobId));

        env.putAll(Map.of("RSM_HPC_FILEDIRECTION", "DOWNLOAD", "RSM_HPC_FILECONTEXT", "INQUIRE",
                "RSM_HPC_FILELIST", "rsmjob.log"));
        lorbezo(work, env, S3_USER, "rsm-transfer").ok();
        // An INQUIRE download of the log fetches a live file before the job is waited on, and the
        // file must echo the command.
        assertTrue(Files.readString(work.resolve("rsmjob.log")).contains("solve model.dat"));

        waitForCompletion(S3_USER, jobId);
        env.putAll(Map.of("RSM_HPC_FILECONTEXT", "OUTPUTS", "RSM_HPC_FILELIST", "*.zip"));
        lorbezo(work, env, S3_USER, "rsm-transfer").ok();
        // An OUTPUTS download with *.zip fetches the job's zips. The input zip must hold model.dat
        // but not other.txt, which was never in the upload list.
        List<Path> zips = find(work, "rsm-input-*.zip");
        assertFalse(zips.isEmpty());
        assertEquals("model", new String(zipEntry(zips.get(0), "model.dat"), StandardCharsets.UTF_8));
        assertEquals(null, zipEntry(zips.get(0), "other.txt"));
    }

    @Test
    void mistakesEndWithAnError() throws Exception {
        Result unknownToken = lorbezo(mDir, "no-such-token", "list-info", "-c");
        // A rejected token exits with 1, while a missing required option exits with 2 below.
        assertEquals(1, unknownToken.mExit);
        assertTrue(unknownToken.mErr.contains("Invalid token"), unknownToken.mErr);

        Result missingOption = lorbezo(mDir, S3_USER, "status");
        assertEquals(2, missingOption.mExit);
        assertTrue(missingOption.mErr.contains("--job-id"), missingOption.mErr);

        // The error-report count before the failing run, compared with the count after it.
        int errorReports = api(S3_USER, "/api/v2/errors/").get("count").asInt();
        Result unknownContext = lorbezo(mDir, Map.of("RSM_HPC_FILEDIRECTION", "DOWNLOAD", "RSM_HPC_FILECONTEXT", "EVERYTHING"),
                S3_USER, "rsm-transfer");
        assertEquals(1, unknownContext.mExit);
        // once signed in, a failure is reported to the platform
        assertEquals(errorReports + 1, api(S3_USER, "/api/v2/errors/").get("count").asInt());
    }
}
