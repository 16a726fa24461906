/*
 * Lets the user edit an existing record (student, reviewer, type, name, points, content and up to
 * nine pictures) that arrives as JSON in the "record" extra. The form is prefilled from that
 * record. Chooser screens report back through onActivityResult, which fills studentId, commentId
 * or mSelect, the state that submit() later checks. Saving has two stages when new local pictures
 * exist: they are uploaded first, and the returned paths are merged with the kept server paths
 * before addRecord() posts the record. The server's reply is passed to the handler, which ends the
 * screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.NineGridAdapter;
import com.exam.hnxny.enterprise.entity.dto.AddressUserDto;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.listener.OnAddPicturesListener;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordUpdateActivity extends BaseActivity {
    /**
     * Parsed in onCreate; initRecord copies its values into the form, and addRecord sends its
     * recordId back.
     */
    RecordPageDto recordPageDto;
    /**
     * The three request codes differ, so onActivityResult can tell the picker, the student chooser
     * and the reviewer chooser apart.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int CHOOSEUSER = 1;
    private static final int CHOOSECOMMENT = 3;
    int ADDCERTIFICATE = 1;
    RecyclerView rvImages;
    ConstraintLayout userLayout, userLayout1;
    TextView user_name, user_name1;
    TextView submit_button;
    EditText name, point, content;
    TextView type1, type2;
    List<String> nameList;
    List<Integer> idList;
    Handler handler;
    /**
     * studentId is prefilled by initRecord, but commentId is set only by the reviewer chooser;
     * submit refuses to send while either is null.
     */
    Integer studentId, commentId;
    /**
     * Either 1 or 2, set by the two type buttons or by initRecord from the record.
     */
    Integer type;
    /**
     * One limit shared by the adapter, the image picker and submit's count of real pictures.
     */
    private int maxNum = 9;
    NineGridAdapter adapter;
    /**
     * The same list instance the adapter displays, so it is changed in place and then
     * notifyDataSetChanged is called. It holds server URLs (Resource.url plus a stored path),
     * local file paths, and possibly a trailing "" slot for the add button.
     */
    List<String> mSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_update_activity);
        recordPageDto = JSON.parseObject(getIntent().getStringExtra("record"), RecordPageDto.class);
        // initView must run first, because initRecord writes into the views and the adapter that
        // it creates.
        initView();
        initHandler();
        initRecord();
    }

    public void initHandler() {
        // The Handler is created on the main thread, so network replies reach the UI through it.
        // Every reply to the save, success or failure, closes the loading dialog, shows its text
        // and finishes the screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordUpdateActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
        };
    }


    public void initView() {
        name = findViewById(R.id.name);
        point = findViewById(R.id.point);
        content = findViewById(R.id.content);

        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        mSelect = new ArrayList<>();
        rvImages = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns, so nine pictures fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvImages.setLayoutManager(layoutManager);


        adapter = new NineGridAdapter(this, mSelect,rvImages);
        adapter.setMaxSize(maxNum);
        rvImages.setAdapter(adapter);

        // The adapter calls onAdd when its add slot is tapped.
        adapter.setOnAddPicturesListener(new OnAddPicturesListener() {
            @Override
            public void onAdd() {
                pickImage();
            }
        });

        userLayout = findViewById(R.id.user_container);
        user_name = findViewById(R.id.user_name);
        // Both user rows open the same chooser; only the request code decides whether the answer
        // sets the student or the reviewer.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordUpdateActivity.this, ChooseUserActivity.class);
                startActivityForResult(intent, CHOOSEUSER);
            }
        });

        userLayout1 = findViewById(R.id.user_container1);
        user_name1 = findViewById(R.id.user_name1);
        userLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordUpdateActivity.this, ChooseUserActivity.class);
                startActivityForResult(intent, CHOOSECOMMENT);
            }
        });

        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        GradientDrawable background1 = (GradientDrawable) type1.getBackground();
        GradientDrawable background2 = (GradientDrawable) type2.getBackground();

        // The two buttons work as a pair. Selecting one fills it with the tab colour and white
        // text, resets the other to white with a grey outline, and records the choice in type.
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                background1.setColor(getResources().getColor(R.color.tab_select));
                background1.setStroke(1, getResources().getColor(R.color.tab_select));
                type1.setTextColor(getResources().getColor(R.color.white));
                background2.setColor(getResources().getColor(R.color.white));
                background2.setStroke(1, getResources().getColor(R.color.gray));
                type2.setTextColor(getResources().getColor(R.color.gray));
                type = 1;
            }
        });

        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                background2.setColor(getResources().getColor(R.color.tab_select));
                background2.setStroke(1, getResources().getColor(R.color.tab_select));
                type2.setTextColor(getResources().getColor(R.color.white));
                background1.setColor(getResources().getColor(R.color.white));
                background1.setStroke(1, getResources().getColor(R.color.gray));
                type1.setTextColor(getResources().getColor(R.color.gray));
                type = 2;
            }
        });

        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }


    /**
     * The checks run in this order, and the first failure shows its message and returns before the
     * loading dialog appears. Only an exactly empty text counts as missing, so text made of spaces
     * passes. Comparing commentId with the logged-in user's id stops a user from naming themselves
     * as reviewer.
     */
    public void submit() {
        if (null == studentId) {
            Toast.makeText(RecordUpdateActivity.this, "请选择学员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == commentId) {
            Toast.makeText(RecordUpdateActivity.this, "请选择审核人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (commentId.equals(loginDto.getUserId())) {
            Toast.makeText(RecordUpdateActivity.this, "审核人不可以选自己", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == type) {
            Toast.makeText(RecordUpdateActivity.this, "请选择行为表现情况", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.getText().toString().equals("")) {
            Toast.makeText(RecordUpdateActivity.this, "请输入行为表现名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (point.getText().toString().equals("")) {
            Toast.makeText(RecordUpdateActivity.this, "请输入行为表现积分", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.getText().toString().equals("")) {
            Toast.makeText(RecordUpdateActivity.this, "请输入行为表现内容", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        int fileNum = 0;

        // The last entry is the empty "add picture" placeholder unless the grid is full
        if (mSelect.size() == maxNum) {
            if (mSelect.get(maxNum - 1).equals("")) {
                fileNum = mSelect.size() - 1;
            } else {
                fileNum = maxNum;
            }
        } else {
            fileNum = mSelect.size() - 1;
        }

        if (fileNum > 0) {
            List<String> fileStringList = new ArrayList<>();
            List<String> fileUploadList = new ArrayList<>();
            for (int i = 0; i < fileNum; i++) {
                // Entries starting with http were added by initRecord as server images. Removing
                // Resource.url turns them back into the relative paths the server stored. Every
                // other entry is a local file that still has to be uploaded.
                if(mSelect.get(i).startsWith("http")){
                    fileStringList.add(mSelect.get(i).replace(Resource.url,""));
                }else{
                    fileUploadList.add(mSelect.get(i));
                }

            }
            if (fileUploadList.size() > 0) {
                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < fileUploadList.size(); i++) {
                    fileList.add(new File(fileUploadList.get(i)));
                }

                String url = Resource.url + "fileUpload/uploadFiles";
                // Only the new local files are uploaded. On code 0 the server's returned paths are
                // appended after the kept ones, so the saved order is kept images first, then new
                // ones. Any other code, or a failed request, closes the dialog and leaves the form
                // open so the user can try again.
                RequestManager.getInstance().postFilesToServer(url, fileList, new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        if (dataResult.getCode().equals(0)) {
                            List<String> list = JSON.parseArray(dataResult.getData().toString(), String.class);

                            for (String s : list) {
                                fileStringList.add(s);
                            }
                            addRecord(JSON.toJSONString(fileStringList));
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(RecordUpdateActivity.this, dataResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(String result) {
                        loadingDialog.dismiss();
                        Toast.makeText(RecordUpdateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // No new files were picked, so the kept server paths are saved unchanged.
                addRecord(JSON.toJSONString(fileStringList));
            }
        } else {
            addRecord("[]");
        }
    }

    /**
     * Posts the record with the login token attached; images is a JSON array of relative paths. A
     * reply with code 0 gives the success text, and any other code or failure gives the network
     * error text. The callback only builds a message of kind 1; the UI work happens in the
     * handler.
     */
    public void addRecord(String images) {
        String url = Resource.url + "/record/addRecord";
        Map<String, Object> params = new HashMap<>();
        // recordId links the request to the record being edited, alongside the current form
        // values.
        params.put("recordId",recordPageDto.getRecordId());
        params.put("userId", studentId);
        params.put("recordName", name.getText().toString());
        params.put("recordContent", content.getText().toString());
        params.put("recordPoint", point.getText().toString());
        params.put("recordImage", images);
        params.put("uploadUserId", loginDto.getUserId());
        params.put("recordType", type);
        params.put("comment1UserId", commentId);

        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new com.exam.hnxny.enterprise.util.RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                if (dataResult.getCode().equals(0)) {
                    message.obj = "新增积分奖惩成功";

                } else {
                    message.obj = "网络异常！";
                }
                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String result) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "网络异常！";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Copies the record into the form. Stored image paths are prefixed with Resource.url so the
     * adapter can load them and submit can recognise them by their http start. When the image JSON
     * parses to null, mSelect stays empty and the grid is not refreshed.
     */
    public void initRecord(){
        user_name.setText(recordPageDto.getUserName());
        studentId = recordPageDto.getUserId();
        name.setText(recordPageDto.getRecordName());
        // String concatenation turns the numeric points into editable text.
        point.setText(""+recordPageDto.getRecordPoint());
        content.setText(recordPageDto.getRecordContent());
        user_name1.setText(recordPageDto.getCommentUser1Name());

        List<String> imageList = JSON.parseArray(recordPageDto.getRecordImage(),String.class);
        mSelect.clear();
        if (null!=imageList){
            for (String imageUrl:imageList){
                mSelect.add(Resource.url+imageUrl);
            }
            // The "" placeholder is added only while there is room for more.
            if (mSelect.size()<maxNum){
                mSelect.add("");
            }
            adapter.notifyDataSetChanged();
        }
        GradientDrawable background1 = (GradientDrawable)type1.getBackground();
        GradientDrawable background2 = (GradientDrawable)type2.getBackground();
        // Applies the same styling as the type buttons. A recordType of 1 selects the first button
        // and any other value selects the second, so type is set once this method returns and
        // submit's type check passes.
        if (recordPageDto.getRecordType().equals(1)){
            background1.setColor(getResources().getColor(R.color.tab_select));
            background1.setStroke(1, getResources().getColor(R.color.tab_select));
            type1.setTextColor(getResources().getColor(R.color.white));
            background2.setColor(getResources().getColor(R.color.white));
            background2.setStroke(1, getResources().getColor(R.color.gray));
            type2.setTextColor(getResources().getColor(R.color.gray));
            type = 1;
        }else{
            background2.setColor(getResources().getColor(R.color.tab_select));
            background2.setStroke(1, getResources().getColor(R.color.tab_select));
            type2.setTextColor(getResources().getColor(R.color.white));
            background1.setColor(getResources().getColor(R.color.white));
            background1.setStroke(1, getResources().getColor(R.color.gray));
            type1.setTextColor(getResources().getColor(R.color.gray));
            type = 2;
        }

    }

    /**
     * Opens the multi-picker with the camera enabled, a limit of maxNum and the current mSelect as
     * the preselection; the answer arrives under REQUEST_IMAGE.
     */
    private void pickImage() {
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        selector.count(maxNum);
        selector.multi();
        selector.origin(mSelect);
        selector.start(this, REQUEST_IMAGE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's list replaces mSelect entirely; leaving the picker without RESULT_OK keeps
        // the current pictures.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                mSelect.clear();
                mSelect.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
        // The user chooser signals success with result code 1 rather than RESULT_OK and returns
        // the chosen user as JSON in the "user" extra.
        if (requestCode == CHOOSEUSER) {
            if (resultCode == 1) {
                AddressUserDto userDto = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
                user_name.setText(userDto.getUserName());
                studentId = userDto.getUserId();
            }
        }

        if (requestCode == CHOOSECOMMENT) {
            if (resultCode == 1) {
                AddressUserDto userDto = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
                user_name1.setText(userDto.getUserName());
                commentId = userDto.getUserId();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
