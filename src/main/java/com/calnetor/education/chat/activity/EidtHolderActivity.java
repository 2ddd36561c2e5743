/*
 * Edits one profile field per launch and hands the value back to the caller as an activity result.
 * The integer extra "type" (1 identity, 2 name, 3 sex, 4 age, 5 introduction) chooses which single
 * section becomes visible, and it also chooses the title and the "确定" handler that checks the
 * input, calls setResult with a "data" extra and finishes. For age, three wheels (year, month,
 * day) feed updateDays, which rebuilds the day adapter and fills birthDay, while the year wheel
 * also rewrites tv_age. The two inner adapters enlarge the item whose index equals the one given
 * at construction, and setTextviewSize later resizes items to match the selection.
 */
package com.calnetor.education.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.view.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.calnetor.education.view.wheel.widget.adapters.ArrayWheelAdapter;
import com.calnetor.education.view.wheel.widget.adapters.NumericWheelAdapter;
import com.calnetor.education.view.wheel.widget.views.OnWheelChangedListener;
import com.calnetor.education.view.wheel.widget.views.OnWheelScrollListener;
import com.calnetor.education.view.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 编辑用户资料
 */
public class EidtHolderActivity extends BaseFragmentActivity implements OnClickListener{

	private LinearLayout ll_identity; // 身份布局
	private RelativeLayout rl_coach, rl_teacher;// 成长教练、教师
	private ImageView iv_coach_selected, iv_teacher_selected; // 选择的身份
	private EditText et_name;	// 姓名
	private LinearLayout ll_sex;	// 性别布局
	private RelativeLayout rl_man,rl_woman;	// 男、女
	private ImageView iv_man_selected, iv_woman_selected;	// 选择的性别
	private RelativeLayout rl_age;		// 年龄
	private TextView tv_age;	//显示的年龄
	/**
	 * Container of the three date wheels, shown only for type 4.
	 */
	private LinearLayout ll_date;
	
	private WheelView year;// 年份
	private WheelView month;// 月份
	private WheelView day;// 日期
	/**
	 * dayAdapter is replaced with a new instance on every updateDays call, so code that reads it
	 * always gets the latest one.
	 */
	private DateNumericAdapter yearAdapter;// 年份
	private DateNumericAdapter dayAdapter;// 日期
	private DateArrayAdapter monthAdapter;// 月份
	/**
	 * Three strings {year, month, day}, allocated in initData before initLayout can reach
	 * updateDays, which writes into it.
	 */
	private String[] birthDay;// 存放出生年月日的字符串数组
	/**
	 * Index on the year wheel (0–60), not a calendar year.
	 */
	private int year_result;// 选中的年份项
	/**
	 * One-based day of month, so it equals the day wheel index plus one.
	 */
	private int day_result;// 选中的日期
	/**
	 * TextView.setTextSize(float) reads these as scaled pixels.
	 */
	private int minTextSize = 14;	// 其他item字体大小
	private int maxTextSize = 20;	// 选中的item字体大小
	
	private RelativeLayout rl_introduce;	// 编辑个人简介
	private EditText et_introduce;	
	/**
	 * Shows the remaining count of the 50-character introduction as plain digits, which the text
	 * watcher parses.
	 */
	private TextView tv_least_text;	// 最多再输入 XX个字符
	
