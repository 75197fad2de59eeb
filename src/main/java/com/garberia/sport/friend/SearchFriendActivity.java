/*
 * Friend search screen. Tapping the search field swaps the title area for a search bar with a
 * cancel button, and the keyboard's search action adds the typed text to a results list as a
 * Friend. Each search appends to friendL and rebuilds the adapter over the whole list, so results
 * from earlier searches stay visible. onCreate calls initTitleBar before init and initView;
 * friendL is set in init and is first used by a search action.
 */
package com.garberia.sport.friend;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garberia.sport.R;
import com.garberia.sport.friend.adapter.FriendSearchAdapter;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.entity.Friend;
import com.garberia.util.myactivity.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找好友界面
 */
public class SearchFriendActivity extends MyActivity implements View.OnClickListener{
	private EditText searchEditText;
	private LinearLayout title;
	private Button searchCancelButton;
	private LinearLayout afterSearchLayout;
	/**
	 * Grows by one entry per search action and is never cleared while the activity is alive.
	 */
	private List<Friend> friendL;
	/**
	 * Replaced on every search; the instance created in init is never added to the list.
	 */
	private Friend friend;
	private ListView listView;
	private FriendSearchAdapter mFriendSearchAdapter;
	private TextView searchName;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend_layout);

		initTitleBar();
		init();
		initView();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		//显示headbar的title
		TitlebarUtil.showTitleName(this,getResources().getString(R.string.friend_title_tv_search));
		TitlebarUtil.showIbLeft(this,R.drawable.title_back_sl).setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
		    	   SearchFriendActivity.this.finish();
		    	   // Plays the left-to-right pair, the reverse of the transition FriendFragment
		    	   // uses to open this screen.
		    	   SearchFriendActivity.this.overridePendingTransition(R.anim.in_lefttoright, R.anim.out_lefttoright);

			}
		});
		
	}
	@Override
	protected void init() {
		super.init();
		friendL = new ArrayList<Friend>();
		friend = new Friend();
		
	}
	
	

	
	@Override
	protected void initView() {
		super.initView();
		//搜索时显示搜索条。否则，搜索menu和整个标题栏
		title = (LinearLayout) findViewById(R.id.search_friend_title);
		searchCancelButton =(Button)findViewById(R.id.search_cancel_bn);
		//搜索的功能部分
		afterSearchLayout = (LinearLayout)findViewById(R.id.search_friend_layout_ll);
		listView = (ListView) findViewById(R.id.friend_search_lv);
		searchName = (TextView) findViewById(R.id.search_listview_name);
		searchEditText = (EditText) findViewById(R.id.title_search_et);
		searchEditText.setOnClickListener(this);
		
		//EditText的软键盘搜索键监听回调
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; any other action is just logged.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					//关闭软键盘
					InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the window token of the view that currently
					// has focus.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//获取SearchWord的值
					String SearchWord = getSearchText();
					System.out.println("SearchWord" + SearchWord);
					Toast.makeText(context, SearchWord, Toast.LENGTH_LONG).show();
					//在查询完名字后，界面可以增加listview
					friend = new Friend();
					friend.setName(SearchWord);
					friendL.add(friend);
					listView.setVisibility(View.VISIBLE);
					mFriendSearchAdapter = new FriendSearchAdapter(context, friendL);
					// A new adapter is built over the whole list on every search instead of
					// notifying the existing one.
					listView.setAdapter(mFriendSearchAdapter);
				}else{
					System.out.println("actionId 不能获取到search");
				}
				// Returning false leaves the action unconsumed, so the system's default handling
				// for it still runs.
				return false;
			}
		});
	}
	
	//获取SearchWord的值
	public String getSearchText(){
		return   searchEditText.getText().toString();
	}
	/**
	 * Only the search field registers this listener, and every tap repeats the same three view
	 * changes.
	 */
	@Override
	public void onClick(View v) {
		//取代搜索框任何按钮（放大镜、下箭头）的显示界面
		title.setVisibility(View.GONE);
	    //取消显示
		searchCancelButton.setVisibility(View.VISIBLE);
		afterSearchLayout.setBackgroundColor(getResources().getColor(R.color.bg_search2));
	}
	
	
}
