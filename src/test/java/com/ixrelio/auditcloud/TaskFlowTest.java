/*
 * Robolectric tests for downloading, creating and uploading inspection tasks and for the unit and
 * user pickers. Each test logs in through AppTestBase and then clicks home tiles or icons. Results
 * from picker, scanner and create screens are handed back to their caller with receiveResult, as
 * the system would do. Tests then check the local rows in TaskDao and TaskDetailDao, the records
 * the test server kept, and toasts. Image services started by the app are captured with
 * awaitService, then run with runService until their completion toast. audit() finishes a task
 * locally so that uploads have results to send.
 */
package com.ixrelio.auditcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Service;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixrelio.auditcloud.activity.MainActivity;
import com.ixrelio.auditcloud.activity.RequestCode;
import com.ixrelio.auditcloud.client.android.CreateTaskActivity;
import com.ixrelio.auditcloud.client.android.listbox.MultipleUnit;
import com.ixrelio.auditcloud.client.android.listbox.MultipleUser;
import com.ixrelio.auditcloud.client.android.listbox.SingleUser;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.ImageDownloadService;
import com.ixrelio.auditcloud.service.ImageUploadService;
import com.ixrelio.auditcloud.service.model.AuditUnitEntity;
import com.ixrelio.auditcloud.service.model.KeyAndValue;
import com.ixrelio.auditcloud.service.model.UserEntity;
import com.ixrelio.auditcloud.sqliteorm.DBHelper;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jnj.zxing.activity.CaptureActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 8, 9, 11 and 23: download, create, upload of tasks and the user pickers. */
public class TaskFlowTest extends AppTestBase {

