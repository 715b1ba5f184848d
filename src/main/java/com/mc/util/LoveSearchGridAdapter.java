/*
 * Shows each string of a fixed array in its own grid cell. getView inflates love_search_grid_item
 * only when no recycled view is passed, keeps its TextView in a ViewHolder set as the tag, and
 * then writes data[position] into it.
 */
package com.mc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotec.android.R;

/**
 * 搜索页面热门关键字的网格适配器，每格显示一个关键字
 */
public class LoveSearchGridAdapter extends BaseAdapter {
	private Context context;
	private String[] data;

	// 构造方法
	public LoveSearchGridAdapter(Context context, String[] data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		// The array is kept by reference and must not be null; its length gives the cell count, so
		// three keywords give three cells.
		return data.length;
	}

	// 未提供数据项，始终返回null
	public Object getItem(int position) {
		return null;
	}

	// 未提供id，始终返回0
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.love_search_grid_item,
					null);
			holder.text = (TextView) convertView
					.findViewById(R.id.search_grid_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(data[position]);
		return convertView;
	}

	// ViewHolder 用以存放控件
	private static class ViewHolder {
		private TextView text;
	}

}
