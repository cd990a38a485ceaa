/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.transfer.project.model;

/** A project entry of the main application's project list. */
public class ProjectDataModel {

	private String path;

	public String getPath() {
		return path;
	}
}
