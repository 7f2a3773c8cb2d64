/*
 * Builds the permission prompt as a view tree in code and composes its hint text. buildDialogView
 * lays out a dark rounded panel with the tip text, a row holding the cancel and settings buttons,
 * and a "no reminder" checkbox. It then gives all three controls the single listener the caller
 * passes in. That listener tells them apart by the ids declared below. buildTipMessage fills the
 * tip from PermissionConstants.PERMISSION_TIPS, and it falls back to default wording when no entry
 * matches.
 */
package cn.dallevan.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.R;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.layout.LayoutFactory;

public class PermissionDialogBuilder {


    /**
     * View ids that let the shared click listener tell which control was clicked; they must stay
     * distinct from each other.
     */
    static final int BUTTON_CANCEL_ID = 1;
    static final int BUTTON_SETTING_ID = 2;
    static final int CHECKBOX_NO_REMIND_ID = 3;

    /**
     * Only these keys are looked up in PermissionConstants.PERMISSION_TIPS, and their order sets
     * the order of phrases in the tip.
     */
    private static final String[] requiredPermissions =
            {"android.permission.SEND_SMS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static View buildDialogView(Activity activity, View.OnClickListener clickListen, String[] permissions) {

        LinearLayout linearLayout = new LinearLayout(activity);
        // The panel has a fixed size of 576 by 330 dp after SizeUtils conversion, whatever the
        // screen size.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(SizeUtils.dpToPx(576), SizeUtils.dpToPx(330));
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(SizeUtils.dpToPx(44), SizeUtils.dpToPx(30), SizeUtils.dpToPx(44), SizeUtils.dpToPx(25));
        GradientDrawable gblinearLayout = new GradientDrawable();
        gblinearLayout.setCornerRadius(SizeUtils.dpToPx(6));
        gblinearLayout.setStroke(SizeUtils.dpToPx(2), Color.parseColor("#33ffffff"));
        gblinearLayout.setColor(Color.parseColor("#cc0a0a0a"));
        linearLayout.setBackground(gblinearLayout);

        TextView tipText = new TextView(activity);
        tipText.setTextColor(Color.parseColor("#ffffff"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(28));
        tipText.setText(buildTipMessage(permissions));
        tipText.setLineSpacing(1, 1.3f);

        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setPadding(0, SizeUtils.dpToPx(30), 0, 0);

        Button btnCancel = new Button(activity);
        btnCancel.setId(BUTTON_CANCEL_ID);
        btnCancel.setText("取消");
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(28));
        GradientDrawable gbCancel = new GradientDrawable();
        gbCancel.setCornerRadius(SizeUtils.dpToPx(6));
        gbCancel.setStroke(SizeUtils.dpToPx(2), Color.parseColor("#ffffff"));
        // GradientDrawable alpha runs from 0 to 255, so 51 draws the cancel outline at about 20%
        // opacity and 205 below draws the setting background at about 80%.
        gbCancel.setAlpha(51);
        gbCancel.setColor(Color.TRANSPARENT);
        btnCancel.setBackground(gbCancel);
        // An empty view that serves only as a horizontal gap between the two buttons; it is sized
        // to 26 dp wide in the row builder below.
        View borderView = new View(activity);

        Button btnSetting = new Button(activity);
        btnSetting.setId(BUTTON_SETTING_ID);
        btnSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(28));
        btnSetting.setText("设置");
        btnSetting.setGravity(Gravity.CENTER);
        btnSetting.setTextColor(Color.parseColor("#f67b29"));
        GradientDrawable gbSetting = new GradientDrawable();
        gbSetting.setCornerRadius(SizeUtils.dpToPx(6));
        gbSetting.setStroke(SizeUtils.dpToPx(2), Color.parseColor("#ffffff"));
        gbSetting.setAlpha(205);
        gbSetting.setColor(Color.WHITE);
        btnSetting.setBackground(gbSetting);


