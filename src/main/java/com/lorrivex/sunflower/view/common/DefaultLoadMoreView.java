/*
 * Concrete load-more footer that hands the default_load_more_view layout to LoadMoreView, which
 * inflates and wires it.
 */
package com.lorrivex.sunflower.view.common;

import android.content.Context;

import com.lorrivex.sunflower.view.AppResource;

public class DefaultLoadMoreView extends LoadMoreView {
    public DefaultLoadMoreView(Context context) {
        super(context);
    }

    @Override
    public int getLoadMoreLayoutResource() {
        return AppResource.AppLayout.default_load_more_view;
    }
}
