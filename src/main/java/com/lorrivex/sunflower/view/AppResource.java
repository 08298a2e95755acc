/*
 * Re-exports resource ids from the app module's R in grouped nested classes, so code in this
 * package names AppResource instead of the app's R. Each field is read from R when its nested
 * class is first used. The int[] styleable entries point to the same arrays R holds.
 */
package com.lorrivex.sunflower.view;

import com.ixbevan.star.limits.R;

public final class AppResource {

    /**
     * The int[] entries are attribute arrays for obtainStyledAttributes. Each NAME_attribute int
     * is the position of that attribute in its array and is passed to TypedArray getters. An index
     * is valid only against the array of the same prefix: DYLoadingView_gap indexes DYLoadingView,
     * never WrapperRecyclerView.
     */
    public static final class AppStyleable {
        public static final int[] DYLoadingView = R.styleable.DYLoadingView;
        public static final int DYLoadingView_radius1 = R.styleable.DYLoadingView_radius1;
        public static final int DYLoadingView_radius2 = R.styleable.DYLoadingView_radius2;
        public static final int DYLoadingView_gap = R.styleable.DYLoadingView_gap;
        public static final int DYLoadingView_rtlScale = R.styleable.DYLoadingView_rtlScale;
        public static final int DYLoadingView_ltrScale = R.styleable.DYLoadingView_ltrScale;
        public static final int DYLoadingView_color1 = R.styleable.DYLoadingView_color1;
        public static final int DYLoadingView_color2 = R.styleable.DYLoadingView_color2;
        public static final int DYLoadingView_mixColor = R.styleable.DYLoadingView_mixColor;
        public static final int DYLoadingView_duration = R.styleable.DYLoadingView_duration;
        public static final int DYLoadingView_pauseDuration = R.styleable.DYLoadingView_pauseDuration;
        public static final int DYLoadingView_scaleStartFraction = R.styleable.DYLoadingView_scaleStartFraction;
        public static final int DYLoadingView_scaleEndFraction = R.styleable.DYLoadingView_scaleEndFraction;
        public static final int[] WrapperRecyclerView = R.styleable.WrapperRecyclerView;
        public static final int WrapperRecyclerView_layoutId = R.styleable.WrapperRecyclerView_layoutId;
    }

    public static final class AppAttr {
        /**
         * An attribute id, not a colour: it must be resolved against a theme to give a colour
         * value.
         */
        public static final int colorAccent = R.attr.colorAccent;
    }

    /**
     * View ids that must match the ids in the inflated layouts; findViewById returns null where a
     * layout lacks one.
     */
    public static final class AppId {
        public static final int loading_view = R.id.loading_view;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_content = R.id.tv_content;
        public static final int progress_view = R.id.progress_view;
        public static final int service_recycler_view = R.id.service_recycler_view;
        public static final int material_style_ptr_frame = R.id.material_style_ptr_frame;
        public static final int empty_view_container = R.id.empty_view_container;
    }

    /**
     * Layout resource ids, inflated by the views that use them.
     */
    public static final class AppLayout {
        public static final int loading_progress_spinner = R.layout.loading_progress_spinner;
        public static final int default_load_more_view = R.layout.default_load_more_view;
        public static final int refresh_recycler_view = R.layout.refresh_recycler_view;
    }

    public static final class AppString {
        public static final int app_loading_more = R.string.app_loading_more;
        public static final int app_no_more_data = R.string.app_no_more_data;
    }

    public static final class AppStyle {
        /**
         * A style resource id, applied as a theme when an alert dialog is built with it.
         */
        public static final int AppAlertDialog = R.style.AppAlertDialog;
    }

    public static final class AppColor {
        // a colour value (ARGB), returned where a theme colour does not resolve
        public static final int red = 0xFFFF0000;
    }
}
