/*
 * Binds a list of items to rows of a single layout resource, like the base adapter but built on
 * ArrayAdapter. Count, items and views come from the stored list through the overrides here, and
 * each row view, fresh or recycled, is filled by the AdapterItemView callback.
 */
package com.ixrelio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class TyListAdapter<T1> extends ArrayAdapter {
    private List<T1> mDataSource;
    private LayoutInflater mInflater;
    private AdapterItemView<T1> callback;
    private int resourceId;

    public TyListAdapter(Context context, int resourceId, List<T1> dataSource, AdapterItemView<T1> callback){
        super(context, resourceId, dataSource);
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
        // A null or empty list returns null; a position past the end of a non-empty list throws.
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
            // attachToRoot is false so the parent ListView adds the row itself.
            convertView = mInflater.inflate(this.resourceId, parent, false);
        }
        callback.updateData(convertView, position, entity);
        return convertView;
    }
}
