/*
 * Builds the cashier's pay-type block: a tappable row showing the current pay type, with a pay
 * button stacked below it. Both views report through one OnEventListener with a flag. The row
 * always sends EVENT_CHOOSE, and the button sends EVENT_SUBMIT only when create received a
 * non-null pay type. The pay type is fixed for each instance, so a changed choice needs a new
 * section and a new view.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.paytype.PayType;
import cn.uc.paysdk.core.ui.customviews.SideTextItem;
import cn.uc.paysdk.core.ui.util.DensityUtil;
import cn.uc.paysdk.core.ui.widget.Styles;

/**
 * 收银台的支付方式区: 当前支付方式一行(点击事件1: 更换)与支付按钮(事件2: 提交; 未选支付方式时为1)
 */
public class PayTypeSection {

    public static final int EVENT_CHOOSE = 1;
    public static final int EVENT_SUBMIT = 2;

    public interface OnEventListener {
        void onEvent(int flag);
    }

    /**
     * Pay type code; null means nothing has been chosen yet.
     */
    private final String payType;

    private PayTypeSection(String payType) {
        this.payType = payType;
    }

    public static PayTypeSection create(String payType) {
        return new PayTypeSection(payType);
    }

    public String getPayType() {
        return payType;
    }

    public View createView(Context context, final OnEventListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // A code that PayType.fromCode does not know shows the same prompt text as null.
        PayType type = payType == null ? null : PayType.fromCode(payType);
        SideTextItem row = new SideTextItem(context);
        row.setItem(3, null, 0, 0, "支付方式", Styles.TITLE_COLOR);
        row.setItem(5, "pay_list_more.png", DensityUtil.scale(30), DensityUtil.scale(30),
                type != null ? type.getName() : "请选择", Styles.Text.Light.COLOR);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(EVENT_CHOOSE);
            }
        });
        // Heights are fixed in dp, 40 for the row and 44 for the button, and converted with the
        // context's density. The row icon instead uses DensityUtil.scale with the system density.
        layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 40.0F)));

        Button pay = new Button(context);
        pay.setText("确认支付");
        pay.setTextColor(Color.WHITE);
        pay.setBackgroundColor(Color.parseColor("#ff6702"));
        pay.setGravity(Gravity.CENTER);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pay type, the button behaves like the row and asks the listener for a
                // choice.
                listener.onEvent(payType == null ? EVENT_CHOOSE : EVENT_SUBMIT);
            }
        });
        layout.addView(pay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 44.0F)));
        return layout;
    }
}
