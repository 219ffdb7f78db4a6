/*
 * Robolectric tests that drive the start, guide, server-setting, login, update, install-report and
 * account screens against the test server and app that AppTestBase provides. Each test builds
 * activities, clicks their views, then checks toasts, dialogs, started intents, the settings
 * stored through GTUtils, and the session fields on AuditApp. Network replies arrive
 * asynchronously, so tests poll with waitFor. Timed UI steps move the main looper forward instead.
 * The private helpers at the end read dialogs and started intents and find a port that refuses
 * connections.
 */
package com.ixrelio.auditcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixrelio.auditcloud.activity.AppSettingActivity;
import com.ixrelio.auditcloud.activity.LoginActivity;
import com.ixrelio.auditcloud.activity.LunchActivity;
import com.ixrelio.auditcloud.activity.MainActivity;
import com.ixrelio.auditcloud.client.android.AboutActivity;
import com.ixrelio.auditcloud.client.android.ModifyPwdActivity;
import com.ixrelio.auditcloud.client.android.ServerSetActivity;
import com.ixrelio.auditcloud.client.android.WelcomeActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.GeneralService;
import com.ixrelio.auditcloud.sqliteorm.UserDao;
import com.ixrelio.auditcloud.tables.User;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.http.HttpRequestCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Jobs 1-7 and 19-22 of NOTES.md: start, server setting, login, update, install report, account screens. */
public class StartAndAccountTest extends AppTestBase {

