/*
 * Supplies RecyclerView layout managers through a small provider interface, so callers keep a
 * factory and build one manager per Context; createDefault returns a provider that makes a new
 * vertical LinearLayoutManager on each call.
 */
package com.lorrivex.sunflower.view.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerFactory {
    public interface LayoutManagerProvider{
        RecyclerView.LayoutManager createLayoutManager(Context context);
    }

    public static LayoutManagerProvider createDefault(){
        return new LayoutManagerProvider() {
            @Override
            public RecyclerView.LayoutManager createLayoutManager(Context context) {
                return new LinearLayoutManager(context);
            }
        };
    }
}
