/*
 * Shows a friend's info page whose "add friend" control opens a full-screen popup for choosing,
 * creating or moving a group. onCreate runs init before initView and initTitleBar, and init must
 * come first because popShowOpenningWay inflates with the inflater it sets. Clicks on the page and
 * inside the popup all go to the one onClick, which switches on view id. A mask layout is shown
 * while the popup is up and hidden by the popup's dismiss listener. The group list is filled with
 * ten generated entries.
 */
package com.garberia.sport.friend;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.friend.adapter.AddGroupInfoAdapter;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.entity.Group;
import com.garberia.util.myactivity.MyActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends MyActivity implements View.OnClickListener{
	/**
	 * addLayout, addItemlayout and moveLayout belong to the popup and are reassigned each time it
	 * opens; they are null until popShowOpenningWay has run once.
	 */
	private LinearLayout  maskLayout,addLayout, addItemlayout , moveLayout;
	private TextView   addFriend;
	private LayoutInflater inflater;
	/**
	 * Holds the most recently built popup, which onClick dismisses. It is null until the first
	 * "add friend" click.
	 */
	private PopupWindow popOpenningWay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		
		init();
		initView();
		initTitleBar();
		
        loadView();
	}
	
	@Override
	protected void init() {
		super.init();
		inflater = LayoutInflater.from(this);
	}
			
			
	@Override
	protected void initView() {
		super.initView();
		addFriend = (TextView) findViewById(R.id.friend_info_add_friend_tv);
		maskLayout = (LinearLayout) findViewById(R.id.activity_friend_info_mask);
		addFriend.setOnClickListener(this);
	}
	
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The title is a fixed string and is not read from any friend data.
		TitlebarUtil.showTitleName(activity, "玄彬");
		ImageButton leftButton = TitlebarUtil.showIbLeft(this,R.drawable.title_back_sl);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
	}
	
	
	/**
	 * Each call inflates a new layout and builds a new PopupWindow that replaces the field. It
	 * then finds the child views and binds them to this activity's onClick.
	 */
	private void popShowOpenningWay() {
      
	     //获取所在视图  
        View layout = inflater.inflate(R.layout.friend_info_pop_window_layout,null);  
         //创建PopupWindow实例  
        popOpenningWay = new PopupWindow(layout,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);  
        // The full-size popup is created focusable, so it takes key focus while shown.
        popOpenningWay.setAnimationStyle(R.style.popShowAnimation);  
        // 需要设置一下此参数，点击外边可消失 
        popOpenningWay.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored to the activity's root view and centred; because it is full size,
        // the zero offsets have no visible effect.
        popOpenningWay.showAtLocation((View) findViewById(R.id.activity_friend_info),Gravity.CENTER, 0, 0);
        
        //获取控件对象
        RelativeLayout  rlayout = (RelativeLayout) layout.findViewById(R.id.pop_friend_info_window_id);
        addLayout = (LinearLayout) layout.findViewById(R.id.friend_info_add_group_item_ll);
        LinearLayout addgroup =(LinearLayout) layout.findViewById(R.id.friend_info_add_group_ll);
        TextView titletv = (TextView) layout.findViewById(R.id.friend_info_pop_title_id);
        
        ListView listView = (ListView) layout.findViewById(R.id.pop_listview);
        List<Group> groups = new ArrayList<Group>();
        // Fills the list with ten groups named friend0 through friend9; no stored groups are read.
        for (int i = 0; i < 10; i++) {
        	Group group = new Group();
        	group.setName("friend" + i);
			groups.add(group);
		}
        AddGroupInfoAdapter adapter =new AddGroupInfoAdapter(FriendInfoActivity.this,groups);
        listView.setAdapter(adapter);
       
        // Picking a group hides the add-group section and shows the move section. moveLayout is
        // looked up further down in this method, which works because the listener only runs on a
        // later tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	addLayout.setVisibility(View.GONE);
            	moveLayout.setVisibility(View.VISIBLE);
            }
		});

        addItemlayout = (LinearLayout) layout.findViewById(R.id.friend_info_add_group_name_ll);
        TextView addname =(TextView) layout.findViewById(R.id.friend_info_add_groupname);
        EditText groupname = (EditText) layout.findViewById(R.id.friend_info_group_name);
        TextView  cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView ok = (TextView) layout.findViewById(R.id.tv_add);
        
        moveLayout =  (LinearLayout)layout.findViewById(R.id.friend_info_move_group_ll);
        TextView movegroup = (TextView) layout.findViewById(R.id.friend_info_move_group);
        TextView deletefriend =(TextView)layout.findViewById(R.id.friend_info_delete_friend);
        TextView movecancel = (TextView) layout.findViewById(R.id.move_cancel);
        //绑定事件，点空白处取消
        rlayout.setOnClickListener(this);
        addgroup.setOnClickListener(this);
        titletv.setOnClickListener(this);
        addname.setOnClickListener(this);
        groupname.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        movegroup.setOnClickListener(this);
        deletefriend.setOnClickListener(this);
        movecancel.setOnClickListener(this);

        // The mask is shown here and hidden only in the dismiss listener below, so every way of
        // closing the popup, outside taps included, clears it.
        maskLayout.setVisibility(View.VISIBLE);
        popOpenningWay.setOnDismissListener(new PopupWindow.OnDismissListener() {
    	    //在dismiss中隐藏遮罩层  
    	    @Override
    	    public void onDismiss() {  
    	       maskLayout.setVisibility(View.GONE);
    	    }  
    	});  
	}

	
	@Override
	protected void loadView() {
		super.loadView();		
	}
		
	
	@Override
	public void onClick(View v) {
		// Of the popup views bound to this listener, only the root, the add-group row and the two
		// cancel buttons have cases. Taps on the others reach no case and do nothing.
		switch(v.getId()){
		//添加好友
		case R.id.friend_info_add_friend_tv:
        	 // Builds and shows a fresh popup on every tap.
        	 popShowOpenningWay();
			break;
		//取消对话框
		case R.id.pop_friend_info_window_id:
			popOpenningWay.dismiss();
			break;
		//添加组
		case R.id.friend_info_add_group_ll:
			// Swaps the add-group section for the new-group-name section inside the same popup.
			addLayout.setVisibility(View.GONE);
			addItemlayout.setVisibility(View.VISIBLE);
			break;
		//取消新建组	
		case R.id.tv_cancel:
		  popOpenningWay.dismiss();
			break;
		//取消移动组
		case R.id.move_cancel:
			popOpenningWay.dismiss();
			break;
		}
		
	}
	
}
