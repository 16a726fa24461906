/*
 * Plays one video, shows its details and a list of related videos, and reports how long the user
 * watched. onCreate stamps the start times, then sends two async requests, one for the video and
 * resume position and one for related videos. Their results come back to the handler as
 * INIT_VIDEO_URL or VIDEO_ADAPTER. computeAddVo builds a watch record from the player position and
 * elapsed wall time. onPause stores that record in preferences under "videoRecordAddVo" and
 * onResume removes it, so a record stays stored only while the screen is paused. finish sends the
 * full record. If sending fails, submitMap stores the map, and submitRetainData resends it the
 * next time this screen is created.
 */
package com.exam.hnxny.enterprise.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.UrlUtil.DataResult;
import com.exam.hnxny.enterprise.adapter.RelativeVideoAdapter;
import com.exam.hnxny.enterprise.entity.VideoNewsRecord;
import com.exam.hnxny.enterprise.entity.dto.LoginDto;
import com.exam.hnxny.enterprise.entity.dto.VideoNewsDto;
import com.exam.hnxny.enterprise.entity.vo.VideoRecordAddVo;
import com.exam.hnxny.enterprise.util.RequestCallBack;
import com.exam.hnxny.enterprise.util.RequestManager;
import com.exam.hnxny.enterprise.util.Resource;
import com.exam.hnxny.enterprise.util.SharePreferencesUtil;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailActivity extends AppCompatActivity {
	/**
	 * 页面打开与关闭的时间戳, 用于计算学习时长
	 */
	long startTime;
	/**
	 * Set only in computeAddVo; learnTime is endTime minus startTime.
	 */
	long endTime;

	/**
	 * 播放组件
	 */
	JzvdStd jzvdStd;

	/**
	 * 视频标题
	 */
	TextView videoTitleTextView;

	/**
	 * 视频日期
	 */
	TextView timeTextView;

	/**
	 * 浏览数量
	 */
	TextView recordTextView;

	/**
	 * 视频备注
	 */

	TextView remarkTextView;

	/**
	 * 相关视频列表
	 */
	RecyclerView recyclerView;

	/**
	 * 视频适配器
	 */
	RelativeVideoAdapter videoAdapter;

	/**
	 * 相关视频列表子数据
	 */
	List<VideoNewsDto> videoNewsListDtoList;

	/**
	 * Built in onCreate from a Callback with no Looper given, so messages are handled on the main
	 * thread.
	 */
	Handler handler;

	SharePreferencesUtil sharePreferencesUtil;

	/**
	 * 初始化视频地址
	 */
	final int INIT_VIDEO_URL = 1;
	/**
	 * Message code for the related-video list.
	 */
	final int VIDEO_ADAPTER = 2;

	/**
	 * 视频字符串主键
	 */
	String videoId;

	/**
	 * A single instance reused across calls; each computeAddVo call overwrites its fields.
	 */
	VideoRecordAddVo videoRecordAddVo;

	/**
	 * 视频记录实体
	 */
	VideoNewsRecord videoNewsRecord;

	/**
	 * 开始观看时间
	 */
	Date startViewTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity_layout);
		StatusBarUtil.setColor(this,getResources().getColor(R.color.tab_select),0);
		// Sent unchanged as startViewTime when the record is submitted.
		startViewTime = new Date();

		initView();
		initRecyclerView();

		videoRecordAddVo = new VideoRecordAddVo();

		sharePreferencesUtil = new SharePreferencesUtil(this);
		initHandler();
		// Learn time counts from here, not from when playback actually starts.
		startTime = System.currentTimeMillis();

		String imageUrl = getIntent().getStringExtra("imageUrl");
		// The thumbnail shows while the video request is still pending.
		Glide.with(this).load(imageUrl).into(jzvdStd.thumbImageView);
		videoId = getIntent().getStringExtra("videoId");
		// The videoId field must be assigned before requestVideoList, which reads the field rather
		// than a parameter; computeAddVo later needs it to be a numeric string.
		requestVideoRecord(videoId);
		requestVideoList();
		// onCreate runs before onResume, so a record left stored by an earlier session is read
		// here before onResume deletes the key.
		submitRetainData();
	}

	public void submitRetainData(){
		String retained = sharePreferencesUtil.doSearchString("videoRecordAddVo");
		if (retained != null && !retained.equals("")) {
			// The stored JSON is parsed into a plain HashMap and posted as the request body.
			submitMap(JSON.parseObject(retained, HashMap.class));
		}
	}

	/**
	 * 初始化组件
	 */
	public void initView() {
		videoTitleTextView = findViewById(R.id.video_title_text);
		timeTextView = findViewById(R.id.date_text);
		recordTextView = findViewById(R.id.record_text);
		remarkTextView = findViewById(R.id.remark_text);
		recyclerView = findViewById(R.id.relive_video_recycler_view);
		jzvdStd = findViewById(R.id.videoplayer);
	}

	/**
	 * 初始化视频列表
	 */
	public void initRecyclerView() {
		// The list never scrolls on its own, and nested scrolling is off as well.
		recyclerView.setLayoutManager(new LinearLayoutManager(this) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		recyclerView.setNestedScrollingEnabled(false);
		// 保证RecyclerView的高度不会受布局文件影响
		recyclerView.setHasFixedSize(true);
		recyclerView.setFocusable(false);
		// The adapter holds this same list, and the handler appends into it, so the field must not
		// be replaced by a new list.
		videoNewsListDtoList = new ArrayList<>();
		videoAdapter = new RelativeVideoAdapter(VideoDetailActivity.this, videoNewsListDtoList);
		recyclerView.setAdapter(videoAdapter);
	}

	/**
	 * 得到视频记录地址
	 */
	public void requestVideoRecord(String id) {
		LoginDto loginDto = sharePreferencesUtil.userInfo();
		String url = Resource.url + "videoViewRecord/findVideoNewsAndRecord";
		Map<String, Object> map = new HashMap<>();
		map.put("userId", String.valueOf(loginDto.getUserId()));
		map.put("videoNewsId", id);
		RequestManager.getInstance().requestPostByAsyn(url, map, new RequestCallBack<Object>() {
			@Override
			public void onRequestSuccess(Object data) {
				DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
				// The boxed code is compared with 0; any other code, like a failed request, leaves
				// the screen without video details.
				if (dataResult.getCode().equals(0)) {
					Message message = Message.obtain();
					message.what = INIT_VIDEO_URL;
					message.obj = dataResult.getData();
					handler.sendMessage(message);
				}
			}

			@Override
			public void onRequestFailed(String error) {

			}
		});
	}

	/**
	 * 获取相关视频
	 */
	public void requestVideoList() {
		String url = Resource.url + "newsView/findRelativeVideoList";
		Map<String, Object> map = new HashMap<>();
		map.put("videoNewsId", videoId);
		RequestManager.getInstance().requestPostByAsyn(url, map, new RequestCallBack<Object>() {
			@Override
			public void onRequestSuccess(Object data) {
				DataResult dataResult = JSON.parseObject(data.toString(), DataResult.class);
				if (dataResult.getCode().equals(0)) {
					Message message = Message.obtain();
					message.what = VIDEO_ADAPTER;
					message.obj = dataResult.getData();
					handler.sendMessage(message);
				}
			}

			@Override
			public void onRequestFailed(String error) {

			}
		});
	}


	/**
	 * 初始化Handler
	 */
	public void initHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case INIT_VIDEO_URL:
						videoNewsRecord = JSON.parseObject(msg.obj.toString(), VideoNewsRecord.class);
						// A relative path gets Resource.videoUrl prefixed, while any URL beginning
						// with "http" is used as it is; this also covers https.
						if (!videoNewsRecord.getVideoNewsUrl().startsWith("http")){
							String videoUrl = Resource.videoUrl + videoNewsRecord.getVideoNewsUrl();
							videoNewsRecord.setVideoNewsUrl(videoUrl);
						}
						jzvdStd.setUp(videoNewsRecord.getVideoNewsUrl(), videoNewsRecord.getVideoNewsTitle(), 0);
						jzvdStd.startVideo();
						// The server's endTime is in seconds and the player expects milliseconds:
						// an endTime of 75 gives 75000.
						jzvdStd.seekToInAdvance = videoNewsRecord.getEndTime() * 1000;
						videoTitleTextView.setText(videoNewsRecord.getVideoNewsTitle());
						remarkTextView.setText(videoNewsRecord.getRemark());
						recordTextView.setText(videoNewsRecord.getViewCount().toString());

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// updateTime is shown as a date only, as year-month-day.
						timeTextView.setText(sdf.format(videoNewsRecord.getUpdateTime()));
						break;
					case VIDEO_ADAPTER:
						List<VideoNewsDto> videoNewsDtoList = JSON.parseArray(msg.obj.toString(), VideoNewsDto.class);
						// Rows are appended to the adapter's shared list and not replaced, then
						// the adapter is told to redraw.
						videoNewsListDtoList.addAll(videoNewsDtoList);
						videoAdapter.notifyDataSetChanged();
						break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}

	/**
	 * 计算视频记录实体
	 */
	public VideoRecordAddVo computeAddVo() {
		endTime = System.currentTimeMillis();
		// The player position is cast to int and then divided, so 95400 ms becomes 95 s.
		int playingEndTime = (int) jzvdStd.getCurrentPositionWhenPlaying()/1000;
		videoRecordAddVo.setEndTime(playingEndTime);
		// The cast applies to the difference before the division: a gap of 125900 ms gives 125 s.
		int time = (int) (endTime - startTime) / 1000;
		videoRecordAddVo.setLearnTime(time);
		// startTime is the position this session resumed from; it is 0 if the record response
		// never arrived.
		if (videoNewsRecord != null) {
			videoRecordAddVo.setStartTime(videoNewsRecord.getEndTime());
		} else {
			videoRecordAddVo.setStartTime(0);
		}
		videoRecordAddVo.setUserId(sharePreferencesUtil.userInfo().getUserId());
		videoRecordAddVo.setDepartmentId(sharePreferencesUtil.userInfo().getDepartmentId());
		// Throws NumberFormatException if videoId is null or not a number.
		videoRecordAddVo.setVideoNewsId(Integer.valueOf(videoId));
		return videoRecordAddVo;
	}

	/**
	 * 将对象提交到服务端
	 */
	public void submitToServer() {
		// Most values are sent as strings, the two view times as Date objects, and canGetScore as
		// a boolean.
		VideoRecordAddVo videoRecordAddVo1 = computeAddVo();
		HashMap<String, Object> map = new HashMap<>();
		map.put("endTime", String.valueOf(videoRecordAddVo1.getEndTime()));
		map.put("learnTime", String.valueOf(videoRecordAddVo1.getLearnTime()));
		map.put("startTime", String.valueOf(videoRecordAddVo1.getStartTime()));
		map.put("userId", String.valueOf(videoRecordAddVo1.getUserId()));
		map.put("videoNewsId", String.valueOf(videoRecordAddVo1.getVideoNewsId()));
		map.put("startViewTime", startViewTime);
		map.put("endViewTime", new Date());
		map.put("departmentId", String.valueOf(videoRecordAddVo1.getDepartmentId()));

		// Without a started player (the record not loaded) or a duration (the video not prepared or
		// failed), the length is unknown: only the 300 seconds count then.
		if (!(videoRecordAddVo1.getLearnTime() > 300 || (jzvdStd.mediaInterface != null && jzvdStd.getDuration() > 0
				&& videoRecordAddVo1.getLearnTime() > jzvdStd.getDuration() / 1000))) {
			// For example, a 180000 ms video has a length of 180 s: 200 s of learn time sets true,
			// while 150 s sets false, since it neither tops 300 nor the length.
			map.put("canGetScore", false);
		} else {
			map.put("canGetScore", true);
		}
		submitMap(map);
	}

	/**
	 * On success the stored key is removed; on failure this exact map is stored as JSON for
	 * submitRetainData to resend.
	 */
	private void submitMap(HashMap map){
		String url = Resource.url + "videoViewRecord/addVideoViewRecord";
		RequestManager.getInstance().requestPostByAsyn(url, map, new RequestCallBack<Object>() {
			@Override
			public void onRequestSuccess(Object data) {
				sharePreferencesUtil.doRemove("videoRecordAddVo");
			}

			@Override
			public void onRequestFailed(String error) {
				sharePreferencesUtil.doStoreString("videoRecordAddVo", JSON.toJSONString(map));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When the player takes the back press itself, the activity stays open.
		if (Jzvd.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// This drops the snapshot that onPause stored on the way out, since the live session will
		// be submitted by finish.
		super.onResume();
		/**
		 * 删除用户存储的视频记录
		 */
		sharePreferencesUtil.doRemove("videoRecordAddVo");
	}

	@Override
	public void finish() {
		super.finish();
		// The record is built after super.finish but before onDestroy releases the player, so the
		// current position can still be read.
		this.submitToServer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Jzvd.goOnPlayOnPause();
		// The stored snapshot holds the VideoRecordAddVo fields, so a resend through
		// submitRetainData carries those rather than the map built in submitToServer.
		sharePreferencesUtil.doStoreString("videoRecordAddVo", JSON.toJSONString(computeAddVo()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every player once the screen is gone.
		Jzvd.releaseAllVideos();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar home button goes through finish, so the watch record is submitted on
			// this path too.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


}
