/*
 * A ListView that acts as a nested-scrolling child by forwarding every NestedScrollingChild method
 * to a NestedScrollingChildHelper, letting an enclosing nested-scrolling parent see its scrolls
 * and flings. Nested scrolling is switched on in the constructor only on API 21 and above.
 */
package com.ixrelio.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class TyListView extends ListView implements NestedScrollingChild {
    private final NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * The only constructor takes an AttributeSet, the form used when a layout is inflated.
     */
    public TyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
        // Below API 21 the helper keeps its default of disabled, so the dispatch calls return
        // false and no parent is notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.setNestedScrollingEnabled(true);
    }
    public void setNestedScrollingEnabled(boolean enabled)
    {
        this.mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean isNestedScrollingEnabled()
    {
        return this.mScrollingChildHelper.isNestedScrollingEnabled();
    }

    public boolean startNestedScroll(int axes)
    {
        return this.mScrollingChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll()
    {
        this.mScrollingChildHelper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent()
    {
        return this.mScrollingChildHelper.hasNestedScrollingParent();
    }

    /**
     * Returns false when nested scrolling is disabled or no parent has accepted startNestedScroll;
     * offsetInWindow, if given, receives how far the view moved in the window.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow)
    {
        return this.mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow)
    {
        return this.mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
    {
        return this.mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY)
    {
        return this.mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
