/*
 * Gives every HttpResponseHandlerInterface callback an empty body, so a subclass overrides only
 * the callbacks it needs.
 */
package com.exam.hnxny.enterprise.httpservice;

public abstract class HttpResponseHandler implements
		HttpResponseHandlerInterface {

	@Override
	public void onSuccess(int method, Object responseBody) {

	}

	@Override
	public void onFailure(int method, String errorMsg, Object errorParams) {

	}

	@Override
	public void onProgress(int cur, int all) {

	}
}
