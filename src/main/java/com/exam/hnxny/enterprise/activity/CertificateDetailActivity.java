/*
 * Shows one certificate read from the JSON passed in the "cer" intent extra. onCreate binds the
 * views, then initData parses the extra and fills in the dates, name, number, type name and photo.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.CertificateQueryDto;
import com.exam.hnxny.enterprise.util.Resource;

import java.text.SimpleDateFormat;

public class CertificateDetailActivity extends BaseActivity
{
    EditText start_date;
    EditText end_date;
    EditText verify_date;
    TextView type_name;
    EditText name;
    EditText no;
    ImageView image;

    CertificateQueryDto dto;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cer_detail_activity);
        // Must run before initData, which writes into these views.
        initView();
        initData();
    }

    public void initData()
    {
        dto= JSON.parseObject(getIntent().getStringExtra("cer"), CertificateQueryDto.class);

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy年MM月dd日");
        // The start and verify dates are formatted without a null check, so the extra must contain
        // both.
        start_date.setText(simpleDateFormat.format(dto.getStartDate()));
        // 结束日期为选填项，可能为空
        if(dto.getEndDate()!=null)
        {
            end_date.setText(simpleDateFormat.format(dto.getEndDate()));
        }
        verify_date.setText(simpleDateFormat.format(dto.getVerifyDate()));

        name.setText(dto.getCertificateName());
        no.setText(dto.getCertificateNo());
        type_name.setText(dto.getTypeName());

        // The stored image value is a server path, so the base URL is put in front of it, the same
        // way the add screen builds its recognition URL.
        Glide.with(this).load(Resource.url+dto.getCertificateImage()).into(image);
    }

    public void initView()
    {
        start_date=findViewById(R.id.start_date);
        end_date=findViewById(R.id.end_date);
        verify_date=findViewById(R.id.verify_date);
        type_name=findViewById(R.id.type_name);
        name=findViewById(R.id.name);
        no=findViewById(R.id.no);
        image=findViewById(R.id.image);
    }
}
