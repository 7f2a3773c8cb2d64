/*
 * Immutable payment result: a success flag, a status string and a detail string, all fixed by the
 * constructor.
 */
package cn.uc.paysdk.core.result;

/**
 * 支付结果
 */
public class PayResult {

    private final boolean success;
    private final String status;
    private final String detail;

    public PayResult(boolean success, String status, String detail) {
        this.success = success;
        this.status = status;
        this.detail = detail;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
