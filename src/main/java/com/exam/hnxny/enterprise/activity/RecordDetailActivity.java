/*
 * Displays one record read from the "record" intent extra, together with its uploader and first
 * reviewer, and lets the uploader delete it once it has been rejected. onCreate parses the extra
 * into recordPageDto, initView fills the views, decides whether the delete button is shown and
 * wires it, and initHandler builds the Handler that receives the delete result. Pressing the
 * button opens a confirmation dialog. Only its delete choice calls deleteRecord, and a successful
 * request leads handleMessage to dismiss the loading dialog, toast the text and finish the screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class RecordDetailActivity extends BaseActivity {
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
     * Parsed in onCreate and read by initView and deleteRecord. It must be non-null before
     * initView runs.
     */
    RecordPageDto recordPageDto;
    TextView user_name;
    TextView user_name1;
    TextView user_name2;
    /**
     * Created on the onCreate thread, so messages posted from the request callback are handled on
     * that looper.
     */
    Handler handler;
    TextView submit_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail_activity);
        String record = getIntent().getStringExtra("record");
        recordPageDto = JSON.parseObject(record, RecordPageDto.class);
        initView();
        // The handler only matters after the delete dialog is confirmed, which can only happen
        // after onCreate returns, so it may be created after initView.
        initHandler();
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only deleteRecord posts here, and always with what == 1, so each handled message
                // closes the screen.
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }

    public void initView() {
        name = findViewById(R.id.name);
        name.setText(recordPageDto.getRecordName());
        point = findViewById(R.id.point);
        // The + "" turns the point into text, so a null point shows as the text null.
        point.setText(recordPageDto.getRecordPoint() + "");
        content = findViewById(R.id.content);
        content.setText(recordPageDto.getRecordContent());
        user_name = findViewById(R.id.user_name);
        user_name.setText(recordPageDto.getUserName());
        user_name1 = findViewById(R.id.user_name1);
        // Besides the record's user, this screen also shows the uploader in user_name1 and the
        // first reviewer in user_name2.
        user_name1.setText(recordPageDto.getUploadUserName());
        user_name2 = findViewById(R.id.user_name2);
        user_name2.setText(recordPageDto.getCommentUser1Name());
        submit_button = findViewById(R.id.submit_button);
        // Hidden by default and made visible below only when the delete rule holds, so every other
        // viewer never sees the button.
        submit_button.setVisibility(View.GONE);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs confirmation. The positive button is the cancel choice and just
                // closes the dialog, while the negative button runs deleteRecord.
                new AlertDialog.Builder(RecordDetailActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("确定删除该奖惩记录吗？该操作不可撤回")//提示消息
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            deleteRecord();
                            }
                        })
                        .show();
            }
        });
        // Only the uploader may delete a record that was rejected at either review stage
        if (recordPageDto.getUploadUserId() != null && recordPageDto.getUploadUserId().equals(loginDto.getUserId())
                && (recordPageDto.getComment2Status() == 2 || recordPageDto.getComment1Status() == 2)) {
            // Both statuses are compared with ==, so each one that is read must be non-null.
            // Because of ||, comment1Status is read only when comment2Status is not 2. The null
            // check on the uploader id means a record without an uploader never shows the button.
            submit_button.setVisibility(View.VISIBLE);
        }
        rvImages = findViewById(R.id.recycler_view);
        // The image field is parsed as a JSON string array, and a null or empty result hides the
        // grid.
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
            // The add listener is empty, so the grid is display-only here.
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
        // recordType must be non-null. A value of 1 highlights type1 and greys type2, and any
        // other value does the reverse.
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

    }

    public void deleteRecord() {
        String url = Resource.url + "record/deleteRecord";
        HashMap<String,Object> params = new HashMap<>();
        // Only the record id is sent. The server identifies the caller through the token added by
        // addToken.
        params.put("recordId",recordPageDto.getRecordId());
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result,DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                // Code 0 shows a fixed delete-success text. Any other code shows a fixed failure
                // text rather than the server's msg.
                if (dataResult.getCode().equals(0)) {
                    message.obj = "删除成功";
                } else {
                    message.obj = "删除失败";
                }
                // Either outcome ends in handleMessage, which dismisses, toasts and finishes.
                handler.sendMessage(message);
            }

            // No message is posted on failure, so the screen stays open and no toast appears.
            @Override
            public void onRequestFailed(String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
