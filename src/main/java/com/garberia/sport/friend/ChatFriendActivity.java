/*
 * Shows a chat screen kept in memory. loadView binds an ArrayAdapter to the messages list, and
 * onClick appends typed text to that same list and refreshes. Because the adapter wraps messages
 * directly, adding to the list plus notifyDataSetChanged is what makes new rows appear. initView
 * must run before loadView so listView exists, and the title back button shares the click handler
 * with send.
 */
package com.garberia.sport.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友聊天：显示消息列表，发送时把输入的消息加入列表（没有聊天的服务器接口，只保存在本界面）
 */
public class ChatFriendActivity extends MyActivity implements View.OnClickListener {
	private ListView listView;
	private EditText editText;
	private Button sendButton;
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friend);

		init();
		initView();
		initTitleBar();
		loadView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName(activity, getString(R.string.friend_chat_title));
		TitlebarUtil.showIbLeft(this, R.drawable.title_back_sl).setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.chat_friend_lv);
		editText = (EditText) findViewById(R.id.chat_friend_et);
		sendButton = (Button) findViewById(R.id.chat_friend_send);
		sendButton.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		super.loadView();
		// Each string is placed in the friend_chat_item_msg TextView of a friend_chat_item row.
		adapter = new ArrayAdapter<String>(context, R.layout.friend_chat_item, R.id.friend_chat_item_msg, messages);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发送
		case R.id.chat_friend_send:
			String message = editText.getText().toString();
			// 空消息不发送
			if (!message.trim().isEmpty()) {
				messages.add(message);
				adapter.notifyDataSetChanged();
				// Scrolls to the new last row; messages is non-empty here, so the index is at
				// least 0.
				listView.setSelection(messages.size() - 1);
				editText.setText("");
			}
			break;
		//返回按钮
		case R.id.title_ib_left:
			finish();
			break;
		}
	}
}
