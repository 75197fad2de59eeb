/*
 * Builds a fixed list of five tasks from string and drawable resources and shows it in a ListView;
 * tapping a row opens TaskInfoActivity with that task's name, image and introduction. onCreateView
 * inflates the layout and then runs init, initView, initTitleBar and loadView in that order. init
 * must create the arrays and the list first, and initView must find the ListView before loadView
 * fills it.
 */
package com.garberia.sport.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garberia.sport.R;
import com.garberia.sport.fragment.CommonFragment;
import com.garberia.sport.task.adapter.TaskListAdapter;
import com.garberia.sport.task.entity.TaskListDTO;
import com.garberia.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends CommonFragment {
	private View view;
	private ListView listView;
	private List<TaskListDTO> allList;
	private TaskListAdapter adapter;
	/**
	 * Parallel arrays indexed by task position: name, image and taskexplanation hold resource ids
	 * for the same task at the same index, and the length of name (five) sets how many tasks
	 * getData builds.
	 */
	private int[] name = new int[5];
	private int[] image = new int[5];
	/**
	 * Holds a single resource id, so every task gets the same time string.
	 */
	private int[] tasktime = new int[1];
	private int[] taskexplanation = new int[5];
	/**
	 * Scratch values rewritten on each pass of getData; afterwards only the last task's text
	 * remains in them.
	 */
	private String introduction;
	private String explanation;
	
	
	public void onCreate(Bundle savedInstanceState) {

		log.e("TechFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("TechFragment onCreateView");
		// The "name" argument is read only for the log line below, yet getArguments() must be
		// non-null when the view is created.
		String name = getArguments().getString("name");
		Log.v("test","aaaa::::"+name);
		view = inflater.inflate(R.layout.activity_task, null);
		init();
		initView();
		initTitleBar();
		loadView();
		return view;
	}

	@Override
	protected void init() {
		// Resetting to null makes showList build a fresh adapter for the new view and list instead
		// of notifying one bound to an earlier view.
		adapter=null;
		tasktime[0] = R.string.task_info_tasktime;
		name[0] = R.string.task_info_name0;
		name[1] = R.string.task_info_name1;
		name[2] = R.string.task_info_name2;
		name[3] = R.string.task_info_name3;
		name[4] = R.string.task_info_name4;
		image[0] = R.drawable.registration_task_photo;
		image[1] = R.drawable.registration_task_photo;
		image[2] = R.drawable.registration_task_photo;
		image[3] = R.drawable.registration_task_photo;
		image[4] = R.drawable.registration_task_photo;
		taskexplanation[0]=R.string.task_info_explanation0;
		taskexplanation[1]=R.string.task_info_explanation1;
		taskexplanation[2]=R.string.task_info_explanation2;
		taskexplanation[3]=R.string.task_info_explanation3;
		taskexplanation[4]=R.string.task_info_explanation4;
		allList =new ArrayList<TaskListDTO>();	
	}

	/**
	 * Creates one TaskListDTO per index of name, appends it to allList and then binds the list.
	 * The introduction resource is a format string filled with three arguments: the task's
	 * explanation text and the literal "10" twice. For example, at i = 2 the task is filled from
	 * taskexplanation[2], with name[2] and image[2].
	 */
	protected void getData() {
		for (int i = 0; i <name.length; i++) {
			TaskListDTO task =new TaskListDTO();
			explanation=getResources().getString(R.string.task_info_introduction);
			introduction=String.format(explanation,getString(taskexplanation[i]),"10","10");
			task.setTaskname(getString(name[i]));
			task.setTasktime(getString(tasktime[0]));
			task.setPhoto(image[i]);
			task.setIntroduction(introduction);
			Log.v("test","task::"+task);
			allList.add(task);
		}
		showList(allList);
	}

	@Override
	protected void loadView() {
		Log.v("test","加载getdata：：：：：");
		getData();
	}
	/**
	 * The first call creates the adapter over the passed list and wires row clicks. Later calls
	 * only notify, which works because TaskListAdapter keeps the same list object and not a copy.
	 */
	protected void showList(final List<TaskListDTO> lists) {
		if(adapter==null){
			adapter=new TaskListAdapter(context, lists);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						// Reads allList by position, which matches the rows only while the adapter
						// shows allList itself. The three extra keys must match those
						// TaskInfoActivity reads.
						Intent intent =new Intent(context, TaskInfoActivity.class);
						intent.putExtra("taskName", allList.get(position).getTaskname());
						intent.putExtra("taskImage", allList.get(position).getPhoto());
						intent.putExtra("introduction", allList.get(position).getIntroduction());
						startActivity(intent);
						// Must follow startActivity so the right-to-left slide applies to this
						// transition.
						getActivity().overridePendingTransition(R.anim.in_righttoleft, R.anim.out_righttoleft);
				}
			});
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initView() {
		listView = (ListView) view.findViewById(R.id.task_list);
	}
	@Override
	public void initTitleBar() {
		TitlebarUtil.showTitleName(view, R.string.title_task); // 设置Title的文字
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view, R.drawable.title_menu_normal); // 设置左侧按钮
		ibLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				config.sendMainHandlerShowLeft();
			}
		});
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		log.e("TechFragment onActivityCreated");
	}
	public void onDestroy() {
		log.e("TechFragment onDestroy");
		super.onDestroy();
	}
}
