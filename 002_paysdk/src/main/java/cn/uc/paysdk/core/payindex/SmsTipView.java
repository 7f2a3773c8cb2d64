/*
 * Shows the stored SMS pay code, blank when none is set, with a confirm button. The button
 * replaces this page with PayIndexView and passes this class name under "from".
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.paysdk.core.order.SmsInfo;
import cn.uc.paysdk.framework.common.page.PageNavigator;

/**
 * 短信支付提示; 确认后回到收银台("from"为本页)
 */
public class SmsTipView extends BasePayView {

    public SmsTipView(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        TextView tip = new TextView(getContext());
        // The null check keeps the literal text "null" out of the tip.
        tip.setText("将发送短信完成支付, 计费码: " + (SmsInfo.getPayCode() == null ? "" : SmsInfo.getPayCode()));
        addContentView(tip);
        Button confirm = new Button(getContext());
        confirm.setText("确认");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", SmsTipView.class.getName());
                PageNavigator.getInstance().replace(getContext(), PayIndexView.class, bundle, true);
            }
        });
        addContentView(confirm);
    }
}
