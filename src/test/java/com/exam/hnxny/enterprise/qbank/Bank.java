package com.exam.hnxny.enterprise.qbank;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.TestServer;
import com.exam.hnxny.enterprise.activity.NewOfflineActivity;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.Course;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the tests of the question bank need done first, done as the app's screens do it. */
final class Bank {
    private Bank() {
    }

    /** Signs the first user in, looks the service and the second address up and sets the service, as EnterServiceCodeActivity does. */
    static void service() {
        TestServer.start();
        TestServer.signIn("13800000001", "123456");
        final int[] codes = {0, 0};
        ShareInstance.serviceAPI().getServiceInformation("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                codes[0] = code;
            }
        });
        ShareInstance.serviceAPI().getSecondServiceUrl("hnxny", new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                codes[1] = code;
            }
        });
        TestServer.await(() -> codes[0] != 0 && codes[1] != 0);
        HttpServiceAPI.setService(ShareInstance.cache().getServiceAddress(), ShareInstance.cache().getServiceCodeID());
    }

    /** Fetches the catalogue and keeps it as NewMainActivity.updateSubject and getTxInfo do. */
    static void catalogue() {
        final Object[] reply = {null};
        ShareInstance.serviceAPI().getSubjectInfo(ShareInstance.cache().getSubjectVersion(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                reply[0] = data;
            }
        });
        TestServer.await(() -> reply[0] != null);
        JSONObject response = (JSONObject) reply[0];
        JSONArray courses = response.optJSONArray("subjects");
        List<Subject> subjects = new ArrayList<>();
        for (int k = 0; k < courses.length(); k++) {
            JSONObject item = courses.optJSONObject(k);
            Course course = new Course();
            course.setCid(item.optInt("course_id"));
            course.setName(item.optString("course_name"));
            ShareInstance.dbUtil().addCourse(course);
            JSONArray list = item.optJSONArray("subjects");
            for (int j = 0; j < list.length(); j++) {
                JSONObject entry = list.optJSONObject(j);
                Subject subject = new Subject();
                subject.setCid(item.optInt("course_id"));
                subject.setSid(entry.optInt("sid", 0));
                subject.setPid(entry.optInt("psid", 0));
                subject.setName(entry.optString("name"));
                subject.setSize(entry.optInt("size", 0));
                subjects.add(subject);
            }
        }
        ShareInstance.dbUtil().clearSubject();
        ShareInstance.dbUtil().getSubjectDao().insertOrReplaceInTx(subjects);
        ShareInstance.cache().setSubjectVersion(response.optInt("version", 10001));
        final int[] tx = {0};
        ShareInstance.serviceAPI().getAllTxInfo(new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object data) {
                tx[0] = code;
            }
        });
        TestServer.await(() -> tx[0] != 0);
    }

    /** Downloads a subject's pack through 离线下载 as the user does: taps its row, waits for the pack to be kept. */
    static void download(int cid, int sid) {
        NewOfflineActivity offline = Robolectric.buildActivity(NewOfflineActivity.class).setup().get();
        ListView list = (ListView) offline.findViewById(R.id.listView);
        List<Subject> subjects = ShareInstance.dbUtil().getSubjectList();
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getCid() == cid && subjects.get(i).getSid() == sid) {
                shadowOf(list).performItemClick(i);
            }
        }
        TestServer.await(() -> ShareInstance.dbUtil().getMySubject(cid, sid) != null);
    }
}