        LinearLayout switchLayout = new LinearLayout(activity);
        switchLayout.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox switchCheck = new CheckBox(activity);
        switchCheck.setChecked(false);
        switchCheck.setId(CHECKBOX_NO_REMIND_ID);
        switchCheck.setTextColor(Color.parseColor("#a4a3a9"));
        switchCheck.setText("不再显示");
        switchCheck.setPadding(SizeUtils.dpToPx(5), 0, 0, 0);
        switchCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dpToPx(30));

        // StateListDrawable uses the first state that matches, so the checked entry is added
        // before the unchecked one.
        StateListDrawable drawable = new StateListDrawable();
        Drawable unchecked = AppContextHelper.appContext().getResources().getDrawable(R.drawable.uncheck);
        Drawable checked = AppContextHelper.appContext().getResources().getDrawable(R.drawable.checked);
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);
        switchCheck.setButtonDrawable(drawable);

        // Both buttons get width 0 and weight 1, so a horizontal LinearLayout splits the width
        // left after the 26 dp gap equally between them, each 80 dp tall.
        LayoutFactory.getLinearBuilder(btnLayout)
                .setView(btnCancel)
                .setWidth(0).setHeight(SizeUtils.dpToPx(80)).setWeight(1.0F).setView(borderView).matchHeight()
                .setWidth(SizeUtils.dpToPx(26))
                .setView(btnSetting).setWidth(0).setHeight(SizeUtils.dpToPx(80)).setWeight(1.0F)
                .done();
        LayoutFactory.getLinearBuilder(switchLayout)
                .setView(switchCheck)
                .done();
        LayoutFactory.getLinearBuilder(linearLayout)
                .setView(tipText).matchWidth()
                .setView(btnLayout).matchWidth()
                .setView(switchLayout).matchWidth()
                .setTopMargin(SizeUtils.dpToPx(20))
                .done();
        // The checkbox also reports through the click listener, so the caller reads its checked
        // state there rather than through a change listener.
        btnCancel.setOnClickListener(clickListen);
        btnSetting.setOnClickListener(clickListen);
        switchCheck.setOnClickListener(clickListen);
        return linearLayout;
    }

    // The hint text is built from the fixed permission list, not from the passed permissions
    private static String buildTipMessage(String[] permissions) {
        // Two lists are built side by side. problem collects the first element of each tip pair
        // and tips collects the second, and the two are later placed in separate slots of the
        // format string.
        StringBuilder problem = new StringBuilder();
        StringBuilder tips = new StringBuilder();
        if (PermissionDialogBuilder.requiredPermissions != null) {
            for (String key : PermissionDialogBuilder.requiredPermissions) {
                // Keys without an entry in the map are skipped, adding neither text nor a
                // separator.
                if (PermissionConstants.PERMISSION_TIPS.containsKey(key)) {
                    Pair<String, String> tipPair = PermissionConstants.PERMISSION_TIPS.get(key);
                    // A separator goes in only once text is already present, so there is none
                    // before the first phrase. For example, if only two of the three keys have
                    // pairs, the result is "A、B", never "、A、B".
                    if (problem.length() > 0) {
                        problem.append("、");
                    }
                    if (tips.length() > 0) {
                        tips.append("、");
                    }
                    problem.append(tipPair.first);
                    tips.append(tipPair.second);
                }
            }
        }

        // If no key matched, each list falls back to a default phrase, so the formatted message
        // never has an empty slot.
        if (problem.length() == 0) {
            problem.append("部分功能不可用");
        }

        if (tips.length() == 0) {
            tips.append("读取手机信息").append("、").append("读写手机存储").append("、").append("发送短信");
        }

        // The first %s gets the consequences from problem and the second gets the permission names
        // from tips.
        return String.format("当前的设置可能导致 %s，请点击下方的“设置”，在应用信息中→打开权限管理→允许 %s", problem.toString(), tips.toString());
    }


}
