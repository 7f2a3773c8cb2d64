/*
 * Holds the bound card strings. PayData.update replaces the whole list on each load.
 */
package cn.uc.paysdk.core.paytype.bankcard.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定的银行卡(尾号), 随支付数据下发
 */
public class BankCardService {
    public static List<String> cardList = new ArrayList<String>();
}
