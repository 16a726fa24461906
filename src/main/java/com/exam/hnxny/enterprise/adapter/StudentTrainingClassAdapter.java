/*
 * Shows one row per training-class record for the current student, with its schedule, required and
 * actual study time, exam result and a derived follow-up label, and sends taps to two other
 * screens. onCreateViewHolder inflates the row, and onBindViewHolder hands the record at that
 * position to the holder's bindData, then attaches two click handlers that read the same record.
 * bindData only writes views. The handlers decide at tap time whether to open the
 * exam-confirmation screen or the training-material screen. The list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.TrainingExamComfirmActivity;
import com.exam.hnxny.enterprise.activity.TrainingStudentDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.TrainingClassStudentPageDto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentTrainingClassAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Shared with the caller, not copied; a null list gives zero rows through getItemCount.
     */
    List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList;

    public StudentTrainingClassAdapter(Context context, List<TrainingClassStudentPageDto> trainingClassStudentPageDtoList){
        this.context = context;
        this.trainingClassStudentPageDtoList = trainingClassStudentPageDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.student_training_class_item, parent, false);
        return new StudentTrainingClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StudentTrainingClassViewHolder.
        StudentTrainingClassViewHolder studentHolder = (StudentTrainingClassViewHolder)holder;
        TrainingClassStudentPageDto trainingClassStudentPageDto = trainingClassStudentPageDtoList.get(position);
        studentHolder.bindData(context,trainingClassStudentPageDto);
        // Both listeners are set again on each bind, so a recycled row's buttons act on the record
        // it now shows, not the previous one.
        studentHolder.sign_in_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the class id is passed, under the "trainingClassId" extra.
                Intent intent = new Intent(context, TrainingExamComfirmActivity.class);
                intent.putExtra("trainingClassId", trainingClassStudentPageDto.getTrainingClassId());
                context.startActivity(intent);
            }
        });

        studentHolder.to_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(trainingClassStudentPageDto.getFileList() == null) {
                    Toast.makeText(context, "该课程暂无培训资料", Toast.LENGTH_SHORT).show();
                    return;
                }

                // fileList holds a JSON array string. A null field, a blank or null text and an
                // empty array all end in the same "no material" toast.
                List<String> content = JSON.parseArray(trainingClassStudentPageDto.getFileList(), String.class);

                if (content == null || content.isEmpty()) {
                    Toast.makeText(context, "该课程暂无培训资料", Toast.LENGTH_SHORT).show();
                    return;
                }

                //培训已结束、学习时长不足且未补课时，提示补课
                if(new Date().after(trainingClassStudentPageDto.getEndTime())){
                   // After the end time, a record whose study time is below learnTime*60 and whose
                   // learnStatus is 0 gets a toast and no navigation. For example, learnTime 30
                   // gives a threshold of 1800: 1500 is stopped and 1800 passes. A null
                   // userLearnTime skips this check and lets the material open.
                   if(trainingClassStudentPageDto.getUserLearnTime() != null && trainingClassStudentPageDto.getUserLearnTime() < (trainingClassStudentPageDto.getLearnTime()*60)
                   && trainingClassStudentPageDto.getLearnStatus() == 0){
                       Toast.makeText(context, "当前培训时间已结束，请及时联系负责人进行补课操作！", Toast.LENGTH_SHORT).show();
                       return;
                   }
                }


                //跳转到培训资料页面
                Intent intent = new Intent(context, TrainingStudentDetailActivity.class);
                // The detail screen gets the class name, the raw JSON file-list string and the
                // training user id, all as strings under these keys.
                Bundle bundle = new Bundle();
               //培训课程资料
                bundle.putString("trainingClassName",trainingClassStudentPageDto.getTrainingClassName());
                bundle.putString("fileList",trainingClassStudentPageDto.getFileList());
                bundle.putString("trainingUserId",trainingClassStudentPageDto.getTrainingUserId().toString());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trainingClassStudentPageDtoList == null ?0 :trainingClassStudentPageDtoList.size();
    }

     /**
      * Finds each child view once in the constructor. bindData then sets text on the data fields
      * for every record, so values from a recycled row are overwritten.
      */
     public static class StudentTrainingClassViewHolder extends RecyclerView.ViewHolder{
         View view;
         TextView classNameTv;
         TextView teacherNameTv;
         TextView startTimeTv;
         TextView endTimeTv;
         TextView contentTv;
         TextView sign_in_code;
         TextView to_training;
         TextView user_learn_tv;
         TextView user_exam_tv;
         TextView training_status_tv;
         TextView teacher_level_tv;
         TextView status;
         TextView comment1_tv;
         TextView comment2_tv;
         TextView learn_time_tv;



        public StudentTrainingClassViewHolder(View view){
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
            status = this.view.findViewById(R.id.status);
            comment1_tv = this.view.findViewById(R.id.comment1_tv);
            comment2_tv = this.view.findViewById(R.id.comment2_tv);
            learn_time_tv = this.view.findViewById(R.id.learn_time_tv);
        }

        public void bindData(Context context,TrainingClassStudentPageDto trainingClassStudentPageDto){
            // A new formatter is made on each bind and uses the device's default time zone; start
            // and end times are shown to the second.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            classNameTv.setText(trainingClassStudentPageDto.getTrainingClassName());
            teacherNameTv.setText(trainingClassStudentPageDto.getTeacherName());
            //学习时长
            learn_time_tv.setText(trainingClassStudentPageDto.getLearnTime()+"分钟");
            startTimeTv.setText(format.format(trainingClassStudentPageDto.getStartTime()));
            endTimeTv.setText(format.format(trainingClassStudentPageDto.getEndTime()));
            contentTv.setText(trainingClassStudentPageDto.getContent());
            // Hidden first, so the label only shows when a branch below sets it; otherwise a
            // recycled row would keep the last record's label.
            status.setVisibility(View.GONE);

            comment1_tv.setText(trainingClassStudentPageDto.getComment1());
            comment2_tv.setText(trainingClassStudentPageDto.getComment2());

            //判断是否需要补课,补考
            if(new Date().after(trainingClassStudentPageDto.getEndTime())){
                // After the end time, a study time below learnTime*60 gives 需补课. Otherwise, a
                // missing score or one under 90% of totalScore gives 需补考. For example, with
                // totalScore 100 a score of 85 is under 90.
                if(trainingClassStudentPageDto.getUserLearnTime() != null
                        && trainingClassStudentPageDto.getUserLearnTime().compareTo(trainingClassStudentPageDto.getLearnTime()*60)<0){
                    status.setText("需补课");
                    status.setTextColor(context.getResources().getColor(R.color.red));
                    status.setVisibility(View.VISIBLE);
                }else{
                    if(trainingClassStudentPageDto.getExamGoal()==null || trainingClassStudentPageDto.getExamGoal() < trainingClassStudentPageDto.getTotalScore()*0.9f) {
                        status.setText("需补考");
                        status.setTextColor(context.getResources().getColor(R.color.red));
                        status.setVisibility(View.VISIBLE);
                    }
                }

                // Checked last, so a missing study time replaces either label with 未参与, shown in
                // black.
                if(trainingClassStudentPageDto.getUserLearnTime() == null){
                    status.setText("未参与");
                    status.setTextColor(context.getResources().getColor(R.color.black));
                    status.setVisibility(View.VISIBLE);
                }
            }else{
                // Before the end time, a missing score is not flagged; only a score already below
                // 90% of totalScore shows 需补考. 未参与 still takes precedence when no study time is
                // recorded.
                if(trainingClassStudentPageDto.getExamGoal()!=null && trainingClassStudentPageDto.getExamGoal() < trainingClassStudentPageDto.getTotalScore()*0.9f) {
                    status.setText("需补考");
                    status.setTextColor(context.getResources().getColor(R.color.red));
                    status.setVisibility(View.VISIBLE);
                }

                if(trainingClassStudentPageDto.getUserLearnTime() == null){
                    status.setText("未参与");
                    status.setTextColor(context.getResources().getColor(R.color.black));
                    status.setVisibility(View.VISIBLE);
                }
            }
            //实际学习时间
            if(trainingClassStudentPageDto.getUserLearnTime() != null){
                // Divides by the same factor of 60 that the threshold checks use, so 1800 is shown
                // as 30分钟.
                user_learn_tv.setText(trainingClassStudentPageDto.getUserLearnTime()/60+"分钟");
            }else{
                user_learn_tv.setText("未学习");
            }
            //考试结果
            if(trainingClassStudentPageDto.getExamGoal()==null){
                user_exam_tv.setText("未考试");
            }else{
                // Same 90% pass line as the label above: with totalScore 100, a score of 90 shows
                // 合格 and 89 shows 不合格.
                if(trainingClassStudentPageDto.getExamGoal() >= trainingClassStudentPageDto.getTotalScore()*0.9f){
                    user_exam_tv.setText("合格");
                }else{
                    user_exam_tv.setText("不合格");
                }
            }

            //实际状态
            if(trainingClassStudentPageDto.getUserLearnTime() != null
                    && trainingClassStudentPageDto.getUserLearnTime().compareTo(trainingClassStudentPageDto.getLearnTime()*60) >=0){
                // Reached only when study time meets learnTime*60. A missing score or one below
                // 90% still means 未完成. learnStatus 1 is tested before examStatus 1, so a record
                // with both set shows 补课完成.
                if(trainingClassStudentPageDto.getExamGoal()==null ||
                        trainingClassStudentPageDto.getExamGoal() < trainingClassStudentPageDto.getTotalScore()*0.9f){
                    training_status_tv.setText("未完成");
                }else{
                    if(trainingClassStudentPageDto.getLearnStatus() == 1){
                        training_status_tv.setText("补课完成");
                    }else if(trainingClassStudentPageDto.getExamStatus() == 1){
                        training_status_tv.setText("补考完成");
                    }else {
                        training_status_tv.setText("正常完成");
                    }
                }
            }else{
                training_status_tv.setText("未完成");
            }

            // Levels 1 to 4 map to labels. A null level or any other value shows no label, not the
            // one a recycled row had.
            teacher_level_tv.setText("");
            if(trainingClassStudentPageDto.getTrainingLevel() != null){
                switch(trainingClassStudentPageDto.getTrainingLevel()){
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
