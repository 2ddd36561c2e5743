/*
 * Loads a three-level region table once at construction and shows it in a bottom popup with three
 * linked wheels. Moving the province wheel rebuilds the city wheel and then the district wheel;
 * moving the city wheel rebuilds only the districts, and both reset the lower wheels to their
 * first item. showSelectedResult gives a value only after showCityPopWindow has run. The confirm
 * button dismisses the popup and then calls the callback, which can read the choice through
 * showSelectedResult.
 */
package com.calnetor.education.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnetor.education.R;
import com.calnetor.education.view.wheel.widget.adapters.ArrayWheelAdapter;
import com.calnetor.education.view.wheel.widget.views.OnWheelChangedListener;
import com.calnetor.education.view.wheel.widget.views.WheelView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district picker in a popup (data: res/raw/city_data, one line per city:
 * "province|city|district,district,..."). showSelectedResult gives "province city district".
 */
public class WheelViewPopUtils {

	public interface FinishCallBack {
		void onCitySelected();
	}

	private final Activity activity;
	/**
	 * Maps province to city to district names, with both map levels kept in file order so wheel
	 * indexes follow the file.
	 */
	private final Map<String, Map<String, String[]>> data = new LinkedHashMap<String, Map<String, String[]>>();
	private String[] provinces;
	/**
	 * cities and districts hold the arrays currently shown; updateCities and updateDistricts keep
	 * them in step with the wheels.
	 */
	private String[] cities;
	private String[] districts;
	private WheelView wvProvince, wvCity, wvDistrict;
	private PopupWindow pop;
	private FinishCallBack callBack;

	public WheelViewPopUtils(Activity activity) {
		this.activity = activity;
		loadData();
	}

	private void loadData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					activity.getResources().openRawResource(R.raw.city_data), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Surrounding spaces are trimmed, and lines without exactly three fields are
				// skipped, so blank lines are ignored.
				String[] parts = line.trim().split("\\|");
				if (parts.length != 3) {
					continue;
				}
				Map<String, String[]> cityMap = data.get(parts[0]);
				if (cityMap == null) {
					cityMap = new LinkedHashMap<String, String[]>();
					data.put(parts[0], cityMap);
				}
				// A repeated province and city line replaces that city's districts rather than
				// merging them; for "A|B|x,y", city B maps to {x, y}.
				cityMap.put(parts[1], parts[2].split(","));
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a read error, so provinces holds whatever was parsed before it; an empty
		// file gives an empty array.
		provinces = data.keySet().toArray(new String[0]);
	}

	public void setFinCallBack(FinishCallBack callBack) {
		this.callBack = callBack;
	}

	public void showCityPopWindow(View parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_city, null);
		// Focusable so it takes touches; with the background drawable below set, touching outside
		// dismisses it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		wvProvince = (WheelView) view.findViewById(R.id.wv_province);
		wvCity = (WheelView) view.findViewById(R.id.wv_city);
		wvDistrict = (WheelView) view.findViewById(R.id.wv_district);
		wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinces));
		// Fills cities and districts for the first province before any wheel moves.
		updateCities();
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		wvCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDistricts();
			}
		});
		view.findViewById(R.id.btn_city_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the popup is gone while the callback reads the
				// wheels' final positions.
				pop.dismiss();
				if (callBack != null) {
					callBack.onCitySelected();
				}
			}
		});
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void updateCities() {
		// Needs at least one parsed province; an empty table makes this index throw.
		Map<String, String[]> cityMap = data.get(provinces[wvProvince.getCurrentItem()]);
		cities = cityMap.keySet().toArray(new String[0]);
		wvCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
		// Resetting to the first city before updateDistricts keeps the district lookup inside the
		// new city list.
		wvCity.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		String province = provinces[wvProvince.getCurrentItem()];
		// The index is clamped to the last city in case the wheel still points past a shorter
		// list.
		districts = data.get(province).get(cities[Math.min(wvCity.getCurrentItem(), cities.length - 1)]);
		wvDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity, districts));
		wvDistrict.setCurrentItem(0);
	}

	/** "province city district" as chosen; "" before the popup was shown. */
	public String showSelectedResult() {
		if (wvProvince == null) {
			return "";
		}
		// City and district indexes are clamped the same way, so the result is valid even after
		// the popup has closed.
		return provinces[wvProvince.getCurrentItem()] + " "
				+ cities[Math.min(wvCity.getCurrentItem(), cities.length - 1)] + " "
				+ districts[Math.min(wvDistrict.getCurrentItem(), districts.length - 1)];
	}
}
