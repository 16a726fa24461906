/*
 * Edits an existing reward or penalty record, passed as JSON in the "record" intent extra, and
 * saves it again with the same recordId. onCreate builds the views, queues an asynchronous
 * department-list request that fills the parallel nameList and idList for the student picker,
 * creates the handler and then pre-fills the form and image grid from the record. mSelect is
 * shared with NineGridAdapter and holds full URLs for images already on the server, local file
 * paths for newly picked ones and a trailing "" tile while there is room. submit validates
 * studentId, commentId, type and the three text fields, uploads only the local files and merges
 * their returned names with the kept server paths. It then calls addRecord, whose response, like
 * an empty department list, reaches the handler as a what == 1 message that shows a toast and
 * closes the screen.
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

public class RecordAreaUpdateActivity extends BaseActivity {
    EditText name,point,content;
    /**
     * Empty until the department response arrives, so opening the picker before then shows no
     * options.
     */
    List<String> nameList;
    List<Integer> idList;
    RecyclerView rvImages;
    Handler handler;
    TextView type1,type2,user_name,user_name1,submit_button;
    ConstraintLayout userLayout,userLayout1;
    RecordPageDto recordPageDto;
    NineGridAdapter adapter;

    /**
     * Passed by reference to the adapter; code that changes it must call notifyDataSetChanged for
     * the grid to follow.
     */
    List<String> mSelect;
    List<String> fileStringList;
    private static final int REQUEST_IMAGE = 2;
    private static final int CHOOSEUSER = 1;
    private static final int CHOOSECOMMENT = 3;
    /**
     * All three start null and submit refuses to save while any is null. type and studentId are
     * pre-set by initRecord, while commentId is assigned only in onActivityResult for
     * CHOOSECOMMENT.
     */
    Integer type,studentId,commentId;

    int ADDCERTIFICATE = 1;
    private int maxNum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_area_update_activity);
        recordPageDto = JSON.parseObject(getIntent().getStringExtra("record"),RecordPageDto.class);
        initView();
        findDepartmentList();
        // The department list request is already queued at this point. Its empty-result path sends
        // through the handler, so the handler has to exist before the response arrives.
        initHandler();
        // initRecord writes into the views and the adapter created in initView, so it must run
        // after initView.
        initRecord();
    }

    public void initHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 comes from addRecord's success and failure paths and from an empty
                // department list; each case shows the text and closes the screen.
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAreaUpdateActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        };
    }

    public void initView(){
        name = (EditText) findViewById(R.id.name);
        point = (EditText) findViewById(R.id.point);
        content = (EditText) findViewById(R.id.content);
        nameList = new ArrayList<>();
        idList = new ArrayList<>();

        mSelect = new ArrayList<>();
        rvImages = (RecyclerView) findViewById(R.id.recycler_view);
        rvImages.setLayoutManager(new GridLayoutManager(RecordAreaUpdateActivity.this,3));
        // The adapter keeps this same mSelect list, which initRecord and onActivityResult later
        // clear and refill.
        adapter = new NineGridAdapter(RecordAreaUpdateActivity.this,mSelect,rvImages);
        adapter.setMaxSize(maxNum);
        rvImages.setAdapter(adapter);
        adapter.setOnAddPicturesListener(new OnAddPicturesListener() {
            @Override
            public void onAdd() {
                pickImage();
            }
        });

        userLayout = (ConstraintLayout) findViewById(R.id.user_container);
        user_name = (TextView) findViewById(R.id.user_name);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each tap, so it shows whatever nameList holds at that
                // moment.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(RecordAreaUpdateActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes nameList and idList together. Both are filled in the
                        // same loop in findDepartmentList, so their positions match.
                        String text = nameList.get(options1);
                        user_name.setText(text);
                        studentId = idList.get(options1);
                    }
                })
                        .build();
                pvOptions.setPicker(nameList);
                pvOptions.show();
            }
        });

        userLayout1 = (ConstraintLayout) findViewById(R.id.user_container1);
        user_name1 = (TextView) findViewById(R.id.user_name1);
        userLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordAreaUpdateActivity.this,ChooseUserActivity.class);
                // The chosen reviewer comes back through onActivityResult under CHOOSECOMMENT with
                // result code 1.
                startActivityForResult(intent,CHOOSECOMMENT);
            }
        });

        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        // Declared final so the two click listeners below can capture them; each tap recolours
        // both tabs so exactly one looks selected.
        final GradientDrawable drawable_see1 = (GradientDrawable) type1.getBackground();
        final GradientDrawable drawable_see2 = (GradientDrawable) type2.getBackground();
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawable_see1.setColor(getResources().getColor(R.color.tab_select));//设置颜色
                drawable_see1.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
                type1.setTextColor(getResources().getColor(R.color.white));
                drawable_see2.setColor(getResources().getColor(R.color.white));//设置颜色
                drawable_see2.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
                type2.setTextColor(getResources().getColor(R.color.gray));
                // Uses the same values 1 and 2 that initRecord reads from recordType.
                type = 1;
            }
        });

        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawable_see2.setColor(getResources().getColor(R.color.tab_select));//设置颜色
                drawable_see2.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
                type2.setTextColor(getResources().getColor(R.color.white));
                drawable_see1.setColor(getResources().getColor(R.color.white));//设置颜色
                drawable_see1.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
                type1.setTextColor(getResources().getColor(R.color.gray));
                type = 2;
            }
        });

        submit_button = (TextView) findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void submit(){
        // The checks run in order and the first failure shows a toast and returns before the
        // loading dialog is shown, so nothing is sent.
        if(studentId==null){
            Toast.makeText(RecordAreaUpdateActivity.this, "请选择学员", Toast.LENGTH_SHORT).show();
            return;
        }
        if(commentId==null){
            Toast.makeText(RecordAreaUpdateActivity.this, "请选择审核人", Toast.LENGTH_SHORT).show();
            return;
        }
        // A reviewer equal to the logged-in user is rejected, compared with Integer.equals.
        if(commentId.equals(loginDto.getUserId())){
            Toast.makeText(RecordAreaUpdateActivity.this, "审核人不可以选自己", Toast.LENGTH_SHORT).show();
            return;
        }
        if(type==null){
            Toast.makeText(RecordAreaUpdateActivity.this, "请选择行为表现情况", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an exact empty string is rejected; the text is otherwise sent as typed.
        if(name.getText().toString().equals("")){
            Toast.makeText(RecordAreaUpdateActivity.this, "请输入行为表现名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(point.getText().toString().equals("")){
            Toast.makeText(RecordAreaUpdateActivity.this, "请输入行为表现积分", Toast.LENGTH_SHORT).show();
            return;
        }
        if(content.getText().toString().equals("")){
            Toast.makeText(RecordAreaUpdateActivity.this, "请输入行为表现内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog is dismissed by the handler when the save response arrives, or when the upload fails.
        loadingDialog.show();

        //图片
        int num = 0;
        // Counts real images by assuming a trailing "" tile whenever the list is short of maxNum.
        // Examples: nine non-empty entries give 9, four images plus "" (size 5) give 4, and an
        // empty list gives -1, which saves "[]".
        if(mSelect.size() == maxNum){
            if(!mSelect.get(maxNum - 1).equals("")){
                num = maxNum;
            }else{
                num = mSelect.size() - 1;
            }
        }else{
            num = mSelect.size() - 1;
        }

        if(num > 0){
            //有图片
            final List<String> realFileList = new ArrayList<>();
            List<String> fileNameList = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                // Entries starting with "http" are already on the server, so the base URL is
                // stripped back to the stored path, turning Resource.url + "img/a.jpg" into
                // "img/a.jpg"; the rest are local paths that need uploading.
                if (mSelect.get(i).startsWith("http")) {
                    realFileList.add(mSelect.get(i).replace(Resource.url, ""));
                } else {
                    fileNameList.add(mSelect.get(i));
                }
            }
            if(fileNameList.size() >0){
                List<File> fileList = new ArrayList<>();
                for (int i = 0; i < fileNameList.size(); i++) {
                    fileList.add(new File(fileNameList.get(i)));
                }
                String url = Resource.url + "fileUpload/uploadFiles";
                // Only the local files are uploaded. The server's returned names are appended
                // after the kept server paths, so existing images come first in the saved list.
                RequestManager.getInstance().postFilesToServer(url, fileList, new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        if (dataResult.getCode().equals(0)) {
                            List<String> fileStringList = JSON.parseArray(dataResult.getData().toString(), String.class);
                            for (String name : fileStringList) {
                                realFileList.add(name);
                            }
                            // The record is saved only after the upload succeeds, so the new names
                            // are part of recordImage.
                            addRecord(JSON.toJSONString(realFileList));
                        }else{
                            // Upload errors dismiss the dialog here instead of through the
                            // handler, so the screen stays open for another try.
                            loadingDialog.dismiss();
                            Toast.makeText(RecordAreaUpdateActivity.this, dataResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(String failMsg) {
                        loadingDialog.dismiss();
                        Toast.makeText(RecordAreaUpdateActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                //有图没更新
                addRecord(JSON.toJSONString(realFileList));
            }
        }else{
            //没图片
            addRecord("[]");
        }
    }

    public void addRecord(String recordImage){
        // Every value is read from the views and fields at call time; recordId ties the request to
        // the record being edited.
        String url = Resource.url +"/recordArea/addRecord";
        Map<String, Object> formData = new HashMap<>();
        formData.put("recordId",recordPageDto.getRecordId());
        formData.put("userId",studentId);
        formData.put("recordName",name.getText().toString());
        formData.put("recordContent",content.getText().toString());
        // The points are sent as the raw field text, with no number parsing on this side.
        formData.put("recordPoint",point.getText().toString());
        formData.put("recordImage",recordImage);
        formData.put("uploadUserId",loginDto.getUserId());
        formData.put("recordType",type);
        formData.put("comment1UserId",commentId);

        RequestManager.getInstance().addToken(RecordAreaUpdateActivity.this)
                .requestPostByAsyn(url, formData, new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        Message message = Message.obtain();
                        message.what = 1;
                        // Success and server error both send what == 1, so the screen closes
                        // either way and only the toast text differs.
                        if (dataResult.getCode().equals(0)) {
                            message.obj = "修改积分奖惩成功";
                        }else{
                            message.obj = "网络异常！";
                        }
                        RecordAreaUpdateActivity.this.handler.sendMessage(message);
                    }
                    @Override
                    public void onRequestFailed(String failMsg) {
                        // A network failure also goes through the handler, which dismisses the
                        // loading dialog and closes the screen.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = "网络异常！";
                        RecordAreaUpdateActivity.this.handler.sendMessage(message);
                    }
                });
    }

    public void findDepartmentList(){
        String url = Resource.url +"recordDepartment/findRecordDepartment";
        Map<String, Object> formData = new HashMap<>();
        // Requests a single page of up to 500 departments; anything beyond that is not loaded.
        formData.put("pageNum",1);
        formData.put("pageSize",500);
        formData.put("userId",loginDto.getUserId());
        RequestManager.getInstance().addToken(RecordAreaUpdateActivity.this)
                .requestPostByAsyn(url, formData, new RequestCallBack<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DataResult dataResult = JSON.parseObject(result, DataResult.class);
                        if (dataResult.getCode().equals(0)) {
                            List<Department> departments = JSON.parseArray(dataResult.getData().toString(), Department.class);
                            // With no departments the handler shows the no-permission text and
                            // closes the screen; the loop below then adds nothing.
                            if(departments.size()==0){
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = "没有录入权限，请联系管理员添加";
                                RecordAreaUpdateActivity.this.handler.sendMessage(message);
                            }
                            // Appends each name and id at the same step, keeping the two lists
                            // index-aligned for the picker.
                            for (Department department : departments) {
                                idList.add(department.getDepartmentId());
                                nameList.add(department.getDepartmentName());
                            }
                        }
                    }
                    @Override
                    public void onRequestFailed(String failMsg) {
                    }
                });
    }

    public void initRecord(){
        user_name.setText(recordPageDto.getUserName());
        // Pre-sets the student so submit's first check passes without opening the picker.
        studentId = recordPageDto.getUserId();
        name.setText(recordPageDto.getRecordName());
        point.setText(recordPageDto.getRecordPoint()+"");
        content.setText(recordPageDto.getRecordContent());
        user_name1.setText(recordPageDto.getCommentUser1Name());
        // Stored paths are relative; prefixing them with Resource.url lets the adapter load them
        // and lets submit recognise them by their "http" start and strip the prefix back.
        List<String> files = JSON.parseArray(recordPageDto.getRecordImage(),String.class);
        mSelect.clear();
        // When the image field parses to null, mSelect stays empty with no add tile, so submit
        // computes -1 and saves "[]".
        if (files != null) {
            for (String image : files) {
                mSelect.add(Resource.url + image);
            }
            // The placeholder tile is added only while there is room.
            if (mSelect.size() < maxNum) {
                mSelect.add("");
            }
            adapter.notifyDataSetChanged();
        }
        GradientDrawable drawable_see1 = (GradientDrawable) type1.getBackground();
        GradientDrawable drawable_see2 = (GradientDrawable) type2.getBackground();
        // Same highlight rule as the tab listeners; it also sets type so submit's type check
        // passes without a tap.
        if(recordPageDto.getRecordType().equals(1)){
            drawable_see1.setColor(getResources().getColor(R.color.tab_select));//设置颜色
            drawable_see1.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
            type1.setTextColor(getResources().getColor(R.color.white));
            drawable_see2.setColor(getResources().getColor(R.color.white));//设置颜色
            drawable_see2.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
            type2.setTextColor(getResources().getColor(R.color.gray));
            type = 1;
        }else{
            drawable_see2.setColor(getResources().getColor(R.color.tab_select));//设置颜色
            drawable_see2.setStroke(1, getResources().getColor(R.color.tab_select));//第一个参数为描边宽度,第二个参数为描边颜色
            type2.setTextColor(getResources().getColor(R.color.white));
            drawable_see1.setColor(getResources().getColor(R.color.white));//设置颜色
            drawable_see1.setStroke(1, getResources().getColor(R.color.gray));//第一个参数为描边宽度,第二个参数为描边颜色
            type1.setTextColor(getResources().getColor(R.color.gray));
            type = 2;
        }
    }

    private void pickImage() {
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true); // 显示相机
        selector.count(maxNum); // 最大选择图片数量
        selector.multi(); // 多选
        // Hands the current list to the selector as already chosen.
        selector.origin(mSelect); //已经选了的图片
        selector.start(this, REQUEST_IMAGE); // 打开相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector's "select_result" list replaces mSelect entirely, including any server
            // URLs and the "" tile that were there.
            ArrayList<String> result = data.getStringArrayListExtra("select_result");
            mSelect.clear();
            mSelect.addAll(result);
            adapter.notifyDataSetChanged();
        }
        // This branch and the next expect result code 1, not RESULT_OK, and read an AddressUserDto
        // from the "user" extra.
        if(requestCode == CHOOSEUSER && resultCode == 1){
            String userString = data.getStringExtra("user");
            AddressUserDto addressUserDto = JSON.parseObject(userString,AddressUserDto.class);
            user_name.setText(addressUserDto.getUserName());
            studentId = addressUserDto.getUserId();
        }
        // The only place commentId is set, so submit passes its reviewer check only after a pick
        // on this screen.
        if(requestCode == CHOOSECOMMENT && resultCode == 1){
            String userString = data.getStringExtra("user");
            AddressUserDto addressUserDto = JSON.parseObject(userString,AddressUserDto.class);
            user_name1.setText(addressUserDto.getUserName());
            commentId = addressUserDto.getUserId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
