package com.exam.hnxny.enterprise.httpservice;

import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The question bank service. Each call posts a form to the service's address and hands the
 * reply's code (10000 is success) and its data (a JSONObject, a JSONArray or a plain value) to
 * the handler; a call that does not reach the service ends in onFailure.
 */
public class HttpServiceAPI {
    public static final int SUCCESS = 10000;

    private static String serviceUrl;
    private static String serviceId;

    /** The app's folder on external storage. */
    public static String getDir() {
        return "hnxny";
    }

    public static String getSecondUrl() {
        return ShareInstance.cache().getSecondAddress();
    }

    public static void setService(String url, String sid) {
        serviceUrl = url;
        serviceId = sid;
    }

    /** Looks the service up by its code and keeps its address and code id. */
    public void getServiceInformation(String code, final HttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        post(Resource.serviceUrl + "getServiceInformation", params, new HttpResponseHandler() {
            @Override
            public void onSuccess(int status, Object data) {
                if (status == SUCCESS) {
                    JSONObject service = (JSONObject) data;
                    ShareInstance.cache().setServiceAddress(service.optString("address"));
                    ShareInstance.cache().setServiceCodeID(service.optString("codeId"));
                }
                handler.onSuccess(status, data);
            }

            @Override
            public void onFailure(int status, String msg, Object data) {
                handler.onFailure(status, msg, data);
            }
        });
    }

    /** Looks up the second address (exams and job tickets) and its code, and keeps them. */
    public void getSecondServiceUrl(String code, final HttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        post(Resource.serviceUrl + "getSecondServiceUrl", params, new HttpResponseHandler() {
            @Override
            public void onSuccess(int status, Object data) {
                if (status == SUCCESS) {
                    JSONObject second = (JSONObject) data;
                    ShareInstance.cache().setSecondAddress(second.optString("address"));
                    ShareInstance.cache().setSecondCode(second.optString("code"));
                }
                handler.onSuccess(status, data);
            }

            @Override
            public void onFailure(int status, String msg, Object data) {
                handler.onFailure(status, msg, data);
            }
        });
    }

    /** Counts a start of the app at the second address. */
    public void addPageView(String secondCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", secondCode);
        RequestManager.getInstance().requestPostByAsyn(getSecondUrl() + "/AddPageView", params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
            }

            @Override
            public void onRequestFailed(String failMsg) {
            }
        });
    }

    // [question bank] calls

    // [exams] calls

    // [online exams] calls

    // [training] calls

    // [start] calls

    /** Calls a method of the service set by setService. */
    private void call(String method, Map<String, Object> params, HttpResponseHandler handler) {
        params.put("sid", serviceId);
        post(serviceUrl + method, params, handler);
    }

    private void post(String url, Map<String, Object> params, final HttpResponseHandler handler) {
        RequestManager.getInstance().requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String response) {
                JSONObject reply;
                try {
                    reply = new JSONObject(response);
                } catch (JSONException e) {
                    handler.onFailure(-1, null, response);
                    return;
                }
                Object data = reply.opt("data");
                handler.onSuccess(reply.optInt("code"), data == JSONObject.NULL ? null : data);
            }

            @Override
            public void onRequestFailed(String failMsg) {
                handler.onFailure(-1, null, failMsg);
            }
        });
    }
}
