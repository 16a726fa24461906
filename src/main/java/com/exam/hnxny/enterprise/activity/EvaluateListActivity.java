/*
 * Loads the evaluation items for one training class and course and shows each as a row with a
 * label, a rating bar and a comment box. It then submits all rows in one request. onCreate reads
 * the pxbID and kcID extras and calls requestEvaluationList. On success, that call appends the
 * items to resultList and records the first lecturer's ID. On submit, each row's rating and
 * comment are read from the adapter's position-keyed arrays and wrapped with the class, user and
 * lecturer IDs into one bean. That bean is serialized into json and posted by
 * classTeacherEvaluation, which closes the screen on success.
 */
package com.exam.hnxny.enterprise.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.bean.ClassTeacherEvaluationBean;
import com.exam.hnxny.enterprise.bean.DisplayCourseEvaluationListBean;
import com.exam.hnxny.enterprise.bean.ResultBean;
import com.exam.hnxny.enterprise.common.ShareInstance;
import com.exam.hnxny.enterprise.httpservice.HttpResponseHandler;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;
import com.exam.hnxny.enterprise.uikit.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends AppCompatActivity {

	/**
	 * Shared with the adapter, so adapter positions and list indexes match. It is filled once by
	 * requestEvaluationList and read again on submit.
	 */
	private List<DisplayCourseEvaluationListBean.ResultBean> resultList;
	private EvaluationListAdapter evaluationListAdapter;
	/**
	 * Taken from the first lecture entry of the list response; stays 0 if that response has no
	 * lecture or has not arrived when submit is pressed.
	 */
	private int lecturerID;
	private int pxbID,kcID;
	/**
	 * Set by the submit handler just before classTeacherEvaluation is called; that method posts
	 * this field rather than taking a parameter.
	 */
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_list);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluateListActivity.this.finish();
			}
		});
		TextView title_name = (TextView) findViewById(R.id.title_text);
		title_name.setText("评价列表");
		final ListView listView = (ListView) findViewById(R.id.list);
		resultList = new ArrayList<>();
		evaluationListAdapter = new EvaluationListAdapter(this, R.layout.item_evaluate_list, resultList);
		listView.setAdapter(evaluationListAdapter);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassTeacherEvaluationBean classTeacherEvaluationBean=new ClassTeacherEvaluationBean();
				classTeacherEvaluationBean.setPxbID(pxbID);
				classTeacherEvaluationBean.setSaccount(ShareInstance.cache().getUserInfo().getUid());
				classTeacherEvaluationBean.setLecturerid(lecturerID);
				List<ClassTeacherEvaluationBean.ResultBean> result=new ArrayList<>();
				// Input is read back from what the adapter kept for position i and paired with
				// resultList.get(i) for its valueID.
				for(int i=0;i<resultList.size();i++) {
					ClassTeacherEvaluationBean.ResultBean resultBean=new ClassTeacherEvaluationBean.ResultBean();
					resultBean.setValueID(resultList.get(i).getValueID());
					// A float joined with an empty string, so a rating of 3.5 is sent as "3.5" and
					// a row never rated is sent as "0.0".
					resultBean.setScore(evaluationListAdapter.scores.get(i, 0f) + "");
					// A row whose comment box was never edited sends an empty string.
					resultBean.setDescribe(evaluationListAdapter.describes.get(i, ""));
					result.add(resultBean);

				}
				classTeacherEvaluationBean.setResult(result);
				Gson gson= new Gson();

				json=gson.toJson(classTeacherEvaluationBean);
				System.out.println("json==:"+json);
				classTeacherEvaluation();
			}
		});
		// Missing extras default to 0. They must be read before requestEvaluationList, which sends
		// them.
		pxbID = getIntent().getIntExtra("pxbID", 0);
		kcID = getIntent().getIntExtra("kcID", 0);
		requestEvaluationList();
	}

	private void requestEvaluationList() {
		ShareInstance.serviceAPI().displayCourseEvaluationList(pxbID + "",kcID + "", new HttpResponseHandler() {
			@Override
			public void onSuccess(int code, Object data) {
				super.onSuccess(code, data);
				if (code == HttpServiceAPI.SUCCESS) {
					DisplayCourseEvaluationListBean bean = (DisplayCourseEvaluationListBean) data;
					// Guards an absent or empty lecture list, in which case lecturerID keeps its
					// previous value.
					if(bean.getLecture()!=null && bean.getLecture().size()!=0) {
						lecturerID = bean.getLecture().get(0).getLecturerID();
					}
					// Items are appended rather than replaced; notifyDataSetChanged makes the
					// ListView call getCount again, which reads this same list through myData.
					resultList.addAll(bean.getResult());
					evaluationListAdapter.notifyDataSetChanged();
				} else if (code == 10001) {
					ToastUtil.showTextToast(EvaluateListActivity.this, "暂无数据", ToastUtil.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int code, String error, Object data) {
				super.onFailure(code, error, data);
			}
		});
	}

	private void classTeacherEvaluation() {
		ShareInstance.serviceAPI().classTeacherEvaluation(json,new HttpResponseHandler() {
			@Override
			public void onSuccess(int code, Object data) {
				super.onSuccess(code, data);
				if (code == HttpServiceAPI.SUCCESS) {              //成功
					ResultBean bean= (ResultBean) data;
					ToastUtil.showTextToast(EvaluateListActivity.this, bean.getResult(), ToastUtil.LENGTH_SHORT);
					// The screen closes only on SUCCESS; on 10001 or failure the user stays on it
					// and can submit again.
					finish();
				} else if (code == 10001) {
					ToastUtil.showTextToast(EvaluateListActivity.this, "暂无数据", ToastUtil.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(int code, String error, Object data) {
				super.onFailure(code, error, data);
			}
		});
	}


	/**
	 * Binds the label text for each row, and keeps each row's rating and comment by position, as
	 * the row views are recycled; submit reads them from here.
	 */
	public class EvaluationListAdapter extends ArrayAdapter<DisplayCourseEvaluationListBean.ResultBean> {

		private Context myContext;
		private int resourcesId;
		private List<DisplayCourseEvaluationListBean.ResultBean> myData;
		/**
		 * Keyed by adapter position rather than by view, so values outlive row recycling; a
		 * position with no entry reads as 0f both in getView and on submit.
		 */
		private SparseArray<Float> scores = new SparseArray<>();
		private SparseArray<String> describes = new SparseArray<>();

		public EvaluationListAdapter(Context context, int resource, List<DisplayCourseEvaluationListBean.ResultBean> objects) {
			super(context, resource, objects);
			myContext = context;
			resourcesId = resource;
			myData = objects;
		}

		@Override
		public int getCount() {
			return null == myData ? 0 : myData.size();
		}

		@Override
		public DisplayCourseEvaluationListBean.ResultBean getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Listeners are attached only when a view is first inflated; a recycled view keeps
			// them and reaches its current row through the holder.
			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourcesId, null);

				holder.evaluate_text = (TextView) convertView.findViewById(R.id.evaluate_text);
				holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				holder.evaluate_edit = (EditText) convertView.findViewById(R.id.evaluate_edit);
				holder.rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// Writes under holder.position, which getView updates on each bind, so a
						// recycled view stores into the row it now shows. The setRating call in
						// getView also fires this, storing the same value back.
						scores.put(holder.position, rating);
					}
				});
				holder.evaluate_edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Also fires when getView calls setText, writing the restored text back
						// under the newly bound position.
						describes.put(holder.position, s.toString());
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The position is set first, so the rating and text put back below stay with this row.
			holder.position = position;
			holder.evaluate_text.setText(myData.get(position).getV_Text());
			holder.rating_bar.setRating(scores.get(position, 0f));
			holder.evaluate_edit.setText(describes.get(position, ""));
			return convertView;
		}

		public final class ViewHolder {
			public TextView evaluate_text;
			public RatingBar rating_bar;
			public EditText evaluate_edit;
			/**
			 * Row index this view is currently bound to; read by both listeners above.
			 */
			public int position;
		}
	}
}
