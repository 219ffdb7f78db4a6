/*
 * Provides the home screen's action tiles and the task sync between the local database and the
 * server. Tile clicks either open another activity or run download() and upload(), which send
 * requests through TaskService. Their HttpRequestCallback subclasses write to or delete from the
 * TaskDao and TaskDetailDao tables, and then hand photo lists as JSON to the image download or
 * upload service. Task creation is a chain of onActivityResult steps: unit selection or a scan
 * leads to CreateTaskActivity, and its success triggers a download. download() and upload() read
 * AuditApp.LoginUser, so a user must already be logged in.
 */
package com.ixrelio.auditcloud.client.android.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.AppSettingActivity;
import com.ixrelio.auditcloud.activity.RequestCode;
import com.ixrelio.auditcloud.client.android.AboutActivity;
import com.ixrelio.auditcloud.client.android.CreateTaskActivity;
import com.ixrelio.auditcloud.client.android.listbox.MultipleUnit;
import com.ixrelio.auditcloud.client.android.listbox.TaskListActivity;
import com.ixrelio.auditcloud.common.AuditApp;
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

public class HomeFragment extends Fragment implements View.OnClickListener {
    Context mContext;
    /**
     * Set once in onCreate, so it is null before that callback; the cast there fails with
     * ClassCastException unless the host is an AppCompatActivity.
     */
    AppCompatActivity mActivity;
    LinearLayout ll_create_task;
    LinearLayout ll_offline_task;
    LinearLayout ll_upload_task;
    LinearLayout ll_download_task;
    LinearLayout ll_set;
    LinearLayout ll_about;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initCtrl(rootView);
        return rootView;
    }

    /**
     * Every tile registers this fragment as its listener, so onClick's switch on view id must have
     * one case per tile; each id must exist in fragment_home or the setOnClickListener call throws
     * NullPointerException.
     */
    private void initCtrl(View rootView) {
        ll_create_task = (LinearLayout) rootView.findViewById(R.id.ll_create_task);
        ll_create_task.setOnClickListener(this);
        ll_offline_task = (LinearLayout) rootView.findViewById(R.id.ll_offline_task);
        ll_offline_task.setOnClickListener(this);
        ll_upload_task = (LinearLayout) rootView.findViewById(R.id.ll_upload_task);
        ll_upload_task.setOnClickListener(this);
        ll_download_task = (LinearLayout) rootView.findViewById(R.id.ll_download_task);
        ll_download_task.setOnClickListener(this);
        ll_set = (LinearLayout) rootView.findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);
        ll_about = (LinearLayout) rootView.findViewById(R.id.ll_about);
        ll_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about:
                WidgetHelper.show(mActivity, AboutActivity.class);
                break;
            case R.id.ll_set:
                WidgetHelper.show(mActivity, AppSettingActivity.class);
                break;
            case R.id.ll_download_task:
                download();
                break;
            case R.id.ll_upload_task:
                upload();
                break;
            case R.id.ll_offline_task:
                WidgetHelper.show(mActivity, TaskListActivity.class);
                break;
            case R.id.ll_create_task:
                // Opened for a result so that its reply reaches onActivityResult under
                // RequestCode_Create, which starts the next step of task creation.
                WidgetHelper.show(mActivity, MultipleUnit.class, RequestCode_Create);
                break;
        }
    }

    /**
     * The three codes are switch case labels, so the language requires their values to be distinct
     * constants.
     */
    protected static final int RequestCode_Scan = 0xf0f0;
    protected static final int RequestCode_Create = RequestCode.unit_list;
    protected static final int RequestCode_CreateSelfTask = RequestCode.create_task;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped here, and for those results
        // super.onActivityResult is not called, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode_Scan:// 若是扫码成功则实际上跟在多项选择界面进行多项选择是一样的效果
                    // A scan result counts as a one-unit selection: scanning code X gives a
                    // one-element list whose only set field is UnitCode = X. Its JSON is passed
                    // under the same "SelectDatas" key that MultipleUnit returns.
                    String result = data.getStringExtra("SCAN_RESULT");
                    List<AuditUnitEntity> unitList = new ArrayList<>();
                    AuditUnitEntity c = new AuditUnitEntity();
                    c.UnitCode = result;
                    unitList.add(c);
                    String selected = JsonHelper.toJson(unitList);
                    Intent intent_create = new Intent(mActivity, CreateTaskActivity.class);
                    intent_create.putExtra("SelectDatas", selected);
                    startActivityForResult(intent_create, RequestCode_CreateSelfTask);
                    break;
                case RequestCode_Create:
                    // The selection JSON from MultipleUnit is passed on unchanged to
                    // CreateTaskActivity.
                    String selectDatas = data.getStringExtra("SelectDatas");
                    Intent intent = new Intent(mContext, CreateTaskActivity.class);
                    intent.putExtra("SelectDatas", selectDatas);
                    startActivityForResult(intent, RequestCode_CreateSelfTask);
                    break;
                case RequestCode_CreateSelfTask:
                    // A newly created task exists only on the server at this point, so downloading
                    // again brings it into the local tables.
                    download();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }


    /**
     * Requests the user's audit tasks, stores them locally, then starts ImageDownloadService for
     * their reference photos. All work after the request runs in processData; the request is keyed
     * only by the logged-in user's LoginCode.
     */
    private void download() {
        LoginEntity entity = new LoginEntity();
        entity.LoginCode = AuditApp.LoginUser.LoginCode;
        new TaskService(mActivity).DownloadAuditTask(entity, new HttpRequestCallback(mActivity, "正在下载任务，请稍候") {

            @Override
            public void processData(String json) {
                // The callback holds the activity weakly; this value is used as the Context for
                // the DAOs, messages and the service start below.
                Context c = WeakActivity.get();
                dialog.dismiss();
                AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                // On a false State, only the server's Msg is shown and nothing is stored.
                if (result.State) {
                    DownloadAuditTask auditTask = JsonHelper.toObject(result.Json,
                            DownloadAuditTask.class);
                    try {
                        for (TaskDetail taskDetail : auditTask.TaskDetailSet) {
                            if (taskDetail.ItemType == 0) {// ItemType 为 0 的明细默认设置为合格
                                taskDetail.IsPass = true;
                            }
                        }

                        // 将下载的任务明细写入数据库
                        TaskDetailDao taskDetailDao = new TaskDetailDao(c);
                        // Details are written before task headers. A failure is shown, and the
                        // image download below does not start.
                        taskDetailDao.BatchAdd(auditTask.TaskDetailSet);

                        // 将下载的任务主表写入数据库
                        TaskDao taskDao = new TaskDao(c);
                        // Task headers are written after all details. If this call throws, the
                        // details from the line above may already be stored while the headers are
                        // not.
                        taskDao.BatchAdd(auditTask.TaskSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WidgetHelper.showLongMsg(c, "存储任务数据失败。");
                        // Returning here means no image download is started for a batch that
                        // failed to store.
                        return;
                    }

                    // 开启服务下载图片
                    List<KeyAndValue> picList = new ArrayList<>();
                    // Unlike upload(), no detail is skipped: each detail adds one pair, keyed by
                    // ItemID, whether or not ReferencePhoto is set.
                    for (TaskDetail d : auditTask.TaskDetailSet) {
                        picList.add(new KeyAndValue(d.ItemID, d.ReferencePhoto));
                    }
                    Intent i = new Intent(c, ImageDownloadService.class);
                    i.putExtra("PicList", JsonHelper.toJson(picList));
                    c.startService(i);
                } else {
                    WidgetHelper.showLongMsg(c, result.Msg);
                }
            }

        });
    }

    /**
     * Collects audited tasks and details from the local tables, wraps them into one
     * UploadAuditTask, sends it, and starts ImageUploadService for the evidence photos. Local rows
     * are deleted only in the callback, after the server reports success.
     */
    private void upload() {
        try {
            UploadAuditTask upload = new UploadAuditTask();
            List<KeyAndValue> picList = new ArrayList<>();
            TaskDao taskDao = new TaskDao(mActivity);
            Collection<Task> tasks = taskDao.GetAudited();
            // If there are no audited tasks, nothing is sent, even if audited details exist.
            if (tasks.size() <= 0) {
                WidgetHelper.showLongMsg(mActivity, "本地不存在已完成的巡检任务，不能执行上传操作！");
                return;
            }
            TaskDetailDao taskDetailDao = new TaskDetailDao(mActivity);
            // Details are read as one separate query, not looked up per task, so they are not
            // grouped by the tasks in the loop below.
            Collection<TaskDetail> taskDetails = taskDetailDao.GetAudited();

            for (Task task : tasks) {
                TaskUploadWrapper taskWrapper = new TaskUploadWrapper();
                // CID comes from the logged-in user, not from the stored task.
                taskWrapper.CID = AuditApp.LoginUser.CID;
                taskWrapper.TaskCode = task.TaskCode;
                taskWrapper.StartTime = task.StartTime;
                taskWrapper.EndTime = task.EndTime;
                upload.TaskSet.add(taskWrapper);
            }

            TaskDetailUploadWrapper taskDetailWrapper;
            for (TaskDetail taskDetail : taskDetails) {
                taskDetailWrapper = new TaskDetailUploadWrapper();
                taskDetailWrapper.DetailID = taskDetail.DetailID;
                taskDetailWrapper.CheckValue = taskDetail.CheckValue;
                taskDetailWrapper.IsPass = taskDetail.IsPass;
                // The local Remark field is sent to the server as ErrorDesc.
                taskDetailWrapper.ErrorDesc = taskDetail.Remark;
                taskDetailWrapper.CheckTime = taskDetail.CheckTime;
                taskDetailWrapper.NFCTime = taskDetail.NFCTime;
                taskDetailWrapper.IsNewError = taskDetail.IsNewError;
                taskDetailWrapper.EvidencePhoto = taskDetail.EvidencePhoto;
                // Only details with an evidence photo are queued, each under a file name built
                // from its id: DetailID 42 becomes "42.jpg".
                if (!StringUtils.isEmpty(taskDetail.EvidencePhoto)) {
                    picList.add(new KeyAndValue(taskDetail.DetailID + ".jpg", taskDetail.EvidencePhoto));
                }
                upload.TaskDetailSet.add(taskDetailWrapper);
            }
            TaskService taskService = new TaskService(mActivity);
            taskService.UploadAuditTask(upload, new HttpRequestCallback(mActivity, "正在上传结果，请稍候") {

                @Override
                public void processData(String json) {
                    Context c = WeakActivity.get();
                    dialog.dismiss();

                    AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                    // The server's message is shown whether the upload succeeded or not.
                    WidgetHelper.showLongMsg(c, result.Msg);
                    if (result.State) {
                        try {
                            TaskDetailDao taskDetailDao = new TaskDetailDao(c);
                            // Details are deleted before task headers; a SQLException shows a
                            // message and leaves any rows not yet deleted in place.
                            taskDetailDao.deleteAudited();
                            TaskDao taskDao = new TaskDao(c);
                            taskDao.deleteAudited();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            WidgetHelper.showLongMsg(c, "删除本地已上传数据失败。");
                        }
                    }
                }
            });
            // The service is started right after UploadAuditTask is called, outside processData,
            // so whether it starts does not depend on the server's reply.
            if (picList.size() > 0) {
                Intent i = new Intent(mActivity, ImageUploadService.class);
                i.putExtra("PicList", JsonHelper.toJson(picList));
                mActivity.startService(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            WidgetHelper.showLongMsg(mActivity, "上传失败：" + ex.getMessage());
        }
    }
}
