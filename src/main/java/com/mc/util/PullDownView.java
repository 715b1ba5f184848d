/*
 * Wraps a ListView with a header for pull-to-refresh and a footer for load-more, and judges
 * gestures in dispatchTouchEvent by how far the finger moved since ACTION_DOWN. A release past the
 * threshold sets mRefreshing or mLoadingMore and calls the listener. Those flags block repeat
 * triggers until RefreshComplete or notifyDidMore posts a message that clears them and resets the
 * header or footer.
 */
package com.mc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotec.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的列表容器。内含一个ListView，带一个头部（pull_down_head）和一个底部
 * （pulldown_footer）。在顶部向下拉过一段距离后松开调用onRefresh，在底部向上拉时调用onMore。
 * RefreshComplete和notifyDidMore可以在子线程中调用。
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh(); // 下拉刷新

		void onMore(); // 上拉加载
	}

	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int PULL_DISTANCE_DIP = 60; // 触发刷新或加载所需的拉动距离

	private ListView mListView;
	private View mHeaderContent;
	private View mArrow;
	private View mHeaderProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	private View mFooterText;
	private View mFooterLoading;
	private OnPullDownListener mOnPullDownListener;

	private boolean mEnableHeader = false; // setShowHeader后才能下拉刷新
	private boolean mEnableFooter = true; // setHideFooter后底部不再显示
	private boolean mRefreshing = false;
	private boolean mLoadingMore = false;
	private float mDownY = -1; // 本次拉动的起点，-1表示没有在拉动
	private final int mPullDistance;

	/**
	 * Bound to the looper of the thread that builds the view, normally the main one, so the flags
	 * and views change only there even when completion is signalled from a worker thread.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				mRefreshing = false;
				mLastUpdated.setText("最近更新："
						+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
				hideHeader();
				break;
			case WHAT_DID_MORE:
				mLoadingMore = false;
				showFooter(false);
				break;
			}
		}
	};

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Truncated by the int cast; for example, 60 dip at density 1.5 gives a 90 px threshold.
		mPullDistance = (int) (PULL_DISTANCE_DIP * context.getResources()
				.getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_down_head, null);
		mHeaderContent = header.findViewById(R.id.head_contentLayout);
		mArrow = header.findViewById(R.id.head_arrowImageView);
		mHeaderProgress = header.findViewById(R.id.head_progressBar);
		mTips = (TextView) header.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) header
				.findViewById(R.id.head_lastUpdatedTextView);
		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		mFooterText = footer.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = footer.findViewById(R.id.pulldown_footer_loading);

		mListView = new ListView(context);
		// Both are added as non-selectable items, but they still count in getCount, which
		// isAtBottom relies on.
		mListView.addHeaderView(header, null, false);
		mListView.addFooterView(footer, null, false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		hideHeader();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	// 隐藏底部的内容，底部视图仍留在列表里
	public void setHideFooter() {
		mEnableFooter = false;
		mFooterText.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.GONE);
	}

	// 允许下拉刷新
	public void setShowHeader() {
		mEnableHeader = true;
	}

	// 刷新完成，可在子线程中调用
	public void RefreshComplete() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	// 加载更多完成，可在子线程中调用
	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move from a recorded start while the list is at the top updates the
			// header; upward moves never touch the footer here.
			if (mDownY >= 0 && mEnableHeader && !mRefreshing && isAtTop()
					&& ev.getY() > mDownY) {
				// The tip flips at the threshold: with 120 px, a 100 px pull shows 下拉刷新 and a 130
				// px pull shows 松开刷新.
				showHeader(ev.getY() - mDownY >= mPullDistance ? "松开刷新"
						: "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Positive for a downward pull and negative for an upward one; with no recorded start
			// it counts as 0, which triggers neither action.
			float distance = mDownY < 0 ? 0 : ev.getY() - mDownY;
			mDownY = -1;
			if (mRefreshing) {
				break;
			}
			// isAtTop is checked again on release, so a list that scrolled away during the pull
			// does not refresh.
			if (mEnableHeader && distance >= mPullDistance && isAtTop()) {
				mRefreshing = true;
				mArrow.setVisibility(View.GONE);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mTips.setText("正在刷新...");
				if (mOnPullDownListener != null) {
					mOnPullDownListener.onRefresh();
				}
			} else {
				hideHeader();
				// Needs an upward drag of at least the threshold, e.g. from 500 to 370 gives -130
				// against 120 px. It does not depend on setShowHeader, and with the footer hidden
				// onMore still fires while showFooter changes nothing.
				if (distance <= -mPullDistance && isAtBottom() && !mLoadingMore
						&& mOnPullDownListener != null) {
					mLoadingMore = true;
					showFooter(true);
					mOnPullDownListener.onMore();
				}
			}
			break;
		}
		// Events are always passed on, so the ListView keeps scrolling while a pull is tracked.
		return super.dispatchTouchEvent(ev);
	}

	private void showHeader(String tips) {
		mHeaderContent.setVisibility(View.VISIBLE);
		mArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		mTips.setText(tips);
	}

	private void showFooter(boolean loading) {
		if (mEnableFooter) {
			mFooterText.setVisibility(loading ? View.GONE : View.VISIBLE);
			mFooterLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	private void hideHeader() {
		mHeaderContent.setVisibility(View.GONE);
	}

	private boolean isAtTop() {
		// The list is at the top when position 0 is the first visible item and, if any child is
		// laid out, the first child's top is not above the top padding.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0)
						.getTop() >= mListView.getPaddingTop());
	}

	private boolean isAtBottom() {
		int count = mListView.getCount();
		// An empty list counts as the bottom; since the footer is included in getCount, the footer
		// row must be visible for the last position to be reached.
		return count == 0 || mListView.getLastVisiblePosition() >= count - 1;
	}

}
