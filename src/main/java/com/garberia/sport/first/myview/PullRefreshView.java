/*
 * Puts a pull-to-refresh header above a ListView or ScrollView child. init inflates the header and
 * inserts it as child 0, with a negative top margin equal to its height, so it starts hidden.
 * onInterceptTouchEvent takes a downward drag only when the child is at its top. onTouchEvent then
 * moves the header margin through doMovement, and on release fling either starts a refresh (margin
 * above 0) or scrolls back. The Scroller animates the margin through computeScroll, and the
 * listener must call finishRefresh to store the sync time and hide the header again.
 */
package com.garberia.sport.first.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.data.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可以下拉刷新的布局
 * 
 */
public class PullRefreshView extends LinearLayout {
	private static final String TAG = "PullRefreshView";
	/**
	 * Smallest per-event downward move, in raw pixels, that makes onInterceptTouchEvent take the
	 * gesture from the child.
	 */
	private static final float MIN_MOVE_DISTANCE = 5.0f;
	private ImageView refreshIndicatorView;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Formats only hours and minutes, for the form of the sync time that starts with the today
	 * text.
	 */
	private SimpleDateFormat Hm = new SimpleDateFormat(
			"HH:mm");
	private TextView downTextView;
	private TextView timeTextView;
	private ProgressBar bar;

	private String downCanRefreshText;
	private String releaseCanRefreshText;
	private String refreshingText;
	/**
	 * Last sync time as stored in shared preferences, in the yyyy-MM-dd HH:mm form written by
	 * refreshTimeBySystem.
	 */
	private String refreshTime;

	private Scroller scroller;
	/**
	 * NORMAL when idle, DRAGGING while moves are applied, REFRESHING from a release past the
	 * threshold until finishRefresh; touch is ignored in REFRESHING.
	 */
	private Status status = Status.NORMAL;

	private View refreshView;

	private RefreshListener refreshListener;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent, so the deltas stay continuous when the
	 * gesture is taken over mid-move.
	 */
	private int lastY;
	private Context mContext;
	/**
	 * Given in dp and turned into pixels once in init. It is both the hidden top margin and,
	 * negated, the header height.
	 */
	private int refreshTargetTop = -50;

	enum Status {
		NORMAL, DRAGGING, REFRESHING
	}


