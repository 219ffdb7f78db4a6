/*
 * Drives the reports screens through Robolectric, from the home screen into the reports menu and
 * on to each report, and compares what they display with numbers worked out by hand from the seed
 * tasks. Every test starts from reports(), which calls the inherited login() and taps the home
 * report tile. open and picker build the next screen from the intent the current one started, and
 * choose hands a picker's result back to its caller. rows, texts, bars, ys, slices and marker
 * flatten list rows and chart data into strings or lists, so one assertEquals checks a whole
 * screen. Expected day labels and sizes are computed from LocalDate.now() at run time.
 */
package com.ixrelio.auditcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.material.tabs.TabLayout;
import com.ixrelio.auditcloud.activity.MainActivity;
import com.ixrelio.auditcloud.client.android.chart.ChartMainActivity;
import com.ixrelio.auditcloud.client.android.chart.ItemAnalysis;
import com.ixrelio.auditcloud.client.android.chart.StatisticsReportActivity;
import com.ixrelio.auditcloud.client.android.chart.TaskAnalysisActivity;
import com.ixrelio.auditcloud.client.android.chart.TaskAnalysisByLastMonthActivity;
import com.ixrelio.auditcloud.client.android.chart.TaskAnalysisByLastWeekActivity;
import com.ixrelio.auditcloud.client.android.chart.UnitAnalysis;
import com.ixrelio.auditcloud.client.android.chart.UnitAnalysisByLastMonthActivity;
import com.ixrelio.auditcloud.client.android.chart.UnitAnalysisByLastWeekActivity;
import com.ixrelio.auditcloud.client.android.listbox.NumberTypeCheckItemListActivity;
import com.ixrelio.auditcloud.client.android.listbox.NumberTypeUnitListOfCheckedActivity;
import com.ixrelio.auditcloud.client.android.listbox.TaskStateListActivity;
import com.ixrelio.auditcloud.client.android.listbox.UnqualifiedItemListActivity;
import com.ixrelio.auditcloud.common.AuditApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 12-18: the reports menu and every report, checked against what the server replacement
 * computes from its seed (tasks dated relative to today: TK0010/TK0011 yesterday, TK0012, TK0013,
 * TK0101 and TK0102 today).
 */
public class ReportsTest extends AppTestBase {

