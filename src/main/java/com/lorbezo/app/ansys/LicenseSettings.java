/*
 * Picks out the environment entries whose names start with RSM_CLIENT_ENV_, keeps only those whose
 * value lacks the .lorbezo.com suffix, and stores each under its name with the prefix cut off.
 */
package com.lorbezo.app.ansys;

import com.lorbezo.platform.api.model.EnvironmentVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class determines the license server to be used and constructs necessary environment variables
 */
public class LicenseSettings {
  private static final String ENV_PREFIX = "RSM_CLIENT_ENV_";
  private static final String RESCALE_LICENSE_DOMAIN_SUFFIX = ".lorbezo.com";

  private final List<EnvironmentVariable> mVariables = new ArrayList<>();

  public LicenseSettings(Map<String, String> environment) {
    for (Map.Entry<String, String> entry : environment.entrySet()) {

      final String name = entry.getKey();
      if (name.startsWith(ENV_PREFIX) && !usesRescaleLicenseServer(entry.getValue())) {
        // For example, RSM_CLIENT_ENV_FOO=bar is stored as FOO=bar.
        mVariables.add(new EnvironmentVariable(name.substring(ENV_PREFIX.length()), entry.getValue()));
      }
    }
  }

  public List<EnvironmentVariable> environmentVariables() {
    return Collections.unmodifiableList(mVariables);
  }

  /**
   * True only when no variable was kept, so any kept license variable turns the platform license
   * off.
   */
  public boolean useRescaleLicense() {
    return mVariables.isEmpty();
  }

  private boolean usesRescaleLicenseServer(String value) {
    return value.contains(RESCALE_LICENSE_DOMAIN_SUFFIX);
  }
}