    @Test
    public void downloadStoresTasksAndFetchesReferencePhotosOnce() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.iv_download).performClick();
        // The download stores the tasks first and then starts the image service. The service
        // intent is only captured here; the reference photos are fetched further down.
        Intent service = awaitService(ImageDownloadService.class);

        TaskDao tasks = new TaskDao(main);
        TaskDetailDao details = new TaskDetailDao(main);
        // TK0101 arrives with TaskState 1 and five details, and TK0102 with four. A pass/fail
        // detail such as the first is stored as passing, while the second is not.
        assertEquals(1, tasks.getTaskById("TK0101").TaskState);
        assertNotNull(tasks.getTaskById("TK0102"));
        List<TaskDetail> tk0101 = details.Get("TK0101");
        assertEquals(5, tk0101.size());
        assertEquals(4, details.Get("TK0102").size());
        assertTrue("pass/fail items default to pass", tk0101.get(0).IsPass);
        assertFalse(tk0101.get(1).IsPass);

        // Running the service writes a reference image for I0101, I0201 and I0301, each starting
        // with the PNG signature; I0102 gets no file, so only items that have a reference photo
        // are fetched.
        runService(ImageDownloadService.class, service, "已完成所有【参照图片下载】操作！");
        for (String item : new String[]{"I0101", "I0201", "I0301"}) {
            byte[] img = Files.readAllBytes(new File(AuditApp.APP_REMOTE_PHOTO_DATA_PATH + item + ".img").toPath());
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(img, 4));
        }
        assertFalse(new File(AuditApp.APP_REMOTE_PHOTO_DATA_PATH + "I0102.img").exists());

        // The second time (through the home tile) the server has nothing new.
        main.findViewById(R.id.ll_download_task).performClick();
        // When the server has nothing new, a toast says so and no image service is started.
        waitFor(() -> "没有可下载的新任务".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadThatCannotStoreTasksSaysSoAndFetchesNoPhotos() {
        MainActivity main = login();
        // Dropping the detail table makes storing fail, so the download reports the failure and
        // never starts the photo service; photos follow only after tasks are stored.
        OpenHelperManager.getHelper(app, DBHelper.class).getWritableDatabase().execSQL("DROP TABLE taskdetail");
        main.findViewById(R.id.iv_download).performClick();
        waitFor(() -> "存储任务数据失败。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void createTaskFromUnitPickerForChosenInspector() {
        MainActivity main = login();
        main.findViewById(R.id.iv_addTask).performClick();
        // The add icon opens the unit picker for a result with RequestCode.unit_list; the check
        // removes that request from the queue before the tile is tried.
        assertStarted(main, MultipleUnit.class, RequestCode.unit_list);
        // The home tile starts the same picker from the host, whose onActivityResult goes on.
        main.findViewById(R.id.ll_create_task).performClick();
        IntentForResult pick = assertStarted(main, MultipleUnit.class, RequestCode.unit_list);

        MultipleUnit units = Robolectric.buildActivity(MultipleUnit.class, pick.intent).setup().get();
        ListView lv = units.findViewById(R.id.lv_auditunit);
        // The unit list is filled from the server asynchronously, so the adapter is waited for;
        // the company has four units.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(4, lv.getAdapter().getCount());
        // Submitting with nothing checked shows a toast and keeps the picker open.
        units.findViewById(R.id.iv_forward).performClick();
        assertEquals("未选中任何检查单元，不能提交数据。", ShadowToast.getTextOfLatestToast());
        assertFalse(units.isFinishing());
        units.findViewById(R.id.btn_select_all).performClick();
        assertEquals(4, checkedRows(lv));
        units.findViewById(R.id.btn_unselect_all).performClick();
        assertEquals(0, checkedRows(lv));
        // Rows 0 and 2 are checked by click and come back in list order as JSON under SelectDatas:
        // EQ-001, then EQ-003.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 2);
        units.findViewById(R.id.iv_forward).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(units).getResultCode());
        List<AuditUnitEntity> chosen = JsonHelper.toObject(shadowOf(units).getResultIntent().getStringExtra("SelectDatas"),
                new TypeToken<ArrayList<AuditUnitEntity>>() {}.getType());
        assertEquals("EQ-001", chosen.get(0).UnitCode);
        assertEquals("EQ-003", chosen.get(1).UnitCode);
        // Handing the picker's result to home is what opens the create screen with
        // RequestCode.create_task.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(units).getResultIntent());

        IntentForResult createReq = assertStarted(main, CreateTaskActivity.class, RequestCode.create_task);
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, createReq.intent).setup().get();
        TextView inspector = create.findViewById(R.id.tv_inspector);
        // The inspector starts as the logged-in user, shown as code and full name joined by a
        // slash.
        assertEquals("demo_user/演示用户", inspector.getText().toString());
        inspector.performClick();
        IntentForResult userReq = assertStarted(create, SingleUser.class, RequestCode.user_list);
        SingleUser users = Robolectric.buildActivity(SingleUser.class, userReq.intent).setup().get();
        ListView userList = users.findViewById(R.id.lv);
        waitFor(() -> userList.getAdapter() != null);
        assertEquals(3, userList.getAdapter().getCount());
        // The single-user picker finishes on the first row click, so no confirm button is needed;
        // row 1 is zhang.wei.
        userList.performItemClick(null, 1, 1);
        assertTrue(users.isFinishing());
        shadowOf(create).receiveResult(userReq.intent, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        assertEquals("zhang.wei/张伟", inspector.getText().toString());

        create.findViewById(R.id.iv_forward).performClick();
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The server made TK1001 for zhang.wei, with five details for the two chosen units.
        Task made = server.getTask("TK1001");
        assertEquals("zhang.wei", made.InspectorUser);
        assertEquals(5, server.getTaskDetails("TK1001").size());

        // RESULT_OK makes home download: demo_user's own tasks arrive, not zhang.wei's new one.
        shadowOf(main).receiveResult(createReq.intent, Activity.RESULT_OK, null);
        awaitService(ImageDownloadService.class);
        TaskDao tasks = new TaskDao(main);
        // The download that follows brings only tasks whose inspector is demo_user, so zhang.wei's
        // new task stays off this device.
        assertNotNull(tasks.getTaskById("TK0101"));
        assertNull(tasks.getTaskById("TK1001"));
    }

    @Test
    public void createTaskFromScannedUnitIsDownloaded() {
        MainActivity main = login();
        main.findViewById(R.id.iv_scan).performClick();
        IntentForResult scanReq = assertStarted(main, CaptureActivity.class, 61680);
        Activity scan = scan(scanReq, "EQ-004");
        shadowOf(main).receiveResult(scanReq.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        IntentForResult createReq = assertStarted(main, CreateTaskActivity.class, RequestCode.create_task);
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, createReq.intent).setup().get();
        // The scanned code fills the unit field of the create screen directly, without the unit
        // picker.
        assertEquals("EQ-004", ((TextView) create.findViewById(R.id.tv_units)).getText().toString());
        create.findViewById(R.id.iv_forward).performClick();
        waitFor(create::isFinishing);
        // With no inspector chosen, the new task goes to the logged-in user.
        assertEquals("demo_user", server.getTask("TK1001").InspectorUser);

        shadowOf(main).receiveResult(createReq.intent, shadowOf(create).getResultCode(), null);
        awaitService(ImageDownloadService.class);
        // Because TK1001 now belongs to demo_user, the download brings it with two details, both
        // for EQ-004.
        assertNotNull(new TaskDao(main).getTaskById("TK1001"));
        List<TaskDetail> details = new TaskDetailDao(main).Get("TK1001");
        assertEquals(2, details.size());
        assertEquals("EQ-004", details.get(0).UnitCode);
    }

    @Test
    public void uploadSendsAuditedResultsAndPhotosThenDeletesLocalRows() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.iv_download).performClick();
        awaitService(ImageDownloadService.class);
        // Every TK0101 detail is saved with 65 and the task is finished. The second detail is
        // given a photo path, and the bytes are written there so the upload has a file to send.
        List<TaskDetail> audited = audit("TK0101", 65f);
        TaskDetail withPhoto = audited.get(1);
        byte[] photo = {1, 2, 3, 4, 5};
        Files.write(new File(withPhoto.EvidencePhoto).toPath(), photo);

        main.findViewById(R.id.iv_upload).performClick();
        Intent service = awaitService(ImageUploadService.class);
        // The toast counts one task and five results; TK0102 was never finished, so it is not sent
        // and stays local.
        waitFor(() -> "上传成功：1 个任务，5 条检查结果".equals(ShadowToast.getTextOfLatestToast()));
        Task sent = server.getTask("TK0101");
        // The server holds the task with state 3 and the second detail with 65 and its remark. Its
        // photo is stored as just the file name, DetailID plus .jpg, without the local folder.
        assertEquals(3, sent.TaskState);
        assertNotNull(new TaskDao(main).getTaskById("TK0102"));
        TaskDetail stored = server.getTaskDetails("TK0101").get(1);
        assertEquals(65f, stored.CheckValue, 0.001f);
        assertEquals("已检", stored.Remark);
        assertEquals(withPhoto.DetailID + ".jpg", stored.EvidencePhoto);
        // After a successful upload the local rows of the sent task are deleted, while TK0102
        // keeps all four details.
        assertNull(new TaskDao(main).getTaskById("TK0101"));
        assertTrue(new TaskDetailDao(main).Get("TK0101").isEmpty());
        assertEquals(4, new TaskDetailDao(main).Get("TK0102").size());

        runService(ImageUploadService.class, service, "已完成所有【巡检图片上传】操作！");
        // The photo service sends the file under that same name, and the server stores its exact
        // bytes.
        assertArrayEquals(photo, server.getUploadedFile(withPhoto.DetailID + ".jpg"));
    }

    @Test
    public void multipleUserListsCompanyUsersAndReturnsSelection() {
        MainActivity main = login();
        // The user picker is built straight from an intent, without a caller waiting for its
        // result.
        MultipleUser picker = Robolectric.buildActivity(MultipleUser.class, new Intent(main, MultipleUser.class)).setup().get();
        ListView lv = picker.findViewById(R.id.lv_auditunit);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        picker.findViewById(R.id.iv_forward).performClick();
        assertEquals("未选中任何用戶，不能提交数据。", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.btn_select_all).performClick();
        assertEquals(3, checkedRows(lv));
        picker.findViewById(R.id.btn_unselect_all).performClick();
        assertEquals(0, checkedRows(lv));
        // Rows 1 and 2 come back in list order as JSON under JsonStr: zhang.wei, then li.na.
        lv.performItemClick(null, 1, 1);
        lv.performItemClick(null, 2, 2);
        picker.findViewById(R.id.iv_forward).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<UserEntity> chosen = JsonHelper.toObject(shadowOf(picker).getResultIntent().getStringExtra("JsonStr"),
                new TypeToken<ArrayList<UserEntity>>() {}.getType());
        assertEquals(2, chosen.size());
        assertEquals("zhang.wei", chosen.get(0).LoginCode);
        assertEquals("li.na", chosen.get(1).LoginCode);
    }

    @Test
    public void pickersWhoseListWasRefusedStayOpenOnEveryButton() {
        MainActivity main = login();
        AuditApp.LoginUser.CID = 99; // a company the server does not know
        for (Class<? extends Activity> cls : List.of(MultipleUnit.class, MultipleUser.class)) {
            // The count is taken before each picker is built, and exactly one new toast (the
            // server's refusal) is awaited, so the buttons below act on a picker that never got a
            // list.
            int toasts = ShadowToast.shownToastCount();
            Activity picker = Robolectric.buildActivity(cls, new Intent(main, cls)).setup().get();
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
            // Select-all, unselect-all and submit must all work with no list loaded; submit still
            // reports that nothing was chosen and the picker stays open.
            picker.findViewById(R.id.btn_select_all).performClick();
            picker.findViewById(R.id.btn_unselect_all).performClick();
            picker.findViewById(R.id.iv_forward).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未选中任何"));
            assertFalse(picker.isFinishing());
        }
    }

    @Test
    public void createTaskRefusedByServerShowsMsgAndStays() {
        MainActivity main = login();
        main.findViewById(R.id.iv_scan).performClick();
        IntentForResult scanReq = assertStarted(main, CaptureActivity.class, 61680);
        // A cancelled scan opens nothing.
        shadowOf(main).receiveResult(scanReq.intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(CreateTaskActivity.class.getName(),
                shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());

        Activity scan = scan(scanReq, "EQ-999");
        shadowOf(main).receiveResult(scanReq.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        IntentForResult createReq = assertStarted(main, CreateTaskActivity.class, RequestCode.create_task);
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class, createReq.intent).setup().get();
        create.findViewById(R.id.iv_forward).performClick();
        // The server refuses an unknown unit; its message is shown as a toast, the create screen
        // stays open, and no task is stored.
        waitFor(() -> "检查单元不存在：EQ-999".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertNull(server.getTask("TK1001"));
    }

    @Test
    public void uploadWithNothingAuditedOrRefusedKeepsLocalRows() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.ll_upload_task).performClick();
        // With no finished task stored locally, upload is refused before anything is sent.
        assertEquals("本地不存在已完成的巡检任务，不能执行上传操作！", ShadowToast.getTextOfLatestToast());

        // A task and detail the server does not know are stored locally and finished through
        // audit, so the upload reaches the server and is refused.
        Task unknown = new Task();
        unknown.TaskCode = "TK9999";
        unknown.InspectorUser = "demo_user";
        TaskDetail item = new TaskDetail();
        item.DetailID = "TK9999-01";
        item.TaskCode = "TK9999";
        new TaskDao(main).Add(unknown);
        new TaskDetailDao(main).Add(item);
        audit("TK9999", 0f);
        main.findViewById(R.id.ll_upload_task).performClick();
        waitFor(() -> "任务不存在：TK9999".equals(ShadowToast.getTextOfLatestToast()));
        // A refused upload keeps the task and its one detail locally, ready for another try.
        assertNotNull(new TaskDao(main).getTaskById("TK9999"));
        assertEquals(1, new TaskDetailDao(main).Get("TK9999").size());
    }

    @Test
    public void refusedPhotoUploadKeepsPhotoAndBrokenDownloadLeavesNoPart() throws Exception {
        login();
        // A server that refuses uploads with 500 and breaks each download off after its first bytes.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // The request body is read in full before replying, so the client's send completes.
            // POSTs then get status 500 with no body.
            ex.getRequestBody().readAllBytes();
            if ("POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // Length 0 starts a chunked reply, and the exception after four bytes cuts it off
            // before the closing chunk, so the client sees a broken transfer.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            ex.getResponseBody().flush();
            throw new IOException("connection lost before the last chunk");
        });
        broken.start();
        AppSetting setting = GTUtils.GetAppSetting(app);
        setting.Port = broken.getAddress().getPort();
        GTUtils.SetAppSetting(app, setting);
        try {
            File photo = new File(AuditApp.APP_PHOTO_DATA_PATH + "TK0101-02.jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            Intent upload = picList(ImageUploadService.class, "TK0101-02.jpg", photo.getPath());
            runService(ImageUploadService.class, upload, "已完成所有【巡检图片上传】操作！");
            // The 500 reply counts as a failed upload, so the local photo is kept.
            assertTrue("the photo stays for another upload", photo.exists());

            File part = new File(AuditApp.APP_REMOTE_PHOTO_DATA_PATH + "I0101.img");
            assertFalse(part.exists());
            Intent download = picList(ImageDownloadService.class, "I0101", "ref/I0101.png");
            runService(ImageDownloadService.class, download, "已完成所有【参照图片下载】操作！");
            // The image file is checked before and after the broken download; a partial file would
            // count as already fetched in later runs, so none may remain.
            assertFalse("a broken download leaves no file that later runs would skip", part.exists());
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void imageServicesRestartedWithoutIntentDoNotCrash() {
        // The system restarts a sticky service whose process it killed with a null intent.
        ImageUploadService upload = Robolectric.buildService(ImageUploadService.class).create().get();
        // With a null intent the upload service has nothing to send and must stop itself; the
        // download service only needs to return without throwing.
        upload.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        waitFor(() -> shadowOf(upload).isStoppedBySelf());
        Robolectric.buildService(ImageDownloadService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
    }

    private Intent picList(Class<? extends Service> cls, String key, String value) {
        // The services read their work from PicList, a JSON list of key/value pairs; here it holds
        // one pair.
        return new Intent(app, cls)
                .putExtra("PicList", JsonHelper.toJson(Collections.singletonList(new KeyAndValue(key, value))));
    }

    /** Saves every detail of the task and finishes it as AuditActivity does; the second detail gets a photo path. */
    private List<TaskDetail> audit(String taskCode, float value) throws Exception {
        TaskDetailDao details = new TaskDetailDao(app);
        List<TaskDetail> list = details.Get(taskCode);
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.size(); i++) {
            TaskDetail d = list.get(i);
            // Pass/fail items (ItemType 0) store 0 and always pass. Other items store the value
            // and pass only within CtrlMin to CtrlMax: with limits 50 and 70, 65 passes and 75
            // would fail.
            d.CheckValue = d.ItemType == 0 ? 0 : value;
            d.IsPass = d.ItemType == 0 || (d.CtrlMin <= value && value <= d.CtrlMax);
            d.Remark = "已检";
            d.CheckTime = now;
            d.TaskSaved = true;
            // Only the path is stored here; callers that need the file write it themselves.
            if (i == 1)
                d.EvidencePhoto = AuditApp.APP_PHOTO_DATA_PATH + d.DetailID + ".jpg";
            details.Update(d);
        }
        TaskDao tasks = new TaskDao(app);
        Task task = tasks.getTaskById(taskCode);
        // The task is dated as started one minute before it ended and given TaskState 3, the state
        // the upload sends for a finished task.
        task.StartTime = now - 60000;
        task.EndTime = now;
        task.TaskState = 3;
        tasks.Add(task);
        return list;
    }

    private static IntentForResult assertStarted(Activity from, Class<?> cls, int requestCode) {
        // Takes the next started-for-result request off the queue, so repeated calls check
        // successive launches; both the class and the request code must match.
        IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", req);
        assertEquals(cls.getName(), req.intent.getComponent().getClassName());
        assertEquals(requestCode, req.requestCode);
        return req;
    }

    /** Types the code into the scanner stand-in and confirms it. */
    private static Activity scan(IntentForResult req, String code) {
        Activity scan = Robolectric.buildActivity(CaptureActivity.class, req.intent).setup().get();
        // The capture screen's root layout holds the code field as its first child and the confirm
        // button as its second.
        ViewGroup root = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        // Confirming finishes the capture screen, so its result code and intent can be handed to
        // the caller.
        assertTrue(scan.isFinishing());
        return scan;
    }

    private Intent awaitService(Class<?> cls) {
        // The service start happens after an asynchronous reply, so it is waited for and then
        // taken off the queue, and its class is checked.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), service.getComponent().getClassName());
        return service;
    }

    private static <S extends Service> void runService(Class<S> cls, Intent intent, String doneToast) {
        // Held until done, as the system holds a running service: its reply handler only has a weak link.
        ServiceController<S> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        // The completion toast is waited for by exact text. The reachability fence keeps the
        // controller strongly reachable until the wait returns.
        waitFor(() -> doneToast.equals(ShadowToast.getTextOfLatestToast()));
        Reference.reachabilityFence(service);
    }

    private static int checkedRows(ListView lv) {
        // A ListView creates row views only when laid out, so it is measured and laid out at 1080
        // by 4000, which gives every row of these short lists a child view whose checkbox can be
        // read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 4000);
        int n = 0;
        for (int i = 0; i < lv.getChildCount(); i++)
            if (((CheckBox) lv.getChildAt(i).findViewById(R.id.cb_state)).isChecked())
                n++;
        return n;
    }
}
