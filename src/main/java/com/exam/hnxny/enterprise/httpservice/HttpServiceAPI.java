package com.exam.hnxny.enterprise.httpservice;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.bean.AcquisitionOfClassEvaluationRecordsBean;
import com.exam.hnxny.enterprise.bean.DisplayCourseEvaluationListBean;
import com.exam.hnxny.enterprise.bean.GetAllTrainingRequestionVoteBean;
import com.exam.hnxny.enterprise.bean.GetDetailsOfTheInvestigationBean;
import com.exam.hnxny.enterprise.bean.GetListOfTestsToBeTestedBean;
import com.exam.hnxny.enterprise.bean.GetOutOfClassBean;
import com.exam.hnxny.enterprise.bean.GetTheClassSignToRecordBean;
import com.exam.hnxny.enterprise.bean.InquireOfClassCoursesBean;
import com.exam.hnxny.enterprise.bean.ResultBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.StudyCount;
import com.exam.hnxny.enterprise.db.Tx;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    // Question bank calls

    /**
     * Tells the service which catalogue version the phone holds: 10000 when it is current, 70001
     * when a newer one is to be fetched with getSubjectInfo. The context is the caller's screen.
     */
    public void shakeHands(HttpResponseHandler handler, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", ShareInstance.cache().getSubjectVersion());
        call("shakeHands", params, handler);
    }

    /** The catalogue newer than the version: {version, subjects: [{course_id, course_name, subjects}]}. */
    public void getSubjectInfo(int version, HttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", version);
        call("getSubjectInfo", params, handler);
    }

    /** Fetches the question types of every course and keeps them in the local database. */
    public void getAllTxInfo(final HttpResponseHandler handler) {
        call("getAllTxInfo", new HashMap<String, Object>(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int status, Object data) {
                if (status == SUCCESS && data instanceof JSONArray) {
                    JSONArray array = (JSONArray) data;
                    List<Tx> types = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        Tx tx = new Tx();
                        tx.setCid(item.optInt("cid"));
                        tx.setType(item.optInt("tx"));
                        tx.setName(item.optString("name"));
                        types.add(tx);
                    }
                    ShareInstance.dbUtil().setTxInfo(types);
                }
                handler.onSuccess(status, data);
            }

            @Override
            public void onFailure(int status, String msg, Object data) {
                handler.onFailure(status, msg, data);
            }
        });
    }

    /**
     * Downloads the question pack (a zip) of a subject into the file, reporting its progress; the
     * handler gets SUCCESS and the file, or a failure.
     */
    public void downloadSubject(int cid, int sid, final File zip, final HttpResponseHandler handler) {
        zip.getParentFile().mkdirs();
        String url = serviceUrl + "downloadSubject?sid=" + serviceId + "&cid=" + cid + "&subject=" + sid;
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(zip) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                handler.onSuccess(SUCCESS, file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                zip.delete();
                handler.onFailure(statusCode, throwable == null ? null : throwable.getMessage(), null);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                handler.onProgress((int) bytesWritten, (int) totalSize);
            }
        });
    }

    public void updateBrowseQuestionsCount(List<StudyCount> counts, HttpResponseHandler handler) {
        updateCount("updateBrowseQuestionsCount", counts, handler);
    }

    public void updateMockCount(List<StudyCount> counts, HttpResponseHandler handler) {
        updateCount("updateMockCount", counts, handler);
    }

    public void updateCheckPointsCount(List<StudyCount> counts, HttpResponseHandler handler) {
        updateCount("updateCheckPointsCount", counts, handler);
    }

    public void updateLibraryCount(List<StudyCount> counts, HttpResponseHandler handler) {
        updateCount("updateLibraryCount", counts, handler);
    }

    /** Sends the signed-in user's counts: counts=[{cid, sid, count}]. */
    private void updateCount(String method, List<StudyCount> counts, HttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", ShareInstance.cache().getUserInfo().getUid());
        params.put("counts", JSON.toJSONString(counts));
        call(method, params, handler);
    }

    // Exam calls

    /** Sends an exam's answers ({result, BTime, ETime, RESULT_ID}); 10000 when they are kept. */
    public void submissionOfTest(String json, HttpResponseHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("json", json);
        call("submissionOfTest", params, handler);
    }

    // Online exam calls

    /** The exams the user has taken; 10000 with a GetListOfTestsToBeTestedBean, 10001 when none. */
    public void getTheListOfExams(String uid, HttpResponseHandler handler) {
        call("getTheListOfExams", params("uid", uid), parsed(GetListOfTestsToBeTestedBean.class, handler));
    }

    /** The exams the user is to take; 10000 with a GetListOfTestsToBeTestedBean, 10001 when none. */
    public void getListOfTestsToBeTested(String uid, HttpResponseHandler handler) {
        call("getListOfTestsToBeTested", params("uid", uid), parsed(GetListOfTestsToBeTestedBean.class, handler));
    }

    // Training calls

    /** Training surveys of the user, rows start to end (from 1); type 0 not voted, 1 voted, 2 all. */
    public void getAllTrainingRequestionVote(String uid, String start, String end, String type, HttpResponseHandler handler) {
        call("getAllTrainingRequestionVote", params("uid", uid, "start", start, "end", end, "type", type),
                parsed(new TypeToken<List<GetAllTrainingRequestionVoteBean.ResultBean>>() {
                }.getType(), handler));
    }

    /** One survey with its questions, each option marked with the user's earlier choice. */
    public void getDetailsOfTheInvestigation(String voteid, String uid, HttpResponseHandler handler) {
        call("getDetailsOfTheInvestigation", params("voteid", voteid, "uid", uid),
                parsed(GetDetailsOfTheInvestigationBean.class, handler));
    }

    /** Sends the answers of a survey (InsetreDetailsOfTheInvestigationJson as JSON). */
    public void insetreDetailsOfTheInvestigation(String json, HttpResponseHandler handler) {
        call("insetreDetailsOfTheInvestigation", params("json", json), handler);
    }

    /** Signs the user up to the training class with the code scanned; answers a message. */
    public void studentRegistration(String osid, String classcode, HttpResponseHandler handler) {
        call("studentRegistration", params("osid", osid, "classcode", classcode), handler);
    }

    /** One training class, as a list of one. */
    public void getOutOfClass(String uid, String pxbID, HttpResponseHandler handler) {
        call("getOutOfClass", params("uid", uid, "pxbID", pxbID), parsed(new TypeToken<List<GetOutOfClassBean>>() {
        }.getType(), handler));
    }

    /** The courses of a training class. */
    public void inquireOfClassCourses(String pxbID, HttpResponseHandler handler) {
        call("inquireOfClassCourses", params("pxbID", pxbID), parsed(InquireOfClassCoursesBean.class, handler));
    }

    /** Signs the user in to a course of the class; answers a message. */
    public void courseCheck(String uid, String pxbID, String kcID, HttpResponseHandler handler) {
        call("courseCheck", params("uid", uid, "pxbID", pxbID, "kcID", kcID), handler);
    }

    /** The user's sign-ins to the courses of a class, rows start to end. */
    public void getTheClassSignToRecord(String uid, String pxbID, int start, int end, HttpResponseHandler handler) {
        call("getTheClassSignToRecord", params("uid", uid, "pxbID", pxbID, "start", start, "end", end),
                parsed(GetTheClassSignToRecordBean.class, handler));
    }

    /** What a course's lecturer is rated on. */
    public void displayCourseEvaluationList(String pxbID, String kcID, HttpResponseHandler handler) {
        call("displayCourseEvaluationList", params("pxbID", pxbID, "kcID", kcID),
                parsed(DisplayCourseEvaluationListBean.class, handler));
    }

    /** Sends the user's rating of a lecturer (ClassTeacherEvaluationBean as JSON). */
    public void classTeacherEvaluation(String json, HttpResponseHandler handler) {
        call("classTeacherEvaluation", params("json", json), parsed(ResultBean.class, handler));
    }

    /** The user's ratings of the lecturers of a class, rows start to end. */
    public void acquisitionOfClassEvaluationRecords(String uid, String pxbID, int start, int end, HttpResponseHandler handler) {
        call("acquisitionOfClassEvaluationRecords", params("uid", uid, "pxbID", pxbID, "start", start, "end", end),
                parsed(AcquisitionOfClassEvaluationRecordsBean.class, handler));
    }

    /** A form of the names and values given in turn. */
    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Hands the handler a successful reply's data read by Gson as the type. */
    private static HttpResponseHandler parsed(final Type type, final HttpResponseHandler handler) {
        return new HttpResponseHandler() {
            @Override
            public void onSuccess(int status, Object data) {
                handler.onSuccess(status, status == SUCCESS && data != null ? new Gson().fromJson(data.toString(), type) : data);
            }

            @Override
            public void onFailure(int status, String msg, Object data) {
                handler.onFailure(status, msg, data);
            }
        };
    }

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
