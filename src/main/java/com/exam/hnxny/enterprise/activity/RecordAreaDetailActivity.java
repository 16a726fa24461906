/*
 * Displays one reward or penalty record read-only, parsed from the JSON string in the "record"
 * intent extra, and lets the user who uploaded it delete it when either review status equals 2.
 * onCreate parses the record, then initView fills the text fields, decides whether the delete
 * button shows, builds the image grid and highlights one of two type tabs. Deleting goes from the
 * button to a confirm dialog, then to deleteRecord's POST. The response is posted as a what == 1
 * message to the handler, which dismisses the loading dialog, shows a toast and closes the screen.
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
import java.util.Map;

public class RecordAreaDetailActivity extends BaseActivity {
    EditText name,point,content;
    RecyclerView rvImages;
    Handler handler;
    TextView type1,type2,user_name,user_name1,user_name2,submit_button;

    /**
     * Parsed once in onCreate; every view in initView and the recordId in deleteRecord read from
     * this object.
     */
    RecordPageDto recordPageDto;
    private static final int REQUEST_IMAGE = 2;
    Integer type;
    private int maxNum = 9;

    /**
     * Image paths from the record, rewritten in place to absolute URLs before being handed to the
     * adapter.
     */
    List<String> mSelect;
    ImageAdapter imageAdapter;
    List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_area_detail_activity);
        // initView reads every field of this object, so it has to be parsed before initView runs.
        recordPageDto = JSON.parseObject(getIntent().getStringExtra("record"),RecordPageDto.class);
        initView();
        // The handler is used only after deleteRecord's response, which needs a user tap, so
        // creating it after initView still has it ready in time.
        initHandler();
    }

    public void initHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled; deleteRecord sends it for both success and server
                // error, so either way the screen shows a toast and closes.
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAreaDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        };
    }

    public void initView(){
        name = (EditText) findViewById(R.id.name);
        name.setText(recordPageDto.getRecordName());
        point = (EditText) findViewById(R.id.point);
        point.setText(recordPageDto.getRecordPoint()+"");
        content = (EditText) findViewById(R.id.content);
        content.setText(recordPageDto.getRecordContent());
        user_name = (TextView) findViewById(R.id.user_name);
        user_name.setText(recordPageDto.getUserName());
        user_name1 = (TextView) findViewById(R.id.user_name1);
        user_name1.setText(recordPageDto.getUploadUserName());
        user_name2 = (TextView) findViewById(R.id.user_name2);
        user_name2.setText(recordPageDto.getCommentUser1Name());
        submit_button = (TextView) findViewById(R.id.submit_button);
        // Hidden by default and shown only when the ownership and status check further down
        // passes.
        submit_button.setVisibility(View.GONE);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RecordAreaDetailActivity.this);
                // The positive button is labelled cancel and only closes the dialog; the negative
                // button, labelled delete, is the one that calls deleteRecord.
                builder.setTitle("温馨提示").setMessage("确定删除该奖惩记录吗？该操作不可撤回")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecord();
                    }
                });
                builder.show();
            }
        });
        Integer uploadUserId = recordPageDto.getUploadUserId();
        Integer userId = loginDto.getUserId();
        // Null-aware equality: two nulls count as a match. Example: uploadUserId 5, logged-in user
        // 5 and comment1Status 2 make the button visible, while comment1Status 1 with
        // comment2Status 1 keeps it hidden.
        if((uploadUserId == null ? userId == null : uploadUserId.equals(userId))&&
                ((recordPageDto.getComment2Status() == 2) || (recordPageDto.getComment1Status() == 2))){
            submit_button.setVisibility(View.VISIBLE);
        }

        rvImages = (RecyclerView) findViewById(R.id.recycler_view);
        mSelect = JSON.parseArray(recordPageDto.getRecordImage(),String.class);
        // The null and size checks cover a record whose image field is absent or an empty JSON
        // array; either hides the grid instead of building an adapter.
        if(mSelect!=null&&mSelect.size()>0){
            for (int i = 0; i < mSelect.size(); i++) {
                if(!mSelect.get(i).startsWith("http://")){
                    mSelect.set(i, Resource.url + mSelect.get(i));
                }
            }
            rvImages.setLayoutManager(new GridLayoutManager(RecordAreaDetailActivity.this,3));
            imageAdapter = new ImageAdapter(RecordAreaDetailActivity.this,mSelect,rvImages);
            imageAdapter.setMaxSize(maxNum);
            rvImages.setAdapter(imageAdapter);
            // The add-picture callback does nothing, since this screen cannot change the images.
            imageAdapter.setOnAddPicturesListener(new OnAddPicturesListener() {
                @Override
                public void onAdd() {

                }
            });
        }else{
            rvImages.setVisibility(View.GONE);
        }

        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        // The casts need type1 and type2 to have GradientDrawable backgrounds in the layout,
        // otherwise a ClassCastException is thrown here.
        GradientDrawable drawable_see1 = (GradientDrawable) type1.getBackground();
        GradientDrawable drawable_see2 = (GradientDrawable) type2.getBackground();
        // recordType 1 highlights type1 and greys type2; any other value highlights type2 instead.
        if(recordPageDto.getRecordType().equals(1)){
            drawable_see1.setColor(getResources().getColor(R.color.tab_select));//设置颜色
            drawable_see1.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
            type1.setTextColor(getResources().getColor(R.color.white));
            drawable_see2.setColor(getResources().getColor(R.color.white));//设置颜色
            drawable_see2.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
            type2.setTextColor(getResources().getColor(R.color.gray));
        }else{
            drawable_see2.setColor(getResources().getColor(R.color.tab_select));//设置颜色
            drawable_see2.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
            type2.setTextColor(getResources().getColor(R.color.white));
            drawable_see1.setColor(getResources().getColor(R.color.white));//设置颜色
            drawable_see1.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
            type1.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    public void deleteRecord(){
        String url = Resource.url +"recordArea/deleteRecord";
        Map<String, Object> formData = new HashMap<>();
        formData.put("recordId",recordPageDto.getRecordId());
        RequestManager.getInstance().addToken(RecordAreaDetailActivity.this)
                .requestPostByAsyn(url, formData, new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        // A code of 0 means the server accepted the delete; any other code only
                        // changes the toast text.
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        Message message = Message.obtain();
                        message.what = 1;
                        if (dataResult.getCode().equals(0)) {
                            message.obj = "删除成功";
                        }else{
                            message.obj = "删除失败";
                        }
                        // The toast and finish run in handleMessage, on the main thread the
                        // handler was created on in onCreate, instead of inside this callback.
                        RecordAreaDetailActivity.this.handler.sendMessage(message);
                    }
                    @Override
                    public void onRequestFailed(String failMsg) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
