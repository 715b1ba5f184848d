/*
 * Feeds a ListView with deal rows built from a list of LoveListInfoBean. getView inflates
 * love_list_item only when there is no recycled view to reuse, and keeps that view's widgets in a
 * ViewHolder stored as its tag. It then fills the title, subtitle, prices, buyer count and image
 * for the row's position. Images are loaded through an ImageLoader that the adapter creates in its
 * constructor.
 */
package com.mc.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotec.android.R;
import com.mc.ansy.ImageLoader;
import com.mc.bean.LoveListInfoBean;

import java.util.List;

public class LoveListAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored as given, not copied.
	 */
	private List<LoveListInfoBean> list;
	private Context context;

	// 构造方法
	public LoveListAdapter(Context context, List<LoveListInfoBean> list) {
		this.context = context;
		mImageLoader = new ImageLoader(context);
		this.list = list;
	}

	public int getCount() {
		// A null list makes this throw.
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so the findViewById lookups happen
		// only when a view is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.love_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.love_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.love_item_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.love_item_content);
			holder.nowPrice = (TextView) convertView
					.findViewById(R.id.love_item_now_price);
			holder.oriPrice = (TextView) convertView
					.findViewById(R.id.love_item_original_price);
			// setFlags replaces all paint flags and so clears anti-aliasing, which the next line
			// turns back on.
			holder.oriPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oriPrice.getPaint().setAntiAlias(true);
			
			holder.peopleNum = (TextView) convertView
					.findViewById(R.id.love_item_people_num);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
			// Every field is set on each call because a recycled view still shows the values of
			// the row it last displayed.
			holder.title
					.setText(list.get(position).getTitle());
			holder.content
					.setText(list.get(position).getSeotitle());
			holder.nowPrice
					.setText(list.get(position).getTeamprice());
			holder.oriPrice
					.setText(list.get(position)
							.getMarketprice()
							+ "元");
			holder.peopleNum
					.setText(list.get(position).getNownumber()
							+ "人");
			
			// A null or empty image URL shows the default icon directly, which also replaces any
			// picture left on a recycled view.
			if (list.get(position).getImage() == null
					|| list.get(position).getImage()
							.length() == 0) {
				holder.icon.setImageResource(R.drawable.love_default_icon);
				
			} else {
				// A non-empty URL is passed to the ImageLoader together with the same default
				// icon.
				mImageLoader.DisplayImage(list
						.get(position).getImage(),
						holder.icon, false,
						R.drawable.love_default_icon);
			}
		 
		return convertView;
	}

	// ViewHolder 用以存放控件
	private static class ViewHolder {

		private ImageView icon;
		private TextView title;
		private TextView content;
		private TextView oriPrice;
		private TextView nowPrice;
		
		private TextView peopleNum;

	}

	private ImageLoader mImageLoader;

}
