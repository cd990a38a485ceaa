/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

/** File and machine helpers. */
public interface IMoleSupportService {

	/** moves the file or folder to the desktop's trash */
	void fileDelete2Recycle(String path);

	/** creation time "yyyy-MM-dd HH:mm:ss", or "" when unknown */
	String fileGetCreateTime(String path);

	/** associates the extension with the program */
	void registExtension(String exe, String ext, String description, String appName);

	String pcGetCpuSerialNo();

	String pcGetDiskSerialNo();

	String pcGetMacAddress();
}
