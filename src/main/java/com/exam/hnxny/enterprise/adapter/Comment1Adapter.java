/*
 * Lists a student's training classes as comment1_item_layout cards. Each card shows the name,
 * teacher, formatted start and end times, content, the value of getCent, the first comment and a
 * level label. The to_training control on each card opens Comment1Activity and passes the class id
 * and the existing comment as extras. The status view is hidden on every card in this list.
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

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.Comment1Activity;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Comment1Adapter extends RecyclerView.Adapter {

    Context context;

    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;

    public Comment1Adapter(Context context,List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList){
        this.context = context;
        this.trainingClassStudentPageDtoList = trainingClassStudentPageDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent supplies layout params while RecyclerView adds the
        // view itself; the inflater comes from the adapter's Context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.comment1_item_layout,parent,false);
        return new Comment1ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Comment1ViewHolder viewHolder = (Comment1ViewHolder) holder;

        // Declared final so the click listener below reads the record this card was bound with.
        final TrainingClassStudentPageDto trainingClassStudentPageDto = trainingClassStudentPageDtoList.get(position);
        viewHolder.bindData(context,trainingClassStudentPageDto);

        viewHolder.to_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,Comment1Activity.class);
                // The opened screen receives the class id under trainingClassId and the current
                // first comment under comment, so it can show and edit that comment for the right
                // class.
                intent.putExtra("trainingClassId",trainingClassStudentPageDto.getTrainingClassId());
                intent.putExtra("comment",trainingClassStudentPageDto.getComment1());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trainingClassStudentPageDtoList == null ? 0 : trainingClassStudentPageDtoList.size();
    }

    /**
     * Looks up the card's views once per inflated view, so each bind only sets values.
     */
    public static class Comment1ViewHolder extends RecyclerView.ViewHolder{

        View view;

        TextView classNameTv,teacherNameTv,startTimeTv,endTimeTv,contentTv,
                sign_in_code,teacher_level_tv,to_training,user_learn_tv,user_exam_tv,training_status_tv,commment_tv,status;

        public Comment1ViewHolder(View view) {
            super(view);

            this.view = view;

            classNameTv = view.findViewById(R.id.class_name_tv);
            teacherNameTv = this.view.findViewById(R.id.teacher_name_tv);
            startTimeTv = this.view.findViewById(R.id.start_time_tv);
            endTimeTv = this.view.findViewById(R.id.end_time_tv);
            contentTv = this.view.findViewById(R.id.content_tv);
            sign_in_code = this.view.findViewById(R.id.sign_in_code);
            teacher_level_tv = this.view.findViewById(R.id.teacher_level_tv);
            to_training = this.view.findViewById(R.id.to_training);
            user_learn_tv = this.view.findViewById(R.id.user_learn_tv);
            user_exam_tv = this.view.findViewById(R.id.user_exam_tv);
            training_status_tv = this.view.findViewById(R.id.training_status_tv);
            commment_tv = this.view.findViewById(R.id.commment_tv);
            status = this.view.findViewById(R.id.status);
        }

        public void bindData(Context context,TrainingClassStudentPageDto trainingClassStudentPageDto){
            // Times use a 24-hour pattern with seconds; the start and end times must be non-null
            // because format throws on null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            classNameTv.setText(trainingClassStudentPageDto.getTrainingClassName());
            teacherNameTv.setText(trainingClassStudentPageDto.getTeacherName());
            startTimeTv.setText(simpleDateFormat.format(trainingClassStudentPageDto.getStartTime()));
            endTimeTv.setText(simpleDateFormat.format(trainingClassStudentPageDto.getEndTime()));
            contentTv.setText(trainingClassStudentPageDto.getContent());
            // Hidden on every bind, so a card in this list never shows the status view from the
            // layout.
            status.setVisibility(View.GONE);
            training_status_tv.setText(trainingClassStudentPageDto.getCent());
            commment_tv.setText(trainingClassStudentPageDto.getComment1());

            Date date = new Date();
            // Levels 1 to 4 each get a label. Null or any other level shows none, rather than what
            // this recycled view last showed.
            teacher_level_tv.setText("");
            // The null check has to come first, because switching on a null Integer unboxes it and
            // throws.
            if(trainingClassStudentPageDto.getTrainingLevel() != null){
                switch (trainingClassStudentPageDto.getTrainingLevel()){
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
                    default:
                        break;
                }
            }
        }
    }
}
