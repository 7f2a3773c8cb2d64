/*
 * Builds the pay SDK's payment index page: a loading overlay above rows for an ad, the payable
 * amount, the goods name, a discount row, the pay type section and an optional Alipay quick-pay
 * checkbox. initPage builds the views, registers payStateListener on the shared PayDataLoader and
 * starts a load. Both load outcomes call routePayment, which first tries to skip the page by
 * launching a preset direct or SMS pay type and otherwise reveals the page. The fields payType,
 * discountExceedsAmount, quickPayAvailable and quickPayChecked are state written by the selection
 * and discount methods and read by submitPayType, which hands the final code to PayLauncher. The
 * child pages for pay type and discount choice report back through onActivityResult.
 */
package cn.uc.paysdk.core.payindex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.uc.paysdk.core.commons.EventTracker;
import cn.uc.paysdk.core.logic.paytype.PayTypeSelector;
import cn.uc.paysdk.core.logic.privilege.Privilege;
import cn.uc.paysdk.core.logic.privilege.PrivilegeManager;
import cn.uc.paysdk.core.model.AdInfo;
import cn.uc.paysdk.core.model.SignInfo;
import cn.uc.paysdk.core.model.sms.SmsConfig;
import cn.uc.paysdk.core.order.PayParam;
import cn.uc.paysdk.core.order.QuickPaySupport;
import cn.uc.paysdk.core.order.SmsInfo;
import cn.uc.paysdk.core.pay.data.PayData;
import cn.uc.paysdk.core.pay.data.PayDataLoader;
import cn.uc.paysdk.core.paytype.PayType;
import cn.uc.paysdk.core.paytype.PayTypes;
import cn.uc.paysdk.core.prefs.QuickPayPrefs;
import cn.uc.paysdk.core.ui.PayParamStore;
import cn.uc.paysdk.core.ui.PayStat;
import cn.uc.paysdk.core.ui.customviews.SideTextItem;
import cn.uc.paysdk.core.ui.customviews.builder.CheckItemBuilder;
import cn.uc.paysdk.core.ui.customviews.builder.TextItemBuilder;
import cn.uc.paysdk.core.ui.pop.pay.PayLauncher;
import cn.uc.paysdk.core.ui.pop.view.PopStyle;
import cn.uc.paysdk.core.ui.pop.view.subs.PayTypeSection;
import cn.uc.paysdk.core.ui.util.DensityUtil;
import cn.uc.paysdk.core.ui.util.DrawableUtil;
import cn.uc.paysdk.core.ui.widget.DividerFactory;
import cn.uc.paysdk.core.ui.widget.LoadingView;
import cn.uc.paysdk.core.ui.widget.Styles;
import cn.uc.paysdk.core.utils.AmountUtil;
import cn.uc.paysdk.core.utils.HtmlUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.callback.Callback;
import cn.uc.paysdk.framework.common.callback.CallbackError;
import cn.uc.paysdk.framework.common.callback.SimpleCallback;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.framework.log.TraceLog;
import cn.uc.paysdk.lib.flag.SdkFlags;
import cn.uc.paysdk.lib.graphics.drawable.ShapeFactory;
import cn.uc.paysdk.lib.loaders.ResourceLoader;
import cn.uc.paysdk.lib.logger.Logs;

import java.math.BigDecimal;
import java.util.List;

/**
 * 展示支付方式
 */
public class PayIndexView extends BasePayView {

