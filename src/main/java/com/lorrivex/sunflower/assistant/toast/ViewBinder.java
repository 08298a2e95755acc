/*
 * Static binders that push model data into Android views: visibility toggles, theme-dependent text
 * colours, remote images through Picasso, HTML text with clickable links, app icons looked up by
 * package name, daily limit durations and status labels. The icon binders store a looked-up
 * Drawable on the model so a later bind can reuse it.
 */
package com.lorrivex.sunflower.assistant.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.share.PackageUtils;
import com.lorrivex.sunflower.util.DateUtils;
import com.lorrivex.sunflower.view.util.ResourceHelper;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.squareup.picasso.Picasso;

public class ViewBinder {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * A nonzero theme mode from AndroidApp selects the second palette and zero selects the first.
     * In both palettes, colour index 0 or 1 picks one of two colours when is_mod is true and
     * shares a single colour when it is false. Any other index leaves the text colour unchanged.
     */
    public static void setTextColorByTheme(TextView view, boolean is_mod, int green_or_red_or_blue) {
        if (AndroidApp.getThemeMode() != 0) {
            applyThemeTwoColor(view, is_mod, green_or_red_or_blue);
        } else {
            applyThemeOneColor(view, is_mod, green_or_red_or_blue);
        }
    }
    /**
     * For example, index 1 with is_mod true sets R.color.cr, while index 0 or 1 with is_mod false
     * sets R.color.cu.
     */
    private static void applyThemeOneColor(TextView view, boolean is_mod, int green_or_red_or_blue) {
        Context mContext = view.getContext();
        switch (green_or_red_or_blue) {
            case 0:
                if (is_mod) {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.ci));
                } else {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cu));
                }
                break;
            case 1:
                if (is_mod) {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cr));
                } else {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cu));
                }
                break;
            default:
                break;
        }
    }

    private static void applyThemeTwoColor(TextView view, boolean is_mod, int green_or_red_or_blue) {
        Context mContext = view.getContext();
        switch (green_or_red_or_blue) {
            case 0:
                if (is_mod) {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cn));
                } else {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cv));
                }
                break;
            case 1:
                if (is_mod) {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cy));
                } else {
                    view.setTextColor(ResourceHelper.getResourceColor(mContext, R.color.cv));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty URL shows the placeholder directly without calling Picasso. Otherwise the
     * placeholder shows until the load completes.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).placeholder(R.mipmap.a).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.a);
        }
    }

    public static void setHtmlText(TextView view, String htmlText) {
        setHtml(view, htmlText);
    }

    public static void setHtml(TextView view, String htmlText) {
        // API 24 and above use the overload that takes flags; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            view.setText(Html.fromHtml(htmlText));
        }
        // LinkMovementMethod makes the anchors in the parsed HTML respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Reuses rule.icon when it is set. Otherwise it looks the icon up by the rule's first package
     * name and caches it on the rule. A failed lookup shows the default drawable without caching,
     * so the next bind tries the lookup again.
     */
    public static void loadAppIcon(ImageView imageView, LimitRule rule) {
        if (rule.icon != null) {
            imageView.setImageDrawable(rule.icon);
        } else {
            Drawable drawable = PackageUtils.getAppIcon(rule.getFirstPackageName());
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                rule.icon = drawable;
            } else {
                imageView.setImageResource(R.drawable.ay);
            }
        }

    }

    /**
     * Unlike the LimitRule overload, this always looks the icon up, even when app.icon is already
     * set, and overwrites app.icon on success.
     */
    public static void loadAppIcon(ImageView imageView, AppInfo app) {
        Drawable drawable = PackageUtils.getAppIcon(app.packageName);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            app.icon = drawable;
        } else {
            imageView.setImageResource(R.drawable.ay);
        }
    }

    public static void setLimitText(TextView view, LimitRule rule) {
        // A null rule, or a limit of zero or less, clears the text instead of formatting it.
        if (rule == null || rule.limit <= 0) {
            view.setText("");
        } else {
            view.setText(DateUtils.formatDailyDuration(rule.limit));
        }
    }

    public static void setStatusText(TextView textView, int type) {
        // Types 2 and 3 have their own labels; every other value, including 0 and 1, gets the
        // default label.
        switch (type) {
            case 2:
                textView.setText(R.string.fu);
                break;
            case 3:
                textView.setText(R.string.ft);
                break;
            default:
                textView.setText(R.string.gk);
                break;
        }
    }

}
