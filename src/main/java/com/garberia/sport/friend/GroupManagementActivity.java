/*
 * Lists friend groups and lets new ones be added through a full-screen popup with a name field.
 * loadView seeds the list with one group; each confirmed name is then appended to the same groups
 * list and handed to the adapter. The popup is built on the first "new group" tap and reused
 * afterwards. onClick serves the page, the title bar and the popup by switching on view id.
 */
package com.garberia.sport.friend;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.friend.adapter.AddGroupAdapter;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.entity.Group;
import com.garberia.util.myactivity.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组管理
 * 
 */
public class GroupManagementActivity extends MyActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	private LinearLayout textAddGroup;
	private ListView groupsList;
	/**
	 * Backing list for the adapter, created here so that loadView and onClick append to the same
	 * instance. Entries are only ever added, and duplicate names are accepted.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private AddGroupAdapter adapter;
	private EditText editText;
	/**
	 * Null until the first "new group" tap. After that the same window is shown again, so editText
	 * keeps whatever text it held before.
	 */
	private PopupWindow popAddGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_management);
		
		init();
		initView();
		initTitleBar();
		
		loadView();
	}
	
	@Override
	protected void init() {
		super.init();
		// Must run before popAddFriendWindow, which inflates with this inflater.
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	protected void initView() {
		super.initView();
		textAddGroup = (LinearLayout) findViewById(R.id.activity_friend_add_group);
		groupsList = (ListView) findViewById(R.id.activity_friend_list);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		TitlebarUtil.showTitleName(activity, getString(R.string.friend_title_tv_groups_management));
		// The back button shares this activity's onClick and is matched there by the title_ib_left
		// id.
		TitlebarUtil.showIbLeft(this,R.drawable.title_back_sl).setOnClickListener(this);

		Button btnRight = TitlebarUtil.showBtnRight(activity, R.string.friend_add_group_success);
		btnRight.setTextColor(getResources().getColor(R.color.textblack));
		btnRight.setOnClickListener(this);

		
	}
	
	@Override
	protected void loadView() {
		super.loadView();

		// The first group takes its name from the title_friend string resource.
		Group group = new Group();
		group.setName(getResources().getString(R.string.title_friend));
		groups.add(group);
		adapter = new AddGroupAdapter(context,groups);
		groupsList.setAdapter(adapter);
		
		textAddGroup.setOnClickListener(this);
		
	}
	
	/**
	 * 出现新建组弹出窗口
	 */
	private void popAddFriendWindow() {
		
		 //获取所在视图  
		View view = inflater.inflate(R.layout.friend_add_groups_pop_window_layout,null);
        //创建PopupWindow实例  
        popAddGroup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);  
         //设置背景，点空白可取消弹窗  
        popAddGroup.setBackgroundDrawable(new BitmapDrawable());
        popAddGroup.showAtLocation((View) findViewById(R.id.activity_friend_management),Gravity.CENTER, 0, 0);
        
        //获取控件
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pop_friend_add_groups_window_id);
        editText = (EditText) view.findViewById(R.id.friend_add_groups_pop_edit);
        TextView leftCencel = (TextView)view.findViewById(R.id.friend_add_groups_cencel);
        TextView rightOk = (TextView)view.findViewById(R.id.friend_add_groups_ok);
        //绑定事件
        leftCencel.setOnClickListener(this);
        rightOk.setOnClickListener(this);
        layout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//新建组
		case R.id.activity_friend_add_group:
			  
			// The popup is built only once; later taps reshow the same window with its views and
			// bindings intact.
			if(popAddGroup == null){
				 //创建addfreind弹出窗口 
				popAddFriendWindow();
			}else{
                
				popAddGroup.showAtLocation((View) findViewById(R.id.activity_friend_management),Gravity.CENTER, 0, 0);
			}
			
			break;
			
		//弹出窗口的背景对话框
		case R.id.pop_friend_add_groups_window_id:
			if(popAddGroup!= null && popAddGroup.isShowing()){
				popAddGroup.dismiss();
			}
			break;
		//弹出窗口的取消
		case R.id.friend_add_groups_cencel:
			if(popAddGroup!= null && popAddGroup.isShowing()){
				popAddGroup.dismiss();
			}
			break;
		//弹出窗口的完成
		case R.id.friend_add_groups_ok:
			// Empty text plays the shake animation and keeps the popup open. Text made only of
			// spaces is not empty, so it is added as a group name.
			if(!editText.getText().toString().isEmpty()){
				Group group = new Group();
				group.setName(editText.getText().toString());
				groups.add(group);
				// Hands the same list back to the adapter and then notifies it, so the ListView
				// redraws with the new group at the end.
				adapter.setGroupsValue(groups);
				adapter.notifyDataSetChanged();
				if(popAddGroup!= null && popAddGroup.isShowing()){
					popAddGroup.dismiss();
				}
			}else{
				 //为空时，抖动
				 Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
				 editText.startAnimation(animation);
			}
		
			break;
			
		//返回按钮
		case R.id.title_ib_left:
				finish();
			break;
		}
		
	}

}
