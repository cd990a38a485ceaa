/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

public interface ISoftwareUpdateIconService {

	void refreshUpdateIcon();
}
