/*
 * Starts a payment directly with the bundle's "pay_type" code while a loading overlay is shown. If
 * PayLauncher.launch returns false, the page closes with RESULT_CANCELED.
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import cn.uc.paysdk.core.ui.pop.pay.PayLauncher;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 直连支付: 不经收银台, 直接以"pay_type"支付; 支付方式不可用时关闭
 */
public class DirectPayView extends BasePayView {

    public DirectPayView(Context context) {
        super(context);
    }

    @Override
    public void initPage(PageContainer container, Bundle data) {
        super.initPage(container, data);
        // Added to the frame, not the scroll content, so the overlay covers the whole page.
        addView(new LoadingView(getContext(), "正在支付"));
        String payType = data == null ? null : data.getString("pay_type");
        if (!PayLauncher.launch(getContext(), payType, false, DirectPayView.class.getName())) {
            finish(RESULT_CANCELED, null);
        }
    }
}