    private static final String TAG = PayIndexView.class.getName();
    /**
     * Request codes passed to openForResult and matched in onActivityResult: REQ_PAY_TYPE for
     * PayTypeListView and REQ_PREFERENTIAL for PreferentialListView.
     */
    private static final int REQ_PAY_TYPE = 100; //支付方式
    private static final int REQ_PREFERENTIAL = 101; //优惠
    /**
     * Added last to this view itself rather than to contentLayout. It stays visible from
     * buildContent until routePayment hides it, and submitPayType shows it again after a valid
     * launch.
     */
    private LoadingView loadingView; //默认显示正在加载
    private TextView adTextView;
    /**
     * Value of the "from" key in the initPage bundle. When it equals SmsTipView's class name,
     * tryDirectPay proceeds only if SmsConfig's confirm flag is "0", and in that case it clears
     * this field.
     */
    private String fromClassName;
    //金额
    private TextView originalPriceView;
    private TextView amountView;
    //优惠
    private LinearLayout preferentialLayout;
    private SideTextItem preferentialItem;
    /**
     * Code of the current pay type, read by the section, quick-pay, discount and submit steps. It
     * is set from the loaded default, a list result, or a direct or SMS choice, and submitPayType
     * may rewrite it before launch.
     */
    private String payType;
    private View quickPayView;
    /**
     * quickPayAvailable is recomputed only when direct pay is not "1". quickPayChecked comes from
     * prefs, the sign info default or the checkbox, and submitPayType copies it into the PayParam
     * only while quickPayAvailable is true.
     */
    private boolean quickPayAvailable;
    private boolean quickPayChecked;
    /**
     * 折扣是否超过金额
     */
    private boolean discountExceedsAmount;

    /**
     * 支付接口
     */
    PayDataLoader payDataLoader = PayData.getLoader();


    /**
     * 支付状态回调接口
     */
    private Callback payStateListener = new SimpleCallback() {

        // Success and failure both route the same way, so the index page is still revealed when
        // the load fails, unless a direct or SMS pay takes over.
        @Override
        public void onSuccess(Parcelable data) {
            routePayment();
        }

        @Override
        public void onError(CallbackError error) {
            routePayment();
        }
    };

    public PayIndexView(Context context) {
        super(context);
    }

    /**
     * 处理支付
     */
    private void routePayment() {
        // With no direct or SMS launch, the page is revealed: the overlay is hidden, the default
        // pay type and discounts are applied, the view is logged as an update, and
        // SdkFlags.pending is cleared. If tryDirectPay returned true, the overlay stays up and
        // pending is not touched here.
        if (!tryDirectPay()) {
            //展示支付方式
            hideLoading();
            refreshPreferential();
            logPayIndex(true);
            SdkFlags.pending = false;
        }
    }

    /**
     * 如果已选支付方式，直接进入支付
     */
    private boolean tryDirectPay() {
        // Returns true only after opening DirectPayView or submitting a payment; each labeled
        // break leaves it false, so routePayment shows the index page instead. A directPay of "1"
        // looks up the Alipay 207 channel and "2" the WeChat channel; any other value means no
        // direct pay.
        boolean result = false;
        boolean direct = false;
        PayType payType = null;
        PayParam param = PayParamStore.get(SdkState.gameId);
        if ("1".equals(param.getDirectPay())) {//支付宝
            direct = true;
            payType = PayTypeSelector.find(PayType.ALIPAY_207.getChannel().getId());
        } else if ("2".equals(param.getDirectPay())) {//微信
            direct = true;
            payType = PayTypeSelector.find(PayType.WECHAT.getChannel().getId());
        }

        //根据payType，设置首选支付方式
        if (direct && payType != null) {
            // A found direct type is passed to PrivilegeManager.selectPayType and
            // PayTypeSelector.select before branching, so those selections stand even when a later
            // break falls back to the index page.
            EventTracker.track("SDKViewCtrl.ReduceInfo.machineSelect");
            PrivilegeManager.selectPayType(payType.getCode());
            PayTypeSelector.select(payType.getCode());
        }

        PayType smsPayMethod = null;

        // Read on every call, but used only when no direct pay type was found.
        smsPayMethod = PayTypeSelector.getSmsPayType();

        // Three mutually exclusive routes. A direct type with a target page opens DirectPayView. A
        // direct type without a target is submitted here unless PrivilegeManager is pending.
        // Otherwise an available SMS pay type is submitted.
        payTypeBuilder:
        if (direct && payType != null && payType.getTarget() != null) {
            // The WeChat H5 type is refused with a toast when the loaded pay type list holds none
            // of the WeChat codes that hasWeChatPayType checks.
            if (direct && PayType.WECHAT_H5PAY.equals(payType) && !hasWeChatPayType()) {
                Toast.makeText(getContext(), "没有安装微信，请选择其他方式", Toast.LENGTH_SHORT).show();
                break payTypeBuilder;
            }
            Bundle bundle = new Bundle();
            bundle.putString("pay_type", payType.getCode());
            PageNavigator.getInstance().open(getContext(), DirectPayView.class, bundle, true);
            result = true;

        } else if (direct && payType != null && payType.getTarget() == null && !PrivilegeManager.isPending()) {
            if (direct && PayType.WECHAT_H5PAY.equals(payType) && !hasWeChatPayType()) {
                Toast.makeText(getContext(), "没有安装微信，请选择其他方式", Toast.LENGTH_SHORT).show();
                break payTypeBuilder;
            }
            // Returning from SmsTipView: a confirm flag of "0" clears fromClassName and continues;
            // any other value stops here, so the choice is left to the index page.
            if (SmsTipView.class.getName().equals(fromClassName)) {
                if (SmsConfig.getConfirmFlag().equals("0")) {
                    fromClassName = null;
                } else {
                    break payTypeBuilder;
                }
            }

            // Goes through the discount check, which may switch the code to PURE_DISCOUNT before
            // submitting.
            selectDiscountPayType(payType.getCode());
            result = true;

        } else if (!direct && smsPayMethod != null) {

            // Logs the SMS pay code, writing "null" when it is empty.
            if (TextUtils.isEmpty(SmsInfo.getPayCode())) {
                Logs.write("SMS", "payCode", "a1=null");
            } else {
                Logs.write("SMS", "payCode", "a1=" + SmsInfo.getPayCode());
            }

            // Same SmsTipView rule as in the direct branch.
            if (SmsTipView.class.getName().equals(fromClassName)) {
                if (SmsConfig.getConfirmFlag().equals("0")) {
                    fromClassName = null;
                } else {
                    break payTypeBuilder;
                }
            }

            // selectSmsPayType also hides this whole view after submitting.
            selectSmsPayType(smsPayMethod.getCode());
            result = true;

        }

        return result;
    }