    @Test
    public void guideShownOnFirstLaunchThenSkipped() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.vp_guide);
        View start = welcome.findViewById(R.id.start_btn);
        // The guide has five pages, and the start button is visible only on the last one, index 4;
        // jumping there without animation makes the visibility change at once.
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(start.isShown());
        // Nothing is launched while the guide is showing, so on a first run the splash opens only
        // through the start button.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        pager.setCurrentItem(4, false);
        assertTrue(start.isShown());
        start.performClick();
        assertTrue(welcome.isFinishing());
        assertStarted(welcome, LunchActivity.class);

        // A second guide screen finishes during setup and goes straight to the splash, which shows
        // that the first run's click stored the guide as seen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertStarted(again, LunchActivity.class);
    }

    @Test
    public void splashShowsVersionThenOpensLogin() {
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class).setup().get();
        assertEquals("版本：3.8", text(lunch, R.id.tv_appVer));
        // The splash delay lies between 2.9 and 3.1 seconds: after 2900 ms nothing has started,
        // and 200 ms more (3100 in all) finishes the splash and opens login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(lunch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(lunch.isFinishing());
        assertStarted(lunch, LoginActivity.class);
    }

    @Test
    public void serverSettingRefusesEmptyFieldsAndKeepsSavedValues() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_setting).performClick();
        ServerSetActivity set = next(login, ServerSetActivity.class);
        assertEquals("127.0.0.1", text(set, R.id.txt_ipaddress));
        assertEquals(String.valueOf(server.getPort()), text(set, R.id.txt_port));

        // A single space is refused as an empty host, so the host is trimmed before the empty
        // check.
        type(set, R.id.txt_ipaddress, " ");
        set.findViewById(R.id.iv_forward).performClick();
        assertEquals("请输入服务器地址", dialogMessage());
        type(set, R.id.txt_ipaddress, "audit.test");
        type(set, R.id.txt_port, "");
        set.findViewById(R.id.iv_forward).performClick();
        assertEquals("请输入服务器端口", dialogMessage());
        // The refused save leaves the stored port as it was, so a refusal never writes part of the
        // setting.
        assertEquals(server.getPort(), GTUtils.GetAppSetting(app).Port);

        type(set, R.id.txt_port, "8080");
        set.findViewById(R.id.iv_forward).performClick();
        assertEquals("设置已保存", dialogMessage());
        // Only the confirmation dialog's positive button finishes the screen; the looper is idled
        // so the finish has run before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(set.isFinishing());
        AppSetting saved = GTUtils.GetAppSetting(app);
        assertEquals("audit.test", saved.Host);
        assertEquals(8080, saved.Port);

        // A fresh screen fills its fields from the stored setting, which proves the values were
        // saved and not just left in the first screen's views.
        ServerSetActivity reopened = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        assertEquals("audit.test", text(reopened, R.id.txt_ipaddress));
        assertEquals("8080", text(reopened, R.id.txt_port));
    }

    @Test
    public void serverSettingSavesHostAndPortWithoutSurroundingSpaces() {
        ServerSetActivity set = Robolectric.buildActivity(ServerSetActivity.class).setup().get();
        type(set, R.id.txt_ipaddress, "127.0.0.1 ");
        // The port carries spaces on both sides and must still parse to the same integer, so it is
        // trimmed before parsing.
        type(set, R.id.txt_port, " " + server.getPort() + " ");
        set.findViewById(R.id.iv_forward).performClick();
        assertEquals("设置已保存", dialogMessage());
        AppSetting saved = GTUtils.GetAppSetting(app);
        assertEquals("127.0.0.1", saved.Host);
        assertEquals(server.getPort(), saved.Port);
        // Logging in against the trimmed values proves the stored host and port reach the server.
        login(); // the saved server is reached
    }

    @Test
    public void loginRefusesWrongPasswordThenStoresUserAndOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtLoginPwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password gives a toast, no finish, no new screen, and AuditApp.LoginUser stays
        // null, so a failed login leaves no session behind.
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AuditApp.LoginUser);

        // The login code field keeps its initial value; only the password changes between the
        // failed and the good attempt.
        type(login, R.id.txtLoginPwd, "PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        MainActivity home = next(login, MainActivity.class);
        // A good login caches the user locally with its password, fills AuditApp.LoginUser and
        // CoSysSetting from the server's reply, and stores the password in the login setting for
        // the next start.
        User stored = new UserDao(app).Get("demo_user");
        assertEquals("演示用户", stored.FullName);
        assertEquals(1, stored.CID);
        assertEquals("PASSWORD_PLACEHOLDER", stored.Password);
        assertEquals("demo_user", AuditApp.LoginUser.LoginCode);
        assertEquals(1, AuditApp.LoginUser.CID);
        assertEquals(1, AuditApp.CoSysSetting.CID);
        assertEquals(8, AuditApp.CoSysSetting.CreateHour);
        assertEquals("PASSWORD_PLACEHOLDER", GTUtils.GetLoginSetting(app).LoginPwd);
        assertEquals("demo_user/演示用户", text(home, R.id.tv_code_or_name));
    }

    @Test
    public void updateCheckOffersNewerVersionAndInstallsItElseSaysLatest() throws Exception {
        byte[] apk = "new app file".getBytes();
        // Version code 39 is above the installed 38, so the update check that the login screen
        // runs at start offers it.
        server.publishApk(39, "3.9", apk);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog offer = waitForOffer();
        assertEquals("发现新版本 3.9", shadowOf(offer).getTitle().toString());
        // Accepting the offer downloads the file to update.apk under APP_UPDATE_DATA_PATH. It then
        // starts a view intent for the package-archive type through the app's file provider, with
        // read permission granted on the URI.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixrelio.auditcloud.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(AuditApp.APP_UPDATE_DATA_PATH, "update.apk").toPath()));

        // Publishing 38, equal to the installed code, makes the manual check report that the app
        // is up to date; the toast log is reset so an earlier toast cannot satisfy the wait.
        server.publishApk(38, "3.8", apk);
        AppSettingActivity settings = settings(login());
        ShadowToast.reset();
        settings.findViewById(R.id.tv_check_update).performClick();
        waitFor(() -> ShadowToast.showedToast("已是最新版本"));
    }

    @Test
    public void loginGoesOnOnlyWhenEveryAskedPermissionIsGranted() {
        // Denying the camera makes the login screen ask for permissions at start, and exactly
        // three are requested.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // Empty result arrays are treated as a refusal and show the write-permission toast.
        login.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("程序需要写入权限才能运行", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        int granted = PackageManager.PERMISSION_GRANTED;
        // One denial among three is enough to refuse: every requested permission must be granted.
        login.onRequestPermissionsResult(1, asked, new int[]{granted, granted, PackageManager.PERMISSION_DENIED});
        assertEquals("程序需要写入权限才能运行", ShadowToast.getTextOfLatestToast());

        // Granted at last: the folders that could not be made before are made, then the update check runs.
        File photos = new File(AuditApp.APP_PHOTO_DATA_PATH);
        // The photo folder is removed so that the grant path has to create it again.
        photos.delete();
        login.onRequestPermissionsResult(1, asked, new int[]{granted, granted, granted});
        assertTrue(photos.isDirectory());
        waitFor(() -> ShadowToast.showedToast("已是最新版本"));
    }

    @Test
    public void appStartReportsInstallOnce() {
        // Nothing is reported until onCreate is called here, so the single entry checked below
        // comes from this start.
        assertTrue(server.getInstalls().isEmpty());
        ((AuditApp) app).onCreate();
        // The report is sent asynchronously; DeviceTrackingReported is set once it has gone
        // through. The server then holds one entry with the stored AppGuid, the package name and
        // version code 38, and the start left host and port unchanged.
        waitFor(() -> GTUtils.GetAppSetting(app).DeviceTrackingReported);
        AppSetting setting = GTUtils.GetAppSetting(app);
        List<com.ixrelio.auditcloud.service.model.AndroidDeviceEntity> installs = server.getInstalls();
        assertEquals(1, installs.size());
        assertEquals(setting.AppGuid, installs.get(0).InstallId);
        assertEquals("com.ixrelio.auditcloud", installs.get(0).PackageName);
        assertEquals(38, installs.get(0).VersionCode);
        assertEquals("127.0.0.1", setting.Host);
        assertEquals(server.getPort(), setting.Port);
    }

    @Test
    public void modifyPasswordChecksInputAndNewPasswordLogsIn() {
        AppSettingActivity settings = settings(login());
        settings.findViewById(R.id.tv_modify_pwd).performClick();
        ModifyPwdActivity pwd = next(settings, ModifyPwdActivity.class);
        // The checks run in a fixed order (old password, new password, confirmation, then
        // equality), and each click with one more field filled reaches the next message.
        pwd.findViewById(R.id.iv_forward).performClick();
        assertEquals("请输入原密码", dialogMessage());
        type(pwd, R.id.txt_OldPassword, "PASSWORD_PLACEHOLDER");
        pwd.findViewById(R.id.iv_forward).performClick();
        assertEquals("请输入新密码", dialogMessage());
        type(pwd, R.id.txt_NewPassword, "new2025");
        pwd.findViewById(R.id.iv_forward).performClick();
        assertEquals("请再次输入新密码", dialogMessage());
        type(pwd, R.id.txt_OkPassword, "new2026");
        pwd.findViewById(R.id.iv_forward).performClick();
        assertEquals("两次输入的新密码不一致", dialogMessage());
        type(pwd, R.id.txt_OkPassword, "new2025");
        pwd.findViewById(R.id.iv_forward).performClick();
        waitFor(() -> ShadowToast.showedToast("密码修改成功"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen is clicked without typing, so it sends the password it was filled
        // with; the refusal shows the old password no longer works on the server.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.showedToast("密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.txtLoginPwd, "new2025");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void settingsScreenSavesSwitchesShowsUserAndLinks() {
        MainActivity home = login();
        // Both the settings icon and the settings row on home open the same settings screen.
        home.findViewById(R.id.iv_set).performClick();
        assertStarted(home, AppSettingActivity.class);
        home.findViewById(R.id.ll_set).performClick();
        assertStarted(home, AppSettingActivity.class);
        AppSettingActivity settings = settings(home);
        assertEquals("账号： demo_user", text(settings, R.id.tv_logincode));
        assertEquals("姓名： 演示用户", text(settings, R.id.tv_fullname));

        // Each switch stores its value as soon as it is clicked. The NFC switch starts on, the
        // overtime-task switch starts on, and toggling one leaves the other alone.
        settings.findViewById(R.id.switch_nfc).performClick();
        assertFalse(GTUtils.GetAppSetting(app).IsNfc);
        assertTrue(GTUtils.GetAppSetting(app).IsShowOvertimeTask);
        settings.findViewById(R.id.switch_show_overtime_task).performClick();
        assertFalse(GTUtils.GetAppSetting(app).IsShowOvertimeTask);
        assertFalse(GTUtils.GetAppSetting(app).IsNfc);
        // A reopened screen sets both switches from the stored setting.
        AppSettingActivity reopened = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertFalse(((android.widget.Switch) reopened.findViewById(R.id.switch_nfc)).isChecked());
        assertFalse(((android.widget.Switch) reopened.findViewById(R.id.switch_show_overtime_task)).isChecked());

        settings.findViewById(R.id.tv_modify_pwd).performClick();
        assertStarted(settings, ModifyPwdActivity.class);
        settings.findViewById(R.id.tv_set).performClick();
        assertStarted(settings, ServerSetActivity.class);
        settings.findViewById(R.id.tv_about).performClick();
        assertStarted(settings, AboutActivity.class);
    }

    @Test
    public void aboutShowsTitleAndVersion() {
        MainActivity home = login();
        home.findViewById(R.id.iv_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        assertEquals("审核云巡检", text(about, R.id.tv_app_title));
        assertEquals("版本 3.8", text(about, R.id.tv_version));
    }

    @Test
    public void logoutFromHomeAndFromSettingsOpensLogin() {
        MainActivity home = login();
        AppSettingActivity settings = settings(home);
        // Logging out from settings and from home each finishes that screen and opens login.
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertStarted(settings, LoginActivity.class);
        home.findViewById(R.id.iv_logout).performClick();
        assertTrue(home.isFinishing());
        assertStarted(home, LoginActivity.class);
    }

    @Test
    public void loginInputRulesEmptyCodeUsesHintEmptyPasswordAsksUnknownUserRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused with a dialog before any request is made.
        type(login, R.id.txtLoginPwd, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入登录密码", dialogMessage());
        type(login, R.id.txtLoginCode, "nobody");
        type(login, R.id.txtLoginPwd, "x");
        login.findViewById(R.id.btn_login).performClick();
        // An unknown code is refused by the server, and its message names the code that was sent.
        waitFor(() -> ShadowToast.showedToast("用户不存在：nobody"));
        // With the code field empty, login falls back to the field's hint, which here logs in as
        // demo_user.
        type(login, R.id.txtLoginCode, "");
        type(login, R.id.txtLoginPwd, "PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
        assertEquals("demo_user", AuditApp.LoginUser.LoginCode);
    }

    @Test
    public void unreachableServerFailuresAreReported() throws Exception {
        server.publishApk(39, "3.9", new byte[]{1});
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog offer = waitForOffer();
        AppSetting setting = GTUtils.GetAppSetting(app);
        // The port is changed to a closed one only after the offer has appeared, so the version
        // check succeeded and only the download fails, with a toast and no install intent.
        setting.Port = closedPort();
        GTUtils.SetAppSetting(app, setting);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("下载失败"));
        assertNull(shadowOf(login).getNextStartedActivity());

        ShadowToast.reset();
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        offline.findViewById(R.id.btn_login).performClick();
        // At least two toasts are waited for before the latest is read, so the refused login's own
        // toast is the one checked; it carries the connection error's text.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        // After the failure, the wait dialog is no longer showing, the screen stays open and no
        // session is set.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(offline.isFinishing());
        assertNull(AuditApp.LoginUser);
    }

    @Test
    public void callbackWithoutActivityGetsReplyAndFailure() throws Exception {
        // Made without an activity, as AuditApp's own callback is: no wait dialog and no screen for a message.
        String[] got = new String[2];
        HttpRequestCallback callback = new HttpRequestCallback() {
            @Override
            public void processData(String json) {
                got[0] = json;
            }

            @Override
            public void onFailed(int what, String data) {
                // Calling super keeps the base failure handling, which must cope with having no
                // activity; the text is copied only after it returns.
                super.onFailed(what, data);
                got[1] = data;
            }
        };
        new GeneralService(app).ApkVersionInfo(callback);
        waitFor(() -> got[0] != null);
        // The version request's reply is JSON that parses to an AndroidResult whose State is true.
        assertTrue(JsonHelper.toObject(got[0], AndroidResult.class).State);

        AppSetting setting = GTUtils.GetAppSetting(app);
        setting.Port = closedPort();
        GTUtils.SetAppSetting(app, setting);
        new GeneralService(app).ApkVersionInfo(callback);
        waitFor(() -> got[1] != null);
        // A refused connection reaches onFailed with the connection error's text as its data.
        assertEquals("Connection refused", got[1]);
    }

    @Test
    public void settingsBelowVersion38AreMovedToTheDefaultServer() {
        AppSetting old = GTUtils.GetAppSetting(app);
        // A stored VersionCode of 37 makes the next start move the setting to the default host and
        // port 9001 and stamp it 38, so a setting already at 38 is left alone.
        old.VersionCode = 37;
        GTUtils.SetAppSetting(app, old);
        ((AuditApp) app).onCreate();
        AppSetting migrated = GTUtils.GetAppSetting(app);
        assertEquals("audit.example", migrated.Host);
        assertEquals(9001, migrated.Port);
        assertEquals(38, migrated.VersionCode);
    }

    private AppSettingActivity settings(MainActivity home) {
        // Opening settings from home uses btn_setting, and the new screen is returned so callers
        // can drive it.
        home.findViewById(R.id.btn_setting).performClick();
        return next(home, AppSettingActivity.class);
    }

    private static AlertDialog waitForOffer() {
        // ProgressDialog extends AlertDialog, so the type check skips the wait dialog shown while
        // the version request runs and waits for the offer itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int closedPort() throws Exception {
        // Binding port 0 picks a free port and the socket closes on return, so connecting to that
        // port afterwards is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void assertStarted(Activity from, Class<?> cls) {
        // Each call takes the next started intent off the shadow's queue, so repeated calls check
        // successive launches in order.
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static String dialogMessage() {
        // Reads the message of the most recently created alert dialog, whichever screen showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
