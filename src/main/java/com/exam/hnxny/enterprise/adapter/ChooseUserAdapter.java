/*
 * Lists selectable entries with the address_item row, showing each ChooseUserDto's parent
 * department name. onBindViewHolder sets the text and background, then adds a click listener that
 * reports the row position to the ItemClick from setItemClick. The Context passed at construction
 * lets each holder resolve colors. A click status of 1 draws the row gray and any other value
 * white, so the caller shows a choice by updating that field and rebinding.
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
import com.exam.hnxny.enterprise.entity.dto.ChooseUserDto;
import com.exam.hnxny.enterprise.listener.ItemClick;

import java.util.List;

public class ChooseUserAdapter extends RecyclerView.Adapter {

    List<ChooseUserDto> chooseUserDtoList;
    ItemClick itemClick;
    /**
     * Also handed to every view holder so it can look up color resources.
     */
    Context context;

    public ChooseUserAdapter(Context context, List<ChooseUserDto> chooseUserDtoList){
        this.context = context;
        this.chooseUserDtoList = chooseUserDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item,parent,false);
        return new ChooseUserViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ChooseUserViewHolder viewHolder = (ChooseUserViewHolder) holder;
        viewHolder.bindData(chooseUserDtoList.get(position));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; setItemClick must have run before a
                // click arrives.
                itemClick.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chooseUserDtoList == null ? 0 : chooseUserDtoList.size();
    }

    public static class ChooseUserViewHolder extends RecyclerView.ViewHolder{

        TextView address_tv;

        Context context;

        public ChooseUserViewHolder(View view,Context context) {
            super(view);
            address_tv = view.findViewById(R.id.address_tv);
            this.context = context;
        }

        public void bindData(ChooseUserDto chooseUserDto){
            address_tv.setText(chooseUserDto.getParentDepartmentName());

            // A null click status counts as unselected, and the white branch clears any gray left
            // on a reused view.
            if(chooseUserDto.getClickStatus() != null && chooseUserDto.getClickStatus() == 1){
                address_tv.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
            }else{
                address_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

        }
    }

    public void setItemClick(ItemClick itemClick){
        this.itemClick = itemClick;
    }
}
