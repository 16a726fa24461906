/*
 * Shows a ranking list in which each row carries a rank number, a user name and a score.
 * onBindViewHolder passes the record at each position to the holder's bindData, which writes the
 * three fields, and rows without a positive rank hide the rank column.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.UserRankDto;

import java.util.List;

public class UserRankAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    List<UserRankDto> userRankDtoList;

    public UserRankAdapter(Context context,List<UserRankDto> userRankDtoList){
        this.context = context;
        this.userRankDtoList = userRankDtoList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rank_item, parent, false);
        return new UserRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserRankViewHolder rankViewHolder = (UserRankViewHolder)holder;
        rankViewHolder.bindData(userRankDtoList.get(position));
    }

    @Override
    public int getItemCount() {
        return userRankDtoList == null ? 0 :userRankDtoList.size();
    }

    public static class UserRankViewHolder extends RecyclerView.ViewHolder{
        TextView rankTv;
        TextView nameTv;
        TextView scoreTv;

        public UserRankViewHolder(View view){
            super(view);
            rankTv = view.findViewById(R.id.rank_tv);
            nameTv = view.findViewById(R.id.name_tv);
            scoreTv = view.findViewById(R.id.score_tv);
        }

        public void bindData(UserRankDto userRankDto){
            // Ranks of 1 and above are shown as text, while 0 or below hides the view. Visibility
            // is set on both paths, so a recycled row does not keep its old state.
            if(userRankDto.getRank() > 0){
                rankTv.setVisibility(View.VISIBLE);
                rankTv.setText(userRankDto.getRank().toString());
            }else{
                rankTv.setVisibility(View.GONE);
            }
            nameTv.setText(userRankDto.getUserName());
            scoreTv.setText(userRankDto.getScore());
        }
    }
}
