/*
 * Interface constants, which are implicitly public, static and final: an account id and four
 * default domain names.
 */
package cn.dallevan.base.remote;

public interface RemoteHttpConstants {
    String ACCOUNT_ID = "YOUR_ACCOUNT_ID";

    String[] DEFAULT_DALLEVAN_DOMAIN_LIST = new String[]{
            "account.sdk.example",
            "pay.sdk.example",
            "collect.sdk.example",
            "res.sdk.example"
    };
}
