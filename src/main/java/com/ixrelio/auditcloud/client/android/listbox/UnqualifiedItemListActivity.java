/*
 * Downloads the company's check items from TaskService.GetUnqualifiedItemList and lists them, with
 * a different row layout for pass/fail items and measured-parameter items. refresh sends the
 * logged-in user's CID with a callback. The callback closes the wait dialog and shows the message
 * when State is false. Otherwise it parses the JSON into UnqualifiedItemObj entries for bindData.
 * Each row is filled in updateData, which picks what to show from ItemType.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.entity.UnqualifiedItemObj;
import com.ixrelio.auditcloud.service.TaskService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.ResourcesUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UnqualifiedItemListActivity extends JnjActivityBase implements AdapterView.OnItemClickListener
{

	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		setTitle(R.string.AppTitle_UnqualifiedItemList);
		showBackwardView(true);
		showForwardView(false);
	}

	@Override
	protected void initCtrl()
	{
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData()
	{
		refresh();
	}

	private void refresh()
	{
		CommonQueryEntity arg = new CommonQueryEntity();
		arg.CID = AuditApp.LoginUser.CID;
		TaskService ser = new TaskService(this);
		HttpRequestCallback cb = new HttpRequestCallback(this, "正在获取不合格项信息，请稍候") {
			@Override
			public void processData(String result)
			{
				// Closing the dialog first means it disappears whether the request succeeded or
				// not.
				dialog.dismiss();
				Context context = WeakActivity.get();
				AndroidResult ar = JsonHelper.toObject(result, AndroidResult.class);
				if (!ar.State)
				{
					WidgetHelper.showLongMsg(context, ar.Msg);
					return;
				}
				// The TypeToken preserves the element type so Gson yields UnqualifiedItemObj
				// instances.
				Type ty = new TypeToken<ArrayList<UnqualifiedItemObj>>(){}.getType();
				ArrayList<UnqualifiedItemObj> ls = JsonHelper.toObject(ar.Json, ty);
				bindData(ls);
			}
		};
		ser.GetUnqualifiedItemList(arg, cb);
	}

	private void bindData(ArrayList<UnqualifiedItemObj> list)
	{
		TyListAdapter<UnqualifiedItemObj> adapter = new TyListAdapter<UnqualifiedItemObj>(this, R.layout.item_unqualified_item, list, new AdapterItemView<UnqualifiedItemObj>() {

			@Override
			public void updateData(View v, int position, UnqualifiedItemObj obj)
			{
				TextView tv_item_name = (TextView) v.findViewById(R.id.tv_item_name);
				TextView tv_item_type = (TextView) v.findViewById(R.id.tv_item_type);
				TextView tv_unit_name = (TextView) v.findViewById(R.id.tv_unit_name);
				TextView tv_min_max = (TextView) v.findViewById(R.id.tv_min_max);
				TextView tv_check_value = (TextView) v.findViewById(R.id.tv_check_value);
				TextView tv_is_pass = (TextView) v.findViewById(R.id.tv_is_pass);
				TextView tv_reference_standard = (TextView) v.findViewById(R.id.tv_reference_standard);
				LinearLayout ll_min_max = (LinearLayout) v.findViewById(R.id.ll_min_max);
				LinearLayout ll_check_value = (LinearLayout) v.findViewById(R.id.ll_check_value);
				LinearLayout ll_simple_type = (LinearLayout) v.findViewById(R.id.ll_simple_type);

				tv_item_name.setText(obj.ItemName);
				tv_unit_name.setText(obj.UnitName);
				// ItemType 0 is a simple pass/fail item; every other value is shown as a parameter
				// item with a control range and a measured value.
				if (obj.ItemType == 0)
				{
					// Each branch sets all three layouts' visibility, so a row's look depends only
					// on its own item.
					ll_simple_type.setVisibility(View.VISIBLE);
					ll_min_max.setVisibility(View.GONE);
					ll_check_value.setVisibility(View.GONE);
					tv_item_type.setText("简单");
					tv_item_type.setBackgroundColor(ResourcesUtils.getColor(UnqualifiedItemListActivity.this, R.color.green));

					tv_is_pass.setText((obj.IsPass ? "合格" : "不合格"));
					// getColorStateList on a Context needs API level 23 or higher.
					tv_is_pass.setTextColor(UnqualifiedItemListActivity.this.getColorStateList((obj.IsPass ? R.color.green : R.color.firebrick)));
				} else
				{
					ll_simple_type.setVisibility(View.GONE);
					ll_min_max.setVisibility(View.VISIBLE);
					ll_check_value.setVisibility(View.VISIBLE);
					tv_item_type.setText("参数");
					tv_item_type.setBackgroundColor(ResourcesUtils.getColor(UnqualifiedItemListActivity.this, R.color.coral));
					// The range reads min, max and ItemUnit, e.g. CtrlMin 1.5, CtrlMax 3.0 and
					// ItemUnit mm give "1.5 -> 3.0 （单位：mm）"; ItemUnit here and UnitName in
					// tv_unit_name are separate fields.
					tv_min_max.setText(String.format("%s -> %s （单位：%s）", obj.CtrlMin, obj.CtrlMax, obj.ItemUnit));
					// String.valueOf keeps a numeric CheckValue from being read as a resource id.
					tv_check_value.setText(String.valueOf(obj.CheckValue));
				}
				// The reference standard is shown for both item types.
				tv_reference_standard.setText(obj.ReferenceStandard);
			}

		});
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id)
	{

	}

}
