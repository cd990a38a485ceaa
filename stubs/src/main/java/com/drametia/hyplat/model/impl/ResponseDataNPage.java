/* Replacement for com.drametia.hyplat (outside library, not served): only the members this project calls. */
package com.drametia.hyplat.model.impl;

import com.drametia.hyplat.model.IResponseDataNPage;

public class ResponseDataNPage implements IResponseDataNPage {
	private Object data;
	private ResponsePage responsePage;

	@Override
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public ResponsePage getResponsePage() {
		return responsePage;
	}

	public void setResponsePage(ResponsePage responsePage) {
		this.responsePage = responsePage;
	}
}
