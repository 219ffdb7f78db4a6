/*
 * Lists last month's task summaries, one row per entry with its date, total, unchecked, checked,
 * error and qualified counts. initData requests the data through DataAnalyseService with only the
 * user's CID. The callback shows the server message when State is false; otherwise it parses the
 * Json payload into TaskSummaryEntity items and binds them to lv through TyListAdapter. lv is
 * assigned in initCtrl and must exist before a reply is bound.
 */
package com.ixrelio.auditcloud.client.android.chart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.DataAnalyseService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.TaskSummaryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 任务分析
 */
public class TaskAnalysisByLastMonthActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {

    /**
     * 控件列表
     */
    ListView lv;

    /* 页面加载 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // The title comes from a string resource; the base activity's back view is shown and its
        // forward view hidden.
        setTitle(R.string.app_title_task_analysis_by_lastmonth); // 设置标题

        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        // lv must be assigned here before any reply reaches iniTaskSummaryDataByLastMonth, which
        // sets its adapter.
        lv =  findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        GetTaskSummaryByLastMonth();
    }

    /* 上月趋势分析 */
    private void GetTaskSummaryByLastMonth() {
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService service = new DataAnalyseService(this);
        service.GetTaskSummaryByLastMonth(
                new HttpRequestCallback(this) {
                    @Override
                    public void processData(String json) {
                        // 反序列化
                        AndroidResult result = JsonHelper.toObject(json, AndroidResult.class);
                        // On failure the server message is shown and the list gets no adapter.
                        if (!result.State) {
                            WidgetHelper.showShortMsg(TaskAnalysisByLastMonthActivity.this, result.Msg);
                            return;
                        }
                        Type type = new TypeToken<ArrayList<TaskSummaryEntity>>() {
                        }.getType();
                        ArrayList<TaskSummaryEntity> taskSummaryEntities = JsonHelper.toObject(result.Json, type);

                        // 初始化到界面
                        iniTaskSummaryDataByLastMonth(taskSummaryEntities);
                    }
                }, entity);
    }

    /* 初始化上月数据 */
    private void iniTaskSummaryDataByLastMonth(ArrayList<TaskSummaryEntity> entityList) {
        // Rows use item_task_summary; updateData receives a row view with its entity and fills
        // that row.
        TyListAdapter<TaskSummaryEntity> adapter = new TyListAdapter<>(this,
                R.layout.item_task_summary, entityList, new AdapterItemView<TaskSummaryEntity>() {
            @Override
            public void updateData(View itemView, int position, TaskSummaryEntity entity) {
                // 绑定数据到界面
                TextView tv_BizDateStr = itemView.findViewById(R.id.tv_BizDateStr);
                TextView tv_TaskQtyByAll = itemView.findViewById(R.id.tv_TaskQtyByAll);
                TextView tv_TaskQtyByUnCheck = itemView.findViewById(R.id.tv_TaskQtyByUnCheck);
                TextView tv_TaskQtyByChecked = itemView.findViewById(R.id.tv_TaskQtyByChecked);
                TextView tv_TaskQtyByError = itemView.findViewById(R.id.tv_TaskQtyByError);
                TextView tv_TaskQtyByOk = itemView.findViewById(R.id.tv_TaskQtyByOk);

                //绑定日期
                tv_BizDateStr.setText(entity.BizDateStr);
                // 绑定到界面
                tv_TaskQtyByAll.setText(String.valueOf(entity.TaskQty));
                tv_TaskQtyByUnCheck.setText(String.valueOf(entity.UnCheckTaskQty));
                tv_TaskQtyByChecked.setText(String.valueOf(entity.CheckTaskQty));
                tv_TaskQtyByError.setText(String.valueOf(entity.ErrorTaskQty));
                // The qualified count is derived rather than sent: checked minus errors, so 7
                // checked with 2 errors shows 5.
                tv_TaskQtyByOk.setText(String.valueOf(entity.CheckTaskQty - entity.ErrorTaskQty));
            }
        });
        lv.setAdapter(adapter);
    }

    /* 单击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
    }
}
