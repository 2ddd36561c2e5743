/*
 * Lets the user pick one city from the R.array.city_list resource, with the city passed in as
 * "city" checked. The pick is returned as "city" with RESULT_OK, and the screen finishes.
 */
package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择城市：当前城市（"city"）被选中显示，点一个城市后以 "city" 返回 RESULT_OK
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private List<String> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		String city = getIntent().getStringExtra("city");
		cities = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city_list)));
		// 定位得到的城市不在列表里时放在最前面
		if (!TextUtils.isEmpty(city) && !cities.contains(city)) {
			cities.add(0, city);
		}
		ListView list = (ListView) findViewById(R.id.city_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, cities));
		if (!TextUtils.isEmpty(city)) {
			// The city is either in the array or was added at index 0, so indexOf always finds it
			// here.
			list.setItemChecked(cities.indexOf(city), true);
		}
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes cities directly, including a city added at index 0.
		setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
		finish();
	}
}
