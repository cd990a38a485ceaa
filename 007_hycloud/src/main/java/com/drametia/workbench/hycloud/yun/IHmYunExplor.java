/*
 * Contract through which the toolbar, tree and actions reach the explorer: its file table, folder
 * tree, breadcrumb viewer and sash container, plus calls to refresh a file model and change the
 * table's input.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.breadcrumb.HmYunFileBreadcrumbViewer;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.SashForm;

public interface IHmYunExplor
{
  void refresh(HyCloudFileModel fileModel);
  String getFilterName();
  HmYunFileBreadcrumbViewer getExplorerViewr();
  TreeViewer getTrvFolder();
  TableViewer getTblViewFile();
  SashForm getSsfContainer();
  void setTableViewInput(Object objFile);
}
