/*
 * Adapts a list of items to an AdapterView by inflating one layout resource per row and handing
 * each row, its position and its item to an AdapterItemView callback to fill in. Row views are
 * recycled, so the callback receives either a fresh view or one that last showed another item.
 */
package com.ixrelio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class TyBaseAdapter<T1> extends BaseAdapter {
    private List<T1> mDataSource;
    private LayoutInflater mInflater;
    private AdapterItemView<T1> callback;
    private int resourceId;

    public TyBaseAdapter(Context context, int resourceId, List<T1> dataSource, AdapterItemView<T1> callback){
        this.callback = callback;
        this.mInflater = LayoutInflater.from(context);
        this.resourceId = resourceId;
        this.mDataSource = dataSource;
    }
    @Override
    public int getCount() {
        return this.mDataSource!=null && this.mDataSource.size()>0 ? this.mDataSource.size() : 0;
    }

    @Override
    public T1 getItem(int position) {
        // A null or empty list gives null instead of calling get; on a non-empty list an
        // out-of-range position throws.
        return this.mDataSource!=null && this.mDataSource.size()>0 ? this.mDataSource.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T1 entity = this.getItem(position);
        if(convertView==null){
            convertView = mInflater.inflate(this.resourceId, parent, false);
        }
        callback.updateData(convertView, position, entity);
        return convertView;
    }
}
