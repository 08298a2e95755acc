/*
 * Builds full-screen AlertDialogs that tell the user an app's time limit has been reached,
 * stacking an icon, a title, a usage tip, optional category text and two custom buttons inside a
 * RelativeLayout. showDialog reads the current rule and usage from AppLimitHook's static fields.
 * Its confirm button sends the user to the home screen, and its ignore button opens a snooze menu
 * whose choice is passed to the LimitsHook as a delay. showLimitDialog takes the rule as an
 * argument, and its buttons only close the dialog. A static isShowing flag stops showDialog from
 * stacking dialogs; the dismiss listeners and resetShowing clear it. Each dialog picks a light or
 * dark theme from the brightness of the context's primary text color.
 */
package com.ixbevan.star.limits.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrivex.sunflower.hook.AppLimitHook;
import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.util2.HookLogger;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.lorrivex.sunflower.util.DateUtils;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.x.LimitsHook;

public class LimitsDialog {

    /**
     * Opaque ARGB accent shared by the rounded confirm background, the category text and the
     * ignore label, so changing it recolors all three.
     */
    private static final int ACCENT_COLOR = 0xFFF39928;

    /**
     * Process-wide guard set by showDialog before it builds anything and cleared by resetShowing,
     * onDismiss or onSimpleDismiss; while it is true, further showDialog calls return without
     * showing a second dialog.
     */
    private static boolean isShowing = false;

    /**
     * Lets callers clear the guard without a dismiss, so the next showDialog call is not refused.
     */
    public static void resetShowing() {
        isShowing = false;
    }

    /**
     * A finishing activity is skipped because a dialog attached to it would be torn down with it;
     * a null activity is skipped too.
     */
    public static void showIfAlive(Activity activity, LimitsHook hook) {
        if (activity != null && !activity.isFinishing()) {
            showDialog(activity, hook);
        }
    }