    /**
     * Returns true if the loaded pay type codes contain WECHAT_H5PAY, WECHAT or NOW_WECHAT_SDK. A
     * null list counts as none.
     */
    private boolean hasWeChatPayType() {
        List<String> payTypeList = PayData.getResult().getPayTypes();
        if (payTypeList != null) {
            for (String payType : payTypeList) {
                if (PayType.WECHAT_H5PAY.getCode().equals(payType) || PayType.WECHAT.getCode().equals(payType) || PayType.NOW_WECHAT_SDK.getCode().equals(payType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化界面
     */
    @Override
    public void initPage(PageContainer container, Bundle data) {
        // The "from" value is stored before the load starts because tryDirectPay reads it in the
        // load callback.
        super.initPage(container, data);
        if (data != null)
            fromClassName = data.getString("from");
        //构建界面
        buildContent();

        // 1、获取最新数据
        // 2、尝试进入直连支付

        payDataLoader.addListener(payStateListener);

        // Started after the listener is registered, so a result delivered from inside load() still
        // reaches routePayment.
        payDataLoader.load();

    }

    @Override
    protected void onCreateContent() {
    }

    /**
     * 构建界面
     */
    private void buildContent() {
        // 默认显示正在加载
        loadingView = new LoadingView(getContext(), "加载中");
        // Rows go into contentLayout in creation order. createAdsView must run before
        // createAmountView because updateAmountMargins reads adTextView. payType is still null
        // here, so refreshQuickPay returns at once and the section is created for a null code.
        loadingView.setBackgroundColor(Color.WHITE);
        // 广告
        createAdsView(getContext());
        // 金额
        createAmountView(getContext());
        // 商品
        createGoodsView(getContext());
        // 优惠
        createPreferentialView(getContext());
        // 支付方式
        addPayTypeView(getContext());
        // 快捷支付
        refreshQuickPay(getContext());
        // The overlay goes into this view after the content rows and stays visible until
        // routePayment or a launch decides what to show.
        addView(loadingView);
        showLoading();
    }

    /**
     * 视图
     */
    private void addPayTypeView(Context context) {
        // Called again whenever payType changes, each time with a section freshly created for the
        // current code. Flags above EVENT_CHOOSE submit at once. EVENT_CHOOSE opens
        // PayTypeListView, whose answer comes back under REQ_PAY_TYPE. Lower flags do nothing.
        addPayTypeSection(context, new PayTypeSection.OnEventListener() {
            @Override
            public void onEvent(int flag) {
                if (quickPayAvailable) {
                }
                //支付方式（优惠）
                if (flag > PayTypeSection.EVENT_CHOOSE) {//直接进入支付流程
                    submitPayType();
                } else if (flag == PayTypeSection.EVENT_CHOOSE) {
                    PageNavigator.getInstance().openForResult(getContext(), REQ_PAY_TYPE, PayTypeListView.class, null, false);
                    PayStat.onPayTypeListClick(payType);
                }

            }
        }, PayTypeSection.create(payType));
    }



    /**
     * 支付方式
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // A pay type result is applied only when the bundle has a non-empty "pay_type". The
        // discount list result always recomputes the discount row, with or without data.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PAY_TYPE && data != null) {//选择支付方式
            String type = data.getString("pay_type");
            if (!TextUtils.isEmpty(type)) {
                onPayTypeChosen(type);
            }
        } else if (requestCode == REQ_PREFERENTIAL) {//刷新
            updatePreferentialUI();
        }
    }

    /**
     * 选择支付方式
     */
    private void onPayTypeChosen(String type) {
        // Each of the following rebuild steps reads the new payType, so it must be assigned first.
        payType = type;
        addPayTypeView(getContext());
        refreshQuickPay(getContext());
        updatePreferentialUI();
    }

    /**
     * 提交支付方式
     */
    protected void submitPayType() {
        PayStat.payStep = 0;
        /**
         *  充值渠道 渠道支付选择处理 及 显示处理
         */
        PayParam param = PayParamStore.get(SdkState.gameId);
        // The checkbox state reaches the order only while quick pay is reported available for the
        // current type.
        if (quickPayAvailable) {
            param.setQuickPayOpen(quickPayChecked);
        }

        // With directPay "1", the 211 code is folded back to 207 and selectedPayType is not
        // written. Otherwise the selection is stored and the Alipay code is switched: 207 becomes
        // 211 when Alipay quick pay is supported, and 211 falls back to 207 when there is no sign
        // info or its sign number is empty.
        String direct = param.getDirectPay();
        if (!TextUtils.isEmpty(direct) && direct.equalsIgnoreCase("1")) {
            if (payType.equals(PayType.ALIPAY_207.getCode())) {
                payType = PayType.ALIPAY_207.getCode();
            } else if (payType.equals(PayType.ALIPAY_211.getCode())) {
                payType = PayType.ALIPAY_207.getCode();
            }
        } else {
            param.setSelectedPayType(payType);
            // 支付宝快捷
            if (payType.equals(PayType.ALIPAY_207.getCode())) {
                boolean supportAlipayQuickPay = QuickPaySupport.isAlipayQuickPay(param, false);
                if (supportAlipayQuickPay) {
                    payType = PayType.ALIPAY_211.getCode();
                }
            } else if (payType.equals(PayType.ALIPAY_211.getCode())) {
                SignInfo signInfo = SignInfo.getInstance();
                if (signInfo == null) {
                    payType = PayType.ALIPAY_207.getCode();
                } else if (TextUtils.isEmpty(signInfo.getSignNo())) {
                    payType = PayType.ALIPAY_207.getCode();
                }
            }
        }
        // The PayParam keeps this code. The pure-discount swap below changes only what is passed
        // to PayLauncher.
        param.setPayType(payType);

        /**
         * 优惠金额超过订单金额，使用纯优惠充值渠道
         */
        if (discountExceedsAmount && !PayTypeSelector.isZeroPayAllowed(payType)) {
            // Example: an amount of 5 with a discount of 5 sets discountExceedsAmount, so unless
            // the chosen type allows a zero payment, the launch uses PURE_DISCOUNT.
            payType = PayType.PURE_DISCOUNT.getCode();
        }

        // This class name is passed as the caller. The overlay reappears only when the launch
        // reports valid.
        boolean valid = PayLauncher.launch(getContext(), payType, true, PayIndexView.class.getName());

        if (valid) {
            showLoading();
        }

    }

    /**
     * 快捷支付
     */
    private void refreshQuickPay(Context context) {

        // Nothing is done before a pay type exists. Any old row is removed first, so repeated
        // calls never stack quick-pay rows.
        if (TextUtils.isEmpty(payType)) {
            return;
        }

        if (quickPayView != null) {
            contentLayout.removeView(quickPayView);
        }

        PayParam param = PayParamStore.get(SdkState.gameId);

        boolean isAlipay = PayTypes.isAlipay(PayType.fromCode(payType));

        String direct = param.getDirectPay();
        // Under direct pay "1", quickPayAvailable keeps its previous value and no row is shown.
        // Otherwise the row appears only for an Alipay type that QuickPaySupport reports
        // available.
        if (TextUtils.isEmpty(direct) || !direct.equalsIgnoreCase("1")) {
            quickPayAvailable = QuickPaySupport.isAvailable(param, payType);
            if (isAlipay && quickPayAvailable) {
                showQuickPayView(context);
            }
        }
    }

    private void showQuickPayView(Context context) {
        if (quickPayView != null) {
            contentLayout.removeView(quickPayView);
        }
        quickPayView = createQuickPayView(context);
        addContentView(quickPayView);
    }

    private View createQuickPayView(Context context) {

        Drawable img = DrawableUtil.load(context, "icon_quick.png", 0.0F);
        Drawable checked = DrawableUtil.load(context, "icon_tick.png", 0.0F);
        Drawable notChecked = DrawableUtil.load(context, "icon_tick_bg.png", 0.0F);

        // With a stored user choice, the tick comes from prefs. Without one, it turns on only when
        // the sign info's default-open value is "y" in any case; otherwise quickPayChecked keeps
        // its current value.
        boolean hasChoice = QuickPayPrefs.hasChoice(context);
        if (!hasChoice) {
            SignInfo signInfo = SignInfo.getInstance();
            if (signInfo != null && !TextUtils.isEmpty(signInfo.getDefaultOpen()) && signInfo.getDefaultOpen().equalsIgnoreCase("y")) {
                quickPayChecked = true;
            }
        } else {
            quickPayChecked = QuickPayPrefs.isChecked(getContext());
        }

        return new CheckItemBuilder(context)
                .icon(img)
                .iconSize(DensityUtil.dip2px(context, 16.0F), DensityUtil.dip2px(context, 16.0F))
                .iconMargin(DensityUtil.dip2px(context, 8.0F))
                .text("开通支付宝快付")
                .size(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40.0F))
                .textColor(Color.parseColor("#333333"))
                .textSize(PopStyle.Font.NORMAL)
                .checkDrawables(checked, notChecked)
                .checked(quickPayChecked)
                .checkSize(DensityUtil.dip2px(context, 16.0F), DensityUtil.dip2px(context, 16.0F))
                .onCheckedChange(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle updates the field that submitPayType reads and persists the
                        // choice, so later builds take the stored value through QuickPayPrefs.
                        quickPayChecked = isChecked;
                        QuickPayPrefs.setChecked(getContext(), isChecked);
                    }
                })
                .rightMargin(0).padding(PopStyle.PADDING)
                .background(new ColorDrawable(Color.parseColor("#e5e5e5e5"))).build();
    }

    private void createPreferentialView(Context context) {
        // Starts hidden; updatePreferentialUI shows it when a discount applies or any privilege
        // exists. The "-¥0" text set under index 5 is a placeholder that later setText(5, ...)
        // calls overwrite.
        preferentialLayout = new LinearLayout(context);
        preferentialLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        preferentialLayout.setLayoutParams(layoutParams);

        //第一项
        preferentialItem = new SideTextItem(context);

        preferentialItem.setItem(3, null, 0, 0, "优惠", Styles.TITLE_COLOR);

        int rightIconW = DensityUtil.scale(30);
        preferentialItem.setItem(5, "pay_list_more.png", rightIconW, rightIconW, "-¥0", Styles.Text.Light.COLOR);

        LinearLayout.LayoutParams preferentialParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40.0F));
        preferentialItem.setLayoutParams(preferentialParams);
        preferentialLayout.addView(preferentialItem);
        preferentialLayout.addView(DividerFactory.create(context, DividerFactory.HORIZONTAL, 0, DensityUtil.dip2px(context, Styles.LINE_HEIGHT)));

        // The listener covers the whole layout, divider included. The list opens with the current
        // payType, and its return triggers updatePreferentialUI.
        preferentialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreferentialList();
            }
        });

        preferentialLayout.setVisibility(View.GONE);
        addContentView(preferentialLayout);
    }

    private void openPreferentialList() {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", payType);
        PageNavigator.getInstance().openForResult(getContext(), REQ_PREFERENTIAL, PreferentialListView.class, bundle, false);
    }

    private void createGoodsView(Context context) {
        // Static row showing the goods name, read once from the PayParam for the current game id
        // and never refreshed.
        View view = new TextItemBuilder(context)
                .title(ResourceLoader.getString("PopPayIndexView.goods"))
                .size(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40.0F))
                .titleColor(Color.parseColor("#333333"))
                .titleSize(14)
                .value(PayParamStore.get(SdkState.gameId).getGoodsName())
                .valueColor(Color.parseColor("#666666"))
                .valueSize(14)
                .padding(PopStyle.PADDING)
                .background(new ColorDrawable(Color.parseColor("#e5e5e5e5")))
                .build();
        addContentView(view);
    }

    private void createAmountView(Context context) {
        LinearLayout amountLayout = new LinearLayout(context);
        amountLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        amountLayout.setLayoutParams(params);

        // Full order amount. updatePreferentialUI later replaces this text with the discounted
        // amount.
        String amount = PayParamStore.get(SdkState.gameId).getAmount();

        // 实际支付金额
        amountView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
        amountView.setLayoutParams(textParams);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        amountView.setText("¥" + AmountUtil.format(amount, true, 2));
        amountView.setGravity(Gravity.CENTER);
        amountView.setTextColor(Color.parseColor("#ff6702"));

        // 原价
        LinearLayout.LayoutParams originalPriceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        originalPriceParams.bottomMargin = DensityUtil.dip2px(context, 8.0F);
        originalPriceView = new TextView(context);
        originalPriceView.setTextSize(12);
        originalPriceView.setTextColor(PopStyle.Colors.HINT);
        originalPriceView.setLayoutParams(originalPriceParams);
        originalPriceView.setGravity(Gravity.CENTER);
        // Hidden until a discount applies. It is added to contentLayout on its own, after the
        // amount layout, not inside it.
        originalPriceView.setVisibility(View.GONE);

        amountLayout.addView(amountView);
        addContentView(amountLayout);
        addContentView(originalPriceView);

        // Reads adTextView, so createAdsView must have run first.
        updateAmountMargins(context);
    }

    private void updateAmountMargins(Context context) {
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) amountView
                .getLayoutParams();
        // Runs only at build time. With the ad view in its default visible state and the original
        // price hidden, the amount gets 8dp above and 16dp below.
        textParams.topMargin = DensityUtil.dip2px(context, adTextView.getVisibility() == View.VISIBLE ? 8.0F : 16.0F);
        textParams.bottomMargin = DensityUtil.dip2px(context, originalPriceView.getVisibility() == View.VISIBLE ? 4.0F : 16.0F);
        amountView.setLayoutParams(textParams);
    }

    private void createAdsView(Context context) {
        // 广告
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 20.0F));
        adTextView = new TextView(context);
        adTextView.setSingleLine(true);
        adTextView.setLinkTextColor(Color.parseColor("#ff6600"));
        adTextView.setEllipsize(TextUtils.TruncateAt.END);
        adTextView.setTextSize(12);
        adTextView.setTextColor(PopStyle.Colors.HINT);
        adTextView.setLayoutParams(adParams);
        adTextView.setGravity(Gravity.CENTER);
        adTextView.setBackgroundDrawable(ShapeFactory.createRect(Color.parseColor("#00000000"), Styles.Border.COLOR,
                1, DensityUtil.dip2px(getContext(), 1.0F)));
        addContentView(adTextView);
    }


    /**
     * 优惠
     */
    public void refreshPreferential() {
        // payType is replaced by the loaded default first because every following step reads it;
        // any earlier selection on this page is overwritten.
        payType = PayData.getResult().getDefaultPayType();
        updateAds();
        TraceLog.log("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferential", "筛选优惠");
        updatePreferentialUI();
        addPayTypeView(getContext());
        refreshQuickPay(getContext());
    }

    /**
     * 日志
     */
    public void logPayIndex(boolean isupdate) {
        // The discount string from PrivilegeManager must parse as a double, or parseDouble throws
        // NumberFormatException. It is logged along with the order id, amount, pay type and buy
        // detail.
        String amtStr = PayParamStore.get(SdkState.gameId).getAmount();
        String reduceAmountS = PrivilegeManager.getDiscount(amtStr, payType);
        double reduceAmount = Double.parseDouble(reduceAmountS);

        Logs.write("PayPreRequest", "ShowIndex",
                "order=" + PayParamStore.get(SdkState.gameId).getOrderId()
                        + "&amount=" + amtStr
                        + "&reduceAmount=" + reduceAmount
                        + "&payType=" + payType
                        + "&isupdate=" + isupdate
                        + "&buydetail=" + PayParamStore.get(SdkState.gameId).getBuyDetail());
    }

    private void updatePreferentialUI() {

        TraceLog.log("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "筛选优惠");

        final String amtStr = PayParamStore.get(SdkState.gameId).getAmount();
        final String discountAmountS = PrivilegeManager.getDiscount(amtStr, payType);
        final Double discountAmount = Double.parseDouble(discountAmountS);
        // The flag is cleared on the calling thread and may be set again inside the Runnable.
        // runOnUiThread runs the Runnable at once on the UI thread and posts it otherwise, and the
        // cast requires getContext() to be an Activity.
        discountExceedsAmount = false;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (discountAmount > 0) {
                    // The double subtraction is rounded HALF_UP to two places, which removes float
                    // noise: 10.1 - 3.2 gives 6.8999999999999995, which becomes 6.9.
                    double remainingAmount = new BigDecimal(Double.parseDouble(amtStr) - discountAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (remainingAmount > 0) {
                        String currentAmount = String.valueOf(remainingAmount);

                        preferentialLayout.setVisibility(View.VISIBLE);

                        originalPriceView.setVisibility(View.VISIBLE);
                        originalPriceView.setText("原价：¥"
                                + AmountUtil.format(amtStr, true, 2) + " 优惠：¥" + AmountUtil.format(discountAmountS, true, 2));
                        amountView.setText("¥"
                                + AmountUtil.format(currentAmount, true, 2));

                        preferentialItem.setText(5, "-¥" + AmountUtil.format(discountAmountS, true, 2));

                        discountExceedsAmount = false;

                        TraceLog.log("pay", "updatePreferentialUI", "显示优惠");

                        TraceLog.log("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "显示优惠");

                    } else {
                        // Discount at or above the amount: for example, 10 with 12 off shows ¥0,
                        // caps the shown discount at the full amount, and sets the flag that makes
                        // submitPayType use PURE_DISCOUNT.
                        preferentialLayout.setVisibility(View.VISIBLE);
                        originalPriceView.setVisibility(View.VISIBLE);
                        originalPriceView.setText("原价：¥"
                                + AmountUtil.format(amtStr, true, 2) + " 优惠：¥" + AmountUtil.format(amtStr, true, 2));
                        amountView.setText("¥0");
                        preferentialItem.setText(5, "-¥" + AmountUtil.format(amtStr, true, 2));

                        discountExceedsAmount = true;

                        TraceLog.log("TAG_FOR_PREFERENTIAL", "PopPayIndexView updatePreferentialUI", "优惠比原价大");
                    }

                } else {
                    // No discount for this type: the row is shown only when any privilege exists,
                    // with either the count of available ones or a locked message. The full amount
                    // is shown and the original price hidden.
                    if (PrivilegeManager.privileges.size() > 0) {
                        preferentialLayout.setVisibility(View.VISIBLE);
                        List<Privilege> privilegeList = PrivilegeManager.getAvailable();
                        if (privilegeList.size() > 0) {
                            preferentialItem.setText(5, "有" + privilegeList.size() + "项优惠可用");
                        } else {
                            preferentialItem.setText(5, "优惠锁定中");
                        }
                    } else {
                        preferentialLayout.setVisibility(View.GONE);
                    }
                    originalPriceView.setVisibility(View.GONE);
                    amountView.setText("¥"
                            + AmountUtil.format(amtStr, true, 2));
                }
            }
        });

    }

    private void updateAds() {
        if (adTextView != null) {
            // Hidden first so it stays hidden when no ad matches. Nothing is done when adTextView
            // is null.
            adTextView.setVisibility(View.GONE);
        } else {
            return;
        }

        if (AdInfo.ads == null || AdInfo.ads.isEmpty()) {
            return;
        }

        for (AdInfo info : AdInfo.ads) {
            // Only the first ad for the index position is shown, and its entry is fetched again
            // with AdInfo.find before use.
            if ("ugc_psdk_index".equals(info.getPosition())) {
                final AdInfo adInfo = AdInfo.find("ugc_psdk_index");
                String html = adInfo.getContent();
                adTextView.setVisibility(View.VISIBLE);
                adTextView.setText(HtmlUtil.fromHtml(html));

                // 取出 href 中的链接
                String prefixText = "href=";
                String endText = ">";
                // The +1 skips the quote after "href=". For href='abc'>, headIndex lands on 'a',
                // endIndex on '>', and the quotes left in the substring are stripped below. Without
                // "href=" or a '>' after it there is no link.
                int headIndex = html.indexOf(prefixText) + prefixText.length() + 1;
                int endIndex = html.indexOf(endText, headIndex);
                html = html.contains(prefixText) && endIndex >= 0 ? html.substring(headIndex, endIndex) : "";
                final String formatUrl = html.trim().replace("\"", "").trim().replace("'", "");

                // Link clicks inside the HTML text are disabled. Instead, a click anywhere on the
                // view opens the extracted URL in WebPageView, but only when it starts with
                // "http".
                adTextView.setLinksClickable(false);
                adTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!TextUtils.isEmpty(formatUrl) && formatUrl.startsWith("http")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", formatUrl);
                                PageNavigator.getInstance().replace(getContext(), WebPageView.class, bundle, true);
                                PayStat.onAdClick(adInfo.getId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                TraceLog.log("ads", "updateAds", "显示广告" + adInfo.getContent());

                // The show stat is recorded once per updateAds call, for the ad that was
                // displayed.
                PayStat.onAdShow(adInfo.getId());

                break;
            }

        }
    }

    /**
     * Only ever sets discountExceedsAmount to true; when the discount is below the amount, the
     * flag keeps its previous value. Example: an amount of 6 with a discount of 6 rounds to 0, so
     * the code becomes PURE_DISCOUNT before submitPayType runs.
     */
    private void selectDiscountPayType(String type) {
        payType = type;
        final String amtStr = PayParamStore.get(SdkState.gameId).getAmount();
        final String discountAmountS = PrivilegeManager.getDiscount(amtStr, payType);
        final Double discountAmount = Double.parseDouble(discountAmountS);
        if (discountAmount > 0) {
            double remainingAmount = new BigDecimal(Double.parseDouble(amtStr) - discountAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (remainingAmount <= 0) {
                discountExceedsAmount = true;
                payType = PayType.PURE_DISCOUNT.getCode();
            }
        }
        submitPayType();

    }

    private void selectSmsPayType(String type) {
        // Clearing the discount flag keeps submitPayType from swapping the SMS code for
        // PURE_DISCOUNT. The whole view is hidden after the launch.
        payType = type;
        discountExceedsAmount = false;
        submitPayType();
        setVisibility(View.GONE);
    }

    @Override
    protected void addContentView(View view) {
        // Rows go into the base class's contentLayout, while the loading overlay is added to this
        // view itself.
        contentLayout.addView(view);
    }

    @Override
    public void showLoading() {
        // Requires buildContent to have created loadingView.
        loadingView.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }


    /**
     * 页面为显示状态
     */
    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * 页面为隐藏状态
     */
    @Override
    public void onHide() {
        super.onHide();
        // The listener is dropped when the page hides, so loads finishing afterwards no longer
        // call routePayment. Only initPage adds it again.
        payDataLoader.removeListener(payStateListener);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole page host, and true marks the event as consumed.
        pageHost.close();
        return true;
    }

    @Override
    public int getPageNo() {
        return 6;
    }


}
