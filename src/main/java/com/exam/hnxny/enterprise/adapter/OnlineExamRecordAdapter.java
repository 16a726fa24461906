/*
 * Shows a list of exam attempt summaries, one card per record, each with the counts of correct,
 * wrong, unanswered and total questions. A tap on a row reports its position to the ItemSelect
 * listener registered through setItemSelect; the adapter itself starts no screen. Because the
 * click handler calls the listener directly, setItemSelect must be called before the first tap.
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
import com.exam.hnxny.enterprise.entity.dto.OnlineExamRecordDto;
import com.exam.hnxny.enterprise.listener.ItemSelect;

import java.util.List;

public class OnlineExamRecordAdapter extends RecyclerView.Adapter {

    Context context;
    ItemSelect itemSelect;
    List<OnlineExamRecordDto> onlineExamRecordDtoList;

    public OnlineExamRecordAdapter(Context context,List<OnlineExamRecordDto> onlineExamRecordDtoList){
        this.onlineExamRecordDtoList = onlineExamRecordDtoList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context and is not attached, because
        // RecyclerView places the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_result_item, parent, false);
        return new OnlineResultListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OnlineExamRecordDto answerDetailDto = onlineExamRecordDtoList.get(position);
        OnlineResultListViewHolder answerListViewHolder = (OnlineResultListViewHolder) holder;
        answerListViewHolder.bind(answerDetailDto, position, context);
        answerListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position goes back to the listener, which can read the record from its
                // own copy of the list.
                itemSelect.itemSelect(position);
            }
        });
    }

    public void setItemSelect(ItemSelect itemSelect){
        this.itemSelect = itemSelect;

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so nothing is bound.
        return onlineExamRecordDtoList ==null?0: onlineExamRecordDtoList.size();
    }

    /**
     * The holder looks up the four count labels and the answer_list view once per inflated row;
     * bind writes only the four count labels.
     */
    public static class OnlineResultListViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView correct;
        TextView uncorrect;
        TextView unanswer;
        TextView total;
        TextView answer_list;
        int position;

        public OnlineResultListViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            correct = itemView.findViewById(R.id.correct);
            uncorrect = itemView.findViewById(R.id.uncorrect);
            unanswer = itemView.findViewById(R.id.unanswer);
            total = itemView.findViewById(R.id.total);
            answer_list = itemView.findViewById(R.id.answer_list);
        }

        public void bind(OnlineExamRecordDto dto, int position, Context context){
            // Joining each count with a label string turns it into text, so setText receives a
            // CharSequence rather than an int that would be taken as a resource id.
            this.correct.setText("正确数："+dto.getCorrect());
            this.uncorrect.setText("错误数："+dto.getUncorrect());
            this.unanswer.setText("未答数："+dto.getUnanswer());
            this.total.setText("总题数："+dto.getTotal());
        }

    }
}
