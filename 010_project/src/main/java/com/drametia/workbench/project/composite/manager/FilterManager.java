/*
 * Keeps a list of project types used as a filter, with add, remove and membership checks. Adding a
 * type already present does nothing, and a null list is rebuilt on add. The getter returns the
 * live list itself, so changes made through it skip these checks.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.model.ProjectType;

import java.util.ArrayList;
import java.util.List;

/** *过滤管理器 */
public class FilterManager {

  private List<ProjectType> filterProjectTypes = new ArrayList<ProjectType>();

  public FilterManager() {}

  public List<ProjectType> getFilterProjectTypes() {
    return filterProjectTypes;
  }

  public void removeProjectType(ProjectType projectType) {
    if (CollectionUtil.isEmpty(filterProjectTypes)) {
      return;
    }
    if (!filterProjectTypes.contains(projectType)) {
      return;
    }

    filterProjectTypes.remove(projectType);

  }

  public void addProjectType(ProjectType projectType) {
    if (filterProjectTypes == null) {
      filterProjectTypes = new ArrayList<ProjectType>();
    }
    if (filterProjectTypes.contains(projectType)) {
      return;
    }
    filterProjectTypes.add(projectType);
  }

  public boolean containsType(ProjectType projectType) {

    if (CollectionUtil.isEmpty(filterProjectTypes)) {
      return false;
    }
    return filterProjectTypes.contains(projectType);
  }


  


}
