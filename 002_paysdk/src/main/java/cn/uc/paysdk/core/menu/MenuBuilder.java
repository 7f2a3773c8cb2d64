/*
 * Builds the list of icon entries for the cashier's top menu, adding one entry for each feature
 * that is currently available. The help, coupon and record entries each appear only while their
 * static URL is non-empty. The Alipay entry needs a bound account in AlipayBindInfo, and the
 * bank-card entry needs a non-empty BankCardService.cardList. A version entry of type 5 is always
 * appended last. clearUrls empties the three URLs, so the next build leaves out those entries
 * until the URLs are set again.
 */
package cn.uc.paysdk.core.menu;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.core.alipay.AlipayBindInfo;
import cn.uc.paysdk.core.paytype.bankcard.network.BankCardService;
import cn.uc.paysdk.core.ui.customviews.MenuItem;
import cn.uc.paysdk.core.ui.util.ImageLoader;

import java.util.ArrayList;

/**
 * 收银台顶部自定义menu
 */
public class MenuBuilder {

    /**
     * Stored in MenuItem.type so a click handler can tell entries apart; the version entry uses
     * the literal 5 rather than one of these constants.
     */
    public static final int TYPE_HELP = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_RECORD = 2;

    public static final int TYPE_ALIPAY = 3;
    public static final int TYPE_BANK_CARD = 4;
    /**
     * Process-wide values; an empty string hides the matching entry, and clearUrls resets all
     * three.
     */
    public static String recordUrl = "";
    public static String couponUrl = "";
    public static String helpUrl = "";

    /**
     * Items come in a fixed order: help, coupon, record, Alipay, bank card, version. The list is
     * never empty because the version entry is unconditional. Example: with only couponUrl set, no
     * bound account and no cards, the result is two items, coupon then version.
     */
    public static ArrayList<MenuItem> buildMenuItems(Context context) {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

        if (!TextUtils.isEmpty(helpUrl)) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = "";
            menuItem.icon = ImageLoader.loadDrawable(context, "menu_icon_help.png", 0);
            menuItem.type = TYPE_HELP;
            menuItems.add(menuItem);
        }

        if (!TextUtils.isEmpty(couponUrl)) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = "";
            menuItem.icon = ImageLoader.loadDrawable(context,
                "pay_menu_icon_coupon.png", 0);
            menuItem.type = TYPE_COUPON;
            menuItems.add(menuItem);
        }

        if (!TextUtils.isEmpty(recordUrl)) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = "";
            menuItem.icon = ImageLoader.loadDrawable(context,
                "pay_menu_icon_record.png", 0);
            menuItem.type = TYPE_RECORD;
            menuItems.add(menuItem);
        }

        // getInstance is checked for null, so a missing bind record simply omits the Alipay entry.
        AlipayBindInfo alipayBindInfo = AlipayBindInfo.getInstance();
        if (alipayBindInfo != null && !TextUtils.isEmpty(alipayBindInfo.getAccount())) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = "";
            menuItem.icon = ImageLoader.loadDrawable(context,
                "memu_icon_alipay.png", 0);
            menuItem.type = TYPE_ALIPAY;
            menuItems.add(menuItem);
        }

		// The shared card list may be null or empty before cards are loaded; either case omits the
		// entry.
		if (BankCardService.cardList != null && !BankCardService.cardList.isEmpty()) {
            MenuItem menuItem = new MenuItem();
            menuItem.title = "";
            menuItem.icon = ImageLoader.loadDrawable(context,
                "menu_icon_bank.png", 0);
            menuItem.type = TYPE_BANK_CARD;
            menuItems.add(menuItem);
        }
		
        MenuItem versionItem = new MenuItem();
        versionItem.title = "";
        versionItem.icon = ImageLoader.loadDrawable(context, "menu_icon_v.png",
            0);
        versionItem.type = 5;
        menuItems.add(versionItem);

        return menuItems;
    }

    /**
     * Only the URL-driven entries are affected; the Alipay, bank-card and version entries do not
     * depend on these fields.
     */
    public static void clearUrls() {
        helpUrl = "";
        recordUrl = "";
        couponUrl = "";
    }
}
