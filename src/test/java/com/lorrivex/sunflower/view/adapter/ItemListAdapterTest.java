package com.lorrivex.sunflower.view.adapter;

import com.ixbevan.star.limits.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.star.limits.R;
import com.lorrivex.sunflower.assistant.item.ToggleSettingItem;
import com.lorrivex.sunflower.assistant.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemListAdapterTest {

    @Test
    public void showsTheLiveListAndHandsRowClicksOn() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.i);
        List<ToggleSettingItem> items = new ArrayList<>();
        ItemListAdapter adapter = new ItemListAdapter(items);
        List<Object> clicked = new ArrayList<>();
        adapter.setPageListener((view, item) -> clicked.add(item));
        AppInfo app = new AppInfo();
        app.packageName = "com.example.reader";
        app.appName = "阅读";
        ToggleSettingItem item = new ToggleSettingItem(app, false);
        items.add(item);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        TestSupport.layOut(list);

        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        CheckBox box = (CheckBox) row.getChildAt(2);
        assertFalse(box.isChecked());
        row.performClick();
        assertEquals(1, clicked.size());
        assertEquals(item, clicked.get(0));
        // the box follows the item's observable flag
        item.enabled.set(true);
        DataBindingUtil.getBinding(row).executePendingBindings();
        assertTrue(box.isChecked());
    }
}
