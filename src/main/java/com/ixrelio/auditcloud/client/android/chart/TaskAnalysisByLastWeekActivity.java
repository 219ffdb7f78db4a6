/*
 * Shows a list of last-week task summaries, one row per entry returned by the data-analysis
 * service. Each row gives a date label and the counts of all, unchecked, checked, error and passed
 * tasks. initCtrl binds the list view, and initData sends the request scoped to the logged-in
 * user's CID. The reply is parsed and handed to iniTaskSummaryDataByLastWeek, which attaches a new
 * adapter. Row taps reach onItemClick but trigger nothing.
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

public class TaskAnalysisByLastWeekActivity extends JnjActivityBase implements AdapterView.OnItemClickListener {
    /**
     * Bound in initCtrl and written only by the reply handler, so it must be bound before any
     * reply arrives.
     */
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        setTitle(R.string.app_title_task_analysis_by_lastweek);
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        lv=findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        GetTaskSummaryByLastWeek();
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }
    /**
     * Builds a query carrying only the logged-in user's CID and posts it. The rest happens
     * asynchronously in processData, so this method returns before the list has any content.
     */
    private void GetTaskSummaryByLastWeek(){
        CommonQueryEntity entity = new CommonQueryEntity();
        entity.CID = AuditApp.LoginUser.CID;
        DataAnalyseService dAnalyseService = new DataAnalyseService(this);
        dAnalyseService.GetTaskSummaryByLastWeek(new HttpRequestCallback(this) {

            @Override
            public void processData(String data) {
                AndroidResult result = JsonHelper.toObject(data, AndroidResult.class);
                // A failed state shows the server's message as a short toast and leaves the list
                // as it was.
                if(!result.State){
                    WidgetHelper.showShortMsg(TaskAnalysisByLastWeekActivity.this, result.Msg);
                    return;
                }
                // The TypeToken keeps the element type that erasure would drop, so the nested Json
                // string parses into TaskSummaryEntity objects rather than generic maps.
                Type type = new TypeToken<ArrayList<TaskSummaryEntity>>(){}.getType();
                ArrayList<TaskSummaryEntity> datas = JsonHelper.toObject(result.Json,type);
                iniTaskSummaryDataByLastWeek(datas);
            }
        }, entity);
    }
    /**
     * Replaces whatever adapter the list had with a new one over the given entries. updateData
     * runs for each row the list draws and looks up the row's six text views by id each time.
     */
    private void iniTaskSummaryDataByLastWeek(ArrayList<TaskSummaryEntity> datas){
        TyListAdapter<TaskSummaryEntity> adapter = new TyListAdapter<TaskSummaryEntity>
                (TaskAnalysisByLastWeekActivity.this, R.layout.item_task_summary,datas,
                        new AdapterItemView<TaskSummaryEntity>() {

                            @Override
                            public void updateData(View view, int position, TaskSummaryEntity data) {
                                TextView tv_BizDateStr = (TextView) view.findViewById(R.id.tv_BizDateStr);
                                TextView tv_TaskQtyByAll = (TextView) view.findViewById(R.id.tv_TaskQtyByAll);
                                TextView tv_TaskQtyByUnCheck = (TextView) view.findViewById(R.id.tv_TaskQtyByUnCheck);
                                TextView tv_TaskQtyByChecked = (TextView) view.findViewById(R.id.tv_TaskQtyByChecked);

                                TextView tv_TaskQtyByError = (TextView) view.findViewById(R.id.tv_TaskQtyByError);

                                TextView tv_TaskQtyByOk = (TextView) view.findViewById(R.id.tv_TaskQtyByOk);

                                tv_BizDateStr.setText(data.BizDateStr);
                                tv_TaskQtyByAll.setText(String.valueOf(data.TaskQty));
                                tv_TaskQtyByUnCheck.setText(String.valueOf(data.UnCheckTaskQty));
                                tv_TaskQtyByChecked.setText(String.valueOf(data.CheckTaskQty));
                                tv_TaskQtyByError.setText(String.valueOf(data.ErrorTaskQty));
                                // The passed count is not sent by the service; it is derived as
                                // checked minus error, e.g. 10 checked with 2 errors shows 8.
                                tv_TaskQtyByOk.setText(String.valueOf(data.CheckTaskQty-data.ErrorTaskQty));
                            }
                        });
        lv.setAdapter(adapter);
    }
}
