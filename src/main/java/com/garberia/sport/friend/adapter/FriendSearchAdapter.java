/*
 * Shows friends' names as rows of a search-result ListView. getView inflates a row once, stores a
 * ViewHolder in its tag and refills the name on every bind. The row count and items come straight
 * from the list passed to the constructor.
 */
package com.garberia.sport.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Friend;

import java.util.List;

public class FriendSearchAdapter extends BaseAdapter
{
	
	private LayoutInflater mlayoutInflater;
	private String nameString="300";
	private List<Friend> friendList;
	private int count=5;
	
	//通过构造方法
	public FriendSearchAdapter(Context context,List<Friend> fList)
	{
		//初始化
		mlayoutInflater=LayoutInflater.from(context);
		// The list is kept by reference; a null list makes getCount throw.
		friendList=fList;
	}
	
	//返回条目
	@Override
	public int getCount()
	{
		return friendList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//定义一个list_item的内容管理器
		ViewHolder viewHolder=new ViewHolder();
		//判断convertView是否存在
		if (convertView==null)
		{
			//设置布局转化
			convertView=mlayoutInflater.inflate(R.layout.friend_search_listview_layout,null);
			//初始化视图
			viewHolder.avatarTextView=(TextView)convertView.findViewById(R.id.search_listview_avatar);
			viewHolder.nameTextView=(TextView)convertView.findViewById(R.id.search_listview_name);
			viewHolder.divideTextView=(TextView)convertView.findViewById(R.id.search_listview_divide);
			//调用setTag()方法来保存数据
			convertView.setTag(viewHolder);
		}
		else
		{
			// A recycled row already holds its ViewHolder in the tag, so the findViewById lookups
			// are skipped.
			viewHolder=(ViewHolder)convertView.getTag();
		}
		//给控件设定具体数据
		viewHolder.nameTextView.setText(friendList.get(position).getName());
		return convertView;
	}
	
	class ViewHolder
	{	
		TextView avatarTextView;
		TextView nameTextView;
		TextView divideTextView;	
	}

}
