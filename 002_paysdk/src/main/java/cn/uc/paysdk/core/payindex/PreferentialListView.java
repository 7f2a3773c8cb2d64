/*
 * Shows one row per privilege: its name on the left and, on the right, a state judged against the
 * bundle's "pay_type" code.
 */
package cn.uc.paysdk.core.payindex;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.logic.privilege.Privilege;
import cn.uc.paysdk.core.logic.privilege.PrivilegeManager;
import cn.uc.paysdk.core.ui.customviews.SideTextItem;
import cn.uc.paysdk.core.ui.util.DensityUtil;
import cn.uc.paysdk.core.ui.widget.Styles;
import cn.uc.paysdk.core.utils.AmountUtil;
import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 订单的优惠列表("pay_type"下适用的标出); 返回后收银台刷新优惠
 */
public class PreferentialListView extends BasePayView {

    public PreferentialListView(Context context) {
        super(context);
    }

    @Override
    public void initPage(PageContainer container, Bundle data) {
        super.initPage(container, data);
        String payType = data == null ? null : data.getString("pay_type");
        Context context = getContext();
        for (Privilege privilege : PrivilegeManager.privileges) {
            SideTextItem item = new SideTextItem(context);
            item.setItem(3, null, 0, 0, privilege.getName(), Styles.TITLE_COLOR);
            // Availability is checked first, so a locked privilege shows "锁定中" even when it
            // applies. An available, applicable one shows "-¥" plus AmountUtil.format(amount,
            // true, 2). Any other shows "不适用".
            String state = !privilege.isAvailable() ? "锁定中"
                    : privilege.appliesTo(payType) ? "-¥" + AmountUtil.format(privilege.getAmount(), true, 2)
                    : "不适用";
            // Index 5 is above LEFT_MAX, so the state text goes on the right side.
            item.setItem(5, null, 0, 0, state, Styles.Text.Light.COLOR);
            addContentView(item);
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 40.0F)));
        }
    }
}
