/*
 * Turns a report call from web page JavaScript into a native statistics event. handleReport reads
 * bizType and bizId from the call's arguments, picks an outcome from the optional bizResult, and
 * hands the pair to one of three private helpers. Each helper wraps the pair in an anonymous
 * IStatData for LogHelper. The page gets no reply in any case.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.IStatData;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.bridge.JsCallMessage;

import org.json.JSONObject;

public class ReportHandler {

    private static final String LOG_TAG = "H5Report";

    public static void handleReport(WebView webView, JsCallMessage.JsCallProtocol jsCallProtocol) {
        logMessage("h5端打点");
        JSONObject jsonData = jsCallProtocol.getArgs();
        int bizType = jsonData.optInt("bizType", -1);
        int bizId = jsonData.optInt("bizId", -1);

        // Missing or non-integer ids fall back to -1, so a call that omits either id, or sends -1
        // itself, is dropped.
        if (bizType == -1 || bizId == -1) return;

        // A call without bizResult counts as success: 1 means success, 0 means failure and 99
        // means a plain stat. Any other value, for example 2, records nothing.
        if (jsonData.has("bizResult")) {
            int bizResult = jsonData.optInt("bizResult");
            if (bizResult == 1) {
                reportSucc(bizId, bizType);
            } else if (bizResult == 0) {
                reportFail(bizId, bizType);
            } else if (bizResult == 99) {
                reportStat(bizId, bizType);
            }
        } else {
            reportSucc(bizId, bizType);
        }
    }


    private static void reportSucc(final int mBizId, final int mBizType) {
        LogHelper.statSucc(new IStatData() {
            @Override
            public int getBizId() {
                return mBizId;
            }

            @Override
            public int getBizType() {
                return mBizType;
            }
        });
    }

    private static void reportFail(final int mBizId, final int mBizType) {
        LogHelper.statFail(new IStatData() {
            @Override
            public int getBizId() {
                return mBizId;
            }

            @Override
            public int getBizType() {
                return mBizType;
            }
        });
    }

    /**
     * Unlike the other two helpers, this one builds the event through stat(...), marks it as other
     * and then commits it explicitly.
     */
    private static void reportStat(final int mBizId, final int mBizType) {
        LogHelper.stat(new IStatData() {
                    @Override
                    public int getBizId() {
                        return mBizId;
                    }

                    @Override
                    public int getBizType() {
                        return mBizType;
                    }
                })
                .markOther().commit();
    }

    private static void logMessage(String message) {
        LogHelper.d(LOG_TAG, message);
    }

}
