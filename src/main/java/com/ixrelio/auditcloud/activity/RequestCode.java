/*
 * Integer constants used as activity request codes, plus one item type value, compared in
 * onActivityResult to tell which started screen returned. Codes handled by the same activity must
 * stay distinct, because a switch on requestCode cannot tell duplicates apart.
 */
package com.ixrelio.auditcloud.activity;

public final class RequestCode {
	public static final int singlebox = 10001;
	public static final int InquiryBox=10002;//问询单的RequestCode值；
	public static final int patrol_task = 255;//巡检任务
	public static final int audit_item_type_yes_no = 0;//问询单的type值
	public static final int audit_unit = 10003;//创建检查任务的RequestCode值
	public static final int check_item = 10004;//巡检结果填写的RequestCode值

	public static final int multibox_user = 200;//设置中人员选择控件；
	public static final int audit_keep_chuzhang = 201;//里面存储的是人员信息，主要用于交接班中；
	public static final int inquirybox_uncheck = 203;//巡检结果填写onActivityResult;
	public static final int inquirybox_submit = 204;//巡检结果填写提交结果onActivityResult;
	public static final int single_usergroup = 205;//巡检任务中创建维修工单选择责任小组；
	public static final int joblog_audit = 206;//申请审核

	public static final int joblog = 125;
	public static final int joblog_am = 126;
	public static final int audit_joblog_chuzhang = 130;
	public static final int audit_joblog_jingli = 131;

	public static final int joblog_keep = 129;
	public static final int joblog_trace = 128;
    public static final int joblog_view = 127;

	/**
	 * unit_list and create_task are chained by MainActivity: the unit picker returns under 109,
	 * then CreateTaskActivity is started under 110.
	 */
	public static final int unit_list = 109;
	public static final int audit_task = 100;//创建审核任务的RequestCode值
	public static final int maintenance_task = 113;//设置-创建审核任务的RequestCode值
	public static final int task_picture = 114;//查看任务照片
	public static final int create_task = 110;
	public static final int user_list = 111;//人员选择
	public static final int create_repair_order = 115;//抄单中维修工单的RequestCode值；
	public static final int abnormaltype_list = 116;//类型选择；
	public static final int repair_order = 117;
	public static final int audit_repair_order = 118;
	public static final int department_list = 119;
}
