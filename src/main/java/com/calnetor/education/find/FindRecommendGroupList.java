/*
 * Shows the recommended-group list layout and makes each row open FindRecommendGroupDetail.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;

public class FindRecommendGroupList extends BaseActivity {

	private ListView find_recommendlist_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_group_list);
		find_recommendlist_group = (ListView) findViewById(R.id.find_recommendlist_group);
		setData();
	}

	private void setData() {
		find_recommendlist_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No row data goes into the intent, so every row opens the same detail screen.
				Intent it = new Intent(mContext, FindRecommendGroupDetail.class);
				startActivity(it);
			}
		});

	}

}
