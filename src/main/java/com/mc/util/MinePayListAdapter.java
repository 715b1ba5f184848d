/*
 * Binds a list of order beans to ListView rows. getCount reports the list size. getView inflates
 * the row layout only when no recycled view is given, caches its five TextViews in a ViewHolder
 * stored as the view's tag, and then fills each one with a label from string resources joined to
 * one field of the bean at that position. The adapter keeps the caller's list reference, so each
 * getView call shows the list's contents at that moment.
 */
package com.mc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotec.android.R;
import com.mc.bean.MineOrderListInfobean;

import java.util.List;

/**
 * 
 * 功能描述：我的团购信息列表适配器
 * 
 */

public class MinePayListAdapter extends BaseAdapter {

	/**
	 * Used both to get the layout inflater service and to resolve the label strings for every row.
	 */
	private Context context;// 运行上下文

	/**
	 * Read directly by getCount and getView, so it must not be null, and each position passed to
	 * getView must lie within its size.
	 */
	private List<MineOrderListInfobean> list;

	/**
	 * 
	 * 功能描述：缓存ListView的Item中的控件
	 * 
	 */
	private static class ViewHolder {
		private TextView numberText; // 订单号
		private TextView nameText; // 名称
		private TextView countText; // 数量
		private TextView pointText; // 消耗积分
		private TextView totalPriceText; // 订单总价
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public MinePayListAdapter(Context context, List<MineOrderListInfobean> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		// Sets how many rows the ListView asks for, so an empty list produces no rows.
		return list.size();
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	/**
	 * 
	 * @functional Description Builds the view of the item at the given
	 *             position
	 * @param pos
	 *            the position of the item in the list
	 * @param convertView
	 * @param parent
	 * @return the view of ListView's item
	 */
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are looked up once. On reuse, the cached holder taken from the tag skips every
		// findViewById call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.mine_pay_list_item, null);
			viewHolder.numberText = (TextView) convertView
					.findViewById(R.id.pay_item_order_number);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.pay_item_order_name);
			viewHolder.countText = (TextView) convertView
					.findViewById(R.id.pay_item_order_count);
			viewHolder.pointText = (TextView) convertView
					.findViewById(R.id.pay_item_order_point);
			viewHolder.totalPriceText = (TextView) convertView
					.findViewById(R.id.pay_item_order_total_price);
			
			// Storing the holder as the tag is what lets the else branch recover it. Without this,
			// a reused row's getTag would return null and the setText calls below would throw.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each line joins a resource label to a bean value by string concatenation, so a null
		// value shows as the text "null". For example, a label "No." and an id of 42 display as
		// "No.42".
		viewHolder.numberText.setText(context.getString(R.string.mine_pay_number) + list.get(pos).getId());
		viewHolder.nameText.setText(context.getString(R.string.mine_pay_name) + list.get(pos).getTeamTitle());
		viewHolder.countText.setText(context.getString(R.string.mine_pay_count) + list.get(pos).getQuantity());
		viewHolder.pointText.setText(context.getString(R.string.mine_pay_point) + list.get(pos).getTeamscore());
		viewHolder.totalPriceText.setText(context.getString(R.string.mine_pay_total_price) + list.get(pos).getMoney());
		// The filled view is returned whether it was newly inflated or recycled.
		return convertView;
	}

}
