/*
 * Shows training class entries in a RecyclerView, one Comment2ViewHolder per row inflated from
 * comment2_item_layout. onBindViewHolder takes the DTO at the position and lets the holder fill
 * its text views. It then wires the to_training view to open Comment2Activity, passing the class
 * id and the comment2 text as extras. The context and list are kept by reference and read on every
 * bind and count query, so edits to the list appear only after the owner notifies the adapter.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.Comment2Activity;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Comment2Adapter extends  RecyclerView.Adapter{

    Context context;
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;

    public Comment2Adapter(Context context, List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList){
        this.context=context;
        this.trainingClassStudentPageDtoList=trainingClassStudentPageDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.comment2_item_layout, parent, false);
        return new Comment2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment2ViewHolder commentHolder = (Comment2ViewHolder) holder;
        // Declared final so the anonymous click listener can capture it; each bind installs a new
        // listener, so a recycled holder always launches with the row it currently shows.
        final TrainingClassStudentPageDto trainingClassStudentPageDto = trainingClassStudentPageDtoList.get(position);
        commentHolder.bindData(context, trainingClassStudentPageDto);

        commentHolder.to_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Comment2Activity.class);
                // The extras are looked up by these plain string keys, so whoever reads them has
                // to use the same spelling.
                intent.putExtra("trainingClassId", trainingClassStudentPageDto.getTrainingClassId());
                intent.putExtra("comment", trainingClassStudentPageDto.getComment2());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing, and RecyclerView only asks to bind
        // positions below this count.
        return trainingClassStudentPageDtoList == null ? 0 : trainingClassStudentPageDtoList.size();
    }


    /**
     * Looks up every text view once when the holder is created, so binding a recycled row skips
     * the findViewById calls.
     */
    public static class Comment2ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView classNameTv, teacherNameTv, startTimeTv, endTimeTv, contentTv, sign_in_code,teacher_level_tv,to_training,user_learn_tv,user_exam_tv,training_status_tv,commment_tv,status;


        public Comment2ViewHolder(View view) {
            super(view);
            this.view = view;
            classNameTv = (TextView) view.findViewById(R.id.class_name_tv);
            teacherNameTv = (TextView) this.view.findViewById(R.id.teacher_name_tv);
            startTimeTv = (TextView) this.view.findViewById(R.id.start_time_tv);
            endTimeTv = (TextView) this.view.findViewById(R.id.end_time_tv);
            contentTv = (TextView) this.view.findViewById(R.id.content_tv);
            sign_in_code = (TextView) this.view.findViewById(R.id.sign_in_code);
            teacher_level_tv = (TextView) this.view.findViewById(R.id.teacher_level_tv);
            to_training = (TextView) this.view.findViewById(R.id.to_training);
            user_learn_tv = (TextView) this.view.findViewById(R.id.user_learn_tv);
            user_exam_tv = (TextView) this.view.findViewById(R.id.user_exam_tv);
            training_status_tv = (TextView) this.view.findViewById(R.id.training_status_tv);
            commment_tv = (TextView) this.view.findViewById(R.id.commment_tv);
            status = (TextView) this.view.findViewById(R.id.status);
        }

        public void bindData(Context context, TrainingClassStudentPageDto trainingClassStudentPageDto){

            // The pattern gives year-month-day followed by 24-hour time with seconds; a null start
            // or end time throws inside format, so both must be set.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            classNameTv.setText(trainingClassStudentPageDto.getTrainingClassName());
            teacherNameTv.setText(trainingClassStudentPageDto.getTeacherName());
            startTimeTv.setText(simpleDateFormat.format(trainingClassStudentPageDto.getStartTime()));
            endTimeTv.setText(simpleDateFormat.format(trainingClassStudentPageDto.getEndTime()));
            contentTv.setText(trainingClassStudentPageDto.getContent());

            // Hidden on every bind, so the status view never shows in this list, even on a
            // recycled holder.
            status.setVisibility(View.GONE);
            training_status_tv.setText(trainingClassStudentPageDto.getCent());
            commment_tv.setText(trainingClassStudentPageDto.getComment2());

            Date now=new Date();
            // A null level, or one outside 1 to 4, shows no label, not the previous row's that a
            // recycled holder had.
            teacher_level_tv.setText("");
            // The level is a boxed value, and assigning null to the int below would throw a
            // NullPointerException on unboxing. For example, a level of 2 picks the second label
            // in the switch.
            if(trainingClassStudentPageDto.getTrainingLevel()!=null){
                int trainingLevel=trainingClassStudentPageDto.getTrainingLevel();

                switch(trainingLevel){
                    case 1:
                        teacher_level_tv.setText("公司级");
                        break;
                    case 2:
                        teacher_level_tv.setText("风电场级");
                        break;
                    case 3:
                        teacher_level_tv.setText("班组级");
                        break;
                    case 4:
                        teacher_level_tv.setText("其他级");
                        break;
                }

            }

        }
    }
}
