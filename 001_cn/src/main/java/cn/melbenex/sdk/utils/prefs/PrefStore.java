package cn.melbenex.sdk.utils.prefs;

/**
 * The store of the upload policy (SdkConfig), keyed by PrefKeys.
 */
public class PrefStore extends Prefs {

    public static final PrefStore INSTANCE = new PrefStore();

    private PrefStore() {
        super("cn.melbenex.xdatasdk.pref");
    }
}
