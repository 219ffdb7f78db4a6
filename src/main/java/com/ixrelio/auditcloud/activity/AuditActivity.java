/*
 * Drives one audit task on screen. The task arrives as JSON in the launching intent, and its
 * stored check details are loaded, grouped into units and shown one item at a time for the current
 * unit. A unit is chosen from the spinner in manual mode, or in automatic mode from a scan result
 * or an NFC tag payload; either path ends in getDetailByUnitCode, which filters the details and
 * calls updateUI. The next and previous handlers check the input, write the detail through
 * TaskDetailDao, move the page and store the task's state through TaskDao. When every detail is
 * saved a confirmation opens, and if it is accepted, upload sends the stored data, queues photos
 * and deletes the local rows on success. currentItemIndex, selectedDetailList and nfcTime are
 * shared by these paths, so a unit must be loaded before updateUI or the save handlers run.
 */
package com.ixrelio.auditcloud.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.client.android.InquiryBox;
import com.ixrelio.auditcloud.client.android.TakePictureActivity;
import com.ixrelio.auditcloud.client.android.listbox.SingleCheckItem;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.common.UIHelper;
import com.ixrelio.auditcloud.service.ImageUploadService;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.KeyAndValue;
import com.ixrelio.auditcloud.service.model.TaskDetailUploadWrapper;
import com.ixrelio.auditcloud.service.model.TaskUploadWrapper;
import com.ixrelio.auditcloud.service.model.UploadAuditTask;
import com.ixrelio.auditcloud.sqliteorm.ErrorItemDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.tables.AuditUnit;
import com.ixrelio.auditcloud.tables.ErrorItem;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.collections.CollectionUtils;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.StringUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyBaseAdapter;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the buttons wired in initCtrl; onClick dispatches by view id.
 */
