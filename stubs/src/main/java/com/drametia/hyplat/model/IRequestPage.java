/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.model;

/** A page request: page size and 1-based page number. */
public interface IRequestPage {

	int getPageSize();

	int getCurrentPage();
}
