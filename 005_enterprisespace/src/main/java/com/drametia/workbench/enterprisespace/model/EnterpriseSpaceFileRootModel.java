/*
 * Tree-top folder node whose local path is simply its name.
 */
package com.drametia.workbench.enterprisespace.model;

public class EnterpriseSpaceFileRootModel extends EnterpriseSpaceFileModel{

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public String getLocalPath() {
		return getName();
	}


}
