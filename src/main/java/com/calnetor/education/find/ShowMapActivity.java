/*
 * Lists the schools passed in the intent. Each row shows the school's name and, when both the
 * user's position and the school's coordinates are known, the compass direction and great-circle
 * distance from the user; otherwise it shows the address. where does this calculation once for
 * each row as the list binds it.
 */
package com.calnetor.education.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.School;

import java.util.List;

/**
 * 附近幼儿园的地图。Stands in for the map view (the map SDK is not here): lists the schools passed in
 * "list" with each one's distance and direction from the user ("Lat"/"Lng", absent when not located).
 */
public class ShowMapActivity extends BaseActivity {

	/**
	 * Eight 45-degree sectors, going clockwise from north.
	 */
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	/**
	 * Boxed so that a missing extra reads as null, which where treats as "not located".
	 */
	private Double lat;
	private Double lng;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);
		setTitleTv("地图");
		lat = (Double) getIntent().getSerializableExtra("Lat");
		lng = (Double) getIntent().getSerializableExtra("Lng");
		List<School> schools = (List<School>) getIntent().getSerializableExtra("list");
		ListView lv_map_school = (ListView) findViewById(R.id.lv_map_school);
		// super.getView fills text1 with the school's toString. Both lines are then overwritten
		// with the name and the position text.
		lv_map_school.setAdapter(new ArrayAdapter<School>(this, android.R.layout.simple_list_item_2,
				android.R.id.text1, schools) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				School school = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(school.getName());
				((TextView) view.findViewById(android.R.id.text2)).setText(where(school));
				return view;
			}
		});
	}

	/**
	 * 幼儿园相对用户的位置，如“东北方向 1.2公里”；没有定位或幼儿园没有坐标时显示地址
	 */
	private String where(School school) {
		if (lat == null || lng == null || TextUtils.isEmpty(school.getLat())
				|| TextUtils.isEmpty(school.getLng())) {
			return school.getAddress();
		}
		// Haversine distance on a sphere of radius 6371 km. For example, a school exactly one
		// degree of latitude north gives dLng 0 and a = sin²(0.00873), so km = 6371 × 0.01745 ≈
		// 111.2.
		double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(school.getLat()));
		double dLng = Math.toRadians(Double.parseDouble(school.getLng()) - lng);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		double km = 2 * 6371 * Math.asin(Math.sqrt(a));
		// Initial bearing in degrees from -180 to 180, with 0 meaning north and values growing
		// clockwise; for the school due north above it is 0.
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		// Shifts the bearing into 0–360, divides by 45 and rounds to the nearest sector, wrapping
		// 8 back to 0. For example, -45 becomes 315, then 7, giving 西北; 350 becomes 7.78, which
		// rounds to 8 and wraps to 0, giving 北.
		String direction = DIRECTIONS[(int) Math.round((bearing + 360) % 360 / 45) % 8];
		// Gives one decimal place, for example "北方向 111.2公里".
		return String.format("%s方向 %.1f公里", direction, km);
	}
}
