/*
 * Adds a certificate record: the user picks a type, picks or takes one photo, and fills in name,
 * number and dates before saving. Choosing the photo uploads it at once and keeps the returned
 * server path. For type ids other than 1, a recognition request then prefills the number and
 * dates. Saving checks the form and posts the record. Every network callback reports through one
 * Handler using what codes 1 to 4, which close the spinner, show messages, fill fields or finish
 * the screen.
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
import java.util.Map;

public class CertificateAddActivity extends BaseActivity
{
    /**
     * Each date has a text field, a picker dialog, a Date and a Calendar that sets the picker's
     * starting day; the end and verify groups below follow the same pattern.
     */
    EditText start_date;
    DatePickerDialog datePickerDialog1;
    Date startDate;
    Calendar calendar1;

    EditText end_date;
    DatePickerDialog datePickerDialog2;
    Date endDate;
    Calendar calendar2;

    EditText verify_date;
    DatePickerDialog datePickerDialog3;
    Date verifyDate;
    Calendar calendar3;

    ConstraintLayout type_container;
    TextView type_name;

    ImageView image;
    EditText name;
    EditText no;

    TextView submit_button;

    Handler handler;

    String imageUrl;//图片路径
    String serverUrl;//服务器返回的路径

    /**
     * Chosen certificate type id. It stays null until a type is picked, and a null value blocks
     * both photo picking and saving.
     */
    Integer typeId;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.certificate_add_activity);

        initView();

        // Created before findTypeList, because its success callback appends to these lists.
        idList=new ArrayList<>();
        nameList=new ArrayList<>();

        findTypeList();

        // Only the upload, recognition and save callbacks send to the handler, and those start
        // later from user actions, so building it after the type request is enough.
        initHandler();
    }

    public void initHandler()
    {
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Codes: 1 means the save succeeded, 2 closes the spinner with an optional
                // message, 3 carries recognized certificate data, and 4 is a failure message that
                // keeps the screen open.
                switch (msg.what)
                {
                    case 1:
                    {
                        loadingDialog.dismiss();
                        Toast.makeText(CertificateAddActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        // Only a successful save closes the screen.
                        finish();
                        break;
                    }
                    case 2:
                    {
                        loadingDialog.dismiss();
                        // The upload success for type id 1 sends code 2 with no obj, which only
                        // closes the spinner.
                        if(msg.obj!=null)
                        {
                            Toast.makeText(CertificateAddActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 3:
                    {
                        // obj is the data part of the recognition response; only the number and
                        // the dates are filled, and the name field is left alone.
                        CerInfoDto dto= JSON.parseObject(msg.obj.toString(), CerInfoDto.class);
                        no.setText(dto.getNo());

                        // Zero-padded pattern, the same one addRecord parses the text back with.
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");

                        if(dto.getStartDate()!=null)
                        {
                            start_date.setText(simpleDateFormat.format(dto.getStartDate()));
                            // The Calendar is moved so the picker opens on the recognized day, and
                            // the Date field is kept in step with the text.
                            calendar1.setTime(dto.getStartDate());
                            startDate=dto.getStartDate();
                        }

                        if(dto.getEndDate()!=null)
                        {
                            end_date.setText(simpleDateFormat.format(dto.getEndDate()));
                            calendar2.setTime(dto.getEndDate());
                            endDate=dto.getEndDate();
                        }

                        if(dto.getVerifyDate()!=null)
                        {
                            verify_date.setText(simpleDateFormat.format(dto.getVerifyDate()));
                            calendar3.setTime(dto.getVerifyDate());
                            verifyDate=dto.getVerifyDate();
                        }

                        // The spinner shown by submit stays up through upload and recognition and
                        // is closed only once the fields are filled.
                        loadingDialog.dismiss();
                        break;
                    }

                    case 4:
                    {
                        loadingDialog.dismiss();
                        Toast.makeText(CertificateAddActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        };
    }

    public void initView()
    {
        // All three dates start at the current moment, so each picker first opens on today; the
        // text fields stay empty until a date is picked or recognized.
        startDate=new Date();
        calendar1=Calendar.getInstance();
        calendar1.setTime(startDate);

        endDate=new Date();
        calendar2=Calendar.getInstance();
        calendar2.setTime(endDate);

        verifyDate=new Date();
        calendar3=Calendar.getInstance();
        calendar3.setTime(verifyDate);

        start_date=findViewById(R.id.start_date);
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                 datePickerDialog1=new DatePickerDialog(CertificateAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                     @Override
                     public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                     {
                         // Calendar.set changes only year, month and day, so the time of day
                         // already in calendar1 is kept.
                         calendar1.set(year,month,dayOfMonth);
                         startDate=calendar1.getTime();

                         // The picker's month is zero-based, so month index 2 is shown as 3. This
                         // text is not zero-padded, but SimpleDateFormat still parses it in
                         // addRecord.
                         start_date.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
                     }
                 },calendar1.get(Calendar.YEAR),calendar1.get(Calendar.MONTH),calendar1.get(Calendar.DAY_OF_MONTH));
                 datePickerDialog1.show();

            }
        });

        end_date=findViewById(R.id.end_date);
        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                datePickerDialog2=new DatePickerDialog(CertificateAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        calendar2.set(year,month,dayOfMonth);
                        endDate=calendar2.getTime();

                        end_date.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
                    }
                },calendar2.get(Calendar.YEAR),calendar2.get(Calendar.MONTH),calendar2.get(Calendar.DAY_OF_MONTH));

                datePickerDialog2.show();

            }
        });

        verify_date=findViewById(R.id.verify_date);
        verify_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                datePickerDialog3=new DatePickerDialog(CertificateAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        calendar3.set(year,month,dayOfMonth);
                        // Unlike the start and end dates, verifyDate is sent on save as this Date
                        // and is not parsed back from the text.
                        verifyDate=calendar3.getTime();
                        verify_date.setText(year+"年"+(month+1)+"月"+dayOfMonth+"日");
                    }
                },calendar3.get(Calendar.YEAR),calendar3.get(Calendar.MONTH),calendar3.get(Calendar.DAY_OF_MONTH));

                datePickerDialog3.show();
            }
        });

        type_container=findViewById(R.id.type_container);
        type_name=findViewById(R.id.type_name);
        type_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                typeClick();
            }
        });

        image=findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The type must be known first, because the upload result branches on typeId.
                if(typeId==null)
                {
                    Toast.makeText(CertificateAddActivity.this,"请先选择证书类型",Toast.LENGTH_SHORT).show();
                    return;
                }

                pickImage();//选择证书图片
            }
        });

        name=findViewById(R.id.name);
        no=findViewById(R.id.no);

        submit_button=findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                addRecord();
            }
        });
    }

    public void findCerInfo()
    {
        String url= Resource.url+"certificateType/findCerInfo";
        Map<String,Object> map=new HashMap<>();
        // The recognition request gets the photo as a full URL, built by joining the base URL and
        // the uploaded path.
        map.put("imgUrl",Resource.url+serverUrl);
        map.put("typeId",typeId);

        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data)
            {
                Message message=Message.obtain();
                DataResult dataResult= JSON.parseObject(data, DataResult.class);
                // A code of 0 means success for every request in this class; any other code here
                // becomes code 2 with a generic message.
                if(dataResult.getCode().equals(0))
                {
                    message.what=3;
                    message.obj=dataResult.getData().toString();
                    handler.sendMessage(message);
                }
                else
                {
                    message.what=2;
                    message.obj="服务器异常";
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String error)
            {
                Message message=Message.obtain();
                // 识别失败时留在页面，让用户手动输入
                message.what=4;
                message.obj="识别证书失败，请手动输入证书信息！";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Called right after a photo is picked, not from the save button. The spinner shown here is
     * closed by whichever handler code ends the chain.
     */
    public void submit()
    {
        loadingDialog.show();

        String url= Resource.url+"fileUpload/uploadFile";
        File file=new File(imageUrl);

        RequestManager.getInstance().postFileToServer(url, file, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data)
            {
                DataResult result=JSON.parseObject(data,DataResult.class);
                if (result.getCode().equals(0))
                {
                    // Server path of the uploaded photo. It is sent on save as certificateImage
                    // and is prefixed with the base URL for recognition.
                    serverUrl=result.getData().toString();

                    // typeId is non-null here because picking a photo requires a type; type id 1
                    // skips recognition, and its details are typed in by hand.
                    if(typeId==1)
                    {
                        Message message=Message.obtain();
                        message.what=2;
                        handler.sendMessage(message);
                    }
                    else
                    {
                        findCerInfo();
                    }
                }
                else
                {
                    // The photo did not go up: it is dropped, so saving asks for one again.
                    imageUrl=null;
                    Message message=Message.obtain();
                    message.what=4;
                    message.obj=result.getMsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onRequestFailed(String error)
            {
                imageUrl=null;
                Message message=Message.obtain();
                message.what=4;
                message.obj="网络异常";
                handler.sendMessage(message);
            }
        });
    }

    public void addRecord()
    {
        // Checks stop at the first missing item, in this order: name, number, start date, verify
        // date, photo, type. The end date is optional.
        if(name.getEditableText().toString().equals(""))
        {
            Toast.makeText(this,"请输入证书名称",Toast.LENGTH_SHORT).show();
            return;
        }

        if(no.getEditableText().toString().equals(""))
        {
            Toast.makeText(this,"请输入证书编号",Toast.LENGTH_SHORT).show();
            return;
        }

        if(start_date.getEditableText().toString().equals(""))
        {
            Toast.makeText(this,"请选择开始日期",Toast.LENGTH_SHORT).show();
            return;
        }

        if(verify_date.getEditableText().toString().equals(""))
        {
            Toast.makeText(this,"请选择复审日期",Toast.LENGTH_SHORT).show();
            return;
        }

        if(imageUrl==null)
        {
            Toast.makeText(this,"请选择证书照片",Toast.LENGTH_SHORT).show();
            return;
        }

        if(typeId==null)
        {
            Toast.makeText(this,"请选择证书类型",Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");

        String url=Resource.url+"/certificate/addCertificate";
        Map<String,Object> map=new HashMap<>();
        // The user id comes from the login data restored in BaseActivity.onCreate.
        map.put("userId",loginDto.getUserId());
        map.put("certificateNo",no.getText().toString());
        map.put("certificateName",name.getText().toString());
        map.put("certificateImage", serverUrl);
        map.put("certificateType", typeId);
        map.put("verifyDate",verifyDate);
        try
        {
            // Parsing accepts both the padded text from recognition and the unpadded text from the
            // pickers; text that fails to parse stops the save with a message.
            map.put("startDate",simpleDateFormat.parse(start_date.getEditableText().toString()));
            // endDate goes into the request only when its field has text.
            if(!end_date.getEditableText().toString().equals(""))
            {
                map.put("endDate",simpleDateFormat.parse(end_date.getEditableText().toString()));
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this,"日期格式错误",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data)
            {
                DataResult result=JSON.parseObject(data,DataResult.class);

                Message message=Message.obtain();

                // Only code 0 leads to code 1, which closes the screen; any other code shows a
                // message and keeps the form.
                if(result.getCode().equals(0))
                {
                    message.what=1;
                    message.obj="新增证书成功";
                }
                else
                {
                    message.what=4;
                    message.obj="网络异常！";
                }

                handler.sendMessage(message);
            }

            @Override
            public void onRequestFailed(String error)
            {
                // A transport failure uses what=4 too, so the page stays open for a retry.
                Message message=Message.obtain();
                message.what=4;
                message.obj="网络异常！";
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Fills idList and nameList in the same order, so index i in both refers to one type. A failed
     * request or a non-zero code leaves both lists empty, and the picker then has nothing to show.
     */
    public void findTypeList()
    {
        String url=Resource.url+"certificateType/findTypeList";
        Map<String, Object> map=new HashMap<>();

        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, map, new RequestCallBack<String>() {
            @Override
            public void onRequestSuccess(String data)
            {
               DataResult result=JSON.parseObject(data,DataResult.class);
               if(result.getCode().equals(0))
               {
                   List<CerType> cerTypeList=JSON.parseArray(result.getData().toString(), CerType.class);
                   for(CerType cerType:cerTypeList)
                   {
                       idList.add(cerType.getCertificateTypeId());
                       nameList.add(cerType.getCertificateTypeName());
                   }
               }
            }

            @Override
            public void onRequestFailed(String error)
            {

            }
        });
    }

    /**
     * Parallel lists: the picker shows nameList, and the chosen index is mapped back to an id
     * through idList.
     */
    List<Integer> idList;
    List<String> nameList;

    public void typeClick()
    {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(CertificateAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // options1 is the chosen index in nameList; the same index in idList gives that
                // type's id.
                String text = nameList.get(options1);
                typeId=idList.get(options1);
                type_name.setText(text);

                // For ids above 1 the type name also fills the certificate name; for id 1 or lower
                // the name is cleared so it can be typed in.
                if(typeId>1)
                {
                    name.setText(text);
                }
                else
                {
                    name.setText("");
                }
            }
        }).build();


        pvNoLinkOptions.setPicker(nameList);
        pvNoLinkOptions.show();
    }


    /**
     * Request code that links the selector's result back in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;

    private void pickImage()
    {
        MultiImageSelector multiImageSelector=MultiImageSelector.create(this);
        multiImageSelector.showCamera(true);
        // count(1) limits the choice to one photo, which is why onActivityResult reads only the
        // first path.
        multiImageSelector.count(1);
        multiImageSelector.multi();
        multiImageSelector.start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and imageUrl keeps its earlier
        // value.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
        {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            imageUrl=paths.get(0);

            Glide.with(this).load(imageUrl).into(image);

            // The upload starts as soon as the photo is chosen, so recognition can fill the form
            // before the user saves.
            submit();
        }
    }


}
