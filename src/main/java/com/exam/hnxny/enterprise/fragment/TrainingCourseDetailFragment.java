/*
 * Shows one training class in a list. newInstance stores a title and a class id as arguments, and
 * onCreateView binds an empty list to TrainingCourseListAdapter, passing it the title. It then
 * asks the service for the class by the signed-in user's id and the class id. On a reply coded
 * SUCCESS the parsed beans are added to that same list and the adapter redraws. A reply with any
 * other code leaves the list empty.
 */
package com.exam.hnxny.enterprise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.adapter.TrainingCourseListAdapter;
import com.exam.hnxny.enterprise.bean.GetOutOfClassBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 培训班详情：培训班的名称和起止时间
 */
public class TrainingCourseDetailFragment extends Fragment {
    private List<GetOutOfClassBean> classList;
    private TrainingCourseListAdapter trainingCourseListAdapter;

    /**
     * The values go into arguments, not fields, because arguments are kept when Android recreates
     * the fragment; onCreateView reads both.
     */
    public static TrainingCourseDetailFragment newInstance(String title, int pxbID) {
        TrainingCourseDetailFragment fragment = new TrainingCourseDetailFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("pxbID", pxbID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_course_detail, container, false);
        // The list and adapter are made anew with each view, so a recreated view starts empty and
        // fetches again.
        classList = new ArrayList<>();
        trainingCourseListAdapter = new TrainingCourseListAdapter(getActivity(), R.layout.item_training_course_list,
                classList, getArguments().getString("title"));
        ((ListView) view.findViewById(R.id.list)).setAdapter(trainingCourseListAdapter);
        // The ints become strings by appending empty text, for example 12 becomes "12", since
        // getOutOfClass takes strings.
        ShareInstance.serviceAPI().getOutOfClass(ShareInstance.cache().getUserInfo().getUid() + "",
                getArguments().getInt("pxbID") + "", new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        if (code == HttpServiceAPI.SUCCESS) {
                            // The cast relies on getOutOfClass having Gson read successful data as
                            // a List of GetOutOfClassBean.
                            classList.addAll((Collection<GetOutOfClassBean>) data);
                            // The rows were added into the list the adapter already holds, so
                            // notifying it is enough to redraw without a new adapter.
                            trainingCourseListAdapter.notifyDataSetChanged();
                        }
                    }
                });
        return view;
    }
}