    public static void showDialog(Activity activity, LimitsHook hook) {
        if (activity == null) {
            return;
        }

        // A second request while one dialog is up is only logged, so repeated limit checks never
        // stack dialogs.
        if (isShowing) {
            if (HookLogger.isEnabled())
                HookLogger.logInfo(" _LmtHook_ ", "dialog is showing...");
            return;
        }
        isShowing = true;

        // Dark fullscreen is the default; the light variant is chosen only when the activity's own
        // theme reads as light and the light style's resource name resolves, and titleColor and
        // isDarkTheme follow that choice.
        int themeResId = android.R.style.Theme_Material_NoActionBar_Fullscreen;
        int titleColor = Color.WHITE;
        boolean isDarkTheme = true;

        if (!isDarkTheme(activity) && hasResource(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)) {
            themeResId = android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
            titleColor = Color.BLACK;
            isDarkTheme = false;
        }
        String appName = getAppName(activity);
        Drawable appIcon = getAppIcon(activity);
        // Cancelable false keeps the back key from closing the dialog, so the user can leave only
        // through the custom buttons or the snooze menu. Both builder buttons are hidden once the
        // dialog is shown.
        AlertDialog.Builder buidler = new AlertDialog.Builder(activity, themeResId)
                .setCancelable(false)
                .setIcon(appIcon)
                .setPositiveButton("好的", (dialog, which) -> {
                    // ACTION_MAIN with CATEGORY_HOME opens the launcher; NEW_TASK lets the intent
                    // start a task of its own. The activity is not finished, so the app only moves
                    // to the background.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    activity.startActivity(intent);
                })// 添加DialogInterface.OnClickListener
                .setNegativeButton("忽略限额", null);

        // The RelativeLayout fills the dialog and centers the vertical LinearLayout that holds
        // every visible element.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(relativeLayoutParams);

        // Empty spacer with weight 2; with the weight-1 spacer added below the category text,
        // spare height is split 2:1, so the content sits below center.
        TextView placeHolder1 = new TextView(activity);
        LinearLayout.LayoutParams placeHolderParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        linearLayout.addView(placeHolder1, placeHolderParam);

        ImageView iconView = new ImageView(activity);
        iconView.setImageDrawable(appIcon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The icon box is fixed at 256 by 256 raw pixels, not density-scaled, whatever the icon's
        // own size.
        iconParams.width = 256;
        iconParams.height = 256;
        linearLayout.addView(iconView, iconParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = 36;
        TextView mLabel = new TextView(activity);
        mLabel.setText("时间限额");
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mLabel.setTextColor(titleColor);
        linearLayout.addView(mLabel, layoutParams);


        LinearLayout.LayoutParams layoutParamTip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamTip.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamTip.topMargin = 24;

        // useTime stays empty when there is no rule, so a non-empty useTime below also proves rule
        // is not null before rule.t is read.
        String useTime = "";
        if (AppLimitHook.rule != null) {
            useTime = DateUtils.formatDuration(AppLimitHook.rule.t);
        }

        TextView mTipLabel = new TextView(activity);
        // Five tip texts are chosen in order. When usage is over the limit, for example rule.t of
        // 30 minutes with totalUsed of 42 minutes, the tip shows both formatted durations.
        // Otherwise it shows app name and limit, then limit alone, then app name alone, then the
        // generic text. The && short-circuits on an empty useTime before rule.t is read.
        if (!TextUtils.isEmpty(useTime) && AppLimitHook.totalUsed > AppLimitHook.rule.t) {
            String usedDur = DateUtils.formatDuration(AppLimitHook.totalUsed);
            if (!TextUtils.isEmpty(useTime)) {
                mTipLabel.setText(String.format("已达限额：%s / 实际使用：%s", useTime, usedDur));
            } else if (!TextUtils.isEmpty(appName)) {
                mTipLabel.setText(String.format("\"%s\" 的使用已达限额", appName));
            } else {
                mTipLabel.setText("使用已达限额");
            }
        } else if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(useTime)) {
            mTipLabel.setText(String.format("\"%s\" 的使用已达限额: %s", appName, useTime));
        } else if (!TextUtils.isEmpty(useTime)) {
            mTipLabel.setText(String.format("使用已达限额: %s", useTime));
        } else if (!TextUtils.isEmpty(appName)) {
            mTipLabel.setText(String.format("\"%s\" 的使用已达限额", appName));
        }else {
            mTipLabel.setText("使用已达限额");
        }
        mTipLabel.setTextColor(titleColor);
        mTipLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        linearLayout.addView(mTipLabel, layoutParamTip);

        // The category line appears only when the rule has non-empty text c. Its 36 px start and
        // end margins keep long text wrapping clear of the screen edges, and setLineSpacing adds
        // 1.1 px per line and scales it by 1.2.
        if (AppLimitHook.rule != null && !TextUtils.isEmpty(AppLimitHook.rule.c)) {
            LinearLayout.LayoutParams categoryParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryParam.gravity = Gravity.CENTER_HORIZONTAL;
            categoryParam.topMargin = 36;
            categoryParam.setMarginStart(36);
            categoryParam.setMarginEnd(36);
            TextView mCategoryLabel = new TextView(activity);
            mCategoryLabel.setText(AppLimitHook.rule.c);
            mCategoryLabel.setTextColor(ACCENT_COLOR);
            mCategoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mCategoryLabel.setLineSpacing(1.1f, 1.2f);
            linearLayout.addView(mCategoryLabel, categoryParam);
        }

        // The dialog is created before the click listeners so they can capture it. The content
        // view is attached later with setView, before show.
        AlertDialog dialog = buidler.create(); // 创建AlertDialog对象

        // Weight-1 spacer that pairs with the weight-2 one above. It pushes the two buttons toward
        // the bottom.
        LinearLayout.LayoutParams placeHolder2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        placeHolder2Params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(new TextView(activity), placeHolder2Params);

        LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        confirmBtnParams.topMargin = 64;
        // A TextView with a rounded accent background acts as the visible confirm button in place
        // of the builder's positive button.
        TextView confimButton = new TextView(activity);
        confimButton.setTextColor(Color.WHITE);
        confimButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        confimButton.setBackground(createButtonBackground());
        // Padding is in raw pixels: 156 on the sides and 24 above and below, matching the ignore
        // label so both controls get the same width of touch area.
        confimButton.setPadding(156, 24, 156, 24);
        confimButton.setText("好");
        linearLayout.addView(confimButton, confirmBtnParams);

        LinearLayout.LayoutParams ignoreBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ignoreBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        ignoreBtnParams.topMargin = 24;
        ignoreBtnParams.bottomMargin = 36;
        TextView mIgnoreLabel = new TextView(activity);
        mIgnoreLabel.setTextColor(ACCENT_COLOR);
        mIgnoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // When rule.f is true the label shows the forced-limit text, and its click handler refuses
        // to open the snooze menu.
        if (AppLimitHook.rule != null && AppLimitHook.rule.f) {
            mIgnoreLabel.setText("强制限额");
        } else {
            mIgnoreLabel.setText("忽略限额");
        }
        mIgnoreLabel.setPadding(156, 24, 156, 24);

        // Confirm sends the user home but leaves the dialog open and isShowing set; the dialog
        // stays up until it is dismissed.
        confimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(intent);
            }
        });

        mIgnoreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a forced rule, a short toast replaces the snooze menu, so the limit cannot
                // be postponed from this dialog.
                if (AppLimitHook.rule != null && AppLimitHook.rule.f) {
                    ToastUtils.showShort(activity, "已开启强制限额，无法忽略~");
                    return;
                }
                showSnoozeMenu(activity, dialog, hook);
            }
        });

        // Added last so the ignore label sits below the confirm button, with a 36 px bottom margin
        // to the screen edge.
        linearLayout.addView(mIgnoreLabel, ignoreBtnParams);

        relativeLayout.addView(linearLayout, relativeLayoutParams);
        dialog.setView(relativeLayout);

        dialog.setCanceledOnTouchOutside(false); // 点其他地方时是否可以对话框消失
        // The builder's button views are looked up in the show listener, after the dialog has laid
        // them out, and both are then hidden so only the custom views act as buttons.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // Replacing the negative button's listener sends its click to the snooze menu
                // instead of the default close. Because the button is hidden right after, this
                // path is not visible to the user.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSnoozeMenu(activity, dialog, hook);
                    }
                });
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ok.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
        });

        // Every way the dialog closes, including each snooze choice, passes through onDismiss,
        // which clears isShowing and may send the user home.
        dialog.setOnDismissListener(dialogInterface -> onDismiss(hook, activity, dialogInterface));

        dialog.show();

        // The window background is painted black after show, only for the dark theme, so the
        // fullscreen area matches the white text; any failure is ignored and the theme's own
        // background stays.
        if (isDarkTheme) {
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * Clears the guard first so a new limit dialog can be shown later. It then asks the hook
     * whether the limit is still reached and, if so, opens the home screen, so the user is not
     * left in the app.
     */
    private static void onDismiss(LimitsHook hook, Activity activity, DialogInterface di) {
        if (HookLogger.isEnabled())
            HookLogger.logError("LimitsDialog", "AlertDialog dismiss");

        isShowing = false;
        if (hook.isLimitReached()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows a plain list over the limit dialog. The first three items close the limit dialog and
     * pass the hook a delay in milliseconds; a null hook only skips the delay. Any other index,
     * including the last item, leaves the limit dialog open, and the list closes itself after a
     * pick.
     */
    private static void showSnoozeMenu(Context context, Dialog dialog, LimitsHook hook) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"再使用一分钟", "15 分钟后提醒我", "今天忽略限额", "取消"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface menuDialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        if (hook != null) {
                            // 60 × 1000 = 60,000 ms, one minute.
                            hook.setDelay(60 * 1000);
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        if (hook != null) {
                            // 15 × 60 × 1000 = 900,000 ms, fifteen minutes.
                            hook.setDelay(15 * 60 * 1000);
                        }
                        break;
                    case 2:
                        dialog.dismiss();
                        if (hook != null) {
                            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It is still far below
                            // the int maximum of about 2.1 billion, so the int product does not
                            // overflow.
                            hook.setDelay(24 * 60 * 60 * 1000);
                        }
                        break;
                    case 3:
                    default:
                        // Cancel
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * Loads the context package's launcher icon through PackageManager and returns null on any
     * exception, after printing the stack trace.
     */
    public static Drawable getAppIcon(Context con) {
        try {
            PackageManager packageManager = con.getPackageManager();
            return packageManager.getApplicationInfo(con.getPackageName(), 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the package's label, or an empty string when the package is not found; an empty name
     * selects the tip texts that leave the app name out.
     */
    private static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            appName = packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private static Drawable createButtonBackground() {
        // Eight outer radii give an x and y pair for each of the four corners, all 64 px. There is
        // no inner rectangle, so the shape is fully filled.
        RoundRectShape shape = new RoundRectShape(new float[]{
                64, 64, 64, 64,
                64, 64, 64, 64},
                null, null);

        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(ACCENT_COLOR);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        return drawable;
    }

    /**
     * Resources.getResourceName throws NotFoundException for an unknown id, so a resolved name
     * means the resource exists. A null context yields false.
     */
    private static boolean hasResource(Context ctx, int resId) {
        boolean hasResource = false;
        if (ctx != null) {
            try {
                Resources resources = ctx.getResources();
                String resName = resources.getResourceName(resId);
                hasResource = resName != null;
            } catch (Resources.NotFoundException ex) {
                hasResource = false;
            }
        }
        return hasResource;
    }

    /**
     * Shows the same layout for the given rule, whose duration t is read without a null check, so
     * rule must not be null. Light is the default here, and the dark theme is used when the
     * context reads dark or the light style does not resolve. Confirm and ignore both only
     * dismiss, with no home intent and no snooze menu.
     */
    public static void showLimitDialog(final Context context, final AppRule rule) {

        int themeResId = android.R.style.Theme_Material_Light_NoActionBar_Fullscreen;
        int titleColor = Color.BLACK;
        boolean isDarkTheme = false;
        if (isDarkTheme(context) || !hasResource(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)) {
            themeResId = android.R.style.Theme_Material_NoActionBar_Fullscreen;
            titleColor = Color.WHITE;
            isDarkTheme = true;
        }
        String appName = getAppName(context);

        AlertDialog.Builder buidler = new AlertDialog.Builder(context, themeResId)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })// 添加DialogInterface.OnClickListener
                .setNegativeButton("忽略限额", null);

        RelativeLayout relativeLayout = new RelativeLayout(context); // 创建RelativeLayout对象
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout linearLayout = new LinearLayout(context); // 创建线性布局
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(relativeLayoutParams);

        TextView placeHolder1 = new TextView(context);
        LinearLayout.LayoutParams placeHolderParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        linearLayout.addView(placeHolder1, placeHolderParam);

        ImageView iconView = new ImageView(context);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.width = 256;
        iconParams.height = 256;

        // The icon comes from this package's own mipmap resource, not from PackageManager as in
        // showDialog.
        iconView.setImageResource(R.mipmap.a);

        linearLayout.addView(iconView, iconParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = 24;
        TextView mLabel = new TextView(context);
        mLabel.setText("时间限额");
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mLabel.setTextColor(titleColor);
        linearLayout.addView(mLabel, layoutParams);

        TextView mTipLabel = new TextView(context);
        String text;
        // Unlike showDialog, there is no over-limit branch and no actual-usage figure; the tip
        // order starts with app name plus limit.
        String useTime = DateUtils.formatDuration(rule.t);
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(useTime)) {
            text = String.format("\"%s\" 的使用已达限额: %s", appName, useTime);
        } else if (!TextUtils.isEmpty(useTime)) {
            text = String.format("使用已达限额: %s", useTime);
        } else if (!TextUtils.isEmpty(appName)) {
            text = String.format("\"%s\" 的使用已达限额", appName);
        } else {
            text = "使用已达限额";
        }
        mTipLabel.setText(text);
        mTipLabel.setTextColor(titleColor);
        mTipLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The tip reuses the title's layoutParams, so it gets the same 24 px top margin and
        // centered gravity.
        linearLayout.addView(mTipLabel, layoutParams);

        if (!TextUtils.isEmpty(rule.c)) {
            LinearLayout.LayoutParams categoryParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryParam.gravity = Gravity.CENTER_HORIZONTAL;
            categoryParam.topMargin = 36;
            categoryParam.setMarginStart(36);
            categoryParam.setMarginEnd(36);
            TextView mCategoryLabel = new TextView(context);
            mCategoryLabel.setText(rule.c);
            mCategoryLabel.setTextColor(ACCENT_COLOR);
            mCategoryLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mCategoryLabel.setLineSpacing(1.1f, 1.2f);
            linearLayout.addView(mCategoryLabel, categoryParam);
        }

        AlertDialog dialog = buidler.create(); // 创建AlertDialog对象

        // Height 0 with weight 1 makes this spacer take only its share of the spare space, paired
        // with the weight-2 spacer at the top.
        LinearLayout.LayoutParams placeHolder2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
        placeHolder2Params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(new TextView(context), placeHolder2Params);


        LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        confirmBtnParams.topMargin = 64;
        TextView confimButton = new TextView(context);
        confimButton.setTextColor(Color.WHITE);
        confimButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        confimButton.setBackground(createButtonBackground());
        confimButton.setPadding(156, 24, 156, 24);
        confimButton.setText("好");
        linearLayout.addView(confimButton, confirmBtnParams);

        LinearLayout.LayoutParams ignoreBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ignoreBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        ignoreBtnParams.topMargin = 24;
        ignoreBtnParams.bottomMargin = 36;
        TextView mIgnoreLabel = new TextView(context);
        mIgnoreLabel.setTextColor(ACCENT_COLOR);
        mIgnoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mIgnoreLabel.setText("忽略限额");
        mIgnoreLabel.setPadding(156, 24, 156, 24);


        confimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mIgnoreLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        linearLayout.addView(mIgnoreLabel, ignoreBtnParams);

        relativeLayout.addView(linearLayout, relativeLayoutParams);
        dialog.setView(relativeLayout);

        dialog.setCanceledOnTouchOutside(false); // 点其他地方时是否可以对话框消失
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                ok.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
            }
        });
        // This listener only clears the guard; it never consults a hook or opens the home screen.
        dialog.setOnDismissListener(dialogInterface -> onSimpleDismiss(dialogInterface));

        dialog.show();

        if (isDarkTheme) {
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            } catch (Throwable throwable) {
            }
        }
    }

    private static void onSimpleDismiss(DialogInterface dialogInterface) {
        isShowing = false;
    }

    // a light primary text color means the theme is dark
    private static boolean isDarkTheme(Context context) {
        try {
            int color = getThemeColor(context, android.R.attr.textColorPrimary);
            return !isDarkColor(color);
        } catch (Throwable throwable) {
            return true;
        }
    }

    public static boolean isDarkColor(int clr) {
        boolean result = false;
        // Brightness uses weights 0.299, 0.587 and 0.114, which sum to 1, so darkness runs from 0
        // for white to 1 for black. Gray 128 gives 1 − 128/255 ≈ 0.498, not dark; gray 127 gives ≈
        // 0.502, dark.
        double darkness = 1.0d - (((0.299d * Color.red(clr)) + (0.587d * Color.green(clr))) + (0.114d * Color.blue(clr))) / 255.0d;
        if (darkness >= 0.5d) {
            result = true;
        }
        return result;
    }


    /**
     * A missing attribute yields 0, whose red, green and blue are all 0. isDarkColor then reports
     * dark, and isDarkTheme treats the theme as light.
     */
    public static int getThemeColor(Context context, int attr) {
        return getThemeColorOrDefault(context, attr, 0);
    }

    public static int getThemeColorOrDefault(Context context, int attr, int defaultColor) {
        // The TypedArray is recycled in finally so it is handed back even when getColor throws;
        // the value is read before recycling.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getColor(0, defaultColor);
        } finally {
            typedArray.recycle();
        }
    }
}
