/*
 * Home screen that routes each menu tile to its screen and runs the task download and result
 * upload. Creating a task is a two-step chain through onActivityResult: the unit picker or a scan
 * result feeds CreateTaskActivity, whose success triggers a download so the new task lands in the
 * local database. download stores the server's task details and tasks through the DAOs and hands
 * reference photo paths to ImageDownloadService. upload gathers locally audited tasks and details
 * into one request, deletes them locally only after the server reports success, and starts
 * ImageUploadService for evidence photos.
 */
package com.ixrelio.auditcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.AboutActivity;
import com.ixrelio.auditcloud.client.android.CreateTaskActivity;
import com.ixrelio.auditcloud.client.android.chart.ChartMainActivity;
import com.ixrelio.auditcloud.client.android.listbox.MultipleUnit;
import com.ixrelio.auditcloud.client.android.listbox.TaskListActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.common.UIHelper;
import com.ixrelio.auditcloud.service.ImageDownloadService;
import com.ixrelio.auditcloud.service.ImageUploadService;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.AuditUnitEntity;
import com.ixrelio.auditcloud.service.model.DownloadAuditTask;
import com.ixrelio.auditcloud.service.model.KeyAndValue;
import com.ixrelio.auditcloud.service.model.LoginEntity;
import com.ixrelio.auditcloud.service.model.TaskDetailUploadWrapper;
import com.ixrelio.auditcloud.service.model.TaskUploadWrapper;
import com.ixrelio.auditcloud.service.model.UploadAuditTask;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.StringUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainActivity extends JnjActivityBase {
	/**
	 * Shows the signed-in user as code/full name, filled in initData.
	 */
	private TextView tv_loginCodeOrName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(R.string.app_name);
		showBackwardView(false);
		showForwardView(false);
		SetToolbarVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are dropped before data is read, so data is only used for RESULT_OK.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			// The picker's JSON selection is passed unchanged to CreateTaskActivity under the same
			// SelectDatas key.
			case RequestCode.unit_list:
				String selectUnits = data.getStringExtra("SelectDatas");
				Intent intent = new Intent(this, CreateTaskActivity.class);
				intent.putExtra("SelectDatas", selectUnits);
				startActivityForResult(intent, RequestCode.create_task);
				break;
			case RequestCode.create_task:
				//检测到有新的任务，提醒下载
				download();
				break;
			case 61680://扫描二维码
				// The scanned text becomes the UnitCode of a single AuditUnitEntity, serialized as
				// a one-element list so CreateTaskActivity receives the same shape as from the
				// unit picker.
				String qrcode = data.getStringExtra("SCAN_RESULT");
				List<AuditUnitEntity> selectList = new ArrayList<>();
				AuditUnitEntity unit = new AuditUnitEntity();
				unit.UnitCode = qrcode;
				selectList.add(unit);
				String json = JsonHelper.toJson(selectList);
				Intent scanIntent = new Intent(this, CreateTaskActivity.class);
				scanIntent.putExtra("SelectDatas", json);
				startActivityForResult(scanIntent, RequestCode.create_task);
				break;
			default:
				super.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Two ids share the settings entry.
			case R.id.btn_setting:
			case R.id.iv_set:
				WidgetHelper.show(this,AppSettingActivity.class);
				break;
			case R.id.iv_download:
				download();
				break;
			case R.id.iv_upload:
				upload();
				break;
			case R.id.iv_addTask:
				// Started for a result so the selection comes back through onActivityResult under
				// unit_list.
				WidgetHelper.show(this, MultipleUnit.class, RequestCode.unit_list);
				break;
			case R.id.iv_audit:
				WidgetHelper.show(this, TaskListActivity.class);
				break;
			case R.id.iv_collect:
				WidgetHelper.show(this, ChartMainActivity.class);
				break;
			case R.id.iv_logout:
				WidgetHelper.show(this, LoginActivity.class);
				finish();
				break;
			case R.id.iv_about:
				WidgetHelper.show(this, AboutActivity.class);
				break;
			case R.id.iv_scan:
				UIHelper.showScanning(this);
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * 下载后台创建好的审核任务
	 */
	private void download() {
		// Needs AuditApp.LoginUser set by a prior login; only the login code is sent.
		LoginEntity user = new LoginEntity();
		user.LoginCode = AuditApp.LoginUser.LoginCode;

		TaskService srv = new TaskService(this);
		srv.DownloadAuditTask(user, new HttpRequestCallback(this, "正在下载任务，请稍候") {
			@Override
			public void processData(String json) {
				Context context = WeakActivity.get();
				dialog.dismiss();
				AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
				if (!result.State) {
					WidgetHelper.showLongMsg(context, result.Msg);
					return;
				}
				DownloadAuditTask downloadAuditTask = JsonHelper.toObject(result.Json, DownloadAuditTask.class);

				try {
					//保存任务明细
					TaskDetailDao taskDetailDao = new TaskDetailDao(context);
					// Items with ItemType 0 are stored as passed before saving, so an untouched
					// item of that type uploads as a pass.
					for (TaskDetail item : downloadAuditTask.TaskDetailSet) {
						if (item.ItemType == 0)//如果是操作标准，默认合格
							item.IsPass = true;
					}
					// Details are stored before tasks; an exception from either shows a message
					// and returns before any photo download starts.
					taskDetailDao.BatchAdd(downloadAuditTask.TaskDetailSet);
					//保存任务主信息
					TaskDao taskDao = new TaskDao(context);
					//保存到数据库
					taskDao.BatchAdd(downloadAuditTask.TaskSet);
				} catch (Exception e) {
					e.printStackTrace();
					WidgetHelper.showLongMsg(context, "存储任务数据失败。");
					return;
				}
				//下载图片
				List<KeyAndValue> picPaths = new ArrayList<>();
				// Each detail contributes its ItemID and ReferencePhoto pair, serialized as JSON
				// under PicList for the download service.
				for (TaskDetail item : downloadAuditTask.TaskDetailSet) {
					picPaths.add(new KeyAndValue(item.ItemID, item.ReferencePhoto));
				}
				Intent intent = new Intent(context, ImageDownloadService.class);
				intent.putExtra("PicList", JsonHelper.toJson(picPaths));
				context.startService(intent);
			}
		});
	}

	/**
	 * 上传审核及取证结果
	 */
	private void upload() {
		try {
			UploadAuditTask auditTask = new UploadAuditTask();
			List<KeyAndValue> picPaths = new ArrayList<>();
			//获取所有巡检完成的任务
			TaskDao taskDao = new TaskDao(this);
			Collection<Task> audited = taskDao.GetAudited();
			// An empty result stops the upload with a message before any request is built.
			if (audited.size() <= 0) {
				WidgetHelper.showLongMsg(this, "本地不存在已完成的巡检任务，不能执行上传操作！");
				return;
			}

			//获取所有巡检完成的任务明细
			TaskDetailDao taskDetailDao = new TaskDetailDao(this);
			Collection<TaskDetail> auditedTaskDetail = taskDetailDao.GetAudited();

			for (Task src : audited) {
				TaskUploadWrapper dest = new TaskUploadWrapper();
				// Each task carries the signed-in user's CID rather than a value from the stored
				// task.
				dest.CID = AuditApp.LoginUser.CID;
				dest.TaskCode = src.TaskCode;
				dest.StartTime = src.StartTime;
				dest.EndTime = src.EndTime;
				auditTask.TaskSet.add(dest);
			}
			for (TaskDetail item : auditedTaskDetail) {
				TaskDetailUploadWrapper wrapper = new TaskDetailUploadWrapper();
				wrapper.DetailID = item.DetailID;
				wrapper.CheckValue = item.CheckValue;
				wrapper.IsPass = item.IsPass;
				// The detail's Remark is sent as ErrorDesc.
				wrapper.ErrorDesc = item.Remark;
				wrapper.CheckTime = item.CheckTime;
				wrapper.NFCTime = item.NFCTime;
				wrapper.IsNewError = item.IsNewError;
				wrapper.EvidencePhoto = item.EvidencePhoto;
				// Only details with an evidence photo add an upload entry, keyed by DetailID plus
				// .jpg; e.g. DetailID 57 gives the pair 57.jpg and its photo path.
				if (!StringUtils.isEmpty(item.EvidencePhoto))
					picPaths.add(new KeyAndValue(item.DetailID + ".jpg", item.EvidencePhoto));
				auditTask.TaskDetailSet.add(wrapper);
			}

			TaskService srv = new TaskService(this);
			srv.UploadAuditTask(auditTask, new HttpRequestCallback(this, "正在上传结果，请稍候") {
				@Override
				public void processData(String json) {
					Context context = WeakActivity.get();
					dialog.dismiss();
					AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
					WidgetHelper.showLongMsg(context, result.Msg);
					//如果结果是成功的，就把本地已审核的数据删除。
					if (result.State) {
						try {
							new TaskDetailDao(context).deleteAudited();
							new TaskDao(context).deleteAudited();
						} catch (SQLException e) {
							e.printStackTrace();
							WidgetHelper.showLongMsg(context, "删除本地已上传数据失败。");
						}
					}
				}
			});

			// The image service starts right after the request is sent, without waiting for the
			// server's reply, and is skipped when no detail had a photo.
			if (picPaths.size() > 0) {
				//上传图片
				Intent intent = new Intent(this, ImageUploadService.class);
				intent.putExtra("PicList", JsonHelper.toJson(picPaths));
				startService(intent);
			}
		} catch (Exception e) {
			// Any exception while reading the database or building the request is shown with its
			// message as an upload failure.
			e.printStackTrace();
			WidgetHelper.showLongMsg(this, "上传失败：" + e.getMessage());
		}
	}

	@Override
	protected void initCtrl() {
		tv_loginCodeOrName = (TextView) findViewById(R.id.tv_code_or_name);
	}

	@Override
	protected void initData() {
		// The label stays unchanged when no user is signed in.
		if (AuditApp.LoginUser != null) {
			tv_loginCodeOrName.setText(String.format("%s/%s", AuditApp.LoginUser.LoginCode, AuditApp.LoginUser.FullName));
		}
	}
}
