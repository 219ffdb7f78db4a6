/*
 * Runs end-to-end audit flows under Robolectric against the server that AppTestBase starts. Each
 * test logs in, downloads tasks and opens the task list, then drives AuditActivity through saving
 * items, photos, value checks, navigation, NFC and scanning, going back, and uploading.
 * Robolectric records screens started for a result instead of running them. The helpers build each
 * recorded screen from its intent and pass its result back with receiveResult. The flows expect
 * two seeded tasks, TK0101 and TK0102; TK0101 has two units, with three items and two items.
 */
package com.ixrelio.auditcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrelio.auditcloud.activity.AuditActivity;
import com.ixrelio.auditcloud.activity.MainActivity;
import com.ixrelio.auditcloud.client.android.InquiryBox;
import com.ixrelio.auditcloud.client.android.TakePictureActivity;
import com.ixrelio.auditcloud.client.android.ViewPictureActivity;
import com.ixrelio.auditcloud.client.android.listbox.SingleCheckItem;
import com.ixrelio.auditcloud.client.android.listbox.TaskListActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.ImageDownloadService;
import com.ixrelio.auditcloud.service.ImageUploadService;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.tables.AuditUnit;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;
import com.jnj.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Native graphics give real pixels, which the JPEG encoding, decoded sizes and drawing below
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuditJobTest extends AppTestBase {

    @Test
    public void auditJobFromTaskListToUploadedTask() throws Exception {
        TaskListActivity list = taskList();
        ListView lv = list.findViewById(R.id.lv);
        // Only the two seeded tasks are listed, with TK0101 first and still in the new state.
        assertEquals(2, lv.getCount());
        assertEquals("TK0101", row(lv, 0, R.id.tv_task_code));
        assertEquals("新任务", row(lv, 0, R.id.tv_taskState));

        AuditActivity audit = open(list, "TK0101").get();
        assertEquals("TK0101", text(audit, R.id.tv_taskcode));
        Spinner units = audit.findViewById(R.id.unitcode_spinner);
        assertEquals(2, units.getCount());
        assertEquals("一号注塑机", ((AuditUnit) units.getItemAtPosition(0)).UnitName);
        assertEquals("二号冲压机", ((AuditUnit) units.getItemAtPosition(1)).UnitName);
        assertEquals("安全防护罩完好", text(audit, R.id.tv_item_name));
        // The page index counts items within the current unit: item 1 of the first unit's 3.
        assertEquals("1/3", text(audit, R.id.page_idx));

        // The camera's part: the photo of the first item, scaled to the configured size.
        String photo = takePhoto(audit, 1440, 1600);
        // inJustDecodeBounds reads only the image header, so the stored size is checked without
        // decoding the pixels.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, size);
        // The 1440x1600 photo written by the camera is stored at 720x800, scaled by 0.5 on both
        // axes.
        assertEquals(720, size.outWidth);
        assertEquals(800, size.outHeight);
        click(audit, R.id.btn_view);
        ViewPictureActivity view = start(audit, ViewPictureActivity.class);
        assertEquals(720, shownBitmap(view).getWidth());

        // Saving the first item records the photo path on its detail row and moves the task to
        // state 2.
        click(audit, R.id.btn_next_page);
        TaskDetailDao details = new TaskDetailDao(audit);
        assertEquals(photo, details.Get("TK0101").get(0).EvidencePhoto);
        assertEquals(2, new TaskDao(audit).getTaskById("TK0101").TaskState);
        assertEquals("模具温度", text(audit, R.id.tv_item_name));
        type(audit, R.id.et_checkvalue, "70");
        click(audit, R.id.btn_next_page);
        // Saving the first unit's last item moves on to the second unit, so the index becomes 1/2.
        click(audit, R.id.btn_next_page);
        assertEquals("急停按钮有效", text(audit, R.id.tv_item_name));
        assertEquals("1/2", text(audit, R.id.page_idx));
        click(audit, R.id.btn_next_page);
        type(audit, R.id.et_checkvalue, "12");
        // No screen is requested before the final item is saved.
        assertNull(shadowOf(audit).getNextStartedActivityForResult());
        // Saving the final item sets state 3 and an end time, then asks with request 10002 whether
        // to upload.
        click(audit, R.id.btn_next_page);

        Task done = new TaskDao(audit).getTaskById("TK0101");
        assertEquals(3, done.TaskState);
        assertTrue(done.EndTime > 0);
        IntentForResult ask = started(audit);
        assertEquals(10002, ask.requestCode);
        InquiryBox box = Robolectric.buildActivity(InquiryBox.class, ask.intent).setup().get();
        assertEquals("该任务已完成，是否现在上传任务。", text(box, R.id.tv_message));
        box.findViewById(R.id.btn_yes).performClick();
        shadowOf(audit).receiveResult(ask.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        // The audit screen finishes once the upload is done. After that the server holds the
        // finished task and every saved detail, and the local task and detail rows are gone.
        waitFor(audit::isFinishing);
        assertEquals(3, server.getTask("TK0101").TaskState);
        assertTrue(server.getTaskDetails("TK0101").stream().allMatch(d -> d.TaskSaved));
        assertNull(new TaskDao(audit).getTaskById("TK0101"));
        assertTrue(details.Get("TK0101").isEmpty());
        // Photos go up through a separate service; the server stores the file and replaces
        // EvidencePhoto with the file name.
        runService(ImageUploadService.class);
        waitFor(() -> server.getUploadedFile("TK0101-01.jpg") != null);
        assertEquals("TK0101-01.jpg", server.getTaskDetails("TK0101").get(0).EvidencePhoto);

        // Passing the audit's result code to the list reloads it, and only TK0102 is left.
        shadowOf(list).receiveResult(audit.getIntent(), shadowOf(audit).getResultCode(), null);
        assertEquals(1, lv.getCount());
        assertEquals("TK0102", row(lv, 0, R.id.tv_task_code));
    }

    @Test
    public void taskListObeysOvertimeSettingAndAuditRules() throws Exception {
        // Two extra tasks are created for the same user: one whose window ended two hours ago and
        // one that starts in two hours.
        createTask(-3, -2);  // TK1001, window over
        createTask(2, 3);    // TK1002, window ahead
        TaskListActivity list = taskList();
        ListView lv = list.findViewById(R.id.lv);
        assertEquals(4, lv.getCount());
        assertEquals("TK1001", row(lv, 0, R.id.tv_task_code));
        // The past task is listed at row 0 and the future one at row 3, with the seeded tasks
        // between them.
        assertEquals("TK1002", row(lv, 3, R.id.tv_task_code));

        // AuditRule is read at click time. Rule 1 refuses only tasks that have not started, rule 2
        // refuses only tasks that are past their window, and rule 3 refuses both.
        AuditApp.CoSysSetting.AuditRule = 1;
        assertRefused(list, 3, "未到开始检查时间，不能检查该任务。");
        assertOpens(list, 0, "TK1001");
        AuditApp.CoSysSetting.AuditRule = 2;
        assertRefused(list, 0, "该任务已过检查时间，不能检查该任务。");
        assertOpens(list, 3, "TK1002");
        AuditApp.CoSysSetting.AuditRule = 3;
        assertRefused(list, 0, "该任务不在检查时间范围内，不能检查该任务。");
        assertRefused(list, 3, "该任务不在检查时间范围内，不能检查该任务。");
        assertOpens(list, 1, "TK0101");

        AppSetting setting = GTUtils.GetAppSetting(app);
        setting.IsShowOvertimeTask = false;
        GTUtils.SetAppSetting(app, setting);
        // A new list is built so the changed setting applies when the list loads. With it off,
        // both created tasks are left out and only the seeded two remain.
        list = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        lv = list.findViewById(R.id.lv);
        assertEquals(2, lv.getCount());
        assertEquals("TK0101", row(lv, 0, R.id.tv_task_code));
        assertEquals("TK0102", row(lv, 1, R.id.tv_task_code));
    }

    @Test
    public void itemsNeedVerdictOrValueInRangeAndKeepRemarks() {
        AuditActivity audit = open(taskList(), "TK0101").get();
        RadioGroup verdict = audit.findViewById(R.id.radio_group_yes_no_result);
        // "Not audited" is refused with a message and the page stays at 1/3.
        verdict.check(R.id.radio_not_audited);
        click(audit, R.id.btn_next_page);
        assertEquals("请判定【合格】或【不合格】后再操作！", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", text(audit, R.id.page_idx));
        verdict.check(R.id.radio_not_pass);
        type(audit, R.id.et_remark, "门锁失效");
        click(audit, R.id.btn_next_page);
        TaskDetailDao details = new TaskDetailDao(audit);
        TaskDetail first = details.Get("TK0101").get(0);
        assertTrue(first.TaskSaved);
        // A failed verdict saves the item with IsPass false and keeps the remark.
        assertFalse(first.IsPass);
        assertEquals("门锁失效", first.Remark);

        // 模具温度 60..80: no value or a lone sign refused; both bounds pass, values just outside fail.
        click(audit, R.id.btn_next_page);
        assertEquals("请输入有效的检测值！", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record keeps the next check from passing on the earlier message.
        ShadowToast.reset();
        type(audit, R.id.et_checkvalue, "-");
        click(audit, R.id.btn_next_page);
        assertEquals("请输入有效的检测值！", ShadowToast.getTextOfLatestToast());
        // Refused input leaves the second item unsaved.
        assertFalse(details.Get("TK0101").get(1).TaskSaved);
        String[] values = {"60", "80", "80.5", "59.9"};
        boolean[] pass = {true, true, false, false};
        // Each value is saved and then revisited. 60 and 80 pass because the bounds are inclusive;
        // 80.5 and 59.9 fail.
        for (int i = 0; i < values.length; i++) {
            type(audit, R.id.et_checkvalue, values[i]);
            click(audit, R.id.btn_next_page);
            assertEquals("地面无油污", text(audit, R.id.tv_item_name));
            assertEquals(values[i], pass[i], details.Get("TK0101").get(1).IsPass);
            click(audit, R.id.btn_previous_page);
            assertEquals("模具温度", text(audit, R.id.tv_item_name));
        }
        // The stored value is the last one entered; it is compared as a float with a tolerance.
        assertEquals(59.9f, details.Get("TK0101").get(1).CheckValue, 0.001f);

        // Back on the first item: its verdict and remark are shown again.
        click(audit, R.id.btn_previous_page);
        assertEquals("安全防护罩完好", text(audit, R.id.tv_item_name));
        assertEquals(R.id.radio_not_pass, verdict.getCheckedRadioButtonId());
        assertEquals("门锁失效", text(audit, R.id.et_remark));
    }

    @Test
    public void saveAndPreviousOnAUnitsFirstItemGoesToThePreviousUnit() {
        AuditActivity audit = open(taskList(), "TK0101").get();
        Spinner units = audit.findViewById(R.id.unitcode_spinner);
        // Selecting the second unit shows its first item after the looper runs.
        units.setSelection(1);
        idle();
        assertEquals("急停按钮有效", text(audit, R.id.tv_item_name));
        click(audit, R.id.btn_previous_page);
        // Previous also saves the current item; index 3 is the second unit's first item, after the
        // first unit's three.
        assertTrue(new TaskDetailDao(audit).Get("TK0101").get(3).TaskSaved);
        assertEquals(0, units.getSelectedItemPosition());
        assertEquals("地面无油污", text(audit, R.id.tv_item_name));
        // From a unit's first item, previous goes to the previous unit's last item.
        assertEquals("3/3", text(audit, R.id.page_idx));
    }

    @Test
    public void itemPickerJumpsToChosenItemAndUnitListShowsUnits() {
        AuditActivity audit = open(taskList(), "TK0101").get();
        click(audit, R.id.btn_show_audit_unit);
        // Each unit name is followed by a newline, including the last one.
        assertEquals("此巡检任务要巡检以下单元：\n一号注塑机\n二号冲压机\n", ShadowToast.getTextOfLatestToast());

        click(audit, R.id.tv_item_name);
        IntentForResult pick = started(audit);
        // Tapping the item name opens a picker with request 10001 that lists the current unit's
        // three items.
        assertEquals(10001, pick.requestCode);
        SingleCheckItem picker = Robolectric.buildActivity(SingleCheckItem.class, pick.intent).setup().get();
        ListView lv = picker.findViewById(R.id.lv);
        assertEquals(3, lv.getCount());
        assertEquals("地面无油污", row(lv, 2, R.id.tv_item_name));
        clickRow(lv, 2);
        shadowOf(audit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("地面无油污", text(audit, R.id.tv_item_name));
        // Picking row 2 jumps straight to that item, shown as 3/3.
        assertEquals("3/3", text(audit, R.id.page_idx));
    }

    @Test
    public void referenceImageShownWhenDownloadedElsePlaceholder() {
        AuditActivity audit = open(taskList(), "TK0101").get();
        // The download service is run by hand, and the completion message marks the end of the
        // downloads.
        runService(ImageDownloadService.class);
        waitFor(() -> "已完成所有【参照图片下载】操作！".equals(ShadowToast.getTextOfLatestToast()));
        click(audit, R.id.btn_view_ref_image);
        // The reference image is the server's 8 px wide picture; the item has no photo, so the
        // viewer falls back to the no_picture resource.
        assertEquals(8, shownBitmap(start(audit, ViewPictureActivity.class)).getWidth());
        click(audit, R.id.btn_view);
        ViewPictureActivity none = start(audit, ViewPictureActivity.class);
        ImageView img = none.findViewById(R.id.img_path);
        assertEquals(R.mipmap.no_picture, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void photoScreenRebuiltBehindCameraTakesPhotoAndCancelledRetakeDraws() throws Exception {
        login();
        Intent intent = new Intent(app, TakePictureActivity.class).putExtra("JsonStr", "TK0101-01");
        ActivityController<TakePictureActivity> gone = Robolectric.buildActivity(TakePictureActivity.class, intent).setup();
        gone.get().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = started(gone.get()).intent;
        // The system ends the screen while the camera is in front and builds a new one for the result.
        Bundle state = new Bundle();
        // The saved state is all the rebuilt screen has, so the camera's output uri must survive
        // in it.
        gone.pause().stop().saveInstanceState(state).destroy();
        TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, intent).setup(state).get();
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = take.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        ImageView shown = take.findViewById(R.id.img);
        // The rebuilt screen shows the 400x300 image written to that uri.
        assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // A retake cancelled in the camera: the screen is drawn again on return.
        take.findViewById(R.id.btn_take_photo).performClick();
        shadowOf(take).receiveResult(started(take).intent, Activity.RESULT_CANCELED, null);
        // The draw call is the check: after the cancelled retake it must finish without an
        // exception.
        shown.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void automaticModeSelectsUnitByNfcTagOrScan() {
        // NFC hardware and the NFC feature must both be present before the audit screen checks for
        // them.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TaskListActivity list = taskList();
        // IsManual 0 selects automatic mode: the unit spinner is hidden and the screen enables
        // foreground tag dispatch.
        AuditApp.CoSysSetting.IsManual = 0;
        ActivityController<AuditActivity> c = open(list, "TK0101");
        AuditActivity audit = c.get();
        assertEquals(View.GONE, audit.findViewById(R.id.unitcode_spinner).getVisibility());
        assertEquals(audit, shadowOf(NfcAdapter.getDefaultAdapter(audit)).getEnabledActivity());

        // newIntent delivers the tag; the text after the prefix is matched against unit codes.
        c.newIntent(tag("TyAudit->EQ-002"));
        idle();
        assertEquals("二号冲压机", text(audit, R.id.tv_unitcode));
        assertEquals("急停按钮有效", text(audit, R.id.tv_item_name));

        click(audit, R.id.iv_barcode);
        IntentForResult scan = started(audit);
        assertEquals(61680, scan.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner's content holds a form: an EditText first, then the button that returns the
        // code.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("EQ-001");
        form.getChildAt(1).performClick();
        shadowOf(audit).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("一号注塑机", text(audit, R.id.tv_unitcode));
        assertEquals("安全防护罩完好", text(audit, R.id.tv_item_name));

        // An empty code and an unknown code both show the not-found message, and the current unit
        // stays.
        c.newIntent(tag("TyAudit->"));
        assertEquals("此单元不存在！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        c.newIntent(tag("TyAudit->EQ-009"));
        assertEquals("此单元不存在！", ShadowToast.getTextOfLatestToast());
        assertEquals("一号注塑机", text(audit, R.id.tv_unitcode));

        // With NFC switched off in the settings the screen sets up no tag reading.
        c.pause().stop().destroy();
        AppSetting setting = GTUtils.GetAppSetting(app);
        setting.IsNfc = false;
        GTUtils.SetAppSetting(app, setting);
        ActivityController<AuditActivity> off = open(list, "TK0101");
        assertNotEquals(off.get(), shadowOf(NfcAdapter.getDefaultAdapter(audit)).getEnabledActivity());
        off.newIntent(tag("TyAudit->EQ-002"));
        // With NFC off, a delivered tag selects nothing and the unit text stays empty.
        assertEquals("", text(off.get(), R.id.tv_unitcode));
    }

    @Test
    public void backReturnsTaskToListWhichReloads() {
        TaskListActivity list = taskList();
        AuditActivity audit = open(list, "TK0101").get();
        // Saving one item starts the task, giving it a start time before back is pressed.
        click(audit, R.id.btn_next_page);
        click(audit, R.id.iv_backward);
        assertTrue(audit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(audit).getResultCode());
        Task back = JsonHelper.toObject(shadowOf(audit).getResultIntent().getStringExtra("JsonStr"), Task.class);
        assertEquals("TK0101", back.TaskCode);
        assertTrue(back.StartTime > 0);
        // The list takes back the task JSON and shows it as in progress.
        shadowOf(list).receiveResult(audit.getIntent(), Activity.RESULT_OK, shadowOf(audit).getResultIntent());
        assertEquals("检查中", row(list.findViewById(R.id.lv), 0, R.id.tv_taskState));
    }

    // ---------------------------------------------------------------- helpers

    /** Login, download, then home's audit tile: the task list. */
    private TaskListActivity taskList() {
        // Logs in, starts the download from home, and waits until TK0102 is stored locally before
        // opening the audit tile.
        MainActivity home = login();
        home.findViewById(R.id.iv_download).performClick();
        TaskDao tasks = new TaskDao(home);
        waitFor(() -> tasks.getTaskById("TK0102") != null);
        home.findViewById(R.id.iv_audit).performClick();
        return start(home, TaskListActivity.class);
    }

    /** A task for demo_user, planned from/to the given hours around now, made on the server. */
    private void createTask(int fromHours, int toHours) throws Exception {
        long now = System.currentTimeMillis();
        // Plan times are sent as millisecond strings; the long literal keeps the hour product in
        // long arithmetic, e.g. -3 gives now minus 10,800,000.
        String body = String.format("{\"CID\":1,\"InspectorUser\":\"demo_user\",\"PlanStartTime\":\"%d\","
                + "\"PlanEndTime\":\"%d\",\"UnitList\":[{\"UnitCode\":\"EQ-004\"}]}",
                now + fromHours * 3600_000L, now + toHours * 3600_000L);
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/Task/Create").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getResponseCode sends the request and fails the test unless the server answers 200.
        assertEquals(200, http.getResponseCode());
    }

    private void assertRefused(TaskListActivity list, int i, String msg) {
        clickRow(list.findViewById(R.id.lv), i);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        // A refused row starts no screen, so started returns null.
        assertNull(started(list));
    }

    private void assertOpens(TaskListActivity list, int i, String taskCode) {
        clickRow(list.findViewById(R.id.lv), i);
        IntentForResult started = started(list);
        // The list starts audits with request 100 and passes the task as JSON.
        assertEquals(100, started.requestCode);
        assertEquals(taskCode, JsonHelper.toObject(started.intent.getStringExtra("JsonStr"), Task.class).TaskCode);
    }

    private ActivityController<AuditActivity> open(TaskListActivity list, String taskCode) {
        ListView lv = list.findViewById(R.id.lv);
        // Clicks the row whose code matches; one match is expected.
        for (int i = 0; i < lv.getCount(); i++)
            if (taskCode.equals(row(lv, i, R.id.tv_task_code)))
                clickRow(lv, i);
        Intent intent = started(list).intent;
        assertEquals(AuditActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AuditActivity> c = Robolectric.buildActivity(AuditActivity.class, intent).setup();
        // The looper runs so work posted while the screen builds completes before the test reads
        // it.
        idle();
        return c;
    }

    /** What {@code from} started last; the record of started screens is cleared. */
    private static IntentForResult started(Activity from) {
        // Taking the next start and then clearing the record means later calls see only screens
        // started after this point.
        IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).clearNextStartedActivities();
        return r;
    }

    private static <T extends Activity> T start(Activity from, Class<T> cls) {
        Intent intent = started(from).intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** TakePictureActivity with the camera's part played: a JPEG written behind the given uri. */
    private String takePhoto(AuditActivity audit, int w, int h) throws Exception {
        click(audit, R.id.btn_take_picture);
        IntentForResult toTake = started(audit);
        // The audit screen opens the photo screen with request 114.
        assertEquals(114, toTake.requestCode);
        TakePictureActivity take = Robolectric.buildActivity(TakePictureActivity.class, toTake.intent).setup().get();
        take.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = started(take).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera by writing a JPEG to the uri the app placed in EXTRA_OUTPUT.
        try (OutputStream out = take.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, null);
        take.findViewById(R.id.btn_save_photo).performClick();
        shadowOf(audit).receiveResult(toTake.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        // The saved photo's local path comes back as "PicUrl"; the caller compares it with the
        // detail row.
        return shadowOf(take).getResultIntent().getStringExtra("PicUrl");
    }

    private static Intent tag(String text) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
        return intent;
    }

    /** Runs the service the app last asked to start, as the system would. */
    private ServiceController<? extends Service> service;

    /**
     * Skips any other started services until one of the requested class is found; running out
     * fails the assertion. startCommand uses flags 0 and start id 1.
     */
    private void runService(Class<? extends Service> cls) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull(started);
        } while (!cls.getName().equals(started.getComponent().getClassName()));
        // Held for the rest of the test, as the system holds a running service.
        service = Robolectric.buildService(cls, started).create().startCommand(0, 1);
    }

    private static Bitmap shownBitmap(ViewPictureActivity view) {
        // Works only when the view holds a BitmapDrawable; the placeholder case is checked through
        // the shadow instead.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_path)).getDrawable()).getBitmap();
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms, running tasks posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String row(ListView lv, int i, int id) {
        // Builds a row view from the adapter with no recycled view and reads its text without any
        // layout pass.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView lv, int i) {
        // Passes the position as both the position and the row id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The looper runs so work posted by the click takes effect before the next check.
        idle();
    }
}
