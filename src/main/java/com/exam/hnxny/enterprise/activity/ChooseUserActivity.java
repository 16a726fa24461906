/*
 * A three-level picker: top-level groups, the departments in a group, and the users in a
 * department. The tapped user is returned to the caller as JSON. requestData posts the search box
 * text and, through a Handler, fills all three lists at once, pre-selecting the first group and
 * its first department. Taps on the first two lists do not rebuild the lower lists themselves.
 * They serialize the tapped entry's child list and post it to the same handler, which then
 * replaces the lower lists. Messages use what codes 1 (full load), 2 (group tapped), 3 (department
 * tapped) and 4 (error text).
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.AddressParentAdapter;
import com.exam.hnxny.enterprise.adapter.AddressUserAdapter;
import com.exam.hnxny.enterprise.adapter.ChooseUserAdapter;
import com.exam.hnxny.enterprise.entity.dto.AddressParentDto;
import com.exam.hnxny.enterprise.entity.dto.AddressUserDto;
import com.exam.hnxny.enterprise.entity.dto.ChooseUserDto;
import com.exam.hnxny.enterprise.listener.ItemClick;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseUserActivity extends BaseActivity {

    Handler handler;
    Button searchButton;
    EditText searchEditText;

    RecyclerView parent_department_rv;
    ChooseUserAdapter chooseUserAdapter;
    /**
     * The top level of the picker; the selected entry's department list feeds
     * addressParentDtoList.
     */
    List<ChooseUserDto> chooseUserDtoList;

    RecyclerView department_rv;
    AddressParentAdapter addressParentAdapter;
    /**
     * The departments of the selected group; the selected entry's user list feeds
     * addressUserDtoList.
     */
    List<AddressParentDto> addressParentDtoList;

    RecyclerView user_rv;
    AddressUserAdapter addressUserAdapter;
    /**
     * The users of the selected department; tapping one ends the activity with that user.
     */
    List<AddressUserDto> addressUserDtoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_user_layout);
        // initView must run first, because requestData reads searchEditText and the handler fills
        // the lists and adapters created there.
        initView();
        initHandler();
        requestData();
    }

    public void initView(){
        searchEditText = (EditText) findViewById(R.id.serch_edit);
        searchButton = (Button) findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reloads all three lists, so the current group and department
                // selections give way to the first entries of the new result.
                requestData();
            }
        });

        parent_department_rv = (RecyclerView)findViewById(R.id.parent_department_rv);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        parent_department_rv.setLayoutManager(manager1);
        chooseUserDtoList = new ArrayList<>();
        chooseUserAdapter = new ChooseUserAdapter(this,chooseUserDtoList);
        parent_department_rv.setAdapter(chooseUserAdapter);
        chooseUserAdapter.setItemClick(new ItemClick() {
            @Override
            public void itemClick(int position) {
                Message message = Message.obtain();
                message.what = 2;
                // The child list makes a round trip through JSON and the handler, so case 2 parses
                // fresh AddressParentDto objects rather than reusing those inside the tapped
                // group.
                message.obj = JSON.toJSONString(chooseUserDtoList.get(position).getDepartmentList());
                handler.sendMessage(message);


                // Afterwards exactly one group has clickStatus 1: all are reset to 0 and then the
                // tapped one is set. Tapping position 2 of 4 leaves the statuses as [0, 0, 1, 0].
                for (ChooseUserDto chooseUserDto:chooseUserDtoList) {
                    chooseUserDto.setClickStatus(0);
                }
                chooseUserDtoList.get(position).setClickStatus(1);
                chooseUserAdapter.notifyDataSetChanged();
            }
        });

        department_rv = (RecyclerView) findViewById(R.id.department_rv);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        department_rv.setLayoutManager(manager2);
        addressParentDtoList = new ArrayList<>();
        addressParentAdapter = new AddressParentAdapter(this,addressParentDtoList);
        department_rv.setAdapter(addressParentAdapter);
        addressParentAdapter.setItemClick(new ItemClick() {
            @Override
            public void itemClick(int position) {
                Message message = Message.obtain();
                message.what = 3;
                // The same hand-off is used for a department tap. Its user list goes to case 3,
                // which swaps only the user list.
                message.obj = JSON.toJSONString(addressParentDtoList.get(position).getUserList());
                handler.sendMessage(message);


                for (AddressParentDto addressParentDto:addressParentDtoList) {
                    addressParentDto.setClickStatus(0);
                }
                addressParentDtoList.get(position).setClickStatus(1);
                addressParentAdapter.notifyDataSetChanged();
            }
        });

        user_rv = (RecyclerView) findViewById(R.id.user_rv);
        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        manager3.setOrientation(LinearLayoutManager.VERTICAL);
        user_rv.setLayoutManager(manager3);
        addressUserDtoList = new ArrayList<>();
        addressUserAdapter = new AddressUserAdapter(this,addressUserDtoList);
        user_rv.setAdapter(addressUserAdapter);
        addressUserAdapter.setItemClick(new ItemClick() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("user",JSON.toJSONString(addressUserDtoList.get(position)));
                // Result code 1, not RESULT_OK, carries the chosen user as a JSON string under
                // "user", so the caller has to check for 1.
                setResult(1,intent);
                finish();
            }
        });
    }

    public void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Cases 1 and 4 answer requestData and close the loading dialog. Cases 2 and 3
                // come from taps, which never open it.
                switch (msg.what){
                    case 1:
                        loadingDialog.dismiss();
                        // All three lists are cleared before the new result is added, so a reload
                        // never mixes old and new entries.
                        chooseUserDtoList.clear();
                        addressParentDtoList.clear();
                        addressUserDtoList.clear();

                        String json = msg.getData().get("data").toString();
                        List<ChooseUserDto> list = JSON.parseArray(json,ChooseUserDto.class);
                        chooseUserDtoList.addAll(list);

                        // Pre-selects the first group and, if it has departments, its first
                        // department. A result of 2 groups whose first has 3 departments shows
                        // those 3 departments and the users of the first one. An empty result
                        // leaves all three lists empty.
                        if(chooseUserDtoList.size()>0){
                            chooseUserDtoList.get(0).setClickStatus(1);
                            addressParentDtoList.addAll(chooseUserDtoList.get(0).getDepartmentList());
                            if (addressParentDtoList.size()>0){
                                addressParentDtoList.get(0).setClickStatus(1);
                                addressUserDtoList.addAll(addressParentDtoList.get(0).getUserList());
                            }
                        }
                        chooseUserAdapter.notifyDataSetChanged();
                        addressParentAdapter.notifyDataSetChanged();
                        addressUserAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // The user list is cleared as well, so a group with no departments shows
                        // no users.
                        addressParentDtoList.clear();
                        addressUserDtoList.clear();
                        addressParentDtoList.addAll(JSON.parseArray(msg.obj.toString(),AddressParentDto.class));
                        if(addressParentDtoList.size()>0){
                            addressParentDtoList.get(0).setClickStatus(1);
                            addressUserDtoList.addAll(addressParentDtoList.get(0).getUserList());
                        }

                        addressParentAdapter.notifyDataSetChanged();
                        addressUserAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        addressUserDtoList.clear();
                        addressUserDtoList.addAll(JSON.parseArray(msg.obj.toString(),AddressUserDto.class));
                        addressUserAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        loadingDialog.dismiss();
                        Toast.makeText(ChooseUserActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public void requestData(){
        // userName is the raw search text, so an empty box sends an empty string.
        String url = Resource.url+"user/findChooseUserList";
        HashMap<String,Object> params = new HashMap<>();
        params.put("userName",searchEditText.getText().toString());
        // Shown here and dismissed only in cases 1 and 4 of the handler.
        loadingDialog.show();
        RequestManager.getInstance().addToken(this).requestPostByAsyn(url, params, new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object respone) {
                DataResult dataResult = JSON.parseObject(respone.toString(),DataResult.class);
                // Code 0 means success. The string form of data must be a JSON array of
                // ChooseUserDto, which case 1 parses.
                if (dataResult.getCode()==0){
                    Bundle bundle = new Bundle();
                    bundle.putString("data",dataResult.getData().toString());
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }else{
                    // A non-zero code sends the server's msg as the toast text through case 4.
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = dataResult.getMsg();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onRequestFailed(String response) {
                // Transport failures also go through case 4, with a fixed network-error text.
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = "网络异常";
                handler.sendMessage(msg);
            }
        });
    }
}
