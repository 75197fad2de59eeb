/*
 * Shows a friends ranking: a ListView of FriendLeftAdapter rows below a podium header made of a
 * background image and three avatar views. onCreateView fills the list with ten generated friends.
 * It then calls setCalculateWidth, which sizes the header from the screen width and then calls
 * setMarginImage to place the avatars; the margins read the sizes just set, so the order matters.
 * The Activity saved in onAttach is used for the adapter and display metrics, which relies on
 * onAttach running before onCreateView. Tapping any row opens ChatFriendActivity.
 */
package com.garberia.sport.friend.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garberia.sport.R;
import com.garberia.sport.friend.ChatFriendActivity;
import com.garberia.sport.friend.adapter.FriendLeftAdapter;
import com.garberia.util.entity.Friend;
import com.garberia.util.photo.PixelConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动使用列表/排名
 * 
 */
@SuppressLint("NewApi")
public class FriendLeftFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private Activity activity;
	private FriendLeftAdapter adapter;

	private ListView listView;
	private ImageView firstImage;
	private ImageView secondImage;
	private ImageView thirdImage;
	private ImageView imageView;

	private int displayWidth;
	private int displayHeight;
	private int imagewidth;

	private int width;
	private int height;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_friend_left_fragment,
				null);
		listView = (ListView) view.findViewById(R.id.friend_ranking_list);
		imageView = (ImageView) view.findViewById(R.id.firend_rank_image_bg);
		firstImage = (ImageView) view.findViewById(R.id.friend_first_image);
		secondImage = (ImageView) view.findViewById(R.id.friend_second_image);
		thirdImage = (ImageView) view.findViewById(R.id.friend_third_image);
		List<Friend> friends = new ArrayList<Friend>();
		Friend friend;
		// Sample data: friend0 to friend9 with rank numbers 4 to 13 and steps 0 to 900.
		for (int i = 0; i < 10; i++) {
			friend = new Friend();
			friend.setName("friend" + i);
			friend.setNumber(i + 4);
			friend.setSteps(i * 100);
			friends.add(friend);
		}
		// 设置适配器
		listView.setAdapter(new FriendLeftAdapter(activity, friends));
		listView.setOnItemClickListener(this);
		// 设置屏幕计算宽高
		setCalculateWidth();
		return view;
	}

	/**
	 * 设置屏幕计算宽高
	 */
	private void setCalculateWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
		// 设置背景大小
		width = displayWidth;
		// Example: a 1080 px wide screen gives a header height of 1080 / 4.5 = 240 and an avatar
		// side of 240 * 0.8 = 192.
		height = (int) (width / 4.5);
		// 设置头像大小
		imagewidth = (int) (height * 0.8);
		// 设置背景高度
		imageView.getLayoutParams().height = height;
		imageView.getLayoutParams().width = width;
		// 设置头像图片大小
		firstImage.getLayoutParams().width = imagewidth;
		firstImage.getLayoutParams().height = imagewidth;
		secondImage.getLayoutParams().width = imagewidth;
		secondImage.getLayoutParams().height = imagewidth;
		thirdImage.getLayoutParams().width = imagewidth;
		thirdImage.getLayoutParams().height = imagewidth;

		// 设置margin
		setMarginImage();
	}

	/**
	 * 设置margin
	 */
	private void setMarginImage() {
		RelativeLayout.LayoutParams firstImageParams = (RelativeLayout.LayoutParams) firstImage
				.getLayoutParams();
		RelativeLayout.LayoutParams secondImageParams = (RelativeLayout.LayoutParams) secondImage
				.getLayoutParams();
		RelativeLayout.LayoutParams thirdImageParams = (RelativeLayout.LayoutParams) thirdImage
				.getLayoutParams();
		// 上边距
		int dimen = (PixelConvertUtil.dip2px(activity, 100.0F) - firstImage
				.getLayoutParams().width);
		// 第一名距离上边距
		firstImageParams.topMargin = (int) (height * 0.1) + dimen;
		// 第二名距离上边距
		secondImageParams.topMargin = (int) (height * 0.3) + dimen;
		// 第三名距离上边距
		thirdImageParams.topMargin = (int) (height * 0.46) + dimen;

		// 左右边距
		firstImageParams.leftMargin = width / 2
				- firstImage.getLayoutParams().width / 2;
		secondImageParams.leftMargin = width / 2
				- secondImage.getLayoutParams().width / 2
				- (int) (height * 1.1);
		thirdImageParams.leftMargin = width / 2
				- thirdImage.getLayoutParams().width / 2 + (int) (height * 1.1);

		// 背景设置margin
		firstImage.setLayoutParams(firstImageParams);
		secondImage.setLayoutParams(secondImageParams);
		thirdImage.setLayoutParams(thirdImageParams);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = new Intent(activity,
				ChatFriendActivity.class);
		// The row position is not used; every row opens the same chat screen.
		getActivity().startActivity(intent);
	}
}
