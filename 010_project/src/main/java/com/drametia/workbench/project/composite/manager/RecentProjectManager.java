/*
 * Turns the inherited recent-project list into file wrappers for display. getRecentFiles calls
 * init first so that recentProjects is loaded. It returns null, not an empty list, when nothing is
 * recorded. Entries for which genFileWrapper gives null are skipped, so the result can be shorter
 * than the list.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.extend.model.RecentProjectModel;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.util.WindowsExplorerUtil;
import com.drametia.workbench.utils.RecentProjectManagerBase;

import java.util.ArrayList;
import java.util.List;

/*** <pre>
 * 
 * 管理 最近 工程内容
 * </pre>***/
public class RecentProjectManager extends RecentProjectManagerBase{


  public static List<FileWrapper> getRecentFiles() {
    init();
    if (CollectionUtil.isEmpty(recentProjects)) {
      return null;
    }
    List<FileWrapper> result = new ArrayList<FileWrapper>();
    for (RecentProjectModel model : recentProjects) {
      FileWrapper wrapper = WindowsExplorerUtil.genFileWrapper(model);
      if (wrapper != null) {
        result.add(wrapper);
      }
    }
    return result;
  }
 
}
