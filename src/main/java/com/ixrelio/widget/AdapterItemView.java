/*
 * Callback that fills one inflated list row with its item's data.
 */
package com.ixrelio.widget;

import android.view.View;

public abstract class AdapterItemView<T1> {
    protected abstract void updateData(View viewItem, int position, T1 item);
}
