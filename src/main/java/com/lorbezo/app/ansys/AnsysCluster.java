/*
 * Turns the job type, version, core settings, staging directory and command given to its Builder
 * into the three parts a job needs: an Analysis taken from a fixed table, single-slot
 * HardwareSettings, and one newline-joined shell script. All of the work happens once, in the
 * constructor. The getters only return the stored results, and an unknown job type and version
 * pair fails at build time.
 */
package com.lorbezo.app.ansys;

import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.api.model.HardwareSettings;
import com.lorbezo.platform.client.api.model.Analysis;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AnsysCluster {
  /**
   * Collects raw values without checking them; the constructor applies every check and default
   * when build is called. A field left unset stays null, except the core count, which starts at 1.
   */
  public static class Builder {
    private String mJobType;
    private String mVersion;
    private String mCoreType;
    private int mCoreCount = 1;
    private String mStagingDir;
    private String mCommand;

    public Builder withJobType(String jobType) {
      mJobType = jobType;
      return this;
    }

    public Builder withVersion(String version) {
      mVersion = version;
      return this;
    }

    public Builder withCoreType(String coreType) {
      mCoreType = coreType;
      return this;
    }

    public Builder withCoreCount(int coreCount) {
      mCoreCount = coreCount;
      return this;
    }

    public Builder withStagingDir(String stagingDir) {
      mStagingDir = stagingDir;
      return this;
    }

    public Builder withCommand(String command) {
      mCommand = command;
      return this;
    }

    public AnsysCluster build() {
      return new AnsysCluster(this);
    }
  }

  private static final String DEFAULT_CORETYPE = "hpc-3";

  /**
   * Each key is the job type and version joined by a pipe, the same form createAnalysis builds.
   * Several job types share a code: Mechanical_ANSYS|172 and Workbench_ANSYS|172 both resolve to
   * ansys_mechanical 17.2.
   */
  private static final Map<String, Analysis> ANALYSIS_LOOKUP = new ImmutableMap.Builder<String, Analysis>()
    .put("Workbench_FLUENT|180", new Analysis().withCode("ansys_fluent").withVersion("18.0"))
    .put("Workbench_FLUENT|172", new Analysis().withCode("ansys_fluent").withVersion("17.2-pcmpi"))
    .put("Workbench_FLUENT|171", new Analysis().withCode("ansys_fluent").withVersion("17.1.0-pcmpi"))
    .put("Mechanical_ANSYS|180", new Analysis().withCode("ansys_mechanical").withVersion("18.0"))
    .put("Mechanical_ANSYS|172", new Analysis().withCode("ansys_mechanical").withVersion("17.2"))
    .put("Mechanical_ANSYS|171", new Analysis().withCode("ansys_mechanical").withVersion("17.1"))
    .put("Workbench_CFX|180", new Analysis().withCode("ansys_cfx").withVersion("18.0"))
    .put("Workbench_CFX|172", new Analysis().withCode("ansys_cfx").withVersion("17.2"))
    .put("Workbench_CFX|171", new Analysis().withCode("ansys_cfx").withVersion("17.1"))
    .put("Workbench_ANSYS|180", new Analysis().withCode("ansys_mechanical").withVersion("18.0"))
    .put("Workbench_ANSYS|172", new Analysis().withCode("ansys_mechanical").withVersion("17.2"))
    .put("Workbench_ANSYS|171", new Analysis().withCode("ansys_mechanical").withVersion("17.1"))
    .put("SERVERTEST|180", new Analysis().withCode("ansys_fluent").withVersion("18.0"))
    .put("SERVERTEST|172", new Analysis().withCode("ansys_fluent").withVersion("17.2-pcmpi"))
    .put("SERVERTEST|171", new Analysis().withCode("ansys_fluent").withVersion("17.1.0-pcmpi"))
    .build();

  /**
   * In control.txt, replaces the literal text $HOME/work with the home path the shell expands,
   * because the backslash keeps the first $HOME unexpanded inside the double quotes.
   */
  private static final String SET_REAL_HOME_DIR_IN_CONTROL_FILE = "sed -i \"s|\\$HOME/work|$HOME/work|\" control.txt";
  private static final String IMPERSONATE_PBS_JOB = "export PBS_NODEFILE=$HOME/hosts";
  /**
   * read fails when the last line of the hosts file has no trailing newline, so the echo after ||
   * appends one only in that case.
   */
  private static final String ADD_NEWLINE_TO_HOSTFILE = "tail -n1 $HOME/hosts | read -r _ || echo >> $HOME/hosts";

  private final Analysis mAnalysis;
  private final HardwareSettings mHardwareSettings;
  private final String mCommand;

  protected AnsysCluster(Builder builder) {
    mAnalysis = createAnalysis(builder.mJobType, builder.mVersion);
    mHardwareSettings = createHardwareSettings(
      StringUtils.isEmpty(builder.mCoreType) ? DEFAULT_CORETYPE : builder.mCoreType,
      builder.mCoreCount);
    mCommand = createCommand(builder.mCommand, builder.mStagingDir);
  }

  public Analysis getAnalysis() {
    return mAnalysis;
  }

  public HardwareSettings getHardwareSettings() {
    return mHardwareSettings;
  }

  public String getCommand() {
    return mCommand;
  }

  private Analysis createAnalysis(String jobType, String version) {
    // A null job type or version is formatted as the text null, as in "null|172", which is not in
    // the table and so throws below.
    final String analysisKey = String.format("%s|%s", jobType, version);
    final Analysis analysis = ANALYSIS_LOOKUP.get(analysisKey);
    if (analysis == null) {
      // Throw exception that analysis key is not found
      throw new IllegalArgumentException("Unknown analysis: " + analysisKey);
    }

    // Returns a fresh Analysis copied from the table entry, so the caller never holds the shared
    // instance kept in the static map.
    return new Analysis()
      .withCode(analysis.getCode())
      .withVersion(analysis.getVersion());
  }

  private HardwareSettings createHardwareSettings(String coreType, int coreCount) {
    // The job always asks for exactly one slot, so coreCount is the total number of cores.
    return new HardwareSettings()
      .withCoreType(coreType)
      .withCoresPerSlot(coreCount)
      .withMaxSlots(1)
      .withMinSlots(1);
  }

  private String createCommand(String command, String stagingDir) {
    // Quoting the staging directory lets a path with spaces pass through each command below as one
    // argument.
    stagingDir = String.format("\"%s\"", stagingDir);
    // The script moves the working files into the staging directory and runs the command from
    // there. It then moves everything back and removes the directory, and pushd and popd return
    // the shell to its starting directory before the move back.
    List<String> commands = Arrays.asList(
      SET_REAL_HOME_DIR_IN_CONTROL_FILE,
      IMPERSONATE_PBS_JOB,
      ADD_NEWLINE_TO_HOSTFILE,
      String.format("mkdir -p %s", stagingDir),
      String.format("mv * %s", stagingDir),
      "pushd .",
      String.format("cd %s", stagingDir),
      command,
      "popd",
      String.format("mv %s/* .", stagingDir),
      String.format("rm -rf %s", stagingDir)
    );

    return StringUtils.join(commands, "\n");
  }
}
