package com.exam.hnxny.enterprise.httpservice;

public interface HttpResponseHandlerInterface {
	/**
	 * request success call back method
	 *
	 * @param method
	 *            HttpRequest method
	 * @param responseBody
	 *            Response body
	 */
	void onSuccess(int method, Object responseBody);

	/**
	 * request fail call back method
	 *
	 * @param method
	 *            HttpRequest method
	 * @param errorMsg
	 *            Error message
	 * @param errorParams
	 *            Error params
	 */
	void onFailure(int method, String errorMsg, Object errorParams);

	/**
	 * progress call back method
	 *
	 * @param cur
	 *            current
	 * @param all
	 *            all
	 */
	void onProgress(int cur, int all);
}
