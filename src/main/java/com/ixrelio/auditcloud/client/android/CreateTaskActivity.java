/*
 * Collects the data for a new task and posts it to the server. Base setContentView runs initCtrl
 * and initData, which parse the units, compute the plan window and default the inspector.
 * onActivityResult may later replace the inspector. onForward copies the fields into a
 * CreateTaskEntity and sends it through TaskService. On failure the screen stays open with a long
 * message, so the user can retry.
 */
package com.ixrelio.auditcloud.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.activity.RequestCode;
import com.ixrelio.auditcloud.client.android.listbox.SingleUser;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.AuditUnitEntity;
import com.ixrelio.auditcloud.service.model.CreateTaskEntity;
import com.ixrelio.auditcloud.service.model.UserEntity;
import com.ixrelio.common.DateTimeHelper;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates a task for the units in the "SelectDatas" extra. The plan runs from now to the next
 * task creation time (CoSysSetting CreateHour:CreateMinute); the inspector defaults to the
 * logged-in user and can be changed through SingleUser. On success it returns RESULT_OK.
 */
public class CreateTaskActivity extends JnjActivityBase {
    private TextView tv_units, tv_biz_date, tv_plan_start_time, tv_plan_end_time, tv_inspector;
    /**
     * Parsed from the launch extra and sent back unchanged as UnitList.
     */
    private List<AuditUnitEntity> unitList;
    /**
     * planEndTime is derived from bizDate, not from the current time, and is kept strictly after
     * planStartTime.
     */
    private Date bizDate, planStartTime, planEndTime;
    /**
     * Holds only the login code that is sent; the text view shows code and full name.
     */
    private String inspectorUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);
        setTitle("创建任务");
        showBackwardView(true);
        showForwardView(true);
    }

    @Override
    protected void initCtrl() {
        tv_units = findViewById(R.id.tv_units);
        tv_biz_date = findViewById(R.id.tv_biz_date);
        tv_plan_start_time = findViewById(R.id.tv_plan_start_time);
        tv_plan_end_time = findViewById(R.id.tv_plan_end_time);
        tv_inspector = findViewById(R.id.tv_inspector);
        // The picker's answer comes back through onActivityResult under RequestCode.user_list.
        tv_inspector.setOnClickListener(v -> WidgetHelper.show(this, SingleUser.class, RequestCode.user_list));
    }

    @Override
    protected void initData() {
        // A TypeToken subclass carries the generic list type that a Class object cannot express.
        // The launching screen must supply the extra, because the loop below iterates the parsed
        // list.
        unitList = JsonHelper.toObject(getIntent().getStringExtra("SelectDatas"),
                new TypeToken<ArrayList<AuditUnitEntity>>() {}.getType());
        StringBuilder units = new StringBuilder();
        for (AuditUnitEntity unit : unitList) {
            // Writes one line per unit as "code name"; a null name becomes empty, and the trim
            // below drops the final newline and any trailing space.
            units.append(unit.UnitCode).append(' ').append(unit.UnitName == null ? "" : unit.UnitName).append('\n');
        }
        tv_units.setText(units.toString().trim());

        bizDate = DateTimeHelper.getDateOfNow();
        planStartTime = DateTimeHelper.getDateTimeOfNow();
        // The end time is bizDate shifted by CreateHour hours and then by CreateMinute minutes.
        // For example, with 8 and 30 the end is 08:30 on bizDate's day.
        planEndTime = DateTimeHelper.AddMinutes(DateTimeHelper.AddHours(bizDate,
                AuditApp.CoSysSetting.CreateHour), AuditApp.CoSysSetting.CreateMinute);
        // If that time is not after now (e.g. now is 10:00 and the end is 08:30), the end moves
        // one day later, to 08:30 the next day. An exact tie also moves.
        if (!planEndTime.after(planStartTime))
            planEndTime = DateTimeHelper.AddDays(planEndTime, 1);
        tv_biz_date.setText(DateTimeHelper.ToString(bizDate, "yyyy-MM-dd"));
        tv_plan_start_time.setText(DateTimeHelper.ToString(planStartTime, "yyyy-MM-dd HH:mm"));
        tv_plan_end_time.setText(DateTimeHelper.ToString(planEndTime, "yyyy-MM-dd HH:mm"));

        // The inspector defaults to the logged-in user until the picker returns another one.
        inspectorUser = AuditApp.LoginUser.LoginCode;
        tv_inspector.setText(String.format("%s/%s", AuditApp.LoginUser.LoginCode, AuditApp.LoginUser.FullName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply is read only for this request code and only on RESULT_OK, so a cancelled
        // picker keeps the current inspector.
        if (requestCode == RequestCode.user_list && resultCode == RESULT_OK) {
            // The picker returns the chosen user as UserEntity JSON in the "JsonStr" extra.
            UserEntity user = JsonHelper.toObject(data.getStringExtra("JsonStr"), UserEntity.class);
            inspectorUser = user.LoginCode;
            tv_inspector.setText(String.format("%s/%s", user.LoginCode, user.FullName));
        }
    }

    @Override
    protected void onForward(View v) {
        CreateTaskEntity entity = new CreateTaskEntity();
        // The creator is always the logged-in user, while the inspector may be someone else.
        entity.CreateUser = AuditApp.LoginUser.LoginCode;
        entity.BizDate = DateTimeHelper.ToString(bizDate, "yyyy-MM-dd");
        entity.InspectorUser = inspectorUser;
        // The server receives seconds precision, while the screen shows the same times only to the
        // minute.
        entity.PlanStartTime = DateTimeHelper.ToString(planStartTime, "yyyy-MM-dd HH:mm:ss");
        entity.PlanEndTime = DateTimeHelper.ToString(planEndTime, "yyyy-MM-dd HH:mm:ss");
        entity.CID = AuditApp.LoginUser.CID;
        entity.UnitList = unitList;

        // The anonymous callback handles the reply; its dialog shows the given message while the
        // request runs.
        new TaskService(this).Create(new HttpRequestCallback(this, "正在创建任务，请稍候") {
            @Override
            public void processData(String json) {
                dialog.dismiss();
                AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                if (!result.State) {
                    WidgetHelper.showLongMsg(CreateTaskActivity.this, result.Msg);
                    return;
                }
                // The result is set before finishing so the caller sees RESULT_OK; the failure
                // branch returns before this point and leaves the screen open.
                setResult(RESULT_OK);
                finish();
            }
        }, entity);
    }
}
