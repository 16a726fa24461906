/*
 * Collects a behaviour record (student, reviewer, reward or penalty type, name, points, content
 * and up to nine images) and sends it to the server. Two ChooseUserActivity launches and a
 * multi-image selector return their picks through onActivityResult into studentId, commentId and
 * mSelect. submit validates the form, shows the loading dialog, then either uploads the images and
 * chains into addRecord with the server's returned image data, or calls addRecord with "[]" when
 * there are no images. Every network outcome reaches the UI as a Handler message, which dismisses
 * the dialog and shows the text, and for what 1 also closes the screen.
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
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.NineGridAdapter;
import com.exam.hnxny.enterprise.entity.dto.AddressUserDto;
import com.exam.hnxny.enterprise.listener.OnAddPicturesListener;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAddActivity extends BaseActivity {

    ConstraintLayout userLayout, userLayout1;

    TextView user_name, user_name1, submit_button, type1, type2;

    private static final int REQUEST_IMAGE = 2;

    /**
     * Caps both the selector's count and the adapter's grid size. submit also uses it to tell a
     * full grid from one whose last entry is an empty-string slot.
     */
    private int maxNum = 9;//可选图片张数

    /**
     * Shared by reference with NineGridAdapter. onActivityResult therefore refills this same list
     * instead of replacing it, then notifies the adapter.
     */
    List<String> mSelect;

    RecyclerView rvImages;

    NineGridAdapter adapter;


    int ADDCERTIFICATE = 1;

    /**
     * The request codes must stay different from REQUEST_IMAGE (2).
     */
    private static final int CHOOSEUSER = 1;

    /**
     * Opens the same user chooser as CHOOSEUSER. The distinct code is what lets onActivityResult
     * store the pick as the reviewer instead of the student.
     */
    private static final int CHOOSECOMMENT = 3;

    Handler handler;

    EditText content;

    /**
     * Null until one of the two type tags is tapped. The value 1 or 2 is then sent as recordType.
     */
    Integer type;


    List<String> fileStringList;

    EditText name;

    EditText point;

    List<String> nameList;

    List<Integer> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_add_activity);
        initView();
        initHandler();
    }

    public void initHandler() {
        // The no-argument Handler is created in onCreate, so handleMessage runs on the UI thread.
        // Request callbacks post here instead of touching views directly. Message what 1 closes
        // the loading dialog, shows the text and finishes the activity. What 2 keeps the form open.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAddActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (msg.what == 2) {
                    loadingDialog.dismiss();
                    Toast.makeText(RecordAddActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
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
        rvImages = findViewById(R.id.recycler_view);

        //设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvImages.setLayoutManager(layoutManager);
        adapter = new NineGridAdapter(this, mSelect, rvImages);
        adapter.setMaxSize(maxNum);
        rvImages.setAdapter(adapter);
        adapter.setOnAddPicturesListener(new OnAddPicturesListener() {
            @Override
            public void onAdd() {
                pickImage();
            }
        });


        userLayout = findViewById(R.id.user_container);
        user_name = findViewById(R.id.user_name);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordAddActivity.this, ChooseUserActivity.class);
                startActivityForResult(intent, CHOOSEUSER);
            }
        });

        userLayout1 = findViewById(R.id.user_container1);
        user_name1 = findViewById(R.id.user_name1);
        userLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordAddActivity.this, ChooseUserActivity.class);
                startActivityForResult(intent, CHOOSECOMMENT);
            }
        });


        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        // The casts require both tag backgrounds to be GradientDrawable shapes; any other drawable
        // throws ClassCastException here. Each listener below recolours both drawables, so after
        // the first tap exactly one tag is highlighted.
        GradientDrawable type1Drawable = (GradientDrawable) type1.getBackground();
        GradientDrawable type2Drawable = (GradientDrawable) type2.getBackground();

        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type1Drawable.setColor(getResources().getColor(R.color.tab_select));
                type1Drawable.setStroke(1, getResources().getColor(R.color.tab_select));
                type1.setTextColor(getResources().getColor(R.color.white));
                type2Drawable.setColor(getResources().getColor(R.color.white));
                type2Drawable.setStroke(1, getResources().getColor(R.color.gray));
                type2.setTextColor(getResources().getColor(R.color.gray));
                type = 1;
            }
        });

        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type2Drawable.setColor(getResources().getColor(R.color.tab_select));
                type2Drawable.setStroke(1, getResources().getColor(R.color.tab_select));
                type2.setTextColor(getResources().getColor(R.color.white));
                type1Drawable.setColor(getResources().getColor(R.color.white));
                type1Drawable.setStroke(1, getResources().getColor(R.color.gray));
                type1.setTextColor(getResources().getColor(R.color.gray));
                type = 2;
            }
        });



        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    /**
     * Set only in onActivityResult. submit refuses to proceed while either is null.
     */
    Integer studentId, commentId;

    public void submit() {
        if (studentId == null) {
            Toast.makeText(this, "请选择学员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (commentId == null) {
            Toast.makeText(this, "请选择审核人", Toast.LENGTH_SHORT).show();
            return;
        }
        // loginDto comes from BaseActivity. The reviewer must differ from the current user, whose
        // id is also sent as uploadUserId.
        if (commentId.equals(loginDto.getUserId())) {
            Toast.makeText(this, "审核人不可以选自己", Toast.LENGTH_SHORT).show();
            return;
        }

        if (type == null) {
            Toast.makeText(this, "请选择行为表现情况", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an exact empty string is rejected, so text made of spaces passes. point is later
        // sent to the server as the raw string.
        if (name.getText().toString().equals("")) {
            Toast.makeText(this, "请输入行为表现名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (point.getText().toString().equals("")) {
            Toast.makeText(this, "请输入行为表现积分", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.getText().toString().equals("")) {
            Toast.makeText(this, "请输入行为表现内容", Toast.LENGTH_SHORT).show();
            return;
        }


        // Shown before any request. Only the handler's what 1 or 2 message dismisses it.
        loadingDialog.show();

        // Counts the real image paths. The last entry is treated as the grid's empty-string slot
        // unless the list is full and ends in a real path. With 4 entries len is 3. With 9 entries
        // ending in an empty string it is 8, and with 9 real paths it is 9. An empty list gives
        // -1, which falls to the branch with no upload.
        int len = 0;
        if (mSelect.size() == maxNum) {
            if (!mSelect.get(maxNum - 1).equals("")) {
                len = maxNum;
            } else {
                len = mSelect.size() - 1;
            }
        } else {
            len = mSelect.size() - 1;
        }

        // With images, addRecord runs only inside the upload's success callback, and only when the
        // server code is 0. It receives the returned data as text. Without images, addRecord runs
        // at once with "[]".
        if (len > 0) {
            List<File> fileList = new ArrayList<>();
            for (int j = 0; j < len; j++) {
                fileList.add(new File(mSelect.get(j)));
            }

            String url = Resource.url + "fileUpload/uploadFiles";
            RequestManager.getInstance().postFilesToServer(url, fileList, new RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String str) {
                    DataResult dataResult = JSON.parseObject(str, DataResult.class);
                    if (dataResult.getCode().equals(0)) {
                        addRecord(dataResult.getData().toString());
                    } else {
                        // A non-zero upload code shows the server's own message through what 2.
                        // The form stays open, so the user can submit again.
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = dataResult.getMsg();
                        handler.sendMessage(message);
                    }

                }

                @Override
                public void onRequestFailed(String err) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = "网络异常";
                    handler.sendMessage(message);
                }
            });


        } else {
            addRecord("[]");
        }
    }


    /**
     * Builds the request map from the field values at call time. After an upload, it therefore
     * reads whatever the fields hold when the upload returns. Both success and failure post what
     * 1, so the screen closes after any outcome. The success text appears only when the server
     * code is 0.
     */
    public void addRecord(String imageStr) {
        String url = Resource.url + "/record/addRecord";
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", studentId);
        map.put("recordName", name.getText().toString());
        map.put("recordContent", content.getText().toString());
        map.put("recordPoint", point.getText().toString());
        map.put("recordImage", imageStr);
        map.put("uploadUserId", loginDto.getUserId());
        map.put("recordType", type);
        map.put("comment1UserId", commentId);

        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                Message message = Message.obtain();
                message.what = 1;
                if (dataResult.getCode().equals(0)) {
                    message.obj = "新增安全行为积分奖惩成功";
                } else {
                    message.obj = "网络异常！";
                }
                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String err) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "网络异常！";
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Passes the current list to the selector as its origin, with the camera shown and a limit of
     * maxNum. The returned select_result then replaces the whole list in onActivityResult.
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
        // The three checks are independent and keyed by request code. The image picker is accepted
        // only with RESULT_OK, and the user picks only with result code 1.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            List<String> temp = data.getStringArrayListExtra("select_result");
            mSelect.clear();
            mSelect.addAll(temp);
            adapter.notifyDataSetChanged();
        }

        if (requestCode == CHOOSEUSER && resultCode == 1) {
            // The chooser returns the user as a JSON string under "user". Its name fills the
            // visible label and its id becomes studentId.
            AddressUserDto addressUserDto = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
            user_name.setText(addressUserDto.getUserName());
            studentId = addressUserDto.getUserId();
        }
        if (requestCode == CHOOSECOMMENT && resultCode == 1) {
            // Same parsing as the student pick, but the id goes to commentId, which submit checks
            // against the current user.
            AddressUserDto addressUserDto = JSON.parseObject(data.getStringExtra("user"), AddressUserDto.class);
            user_name1.setText(addressUserDto.getUserName());
            commentId = addressUserDto.getUserId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