    @Test
    public void reportsMenuOpensEachReportScreen() {
        // A clicked tile only records the intent it started, so the loop checks that intent's
        // class name without building the screen.
        ChartMainActivity menu = reports();
        assertEquals("报表中心", menu.getTitle().toString());
        // tiles and screens are parallel arrays: index i pairs a tile with the activity it must
        // start, and two different tiles both lead to UnitAnalysis.
        int[] tiles = {R.id.ll_auditunit_analysis, R.id.ll_number_analysis, R.id.ll_mytask, R.id.ll_gatherreport,
                R.id.ll_taskstate, R.id.ll_unqualified_item, R.id.ll_task_analysis};
        Class<?>[] screens = {UnitAnalysis.class, ItemAnalysis.class, StatisticsReportActivity.class, UnitAnalysis.class,
                TaskStateListActivity.class, UnqualifiedItemListActivity.class, TaskAnalysisActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unitAnalysisShowsSeedUnitCountsChartsAndLists() {
        UnitAnalysis ua = open(reports(), R.id.ll_auditunit_analysis, UnitAnalysis.class);
        BarChart bars = ua.findViewById(R.id.barchart1);
        LineChart rates = ua.findViewById(R.id.linechart2);
        // The total reads "0" until the reply is shown, so the wait holds until it changes and
        // both charts have data.
        waitFor(() -> !text(ua, R.id.tv_UnitQtyByAll).equals("0") && bars.getData() != null && rates.getData() != null);
        // Order is all, unchecked, checked, error: units 1 + 2 + 4 = 7, open 1 + 4 = 5, checked
        // EQ-002 and EQ-003 = 2, failed EQ-002 = 1.
        int[] counts = {R.id.tv_UnitQtyByAll, R.id.tv_UnitQtyByUnCheck, R.id.tv_UnitQtyByChecked, R.id.tv_UnitQtyByError};
        // Today: TK0012 (EQ-002 failed), TK0013 (EQ-003 done, EQ-004 open), TK0101 and TK0102 (4 open units).
        assertEquals("7 5 2 1", texts(ua.getWindow().getDecorView(), counts));
        // Last 7 days, oldest first: checked/-unchecked units and ok/-error units per day.
        assertEquals("2/0 0/-1 1/0 2/0 0/-2 3/-1 2/-5", bars(bars, 0));
        // Today's entries are last and agree with the counts: 2 checked and 5 unchecked in set 0,
        // 1 ok (EQ-003) and 1 error (EQ-002) in set 1.
        assertEquals("2/0 0/0 0/-1 2/0 0/0 2/-1 1/-1", bars(bars, 1));
        // Unchecked rate of each day of this month, today's last.
        List<Float> line = ys(rates);
        // One point per day from the 1st to today, so the size equals today's day of the month.
        assertEquals(LocalDate.now().getDayOfMonth(), line.size());
        // Today's rate is 5 unchecked of 7 units, about 0.714; ys rounds it to 0.71, within the
        // 0.005 delta.
        assertEquals(5 / 7f, line.get(line.size() - 1), 0.005);

        ua.findViewById(R.id.rb_DateType_Yesterday).performClick();
        // Yesterday's unit total is 4, so the total changing to "4" shows the new reply has been
        // applied.
        waitFor(() -> text(ua, R.id.tv_UnitQtyByAll).equals("4"));
        assertEquals("4 1 3 1", texts(ua.getWindow().getDecorView(), counts)); // TK0010 (3 units, EQ-002 failed), TK0011

        // In each row checked = error + ok, e.g. the second unit's 4 1 3 3 0 has 3 checked units,
        // all of them failed.
        int[] row = {R.id.tv_UnitName, R.id.tv_UnitQtyByAll, R.id.tv_UnitQtyByUnCheck, R.id.tv_UnitQtyByChecked,
                R.id.tv_UnitQtyByError, R.id.tv_UnitQtyByOk};
        List<String> week = rows(open(ua, R.id.tv_more, UnitAnalysisByLastWeekActivity.class), row);
        assertEquals(List.of("一号注塑机 4 2 2 0 2", "二号冲压机 4 1 3 3 0", "包装线 5 1 4 0 4", "空压机房 6 5 1 0 1"), week);

        // With the month bars chosen, "more" opens the month list, as the month line's "more" does.
        ua.findViewById(R.id.rb_LineChart_LastTheMonth).performClick();
        // The month bars label x value 1 with the first of the month as MM-dd, which tells them
        // apart from the week bars shown before.
        String first = LocalDate.now().withDayOfMonth(1).format(DateTimeFormatter.ofPattern("MM-dd"));
        waitFor(() -> bars.getData() != null && first.equals(bars.getXAxis().getValueFormatter().getFormattedValue(1)));
        // One bar per day of the month, the same count as the month line's points.
        assertEquals(line.size(), bars.getData().getDataSets().get(0).getEntryCount());
        // Today's bar is the last one and carries the same 2/-5 as in the week bars.
        assertTrue(bars(bars, 0).endsWith("2/-5"));
        ua.findViewById(R.id.tv_month_more).performClick();
        assertEquals(UnitAnalysisByLastMonthActivity.class.getName(),
                shadowOf(ua).getNextStartedActivity().getComponent().getClassName());
        // With the month bars chosen, tv_more starts the month list, the same screen tv_month_more
        // started above.
        List<String> month = rows(open(ua, R.id.tv_more, UnitAnalysisByLastMonthActivity.class), row);
        assertEquals(List.of("一号注塑机 6 2 4 1 3", "二号冲压机 6 1 5 3 2", "包装线 6 1 5 1 4", "空压机房 7 5 2 0 2"), month);
    }

    @Test
    public void itemAnalysisChartsValuesOfChosenItemPerPeriod() {
        ItemAnalysis ia = open(reports(), R.id.ll_number_analysis, ItemAnalysis.class);
        ia.findViewById(R.id.tv_unit_name).performClick();
        // picker fails unless the tap asked for a result with request code 10003, then builds the
        // picker from that request's intent.
        NumberTypeUnitListOfCheckedActivity units = picker(ia, 10003, NumberTypeUnitListOfCheckedActivity.class);
        // Units with checked numeric items, in the order of their first check.
        assertEquals(List.of("一号注塑机 EQ-001 张伟", "二号冲压机 EQ-002 李娜", "包装线 EQ-003 张伟", "空压机房 EQ-004 李娜"),
                rows(units, R.id.tv_unit_name, R.id.tv_unit_code, R.id.tv_person_liable));
        // Position 1 is the second unit in the list order asserted above; its name must then show
        // on the analysis screen.
        choose(ia, units, 1);
        assertEquals("二号冲压机", text(ia, R.id.tv_unit_name));

        ia.findViewById(R.id.tv_check_item).performClick();
        // The item picker is requested with code 10004 and lists only the items checked on the
        // chosen unit.
        NumberTypeCheckItemListActivity items = picker(ia, 10004, NumberTypeCheckItemListActivity.class);
        assertEquals("已检项目列表", items.getTitle().toString());
        assertEquals(List.of("液压压力 参数 设备 10.0-14.0"),
                rows(items, R.id.tv_item_name, R.id.tv_item_type, R.id.tv_item_category, R.id.tv_CtrlMin_CtrlMax));
        choose(ia, items, 0);
        assertEquals("液压压力", text(ia, R.id.tv_check_item));

        // 周: TK0007 (in range), TK0010 and TK0012 (failed, 14.8); 月 adds TK0001 and TK0003.
        LineChart chart = ia.findViewById(R.id.chart_line1);
        waitFor(() -> chart.getData() != null);
        // The first tab is the week, with three values in the order listed in the comment above.
        assertEquals(List.of(12.8f, 14.8f, 14.8f), ys(chart));
        ((TabLayout) ia.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // getData can still hold the three week points after the tab changes, so the wait also
        // needs five points.
        waitFor(() -> chart.getData() != null && ys(chart).size() == 5);
        assertEquals(List.of(12.8f, 11.2f, 12.8f, 14.8f, 14.8f), ys(chart));
    }

    @Test
    public void dailyPieCountsTodaysTasksByState() {
        StatisticsReportActivity daily = open(reports(), R.id.ll_mytask, StatisticsReportActivity.class);
        PieChart pie = daily.findViewById(R.id.chart1);
        waitFor(() -> pie.getData() != null);
        // Each label carries its count in brackets and each slice value equals it; 2 + 1 + 1 = 4,
        // the number of today's tasks.
        assertEquals("新任务(2)=2 检查中(1)=1 已完成(1)=1", slices(pie));
        // The screen's latest dialog must no longer be showing once the pie has data.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void taskStateListShowsEveryTaskNewestFirst() {
        TaskStateListActivity states = open(reports(), R.id.ll_taskstate, TaskStateListActivity.class);
        List<String> rows = rows(states, R.id.tv_task_code, R.id.tv_Inspector_name, R.id.tv_items_qty,
                R.id.tv_unqualified_item_qty, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_using_time_minute, R.id.tv_task_state);
        // 15 seed tasks, one row each.
        assertEquals(15, rows.size());
        String today = LocalDate.now().toString();
        // The test only requires these rows to be among the first four, where today's four tasks
        // come.
        assertTrue(rows.subList(0, 4).contains("TK0012 李娜 2 1 " + today + " 00:10 " + today + " 00:15 5 已完成"));
        // TK0013 has no end time, so its tv_end_time is empty and the joined text has two adjacent
        // spaces there; its using time is 0.
        assertTrue(rows.subList(0, 4).contains("TK0013 张伟 4 0 " + today + " 00:10  0 检查中"));
        String first = LocalDate.now().minusDays(20).toString();
        // The oldest task, from 20 days ago, is the last row; 08:10 to 08:21 gives its 11 minutes.
        assertEquals("TK0001 演示用户 5 0 " + first + " 08:10 " + first + " 08:21 11 已完成", rows.get(14));
    }

    @Test
    public void unqualifiedItemListShowsFailedResultsNewestFirst() {
        UnqualifiedItemListActivity bad = open(reports(), R.id.ll_unqualified_item, UnqualifiedItemListActivity.class);
        ListView lv = list(bad);
        assertEquals(5, lv.getCount());
        // Passing null as the convert view makes the adapter bind a fresh row for position 0.
        View numeric = lv.getAdapter().getView(0, null, lv); // TK0012
        // A numeric result shows its limits, unit, measured value and reference standard.
        assertEquals("液压压力 参数 二号冲压机 10.0 -> 14.0 （单位：MPa） 14.8 压力表读数 10～14 MPa", texts(numeric,
                R.id.tv_item_name, R.id.tv_item_type, R.id.tv_unit_name, R.id.tv_min_max, R.id.tv_check_value, R.id.tv_reference_standard));
        // For a numeric result the simple-type block is hidden.
        assertEquals(View.GONE, numeric.findViewById(R.id.ll_simple_type).getVisibility());
        View simple = lv.getAdapter().getView(2, null, lv); // TK0007
        assertEquals("急停按钮有效 简单 二号冲压机 不合格 按下急停后设备立即停止", texts(simple,
                R.id.tv_item_name, R.id.tv_item_type, R.id.tv_unit_name, R.id.tv_is_pass, R.id.tv_reference_standard));
        // A simple result hides both the limits and the measured value, the reverse of a numeric
        // one.
        assertEquals(View.GONE, simple.findViewById(R.id.ll_min_max).getVisibility());
        assertEquals(View.GONE, simple.findViewById(R.id.ll_check_value).getVisibility());
        // subList(4, 5) picks the last of the five rows alone, the oldest failed result.
        assertEquals(List.of("封口温度 包装线"), rows(bad, R.id.tv_item_name, R.id.tv_unit_name).subList(4, 5));
    }

    @Test
    public void taskAnalysisShowsSeedTaskCountsChartsAndLists() {
        TaskAnalysisActivity ta = open(reports(), R.id.ll_task_analysis, TaskAnalysisActivity.class);
        BarChart bars = ta.findViewById(R.id.barchart1);
        LineChart rates = ta.findViewById(R.id.linechart2);
        waitFor(() -> !text(ta, R.id.tv_TaskQtyByAll).equals("0") && bars.getData() != null && rates.getData() != null);
        int[] counts = {R.id.tv_TaskQtyByAll, R.id.tv_TaskQtyByUnCheck, R.id.tv_TaskQtyByChecked, R.id.tv_TaskQtyByError};
        // Order is all, unchecked, checked, error: 4 tasks today, 3 still open, 1 finished, 1 with
        // a failure.
        assertEquals("4 3 1 1", texts(ta.getWindow().getDecorView(), counts)); // only TK0012 finished, with a failure
        // Today's entries are last: 1 checked and 3 unchecked tasks; 0 ok and 1 error.
        assertEquals("1/0 0/-1 1/0 1/0 0/-1 1/-1 1/-3", bars(bars, 0));
        assertEquals("1/0 0/0 0/-1 1/0 0/0 0/-1 0/-1", bars(bars, 1));
        List<Float> line = ys(rates); // unchecked rate over the last 30 days
        // Unlike the unit screen, the task line always has 30 points whatever today's day of the
        // month.
        assertEquals(30, line.size());
        // Yesterday 1 of 2 tasks is unchecked = 0.5, today 3 of 4 = 0.75.
        assertEquals(List.of(0.5f, 0.75f), line.subList(28, 30));

        ta.findViewById(R.id.rb_DateType_Yesterday).performClick();
        waitFor(() -> text(ta, R.id.tv_TaskQtyByAll).equals("2"));
        // Yesterday's two tasks: one still open, one finished with a failure.
        assertEquals("2 1 1 1", texts(ta.getWindow().getDecorView(), counts));

        int[] row = {R.id.tv_BizDateStr, R.id.tv_TaskQtyByAll, R.id.tv_TaskQtyByUnCheck, R.id.tv_TaskQtyByChecked,
                R.id.tv_TaskQtyByError, R.id.tv_TaskQtyByOk};
        List<String> week = rows(open(ta, R.id.tv_more, TaskAnalysisByLastWeekActivity.class), row);
        assertEquals(7, week.size());
        // Rows run oldest first, so index 6 is today, matching today's counts with 0 ok.
        assertEquals(day(0) + " 4 3 1 1 0", week.get(6));
        assertEquals(day(6) + " 1 0 1 0 1", week.get(0)); // TK0005
        List<String> month = rows(open(ta, R.id.tv_month_more, TaskAnalysisByLastMonthActivity.class), row);
        assertEquals(30, month.size());
        // With 30 rows oldest first, index = 29 - days ago: 29 - 20 = 9 here and 29 - 15 = 14
        // below.
        assertEquals(day(20) + " 1 0 1 0 1", month.get(9)); // TK0001
        assertEquals(day(15) + " 1 0 1 1 0", month.get(14)); // TK0002, failed
    }

    @Test
    public void weekBarsKeepTheirOwnMarkerAfterTheMonthBars() {
        ChartMainActivity menu = reports();
        Activity[] screens = {open(menu, R.id.ll_auditunit_analysis, UnitAnalysis.class),
                open(menu, R.id.ll_task_analysis, TaskAnalysisActivity.class)};
        for (Activity screen : screens) {
            // Both screens use the same bar chart id, so one loop body serves the unit and task
            // screens.
            BarChart bars = screen.findViewById(R.id.barchart1);
            // Only the week bars centre their labels.
            waitFor(() -> bars.getData() != null && bars.getXAxis().isCenterAxisLabelsEnabled());
            // The unit screen marks a week bar with its weekday; the task screen's week bars have none.
            String week = screen instanceof UnitAnalysis
                    ? bars.getXAxis().getValueFormatter().getFormattedValue(1) + ": 2" : null;
            // For the task screen week is null, so marker() must find no marker set on the chart.
            assertEquals(week, marker(bars));
            // Month bars first, then week bars again, so the final check shows the week marker is
            // restored after the month marker.
            screen.findViewById(R.id.rb_LineChart_LastTheMonth).performClick();
            waitFor(() -> bars.getData() != null && !bars.getXAxis().isCenterAxisLabelsEnabled());
            screen.findViewById(R.id.rb_LineChart_Last7days).performClick();
            waitFor(() -> bars.getData() != null && bars.getXAxis().isCenterAxisLabelsEnabled());
            assertEquals(week, marker(bars));
        }
    }

    @Test
    public void refusedReportRequestShowsServerMessageAndLeavesReportEmpty() {
        ChartMainActivity menu = reports();
        // The company id is changed after login, so the menu opens normally and only the report
        // requests are refused.
        AuditApp.LoginUser.CID = 99; // a company the server does not know
        // Counts are measured from this baseline because earlier screens may already have shown
        // toasts.
        int toasts = ShadowToast.shownToastCount();
        UnitAnalysis ua = open(menu, R.id.ll_auditunit_analysis, UnitAnalysis.class);
        // RadioGroup.check() calls the group's listener twice, so today's and the week's requests go twice.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 5);
        // The refusal shows the server's own message text.
        assertEquals("公司编号无效：99", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(ua, R.id.tv_UnitQtyByAll));
        assertNull(((Chart<?>) ua.findViewById(R.id.barchart1)).getData());
        // Neither chart is given data when the request is refused.
        assertNull(((Chart<?>) ua.findViewById(R.id.linechart2)).getData());

        UnitAnalysisByLastWeekActivity week = open(ua, R.id.tv_more, UnitAnalysisByLastWeekActivity.class);
        // The week list's own request adds one more toast, and its list gets no adapter.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 6);
        assertNull(((ListView) week.findViewById(R.id.lv)).getAdapter());

        StatisticsReportActivity daily = open(menu, R.id.ll_mytask, StatisticsReportActivity.class);
        // The daily report's request adds the seventh toast, and its dialog must still be closed.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 7);
        assertEquals("公司编号无效：99", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((Chart<?>) daily.findViewById(R.id.chart1)).getData());
    }

    @Test
    public void itemAnalysisNeedsUnitBeforeItemAndDropsItemWhenUnitChanges() {
        ItemAnalysis ia = open(reports(), R.id.ll_number_analysis, ItemAnalysis.class);
        LineChart chart = ia.findViewById(R.id.chart_line1);
        TabLayout tabs = ia.findViewById(R.id.tabLayout);
        // The tab count is checked first because tab 3 is selected below.
        assertEquals(4, tabs.getTabCount());
        ia.findViewById(R.id.tv_check_item).performClick();
        assertEquals("未选中任何单元，不能执行项目选择。", ShadowToast.getTextOfLatestToast());
        // Without a unit no picker is started at all.
        assertNull(shadowOf(ia).getNextStartedActivity());
        tabs.getTabAt(3).select();
        // idle() runs whatever the tab change posted to the main looper before the chart is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(chart.getData());

        ia.findViewById(R.id.tv_unit_name).performClick();
        choose(ia, picker(ia, 10003, NumberTypeUnitListOfCheckedActivity.class), 0);
        ia.findViewById(R.id.tv_check_item).performClick();
        choose(ia, picker(ia, 10004, NumberTypeCheckItemListActivity.class), 0);
        waitFor(() -> chart.getData() != null);
        assertEquals("模具温度", text(ia, R.id.tv_check_item));

        // A cancelled unit picker keeps the choice; a new unit drops the item, and a tab then empties the chart.
        ia.findViewById(R.id.tv_unit_name).performClick();
        NumberTypeUnitListOfCheckedActivity units = picker(ia, 10003, NumberTypeUnitListOfCheckedActivity.class);
        // The back button finishes the picker without a pick; its result is passed back by hand
        // because choose would click a row.
        units.findViewById(R.id.iv_backward).performClick();
        shadowOf(ia).receiveResult(units.getIntent(), shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
        assertEquals("模具温度", text(ia, R.id.tv_check_item));
        ia.findViewById(R.id.tv_unit_name).performClick();
        choose(ia, picker(ia, 10003, NumberTypeUnitListOfCheckedActivity.class), 2);
        assertEquals("包装线", text(ia, R.id.tv_unit_name));
        // Choosing a different unit clears the chosen item.
        assertEquals("", text(ia, R.id.tv_check_item));
        tabs.getTabAt(1).select();
        // With no item, selecting a tab removes the chart's data.
        assertNull(chart.getData());
    }

    // ---------------------------------------------------------------- helpers

    /** Home's report tile: the reports menu. */
    private ChartMainActivity reports() {
        MainActivity home = login();
        home.findViewById(R.id.iv_collect).performClick();
        // next, inherited from AppTestBase, returns the screen that home started.
        return next(home, ChartMainActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return next(from, cls);
    }

    /** Starts the picker that {@code from} asked for with the request code. */
    private static <T extends Activity> T picker(Activity from, int requestCode, Class<T> cls) {
        // getNextStartedActivityForResult removes the pending request; a wrong request code fails
        // here before the picker is built.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // setup() takes the picker through create, start and resume with the same intent the app
        // passed.
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    /** Picks a row of the picker's list and hands the picker's result back to {@code from}. */
    private static void choose(Activity from, Activity picker, int position) {
        ListView lv = list(picker);
        // The row view, position and id (the position again) are passed as the list's item click
        // would pass them.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // A pick must make the picker finish itself.
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        // receiveResult finds the request code that was paired with the picker's start intent and
        // delivers the result with it.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), data);
    }

    private static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.lv);
        // The adapter is set only when the data arrives, so rows can't be read before the wait
        // ends.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    /** Each row of the screen's list as the app binds it: the given views' texts, space separated. */
    private static List<String> rows(Activity a, int... ids) {
        ListView lv = list(a);
        List<String> rows = new ArrayList<>();
        // Rows are bound from the adapter, not read from laid-out children, so rows beyond the
        // visible area count too.
        for (int i = 0; i < lv.getCount(); i++)
            rows.add(texts(lv.getAdapter().getView(i, null, lv), ids));
        return rows;
    }

    private static String texts(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids)
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    /** The stacks one bar set was given, as "up/down" per bar. */
    private static String bars(BarChart chart, int set) {
        IDataSet ds = chart.getData().getDataSets().get(set);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ds.getEntryCount(); i++) {
            float[] v = ((BarEntry) ds.getEntryForIndex(i)).getYVals();
            // Only the first two stacks are read; the int cast drops fractions, so -5.0 prints as
            // -5.
            sb.append(i == 0 ? "" : " ").append((int) v[0]).append('/').append((int) v[1]);
        }
        return sb.toString();
    }

    /** What the chart's marker shows for a touch on the first bar at 2, or null without a marker. */
    private static String marker(BarChart chart) {
        IMarker m = chart.getMarker();
        // A chart without a marker yields null, which is what the task screen's week bars must
        // give.
        if (m == null)
            return null;
        // Entry(1, 2) stands for the bar at x 1 with value 2; no highlight is passed.
        m.refreshContent(new Entry(1, 2), null);
        return ((TextView) ((View) m).findViewById(R.id.tvContent)).getText().toString();
    }

    private static List<Float> ys(LineChart chart) {
        IDataSet ds = chart.getData().getDataSets().get(0);
        List<Float> ys = new ArrayList<>();
        for (int i = 0; i < ds.getEntryCount(); i++)
            ys.add(Math.round(ds.getEntryForIndex(i).getY() * 100) / 100f);
        return ys;
    }

    private static String slices(PieChart chart) {
        IDataSet ds = (IDataSet) chart.getData().getDataSets().get(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ds.getEntryCount(); i++) {
            PieEntry e = (PieEntry) ds.getEntryForIndex(i);
            // Slice values are cast to int, so a value of 2.0 prints as 2.
            sb.append(i == 0 ? "" : " ").append(e.getLabel()).append('=').append((int) e.getValue());
        }
        return sb.toString();
    }

    /** "MM-dd" of the day that many days ago, as the server labels days. */
    private static String day(int daysAgo) {
        // day(0) is today; task list rows label their day this way.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
    }
}
