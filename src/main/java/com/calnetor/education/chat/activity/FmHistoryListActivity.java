/*
 * Shows the logged-in user's past FM programmes and lets the user filter them by a date picked in
 * a popup of three wheels. On start it puts today's date in the label and fetches the full past
 * list. Tapping the date row opens the popup, and its wheel listeners keep year_result,
 * month_result and day_result in step with the wheels. The close button turns those three fields
 * into a year-month-day string and requests the filtered list, which replaces the list adapter
 * and, on success, rewrites the label. Both requests read the same response shape: checkResponse
 * judges the envelope, then Gson turns the "data" array into FmModel objects.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.FmHistoryListAdapter;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.FmModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.view.wheel.widget.adapters.ArrayWheelAdapter;
import com.calnetor.education.view.wheel.widget.adapters.NumericWheelAdapter;
import com.calnetor.education.view.wheel.widget.views.OnWheelChangedListener;
import com.calnetor.education.view.wheel.widget.views.WheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FmHistoryListActivity extends BaseFragmentActivity implements OnClickListener{
	private RelativeLayout rl_select_date;
	private TextView tv_date;
	private ListView lv_history_list;
	private UserModel user;
	private List<FmModel> historyList;
	private FmHistoryListAdapter adapter;

	
	/**
	 * Selected month as 1 to 12, taken from the zero-based month wheel index plus one; read both
	 * for the filter string and for the label.
	 */
	private int month_result;//月
	private int day_result;//日
	/**
	 * Selected four-digit year, worked out from the year wheel index, where item 5 is the current
	 * year.
	 */
	private int year_result;//年
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm_history_list);
		initView();
		initData();
	}
	
	private void initView(){
		rl_select_date = (RelativeLayout) findViewById(R.id.rl_select_date);
		tv_date = (TextView) findViewById(R.id.tv_date);
		lv_history_list = (ListView) findViewById(R.id.lv_history_list);
		setBackAction();
		setTitleTv("往期");
	}
	
	private void initData(){
		// The user's id and key are read right after this with no check, so a logged-in user is a
		// precondition.
		user = LoginUserProvider.getcurrentUserBean(FmHistoryListActivity.this);
		
		rl_select_date.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; March gives 2 and is shown as 3月.
		tv_date.setText(c.get(Calendar.YEAR)+"年"+(c.get(Calendar.MONTH)+1)+"月"+c.get(Calendar.DAY_OF_MONTH)+"日");
		
		//请求往期节目列表
		pastfmlist(user.getId(), user.getKey());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_date:
			showSelectDatePop(v);
			break;
		}
	}
	
	private void showSelectDatePop(View v){
		View popView = LayoutInflater.from(FmHistoryListActivity.this).inflate(R.layout.pop_select_date, null);
		// The focusable flag, outside touch and a non-null background together let a tap outside
		// the popup dismiss it.
		final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final WheelView year = (WheelView) popView.findViewById(R.id.year);
		final WheelView month = (WheelView) popView.findViewById(R.id.month);
		final WheelView day = (WheelView) popView.findViewById(R.id.day);
		
		Button bt_cancel = (Button) popView.findViewById(R.id.bt_cancel);//取消
		Button bt_back_today = (Button) popView.findViewById(R.id.bt_back_today);//回到今天
		Button bt_close = (Button) popView.findViewById(R.id.bt_close);//收起
		
		final String months[] = new String[] {"1月","2月","3月","4月","5月","6月","7月",
				"8月", "9月", "10月", "11月", "12月" };
		
		// 年滚动时更新天数
		OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month length depends on the wheels' current indices, not on year_result, so the
				// days can be rebuilt before the field is stored.
				updateDays(year, month, day);
				// The year wheel runs from curYear-5 to curYear, so index n maps to curYear-(5-n);
				// with this year Y, index 3 gives Y-2.
				year_result=Calendar.getInstance().get(Calendar.YEAR)-(5-newValue);
			}
		};
		// 月滚动时更新天数
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
				// Wheel indices run 0 to 11, so one is added to get the calendar month.
				month_result = newValue+1;
			}
		};

		// month
		Calendar calendar = Calendar.getInstance();
		int curMonth = calendar.get(Calendar.MONTH);
		// The third argument is the index DateArrayAdapter highlights, here the current month.
		month.setViewAdapter(new DateArrayAdapter(mContext, months, curMonth));
		month.setCurrentItem(curMonth);
		// The fields are seeded with today's values because the listeners fire only on a change,
		// so closing without scrolling filters on today.
		month_result = calendar.get(Calendar.MONTH)+1;
		month.addChangingListener(monthListener);

		// year
		int curYear = calendar.get(Calendar.YEAR);
		// Six items from curYear-5 to curYear; the last argument 5 highlights the current year and
		// matches setCurrentItem(5) below.
		year.setViewAdapter(new DateNumericAdapter(mContext, curYear - 5, curYear, 5));
		year_result = calendar.get(Calendar.YEAR);
		year.setCurrentItem(5);
		year.addChangingListener(yearListener);
		// 日期
		updateDays(year, month, day);
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Day of month, 1-based, which is the day wheel index plus one.
		day_result = calendar.get(Calendar.DAY_OF_MONTH);
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day_result = newValue+1;
			}
		});
		
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		bt_back_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 5 is this year, the month index is the zero-based MONTH, and the day index
				// is the day minus one.
				year.setCurrentItem(5);
				month.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
				day.setCurrentItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1);
			}
		});
		
		bt_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the month is padded to two digits; the day is not, so the 7th of March of
				// year Y becomes "Y-03-7".
				String monthFilter = String.valueOf(month_result);
				if(monthFilter.length()==1){
					monthFilter = "0"+monthFilter;
				}
				String date = year_result+"-"+monthFilter+"-"+day_result;
				// The request is built from the stored fields, not by reading the wheels again.
				fmfilterlist(user.getId(), user.getKey(), date);
				pop.dismiss();
			}
		});
		pop.showAsDropDown(v);
	}
	
	/**
	 * Finds the length of the selected month, rebuilds the day wheel with 1..maxDays, then clamps
	 * the old selection; with day 31 selected and February of a non-leap year, maxDays is 28 and
	 * item 27 (day 28) is selected.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// 年份滚轮从(今年-5)开始，第5项为今年
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Day 1 keeps a lenient calendar from rolling into the next month, which would happen if
		// today's day, for example the 31st, were kept under a shorter month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The highlighted entry is today's day index, whatever month is selected.
		day.setViewAdapter(new DateNumericAdapter(FmHistoryListActivity.this, 1, maxDays, Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH) - 1));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
	
	/**
	 * Fetches the unfiltered past list, passing uid and key as query parameters; a progress dialog
	 * stays up until success or failure.
	 */
	private void pastfmlist(String uid, String key){
		showProgress("心灵FM", "获取中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.example/app/message/pastfmlist";
		client.get(url+"?uid="+uid+"&key="+key, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				try {
					BaseJson baseJson = mGson.fromJson(result, BaseJson.class);
					// When checkResponse rejects the envelope, the handler returns here without
					// building the list.
					if(!checkResponse(baseJson))return;
					JSONObject jsonobject = new JSONObject(result);
					
					String data = jsonobject.optString("data");
					// "data" is taken out as a raw string and then parsed by Gson as a list of
					// FmModel.
					historyList = mGson.fromJson(data, new TypeToken<List<FmModel>>(){}.getType());
					adapter = new FmHistoryListAdapter(FmHistoryListActivity.this,historyList);
					lv_history_list.setAdapter(adapter);
					hideProgress();

					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// A Gson syntax error is sent to onFailure, which hides progress and shows the
					// network-failure toast.
					onFailure(statusCode, headers, responseBody, e);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(FmHistoryListActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Same flow as pastfmlist, with the chosen date sent as the "data" query parameter.
	 */
	private void fmfilterlist(String uid, String key,String date){
		showProgress("心灵FM", "获取中...", 0, false);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.example/app/message/fmfilterlist";
		client.get(url+"?uid="+uid+"&key="+key+"&data="+date, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				try {
					BaseJson baseJson = mGson.fromJson(result, BaseJson.class);
					if(!checkResponse(baseJson))return;
					JSONObject jsonobject = new JSONObject(result);
					
					String data = jsonobject.optString("data");
					historyList = mGson.fromJson(data, new TypeToken<List<FmModel>>(){}.getType());
					adapter = new FmHistoryListAdapter(FmHistoryListActivity.this,historyList);
					lv_history_list.setAdapter(adapter);
					// The label changes only after a successful filter, so a failed request leaves
					// the earlier date shown.
					tv_date.setText(year_result+"年"+month_result+"月"+day_result+"日");
					hideProgress();

					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, responseBody, e);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				hideProgress();
				Toast.makeText(FmHistoryListActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Numeric wheel adapter that colours blue the entry whose index equals currentValue; getItem
	 * records the index being built so configureTextView can compare it.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {

				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// configureTextView compares currentItem, so the index is stored before the call is
			// passed to the superclass.
			this.currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Same highlighting scheme as DateNumericAdapter, applied to a String array such as the month
	 * names.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (this.currentItem == this.currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			this.currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