	public PullRefreshView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * With density 2.0, getPixelByDip(-50) gives (int)(-99.5) = -99, so the header is 99 px high
	 * with a -99 px margin. It is added in the constructor, before any XML children, which makes
	 * the list or scroll view child 1 for canScroll.
	 */
	private void init() {
		// 将最上面的距离由dp转为px
		refreshTargetTop = getPixelByDip(mContext, refreshTargetTop);
		scroller = new Scroller(mContext);
		// 获取到顶到的View,最原始的View
		refreshView = LayoutInflater.from(mContext).inflate(
				R.layout.refresh_top_item, null);
		// 首先需要添加的是刷新的View
		refreshIndicatorView = (ImageView) refreshView
				.findViewById(R.id.indicator);
		bar = (ProgressBar) refreshView.findViewById(R.id.progress);
		downTextView = (TextView) refreshView.findViewById(R.id.refresh_hint);
		timeTextView = (TextView) refreshView.findViewById(R.id.refresh_time);

		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,-refreshTargetTop);// 需要将整个listView向前挪，所以这个bar条边高度为-距离
		lp.topMargin = refreshTargetTop;
		lp.gravity = Gravity.CENTER;
		addView(refreshView, lp);
		downCanRefreshText = getResources().getString(R.string.pull_to_refresh);
		releaseCanRefreshText = getResources().getString(
				R.string.release_to_refresh);
		refreshingText = getResources().getString(R.string.refreshing);
		// 获取到从sharedpreference中取得刷新时间
		refreshTime = SharedPreferencesUtil.getRefreshTime(mContext);
		// Without a stored time, the time text stays as the header layout sets it.
		if (refreshTime != null) {
			setRefreshTime(refreshTime);// 刷新时间
		}
	}

	private void setRefreshText(String time) {
		timeTextView.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if (status == Status.REFRESHING) {
			return false;// 在刷新的时候不处理touch事件
		}
		// Raw screen Y, on the same basis as onInterceptTouchEvent, so that lastY can be shared.
		int y = (int) ev.getRawY();// 获取Y
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;// 首先记录当前y
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY-y>0说明手指是往上滑
			// abs 绝对值 其中回滚的时候，targettop是负值的，而且比?topMargin都要大，所以不会出现滑动错误。若果往下滑,topMargin会回滚到0，所以调用doMovement表示持续滑动是可以的。
			// 第一次执行后topmargin的距离变了，也就是说滑动的请求动作有变，所以持续上拉或者下滑动都会在targettop不变的情况下执行
			int delta = y - lastY;// delta>0表示手指往下滑，有弹簧弹高的效果，移动的距离越大，弹的越高
			// A move of 20 px down adds 6 px to the margin; a move up lowers it with the same
			// damping.
			doMovement(delta);
			lastY = y;
			break;

		case MotionEvent.ACTION_UP:
			// 如果touch时手指离开，则让它自行弹回到原位置
			fling();
			break;
		}
		return flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int action = e.getAction();
		int y = (int) e.getRawY();// 获取触摸点在屏幕上的Y坐标
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = y - lastY;
			lastY = y;
			// Moves of 5 px or less, any upward move, and any move while the child is scrolled
			// away from its top stay with the child.
			if (delta > MIN_MOVE_DISTANCE && canScroll()) {
				// 从上向下滑动
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// ACTION_DOWN is only recorded, so the child still gets taps and its own scrolling.
		return false;
	}

	private void fling() {
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		// 当布局的topMargin大于0时
		if (lp.topMargin > 0)// 如果弹簧弹上去而且超过0就说明你已经拉下来恢复原状了可以刷新了
		{
			// The refresh starts at the release itself; from here onTouchEvent returns false until
			// finishRefresh.
			status = Status.REFRESHING;
			refresh();
		} else {// 没有超过0就是表示没有滑到顶点
			status = Status.NORMAL;
			returnInitState();
		}
	}

	private void returnInitState() {
		// 布局的最终位置是：
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = lp.topMargin;
		// The scroll ends at topMargin + refreshTargetTop, below the hidden margin, but
		// computeScroll clamps each step at refreshTargetTop. For example, from -40 with a target
		// of -99 the Scroller runs toward -139 and the header stops at -99.
		scroller.startScroll(0, topMargin, 0, refreshTargetTop);// xy前是目前的，后面是距离
		invalidate();
	}

	/**
	 * 正在刷新的任务
	 */
	private void refresh() {
		// 获取开始滑动时的位置
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = lp.topMargin;
		// 设置文字，不需要箭头。滑动到0
		refreshIndicatorView.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
		downTextView.setText(refreshingText);// 加载中
		// Scrolls the header from its released margin down to 0, where it is fully shown.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);

		invalidate();

		// The listener is called at once, while the animation is still running. Only finishRefresh
		// moves the view out of REFRESHING, since touch is ignored until then.
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}

	}

	/**
	 * Called by the framework while drawing after invalidate. Each step writes the Scroller's
	 * current Y into the header margin and posts another redraw until the scroll is done.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
			// 效果y可能无限大，到到最后只有幅度只有50，所以永远不到0的地方，所以求整
			int newTopMargin = Math.max(y, refreshTargetTop);
			lp.topMargin = newTopMargin;
			refreshView.setLayoutParams(lp);
			postInvalidate();
		}
	}

	/**
	 * Damps the finger move to 30% and switches between the pull and release hints around a margin
	 * of 0.
	 */
	private void doMovement(int delta) {
		status = Status.DRAGGING;

		// 不管手是向上还是向下运动都要使之移动，因为可以还到移动的效果(向上移动的效果默认是0)。
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		// 这里topMargin可能是负值，所以要注意改变为正值判断
		float newTopMargin = lp.topMargin + delta * 0.3f;// 这里对上移下移的距离做了缩小，造成用力拉的感觉//newTopMargin
															// >=0
		lp.topMargin = (int) newTopMargin;
		refreshView.setLayoutParams(lp);
		refreshView.invalidate();// 一定需要冲绘，否则View不会有效果
		invalidate();// 刷新界面
		
		// 设置显示状态
		timeTextView.setVisibility(View.VISIBLE);
		downTextView.setVisibility(View.VISIBLE);
		refreshIndicatorView.setVisibility(View.VISIBLE);
		// 当刷新内容显示时，需要吧刷新的那个progress不可见
		bar.setVisibility(View.GONE);
		// Rereads the stored time on every move event, so a time saved elsewhere shows up during
		// the drag.
		refreshTime = SharedPreferencesUtil.getRefreshTime(mContext);
		if (refreshTime != null) {
			setRefreshTime(refreshTime);// 刷新时间
		}
		// Past 0 the header is fully out and a release will refresh, so the release text and the
		// up arrow are shown.
		if (lp.topMargin > 0) {
			downTextView.setText(releaseCanRefreshText);
			refreshIndicatorView
					.setImageResource(R.drawable.pull_to_refresh_arrow_up);
		} else {
			downTextView.setText(downCanRefreshText);
			refreshIndicatorView
					.setImageResource(R.drawable.pull_to_refresh_arrow_down);
		}
	}

	/**
	 * Rotates the arrow half a turn: 0 to 180 degrees in NORMAL, 180 to 360 in DRAGGING, no turn
	 * in REFRESHING; the arrow keeps its end angle.
	 */
	@SuppressWarnings("unused")
	private void rotateArrow() {
		// 开始角度
		float fromDegrees = 0.0f;
		// 目标角度
		float toDegrees = 0.0f;

		float pivotX = refreshIndicatorView.getWidth() / 2f;
		float pivotY = refreshIndicatorView.getHeight() / 2f;
		switch (status) {
		case NORMAL:
			fromDegrees = 0;
			toDegrees = 180f;
			break;
		case DRAGGING:
			fromDegrees = 180f;
			toDegrees = 360f;
			break;
		}

		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		refreshIndicatorView.startAnimation(animation);
	}
	/**
	 * True when the date part of the time equals today's local date.
	 */
	private  boolean compareWithYMD(String time) {
		SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");
		Date date = StringToDateYMD(time);// 获取字符串代表的日期
		String lastTime = YMD.format(date);// 获取其字符串
		String nowTime = YMD.format(new Date());// 获取当前日期的字符串
		if(lastTime.equals(nowTime))// 表示在同一天，ok
			return true;
		else
			return false;
	}

	/**
	 * 产生一个Date
	 * 
	 * @param dateStr
	 *            String (like 2011-01-01)
	 * @return Date
	 */
	public Date StringToDateYMD(String dateStr) {
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");//
		Date date = null;
		try {
			// parse reads only the leading yyyy-MM-dd, so a full yyyy-MM-dd HH:mm string also
			// parses; on failure the date stays null.
			date = dd.parse(dateStr);// 拆分，变为date
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 产生一个Date
	 * 
	 * @param dateStr
	 *            String (like 2011-01-01 HH:mm)
	 * @return Date
	 */
	public Date StringToDate(String dateStr) {
		SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm");//
		Date date = null;
		try {
			date = dd.parse(dateStr);// 拆分，变为date
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * A stored "2011-01-01 10:30" from the same day shows as the today text plus "10:30"; a time
	 * from any other day shows unchanged. Both follow the sync_at text.
	 */
	public void setRefreshTime(String refreshTime) {
		// 同一天显示为“今天”加时分，否则显示完整时间
		String str;
		if(compareWithYMD(refreshTime)){
			str=getResources().getString(R.string.today) + Hm.format(StringToDate(refreshTime));
			timeTextView.setText(getResources().getString(R.string.sync_at)+str);
		}			
		else{
			timeTextView.setText(getResources().getString(R.string.sync_at)+refreshTime);
		}	
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		// A null listener is ignored, so an existing listener cannot be cleared this way.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
		}
	}

	public interface RefreshListener {
		public void onRefresh(PullRefreshView view);
	}

	/**
	 * Saves the current time to shared preferences in yyyy-MM-dd HH:mm form and shows it, so later
	 * drags and a new init show it too.
	 */
	private void refreshTimeBySystem() {
		String str;
		refreshTime = dateFormat.format(new Date());
		SharedPreferencesUtil.setRefreshTime(mContext, refreshTime);
		
		if(compareWithYMD(refreshTime)){
			str=getResources().getString(R.string.today) + Hm.format(StringToDate(refreshTime));
			timeTextView.setText(getResources().getString(R.string.sync_at)+str);
		}			
		else{
			timeTextView.setText(getResources().getString(R.string.sync_at)+refreshTime);
		}
	}

	/**
	 * 结束刷新
	 */
	public void finishRefresh() {
		// 布局的最终位置是：
		LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = lp.topMargin;
		refreshIndicatorView.setVisibility(View.VISIBLE);

		timeTextView.setVisibility(View.VISIBLE);
		downTextView.setVisibility(View.VISIBLE);
		// 刷新时间重新设置
		refreshTimeBySystem();
		bar.setVisibility(View.GONE);
		// The scroll ends at the hidden position from wherever the margin is, also when the scroll
		// to 0 has not finished yet.
		scroller.startScroll(0, topMargin, 0, refreshTargetTop - topMargin);
		invalidate();// 就可以了。要不就是滑回原位
		// Back in NORMAL, onTouchEvent handles drags again, though the margin may still be
		// animating.
		status = Status.NORMAL;
	}

	/**
	 * 判断是否滚动到顶部
	 */
	private boolean canScroll() {
		View childView;
		// 要不要考虑子View的个数问题,难道在前面再加个TextView吗？因为下拉刷新肯定是添加到第一个位置就吧？那么就是View1
		if (getChildCount() > 1) {
			childView = getChildAt(1);// 因为现在子View就两个我们需要第二个(最上面的是个View)
			if (childView instanceof ListView) {
				// A list with no rows shown is at its top.
				if (((ListView) childView).getChildCount() == 0) {
					return true;
				}
				// The list is at its top when its first row is position 0 and that row's top edge
				// is within 3 px of the list's top padding.
				int top = ((ListView) childView).getChildAt(0).getTop();
				int pad = ((ListView) childView).getListPaddingTop();
				if ((Math.abs(top - pad) < 3 && ((ListView) childView)
						.getFirstVisiblePosition() == 0)) {
					return true;
				} else {
					return false;
				}
			} else if (childView instanceof ScrollView) {
				// A ScrollView is at its top only with no scroll offset; a child of any other type
				// never allows a pull.
				if (((ScrollView) childView).getScrollY() == 0) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dip
	 */
	public static int getPixelByDip(Context context, int dip) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values. Negative values are truncated toward
		// zero, so -50 dp at density 1.5 gives (int)(-74.5) = -74.
		return (int) (dip * SCALE + 0.5f);
	}
}
