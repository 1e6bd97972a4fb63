/*
 * Indexes a list of projects by name for lookup.
 */
package com.lorbezo.platform.client.api.model;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Projects {

  private final Map<String, Project> mProjects;

  public Projects(List<Project> aProjects) {
    Preconditions.checkNotNull(aProjects);

    // A later project with a duplicate name replaces the earlier one; a null element throws
    // NullPointerException on getName.
    mProjects = new HashMap<>();
    for (Project p : aProjects) {
      mProjects.put(p.getName(), p);
    }
  }

  /**
   * Returns null for an unknown name.
   */
  public Project getByName(String aName) {
    return mProjects.get(aName);
  }

}
