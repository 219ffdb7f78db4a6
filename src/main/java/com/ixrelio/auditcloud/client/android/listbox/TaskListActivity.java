/*
 * Shows the logged-in user's audit tasks from the local TaskDao store and opens AuditActivity for
 * the one tapped. initData reads the IsShowOvertimeTask setting and loads either every task of the
 * login code or the DAO's effective tasks as of now, then binds them through ViewHolder. When
 * overtime tasks are listed, onItemClick enforces the company AuditRule time window before opening
 * a task. A RESULT_OK back from that audit reruns initData to reload the list.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.AuditActivity;
import com.ixrelio.auditcloud.activity.RequestCode;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.common.DateTimeHelper;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.ResourcesUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.util.Calendar;
import java.util.List;

public class TaskListActivity extends JnjActivityBase implements AdapterView.OnItemClickListener
{
	private ListView lv_list;
	/**
	 * Set in initData and read in onItemClick, so the click check matches how the list was loaded.
	 */
	private boolean IsShowOvertimeTask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		setTitle(R.string.tasklist_name);
		showBackwardView(true);
		showForwardView(false);
	}

	@Override
	protected void initCtrl()
	{
		lv_list = (ListView) findViewById(R.id.lv);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	protected void initData()
	{
		TaskDao dao = new TaskDao(this);
		List<Task> tasks;
		this.IsShowOvertimeTask = GTUtils.GetAppSetting(this).IsShowOvertimeTask;
		if (IsShowOvertimeTask)
		{
			tasks = dao.getAllTaskByLoginCode(AuditApp.LoginUser.LoginCode);
		} else
		{
			tasks = dao.getEffectiveTaskByLoginCode(AuditApp.LoginUser.LoginCode, DateTimeHelper.getDateTimeOfNow());
		}
		TyListAdapter<Task> adapter = new TyListAdapter<Task>(this, R.layout.item_task, tasks, new ViewHolder());
		lv_list.setAdapter(adapter);
	}

	class ViewHolder extends AdapterItemView<Task>
	{
		@Override
		public void updateData(View v, int position, Task obj)
		{
			TextView tv_task_code = (TextView) v.findViewById(R.id.tv_task_code);
			TextView tv_taskState = (TextView) v.findViewById(R.id.tv_taskState);
			TextView tv_PlanStartTime = (TextView) v.findViewById(R.id.tv_PlanStartTime);
			TextView tv_PlanEndTime = (TextView) v.findViewById(R.id.tv_PlanEndTime);
			tv_task_code.setText(obj.TaskCode);
			tv_PlanStartTime.setText(DateTimeHelper.ToString(obj.PlanStartTime, "yyyy-MM-dd HH:mm"));
			tv_PlanEndTime.setText(DateTimeHelper.ToString(obj.PlanEndTime, "yyyy-MM-dd HH:mm"));

			// White text on a state-coloured background; task states other than 1, 2 and 3 get no
			// label or background from the switch below.
			tv_taskState.setTextColor(ResourcesUtils.getColor(TaskListActivity.this, R.color.white));

			switch (obj.TaskState)
			{
				case 1:
					tv_taskState.setText("新任务");
					tv_taskState.setBackgroundColor(ResourcesUtils.getColor(TaskListActivity.this, R.color.red));
					break;
				case 2:
					tv_taskState.setText("检查中");
					tv_taskState.setBackgroundColor(ResourcesUtils.getColor(TaskListActivity.this, R.color.coral));
					break;
				case 3:
					tv_taskState.setText("已完成");
					tv_taskState.setBackgroundColor(ResourcesUtils.getColor(TaskListActivity.this, R.color.green));
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		switch (reqCode)
		{
			case RequestCode.audit_task:
				// A cancelled or failed audit leaves the list as it was; any other request code
				// goes to the base class.
				if (resCode != Activity.RESULT_OK)
					return;
				initData();
				break;
			default:
				super.onActivityResult(reqCode, resCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id)
	{
		Task obj = (Task) parents.getItemAtPosition(position);
		// Time windows are only checked when overtime tasks are listed; otherwise the list came
		// from the effective-task query.
		if (this.IsShowOvertimeTask)
		{
			// PlanStartTime and PlanEndTime are compared with epoch milliseconds from Calendar.
			// Rule 1 blocks before the start, e.g. start 1000 and now 900 is refused. Rule 2
			// blocks after the end. Rule 3 needs start <= now <= end, both bounds inclusive. Any
			// other rule value lets the tap through.
			if (AuditApp.CoSysSetting.AuditRule == 1)
			{
				// 从开始时间开始
				if (Calendar.getInstance().getTime().getTime() < obj.PlanStartTime)
				{
					WidgetHelper.showLongMsg(this, "未到开始检查时间，不能检查该任务。");
					return;
				}
			} else if (AuditApp.CoSysSetting.AuditRule == 2)
			{
				// 到结束时间前
				if (Calendar.getInstance().getTime().getTime() > obj.PlanEndTime)
				{
					WidgetHelper.showLongMsg(this, "该任务已过检查时间，不能检查该任务。");
					return;
				}
			} else if (AuditApp.CoSysSetting.AuditRule == 3)
			{
				// 开始到结束间
				long t = Calendar.getInstance().getTime().getTime();
				if (t > obj.PlanEndTime || t < obj.PlanStartTime)
				{
					WidgetHelper.showLongMsg(this, "该任务不在检查时间范围内，不能检查该任务。");
					return;
				}
			}
		}

		Intent i = new Intent(TaskListActivity.this, AuditActivity.class);
		// The task travels to AuditActivity as JSON in the "JsonStr" extra.
		i.putExtra("JsonStr", JsonHelper.toJson(obj));
		startActivityForResult(i, RequestCode.audit_task);
	}

}
