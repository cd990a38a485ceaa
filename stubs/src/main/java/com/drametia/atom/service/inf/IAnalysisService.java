/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

public interface IAnalysisService {

	/** the project file a given path stands for */
	String getFilePath(String path);
}
