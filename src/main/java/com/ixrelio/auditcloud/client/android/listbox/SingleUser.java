/*
 * Lets the user pick one person from the company's user list and hands the choice back to the
 * caller. find builds a query with the logged-in user's CID and sends it through UserService. Its
 * callback parses the reply and passes the list to bindData, which fills lv. A tap in onItemClick
 * serialises the chosen UserEntity as JSON and returns it as the activity result before finishing.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.UserService;
import com.ixrelio.auditcloud.service.model.CommonQueryEntity;
import com.ixrelio.auditcloud.service.model.UserEntity;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SingleUser extends JnjActivityBase implements AdapterView.OnItemClickListener
{
	private ListView lv;
	/**
	 * Rebuilt on every bindData call; holds the rows shown in lv.
	 */
	TyListAdapter<UserEntity> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception thrown while setting up the screen is printed and swallowed, so the
		// activity keeps running.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview);
			setTitle(R.string.userlist_name);
			showBackwardView(true);
			showForwardView(false);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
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
		find();
	}

	private void find()
	{
		CommonQueryEntity arg = new CommonQueryEntity();
		arg.CID = AuditApp.LoginUser.CID;
		UserService service = new UserService(this);

		HttpRequestCallback cb = new HttpRequestCallback(this, "正在获取用户列表，请稍候") {
			@Override
			public void processData(String result)
			{
				// The progress dialog is closed before the State check, so it goes away on both
				// the failure and the success path.
				dialog.dismiss();
				// Only used for the error message shown when State is false.
				Context ctx = WeakActivity.get();
				AndroidResult ar = JsonHelper.toObject(result, AndroidResult.class);
				if (!ar.State)
				{
					WidgetHelper.showLongMsg(ctx, ar.Msg);
					return;
				}
				// The TypeToken keeps the generic element type, so Gson builds UserEntity objects
				// instead of generic maps.
				Type ty = new TypeToken<ArrayList<UserEntity>>(){}.getType();
				List<UserEntity> ls = JsonHelper.toObject(ar.Json, ty);
				bindData(ls);
			}
		};
		service.GetAll(cb, arg);
	}

	private void bindData(List<UserEntity> list)
	{

		mAdapter = new TyListAdapter<UserEntity>(this, R.layout.item_user, list, new AdapterItemView<UserEntity>() {

			@Override
			public void updateData(View v, int position, UserEntity obj)
			{
				TextView tv_logincode = (TextView) v.findViewById(R.id.tv_logincode);
				TextView tv_inspectorname = (TextView) v.findViewById(R.id.tv_inspectorname);
				TextView tv_dptname = (TextView) v.findViewById(R.id.tv_dptname);

				tv_logincode.setText(obj.LoginCode);
				tv_inspectorname.setText(obj.FullName);
				tv_dptname.setText(obj.DptName);
			}

		});

		lv.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parents, View view, int position, long id)
	{
		UserEntity obj = (UserEntity) parents.getItemAtPosition(position);
		Intent i = new Intent();
		// The caller reads the pick from the "JsonStr" extra of the RESULT_OK intent.
		i.putExtra("JsonStr", JsonHelper.toJson(obj));
		setResult(Activity.RESULT_OK, i);
		finish();
	}

}
