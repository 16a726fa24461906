/*
 * Presents a record read from the "record" intent extra and sends an approve or reject decision
 * for it to the /record/comment2Record endpoint. onCreate turns the extra into recordPageDto
 * before initView fills the name, point, content, user, image grid and type labels and hooks up
 * the pass and unpass buttons. commentRecord posts the decision and hands its outcome, as a what
 * == 1 message, to the Handler that initHandler creates. handleMessage dismisses the loading
 * dialog, toasts the message text and finishes the activity, whatever the outcome.
 */
package com.exam.hnxny.enterprise.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.ImageAdapter;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.listener.OnAddPicturesListener;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.HashMap;
import java.util.List;

public class RecordComment2Activity extends BaseActivity {
    EditText name;
    EditText content;
    EditText point;
    RecyclerView rvImages;
    private static final int REQUEST_IMAGE = 2;
    List<String> imageList;
    ImageAdapter imageAdapter;
    List<String> mSelect;
    private int maxNum = 9;
    TextView type1;
    TextView type2;
    Integer type;
    /**
     * Shared state: filled in onCreate, read when the views are built and again when the decision
     * is sent.
     */
    RecordPageDto recordPageDto;
    TextView user_name;
    /**
     * Bound to the looper of the thread that created it in onCreate, so the request callback can
     * post to it from any thread.
     */
    Handler handler;
    TextView pass;
    TextView unpass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_comment_activity);
        String record = getIntent().getStringExtra("record");
        recordPageDto = JSON.parseObject(record, RecordPageDto.class);
        initView();
        // The handler is only needed once a button is pressed, which cannot happen before onCreate
        // completes, so it may be created after the listeners.
        initHandler();
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // All three outcomes of commentRecord use what == 1, so each one dismisses, toasts
                // and closes the screen.
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordComment2Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }

    public void initView() {
        name = findViewById(R.id.name);
        name.setText(recordPageDto.getRecordName());
        point = findViewById(R.id.point);
        // The + "" converts the point to text, so a null point would appear as the text null.
        point.setText(recordPageDto.getRecordPoint() + "");
        content = findViewById(R.id.content);
        content.setText(recordPageDto.getRecordContent());
        user_name = findViewById(R.id.user_name);
        user_name.setText(recordPageDto.getUserName());
        rvImages = findViewById(R.id.recycler_view);
        // The stored image field is parsed as a JSON string array. If that gives null or no
        // entries, the RecyclerView is hidden.
        mSelect = JSON.parseArray(recordPageDto.getRecordImage(), String.class);
        if (mSelect != null && mSelect.size() > 0) {
            for (int i = 0; i < mSelect.size(); i++) {
                if (!mSelect.get(i).startsWith("http://")) {
                    mSelect.set(i, Resource.url + mSelect.get(i));
                }

            }
            rvImages.setLayoutManager(new GridLayoutManager(this, 3));
            imageAdapter = new ImageAdapter(this, mSelect, rvImages);
            imageAdapter.setMaxSize(maxNum);
            rvImages.setAdapter(imageAdapter);
            // The listener body is empty, so the grid offers no working add action here.
            imageAdapter.setOnAddPicturesListener(new OnAddPicturesListener() {
                @Override
                public void onAdd() {

                }
            });
        } else {
            rvImages.setVisibility(View.GONE);
        }
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        GradientDrawable type1Drawable = (GradientDrawable) type1.getBackground();
        GradientDrawable type2Drawable = (GradientDrawable) type2.getBackground();
        // getRecordType() must not be null. A type of 1 highlights type1 with tab_select and greys
        // type2, and every other value highlights type2 instead.
        if (recordPageDto.getRecordType().equals(1)) {
            type1Drawable.setColor(getResources().getColor(R.color.tab_select));
            type1Drawable.setStroke(1, getResources().getColor(R.color.tab_select));
            type1.setTextColor(getResources().getColor(R.color.white));
            type2Drawable.setColor(getResources().getColor(R.color.white));
            type2Drawable.setStroke(1, getResources().getColor(R.color.gray));
            type2.setTextColor(getResources().getColor(R.color.gray));
        } else {
            type2Drawable.setColor(getResources().getColor(R.color.tab_select));
            type2Drawable.setStroke(1, getResources().getColor(R.color.tab_select));
            type2.setTextColor(getResources().getColor(R.color.white));
            type1Drawable.setColor(getResources().getColor(R.color.white));
            type1Drawable.setStroke(1, getResources().getColor(R.color.gray));
            type1.setTextColor(getResources().getColor(R.color.gray));
        }
        pass = findViewById(R.id.pass);
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass sends commentStatus 1 and unpass sends 2.
                commentRecord(1);
            }
        });
        unpass = findViewById(R.id.unpass);
        unpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentRecord(2);
            }
        });

    }

    public void commentRecord(int commentStatus) {
        String url = Resource.url + "/record/comment2Record";
        HashMap<String,Object> params = new HashMap<>();
        params.put("recordId",recordPageDto.getRecordId());
        // commentStatus is concatenated into a string such as "2". The other ids are put in as
        // returned.
        params.put("commentStatus",commentStatus + "");
        params.put("commentUserId",loginDto.getUserId());
        // Taken from the editable point field when the button is pressed, so any change the
        // reviewer typed is sent.
        params.put("recordPoint",point.getText().toString());
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                // Code 0 gives the fixed success text. Any other code passes the server's msg
                // through to the toast.
                if (dataResult.getCode().equals(0)) {
                    message.obj = "审核成功";
                } else {
                    message.obj = dataResult.getMsg();
                }
                // Posting to the handler keeps the view work off the callback.
                handler.sendMessage(message);
            }
            @Override
            public void onRequestFailed(String msg) {
                // On failure a fixed network-error text is used, and the screen still closes.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "网络异常";
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
