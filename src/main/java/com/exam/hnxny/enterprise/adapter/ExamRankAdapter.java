/*
 * Lists exam takers in a RecyclerView using the training_sign_item layout, whose view ids are
 * named for sign-in columns. The rank shown is only the row position plus one, so the caller's
 * list order is the ranking. The row shows the rank, the user name, the department, the score and
 * a yes/no make-up flag.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.OnlineExamUserPageDto;

import java.util.List;

/**
 * 考试排名界面
 */
public class ExamRankAdapter extends RecyclerView.Adapter {

    Context context;
    List<OnlineExamUserPageDto> onlineExamUserPageDtoList;

    int teacherId;

    public ExamRankAdapter(Context context, List<OnlineExamUserPageDto> onlineExamUserPageDtoList){
        this.context=context;
        this.onlineExamUserPageDtoList=onlineExamUserPageDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.training_sign_item, parent, false);
        return new TrainingSignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineExamUserPageDto onlineExamUserPageDto=onlineExamUserPageDtoList.get(position);
        TrainingSignViewHolder rankViewHolder=(TrainingSignViewHolder)holder;
        // For example, the first row shows rank 1 and the tenth row rank 10; nothing here sorts by
        // score.
        rankViewHolder.bindData(onlineExamUserPageDto,position+1);
    }

    @Override
    public int getItemCount() {
        return onlineExamUserPageDtoList == null ? 0 : onlineExamUserPageDtoList.size();
    }

    public static class TrainingSignViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView userIdTv,userNameTv,signinStatusTv,signoutStatusTv,reasonTv;

        public TrainingSignViewHolder(View view) {
            super(view);
            this.view=view;

            // These sign-in ids carry the rank, user name, department, score and make-up flag, in
            // that order.
            userIdTv=(TextView)view.findViewById(R.id.user_id_tv);
            userNameTv=(TextView)this.view.findViewById(R.id.user_name_tv);
            signinStatusTv=(TextView)this.view.findViewById(R.id.signin_status_tv);
            signoutStatusTv=(TextView)this.view.findViewById(R.id.signout_status_tv);
            reasonTv=(TextView)this.view.findViewById(R.id.reason_tv);
        }

        public void bindData(OnlineExamUserPageDto onlineExamUserPageDto, int rank){
            userIdTv.setText(""+rank);
            userNameTv.setText(onlineExamUserPageDto.getUserName());
            signinStatusTv.setText(onlineExamUserPageDto.getDepartmentName());

            // A missing score is shown as "0" rather than "null".
            if(onlineExamUserPageDto.getCorrectScore()!=null){
                signoutStatusTv.setText(""+onlineExamUserPageDto.getCorrectScore());
            }else{
                signoutStatusTv.setText("0");
            }



            if(onlineExamUserPageDto.getMakeUpStatus()!=null){
                // equals(0) compares against a boxed Integer zero: 0 shows the first label, and
                // any other value, such as 1 or 2, shows the second.
                if(onlineExamUserPageDto.getMakeUpStatus().equals(0)){
                    reasonTv.setText("否");
                }else{
                    reasonTv.setText("是");
                }
            }

        }
    }
}
