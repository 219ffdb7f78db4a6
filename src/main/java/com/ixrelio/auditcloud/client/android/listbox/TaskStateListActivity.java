/*
 * Fetches the state of audit tasks for the logged-in user's company from the server and shows each
 * one's progress figures read-only. refresh puts the CID in a CommonQueryEntity and calls
 * TaskService.GetTaskStateList. The callback closes the wait dialog and shows the server's message
 * when State is false. Otherwise it deserialises the JSON list and hands it to bindData, which
 * sets a new adapter on lv, so initCtrl must have found lv first.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.entity.TaskStateObj;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.ResourcesUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskStateListActivity extends JnjActivityBase implements AdapterView.OnItemClickListener
{

	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		setTitle(R.string.AppTitle_TaskState_List);
		showBackwardView(true);
		showForwardView(false);
	}

	@Override
	protected void initCtrl()
	{
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData()
	{
		refresh();
	}

	private void refresh()
	{
		CommonQueryEntity arg = new CommonQueryEntity();
		arg.CID = AuditApp.LoginUser.CID;
		TaskService ser = new TaskService(this);
		HttpRequestCallback cb = new HttpRequestCallback(this, "正在获取检任务信息，请稍候") {

			@Override
			public void processData(String result)
			{
				// Dismissed before checking State so the dialog closes on both outcomes.
				dialog.dismiss();
				// Only used for the error message shown when State is false.
				Context context = WeakActivity.get();
				AndroidResult ar = JsonHelper.toObject(result, AndroidResult.class);

				if (!ar.State)
				{
					WidgetHelper.showLongMsg(context, ar.Msg);
					return;
				}

				// The TypeToken keeps the generic element type so the JSON array becomes
				// TaskStateObj objects.
				Type ty = new TypeToken<ArrayList<TaskStateObj>>(){}.getType();
				ArrayList<TaskStateObj> ls = JsonHelper.toObject(ar.Json, ty);
				bindData(ls);
			}
		};
		// This service takes the query first and the callback second.
		ser.GetTaskStateList(arg, cb);
	}

	/**
	 * Builds a new adapter over list on every call, replacing whatever lv showed before.
	 */
	private void bindData(List<TaskStateObj> list)
	{

		TyListAdapter<TaskStateObj> adapter = new TyListAdapter<TaskStateObj>(this, R.layout.item_taskstate, list, new AdapterItemView<TaskStateObj>() {

			@Override
			public void updateData(View v, int position, TaskStateObj obj)
			{
				TextView tv_task_code = (TextView) v.findViewById(R.id.tv_task_code);
				TextView tv_inspector_name = (TextView) v.findViewById(R.id.tv_Inspector_name);
				TextView tv_items_qty = (TextView) v.findViewById(R.id.tv_items_qty);
				TextView tv_start_time = (TextView) v.findViewById(R.id.tv_start_time);
				TextView tv_end_time = (TextView) v.findViewById(R.id.tv_end_time);
				TextView tv_unqualified_item_qty = (TextView) v.findViewById(R.id.tv_unqualified_item_qty);
				TextView tv_using_time_minute = (TextView) v.findViewById(R.id.tv_using_time_minute);
				TextView tv_task_state = (TextView) v.findViewById(R.id.tv_task_state);
				tv_task_code.setText(obj.TaskCode);
				tv_inspector_name.setText(obj.InspectorUserName);
				// Counts pass through String.valueOf because setText with a bare int would look it
				// up as a string resource id.
				tv_items_qty.setText(String.valueOf(obj.ItemsQty));
				tv_unqualified_item_qty.setText(String.valueOf(obj.UnqualifiedQty));
				tv_start_time.setText(obj.StartTime);
				tv_end_time.setText(obj.EndTime);
				tv_using_time_minute.setText(String.valueOf(obj.UsingTimeMinute));
				// Same state codes and colours as the local task list: 1 red, 2 coral, 3 green;
				// other values set nothing here.
				switch (obj.TaskState)
				{
					case 1:
						tv_task_state.setText("新任务");
						tv_task_state.setBackgroundColor(ResourcesUtils.getColor(TaskStateListActivity.this, R.color.red));
						break;
					case 2:
						tv_task_state.setText("检查中");
						tv_task_state.setBackgroundColor(ResourcesUtils.getColor(TaskStateListActivity.this, R.color.coral));
						break;
					case 3:
						tv_task_state.setText("已完成");
						tv_task_state.setBackgroundColor(ResourcesUtils.getColor(TaskStateListActivity.this, R.color.green));
						break;
				}
			}

		});
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id)
	{

	}

}
