package com.lorbezo.app.ansys;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * RSM live files: a cluster path is made relative to whatever tail of the staging directory it starts with.
 */
class StagingPathTest {

    @Test
    void relativizesFromAnyTailOfTheStagingDirectory() {
        StagingPath staging = new StagingPath("/tmp/rsm/stage1");

        // Any trailing run of segments of "/tmp/rsm/stage1" is stripped, for example "rsm/stage1"
        // and "stage1". A path starting with none of them comes back unchanged.
        assertEquals(Paths.get("out/a.log"), staging.relativize(Paths.get("rsm/stage1/out/a.log")));
        assertEquals(Paths.get("a.log"), staging.relativize(Paths.get("stage1/a.log")));
        assertEquals(Paths.get("other/a.log"), staging.relativize(Paths.get("other/a.log")));
    }
}
