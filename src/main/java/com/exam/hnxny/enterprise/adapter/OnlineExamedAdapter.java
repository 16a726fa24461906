/*
 * Lists exams the user took part in, with the score, time window, duration, name and a coloured
 * status tag. Each row has two click targets. The row itself opens OnlineExamRecordActivity with
 * the user's exam record id, but only when the exam status is 99, and otherwise shows a toast. The
 * to_training view opens ExamRankActivity for the exam id whatever the status. bindData fills the
 * texts and recolours the tag's shape background in place.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.ExamRankActivity;
import com.exam.hnxny.enterprise.activity.OnlineExamRecordActivity;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class OnlineExamedAdapter extends RecyclerView.Adapter {

    Context context;
    List<OnlineExamUserDto> onlineExamUserDtoList;

    public OnlineExamedAdapter(Context context, List<OnlineExamUserDto> onlineExamUserDtoList){
        this.context = context;
        this.onlineExamUserDtoList = onlineExamUserDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the stored context and is not attached, because RecyclerView
        // adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.examed_item,parent,false);
        return new OnlineExamedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OnlineExamedViewHolder onlineExamedViewHolder = (OnlineExamedViewHolder) holder;
        onlineExamedViewHolder.bindData(context,onlineExamUserDtoList.get(position));
        // The item is fetched once at bind time, and both click listeners below use this same
        // captured object.
        final OnlineExamUserDto dto = onlineExamUserDtoList.get(position);
        onlineExamedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals(99) compares the boxed status by value with an autoboxed 99, so the
                // status must not be null here.
                if(dto.getExamStatus().equals(99)){
                    Intent intent = new Intent(context ,OnlineExamRecordActivity.class);
                    intent.putExtra("onlineExamUserId",dto.getOnlineExamUserId());
                    context.startActivity(intent);
                }else{
                    // Any status other than 99 shows only a short toast and opens no screen.
                    Toast.makeText(context,"您已缺考，无法查询答题记录",Toast.LENGTH_SHORT).show();
                }

            }
        });
        onlineExamedViewHolder.to_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank screen receives the exam id under "examId" for every status, including
                // missed exams.
                Intent intent = new Intent(context,ExamRankActivity.class);
                intent.putExtra("examId",dto.getExamId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return onlineExamUserDtoList == null?0:onlineExamUserDtoList.size();
    }

    public static class OnlineExamedViewHolder extends RecyclerView.ViewHolder {

        TextView sore;
        TextView exam_time_tv;
        TextView time;
        TextView exam_name_tv;
        TextView type_tv;
        TextView to_training;

        public OnlineExamedViewHolder(View itemView) {
            super(itemView);
            sore = itemView.findViewById(R.id.sore);
            exam_time_tv = itemView.findViewById(R.id.exam_time_tv);
            time = itemView.findViewById(R.id.time);
            exam_name_tv = itemView.findViewById(R.id.exam_name_tv);
            type_tv = itemView.findViewById(R.id.type_tv);
            to_training = itemView.findViewById(R.id.to_training);
        }

        public void bindData(Context context,OnlineExamUserDto dto){

            // The score is cleared first because rows are recycled; without this, an item whose
            // score is null would keep the previous item's score text.
            sore.setText("");
            if (dto.getCorrectScore()!=null) {
                sore.setText("得分："+dto.getCorrectScore());
            }
            // The pattern gives the date plus the 24-hour time to the minute, and the start and
            // end times are both formatted with it and joined by " - ".
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            exam_time_tv.setText(sf.format(dto.getStartTime())+" - "+sf.format(dto.getEndTime()));
            // The exam duration is shown with a minutes unit appended through string
            // concatenation.
            time.setText(dto.getExamTime()+"分钟");
            exam_name_tv.setText(dto.getExamName());

            // The cast requires the tag's background to be a shape drawable; any other background
            // type throws ClassCastException.
            GradientDrawable gradientDrawable = (GradientDrawable) type_tv.getBackground();

            // Unboxing into an int means a null status throws NullPointerException at this point.
            int type = dto.getExamStatus();
            // Status 99 shows a green "submitted" tag, and both 1 and 0 show a gray "absent" tag.
            // Any other value leaves the text and colour from whichever item this recycled view
            // showed before.
            switch (type){
                case 99:
                    type_tv.setText("已交卷");
                    gradientDrawable.setColor(context.getResources().getColor(R.color.type_green));
                    break;
                case 1:
                case 0:
                    type_tv.setText("已缺考");
                    gradientDrawable.setColor(context.getResources().getColor(R.color.gray));
            }

        }
    }
}
