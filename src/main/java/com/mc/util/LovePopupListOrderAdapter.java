/*
 * Feeds a list of LoveOrderBean to a list view, one text row per bean. getView inflates
 * love_popup_list_item_order only when no recycled row is passed and caches its TextView in a
 * ViewHolder set as the tag. On every call it then only sets the text from the bean at that
 * position.
 */
package com.mc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotec.android.R;
import com.mc.bean.LoveOrderBean;

import java.util.List;

/**
 * 排序弹出框的列表适配器，每行显示排序名称
 */
public class LovePopupListOrderAdapter extends BaseAdapter {
	private Context context;
	private List<LoveOrderBean> list;

	// 构造方法
	public LovePopupListOrderAdapter(Context context, List<LoveOrderBean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// The list must be non-null, and its size is read on each call, so changes to the list
		// show once the view asks again.
		return list.size();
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
			// Inflated with a null parent, so the layout_ attributes on the item's root element
			// are not applied.
			convertView = inflater.inflate(
					R.layout.love_popup_list_item_order, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.love_popup_list_item_mid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getOrderName());
		return convertView;
	}

	// ViewHolder 用以存放控件
	private static class ViewHolder {
		private TextView text;
	}

}
