// Stand-in for the audit HTTP server: in memory, on 127.0.0.1, seeded from seed.json, doing the work of every endpoint the app calls.
package com.ixrelio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrelio.auditcloud.entity.ModifyPwdEntity;
import com.ixrelio.auditcloud.entity.PieChartEntity;
import com.ixrelio.auditcloud.entity.TaskStateObj;
import com.ixrelio.auditcloud.entity.UnqualifiedItemObj;
import com.ixrelio.auditcloud.service.model.AndroidDeviceEntity;
import com.ixrelio.auditcloud.service.model.ApkInfo;
import com.ixrelio.auditcloud.service.model.AuditUnitEntity;
import com.ixrelio.auditcloud.service.model.ChartFragmentParameter;
import com.ixrelio.auditcloud.service.model.CoSysSettingEntity;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.CreateTaskEntity;
import com.ixrelio.auditcloud.service.model.DownloadAuditTask;
import com.ixrelio.auditcloud.service.model.EquipmentSummaryByLastMonthEntity;
import com.ixrelio.auditcloud.service.model.FileDetailEntity;
import com.ixrelio.auditcloud.service.model.LoginEntity;
import com.ixrelio.auditcloud.service.model.NumberTypeCheckItemOfCheckedEntity;
import com.ixrelio.auditcloud.service.model.NumberTypeItemValueEntity;
import com.ixrelio.auditcloud.service.model.NumberTypeUnitListOfCheckedEntity;
import com.ixrelio.auditcloud.service.model.TaskDetailUploadWrapper;
import com.ixrelio.auditcloud.service.model.TaskSummaryEntity;
import com.ixrelio.auditcloud.service.model.TaskUploadWrapper;
import com.ixrelio.auditcloud.service.model.TheMonthReportByUnitQtyEntity;
import com.ixrelio.auditcloud.service.model.UploadAuditTask;
import com.ixrelio.auditcloud.service.model.UserEntity;
import com.ixrelio.auditcloud.service.model.WeekReportByTaskQtyEntity;
import com.ixrelio.auditcloud.tables.Task;
import com.ixrelio.auditcloud.tables.TaskDetail;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.UploadData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuditServer {

    private static final Gson GSON = new Gson();
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE;
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY_LABEL = DateTimeFormatter.ofPattern("MM-dd");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] STATE = {"", "新任务", "检查中", "已完成"};
    private static final int[] CHART_DAYS = {7, 30, 91, 365};

    // Seed shapes (field names as in seed.json)
    static class Seed {
        int CID;
        CoSysSettingEntity Setting;
        List<UserRec> Users;
        List<UnitRec> Units;
        Map<String, String> Files;
        ApkInfo Apk;
        List<SeedTask> Tasks;
    }

    static class UserRec {
        String LoginCode, Password, FullName, DptID, DptName, RoleID, RoleName;
    }

    static class UnitRec {
        String UnitID, UnitCode, UnitName, PersonLiableName;
        List<ItemRec> Items;
    }

    static class ItemRec {
        String ItemID, ItemName, CatName, ItemUnit, ReferenceStandard, ReferencePhoto;
        int ItemType, Score;
        float CtrlMin, CtrlMax;
    }

    static class SeedTask {
        String TaskCode, Inspector;
        int Day, State;
        boolean FromNow, New;
        float[] Hours = {8, 17};
        List<String> Units, Fail = new ArrayList<>();
    }

    private final HttpServer http;
    private final int cid;
    private final CoSysSettingEntity setting;
    private final Map<String, UserRec> users = new LinkedHashMap<>();
    private final Map<String, UnitRec> units = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, List<TaskDetail>> details = new HashMap<>();
    private final Set<String> handedOut = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, AndroidDeviceEntity> installs = new LinkedHashMap<>();
    private ApkInfo apk;
    private int nextTaskNo = 1001;

    public AuditServer(int port) throws IOException {
        Seed seed = GSON.fromJson(new InputStreamReader(
                AuditServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Seed.class);
        cid = seed.CID;
        setting = seed.Setting;
        apk = seed.Apk;
        seed.Users.forEach(u -> users.put(u.LoginCode, u));
        seed.Units.forEach(u -> units.put(u.UnitCode, u));
        seed.Files.forEach((k, v) -> files.put(k, Base64.getDecoder().decode(v)));
        for (SeedTask s : seed.Tasks)
            seedTask(s);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AuditServer start(int port) throws IOException {
        return new AuditServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes a newer app file the one ApkVersionInfo offers; it is served by GET at its FilePath. */
    public synchronized void publishApk(int versionCode, String versionName, byte[] file) {
        ApkInfo a = new ApkInfo();
        a.VersionCode = versionCode;
        a.VersionName = versionName;
        a.Desc = "新版本 " + versionName;
        a.AppName = apk.AppName;
        a.FilePath = "apk/auditcloud-" + versionCode + ".apk";
        files.put(a.FilePath, file);
        apk = a;
    }

    public synchronized List<AndroidDeviceEntity> getInstalls() {
        return new ArrayList<>(installs.values());
    }

    public synchronized byte[] getUploadedFile(String fileName) {
        return uploads.get(fileName);
    }

    public synchronized Task getTask(String taskCode) {
        return tasks.get(taskCode);
    }

    public synchronized List<TaskDetail> getTaskDetails(String taskCode) {
        return details.get(taskCode);
    }

    public static void main(String[] args) throws Exception {
        AuditServer server = new AuditServer(args.length > 0 ? Integer.parseInt(args[0]) : 9001);
        System.out.println("AuditServer listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        // The raw request target keeps a doubled slash ("//General/UploadFile") that URI parsing would take for a host.
        String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/{2,}", "/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (this) {
                file = files.get(path.substring(1));
            }
            send(ex, file == null ? 404 : 200, file == null ? "文件不存在".getBytes(StandardCharsets.UTF_8) : file,
                    file == null ? "text/plain; charset=utf-8" : "application/octet-stream");
            return;
        }
        AndroidResult result;
        try {
            synchronized (this) {
                result = route(path, body);
            }
        } catch (RuntimeException e) {
            result = fail("请求数据无效：" + e.getMessage());
        }
        if (result == null)
            send(ex, 404, ("没有此接口：" + path).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        else
            send(ex, 200, GSON.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private AndroidResult route(String path, String body) {
        if (body.startsWith("{")) {
            JsonElement cidField = JsonParser.parseString(body).getAsJsonObject().get("CID");
            if (cidField != null && cidField.getAsInt() != cid)
                return fail("公司编号无效：" + cidField.getAsInt());
        }
        switch (path) {
            case "/User/Login":
                return login(unwrap(body, LoginEntity.class));
            case "/User/GetAll":
                return getAllUsers();
            case "/User/ModifyPwd":
                return modifyPwd(GSON.fromJson(body, ModifyPwdEntity.class));
            case "/General/ApkVersionInfo":
                return ok("", apk);
            case "/General/FindAuditUnitListView":
                return findAuditUnits();
            case "/General/SyncApkInstallInfo":
                return syncInstall(GSON.fromJson(body, UploadData.class));
            case "/General/UploadFile":
                return uploadFile(body);
            case "/Task/Create":
                return createTask(GSON.fromJson(body, CreateTaskEntity.class));
            case "/Task/DownloadAuditTask":
                return download(unwrap(body, LoginEntity.class));
            case "/Task/UploadAuditTask":
                return upload(unwrap(body, UploadAuditTask.class));
            case "/Task/GetTaskStateList":
                return taskStates();
            case "/Task/GetUnqualifiedItemList":
                return unqualifiedItems();
            case "/Task/GetTaskPieChartByDailyReport":
                return dailyPie();
            case "/api/DataAnalyse/GetTodayReportDataByUnitQty":
                return ok("", unitDay(today()));
            case "/api/DataAnalyse/GetYesterdayReportDataByUnitQty":
                return ok("", unitDay(today().minusDays(1)));
            case "/api/DataAnalyse/GetWeekReportDataByUnitQty":
                return unitWeek();
            case "/api/DataAnalyse/GetMonthReportDataByUnitQty":
                return unitMonth();
            case "/api/DataAnalyse/GetEquipmentSummaryByLastWeek":
                return equipmentSummary(7);
            case "/api/DataAnalyse/GetEquipmentSummaryByLastMonth":
                return equipmentSummary(30);
            case "/api/DataAnalyse/GetTodayReportDataByTaskQty":
                return ok("", taskDay(today()));
            case "/api/DataAnalyse/GetYesterdayReportDataByTaskQty":
                return ok("", taskDay(today().minusDays(1)));
            case "/api/DataAnalyse/GetTaskSummaryByLastWeek":
                return taskDays(7);
            case "/api/DataAnalyse/GetTaskSummaryByLastMonth":
                return taskDays(30);
            case "/api/DataAnalyse/GetNumberTypeUnitListOfChecked":
                return numberUnits();
            case "/api/DataAnalyse/GetNumberTypeCheckItemOfChecked":
                return numberItems(GSON.fromJson(body, CommonQueryEntity.class));
            case "/api/DataAnalyse/GetNumberTypeItemValueList":
                return numberValues(GSON.fromJson(body, ChartFragmentParameter.class));
            default:
                return null;
        }
    }

    /** Login, DownloadAuditTask, UploadAuditTask and SyncApkInstallInfo send UploadData {InstallId, Json}. */
    private static <T> T unwrap(String body, Class<T> cls) {
        return GSON.fromJson(GSON.fromJson(body, UploadData.class).Json, cls);
    }

    private static AndroidResult ok(String msg, Object payload) {
        AndroidResult r = new AndroidResult();
        r.State = true;
        r.Msg = msg;
        r.Json = payload == null ? null : GSON.toJson(payload);
        return r;
    }

    private static AndroidResult fail(String msg) {
        AndroidResult r = new AndroidResult();
        r.Msg = msg;
        return r;
    }

    // ---------------------------------------------------------------- User

    private AndroidResult login(LoginEntity e) {
        UserRec u = users.get(e.LoginCode);
        if (u == null)
            return fail("用户不存在：" + e.LoginCode);
        if (!u.Password.equals(e.Password))
            return fail("密码错误");
        JsonObject user = GSON.toJsonTree(u).getAsJsonObject();
        user.remove("Password");
        user.addProperty("CID", cid);
        user.addProperty("JsonValue", GSON.toJson(setting));
        return ok("登录成功", user);
    }

    private AndroidResult getAllUsers() {
        List<UserEntity> list = new ArrayList<>();
        for (UserRec u : users.values()) {
            UserEntity e = new UserEntity();
            e.LoginCode = u.LoginCode;
            e.FullName = u.FullName;
            e.DptName = u.DptName;
            list.add(e);
        }
        return ok("", list);
    }

    private AndroidResult modifyPwd(ModifyPwdEntity m) {
        UserRec u = users.get(m.LoginCode);
        if (u == null)
            return fail("用户不存在：" + m.LoginCode);
        if (!u.Password.equals(m.OldPwd))
            return fail("原密码错误");
        if (m.NewPwd == null || m.NewPwd.isEmpty())
            return fail("新密码不能为空");
        u.Password = m.NewPwd;
        return ok("密码修改成功", null);
    }

    // ---------------------------------------------------------------- General

    private AndroidResult findAuditUnits() {
        List<AuditUnitEntity> list = new ArrayList<>();
        for (UnitRec u : units.values()) {
            AuditUnitEntity e = new AuditUnitEntity();
            e.UnitID = u.UnitID;
            e.UnitCode = u.UnitCode;
            e.UnitName = u.UnitName;
            e.PersonLiableName = u.PersonLiableName;
            list.add(e);
        }
        return ok("", list);
    }

    private AndroidResult syncInstall(UploadData ud) {
        AndroidDeviceEntity d = GSON.fromJson(ud.Json, AndroidDeviceEntity.class);
        if (d.InstallId == null)
            d.InstallId = ud.InstallId;
        if (d.InstallId == null || d.InstallId.isEmpty())
            return fail("缺少安装编码");
        installs.put(d.InstallId, d);
        return ok("安装信息已记录", null);
    }

    /** Form body data=FileDetailEntity JSON, content in Base64 (Android's default form breaks lines). */
    private AndroidResult uploadFile(String body) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !"data".equals(pair.substring(0, eq)))
                continue;
            FileDetailEntity f = GSON.fromJson(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), FileDetailEntity.class);
            if (f.FileName == null || f.FileName.isEmpty() || f.FileContent == null)
                return fail("文件名或内容为空");
            uploads.put(f.FileName, Base64.getMimeDecoder().decode(f.FileContent));
            return ok("文件已上传：" + f.FileName, null);
        }
        return fail("缺少 data 字段");
    }

    // ---------------------------------------------------------------- Task

    private void seedTask(SeedTask s) {
        long dayStart = startOf(today().plusDays(s.Day));
        long base = s.FromNow ? System.currentTimeMillis() : dayStart;
        List<UnitRec> us = new ArrayList<>();
        s.Units.forEach(c -> us.add(units.get(c)));
        Task t = addTask(s.TaskCode, users.get(s.Inspector), dayStart,
                base + (long) (s.Hours[0] * HOUR), base + (long) (s.Hours[1] * HOUR), us);
        if (!s.New)
            handedOut.add(t.TaskCode);
        t.TaskState = s.State;
        if (s.State == 1)
            return;
        List<TaskDetail> ds = details.get(t.TaskCode);
        int checkedCount = s.State == 3 ? ds.size() : Math.max(1, ds.size() / 2);
        t.StartTime = t.PlanStartTime + 10 * MINUTE;
        for (int i = 0; i < checkedCount; i++) {
            TaskDetail d = ds.get(i);
            boolean bad = s.Fail.contains(d.ItemID);
            d.CheckTime = d.NFCTime = t.StartTime + (i + 1) * 2 * MINUTE;
            if (d.ItemType == 0) {
                d.IsPass = !bad;
            } else {
                float span = d.CtrlMax - d.CtrlMin, wave = Math.floorMod(s.Day * 3 + i, 5) / 4f;
                d.CheckValue = bad ? d.CtrlMax + span * 0.2f : d.CtrlMin + span * (0.3f + 0.4f * wave);
                d.IsPass = d.CtrlMin <= d.CheckValue && d.CheckValue <= d.CtrlMax;
            }
            d.IsNewError = bad;
            d.Remark = bad ? "现场发现异常，已通知责任人" : "";
            d.TaskSaved = true;
        }
        if (s.State == 3)
            t.EndTime = ds.get(ds.size() - 1).CheckTime + MINUTE;
    }

    /** One task for the inspector; its details are the check items of each unit, in order. */
    private Task addTask(String code, UserRec inspector, long bizDate, long planStart, long planEnd, List<UnitRec> us) {
        Task t = new Task();
        t.TaskCode = code;
        t.TaskState = 1;
        t.InspectorUser = inspector.LoginCode;
        t.InspectorName = inspector.FullName;
        t.BizDate = bizDate;
        t.PlanStartTime = planStart;
        t.PlanEndTime = planEnd;
        List<TaskDetail> ds = new ArrayList<>();
        for (UnitRec u : us) {
            for (ItemRec it : u.Items) {
                TaskDetail d = new TaskDetail();
                d.SortIdx = ds.size() + 1;
                d.DetailID = String.format("%s-%02d", code, d.SortIdx);
                d.TaskCode = code;
                d.ItemID = it.ItemID;
                d.ItemType = it.ItemType;
                d.ItemName = it.ItemName;
                d.UnitID = u.UnitID;
                d.UnitCode = u.UnitCode;
                d.UnitName = u.UnitName;
                d.ReferenceStandard = it.ReferenceStandard;
                d.ReferencePhoto = it.ReferencePhoto;
                d.CtrlMin = it.CtrlMin;
                d.CtrlMax = it.CtrlMax;
                d.ItemUnit = it.ItemUnit;
                d.AllowManual = setting.IsManual == 1;
                ds.add(d);
            }
        }
        tasks.put(code, t);
        details.put(code, ds);
        return t;
    }

    private AndroidResult createTask(CreateTaskEntity c) {
        UserRec inspector = users.get(c.InspectorUser);
        if (inspector == null)
            return fail("检查人不存在：" + c.InspectorUser);
        if (c.UnitList == null || c.UnitList.isEmpty())
            return fail("请选择检查单元");
        List<UnitRec> us = new ArrayList<>();
        for (AuditUnitEntity a : c.UnitList) {
            UnitRec u = units.get(a.UnitCode);
            if (u == null)
                return fail("检查单元不存在：" + a.UnitCode);
            if (!us.contains(u))
                us.add(u);
        }
        long planStart = time(c.PlanStartTime, System.currentTimeMillis());
        long planEnd = time(c.PlanEndTime, startOf(day(planStart).plusDays(1)) - MINUTE);
        if (planEnd < planStart)
            return fail("计划结束时间不能早于开始时间");
        long bizDate = startOf(day(time(c.BizDate, planStart)));
        Task t = addTask("TK" + nextTaskNo++, inspector, bizDate, planStart, planEnd, us);
        return ok("任务已创建：" + t.TaskCode, t);
    }

    /** Accepts epoch milliseconds or "yyyy-MM-dd[ HH:mm[:ss]]"; empty gives the default. */
    private static long time(String s, long dflt) {
        if (s == null || s.trim().isEmpty())
            return dflt;
        if (s.trim().matches("\\d{9,}"))
            return Long.parseLong(s.trim());
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f);
                fmt.setLenient(false);
                return fmt.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("时间格式无效 " + s);
    }

    /** Tasks of that inspector not handed out yet, with their details; each goes out once. */
    private AndroidResult download(LoginEntity e) {
        if (!users.containsKey(e.LoginCode))
            return fail("用户不存在：" + e.LoginCode);
        DownloadAuditTask r = new DownloadAuditTask();
        for (Task t : tasks.values()) {
            if (t.InspectorUser.equals(e.LoginCode) && handedOut.add(t.TaskCode)) {
                r.TaskSet.add(t);
                r.TaskDetailSet.addAll(details.get(t.TaskCode));
            }
        }
        if (r.TaskSet.isEmpty())
            return fail("没有可下载的新任务");
        return ok("已下载 " + r.TaskSet.size() + " 个任务", r);
    }

    /** Results of finished tasks (and saved details of any task); nothing is stored if a code is unknown. */
    private AndroidResult upload(UploadAuditTask u) {
        Map<String, TaskDetail> byId = new HashMap<>();
        details.values().forEach(ds -> ds.forEach(d -> byId.put(d.DetailID, d)));
        for (TaskUploadWrapper w : u.TaskSet) {
            if (!tasks.containsKey(w.TaskCode))
                return fail("任务不存在：" + w.TaskCode);
            if (w.CID != cid)
                return fail("公司编号无效：" + w.CID);
        }
        for (TaskDetailUploadWrapper w : u.TaskDetailSet)
            if (!byId.containsKey(w.DetailID))
                return fail("检查明细不存在：" + w.DetailID);
        for (TaskDetailUploadWrapper w : u.TaskDetailSet) {
            TaskDetail d = byId.get(w.DetailID);
            d.IsPass = w.IsPass;
            d.CheckValue = w.CheckValue;
            d.CheckTime = w.CheckTime;
            d.NFCTime = w.NFCTime;
            d.Remark = w.ErrorDesc;
            d.IsNewError = w.IsNewError;
            // The photo itself arrives through UploadFile under this name.
            d.EvidencePhoto = w.EvidencePhoto == null || w.EvidencePhoto.isEmpty() ? null : d.DetailID + ".jpg";
            d.TaskSaved = true;
            Task t = tasks.get(d.TaskCode);
            if (t.TaskState == 1)
                t.TaskState = 2;
        }
        for (TaskUploadWrapper w : u.TaskSet) {
            Task t = tasks.get(w.TaskCode);
            t.StartTime = w.StartTime;
            t.EndTime = w.EndTime;
            t.TaskState = 3;
        }
        return ok("上传成功：" + u.TaskSet.size() + " 个任务，" + u.TaskDetailSet.size() + " 条检查结果", null);
    }

    private AndroidResult taskStates() {
        List<Task> sorted = new ArrayList<>(tasks.values());
        sorted.sort(Comparator.comparingLong((Task t) -> -t.BizDate).thenComparingLong(t -> t.PlanStartTime));
        List<TaskStateObj> list = new ArrayList<>();
        for (Task t : sorted) {
            TaskStateObj o = new TaskStateObj();
            o.TaskCode = t.TaskCode;
            o.BizDate = format(t.BizDate, "yyyy-MM-dd");
            o.TaskState = t.TaskState;
            o.StartTime = t.StartTime == 0 ? "" : format(t.StartTime, "yyyy-MM-dd HH:mm");
            o.EndTime = t.EndTime == 0 ? "" : format(t.EndTime, "yyyy-MM-dd HH:mm");
            o.ItemsQty = details.get(t.TaskCode).size();
            o.UnqualifiedQty = (int) details.get(t.TaskCode).stream().filter(AuditServer::failed).count();
            o.UsingTimeMinute = t.StartTime > 0 && t.EndTime > 0 ? (int) ((t.EndTime - t.StartTime) / MINUTE) : 0;
            o.InspectorUserName = t.InspectorName;
            list.add(o);
        }
        return ok("", list);
    }

    private AndroidResult unqualifiedItems() {
        List<TaskDetail> bad = new ArrayList<>();
        details.values().forEach(ds -> ds.stream().filter(AuditServer::failed).forEach(bad::add));
        bad.sort(Comparator.comparingLong((TaskDetail d) -> -d.CheckTime));
        List<UnqualifiedItemObj> list = new ArrayList<>();
        for (TaskDetail d : bad) {
            UnqualifiedItemObj o = new UnqualifiedItemObj();
            o.DetailID = d.DetailID;
            o.TaskCode = d.TaskCode;
            o.CheckTime = format(d.CheckTime, "yyyy-MM-dd HH:mm:ss");
            o.IsPass = d.IsPass;
            o.ErrorDesc = d.Remark;
            o.CatName = item(d).CatName;
            o.UnitName = d.UnitName;
            o.ItemName = d.ItemName;
            o.ItemType = d.ItemType;
            o.ReferenceStandard = d.ReferenceStandard;
            o.CtrlMin = d.CtrlMin;
            o.CtrlMax = d.CtrlMax;
            o.ItemUnit = d.ItemUnit;
            o.CheckValue = d.CheckValue;
            o.InspectorUserName = tasks.get(d.TaskCode).InspectorName;
            list.add(o);
        }
        return ok("", list);
    }

    /** Today's tasks counted by state (states with no task left out). */
    private AndroidResult dailyPie() {
        int[] qty = new int[STATE.length];
        tasksBetween(today(), today()).forEach(t -> qty[t.TaskState]++);
        List<PieChartEntity> list = new ArrayList<>();
        for (int s = 1; s < STATE.length; s++) {
            if (qty[s] == 0)
                continue;
            PieChartEntity p = new PieChartEntity();
            p.Label = STATE[s];
            p.Qty = qty[s];
            list.add(p);
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- DataAnalyse

    /** A unit counts once per task: checked when all its items are, in error when one of them failed. */
    private int[] unitCounts(List<Task> ts, String unitCode) {
        int[] c = new int[4]; // all, checked, error, unchecked
        for (Task t : ts) {
            Map<String, List<TaskDetail>> byUnit = new LinkedHashMap<>();
            details.get(t.TaskCode).forEach(d -> byUnit.computeIfAbsent(d.UnitCode, k -> new ArrayList<>()).add(d));
            for (Map.Entry<String, List<TaskDetail>> e : byUnit.entrySet()) {
                if (unitCode != null && !unitCode.equals(e.getKey()))
                    continue;
                c[0]++;
                if (e.getValue().stream().allMatch(d -> d.CheckTime > 0)) {
                    c[1]++;
                    if (e.getValue().stream().anyMatch(AuditServer::failed))
                        c[2]++;
                } else {
                    c[3]++;
                }
            }
        }
        return c;
    }

    /** A task is checked when finished (state 3), in error when a checked item failed. */
    private int[] taskCounts(List<Task> ts) {
        int[] c = new int[4];
        for (Task t : ts) {
            c[0]++;
            if (t.TaskState == 3) {
                c[1]++;
                if (details.get(t.TaskCode).stream().anyMatch(AuditServer::failed))
                    c[2]++;
            } else {
                c[3]++;
            }
        }
        return c;
    }

    private TheMonthReportByUnitQtyEntity unitDay(LocalDate day) {
        int[] c = unitCounts(tasksBetween(day, day), null);
        TheMonthReportByUnitQtyEntity e = new TheMonthReportByUnitQtyEntity();
        e.BizDateStr = day.format(DAY_LABEL);
        e.DayOfMonth = day.getDayOfMonth();
        e.UnitQty = c[0];
        e.CheckUnitQty = c[1];
        e.ErrorUnitQty = c[2];
        e.UnCheckUnitQty = c[3];
        return e;
    }

    private AndroidResult unitWeek() {
        List<WeekReportByTaskQtyEntity> list = new ArrayList<>();
        for (LocalDate d = today().minusDays(6); !d.isAfter(today()); d = d.plusDays(1)) {
            int[] c = unitCounts(tasksBetween(d, d), null);
            WeekReportByTaskQtyEntity e = new WeekReportByTaskQtyEntity();
            e.WeekName = WEEK[d.getDayOfWeek().getValue() - 1];
            e.UnitQty = c[0];
            e.CheckUnitQty = c[1];
            e.ErrorUnitQty = c[2];
            e.UnCheckUnitQty = c[3];
            list.add(e);
        }
        return ok("", list);
    }

    private AndroidResult unitMonth() {
        List<TheMonthReportByUnitQtyEntity> list = new ArrayList<>();
        for (LocalDate d = today().withDayOfMonth(1); !d.isAfter(today()); d = d.plusDays(1))
            list.add(unitDay(d));
        return ok("", list);
    }

    private AndroidResult equipmentSummary(int days) {
        List<Task> ts = tasksBetween(today().minusDays(days - 1), today());
        List<EquipmentSummaryByLastMonthEntity> list = new ArrayList<>();
        for (UnitRec u : units.values()) {
            int[] c = unitCounts(ts, u.UnitCode);
            EquipmentSummaryByLastMonthEntity e = new EquipmentSummaryByLastMonthEntity();
            e.UnitName = u.UnitName;
            e.UnitQty = c[0];
            e.CheckUnitQty = c[1];
            e.ErrorUnitQty = c[2];
            e.UnCheckUnitQty = c[3];
            list.add(e);
        }
        return ok("", list);
    }

    private TaskSummaryEntity taskDay(LocalDate day) {
        int[] c = taskCounts(tasksBetween(day, day));
        TaskSummaryEntity e = new TaskSummaryEntity();
        e.BizDateStr = day.format(DAY_LABEL);
        e.DayOfMonth = day.getDayOfMonth();
        e.WeekName = WEEK[day.getDayOfWeek().getValue() - 1];
        e.TaskQty = c[0];
        e.CheckTaskQty = c[1];
        e.ErrorTaskQty = c[2];
        e.UnCheckTaskQty = c[3];
        return e;
    }

    private AndroidResult taskDays(int days) {
        List<TaskSummaryEntity> list = new ArrayList<>();
        for (LocalDate d = today().minusDays(days - 1); !d.isAfter(today()); d = d.plusDays(1))
            list.add(taskDay(d));
        return ok("", list);
    }

    private List<TaskDetail> checkedNumbers() {
        List<TaskDetail> list = new ArrayList<>();
        details.values().forEach(ds -> ds.stream().filter(d -> d.ItemType != 0 && d.CheckTime > 0).forEach(list::add));
        list.sort(Comparator.comparingLong(d -> d.CheckTime));
        return list;
    }

    private AndroidResult numberUnits() {
        Map<String, NumberTypeUnitListOfCheckedEntity> byUnit = new LinkedHashMap<>();
        for (TaskDetail d : checkedNumbers()) {
            UnitRec u = units.get(d.UnitCode);
            NumberTypeUnitListOfCheckedEntity e = byUnit.computeIfAbsent(u.UnitCode, k -> new NumberTypeUnitListOfCheckedEntity());
            e.UnitID = u.UnitID;
            e.UnitCode = u.UnitCode;
            e.UnitName = u.UnitName;
            e.PersonLiableName = u.PersonLiableName;
            e.CheckQty++;
            e.LastCheckTimeStr = format(d.CheckTime, "yyyy-MM-dd HH:mm:ss");
        }
        return ok("", new ArrayList<>(byUnit.values()));
    }

    private AndroidResult numberItems(CommonQueryEntity q) {
        UnitRec unit = units.values().stream().filter(u -> u.UnitID.equals(q.Id)).findFirst().orElse(null);
        if (unit == null)
            return fail("检查单元不存在：" + q.Id);
        Set<String> checked = new HashSet<>();
        checkedNumbers().forEach(d -> checked.add(d.ItemID));
        List<NumberTypeCheckItemOfCheckedEntity> list = new ArrayList<>();
        for (int i = 0; i < unit.Items.size(); i++) {
            ItemRec it = unit.Items.get(i);
            if (!checked.contains(it.ItemID))
                continue;
            NumberTypeCheckItemOfCheckedEntity e = new NumberTypeCheckItemOfCheckedEntity();
            e.ItemID = it.ItemID;
            e.ItemName = it.ItemName;
            e.CatName = it.CatName;
            e.ItemUnit = it.ItemUnit;
            e.ItemType = it.ItemType;
            e.CtrlMin = it.CtrlMin;
            e.CtrlMax = it.CtrlMax;
            e.Score = it.Score;
            e.SortIdx = i + 1;
            list.add(e);
        }
        return ok("", list);
    }

    /** ChartType 0–3: the last week, month, quarter or year of one item's values, oldest first. */
    private AndroidResult numberValues(ChartFragmentParameter p) {
        if (p.ChartType < 0 || p.ChartType >= CHART_DAYS.length)
            return fail("图表类型无效：" + p.ChartType);
        long from = startOf(today().minusDays(CHART_DAYS[p.ChartType] - 1));
        List<NumberTypeItemValueEntity> list = new ArrayList<>();
        for (TaskDetail d : checkedNumbers()) {
            if (!d.ItemID.equals(p.ItemID) || d.CheckTime < from)
                continue;
            NumberTypeItemValueEntity e = new NumberTypeItemValueEntity();
            e.ItemNo = list.size() + 1;
            e.CheckValue = d.CheckValue;
            e.CheckTimeStr = format(d.CheckTime, "yyyy-MM-dd HH:mm:ss");
            list.add(e);
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean failed(TaskDetail d) {
        return d.CheckTime > 0 && !d.IsPass;
    }

    private ItemRec item(TaskDetail d) {
        return units.get(d.UnitCode).Items.stream().filter(i -> i.ItemID.equals(d.ItemID)).findFirst().orElseThrow();
    }

    private List<Task> tasksBetween(LocalDate from, LocalDate to) {
        List<Task> list = new ArrayList<>();
        for (Task t : tasks.values())
            if (!day(t.BizDate).isBefore(from) && !day(t.BizDate).isAfter(to))
                list.add(t);
        return list;
    }

    private static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    private static long startOf(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static String format(long millis, String pattern) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE).format(DateTimeFormatter.ofPattern(pattern));
    }
}
