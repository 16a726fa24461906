/*
 * Edits an existing certificate record passed in as JSON and posts the result to the server; the
 * user can change its name, number, dates, type and photo. onCreate builds the views and default
 * date calendars, requests the type list, creates the handler, then fills the form from the
 * record. Picking a photo uploads it at once. For types other than 1, the uploaded image is then
 * sent for recognition, and the result overwrites the number and any recognized dates. Every
 * network callback reports back through the handler by message code, which dismisses the loading
 * dialog and decides whether the screen closes.
 */
package com.exam.hnxny.enterprise.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.entity.CerType;
import com.exam.hnxny.enterprise.entity.dto.CerInfoDto;
import com.exam.hnxny.enterprise.entity.dto.CertificateQueryDto;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.lanlatro.easylib.selector.MultiImageSelector;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CertificateUpdateActivity extends BaseActivity {
    /**
     * The record being edited. Its image path is replaced after each successful upload, and its id
     * and image path go into the submitted request.
     */
    CertificateQueryDto dto;

    DatePickerDialog datePickerDialog1;
    DatePickerDialog datePickerDialog2;
    DatePickerDialog datePickerDialog3;
    /**
     * Each calendar seeds its date picker with the last chosen or loaded date, so reopening a
     * picker starts where the user left off.
     */
    Calendar calendar1;
    Calendar calendar2;
    Calendar calendar3;

    EditText name, no, start_date, end_date, verify_date;//证书名称、编号、开始日期、结束日期、复审日期
    ConstraintLayout type_container;
    ImageView image;
    TextView type_name;
    TextView submit_button;

    /**
     * Parallel lists filled together by findTypeList, so the same index gives a type's id and its
     * display name.
     */
    List<Integer> idList;
    List<String> nameList;

    /**
     * Local path of the picked photo, set in onActivityResult just before submit uploads it.
     */
    String imageUrl;
    /**
     * Chosen dates. verifyDate is sent as is, while the start and end dates are re-read from their
     * text fields at submit time.
     */
    Date startDate;
    Date endDate;
    Date verifyDate;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Selected type id, taken from the record and changed by the type picker. After an upload it
     * decides whether recognition runs.
     */
    Integer typeId;

    /**
     * Created in onCreate, so handleMessage runs on the main thread; the network callbacks post
     * here rather than touching views directly.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate_update_activity);
        // initView must run first, because it creates the calendars and views that initData writes
        // into.
        initView();
        idList = new ArrayList<>();
        nameList = new ArrayList<>();
        // The type list arrives asynchronously; until it does, the type picker has nothing to
        // show.
        findTypeList();
        initHandler();
        initData();
    }

    /**
     * Replaces initView's defaults with the record's values and moves each picker calendar to the
     * loaded date.
     */
    public void initData(){
        // The "cer" extra must hold a CertificateQueryDto as JSON; its start and verify dates are
        // used here with no null check, the end date is optional.
        dto = JSON.parseObject(getIntent().getStringExtra("cer"), CertificateQueryDto.class);
        typeId = dto.getCertificateType();
        startDate = dto.getStartDate();
        calendar1.setTime(startDate);
        endDate = dto.getEndDate();
        // With no end date, the picker calendar starts at today while the text and endDate stay
        // empty, so an untouched end date is left out on submit.
        calendar2.setTime(endDate == null ? new Date() : endDate);
        verifyDate = dto.getVerifyDate();
        calendar3.setTime(dto.getVerifyDate());

        // Same pattern that addRecord uses to parse the text fields back into dates.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        start_date.setText(sdf.format(dto.getStartDate()));
        end_date.setText(endDate == null ? "" : sdf.format(endDate));
        verify_date.setText(sdf.format(dto.getVerifyDate()));

        name.setText(dto.getCertificateName());
        no.setText(dto.getCertificateNo());
        type_name.setText(dto.getTypeName());
        // The record holds a server-relative path, so the server base URL is prefixed to load it.
        Glide.with(this).load(Resource.url + dto.getCertificateImage()).into(image);
    }

    /**
     * Message codes: 1 reports success and closes the screen; 2 and 4 close the loading dialog and
     * keep the screen open (2 may carry no text); 3 carries recognized certificate JSON for the
     * form.
     */
    public void initHandler(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // On success the toast is shown and the screen closes, returning to whatever
                    // opened it.
                    case 1: {
                        loadingDialog.dismiss();
                        Toast.makeText(CertificateUpdateActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                    // Sent without text after an upload of type 1, where only the dialog needs
                    // closing.
                    case 2: {
                        loadingDialog.dismiss();
                        if(msg.obj != null) {
                            Toast.makeText(CertificateUpdateActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // The number is always replaced by the recognized one. Each date, along with
                    // its calendar and field, changes only when recognition returned it.
                    case 3: {
                        CerInfoDto cerInfoDto = JSON.parseObject(msg.obj.toString(), CerInfoDto.class);
                        no.setText(cerInfoDto.getNo());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        if(cerInfoDto.getStartDate() != null) {
                            start_date.setText(sdf.format(cerInfoDto.getStartDate()));
                            calendar1.setTime(cerInfoDto.getStartDate());
                            startDate = cerInfoDto.getStartDate();
                        }
                        if(cerInfoDto.getEndDate() != null) {
                            end_date.setText(sdf.format(cerInfoDto.getEndDate()));
                            calendar2.setTime(cerInfoDto.getEndDate());
                            endDate = cerInfoDto.getEndDate();
                        }
                        if(cerInfoDto.getVerifyDate() != null) {
                            verify_date.setText(sdf.format(cerInfoDto.getVerifyDate()));
                            calendar3.setTime(cerInfoDto.getVerifyDate());
                            verifyDate = cerInfoDto.getVerifyDate();
                        }
                        loadingDialog.dismiss();
                        break;
                    }
                    // Used for upload, recognition and submit failures. The form stays as it is so
                    // the user can retry.
                    case 4:{
                        loadingDialog.dismiss();
                        Toast.makeText(CertificateUpdateActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };
    }

    /**
     * All three dates default to today until initData or a picker replaces them.
     */
    public void initView(){
        startDate = new Date();
        calendar1 = Calendar.getInstance();
        calendar1.setTime(startDate);
        endDate = new Date();
        calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        verifyDate = new Date();
        calendar3 = Calendar.getInstance();
        calendar3.setTime(verifyDate);


        start_date = (EditText)findViewById(R.id.start_date);
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog1 = new DatePickerDialog(CertificateUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, so month 2 is stored as is but shown
                        // as 3. The calendar keeps its time of day.
                        calendar1.set(year, month, dayOfMonth);
                        startDate = calendar1.getTime();
                        // The text has no zero padding, but addRecord's lenient parse of the same
                        // pattern still reads a one-digit month or day.
                        start_date.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
                    }
                }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog1.show();
            }
        });
        end_date = (EditText)findViewById(R.id.end_date);
        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog2 = new DatePickerDialog(CertificateUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar2.set(year, month, dayOfMonth);
                        endDate = calendar2.getTime();
                        end_date.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
                    }
                }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.show();
            }
        });
        verify_date = (EditText)findViewById(R.id.verify_date);
        verify_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog3 = new DatePickerDialog(CertificateUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar3.set(year, month, dayOfMonth);
                        verifyDate = calendar3.getTime();
                        verify_date.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
                    }
                }, calendar3.get(Calendar.YEAR), calendar3.get(Calendar.MONTH), calendar3.get(Calendar.DAY_OF_MONTH));
                datePickerDialog3.show();
            }
        });
        type_container = (ConstraintLayout)findViewById(R.id.type_container);
        type_name = (TextView)findViewById(R.id.type_name);
        type_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeClick();
            }
        });
        image = (ImageView)findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        name = (EditText)findViewById(R.id.name);
        no = (EditText)findViewById(R.id.no);
        submit_button = (TextView)findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Checked here before addRecord's own field checks, so a missing type is reported
               // first.
               if(typeId == null){
                   Toast.makeText(CertificateUpdateActivity.this, "请先选择证书类型", Toast.LENGTH_SHORT).show();
                   return;
               }
                addRecord();
            }
        });
    }

    //上传图片
    public void submit(){
        // The dialog is closed by whichever handler message the upload, or the recognition that
        // follows it, sends.
        loadingDialog.show();
        String url = Resource.url + "fileUpload/uploadFile";
        File file = new File(this.imageUrl);
        RequestManager.getInstance().postFileToServer(url, file, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                // On success the returned path becomes the record's image, so a failed upload
                // leaves the previous image path in place.
                if (dataResult.getCode().equals(0)) {
                    dto.setCertificateImage(dataResult.getData().toString());
                    // Message 2 without text only closes the loading dialog and leaves the form as
                    // typed.
                    if(typeId == 1){ //类型为1的证书不做识别
                        Message message = Message.obtain();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                    else{
                        findCerInfo();
                    }
                }
                else{
                    // A rejected upload reports the server's own message.
                    Message message = Message.obtain();
                    message.what = 4;
                    message.obj = dataResult.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = "网络异常";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Success goes to 3, a non-zero code to 2 with text, and a transport failure to 4, which keeps
     * the screen open for the info to be typed.
     */
    public void findCerInfo(){
        String url = Resource.url + "certificateType/findCerInfo";
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Recognition gets the full URL of the just-uploaded image plus the current type id.
        hashMap.put("imgUrl", Resource.url + dto.getCertificateImage());
        hashMap.put("typeId", typeId);
        RequestManager.getInstance().addToken(CertificateUpdateActivity.this).requestPostByAsyn(url, hashMap, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                Message message = Message.obtain();
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                if (dataResult.getCode().equals(0)) {
                    message.what = 3;
                    // The data is passed on as JSON text and parsed into CerInfoDto by message 3.
                    message.obj = dataResult.getData().toString();
                    handler.sendMessage(message);
                }
                else{
                    message.what = 2;
                    message.obj = "服务器异常";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = "识别证书失败，请手动输入证书信息！";
                handler.sendMessage(message);
            }
        });
    }

    //提交证书信息
    public void addRecord(){
        // Checks run in order and stop at the first problem with a toast. The end date is not
        // required.
        if(name.getEditableText().toString().equals("")){
            Toast.makeText(this, "请输入证书名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if(no.getEditableText().toString().equals("")){
            Toast.makeText(this, "请输入证书编号", Toast.LENGTH_SHORT).show();
            return;
        }
        if(start_date.getEditableText().toString().equals("")){
            Toast.makeText(this, "请选择开始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if(verify_date.getEditableText().toString().equals("")){
            Toast.makeText(this, "请选择复审日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image path comes from the loaded record or a finished upload. A photo that has only
        // been picked does not count until its upload succeeds.
        if(dto.getCertificateImage() == null){
            Toast.makeText(this, "请选择证书照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if(typeId == null){
            Toast.makeText(this, "请选择证书类型", Toast.LENGTH_SHORT).show();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String url = Resource.url + "/certificate/addCertificate";
        HashMap<String, Object> map = new HashMap<String , Object>();
        // The edited record's id is sent along with the add request.
        map.put("certificateId", dto.getCertificateId());
        map.put("userId", loginDto.getUserId());
        map.put("certificateNo", no.getText().toString());
        map.put("certificateName", name.getText().toString());
        map.put("certificateImage", dto.getCertificateImage());
        map.put("certificateType", typeId);
        // verifyDate comes from the field, which is set by the record, the picker or recognition,
        // while the other two dates are parsed from what the fields show.
        map.put("verifyDate", verifyDate);
        try{
            map.put("startDate", format.parse(start_date.getEditableText().toString()));
            // An empty end date is left out of the request rather than sent as null.
            if(!end_date.getEditableText().toString().equals("")) {
                map.put("endDate", format.parse(end_date.getEditableText().toString()));
            }
        }
        catch (Exception ex){
            // Text that does not match the pattern aborts the submit before any request is made.
            Toast.makeText(this, "日期格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                Message message = Message.obtain();
                // A non-zero code or a transport failure uses message 4, which keeps the screen
                // open.
                if(dataResult.getCode().equals(0)){
                    message.what = 1;
                    message.obj = "新增证书成功";
                }
                else{
                    message.what = 4;
                    message.obj = "网络异常！";
                }
                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String errorMsg) {
                Message message = Message.obtain();
                message.what = 4;
                message.obj = "网络异常！";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Failure is silent and leaves both lists empty. Success appends each type to both lists at
     * the same index.
     */
    public void findTypeList(){
        String url = Resource.url + "certificateType/findTypeList";
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, hashMap, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String result) {
                DataResult dataResult = JSON.parseObject(result, DataResult.class);
                if(dataResult.getCode().equals(0)){
                    List<CerType> data = JSON.parseArray(dataResult.getData().toString(), CerType.class);
                    for(CerType cerType : data){
                        idList.add(cerType.getCertificateTypeId());
                        nameList.add(cerType.getCertificateTypeName());
                    }
                }
            }
            @Override
            public void onRequestFailed(String errorMsg) {
            }
        });
    }

    //证书类型点击事件
    public void typeClick(){

        // The picker is rebuilt on each click from the current nameList, so it shows nothing while
        // the type list has not arrived.
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both parallel lists, keeping the shown name and the stored id
                // together.
                String text = nameList.get(options1);
                typeId = idList.get(options1);
                type_name.setText(text);
            }
        }).build();

        pvNoLinkOptions.setPicker(nameList);
        pvNoLinkOptions.show();
    }

    private void pickImage(){
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        // Only one image can be chosen, and onActivityResult reads just the first returned path.
        selector.count(1);
        selector.multi();
        selector.start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored. An accepted pick is shown at once
        // and uploaded right away.
        if(requestCode == REQUEST_IMAGE){
            if(resultCode == RESULT_OK){
                // The selector returns file paths under the "select_result" extra.
                List<String> uriList = data.getStringArrayListExtra("select_result");
                imageUrl = uriList.get(0);
                Glide.with(this).load(imageUrl).into(image);
                submit();
            }
        }
    }

}
