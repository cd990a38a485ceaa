/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.setting.MateDest;

/** Copies the data of an Access file into an H2 database (implemented by the jdbcimpl part's CLFileTransfer). */
public interface IFileTransfer {

	/** Returns null on success, else an error text. */
	String transFile(String accessFileName, Object specCode, MateDest mateDest);
}
