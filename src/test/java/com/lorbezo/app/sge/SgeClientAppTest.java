/*
 * parse writes a script to job.sh in a temp directory and builds a job model through
 * SgeClientApp.parseJobToJson. It passes null for everything except the file and default settings,
 * so parsing needs nothing else. The tests check the fields the directives set, the defaults used
 * when they are absent, and which scripts are rejected.
 */
package com.lorbezo.app.sge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorbezo.app.ClientAppSettings;
import com.lorbezo.platform.api.model.EnvironmentVariable;
import com.lorbezo.platform.client.api.model.JobPostModel;
import com.lorbezo.platform.client.api.model.UnsavedJobAnalysis;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The job script format: #RESCALE_* directives set the job, the other lines are its command.
 */
class SgeClientAppTest {
    @TempDir
    Path mDir;

    private JobPostModel parse(String script) throws IOException {
        File file = mDir.resolve("job.sh").toFile();
        Files.writeString(file.toPath(), script, StandardCharsets.UTF_8);
        return new SgeClientApp(null, file, new ClientAppSettings(null), null, null).parseJobToJson();
    }

    @Test
    void directivesSetTheJobAndTheRestIsTheCommand() throws IOException {
        // The shebang line is dropped, while another comment such as the #$ line stays part of the
        // command.
        JobPostModel job = parse("#!/bin/bash\n"
                + "#RESCALE_NAME=\"My job\"\n"
                + "#RESCALE_ANALYSIS=custom\n"
                + "#RESCALE_CORE_TYPE=emerald\n"
                + "#RESCALE_CORES=4\n"
                + "#RESCALE_ENV_FOO=bar\n"
                + "#$ -N ignored-by-us\n"
                + "echo hello\n"
                + "./run.sh > out.log\n");

        // The quotes around the name value are stripped.
        assertEquals("My job", job.getName());
        UnsavedJobAnalysis analysis = job.getJobAnalysisSet().get(0);
        // An analysis of custom is sent as user_included.
        assertEquals("user_included", analysis.getAnalysisCode());
        assertEquals("emerald", analysis.getHardware().getCoreType());
        assertEquals(4, analysis.getHardware().getCoresPerSlot());
        // Command lines are joined with newlines, with no trailing newline.
        assertEquals("#$ -N ignored-by-us\necho hello\n./run.sh > out.log", analysis.getCommand());
        // ENV_FOO becomes the variable FOO with the value bar.
        assertTrue(analysis.getUserDefinedEnvVars().toList().contains(new EnvironmentVariable("FOO", "bar")));
    }

    @Test
    void defaultsAndErrors() throws IOException {
        JobPostModel job = parse("#RESCALE_ANALYSIS=openfoam\nblockMesh\n");
        // Without a name directive the job takes the script's file name, and core type and cores
        // default to hpc-3 and 1.
        assertEquals("job.sh", job.getName());
        assertEquals("hpc-3", job.getJobAnalysisSet().get(0).getHardware().getCoreType());
        assertEquals(1, job.getJobAnalysisSet().get(0).getHardware().getCoresPerSlot());

        // A script without an analysis directive, or with a non-numeric core count, is rejected
        // with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> parse("#!/bin/sh\necho no analysis\n"));
        assertThrows(IllegalArgumentException.class, () -> parse("#RESCALE_ANALYSIS=openfoam\n#RESCALE_CORES=four\n"));
    }
}
