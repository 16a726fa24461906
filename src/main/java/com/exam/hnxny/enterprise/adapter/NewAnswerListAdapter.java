/*
 * Builds an answer sheet with one numbered cell per exam question, coloured and labelled by the
 * state of the user's answer. The holder's bind compares objective questions against the expected
 * answer with all spaces ignored, and shows type 6 questions by review status. An empty user
 * answer overrides either outcome. Taps are forwarded as the row position to the ItemSelect
 * listener given through setItemSelect, which has to be set before any row is tapped.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.ExamQuetionRedisDto;
import com.exam.hnxny.enterprise.listener.ItemSelect;

import java.util.List;

public class NewAnswerListAdapter extends RecyclerView.Adapter {

    List<ExamQuetionRedisDto> answerDetailList;
    Context context;
    ItemSelect itemSelect;

    public NewAnswerListAdapter (Context context, List<ExamQuetionRedisDto> answerDetailList){
        this.answerDetailList = answerDetailList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, and attachToRoot is false so that
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_sheet_item, parent, false);
        return new AnswerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ExamQuetionRedisDto answerDetailDto = answerDetailList.get(position);

        AnswerListViewHolder answerListViewHolder = (AnswerListViewHolder) holder;
        answerListViewHolder.bind(answerDetailDto,position,context);

        answerListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the bound position is handed to the listener; the question object itself is
                // not passed on.
                itemSelect.itemSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return answerDetailList==null?0:answerDetailList.size();
    }

    /**
     * 设置监听
     * @param itemSelect
     */
    public void setItemSelect(ItemSelect itemSelect){
        this.itemSelect = itemSelect;
    }

    public static class AnswerListViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView numTextView;
        TextView answerTextView;
        int position;

        public AnswerListViewHolder(View itemView) {
            super(itemView);
            numTextView = itemView.findViewById(R.id.num_tv);
            answerTextView = itemView.findViewById(R.id.answer_tv);
            this.view = itemView;
        }

        public void bind(ExamQuetionRedisDto dto,int position, Context context){
            // Question type 6 is shown by review status, and every other type is compared as text
            // against the expected answer.
            if(dto.getQuestionType()!=6){
                //客观题判断对错
                if(dto.getSolution().equals("")){
                    // Every space is removed on both sides before comparing, so "A B" and "AB"
                    // count as equal.
                    if(dto.getAnswerList().get(0).getAnswerContent().replace(" ","").equals(dto.getUserAnswer().replace(" ",""))){
                        view.setBackground(context.getResources().getDrawable(R.drawable.round_radius));
                        answerTextView.setText("正确");
                    }
                    else {
                        view.setBackground(context.getResources().getDrawable(R.drawable.false_answer_round_radius));
                        answerTextView.setText("错误");
                    }
                }
                else {
                    if(dto.getSolution().replace(" ","").equals(dto.getUserAnswer().replace(" ",""))) {
                        view.setBackground(context.getResources().getDrawable(R.drawable.round_radius));
                        answerTextView.setText("正确");
                    }
                    else {
                        view.setBackground(context.getResources().getDrawable(R.drawable.false_answer_round_radius));
                        answerTextView.setText("错误");
                    }
                }
            }else{
                //主观题判断是否已阅
                if(dto.getStatus() == 0){
                    view.setBackground(context.getResources().getDrawable(R.drawable.orange_radius));
                    answerTextView.setText("待阅");
                }else{
                    view.setBackground(context.getResources().getDrawable(R.drawable.round_radius));
                    answerTextView.setText("已阅");
                }
            }
            // Numbering is one-based, so position 0 shows as 1.
            numTextView.setText(String.valueOf(position+1));
            // This check runs last so that it overrides whatever the branches above set. For
            // example, an answer of "  " becomes "" and the cell is relabelled as unanswered.
            // Every path sets both the background and the label, so a recycled cell keeps nothing
            // from a previous question.
            if(dto.getUserAnswer().replace(" ","").equals("")){
                view.setBackground(context.getResources().getDrawable(R.drawable.unanswer_radius));
                answerTextView.setText("未答");
            }
        }

    }

}
