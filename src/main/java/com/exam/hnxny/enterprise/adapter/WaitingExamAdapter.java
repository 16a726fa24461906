/*
 * Binds OnlineExamUserDto records to waiting_exam_item rows, showing the name, the start and end
 * times joined by " - ", and the length in minutes. Each bind sets a new click listener that
 * captures that row's dto, so a recycled row opens the exam it now shows. The dto travels in the
 * intent as a fastjson string, not as an object.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.ExamConfirmActivity;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserDto;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists the exams the user still has to take. A row tap opens ExamConfirmActivity with the exam as
 * JSON under "userExam".
 */
public class WaitingExamAdapter extends RecyclerView.Adapter {

    /**
     * Both are held as passed; the list is not copied, so changes to it need the adapter's notify
     * calls before they appear.
     */
    Context context;
    List<OnlineExamUserDto> onlineExamUserDtoList;

    public WaitingExamAdapter(Context context, List<OnlineExamUserDto> onlineExamUserDtoList) {
        this.context = context;
        this.onlineExamUserDtoList = onlineExamUserDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.waiting_exam_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OnlineExamUserDto dto = onlineExamUserDtoList.get(position);
        // With no zone or locale given, SimpleDateFormat formats in the device defaults.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((TextView) holder.itemView.findViewById(R.id.exam_name_tv)).setText(dto.getExamName());
        ((TextView) holder.itemView.findViewById(R.id.exam_time_tv)).setText(sf.format(dto.getStartTime()) + " - " + sf.format(dto.getEndTime()));
        ((TextView) holder.itemView.findViewById(R.id.time)).setText(dto.getExamTime() + "分钟");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExamConfirmActivity.class);
                // fastjson writes the dto's getter properties into a JSON object string.
                intent.putExtra("userExam", JSON.toJSONString(dto));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return onlineExamUserDtoList == null ? 0 : onlineExamUserDtoList.size();
    }
}
