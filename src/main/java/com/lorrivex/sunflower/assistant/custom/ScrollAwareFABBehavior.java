/*
 * Hides a FloatingActionButton while content in a CoordinatorLayout scrolls down and shows it
 * again on scroll up. The behavior accepts only vertical nested scrolls. On each scroll step it
 * compares the vertical consumed and unconsumed distances with the button's current visibility.
 */
package com.lorrivex.sunflower.assistant.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * A constructor with this signature lets the behavior be named in layout XML.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Only vertical scrolls are accepted, so onNestedScroll is never called for horizontal
        // ones; an axes value with both bits set equals neither and is also refused.
        return isVerticalNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    public boolean isVerticalNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A positive dyConsumed or dyUnconsumed is a downward scroll; for example, dy 12 with a
        // visible button starts the hide.
        if ((dyConsumed > 0 || dyUnconsumed > 0) && fab.getVisibility() == View.VISIBLE) {
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton button) {
                    // This uses INVISIBLE instead of GONE, because CoordinatorLayout stops sending nested
                    // scroll events to GONE children, and the button could then never reappear.
                    fab.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onShown(FloatingActionButton button) {
                }
            });
        } else if ((dyConsumed < 0 || dyUnconsumed < 0) && fab.getVisibility() != View.VISIBLE) {
            fab.show();
        }
    }
}
