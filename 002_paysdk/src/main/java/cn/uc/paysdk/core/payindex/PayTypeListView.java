/*
 * Lists the codes in the current PayData snapshot as rows. Tapping one finishes the page with
 * RESULT_OK and that code under "pay_type", for the opening page's onActivityResult.
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.pay.data.PayData;
import cn.uc.paysdk.core.paytype.PayType;
import cn.uc.paysdk.core.ui.customviews.SideTextItem;
import cn.uc.paysdk.core.ui.util.DensityUtil;
import cn.uc.paysdk.core.ui.widget.DividerFactory;
import cn.uc.paysdk.core.ui.widget.Styles;

/**
 * 可用支付方式列表; 选中项以"pay_type"回传
 */
public class PayTypeListView extends BasePayView {

    public PayTypeListView(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        Context context = getContext();
        // The snapshot is read once while building, so a later load does not change rows already
        // shown.
        for (final String code : PayData.getResult().getPayTypes()) {
            PayType type = PayType.fromCode(code);
            // Codes that fromCode does not know are skipped rather than shown without a name.
            if (type == null) {
                continue;
            }
            SideTextItem item = new SideTextItem(context);
            item.setItem(3, null, 0, 0, type.getName(), Styles.TITLE_COLOR);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle result = new Bundle();
                    result.putString("pay_type", code);
                    finish(RESULT_OK, result);
                }
            });
            addContentView(item);
            // Set after addContentView, these params replace the defaults and give each row a
            // fixed 40dp height.
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 40.0F)));
            addContentView(DividerFactory.create(context, DividerFactory.HORIZONTAL, 0,
                    DensityUtil.dip2px(context, Styles.LINE_HEIGHT)));
        }
    }
}
