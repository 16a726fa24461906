/*
 * Loads one training-needs survey by the id passed in the intent, shows its title and memo in a
 * list header, and lists each question with one checkbox per answer option. The question beans
 * live in resultBeanList, which the activity and its adapter share. The fetch appends to it, the
 * checkbox listeners flip each option's S flag in it, and the submit button reads it back. On
 * submit the flags become a nested integer list, which is serialized with Gson into the json field
 * and posted; a successful post closes the screen.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.GetDetailsOfTheInvestigationBean;
import com.exam.hnxny.enterprise.bean.InsetreDetailsOfTheInvestigationJson;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TrainingNeedInvestigationActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView head_title_text;
    private TextView head_message_text;
    /**
     * Backing list handed to the adapter at construction, so appending here and calling
     * notifyDataSetChanged is enough to show new questions.
     */
    private List<GetDetailsOfTheInvestigationBean.ResultBean> resultBeanList;
    private TrainingNeedInvestigationAdapter trainingNeedInvestigationAdapter;
    /**
     * Serialized answers, written by the submit click and read by
     * insetreDetailsOfTheInvestigation, so it must be set before that call.
     */
    private String json;
    /**
     * Survey id from the intent extra "id", 0 when the extra is absent; it is used both for
     * fetching and as the submitted voteid.
     */
    private  int voteid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_needs_investigation);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("培训需求调查");
        resultBeanList = new ArrayList<>();
        trainingNeedInvestigationAdapter = new TrainingNeedInvestigationAdapter(this,R.layout.item_training_need_investigation_adapter,resultBeanList);
        ListView list_view = (ListView) findViewById(R.id.list_view);
        View head_view = View.inflate(this,R.layout.item_training_needs_investigation_head,null);
        head_title_text = (TextView) head_view.findViewById(R.id.head_title_text);
        head_message_text = (TextView) head_view.findViewById(R.id.head_message_text);
        // The header view is added before setAdapter, which older platform levels require for
        // ListView.
        list_view.addHeaderView(head_view);
        list_view.setAdapter(trainingNeedInvestigationAdapter);
        findViewById(R.id.bottom_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsetreDetailsOfTheInvestigationJson json = new InsetreDetailsOfTheInvestigationJson();
                json.setVoteid(voteid+"");
                json.setSaccount(ShareInstance.cache().getUserInfo().getUid()+"");
                // One inner list per question: its options' S flags in display order, then the
                // question's MxID last. For example, a question with options S=1 and S=0 and MxID
                // 7, followed by one with a single S=0 option and MxID 9, gives [[1,0,7],[0,9]].
                List<List<Integer>> info = new ArrayList<>();
                for(GetDetailsOfTheInvestigationBean.ResultBean t:resultBeanList){
                    List<Integer> integers = new ArrayList<>();
                    List<GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean> problemBeanList = t.getProblem();
                    for(GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean problemBean:problemBeanList){
                        integers.add(problemBean.getS());
                    }
                    integers.add(t.getMxID());
                    info.add(integers);
                }
                json.setVotedetail(info);
                Gson gson = new Gson();
                // Stored in the field, not in the local json that shadows it, because the submit
                // request reads the field.
                TrainingNeedInvestigationActivity.this.json = gson.toJson(json);
                System.out.println("json==:"+TrainingNeedInvestigationActivity.this.json);
                insetreDetailsOfTheInvestigation();
            }
        });
        Intent intent = getIntent();
        // Read before getcananswer, which uses voteid in its request.
        voteid  = intent.getIntExtra("id",0);
        getcananswer();
    }

    /**
     * Requests the survey details for voteid and the current user's uid. On SUCCESS the first
     * header entry fills the header texts and the questions are appended to the shared list rather
     * than replacing it; status 10001 only shows a toast.
     */
    public void getcananswer(){
        ShareInstance.serviceAPI()
                .getDetailsOfTheInvestigation(voteid+"",ShareInstance.cache().getUserInfo().getUid()+"", new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object responseObject) {
                        super.onSuccess(statusCode, responseObject);
                        if(statusCode == HttpServiceAPI.SUCCESS){
                            GetDetailsOfTheInvestigationBean getDetailsOfTheInvestigationBean = (GetDetailsOfTheInvestigationBean) responseObject;
                            // Only the first header entry is used; an empty header list leaves the
                            // texts unchanged.
                            if(getDetailsOfTheInvestigationBean.getHeader().size()>0){
                                head_title_text.setText(getDetailsOfTheInvestigationBean.getHeader().get(0).getTitle());
                                head_message_text.setText(getDetailsOfTheInvestigationBean.getHeader().get(0).getMemo());
                            }
                            if(getDetailsOfTheInvestigationBean.getResult().size()>0){
                                resultBeanList.addAll(getDetailsOfTheInvestigationBean.getResult());
                                trainingNeedInvestigationAdapter.notifyDataSetChanged();
                            }
                        }else if(statusCode == 10001){
                            ToastUtil.showTextToast(TrainingNeedInvestigationActivity.this,"没有更多问题", ToastUtil.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, Object responseObject) {
                        super.onFailure(code, message, responseObject);
                    }
                });
    }

    /**
     * Posts the json field. SUCCESS shows a toast and closes the screen, while status 10001 shows
     * a toast and stays.
     */
    public void insetreDetailsOfTheInvestigation(){
        ShareInstance.serviceAPI().insetreDetailsOfTheInvestigation(json, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Object responseObject) {
                super.onSuccess(statusCode, responseObject);
                if(statusCode == HttpServiceAPI.SUCCESS){
                    ToastUtil.showTextToast(TrainingNeedInvestigationActivity.this,"提交成功",ToastUtil.LENGTH_SHORT);
                    finish();
                }else if(statusCode == 10001){
                    ToastUtil.showTextToast(TrainingNeedInvestigationActivity.this,"没有更多问题",ToastUtil.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, String message, Object responseObject) {
                super.onFailure(code, message, responseObject);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }



    /**
     * Renders each question row: its content as the title and one inflated checkbox view per
     * option inside item_layout.
     */
    public class TrainingNeedInvestigationAdapter extends ArrayAdapter<GetDetailsOfTheInvestigationBean.ResultBean> {
        private Context myContext;
        private int resourcesId;
        private List<GetDetailsOfTheInvestigationBean.ResultBean> myData;

        public TrainingNeedInvestigationAdapter(Context context, int resource, List<GetDetailsOfTheInvestigationBean.ResultBean> objects) {
            super(context, resource, objects);
            this.myContext = context;
            this.resourcesId = resource;
            this.myData = objects;
        }

        @Override
        public int getCount() {
            // A null list gives an empty ListView instead of an exception.
            if (myData == null) {
                return 0;
            }
            return myData.size();
        }

        @Override
        public GetDetailsOfTheInvestigationBean.ResultBean getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each
            // checkbox state is rebuilt from its option's S flag whenever the row is redrawn.
            final ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layout = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layout.inflate(resourcesId, null);
            viewHolder.item_title_text = (TextView) view.findViewById(R.id.item_title_text);
            viewHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            view.setTag(viewHolder);
            viewHolder.item_title_text.setText(myData.get(position).getContent());
            viewHolder.item_layout.removeAllViews();
            List<GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean> problemBeanList = myData.get(position).getProblem();
            int index = 0;
            for(GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean problemBean:problemBeanList){
                View item_view = getLayoutInflater().inflate(R.layout.item_training_need_investigation, null);
                CheckBox item_check_box = (CheckBox) item_view.findViewById(R.id.item_check_box);
                item_check_box.setText(problemBean.getX());
                // Checked exactly when S is 1. This runs before the listener is attached, so
                // setting the initial state does not flip S.
                item_check_box.setChecked(problemBean.getS() == 1);
                // Final copies of the option index and row position let the listener find the same
                // option bean in resultBeanList later.
                final int problemIndex = index;
                // S is flipped (1 becomes 0, anything else becomes 1) and isChecked is not read. The
                // box starts from S, so S mirrors it.
                item_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // toggle the selection state of the answer option
                        if(resultBeanList.get(position).getProblem().get(problemIndex).getS()==1){
                            resultBeanList.get(position).getProblem().get(problemIndex).setS(0);
                        }else{
                            resultBeanList.get(position).getProblem().get(problemIndex).setS(1);
                        }
                        // Prints every option's label and flag to standard output after each
                        // toggle.
                        for(GetDetailsOfTheInvestigationBean.ResultBean t:resultBeanList){
                            List<GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean> problemBeanLists = t.getProblem();
                            for(GetDetailsOfTheInvestigationBean.ResultBean.ProblemBean problemBean:problemBeanLists){
                                System.out.println(problemBean.getX());
                                System.out.println(problemBean.getS());
                            }
                        }
                    }
                });
                viewHolder.item_layout.addView(item_view);
                index++;
            }
            return view;
        }

        /**
         * Holds the row's title and option container, attached to the row view as its tag.
         */
        public final class ViewHolder {
            public TextView item_title_text;
            public LinearLayout item_layout;
        }
    }
}