public class AuditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 当前页序号记录
     */
    private int currentItemIndex = 0;

    /**
     * Containers that updateUI shows or hides by item type: ll_ispass for pass/fail items
     * (ItemType 0), the other two for measured values.
     */
    private LinearLayout ll_ispass, ll_checkvalue, ll_ctrlmin_ctrlmax;
    /**
     * Shows the 1-based position inside the current unit, written by updateUI.
     */
    private TextView txtPageIdx;
    private TextView tv_ItemName;
    private TextView tv_StandardDesc;
    private TextView tv_ctrlmin_ctrlmax;
    private EditText et_checkvalue;
    private EditText et_remark;
    private RadioGroup radioGroupYesNoResult;
    private TextView btn_next_page;
    private TextView btn_previous_page;

    /**
     * 当前任务
     */
    private Task CurrentTask;

    /**
     * 当前单元编码
     */
    private String CurrentUnitCode;

    /**
     * 任务编码文本框
     */
    private TextView tv_taskcode;

    /**
     * 任务的单元列表（手动）
     */
    private Spinner unitcode_spinner;

    /**
     * 当前检查单元（自动）
     */
    private TextView tv_unitcode;

    private Vibrator vibrator;

    /**
     * Created in initData and used by the save handlers; upload and its callback open their own
     * DAO instances instead.
     */
    TaskDetailDao detailDao;
    TaskDao taskDao;

    /**
     * 当前任务的所有检查明细
     */
    List<TaskDetail> detailListOfCurrentTask = new ArrayList<>();

    /**
     * 是否支持Nfc版本
     */
    boolean nfc_version = false;

    /**
     * 是否手动选择单元(1-手动 0-自动)
     */
    int IsManual = 1;

    /**
     * 选中单元对应的检查明细
     */
    List<TaskDetail> selectedDetailList = new ArrayList<>();

    /**
     * 当前Task中包含的单元合集
     */
    List<AuditUnit> selectedAuditUnitList = new ArrayList<>();

    /**
     * The order matters: IsManual must be read before initCtrl, which picks spinner or label from
     * it, and initCtrl must bind the views before initData writes the task code and unit list into
     * them. NFC setup runs last and only when the app setting enables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);

        //获取设置中的是否手动选择单元
        IsManual = AuditApp.CoSysSetting.IsManual;

        this.initCtrl();
        this.initData();

        nfc_version = GTUtils.GetAppSetting(this).IsNfc;
        if (nfc_version) {
            this.InitNfc();
        }
    }

    /**
     * Binds views and click handlers; the manual flag decides whether units are picked from the
     * spinner (value 1) or shown read-only in tv_unitcode after a scan or tag read (any other
     * value).
     */
    private void initCtrl() {
        this.ll_ispass = findViewById(R.id.ll_ispass);
        this.ll_checkvalue = (LinearLayout) findViewById(R.id.ll_checkvalue);
        this.ll_ctrlmin_ctrlmax = findViewById(R.id.ll_ctrlmin_ctrlmax);
        this.txtPageIdx = (TextView) findViewById(R.id.page_idx);

        this.tv_taskcode = findViewById(R.id.tv_taskcode);
        unitcode_spinner = findViewById(R.id.unitcode_spinner);

        this.tv_unitcode = findViewById(R.id.tv_unitcode);
        if (IsManual == 1) {
            unitcode_spinner.setVisibility(View.VISIBLE);
            tv_unitcode.setVisibility(View.GONE);
        } else {
            unitcode_spinner.setVisibility(View.GONE);
            tv_unitcode.setVisibility(View.VISIBLE);
        }

        this.tv_ItemName = (TextView) this.findViewById(R.id.tv_item_name);
        this.tv_StandardDesc = (TextView) this.findViewById(R.id.tv_StandardDesc);
        this.tv_ctrlmin_ctrlmax = findViewById(R.id.tv_ctrlmin_ctrlmax);
        this.et_checkvalue = (EditText) findViewById(R.id.et_checkvalue);
        this.et_remark = (EditText) findViewById(R.id.et_remark);
        this.radioGroupYesNoResult = (RadioGroup) findViewById(R.id.radio_group_yes_no_result);

        this.btn_previous_page = (TextView) findViewById(R.id.btn_previous_page);
        this.btn_previous_page.setOnClickListener(this);
        findViewById(R.id.btn_take_picture).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
        findViewById(R.id.btn_view_ref_image).setOnClickListener(this);
        this.btn_next_page = (TextView) findViewById(R.id.btn_next_page);
        this.btn_next_page.setOnClickListener(this);
        this.findViewById(R.id.btn_show_audit_unit).setOnClickListener(this);

        // Used by both save handlers to give a short buzz after each successful save.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 初始化数据（包含Intent中Task及检查记录）
     */
    private void initData() {
        // The launching intent must carry extras with a JsonStr entry that deserialises to a Task.
        Bundle extInfo = getIntent().getExtras();
        String json = extInfo.getString("JsonStr");
        //获取传递过来的CurrentTask
        CurrentTask = JsonHelper.toObject(json, Task.class);

        //本地任务数据访问
        taskDao = new TaskDao(this);
        //本地检查明细数据访问
        detailDao = new TaskDetailDao(this);
        //查询出对应当前Task的检查明细
        detailListOfCurrentTask = detailDao.Get(CurrentTask.TaskCode);

        //设置任务编码
        tv_taskcode.setText(CurrentTask.TaskCode);

        //如果任务的开始时间为0
        if (CurrentTask.StartTime == 0) {
            // The start time is set only in memory here; it reaches the database when a save
            // handler next calls taskDao.Add(CurrentTask). A task reopened with a non-zero
            // StartTime keeps its value.
            CurrentTask.StartTime = (new Date()).getTime();
        }

        //初始化当前页
        currentItemIndex = 0;

        // A null detail list stops setup before the unit list and spinner are built, so
        // selectedAuditUnitList and selectedDetailList stay empty and the save handlers only show
        // their prompt.
        if (detailListOfCurrentTask == null) {
            WidgetHelper.showShortMsg(this, "该任务不存在检查项目！");
            return;
        }

        //获取当前任务相关的检查单元列表
        selectedAuditUnitList = new ArrayList<>();
        // Collects distinct units by UnitCode in first-seen order; for example, details with units
        // A, A, B, A give [A, B]. Spinner positions built below match indexes in this list, which
        // onSaveAndPreviousPage and selectAuditUnitByUnitCode rely on.
        for (TaskDetail taskDetail : detailListOfCurrentTask) {
            AuditUnit auditUnit = CollectionUtils.FirstOrDefault(selectedAuditUnitList, item -> item.UnitCode.equals(taskDetail.UnitCode));
            //未包含的单元，则增加
            if (auditUnit == null) {
                auditUnit = new AuditUnit();
                auditUnit.UnitCode = taskDetail.UnitCode;
                auditUnit.UnitName = taskDetail.UnitName;
                selectedAuditUnitList.add(auditUnit);
            }
        }

        //如果有检查单元可以选择
        if (selectedAuditUnitList.size() > 0) {
            //如果手动选择，则设置下拉框可选
            if (IsManual == 1) {
                //设置下拉选择的适配器
                TyBaseAdapter<AuditUnit> taskUnitTyBaseAdapter = new TyBaseAdapter<>(this, R.layout.item_taskunit, selectedAuditUnitList, new AdapterItemView<AuditUnit>() {
                    @Override
                    public void updateData(View view, int position, AuditUnit item) {
                        // Each spinner row shows only the unit name; the code stays in the
                        // AuditUnit for lookups.
                        TextView tv_UnitName = (TextView) view.findViewById(R.id.tv_UnitName);
                        tv_UnitName.setText(item.UnitName);
                    }
                });
                unitcode_spinner.setAdapter(taskUnitTyBaseAdapter);
                unitcode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // A spinner also reports its initial position once the adapter is set, so
                        // the first unit loads without any user action. Choosing the unit that is
                        // already loaded (CurrentUnitCode) does not reload it.
                        AuditUnit item = (AuditUnit) parent.getItemAtPosition(position);

                        if (item == null || item.UnitCode.equals(CurrentUnitCode))
                            return;

                        //设置当前检查项目
                        currentItemIndex = 0;
                        nfcTime = new Date();
                        getDetailByUnitCode(item.UnitCode);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        } else {
            // With no units, the item inputs are hidden and the labels cleared, the same as
            // updateUI does for an empty unit.
            WidgetHelper.showShortMsg(this, "无记录");
            this.ll_ispass.setVisibility(View.GONE);
            this.et_checkvalue.setVisibility(View.GONE);
            this.tv_ctrlmin_ctrlmax.setVisibility(View.GONE);
            this.et_remark.setVisibility(View.GONE);
            this.tv_ItemName.setText("");
            this.tv_StandardDesc.setText("");
        }
    }

    /**
     * NFC dispatch settings, built once by InitNfc and passed to enableForegroundDispatch in
     * onResume. They stay null when the device has no NFC adapter, which onResume and onPause
     * check.
     */
    private NfcAdapter nfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

    private void InitNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // The pending intent targets this same activity with SINGLE_TOP, so a tag read while
            // it is on top is delivered to onNewIntent instead of starting a new instance.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            // One filter accepts the NDEF, tech and generic tag discovery actions together.
            IntentFilter ndef = new IntentFilter();
            ndef.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            ndef.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            mFilters = new IntentFilter[]{ndef};
            mTechLists = new String[][]{new String[]{Ndef.class.getName(), NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(), NfcV.class.getName(), NdefFormatable.class.getName(), IsoDep.class.getName()}};
        }
    }

    /**
     * 通过单元编码获取当前单元的所有检查项
     */
    void getDetailByUnitCode(String unitCode) {
        // Shared entry point for loading a unit from the spinner, a scan, an NFC read or the
        // previous-unit step. Recording CurrentUnitCode lets the spinner listener skip a reselect
        // of this unit. Refreshing nfcTime gives every item shown for this unit the load time as
        // its NFCTime in updateUI.
        CurrentUnitCode = unitCode;
        //当前项设置为初始值
        currentItemIndex = 0;
        //获取指定单元的检查项明细
        nfcTime = new Date();

        // Keeps only this unit's details in the task's order; an unknown code yields an empty
        // list, which updateUI shows as no records.
        selectedDetailList = CollectionUtils.Where(detailListOfCurrentTask, detail -> detail.UnitCode.equals(unitCode));

        updateUI();
    }


    /**
     * 通过单元编码选择相应检查单元
     *
     * @param unitCode 单元编码
     */
    void selectAuditUnitByUnitCode(String unitCode) {
        // Resolves a scanned or tag-read code against the task's own units; a code for a unit
        // outside this task only shows a message.
        AuditUnit auditUnit = CollectionUtils.FirstOrDefault(selectedAuditUnitList, item -> item.UnitCode.equals(unitCode));

        if (auditUnit == null) {
            WidgetHelper.showShortMsg(this, "此单元不存在！");
            return;
        }

        // In manual mode the spinner selection is moved and its listener loads the unit, keeping
        // spinner and content in step; in automatic mode the label is set and the unit is loaded
        // directly.
        if (IsManual == 1) {
            int index = selectedAuditUnitList.indexOf(auditUnit);
            if (index >= 0) {
                unitcode_spinner.setSelection(index);
            }
        } else {
            tv_unitcode.setText(auditUnit.UnitName);
            getDetailByUnitCode(auditUnit.UnitCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including a dismissed confirmation, are ignored, so upload
        // only runs when the InquiryBox returns OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.singlebox: {
                    //处理“批量填写检查项”返回的状态
                    String jsonStr = data.getStringExtra("JsonStr");
                    if (StringUtils.isEmpty(jsonStr))
                        return;
                    TaskDetail pickedDetail = JsonHelper.toObject(jsonStr, TaskDetail.class);
                    // Finds the returned detail in the current unit by DetailID. The loop runs to
                    // the end, so the last match sets the index, and with no match the index keeps
                    // its previous value before updateUI.
                    for (int i = 0; i < selectedDetailList.size(); i++) {
                        if (selectedDetailList.get(i).DetailID.equals(pickedDetail.DetailID)) {
                            currentItemIndex = i;
                            continue;
                        }
                    }
                    updateUI();
                    break;
                }
                case RequestCode.task_picture: {
                    //处理拍照返回的图片路径
                    String pictureUrl = data.getStringExtra("PicUrl");
                    if (StringUtils.isEmpty(pictureUrl))
                        return;
                    // The photo path is stored only on the in-memory detail; it is written to the
                    // database when this item is next saved by a save handler.
                    this.selectedDetailList.get(currentItemIndex).EvidencePhoto = pictureUrl;
                    break;
                }
                // Scan results come back under this request code, with the text in SCAN_RESULT
                // treated as a unit code.
                case 61680: {
                    //用户扫描二维码返回结果
                    String content = data.getStringExtra("SCAN_RESULT");
                    selectAuditUnitByUnitCode(content);
                    break;
                }
                // The confirmation opened by onSaveAndNextPage once the task is finished; OK
                // starts the upload.
                case RequestCode.InquiryBox: {
                    upload();
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds the payload from the database rather than the in-memory lists, so only saved values
     * are sent: one task wrapper plus one wrapper per stored detail, with Remark sent as
     * ErrorDesc. Any exception while building or sending is caught and shown as an upload-failure
     * message.
     */
    private void upload() {
        try {
            UploadAuditTask uploadAuditTask = new UploadAuditTask();

            List<KeyAndValue> uploadPhotoList = new ArrayList<>();

            TaskDao currentTaskDao = new TaskDao(this);
            Task currentTask = currentTaskDao.getTaskById(CurrentTask.TaskCode);
            // A missing local task stops the upload before any request is made.
            if (currentTask == null) {
                WidgetHelper.showLongMsg(this, "该任务不存在，不能执行上传！");
                return;
            }

            TaskDetailDao currentTaskDetailDao = new TaskDetailDao(this);
            Collection<TaskDetail> currentTaskDetailList = currentTaskDetailDao.GetListByTaskCode(CurrentTask.TaskCode);

            //添加任务信息
            TaskUploadWrapper taskUploadWrapper = new TaskUploadWrapper();
            taskUploadWrapper.CID = AuditApp.LoginUser.CID;
            taskUploadWrapper.TaskCode = currentTask.TaskCode;
            taskUploadWrapper.StartTime = currentTask.StartTime;
            taskUploadWrapper.EndTime = currentTask.EndTime;
            uploadAuditTask.TaskSet.add(taskUploadWrapper);

            //添加检查明细
            for (TaskDetail taskDetail : currentTaskDetailList) {
                TaskDetailUploadWrapper taskDetailUploadWrapper = new TaskDetailUploadWrapper();
                taskDetailUploadWrapper.DetailID = taskDetail.DetailID;
                taskDetailUploadWrapper.CheckValue = taskDetail.CheckValue;
                taskDetailUploadWrapper.IsPass = taskDetail.IsPass;
                taskDetailUploadWrapper.ErrorDesc = taskDetail.Remark;
                taskDetailUploadWrapper.CheckTime = taskDetail.CheckTime;
                taskDetailUploadWrapper.NFCTime = taskDetail.NFCTime;
                taskDetailUploadWrapper.IsNewError = taskDetail.IsNewError;
                taskDetailUploadWrapper.EvidencePhoto = taskDetail.EvidencePhoto;

                // Each detail with an evidence photo adds a file name of DetailID plus .jpg paired
                // with its local path; for example, detail D12 becomes D12.jpg.
                if (!StringUtils.isEmpty(taskDetail.EvidencePhoto))
                    uploadPhotoList.add(new KeyAndValue(taskDetail.DetailID + ".jpg", taskDetail.EvidencePhoto));

                uploadAuditTask.TaskDetailSet.add(taskDetailUploadWrapper);
            }

            //上传任务及检查明细
            TaskService taskService = new TaskService(this);
            taskService.UploadAuditTask(uploadAuditTask, new HttpRequestCallback(this, "正在上传结果，请稍候") {
                @Override
                public void processData(String jsonStr) {
                    // Only when the server reports State true are the local details and then the
                    // task deleted, and the activity finished with RESULT_OK; otherwise the
                    // message is shown and the local rows stay.
                    Context context = WeakActivity.get();
                    this.dialog.dismiss();
                    //处理返回结果
                    AndroidResult result = JsonHelper.toObject(jsonStr, AndroidResult.class);
                    //显示返回信息
                    WidgetHelper.showLongMsg(context, result.Msg);
                    //成功后，删除本地数据
                    if (result.State) {
                        //删除任务明细数据
                        TaskDetailDao taskDetailDao = new TaskDetailDao(context);
                        taskDetailDao.deleteByTaskCode(CurrentTask.TaskCode);

                        //删除任务数据
                        TaskDao taskDao = new TaskDao(context);
                        taskDao.deleteByTaskCode(CurrentTask.TaskCode);

                        AuditActivity.this.setResult(RESULT_OK);
                        AuditActivity.this.finish();
                    }
                }
            });

            // The photo service is started once the request has been issued, independent of the
            // server's answer, and gets the file list as JSON under PicList.
            if (uploadPhotoList.size() > 0) {
                Intent imageUploadService = new Intent(this, ImageUploadService.class);
                imageUploadService.putExtra("PicList", JsonHelper.toJson(uploadPhotoList));
                startService(imageUploadService);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            WidgetHelper.showLongMsg(this, "上传失败：" + ex.getMessage());
        }
    }

    /**
     * Returns the in-memory task, including any StartTime or state set here, to the caller as JSON
     * under JsonStr with RESULT_OK.
     */
    public void onBackClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("JsonStr", JsonHelper.toJson(CurrentTask));
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Without the camera permission, this click only requests it with code 4369 and no scan
     * starts.
     */
    public void onBarcodeClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    4369);
        } else {
            UIHelper.showScanning(this);
        }
    }

    /**
     * iv_save and btn_next_page share the save-and-advance path. Tapping the item name opens
     * SingleCheckItem with a template detail holding only the task and unit codes; the picked
     * detail comes back in onActivityResult under singlebox.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_audit_unit:
                onShowAuditUnitClick(v);
                break;
            case R.id.iv_backward:
                onBackClick(v);
                break;
            case R.id.iv_barcode:
                onBarcodeClick(v);
                break;
            case R.id.iv_save:
            case R.id.btn_next_page:
                onSaveAndNextPage();
                break;
            case R.id.btn_previous_page:
                onSaveAndPreviousPage();
                break;
            case R.id.btn_take_picture:
                onTakePhotoClick(v);
                break;
            case R.id.btn_view:
                onViewPhotoClick(v);
                break;
            case R.id.btn_view_ref_image:
                onViewRefImageClick(v);
                break;
            case R.id.tv_item_name: {
                // Needs a loaded unit, since the picker is scoped to CurrentUnitCode.
                if (StringUtils.isEmpty(CurrentUnitCode)) {
                    WidgetHelper.showLongMsg(this, "未选择检查单元");
                    return;
                }
                TaskDetail detail = new TaskDetail();
                detail.TaskCode = CurrentTask.TaskCode;
                detail.UnitCode = CurrentUnitCode;
                WidgetHelper.show(this, SingleCheckItem.class, JsonHelper.toJson(detail), RequestCode.singlebox);
                break;
            }
        }
    }

    /**
     * 保存当前明细项，并转下一页
     */
    private void onSaveAndNextPage() {
        // An empty unit, or no unit loaded yet, has nothing to save.
        if (selectedDetailList == null || selectedDetailList.size() == 0) {
            WidgetHelper.showShortMsg(this, "请选择需要保存的检查项目！");
            return;
        }
        //更新当前详情记录
        TaskDetail tmpTaskDetail = selectedDetailList.get(currentItemIndex);

        Long checkTime = (new Date()).getTime();

        String remark = et_remark.getText().toString();

        // ItemType 0 is a pass/fail item read from the radio group; any other type is a measured
        // value tested against the inclusive range CtrlMin to CtrlMax.
        if (tmpTaskDetail.ItemType == 0) {
            int selectedId = radioGroupYesNoResult.getCheckedRadioButtonId();
            // Leaving the group on not audited, or with nothing checked, blocks the save, so a
            // pass/fail item is only stored with an explicit verdict.
            if (selectedId == R.id.radio_not_audited || selectedId == View.NO_ID) {
                WidgetHelper.showShortMsg(this, "请判定【合格】或【不合格】后再操作！");
                return;
            }
            tmpTaskDetail.IsPass = selectedId == R.id.radio_pass;
        } else {
            String checkValueStr = et_checkvalue.getText().toString();
            if ("".equals(checkValueStr)) {
                WidgetHelper.showShortMsg(this, "请输入有效的检测值！");
                return;
            }
            float checkValue;
            try {
                checkValue = Float.parseFloat(checkValueStr);
            } catch (NumberFormatException e) {
                WidgetHelper.showShortMsg(this, "请输入有效的检测值！");
                return;
            }
            // Inclusive bounds: with CtrlMin 10 and CtrlMax 20, inputs 10, 15.5 and 20 pass, while
            // 9.9 or 20.1 fail. Text that is not a number, such as 1,5, was already rejected above
            // without saving.
            tmpTaskDetail.IsPass = tmpTaskDetail.CtrlMin <= checkValue && checkValue <= tmpTaskDetail.CtrlMax;
            tmpTaskDetail.CheckValue = checkValue;
        }

        tmpTaskDetail.Remark = remark;
        //新异常项
        if (!tmpTaskDetail.IsPass && !tv_ItemName.getText().toString().startsWith("[异常未处理]")) {
            // A failed item counts as a new error only when updateUI did not prefix its name with
            // the open-error marker, that is, when no ErrorItem was found for its ItemID.
            tmpTaskDetail.IsNewError = true;
        }
        tmpTaskDetail.CheckTime = checkTime;
        // TaskSaved marks the detail as done; IsFinishTask checks it across the whole task.
        tmpTaskDetail.TaskSaved = true;

        try {
            // On a database failure the page stays put, and the task state update and vibration
            // are skipped; the in-memory detail keeps the new values.
            this.detailDao.Update(tmpTaskDetail);
        } catch (SQLException e) {
            e.printStackTrace();
            WidgetHelper.showShortMsg(this, e.getMessage());
            return;
        }

        //转至下一明细项；如果当前页为最后一页，则转至下一单元
        if (currentItemIndex < selectedDetailList.size() - 1) {
            // Not the last item, so the page advances within the unit, and state 2 is written
            // while any detail of the task is still unsaved.
            ToNextItem(btn_next_page);

            //更新任务状态为2：执行中
            if (!IsFinishTask()) {
                CurrentTask.TaskState = 2;
                this.taskDao.Add(CurrentTask);
            }
        } else {
            //更新任务状态为3：已完成
            if (IsFinishTask()) {
                // Last item of the unit: once every detail in the task is saved, the end time and
                // state 3 are stored and the upload confirmation opens; its answer arrives in
                // onActivityResult.
                CurrentTask.EndTime = new Date().getTime();
                CurrentTask.TaskState = 3;
                this.taskDao.Add(CurrentTask);
                //当前任务完成
                WidgetHelper.show(this, InquiryBox.class, "该任务已完成，是否现在上传任务。", RequestCode.InquiryBox);
            }

            // Then the spinner moves to the next unit, whose listener loads it at its first item;
            // on the last unit nothing moves.
            int position = unitcode_spinner.getSelectedItemPosition();
            if (position < unitcode_spinner.getCount() - 1) {
                unitcode_spinner.setSelection(position + 1);
            }
        }
        // Pattern of a 100 ms delay then 100 ms of vibration, played once because the repeat index
        // is -1.
        vibrator.vibrate(new long[]{100, 100}, -1);
    }

    /**
     * 保存当前明细项，并转上一页
     */
    private void onSaveAndPreviousPage() {
        // Runs the same checks and save steps as onSaveAndNextPage and differs only in movement,
        // so a change to the save rules has to be made in both.
        if (selectedDetailList == null || selectedDetailList.size() == 0) {
            WidgetHelper.showShortMsg(this, "请选择需要保存的检查项目！");
            return;
        }
        //更新当前详情记录
        TaskDetail tmpTaskDetail = selectedDetailList.get(currentItemIndex);

        Long checkTime = (new Date()).getTime();

        String remark = et_remark.getText().toString();

        if (tmpTaskDetail.ItemType == 0) {
            int selectedId = radioGroupYesNoResult.getCheckedRadioButtonId();
            if (selectedId == R.id.radio_not_audited || selectedId == View.NO_ID) {
                WidgetHelper.showShortMsg(this, "请判定【合格】或【不合格】后再操作！");
                return;
            }
            tmpTaskDetail.IsPass = selectedId == R.id.radio_pass;
        } else {
            String checkValueStr = et_checkvalue.getText().toString();
            if ("".equals(checkValueStr)) {
                WidgetHelper.showShortMsg(this, "请输入有效的检测值！");
                return;
            }
            float checkValue;
            try {
                checkValue = Float.parseFloat(checkValueStr);
            } catch (NumberFormatException e) {
                WidgetHelper.showShortMsg(this, "请输入有效的检测值！");
                return;
            }
            tmpTaskDetail.IsPass = tmpTaskDetail.CtrlMin <= checkValue && checkValue <= tmpTaskDetail.CtrlMax;
            tmpTaskDetail.CheckValue = checkValue;
        }

        tmpTaskDetail.Remark = remark;
        //新异常项
        if (!tmpTaskDetail.IsPass && !tv_ItemName.getText().toString().startsWith("[异常未处理]")) {
            tmpTaskDetail.IsNewError = true;
        }
        tmpTaskDetail.CheckTime = checkTime;
        tmpTaskDetail.TaskSaved = true;

        try {
            this.detailDao.Update(tmpTaskDetail);
        } catch (SQLException e) {
            e.printStackTrace();
            WidgetHelper.showShortMsg(this, e.getMessage());
            return;
        }

        //转至上一明细项；如果当前页为第一页，则转至上一单元
        if (currentItemIndex > 0) {
            // Not the first item, so the page steps back within the unit.
            ToPreviousItem(btn_previous_page);

            //更新任务状态为2：执行中
            if (!IsFinishTask()) {
                CurrentTask.TaskState = 2;
                this.taskDao.Add(CurrentTask);
            }
        } else {
            //更新任务状态为3：已完成
            if (IsFinishTask()) {
                // At the first item a finished task also gets its end time and state 3, but this
                // path shows no upload prompt.
                CurrentTask.EndTime = new Date().getTime();
                CurrentTask.TaskState = 3;
                this.taskDao.Add(CurrentTask);
            }

            // The previous unit is loaded directly and the index set to its last item before
            // setSelection, so when the spinner listener fires it finds CurrentUnitCode already
            // equal and returns without resetting the index to 0. Example: at the first item of B
            // in units [A, B, C], position 1 loads A and shows its final item, such as 4/4.
            int position = unitcode_spinner.getSelectedItemPosition();
            if (position > 0) {
                getDetailByUnitCode(selectedAuditUnitList.get(position - 1).UnitCode);
                currentItemIndex = selectedDetailList.size() - 1;
                updateUI();
                unitcode_spinner.setSelection(position - 1);
            } else {
                // At the first unit nothing moves, and the message points the user to manual
                // selection.
                WidgetHelper.showLongMsg(this, "已是第一个检查单元，如需检查其它单元请手动选择。");
            }
        }
        vibrator.vibrate(new long[]{100, 100}, -1);
    }

    /**
     * True only when no detail in the task's in-memory list still has TaskSaved false.
     */
    private boolean IsFinishTask() {
        return !CollectionUtils.Contains(detailListOfCurrentTask, detail -> detail.TaskSaved == false);
    }

    /**
     * 记录NFC感应时间
     */
    private Date nfcTime;

    /**
     * Foreground NFC dispatch delivers tag reads here; builds without NFC ignore new intents.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (nfc_version) {
            OnNewNfcIntent(intent);
        }
    }

    private void OnNewNfcIntent(Intent intent) {
        // Intents without NDEF messages, such as tags that carry no NDEF data, are ignored.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null) {
            return;
        }
        NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
        for (int i = 0; i < rawMsgs.length; i++) {
            msgs[i] = (NdefMessage) rawMsgs[i];
        }
        for (int i = 0; i < msgs.length; i++) {
            NdefRecord[] records = msgs[i].getRecords();
            for (NdefRecord ndefRecord : records) {
                byte[] payload = ndefRecord.getPayload();
                String str = new String(payload, StandardCharsets.UTF_8);
                // Only records whose UTF-8 payload contains the TyAudit-> marker are used, and the
                // text after it, up to any second marker, is the unit code. For example, a payload
                // ending TyAudit->U01 selects unit U01. Each matching record triggers a selection,
                // so the last one decides.
                if (str.indexOf("TyAudit->") != -1) {
                    selectAuditUnitByUnitCode(str.split("TyAudit->", -1)[1]);
                }
            }
        }
    }

    /**
     * Advances one item without saving; at the last index only a message shows, so index 6 of 7
     * items stays 6.
     */
    public void ToNextItem(View v) {
        int nextItemIndex = currentItemIndex + 1;
        if (nextItemIndex >= this.selectedDetailList.size()) {
            WidgetHelper.showShortMsg(this, "当前为最后一项");
            return;
        }
        currentItemIndex = nextItemIndex;
        updateUI();
    }

    /**
     * Steps back one item without saving; at index 0 only a message is shown.
     */
    public void ToPreviousItem(View v) {
        int prevItemIndex = currentItemIndex - 1;
        if (prevItemIndex < 0) {
            WidgetHelper.showShortMsg(this, "当前为第一项");
            return;
        }
        currentItemIndex = prevItemIndex;
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is turned off when the activity leaves the foreground and back on in onResume,
        // so tag reads reach this activity only while it is visible.
        if (nfc_version && nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfc_version && nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    /**
     * Lists the task's unit names one per line, in the order built by initData.
     */
    public void onShowAuditUnitClick(View view) {
        StringBuilder builder = new StringBuilder();
        builder.append("此巡检任务要巡检以下单元：\n");
        for (AuditUnit unit : selectedAuditUnitList) {
            builder.append(unit.UnitName).append("\n");
        }
        WidgetHelper.showShortMsg(this, builder.toString());
    }

    /**
     * Needs a loaded unit with items; the detail's DetailID goes to the camera screen, and the
     * returned path is handled under task_picture.
     */
    public void onTakePhotoClick(View view) {
        if (this.selectedDetailList.size() <= 0) {
            WidgetHelper.showShortMsg(this, "没有检查项目，无法拍照。");
            return;
        }
        String DetailId = this.selectedDetailList.get(currentItemIndex).DetailID;
        if (DetailId == null) {
            WidgetHelper.showShortMsg(this, "没有检查项目，无法拍照。");
            return;
        }
        WidgetHelper.show(this, TakePictureActivity.class, DetailId, RequestCode.task_picture);
    }

    /**
     * Shows photos for the current detail by DetailID; with no items loaded, the tap does nothing.
     */
    public void onViewPhotoClick(View view) {
        if (this.selectedDetailList.size() > 0) {
            String DetailId = this.selectedDetailList.get(currentItemIndex).DetailID;
            if (DetailId == null) {
                WidgetHelper.showShortMsg(this, "没有检查项目，无法查看图片。");
                return;
            }
            UIHelper.showViewPictureActivity(this, DetailId, true);
        }
    }

    /**
     * Shows the reference image for the current item, looked up by ItemID rather than DetailID.
     */
    public void onViewRefImageClick(View view) {
        if (this.selectedDetailList.size() > 0) {
            String itemId = this.selectedDetailList.get(currentItemIndex).ItemID;
            if (itemId == null) {
                WidgetHelper.showShortMsg(this, "没有检查项目，无法查看图片。");
                return;
            }
            UIHelper.showViewPictureActivity(this, itemId, false);
        }
    }

    /**
     * Renders the detail at currentItemIndex: the page label, the name's colour and open-error
     * marker from ErrorItemDao, and either the pass/fail or the measured-value inputs by ItemType.
     * It also stamps the shown detail's NFCTime from nfcTime, so a unit must first be loaded
     * through getDetailByUnitCode.
     */
    public void updateUI() {
        if (selectedDetailList.size() == 0) {
            WidgetHelper.showShortMsg(this, "无记录");
            this.ll_ispass.setVisibility(View.GONE);
            this.et_checkvalue.setVisibility(View.GONE);
            this.tv_ctrlmin_ctrlmax.setVisibility(View.GONE);
            this.et_remark.setVisibility(View.GONE);
            this.tv_ItemName.setText("");
            this.tv_StandardDesc.setText("");
            return;
        } else {
            int totalItems = selectedDetailList.size();
            // The page label is 1-based; for example, index 2 of 8 items shows 3/8. An index past
            // the end keeps the label and stops before reading the list.
            this.txtPageIdx.setText(String.format(Locale.getDefault(), "%d/%d", currentItemIndex + 1, totalItems));

            if (currentItemIndex > totalItems - 1) {
                return;
            }
        }
        TaskDetail tmpTaskDetail = this.selectedDetailList.get(currentItemIndex);

        Collection<ErrorItem> errorItems = null;

        try {
            // Open error items are looked up by ItemID; a query failure or null result leaves the
            // previous item's fields on screen.
            errorItems = new ErrorItemDao(this).Get(tmpTaskDetail.ItemID);
        } catch (SQLException e) {
            e.printStackTrace();
            WidgetHelper.showShortMsg(this, e.getMessage());
            return;
        }

        if (errorItems == null)
            return;

        // Colour rule: red when open errors exist, blue when the detail was never checked
        // (CheckTime 0), black once checked. The red case also adds the name prefix that the save
        // handlers test to decide IsNewError.
        boolean hasError = errorItems.size() > 0;
        if (hasError) {
            tv_ItemName.setTextColor(Color.RED);
        } else {
            if (tmpTaskDetail.CheckTime == 0) {
                tv_ItemName.setTextColor(getResources().getColorStateList(R.color.blue, null));
            } else {
                tv_ItemName.setTextColor(getResources().getColorStateList(R.color.black, null));
            }
        }

        // This stamp changes only the in-memory detail; it is stored with the next save of this
        // item.
        tmpTaskDetail.NFCTime = nfcTime.getTime();

        tv_ItemName.setText(hasError ? "[异常未处理]" + tmpTaskDetail.ItemName : tmpTaskDetail.ItemName);
        tv_StandardDesc.setText(tmpTaskDetail.ReferenceStandard);

        if (tmpTaskDetail.ItemType == 0) {
            this.ll_checkvalue.setVisibility(View.GONE);
            this.ll_ctrlmin_ctrlmax.setVisibility(View.GONE);
            this.ll_ispass.setVisibility(View.VISIBLE);
            this.et_remark.setVisibility(View.VISIBLE);

            radioGroupYesNoResult.setVisibility(View.VISIBLE);

            // The radio shows pass or not pass from IsPass, so an unchecked item appears as not
            // pass, and this code never selects the not-audited option.
            radioGroupYesNoResult.check(tmpTaskDetail.IsPass ? R.id.radio_pass : R.id.radio_not_pass);
            et_remark.setText(tmpTaskDetail.Remark);
        } else {
            this.ll_ispass.setVisibility(View.GONE);
            radioGroupYesNoResult.setVisibility(View.GONE);

            this.ll_checkvalue.setVisibility(View.VISIBLE);
            this.ll_ctrlmin_ctrlmax.setVisibility(View.VISIBLE);
            this.tv_ctrlmin_ctrlmax.setVisibility(View.VISIBLE);
            this.et_checkvalue.setVisibility(View.VISIBLE);
            this.et_remark.setVisibility(View.VISIBLE);

            this.et_remark.setText(tmpTaskDetail.Remark);

            // CheckTime 0 means the item was never saved, so the field is left blank instead of
            // showing a default such as 0.0.
            String checkValue = tmpTaskDetail.CheckTime != 0 ? String.valueOf(tmpTaskDetail.CheckValue) : "";
            this.et_checkvalue.setText(checkValue);

            // Shows the range used by the save handlers' inclusive pass test, followed by the
            // item's unit.
            this.tv_ctrlmin_ctrlmax.setText(String.format("%s -> %s （单位：%s）", tmpTaskDetail.CtrlMin, tmpTaskDetail.CtrlMax, tmpTaskDetail.ItemUnit));
        }
    }
}
