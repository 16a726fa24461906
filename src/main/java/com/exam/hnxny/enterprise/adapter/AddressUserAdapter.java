/*
 * Lists users in a RecyclerView, reusing the address_item row layout and showing each
 * AddressUserDto's user name. Binding sets the text and a click listener that passes the row
 * position to the ItemClick given to setItemClick, which must be set before the first click.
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
import com.exam.hnxny.enterprise.entity.dto.AddressUserDto;
import com.exam.hnxny.enterprise.listener.ItemClick;

import java.util.List;

public class AddressUserAdapter extends RecyclerView.Adapter {

    List<AddressUserDto> addressUserDtoList;
    Context context;

    /**
     * Called with the bound position on each row click; it stays null until setItemClick runs.
     */
    ItemClick itemClick;

    public AddressUserAdapter(Context context,List<AddressUserDto> addressUserDtoList){
        this.context = context;
        this.addressUserDtoList = addressUserDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item,parent,false);
        return new AddressUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AddressUserViewHolder viewHolder = (AddressUserViewHolder) holder;
        viewHolder.bindData(addressUserDtoList.get(position));

        // The listener is replaced on each bind, so the captured final position matches the row
        // the recycled view currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressUserDtoList == null ? 0 : addressUserDtoList.size();
    }

    public static class AddressUserViewHolder extends RecyclerView.ViewHolder{

        TextView address_tv;

        public AddressUserViewHolder(View view) {
            super(view);
            address_tv = view.findViewById(R.id.address_tv);
        }

        /**
         * Only the text is set, with no highlight, so nothing else needs resetting when a view is
         * reused.
         */
        public void bindData(AddressUserDto addressUserDto){
            address_tv.setText(addressUserDto.getUserName());
        }

    }

    public void setItemClick(ItemClick itemClick){
        this.itemClick = itemClick;
    }
}
