/*
 * Lists the Subject rows from the database, marking those that already have a MySubject row as
 * 已下载. A tap downloads the pack through the service API behind a progress dialog. On success
 * unpack copies the zip entries into the unzip folder, turns questions.json into Question rows,
 * and stores them with a MySubject; load then rebuilds the list. A failed download only cancels
 * the dialog and shows a toast.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.common.FileUtil;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.db.MySubject;
import com.exam.hnxny.enterprise.db.Question;
import com.exam.hnxny.enterprise.db.Subject;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.AlertUtil;
import com.exam.hnxny.enterprise.uikit.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 离线下载: the catalogue's subjects that have questions. Tapping one downloads its pack to
 * questions/zip/<cid>/<sid>.zip, unpacks it to questions/unzip/<cid>/<sid>/ under the app's folder
 * on external storage, and keeps its questions (questions.json of the pack) and a MySubject.
 */
public class NewOfflineActivity extends BaseActivity {
    /**
     * Same order as the adapter rows, so a tapped position picks its subject.
     */
    private List<Subject> subjects = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_errors);
        ((TextView) findViewById(R.id.title_text)).setText("离线下载");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter owns its own string list, which load clears and refills.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(subjects.get(position));
            }
        });
        load();
    }

    private void load() {
        subjects = ShareInstance.dbUtil().getSubjectList();
        adapter.clear();
        for (Subject subject : subjects) {
            // One database lookup per subject decides the 已下载 mark.
            boolean downloaded = ShareInstance.dbUtil().getMySubject(subject.getCid(), subject.getSid()) != null;
            adapter.add(subject.getName() + "（" + subject.getSize() + "题）" + (downloaded ? "  已下载" : ""));
        }
        findViewById(R.id.listView).setVisibility(subjects.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_notice).setVisibility(subjects.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_notice)).setText("暂无可下载的科目");
    }

    private void download(final Subject subject) {
        progressDialog = AlertUtil.showProgressDlg(this, "", "下载中,请稍后..", false, false, null);
        // Example: cid 3 and sid 12 give <external storage>/<dir>/questions/zip/3/12.zip.
        File zip = new File(Environment.getExternalStorageDirectory(),
                HttpServiceAPI.getDir() + "/questions/zip/" + subject.getCid() + "/" + subject.getSid() + ".zip");
        ShareInstance.serviceAPI().downloadSubject(subject.getCid(), subject.getSid(), zip, new HttpResponseHandler() {
            @Override
            public void onSuccess(int code, Object file) {
                progressDialog.cancel();
                // unpack's count picks the toast: 0 shows 题库为空.
                ToastUtil.showTextToast(NewOfflineActivity.this, unpack(subject, (File) file) > 0 ? "下载完成" : "题库为空",
                        ToastUtil.LENGTH_SHORT);
                // Rebuilds the list so a subject that was just kept shows 已下载.
                load();
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                progressDialog.cancel();
                ToastUtil.showTextToast(NewOfflineActivity.this, "下载失败", ToastUtil.LENGTH_SHORT);
            }

            @Override
            public void onProgress(int cur, int all) {
                progressDialog.setMessage("下载中：" + FileUtil.getFileSize(cur) + "/" + FileUtil.getFileSize(all));
            }
        });
    }

    /** Unpacks the pack and keeps its questions; answers how many it holds (0 when it is empty or unreadable). */
    private int unpack(Subject subject, File zip) {
        // Relative path, joined with the external storage directory when files are written.
        String dir = HttpServiceAPI.getDir() + "/questions/unzip/" + subject.getCid() + "/" + subject.getSid() + "/";
        List<Question> questions = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                // Only the last name segment of each entry is kept, so the archive is flattened
                // into dir. Entries with the same file name in different folders overwrite each
                // other, and the later one wins. This flattening is also why questions.json is
                // looked for directly in dir.
                File target = new File(Environment.getExternalStorageDirectory(), dir + new File(entry.getName()).getName());
                target.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the entry, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            JSONArray items = JSON.parseArray(FileUtil.readFile(Environment.getExternalStorageDirectory() + "/" + dir + "questions.json"));
            // The items null check covers parseArray returning null, which leaves questions empty.
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                Question question = new Question();
                question.setCid(subject.getCid());
                question.setSid(subject.getSid());
                // getIntValue gives 0 for a missing field.
                question.setQid(item.getIntValue("qid"));
                question.setType(item.getIntValue("type"));
                question.setAnswerCount(item.getIntValue("answerCount"));
                question.setCorrectAnswer(item.getString("answer"));
                // Correct is set only when the answer text is exactly 正确.
                question.setCorrect("正确".equals(item.getString("answer")));
                questions.add(question);
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse error discards what was already parsed, so a partial pack is never
            // stored.
            questions.clear();
        }
        // An empty or failed pack has its unpacked folder and zip deleted, and nothing is stored.
        if (questions.isEmpty()) {
            FileUtil.deleteDirectory("/" + dir);
            zip.delete();
            return 0;
        }
        // Questions are stored before the MySubject. total is the parsed count, not
        // subject.getSize().
        ShareInstance.dbUtil().setQuestions(subject.getCid(), subject.getSid(), questions);
        MySubject mySubject = new MySubject();
        mySubject.setCid(subject.getCid());
        mySubject.setSid(subject.getSid());
        mySubject.setName(subject.getName());
        mySubject.setTotal(questions.size());
        mySubject.setCreateTime(System.currentTimeMillis());
        ShareInstance.dbUtil().addMySubject(mySubject);
        return questions.size();
    }
}
