/*
 * Shows a submitted record for the first review step and sends a pass or reject decision on it.
 * The record arrives as JSON in the record intent extra and is parsed before initView. initView
 * fills the text fields, the image grid and the highlighted type tag from it. Pass and reject both
 * call commentRecord, and every one of its outcomes posts what 1, so the handler dismisses the
 * loading dialog, shows the result as a toast and closes the screen.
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
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.HashMap;
import java.util.List;

public class RecordAreaComment1Activity extends BaseActivity {

    EditText name, point, content; // 名称、积分、内容
    TextView user_name;
    TextView pass, unpass, type1, type2;
    RecyclerView rvImages;
    ImageAdapter imageAdapter;
    Handler handler;
    RecordPageDto recordPageDto;

    /**
     * 选择结果
     */
    List<String> mSelect, imageList;
    private static final int REQUEST_IMAGE = 2;
    Integer type;

    private int maxNum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_area_comment_activity);
        // initView reads recordPageDto straight away, so the extra must be parsed before it runs.
        recordPageDto = JSON.parseObject(getIntent().getStringExtra("record"), RecordPageDto.class);
        initView();
        initHandler();
    }

    public void initHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAreaComment1Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };
    }

    public void initView(){
        name = findViewById(R.id.name);
        name.setText(recordPageDto.getRecordName());
        point = findViewById(R.id.point);
        // Appending an empty string turns the numeric points into text for the field.
        point.setText(recordPageDto.getRecordPoint() + "");
        content = findViewById(R.id.content);
        content.setText(recordPageDto.getRecordContent());
        user_name = findViewById(R.id.user_name);
        user_name.setText(recordPageDto.getUserName());

        rvImages = findViewById(R.id.recycler_view);
        // recordImage is a JSON array of paths, like the one the add screen sends. If it is null
        // or an empty array, the grid is hidden and no adapter is created.
        mSelect = JSON.parseArray(recordPageDto.getRecordImage(), String.class);
        if (mSelect == null || mSelect.size() <= 0){
            rvImages.setVisibility(View.GONE);
        }else{
            for (int i = 0; i < mSelect.size(); i++){ // http图片不处理，本地的加上域名
                if (!mSelect.get(i).startsWith("http://")){
                    mSelect.set(i, Resource.url + mSelect.get(i));
                }
            }
            rvImages.setLayoutManager(new GridLayoutManager(this, 3));
            imageAdapter = new ImageAdapter(this, mSelect, rvImages);
            imageAdapter.setMaxSize(maxNum);
            rvImages.setAdapter(imageAdapter);
            // The listener is registered with an empty body, so the adapter's add callback does
            // nothing on this screen.
            imageAdapter.setOnAddPicturesListener(() -> {
            });
        }

        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        GradientDrawable drawable1 = (GradientDrawable) type1.getBackground();
        GradientDrawable drawable2 = (GradientDrawable) type2.getBackground();
        // Type 1 highlights type1 and any other value highlights type2. These tags get no click
        // listeners here, so the reviewer cannot change the type.
        if (recordPageDto.getRecordType().equals(1)){
            // 修改点击后的颜色和背景
            drawable1.setColor(getResources().getColor(R.color.tab_select));
            drawable1.setStroke(1, getResources().getColor(R.color.tab_select));
            type1.setTextColor(getResources().getColor(R.color.white));
            // 恢复另一个标签的状态
            drawable2.setColor(getResources().getColor(R.color.white));
            drawable2.setStroke(1, getResources().getColor(R.color.gray));
            type2.setTextColor(getResources().getColor(R.color.gray));
        }else{
            drawable2.setColor(getResources().getColor(R.color.tab_select));
            drawable2.setStroke(1, getResources().getColor(R.color.tab_select));
            type2.setTextColor(getResources().getColor(R.color.white));

            drawable1.setColor(getResources().getColor(R.color.white));
            drawable1.setStroke(1, getResources().getColor(R.color.gray));
            type1.setTextColor(getResources().getColor(R.color.gray));
        }

        pass = findViewById(R.id.pass);
        pass.setOnClickListener(view -> {
            commentRecord(1);
        });

        unpass = findViewById(R.id.unpass);
        unpass.setOnClickListener(view -> {
            commentRecord(2);
        });
    }

    /**
     * commentStatus is 1 for pass and 2 for reject, sent as a string. recordPoint is read from the
     * editable field, so an edited value is sent with the decision.
     */
    public void commentRecord(int commentStatus){
        String url = Resource.url + "/recordArea/comment1Record";
        HashMap<String, Object> params = new HashMap<>();
        params.put("recordId", recordPageDto.getRecordId());
        params.put("commentStatus", String.valueOf(commentStatus));
        params.put("commentUserId", loginDto.getUserId());
        params.put("recordPoint", point.getText().toString());
        // Unlike the add screen's requests, this one is sent without addToken.
        RequestManager.getInstance().requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String json) {
                DataResult dataResult = JSON.parseObject(json, DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                if (dataResult.getCode().equals(0)){
                    message.obj = "审核成功";
                }else{
                    // A non-zero code shows the server's msg, and the screen still closes.
                    message.obj = dataResult.getMsg();
                }
                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String errorMsg) {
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
