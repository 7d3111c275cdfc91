/*
 * Lists the current house's call records from SQLite in two tabs, all calls and missed calls, both
 * sorted by start_time. Selecting a tab reruns its query and hands the result to the adapter; an
 * empty or null result also shows a toast.
 */
package com.beltevia.pricloud.activity;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevia.pricloud.R;
import com.beltevia.pricloud.adapter.CallRecordAdapter;
import com.beltevia.pricloud.entity.CallRecord;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.zty.utils.SessionCache;

import java.util.List;

/**
 * 通话记录
 *
 */

public class CallRecordActivity extends Base2Activity {
	
	private ListView mListView;
	private CallRecordAdapter mAdapter;
	private List<CallRecord> data;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_call_record;
	}

	@Override
	protected void initView() {

		/*设置字体*/
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
		tv_title.setTypeface(tf);

		TabLayout tab = (TabLayout) findViewById(R.id.tab);

		final TabLayout.Tab tab1 = tab.newTab();
		TabLayout.Tab tab2 = tab.newTab();

		// The first tab added becomes selected at once, before the listener below is set, so the
		// first list comes from initData.
		tab.addTab(tab1.setText("全部通话"));
		tab.addTab(tab2.setText("未接来电"));

		tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab == tab1) {
					getAllRecords();
				} else {
					getMissedRecords();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		mListView = (ListView) findViewById(R.id.list_call_record);
		mAdapter = new CallRecordAdapter();
		mListView.setAdapter(mAdapter);
		// tab1 is normally already selected here, so this call does not trigger onTabSelected.
		tab1.select();
	}

	@Override
	protected void initData() {
		getAllRecords();
	}
	
	/**
	 * 查询所有通话记录
	 */
	private void getAllRecords() {
		// Rows are filtered by the session's house id, the same uid that CallAudioActivity stores
		// on each record.
		data = SQLiteBasics.get()
				.quary(CallRecord.class)
				.where(Where.b("uid", "=", SessionCache.get()
						.getHouseId()))
				.orderBy("start_time", true)
				.quaryList();
		// When nothing matches, the list is emptied and a toast appears.
		if (data != null && data.size() > 0) {
			setData(data);
			for (CallRecord callRecord : data) {
				Log.d(TAG, "getMissedRecords: " + callRecord.getDoor_client());
			}
		} else {
			setData(data);
			showToast(R.string.record_is_null);
		}
	}

	/**
	 * 查询未接来电记录
	 */
	private void getMissedRecords() {
		// Missed calls are matched by comparing isAnswer with the string "false", on top of the
		// house-id filter.
		data = SQLiteBasics.get()
				.quary(CallRecord.class)
				.where(Where.b("uid", "=", SessionCache.get()
						.getHouseId()).and("isAnswer", "=", "false"))
				.orderBy("start_time", true)
				.quaryList();
		if (data != null && data.size() > 0) {
			setData(data);
		} else {
			setData(data);
			showToast(R.string.record_is_null);
		}
	}

	/**
	 * The query result is passed on even when it is null or empty, so the list is cleared.
	 */
	private void setData(List<CallRecord> recordList) {
		mAdapter.setItem(recordList);
	}
	
	@Override
	protected void onXmlClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}
