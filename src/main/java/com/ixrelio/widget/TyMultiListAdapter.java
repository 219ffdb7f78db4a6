/*
 * Binds selectable items to rows of one layout and keeps a per-item selection state in each item's
 * IsSelected flag. The select methods change those flags in place on the shared list and call
 * notifyDataSetChanged so visible rows are rebound through the callback, and getSelectedItems
 * reads the flags back.
 */
package com.ixrelio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrelio.entity.MultiItemBase;

import java.util.ArrayList;
import java.util.List;

public class TyMultiListAdapter<T1 extends MultiItemBase> extends ArrayAdapter {
    private List<T1> mDataSource;
    private LayoutInflater mInflater;
    private AdapterItemView<T1> callback;
    private int resourceId;

    public TyMultiListAdapter(Context context, int resourceId, List<T1> dataSource, AdapterItemView<T1> callback){
        super(context, resourceId, dataSource);
        this.callback = callback;
        this.mInflater = LayoutInflater.from(context);
        this.resourceId = resourceId;
        this.mDataSource = dataSource;
    }
    @Override
    public int getCount() {
        // Unlike the other adapters, only a null list is special-cased; an empty list simply gives
        // 0.
        return this.mDataSource==null ? 0 : this.mDataSource.size();
    }

    @Override
    public T1 getItem(int position) {
        return this.mDataSource==null ? null : this.mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void select(int position){
        // Toggles the flag, so calling twice on one position restores it; the position must be
        // within the list.
        this.getItem(position).IsSelected = !this.getItem(position).IsSelected;
        this.notifyDataSetChanged();
    }

    public void selectAll(){
        // A null or empty list skips both the loop and the refresh call.
        if(this.mDataSource!=null && this.mDataSource.size()>0){
            for(int i=0; i<this.mDataSource.size(); i++){
                this.mDataSource.get(i).IsSelected = true;
            }
            this.notifyDataSetChanged();
        }
    }

    public void unselectAll(){
        if(this.mDataSource!=null && this.mDataSource.size()>0){
            for(int i=0; i<this.mDataSource.size(); i++){
                this.mDataSource.get(i).IsSelected = false;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list holding the selected items themselves in source order; it is empty, never
     * null, when nothing is selected or the source is null or empty.
     */
    public List<T1> getSelectedItems(){
        List<T1> selectedItems = new ArrayList<>();
        if(this.mDataSource!=null && this.mDataSource.size()>0){
            for(T1 item : this.mDataSource){
                if(item.IsSelected)
                    selectedItems.add(item);
            }
        }
        return selectedItems;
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
