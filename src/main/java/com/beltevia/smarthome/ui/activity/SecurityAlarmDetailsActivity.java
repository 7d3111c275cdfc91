/*
 * Shows one alarm record passed from the list screen under the key "alarmRecord". Labelled fields
 * show the room, device, time and phone number, followed by the raw log message. If the record has
 * a video path, tapping the video image or its container opens PlayVideoActivity with that path
 * under "videoUrl". If it has picture paths, each one gets a new ImageView that Universal Image
 * Loader fills asynchronously. A placeholder text is shown instead when the video or picture path
 * is null.
 */
package com.beltevia.smarthome.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.smarthome.entity.AlarmRecord;
import com.beltevia.smarthome.ui.base.SHBaseActivity;
import com.beltevia.smarthome.ui.until.ImageLoadingListenerImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 报警详情
 */
public class SecurityAlarmDetailsActivity extends SHBaseActivity {

	private SecurityAlarmDetailsActivity instance = this;
	private RelativeLayout left_rl;
	private TextView txt_alarm_record_room;
	private TextView txt_alarm_record_devname;
	private TextView txt_alarm_record_time;
	private TextView txt_alarm_record_phoneno;
	private TextView txt_alarm_record_logmessage;
	private TextView txt_alarm_record_video;
	private TextView txt_alarm_record_video_none;
	private TextView txt_alarm_record_pic_none;
	private ImageView img_alarm_record_video;
	private TextView txt_alarm_record_pic;
	private RelativeLayout rl_alarm_record_video;
	private RelativeLayout rl_alarm_record_pic;
	private LinearLayout ll_alarm_record_pic;
	private LinearLayout ll_alarm_record_video;
	/**
	 * Read once from the intent extras in initData; the click listeners read its video path later.
	 */
	private AlarmRecord alarmRecord;
	public ImageLoader mImageLoader;
	public ImageLoadingListenerImpl mImageLoadingListenerImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_alarm_details);
		initView();
		setListener();
		initData();

	}

	@Override
	public void initView() {
		left_rl = (RelativeLayout) findViewById(R.id.left_rl);
		txt_alarm_record_room = (TextView) findViewById(R.id.txt_alarm_record_room);
		txt_alarm_record_devname = (TextView) findViewById(R.id.txt_alarm_record_devname);
		txt_alarm_record_time = (TextView) findViewById(R.id.txt_alarm_record_time);
		txt_alarm_record_phoneno = (TextView) findViewById(R.id.txt_alarm_record_phoneno);
		txt_alarm_record_logmessage = (TextView) findViewById(R.id.txt_alarm_record_logmessage);
		txt_alarm_record_video = (TextView) findViewById(R.id.txt_alarm_record_video);
		txt_alarm_record_video_none = (TextView) findViewById(R.id.txt_alarm_record_video_none);
		txt_alarm_record_pic = (TextView) findViewById(R.id.txt_alarm_record_pic);
		txt_alarm_record_pic_none = (TextView) findViewById(R.id.txt_alarm_record_pic_none);
		img_alarm_record_video = (ImageView) findViewById(R.id.img_alarm_record_video);
		rl_alarm_record_video = (RelativeLayout) findViewById(R.id.rl_alarm_record_video);
		rl_alarm_record_pic = (RelativeLayout) findViewById(R.id.rl_alarm_record_pic);
		ll_alarm_record_pic = (LinearLayout) findViewById(R.id.ll_alarm_record_pic);
		ll_alarm_record_video = (LinearLayout) findViewById(R.id.ll_alarm_record_video);
	}

	@Override
	public void setListener() {
		left_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen and returns to the list, unlike the list screen's back
				// button.
				finish();
			}
		});

	}

	@Override
	public void initData() {
		mImageLoader = ImageLoader.getInstance();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		// Requires the starting intent to carry extras, because getExtras returns null when there
		// are none; a missing key just yields a null record and an empty screen.
		alarmRecord = (AlarmRecord) getIntent().getExtras().getSerializable("alarmRecord");
		if (alarmRecord!=null) {
			// Each line is a label resource string followed directly by the record's value.
			txt_alarm_record_room.setText(getResString(com.cymenia.smarthome.R.string.fang_jian_ming_chen_)
					+alarmRecord.getLogRoomAddress());
			txt_alarm_record_devname.setText(getResString(com.cymenia.smarthome.R.string.she_bei_ming_chen_)
					+alarmRecord.getLogDevName());
			txt_alarm_record_time.setText(getResString(com.cymenia.smarthome.R.string.bao_jing_shi_jian_)
					+alarmRecord.getLogDateTime());
			txt_alarm_record_phoneno.setText(getResString(com.cymenia.smarthome.R.string.bao_jing_shou_ji_hao_ma_)
					+alarmRecord.getLogPhoneNo());
			txt_alarm_record_logmessage.setText(
					alarmRecord.getLogMessage());
			// The video placeholder is hidden and two views get the same handler, so a tap on
			// either the image or its container opens the player with the same path.
			if (alarmRecord.getLogVideoPath()!=null) {
				txt_alarm_record_video_none.setVisibility(View.GONE);
				img_alarm_record_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putString("videoUrl",alarmRecord.getLogVideoPath());
						gotoActivity(PlayVideoActivity.class,data);
					}
				});
				ll_alarm_record_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						data.putString("videoUrl",alarmRecord.getLogVideoPath());
						gotoActivity(PlayVideoActivity.class,data);
					}
				});
			}else{
				txt_alarm_record_video_none.setVisibility(View.VISIBLE);
			}
			// The picture path is an array, so one record can carry several images.
			if (alarmRecord.getLogPicturePath()!=null) {
				txt_alarm_record_pic_none.setVisibility(View.GONE);
				String [] picpath = alarmRecord.getLogPicturePath();
				// One LayoutParams object is shared by every image; width and height use the same
				// dimension, so each image is a square of that size.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
						(int)getResources().getDimension(com.cymenia.smarthome.R.dimen.dimen_300dp),
						(int)getResources().getDimension(com.cymenia.smarthome.R.dimen.dimen_300dp));
				for(int i=0;i<picpath.length;i++){
					ImageView img = new ImageView(instance);
					// Ids are the array indexes 0, 1, 2 and so on, one for each image.
					img.setId(i);
					img.setLayoutParams(params);
					// displayImage returns at once and loads the picture in the background,
					// reporting progress to the shared listener.
					mImageLoader.displayImage(picpath[i], img,
							mImageLoadingListenerImpl);
					// Images are appended in array order after any views already in the layout;
					// two paths give two square images.
					ll_alarm_record_pic.addView(img);
				}
			}else{
				// Without any picture paths, only the placeholder text is shown and no ImageViews
				// are added.
				txt_alarm_record_pic_none.setVisibility(View.VISIBLE);
			}
		}
	}
}
