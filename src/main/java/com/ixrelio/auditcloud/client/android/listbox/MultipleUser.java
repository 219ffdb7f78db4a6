/*
 * Lets the user pick several users and hand them back to the caller as a JSON list. The caller can
 * pass a list in through the "JsonStr" extra, which is shown as is. Without it, the company's
 * users are fetched from UserService. Both paths end in bindData, which builds the multi-select
 * adapter that the row taps, the select-all and unselect-all buttons, and onForward all share. The
 * result goes back under the same "JsonStr" key and in the same list shape, so a previous result
 * can be passed in again, with each user's IsSelected flag shown in its checkbox.
 */
package com.ixrelio.auditcloud.client.android.listbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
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
import com.ixrelio.common.StringUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AndroidResult;
import com.ixrelio.http.HttpRequestCallback;
import com.ixrelio.widget.AdapterItemView;
import com.ixrelio.widget.TyMultiListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MultipleUser extends JnjActivityBase {
    private ListView lv_list;
    /**
     * Null until bindData runs, whether from the passed-in list or from the query callback.
     */
    private TyMultiListAdapter<UserEntity> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Setup exceptions are printed and swallowed, as in the unit picker.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.multibox);
            setTitle(R.string.userlist_name);
            showBackwardView(true);
            showForwardView(true);

            // The buttons are not kept in fields; only their click routing is needed.
            findViewById(R.id.btn_unselect_all).setOnClickListener(this);
            findViewById(R.id.btn_select_all).setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses between the passed-in list and a network fetch.
     */
    @Override
    protected void initData() {
        String jsonstr = this.getIntent().getStringExtra("JsonStr");
        // The fetch runs only when StringUtils.isEmpty reports the extra as empty; otherwise no
        // request is made at all.
        if (StringUtils.isEmpty(jsonstr)) {
            find();
        } else {
            Type type = new TypeToken<ArrayList<UserEntity>>() {
            }.getType();
            // The passed list is decoded exactly as given, including any IsSelected values it
            // carries, so earlier choices appear already checked.
            ArrayList<UserEntity> entities = JsonHelper.toObject(jsonstr, type);
            bindData(entities);
        }
    }

    private void find() {
        CommonQueryEntity paramEntity = new CommonQueryEntity();
        // The request is scoped only by the logged-in user's company id.
        paramEntity.CID = AuditApp.LoginUser.CID;

        new UserService(this).GetAll(
                new HttpRequestCallback(this, "正在获取用户列表，请稍候") {

                    @Override
                    public void processData(String jsonStr) {
                        // The dialog is closed before the result is checked, so failures also
                        // dismiss it.
                        dialog.dismiss();
                        Context context = WeakActivity.get();
                        AndroidResult result = JsonHelper.toObject(jsonStr, AndroidResult.class);
                        // On failure only the server's message is shown, and mAdapter stays null.
                        if (!result.State) {
                            WidgetHelper.showLongMsg(context, result.Msg);
                        } else {
                            Type type = new TypeToken<ArrayList<UserEntity>>() {
                            }.getType();
                            ArrayList<UserEntity> entities = JsonHelper.toObject(
                                    result.Json, type);
                            bindData(entities);
                        }
                    }
                }, paramEntity);
    }

    /**
     * Uses lv_list, so initCtrl must have set it before either data path reaches here.
     */
    private void bindData(List<UserEntity> users) {
        mAdapter = new TyMultiListAdapter<>(MultipleUser.this, R.layout.mb_item_user, users,
                new ViewHolder());
        lv_list.setAdapter(mAdapter);
    }

    @Override
    protected void initCtrl() {
        lv_list = (ListView) findViewById(R.id.lv_auditunit);
        // Taps before data is bound, or on an empty list, do nothing; otherwise the tapped
        // position goes to the adapter's select.
        lv_list.setOnItemClickListener((parent, view, position, id) -> {
            if (mAdapter == null || mAdapter.getCount() <= 0) {
                return;
            }

            mAdapter.select(position);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_all:
                // The guard lets the buttons be pressed before any data is bound without failing.
                if (mAdapter != null) {
                    mAdapter.selectAll();
                }
                break;
            case R.id.btn_unselect_all:
                if (mAdapter != null) {
                    mAdapter.unselectAll();
                }
                break;

            // Other views are left to the base activity's handler.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onForward(View v) {
        super.onForward(v);
        // A missing adapter counts as an empty selection, which leads to the warning below instead
        // of a result.
        List<UserEntity> selectedUsers = mAdapter == null ? new ArrayList<>() : mAdapter.getSelectedItems();
        if (selectedUsers.size() <= 0) {
            WidgetHelper.showLongMsg(this, "未选中任何用戶，不能提交数据。");
        } else {
            Intent intent = new Intent();
            // The same key is used for input and output, so a caller can feed this result back in
            // on the next launch.
            intent.putExtra("JsonStr", JsonHelper.toJson(selectedUsers));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Binds one user row: full name, department name and the selection checkbox.
     */
    public class ViewHolder extends AdapterItemView<UserEntity> {
        @Override
        protected void updateData(View view, int position, UserEntity data) {
            TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
            TextView tv_dptname = (TextView) view.findViewById(R.id.tv_dptname);
            CheckBox cb_state = (CheckBox) view.findViewById(R.id.cb_state);
            // With the checkbox not clickable it does not take the tap itself, so a tap on it
            // reaches the list's item listener and goes through the adapter's select.
            cb_state.setClickable(false);

            tv_username.setText(data.FullName);
            tv_dptname.setText(data.DptName);
            // Redrawn from IsSelected on every bind, so reused row views show the right state.
            cb_state.setChecked(data.IsSelected);
        }
    }
}
