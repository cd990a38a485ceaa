/*
 * Lists the two folder rights, each pairing its short code (edit or download) with the Chinese
 * label shown for it.
 */
package com.drametia.workbench.enterprisespace.util;

/**
 * Rights of the user on a project folder; getUserFolderAuthority answers the codes granted.
 */
public enum AuthorityType {

	EDIT_FOLDER("edit", "编辑权限"),
	DOWNLOAD_FOLDER("download", "下载权限");

	private final String code;
	private final String desc;

	private AuthorityType(String code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
