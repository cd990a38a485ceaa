/*
 * Contract for a work area: report its path, refresh it, and open a project by path.
 */
package com.drametia.workbench.enterprisespace.action;

public interface IWorkTZIntf {

	public String getWorkAreaPath();

	public void refresh();

	public void openProject(String projectPath);

}
