/*
 * Shows one coupon per ViewPager page. The caller supplies pre-built page views and a parallel
 * list of ticket beans. When the pager calls instantiateItem, it fills the view at that position
 * from the bean at the same position. It sizes the image from the first value returned by
 * getPixels and loads the image, falling back to a default drawable when the path is null or
 * empty. It then makes the phone text open the dialer on tap and adds the view to the container;
 * destroyItem removes it again. The page count comes from the view list, so the bean list needs at
 * least as many entries.
 */
package com.mc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotec.android.R;
import com.mc.ansy.ImageLoader;
import com.mc.bean.MineTicketBean;

import java.util.List;

public class MineTicketPagerAdapter extends PagerAdapter {

	/**
	 * Page views are indexed by position. The same view object is reused each time its page is
	 * instantiated, so its text and listener are set again on every call.
	 */
	private List<View> listViews;
	private Context context;
	/**
	 * Runs parallel to listViews: entry i supplies the data for page i.
	 */
	private List<MineTicketBean> ticketList;
	private ImageLoader mImageLoader;

	public MineTicketPagerAdapter(List<View> listViews, Context context,
			List<MineTicketBean> ticketList) {
		this.listViews = listViews;
		this.context = context;
		this.ticketList = ticketList;
		// A single loader, created from the context, is shared by all pages of this adapter.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {

		final ImageView imageIcon = (ImageView) listViews.get(position)
				.findViewById(R.id.mine_ticket_image);
		TextView ticketName = (TextView) listViews.get(position).findViewById(
				R.id.mine_ticket_name);
		TextView ticketNum = (TextView) listViews.get(position).findViewById(
				R.id.mine_ticket_number);
		TextView ticketPsw = (TextView) listViews.get(position).findViewById(
				R.id.mine_ticket_psw);
		TextView ticketOver = (TextView) listViews.get(position).findViewById(
				R.id.mine_ticket_over);
		final TextView ticketPhone = (TextView) listViews.get(position)
				.findViewById(R.id.mine_ticket_phone);
		// The underline marks the number as tappable. setFlags replaces all of the paint's flags,
		// which is why anti-aliasing is switched back on in the next line.
		ticketPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		ticketPhone.getPaint().setAntiAlias(true);
		// 获取手机的分辨率
		int[] pixels = CommonStaticUtil.getPixels((Activity) context);
		ViewGroup.LayoutParams params = imageIcon.getLayoutParams();
		// Width is the first getPixels value minus 40, and the height keeps a 210:133 ratio. For
		// example, 720 gives a width of 680 and a height of 680*133/210 = 430 after integer
		// division.
		params.width = pixels[0] - 40;
		params.height = (pixels[0] - 40) * 133 / 210;
		
		// 加载logo
		if (ticketList.get(position).getImage() != null
				&& ticketList.get(position).getImage().length() != 0)
			mImageLoader.DisplayImage(StaticMember.IMAGEURL + ticketList.get(position).getImage(), imageIcon, false, 
					R.drawable.love_default_icon);
		else
			imageIcon.setImageResource(R.drawable.love_default_icon);
		
		ticketName
				.setText(ticketList.get(position).getTeamTitle());
		// Coupon number, secret and expiry time are shown with fixed labels placed directly before
		// the bean values.
		ticketNum.setText("券号："
				+ ticketList.get(position).getCouponId());
		ticketPsw.setText("密码："
				+ ticketList.get(position).getSecret());
		ticketOver.setText("过期时间："
				+ ticketList.get(position).getExpiretime());
		// The mobile number takes priority, and the phone field is used only when mobile is null
		// or empty. When both are empty, the placeholder text is shown instead.
		if (ticketList.get(position).getMobile() != null
				&& ticketList.get(position).getMobile().length() != 0) {
			ticketPhone.setText(ticketList.get(position).getMobile());
		} else {
			if (ticketList.get(position).getPhone() != null
					&& ticketList.get(position).getPhone().length() != 0) {
				ticketPhone.setText(ticketList.get(position).getPhone());
			} else {
				ticketPhone.setText("暂无");
			}
		}
		ticketPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read back from the view's text at click time, so it always matches
				// what is shown.
				String phone = ticketPhone.getText().toString();
				// This literal must match the placeholder set above; otherwise a tap would try to
				// dial the placeholder.
				if (!"暂无".equals(phone)) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone));
					context.startActivity(myIntentDial);
				}
			}
		});
		((ViewPager) container).addView(listViews.get(position), 0);
		// Returning the view itself as the page key is what makes the identity check in
		// isViewFromObject match.
		return listViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
