/*
 * Fills an answer sheet grid with one answer_sheet_item cell per AnswerDetail, showing the 1-based
 * number and the chosen answer. Each cell's background follows the graded result, and it switches
 * to an unanswered style when no answer can be read. Tapping a cell hands that AnswerDetail to the
 * AnswerSheetItemClick set through setAnswerSheetItemClick.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.listener.AnswerSheetItemClick;
import com.exam.hnxny.enterprise.model.AnswerDetail;

import java.util.List;
import java.util.Map;

public class AnswerListAdapter extends RecyclerView.Adapter {

    List<AnswerDetail> answerDetailList;

    Context context;

    AnswerSheetItemClick answerSheetItemClick;

    public AnswerListAdapter(Context context, List<AnswerDetail> answerDetails){
        this.answerDetailList = answerDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_sheet_item,parent,false);
        return new AnswerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AnswerDetail answerDetail = answerDetailList.get(position);
        AnswerListViewHolder viewHolder = (AnswerListViewHolder) holder;
        viewHolder.bind(answerDetail,position,context);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up again from the list at click time, using the position captured
                // when the row was bound.
                answerSheetItemClick.answerItemClick(answerDetailList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return answerDetailList == null ? 0 : answerDetailList.size();
    }

    public static class AnswerListViewHolder extends RecyclerView.ViewHolder{

        TextView numTextView,answerTextView;

        View view;

        int position;

        public AnswerListViewHolder(View view) {
            super(view);
            numTextView = view.findViewById(R.id.num_tv);
            answerTextView = view.findViewById(R.id.answer_tv);
            this.view = view;
        }

        public void bind(AnswerDetail answerDetail,int position,Context context){
            // The graded result must be non-null because equals is called on it; only the exact
            // check mark selects the correct-answer background, and any other value selects the
            // wrong-answer one.
            String result = answerDetail.getYuejuanResult();
            String answer = "√";

            if(result.equals("√")){
                view.setBackground(context.getResources().getDrawable(R.drawable.round_radius));
            }else{
                view.setBackground(context.getResources().getDrawable(R.drawable.false_answer_round_radius));
            }

            // Numbering starts at 1, so position 0 shows as 1.
            numTextView.setText(String.valueOf(position + 1));

            // The detail is round-tripped through fastjson into a Map so that option flags can be
            // read by keys built in the loops below, instead of by one getter each.
            String answerDetailStr = JSON.toJSONString(answerDetail);

            Map answerDetailMap = JSON.parseObject(answerDetailStr,Map.class);

            // Value 1 maps the boolean to a check or a cross, 2 keeps one letter and 3 joins
            // letters; any other value, or no flag set, leaves the answer empty.
            switch (answerDetail.getTX()){
                case 1:
                    if(answerDetail.isTORFANSWER1() != null){
                        answer = answerDetail.isTORFANSWER1() ? "√" : "×";
                    }else{
                        answer = "";
                    }
                    break;
                case 2:
                    answer = "";
                    for (int i = 0; i < 6; i++){
                        // Keys run from a1 to f1 and letters from A to F: for i = 2, 97 + 2 gives
                        // 'c', so the key is c1, and 65 + 2 gives C.
                        String key = (char)(i+97) + "1";
                        // If several flags are true, the last one wins: a1 and d1 both true yields
                        // D.
                        if(answerDetailMap.get(key) != null && Boolean.parseBoolean(answerDetailMap.get(key).toString())){
                            answer = String.valueOf((char)(i+65));
                        }
                    }
                    break;
                case 3:
                    answer = "";
                    for (int i = 0; i < 6; i++){
                        String key = (char)(i+97) + "1";
                        // Here every true flag is appended in order, so a1 and c1 true gives AC.
                        if(answerDetailMap.get(key) != null && Boolean.parseBoolean(answerDetailMap.get(key).toString())){
                            answer += String.valueOf((char)(i+65));
                        }
                    }
                    break;
                default:
                    answer = "";
                    break;
            };

            // An empty answer overrides the result-based background set above and shows the
            // not-answered label instead of blank text.
            if(answer.equals("")){
               view.setBackground(context.getResources().getDrawable(R.drawable.unanswer_radius));
               answer = "未答";
            }

            answerTextView.setText(answer);
        }
    }

    public void setAnswerSheetItemClick(AnswerSheetItemClick answerSheetItemClick){
        this.answerSheetItemClick = answerSheetItemClick;
    }
}
