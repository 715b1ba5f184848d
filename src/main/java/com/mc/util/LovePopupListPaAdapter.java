/*
 * Shows either category names or area names in a popup list, one TextView per row. The mode fixed
 * at construction decides which list is read. Any name that contains "㊣" is cut to the part before
 * it.
 */
package com.mc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrotec.android.R;
import com.mc.bean.LoveAreaBean;
import com.mc.bean.LoveClassBean;

import java.util.List;

public class LovePopupListPaAdapter extends BaseAdapter {
	private Context context;
	private List<LoveClassBean> classList;
	private List<LoveAreaBean> areaList;
	
	// 0: 分类列表，其他: 区域列表
	private int symbol;

	// 构造方法
	public LovePopupListPaAdapter(Context context, List list,int symbol) {
		this.context = context;
		this.symbol=symbol;
		
		if(symbol==0){
			this.classList = list;
		}else{
			this.areaList=list;
		}
		
	}

	public int getCount() {
		return symbol == 0 ? classList.size():areaList.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.love_popup_list_item_order, null);
			holder.text = (TextView) convertView
					.findViewById(R.id.love_popup_list_item_mid_text);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(symbol==0){
			
			String typeStr=classList.get(position).getCatalogname();
			
			// For example, "Food㊣12" is shown as "Food", and a name without the marker appears
			// unchanged.
			if(typeStr.contains("㊣")){
				
				holder.text.setText(typeStr.split("㊣")[0]);
				
				
			}else{
				
				holder.text.setText(typeStr);
				
				
			}
			
		}else{
			
			// Area names are trimmed the same way.
			String typeStr=areaList.get(position).getAreaname();
			
			if(typeStr.contains("㊣")){
				
				holder.text.setText(typeStr.split("㊣")[0]);
				
			}else{
				
				holder.text.setText(typeStr);
				
				
			}
		}

		return convertView;
	}

	// ViewHolder 用以存放控件
	private static class ViewHolder {
		private TextView text;
	}

}