	private TextView title_right_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_holder);
		// initView must run first because initData and initLayout dereference the views it looks
		// up.
		initView();
		initData();
		initLayout();
	}
	
	// 初始化控件
	private void initView() {
		ll_identity = (LinearLayout) findViewById(R.id.ll_identity);
		rl_coach = (RelativeLayout) findViewById(R.id.rl_coach);
		iv_coach_selected = (ImageView) findViewById(R.id.iv_coach_selected);
		rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
		iv_teacher_selected = (ImageView) findViewById(R.id.iv_teacher_selected);
		et_name = (EditText) findViewById(R.id.et_name);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		iv_man_selected = (ImageView) findViewById(R.id.iv_man_selected);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		iv_woman_selected = (ImageView) findViewById(R.id.iv_woman_selected);
		rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		et_introduce = (EditText) findViewById(R.id.et_introduce);
		tv_least_text = (TextView) findViewById(R.id.tv_least_text);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
	}
	
	// 初始化数据
	private void initData() {
		rl_coach.setOnClickListener(this);
		rl_teacher.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		birthDay = new String[3];
	}

	// 初始化布局
	private void initLayout() {
		// Every section is hidden first, so at most one ends up visible; a missing or unknown type
		// leaves none shown and only the back action set.
		ll_identity.setVisibility(View.GONE);
		et_name.setVisibility(View.GONE);
		ll_sex.setVisibility(View.GONE);
		rl_age.setVisibility(View.GONE);
		ll_date.setVisibility(View.GONE);
		rl_introduce.setVisibility(View.GONE);
		setBackAction();
		switch (getIntent().getIntExtra("type", 0)) {
		case 1:	// 身份
			ll_identity.setVisibility(View.VISIBLE);
			setTitleTv("身份选择");
			setRightAction("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice is read from checkmark visibility, and onClick keeps at most one
					// of the pair visible; the caller receives a label plus a code string.
					if(iv_coach_selected.getVisibility() == View.VISIBLE){
						setResult(RESULT_OK, new Intent().putExtra("data", "成长教练").putExtra("identity_value","2"));
						finish();
					}else if(iv_teacher_selected.getVisibility() == View.VISIBLE){
						setResult(RESULT_OK, new Intent().putExtra("data", "教师").putExtra("identity_value","4"));
						finish();
					}else{
						Toast.makeText(EidtHolderActivity.this, "请您选择身份", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case 2:	// 姓名
			et_name.setVisibility(View.VISIBLE);
			setTitleTv("姓名");
			setRightAction("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Trimming means input made only of whitespace counts as empty and is
					// rejected.
					if (et_name.getText().toString().trim().length() == 0) {
						Toast.makeText(EidtHolderActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
						return;
					}
					setResult(RESULT_OK,new Intent().putExtra("data", et_name.getText().toString().trim()));
					finish();
				}
			});
			break;
		case 3:	// 性别
			ll_sex.setVisibility(View.VISIBLE);
			setTitleTv("选择性别");
			setRightAction("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(iv_man_selected.getVisibility() == View.VISIBLE){
						setResult(RESULT_OK, new Intent().putExtra("data", "男"));
						finish();
					}else if(iv_woman_selected.getVisibility() == View.VISIBLE){
						setResult(RESULT_OK, new Intent().putExtra("data", "女"));
						finish();
					}else{
						Toast.makeText(EidtHolderActivity.this, "请您选择性别", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case 4:	// 年龄
			rl_age.setVisibility(View.VISIBLE);
			ll_date.setVisibility(View.VISIBLE);
			setTitleTv("年龄");
			setRightAction("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String text = tv_age.getText().toString().trim();
					if(TextUtils.isEmpty(text)){
						Toast.makeText(EidtHolderActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
						return;
					}
					// The number is the text before "岁", as written by the year listener; "30岁"
					// gives 30.
					int age = Integer.parseInt(text.substring(0, text.indexOf("岁")));
					// Age 0 means the year wheel is on its last item (the current year), which is
					// refused like an empty choice.
					if(age > 0){
						// birthDay is {year, month 1–12, day}, as last written by updateDays and the day wheel.
						setResult(RESULT_OK, new Intent().putExtra("data", age).putExtra("birthDate", birthDay));
						finish();
					}else{
						Toast.makeText(EidtHolderActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Keeps tv_age and the day wheel in step with the year wheel.
			OnWheelChangedListener yearListener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays(year, month, day);
					year_result = newValue;
					Calendar c = Calendar.getInstance();
					int current_year = c.get(Calendar.YEAR);	// 当前年份
					// select_year is current year − 60 + index, so age works out to 60 − index;
					// index 25 gives age 35.
					int select_year = current_year - 60 + year.getCurrentItem();
					int age = Calendar.getInstance().get(Calendar.YEAR) - select_year;
					tv_age.setText(new StringBuilder().append(Math.abs(age)).append("岁").toString());
				}
			};
			
			// The zero-based month (0–11). It is both the starting
			// month item and the highlighted one.
			int curMonth = Calendar.getInstance().get(Calendar.MONTH);
			String months[] = new String[] { "1月", "2月", "3月", "4月", "5月", "6月", "7月","8月", "9月", "10月", "11月", "12月" };
			monthAdapter = new DateArrayAdapter(mContext, months, curMonth);
			// The adapter highlights curMonth, and the wheel also starts on it, so the large item
			// and the selected item match at first.
			month.setViewAdapter(monthAdapter);
			month.setCurrentItem(curMonth);
			month.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Changing month can change the month length, so the day wheel is rebuilt and
					// birthDay is refreshed.
					updateDays(year, month, day);
					setTextviewSize((day_result) + "", monthAdapter);
				}
			});
			month.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					// After the scroll stops, only the month whose label equals the selected label
					// is drawn large.
					setTextviewSize(months[month.getCurrentItem()], monthAdapter);
				}
			});
			
			int curYear = Calendar.getInstance().get(Calendar.YEAR);
			// The range curYear − 60 .. curYear gives 61 items. Highlight index 60 is the last
			// one, the current year.
			yearAdapter = new DateNumericAdapter(mContext, curYear - 60, curYear,60);
			year.setViewAdapter(yearAdapter);
			// Starts on the current year, which gives "0岁" and an age the confirm handler rejects
			// until the user scrolls.
			year.setCurrentItem(60);
			year.addChangingListener(yearListener);
			year.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					// The + runs left to right on ints before the string is joined, so the text is
					// year_result + 1955; year_result 10 gives "1965".
					setTextviewSize((year_result + 1) + 1954 + "", yearAdapter);
				}
			});
			
			// Builds the first day adapter for the initial year and month before the day wheel is
			// positioned on today.
			updateDays(year, month, day);
			// Day index is zero-based, so today's day of month minus one selects today.
			day.setCurrentItem(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
			day_result = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			day.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Wheel index plus one gives the day number stored in birthDay[2].
					day_result = (newValue + 1);
					birthDay[2] = String.valueOf(day_result);
					setTextviewSize((day_result) + "", dayAdapter);
				}
			});
			day.addScrollingListener(new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
				}
				@Override
				public void onScrollingFinished(WheelView wheel) {
					setTextviewSize((day_result) + "", dayAdapter);
				}
			});
			break;
		case 5:	// 个人简介
			rl_introduce.setVisibility(View.VISIBLE);
			setTitleTv("个人简介");
			setRightAction("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (et_introduce.getText().toString().trim().length() > 0) {
						setResult(RESULT_OK,new Intent().putExtra("data", et_introduce.getText().toString().trim()));
						finish();
					}else{
						Toast.makeText(EidtHolderActivity.this, "请编辑个人简介", Toast.LENGTH_SHORT).show();
					}
				}
			});
			et_introduce.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					// The count updates only while the value shown is not negative; the text must
					// stay numeric for parseInt.
					if (Integer.parseInt(tv_least_text.getText().toString()) >= 0) {
						// Remaining characters are 50 minus the current length; 12 typed
						// characters show 38.
						tv_least_text.setText(50 - s.length() + "");
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each pair acts like a radio group: showing one checkmark makes its partner INVISIBLE,
		// and the confirm handlers read this state.
		switch (v.getId()) {
			case R.id.rl_coach:	// 成长教练
				iv_coach_selected.setVisibility(View.VISIBLE);
				iv_teacher_selected.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_teacher:	// 教师
				iv_coach_selected.setVisibility(View.INVISIBLE);
				iv_teacher_selected.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_man:
				iv_man_selected.setVisibility(View.VISIBLE);
				iv_woman_selected.setVisibility(View.INVISIBLE);
				break;
			case R.id.rl_woman:
				iv_man_selected.setVisibility(View.INVISIBLE);
				iv_woman_selected.setVisibility(View.VISIBLE);
				break;
	
			default:
				break;
		}
	}
	
	// 加载日子的下拉框显示
	void updateDays(WheelView year, WheelView month, WheelView day) {

		Calendar calendar = Calendar.getInstance();

		// Day 1 is set before the year and month change, so a day such as 31 cannot roll the
		// calendar into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The calendar year becomes current year + wheel index, which is 60 years after the
		// selected year; birthDay[0] takes the 60 back off.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Length of the chosen month, with leap years counted by Calendar.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The new adapter always highlights today's day index, whatever month is chosen.
		dayAdapter = new DateNumericAdapter(this, 1, maxDays,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(dayAdapter);
		// Clamps the selected day to the new month length; day 31 moved to a 30-day month becomes
		// 30, at index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		// With index i and current year Y, calendar year is Y + i, so this stores Y + i − 60, the
		// selected year.
		birthDay[0] = String.valueOf(calendar.get(Calendar.YEAR) - 60);
		// Calendar months are zero-based, so one is added for a 1–12 value.
		birthDay[1] = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		birthDay[2] = String.valueOf(day.getCurrentItem() + 1);
	}

	/**
	 * Enlarges only the item whose text exactly equals currentItemText and sets every other item
	 * to the small size. No match leaves all of them small.
	 */
	public void setTextviewSize(String currentItemText,
			AbstractWheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getItemViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			// Each item view is cast to TextView, so an adapter must create TextView items or a
			// ClassCastException follows.
			TextView textView = (TextView) arrayList.get(i);
			String currentText = textView.getText().toString();
			if (currentItemText.equals(currentText)) {
				textView.setTextSize(maxTextSize);
			} else {
				textView.setTextSize(minTextSize);
			}
		}
	}

	/**
	 * 年份、日期
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		/**
		 * currentItem is the index last passed to getItem; currentValue is the index chosen at
		 * construction for the highlight.
		 */
		int currentItem;// 当前项
		int currentValue;// 当前值

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the item whose index equals currentValue gets the highlight colour and the
			// large size; the rest are small.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
				view.setTextSize(maxTextSize);
			} else {
				view.setTextSize(minTextSize);
			}

			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before delegating, so configureTextView can compare it against
			// currentValue if it runs during that call.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	/**
	 * 月份
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		/**
		 * Same highlight scheme as DateNumericAdapter, applied to the fixed month labels.
		 */
		int currentItem;// 当前项
		int currentValue;// 当前值

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] months, int current) {
			super(context, months);
			// currentItem stays 0 until the first getItem call.
			currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
				view.setTextSize(maxTextSize);
			} else {
				view.setTextSize(minTextSize);
			}

			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Stores the index for configureTextView before the base class builds or reuses the
			// view.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
