/*
 * Builds the friends page: a title bar with two text tabs, a menu button and a search button,
 * above two containers that each hold one child fragment. onCreateView inflates the layout, wires
 * the title bar, looks up the containers and then attaches the fragments, in that order, because
 * the click handlers and initFragment rely on the inflated view and on fields set in the earlier
 * steps. Switching tabs only changes the selected flag, the text colour and which container is
 * visible. The child fragments are never recreated by a tab click.
 */
package com.garberia.sport.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.sport.friend.fragment.FriendLeftFragment;
import com.garberia.sport.friend.fragment.FriendRightFragment;
import com.garberia.util.TitlebarUtil;

/**
 * 好友
 * <br>1.排行与分组的左右切换
 * <br>2.好友导航（菜单、搜索好友）
 * 
 */
public class FriendFragment extends CommonFragment implements View.OnClickListener {
	
	/**
	 * Root of the inflated page. It is set in onCreateView, and initTitleBar and initView find
	 * their child views through it, so both must run after inflation.
	 */
	private View view;
	private TextView rankTv;//排行
	private TextView groupTv;//分组
	private FrameLayout friendLeftLayout;
	private FrameLayout friendRightLayout;
	private FriendLeftFragment friendLeftFragment;
	private FriendRightFragment friendRightFragment;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout attributes from the XML get no parent layout
		// params; the fragment framework adds the returned view to its container itself.
		view = inflater.inflate(R.layout.activity_friend, null);
		init();
		initTitleBar();
		initView();
		initFragment();
		return view;
	}
	
	@Override
	protected void init() {
		
	}

	@Override
	public void initTitleBar() {
		rankTv = TitlebarUtil.showTitleTvLeft(view);
		groupTv = TitlebarUtil.showTitleTvRight(view);
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view,R.drawable.title_menu_sl);
		ImageButton ibRight =TitlebarUtil.showIbRight(view,R.drawable.activity_main_friend_add);
		
		//搜索好友
		ibRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent();
		    	   intent.setClass(context, SearchFriendActivity.class); 
		    	   startActivity(intent);
		    	   // The right-to-left transition slides the search screen in;
		    	   // SearchFriendActivity's back button plays the matching left-to-right pair when
		    	   // it closes.
		    	   getActivity().overridePendingTransition(R.anim.in_righttoleft,R.anim.out_righttoleft);
				
			}
		});
		
		//菜单
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the side menu is handed to config; this fragment keeps no menu state of
				// its own.
				config.sendMainHandlerShowLeft();
			}
		});
		//排行
		rankTv.setOnClickListener(this);
		//分组
		groupTv.setOnClickListener(this);
		//默认显示排行
		rankTv.setSelected(true);
		// Sets the same tab state as the rank case in onClick, but leaves container visibility as
		// the layout declares it.
		rankTv.setTextColor(getResources().getColor(R.color.textWhite));
		groupTv.setTextColor(getResources().getColor(R.color.textgray3));
	}

	@Override
	protected void initView() {
		friendLeftLayout = (FrameLayout) view.findViewById(R.id.friend_fragment_left);
		friendRightLayout = (FrameLayout) view.findViewById(R.id.friend_fragment_right);
	}

	/**初始化Fragment*/
	private void initFragment() {
		// Both child fragments are put in here, and afterwards only their containers are shown or
		// hidden, so each tab keeps its own fragment across switches. replace drops the pair an
		// earlier view of this page put in. commit() is asynchronous, so they attach after the
		// returned view is in place.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		friendLeftFragment = new FriendLeftFragment();
		friendRightFragment = new FriendRightFragment();
		fragmentTransaction.replace(R.id.friend_fragment_left, friendLeftFragment);
		fragmentTransaction.replace(R.id.friend_fragment_right, friendRightFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each case resets the selected flag and colour of both tabs, so only one tab looks
		// active, and shows its own container while hiding the other. Clicks with any other id
		// match no case and do nothing.
		switch (v.getId()) {
		//排行按钮
		case R.id.title_tv_double_one:
			rankTv.setSelected(true);
			groupTv.setSelected(false);
			rankTv.setTextColor(getResources().getColor(R.color.textWhite));
			groupTv.setTextColor(getResources().getColor(R.color.textgray3));
			friendLeftLayout.setVisibility(View.VISIBLE);
			friendRightLayout.setVisibility(View.GONE);
			break;
		//分组按钮
		case R.id.title_tv_double_two:
			rankTv.setSelected(false);
			groupTv.setSelected(true);
			rankTv.setTextColor(getResources().getColor(R.color.textgray3));
			groupTv.setTextColor(getResources().getColor(R.color.textWhite));
			friendLeftLayout.setVisibility(View.GONE);
			friendRightLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
}
