package com.ixrelio.auditcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixrelio.auditcloud.activity.LoginActivity;
import com.ixrelio.auditcloud.activity.MainActivity;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.sqliteorm.AuditUnitDao;
import com.ixrelio.auditcloud.sqliteorm.ErrorItemDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDao;
import com.ixrelio.auditcloud.sqliteorm.TaskDetailDao;
import com.ixrelio.auditcloud.sqliteorm.UserDao;
import com.ixrelio.common.GTUtils;
import com.ixrelio.entity.AppSetting;
import com.ixrelio.stubs.server.AuditServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the server replacement for each test and points the app's own server setting at it.
 * The app's process-wide statics (login, DAOs, the ORM helper, the file provider's folders) are cleared,
 * as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AuditServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        AuditApp.LoginUser = null;
        AuditApp.CoSysSetting = null;
        TaskDao.dao = null;
        TaskDetailDao.dao = null;
        UserDao.dao = null;
        ErrorItemDao.dao = null;
        AuditUnitDao.dao = null;
        OpenHelperManager.setHelper(null);
        Field roots = FileProvider.class.getDeclaredField("sCache"); // the photo provider's folders
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = AuditServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppSetting setting = GTUtils.GetAppSetting(app);
        setting.Host = "127.0.0.1";
        setting.Port = server.getPort();
        GTUtils.SetAppSetting(app, setting);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from the app's worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that {@code from} started last, checking that it is {@code cls}. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Signs in through the login screen with the stored (seed) code and password; returns home. */
    protected MainActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }
}
