/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.model;

import com.drametia.hyplat.model.impl.ResponsePage;

/** One page of data (a List) with its paging information. */
public interface IResponseDataNPage {

	Object getData();

	ResponsePage getResponsePage();
}
