/*
 * Lists chat images by day: each row shows a date and a grid of that day's image URLs. A long
 * click on a grid records it in gridView, and the RegisterMenu callback, when set, registers each
 * grid for a context menu, so a menu handler can call getGridView to learn which day was pressed.
 * Setting the callback redraws the rows, so grids already shown get registered too.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.ChatImageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天图片：每天一行，日期下面是这天的图片。长按图片弹出的菜单由 RegisterMenu 注册，
 * getGridView 给出刚被长按的那一天的图片格子
 */
public class ChatImageAdapter extends BaseAdapter {

	/** 给每一天的图片格子注册长按菜单 */
	public interface RegisterMenu {
		void registerMenu(View view);
	}

	private final Context context;
	private final List<ChatImageEntity> days;
	private RegisterMenu registerMenu;
	/**
	 * The grid most recently long-pressed; null until the first long press.
	 */
	private GridView gridView;

	public ChatImageAdapter(Context context, List<ChatImageEntity> days, String id) {
		this.context = context;
		this.days = days;
	}

	public void setRegisterMenu(RegisterMenu registerMenu) {
		this.registerMenu = registerMenu;
		// Redraws so rows already on screen also pass through registerMenu.
		notifyDataSetChanged();
	}

	public GridView getGridView() {
		return gridView;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public ChatImageEntity getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_chat_image, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_date)).setText(getItem(position).getDate());
		GridView grid = (GridView) convertView.findViewById(R.id.gv_image);
		// A new inner adapter is set on every bind, so a recycled row always shows the current
		// day's images; the layout id 0 is never used because getView inflates its own layout.
		grid.setAdapter(new ArrayAdapter<String>(context, 0, getItem(position).getImageUrlList()) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.grid_item_chat_image, parent, false);
				}
				ImageLoader.getInstance().displayImage(getItem(position), (ImageView) view);
				return view;
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 记下是哪一天的格子，菜单随后按它取图片
				gridView = (GridView) parent;
				// Returning false lets the long press go on, so the context menu registered on the
				// grid can still open after gridView is set.
				return false;
			}
		});
		if (registerMenu != null) {
			registerMenu.registerMenu(grid);
		}
		return convertView;
	}
}
