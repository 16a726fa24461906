/*
 * Builds and submits a new behaviour-points record. The form collects a department from a picker
 * that a server call fills, a reviewer picked on ChooseUserActivity, a type of 1 or 2 from two
 * toggle tags, three text fields and up to nine images. Submitting checks the fields in a fixed
 * order. It then uploads any chosen images first and feeds the returned file list into the record
 * request, or sends an empty JSON array when there are none. The network callbacks report back
 * only by posting messages to a Handler, which dismisses the loading dialog, shows a toast and,
 * for what 1, closes the screen.
 */
package com.exam.hnxny.enterprise.activity;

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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.NineGridAdapter;
import com.exam.hnxny.enterprise.entity.Department;
import com.exam.hnxny.enterprise.entity.dto.AddressUserDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAreaAddActivity extends BaseActivity {

    EditText name, point, content; // 名称、积分、内容
    ConstraintLayout userLayout, userLayout1; // 部门选择、审核人选择
    RecyclerView rvImages;
    TextView user_name, type1, type2, submit_button, user_name1;
    Handler handler;

    /**
     * studentId holds the chosen department id, not a student. The picker sets it from idList and
     * addRecord sends it as userId. commentId is the reviewer's user id. Both stay null until
     * chosen, which submit checks first.
     */
    Integer studentId, commentId;
    /**
     * Set to 1 or 2 by tapping type1 or type2, and null until either tag is tapped.
     */
    Integer type;
    /**
     * 选择结果
     */
    List<String> mSelect;
    /**
     * The adapter is built on the same mSelect list object, so refilling mSelect in
     * onActivityResult and then calling notifyDataSetChanged is how new picks reach the grid.
     */
    NineGridAdapter adapter;
    private static final int REQUEST_IMAGE = 2;
    private static final int CHOOSEUSER = 1;
    private static final int CHOOSECOMMENT = 3;

    /**
     * A single cap shared by the grid, the image selector and the upload count in submit.
     */
    private int maxNum = 9;

    int ADDCERTIFICATE = 1;

    /**
     * nameList and idList are parallel: index i in both refers to the same department, so a picker
     * position can look up the id.
     */
    List<String> nameList, fileStringList;
    List<Integer> idList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_area_add_activity);
        initView();
        findDepartmentList();
        initHandler();
    }

    /**
     * Every message with what == 1 closes the loading dialog, shows msg.obj as a toast and
     * finishes the screen. This happens on success and on failure alike. What == 2 (a failed
     * upload) does the same but keeps the form open.
     */
    public void initHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAreaAddActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }else if (msg.what == 2){
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAreaAddActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public void initView(){
        name = findViewById(R.id.name);
        point = findViewById(R.id.point);
        content = findViewById(R.id.content);
        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        mSelect = new ArrayList<>();
        rvImages = findViewById(R.id.recycler_view);

        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new NineGridAdapter(this, mSelect, rvImages);
        adapter.setMaxSize(maxNum);
        rvImages.setAdapter(adapter);
        // Tapping the grid's add slot opens the multi-image selector.
        adapter.setOnAddPicturesListener(() -> {
            pickImage();
        });

        userLayout = findViewById(R.id.user_container);
        user_name = findViewById(R.id.user_name);
        userLayout.setOnClickListener(v -> {
            // The picker is rebuilt on every tap from the current nameList, so it shows whatever
            // departments have arrived by then.
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2,
                                            int options3, View v) {
                    //options1、2、3 是pv这个滑动的位置。
                    String str = nameList.get(options1);
                    user_name.setText(str);
                    // The same position indexes the parallel idList to get the department id.
                    studentId = idList.get(options1);
                }
            }).build();
            pickerView.setPicker(nameList);
            pickerView.show();
        });

        userLayout1 = findViewById(R.id.user_container1);
        user_name1 = findViewById(R.id.user_name1);
        userLayout1.setOnClickListener(v -> {
            Intent intent = new Intent(RecordAreaAddActivity.this, ChooseUserActivity.class);
            // The chosen reviewer comes back in onActivityResult under CHOOSECOMMENT.
            startActivityForResult(intent, CHOOSECOMMENT);
        });

        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        // The backgrounds are cast to GradientDrawable so their fill and stroke can be recoloured;
        // the cast throws ClassCastException if the layout gives these views another drawable
        // type.
        GradientDrawable drawable1 = (GradientDrawable) type1.getBackground();
        GradientDrawable drawable2 = (GradientDrawable) type2.getBackground();

        type1.setOnClickListener(v -> {
            // 修改点击后的颜色和背景
            drawable1.setColor(getResources().getColor(R.color.tab_select));
            drawable1.setStroke(1, getResources().getColor(R.color.tab_select));
            type1.setTextColor(getResources().getColor(R.color.white));
            // 恢复另一个标签的状态
            drawable2.setColor(getResources().getColor(R.color.white));
            drawable2.setStroke(1, getResources().getColor(R.color.gray));
            type2.setTextColor(getResources().getColor(R.color.gray));
            // Selecting one tag resets the other, so only one is highlighted and type always
            // matches it.
            type = 1;
        });

        type2.setOnClickListener(v -> {
            drawable2.setColor(getResources().getColor(R.color.tab_select));
            drawable2.setStroke(1, getResources().getColor(R.color.tab_select));
            type2.setTextColor(getResources().getColor(R.color.white));

            drawable1.setColor(getResources().getColor(R.color.white));
            drawable1.setStroke(1, getResources().getColor(R.color.gray));
            type1.setTextColor(getResources().getColor(R.color.gray));
            type = 2;
        });

        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(view -> {
            submit();
        });
    }

    /**
     * The checks run in this order: department, reviewer, reviewer not self, type, name, points,
     * content. The first check that fails shows a toast and returns before the loading dialog
     * opens. The text fields are only tested for being empty, so points are not checked to be
     * numeric.
     */
    public void submit(){
        if (studentId == null){
            Toast.makeText(RecordAreaAddActivity.this, "请选择部门", Toast.LENGTH_SHORT).show();
            return;
        }

        if (commentId == null){
            Toast.makeText(RecordAreaAddActivity.this, "请选择审核人", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops the logged-in user from choosing themselves as reviewer.
        if (commentId.equals(loginDto.getUserId())){
            Toast.makeText(RecordAreaAddActivity.this, "审核人不可以选自己", Toast.LENGTH_SHORT).show();
            return;
        }

        if (type == null){
            Toast.makeText(RecordAreaAddActivity.this, "请选择行为表现情况", Toast.LENGTH_SHORT).show();
            return;
        }

        if (name.getText().toString().equals("")) {
            Toast.makeText(RecordAreaAddActivity.this, "请输入行为表现名称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (point.getText().toString().equals("")) {
            Toast.makeText(RecordAreaAddActivity.this, "请输入行为表现积分", Toast.LENGTH_SHORT).show();
            return;
        }

        if (content.getText().toString().equals("")) {
            Toast.makeText(RecordAreaAddActivity.this, "请输入行为表现内容", Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        int num = 0;
        // Counts the real images. For example, 3 photos plus the trailing slot gives size 4, so
        // num is 3. Nine photos filling the list with a non-empty last entry gives num 9.
        if (mSelect.size() == maxNum && !mSelect.get(maxNum - 1).equals("")){
            num = maxNum;
        }else{
            num = mSelect.size() - 1; // 不需要上传+号
        }

        // With no photos num is 0 or below, and the record is sent with the literal empty JSON
        // array as its image list.
        if (num > 0){
            List<File> files = new ArrayList<>();
            for (int i = 0; i < num; i++){
                files.add(new File(mSelect.get(i)));
            }
            String url = Resource.url + "fileUpload/uploadFiles";
            RequestManager.getInstance().postFilesToServer(url, files, new RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String json) {
                    // On code 0, the data field, turned into a string, becomes recordImage, so
                    // addRecord runs only after a successful upload. Any other code, or a network
                    // failure, posts what 2. That closes the dialog but keeps the form so the user
                    // can try again.
                    DataResult result = JSON.parseObject(json, DataResult.class);
                    if (result.getCode().equals(0)){
                        String fileString = result.getData().toString();
                        addRecord(fileString);
                    }else{
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = result.getMsg();
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onRequestFailed(String errorMsg) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = "网络异常";
                    handler.sendMessage(message);
                }
            });
        }else{
            addRecord("[]");
        }
    }

    public void addRecord(String fileString){
        String url = Resource.url + "/recordArea/addRecord";
        // The points value is sent as raw text, not parsed. recordType carries the tag choice and
        // comment1UserId carries the reviewer.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", studentId);
        params.put("recordName", name.getText().toString());
        params.put("recordContent", content.getText().toString());
        params.put("recordPoint", point.getText().toString());
        params.put("recordImage", fileString);
        params.put("uploadUserId", loginDto.getUserId());
        params.put("recordType", type);
        params.put("comment1UserId", commentId);
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String json) {
                DataResult result = JSON.parseObject(json, DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                // A non-zero code shows the same network-error text as a transport failure, not
                // the server's msg.
                if (result.getCode().equals(0)){
                    message.obj = "新增安全行为积分奖惩成功";
                }else{
                    message.obj = "网络异常！";
                }
                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "网络异常！";
                handler.sendMessage(message);
            }
        });
    }

    public void findDepartmentList(){
        String url = Resource.url + "recordDepartment/findRecordDepartment";
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        // Fetches one page of at most 500 departments the user may record for.
        params.put("pageSize", 500);
        params.put("userId", loginDto.getUserId());
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String json) {
                DataResult dataResult = JSON.parseObject(json, DataResult.class);
                if (dataResult.getCode().equals(0)){
                    List<Department> list = JSON.parseArray(dataResult.getData().toString(), Department.class);
                    // An empty list means the user has no recording permission. The what 1 message
                    // shows this and closes the screen.
                    if (list.size() == 0){
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = "没有录入权限，请联系管理员添加";
                        handler.sendMessage(message);
                    }
                    // Entries are appended to the parallel lists in the same order, keeping their
                    // indexes aligned.
                    for (Department department : list){
                        idList.add(department.getDepartmentId());
                        nameList.add(department.getDepartmentName());
                    }
                }
            }

            // On failure both lists stay empty, so the department picker has no options.
            @Override
            public void onRequestFailed(String errorMsg) {
            }
        });
    }

    /**
     * 打开相册
     */
    private void pickImage() {
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        selector.count(maxNum);
        selector.multi();
        selector.origin(mSelect);
        // The selection returns in onActivityResult under REQUEST_IMAGE as the select_result
        // string list.
        selector.start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // holds this same object.
            mSelect.clear();
            mSelect.addAll(select);
            adapter.notifyDataSetChanged();
        }

        if (requestCode == CHOOSEUSER && resultCode == 1){
            AddressUserDto user = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
            user_name.setText(user.getUserName());
            studentId = user.getUserId();
        }

        // ChooseUserActivity reports a pick with result code 1 and passes the user as JSON in the
        // user extra.
        if (requestCode == CHOOSECOMMENT && resultCode == 1){
            AddressUserDto user = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
            user_name1.setText(user.getUserName());
            commentId = user.getUserId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
