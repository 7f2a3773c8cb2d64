/*
 * Holds the SDK's tunable settings: upload and heartbeat intervals, retry and size limits, expiry,
 * an event blacklist, forbidden parameter keys and a discard strategy for non-core events. One
 * shared instance is built when the class loads, and its constructor seeds the fields from
 * PrefStore, switching to fixed values if reading fails. Each setter updates the field and writes
 * the same PrefStore key the constructor reads back. The @Expose/@SerializedName fields give the
 * JSON names for a config payload, and the is... methods answer per-event or per-key questions
 * from the current values.
 */
package cn.melbenex.sdk.config2;

import android.text.TextUtils;

import cn.melbenex.sdk.utils.prefs.PrefStore;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

 public class SdkConfig {
  /**
   * This is 30000 (30 × 1000), and DEFAULT_UPLOAD_WINDOW shares it; DEFAULT_HEART_TIME and
   * DEFAULT_HEART_WINDOW are both 120000.
   */
  public static final int DEFAULT_UPLOAD_TIME = 1000 * 30;
  public static final int DEFAULT_HEART_TIME = 1000 * 60 * 2;
  public static final int DEFAULT_UPLOAD_WINDOW = DEFAULT_UPLOAD_TIME;
  public static final int DEFAULT_HEART_WINDOW = 2 * 60 * 1000;
  public static final int DEFAULT_STORE_SIZE = 10000;
  public static final int ONE_SECOND_MS = 1000;
  public static final String NOT_CORE_EVENT = "NOT_CORE_EVENT";

  @Expose
  @SerializedName("debuggable")
  private Integer debuggable = 0;

  @Expose
  @SerializedName("forbiddenKeys")
  private String forbiddenKeys = "";
  /**
   * Derived from forbiddenKeys by splitting on backticks; isForbiddenKey reads only this array,
   * never the raw string.
   */
  private String[] forbiddenKeyList = null;

  @Expose
  @SerializedName("notCoreEvents")
  private String notCoreEvents = "";

  /**
   * Created during class initialization, so the constructor's PrefStore reads happen the first
   * time SdkConfig is used.
   */
  private static SdkConfig INSTANCE = new SdkConfig();

  public static SdkConfig getInstance() {
    return INSTANCE;
  }

  @Expose
  @SerializedName("discardStrategy")
  private String discardStrategy = "";
  @Expose
  @SerializedName("heartTime")
  private Integer heartTime;

  @Expose
  @SerializedName("uploadTime")
  private Integer uploadTime;

  @Expose
  @SerializedName("retryCount")
  private Integer retryCount;
  @Expose
  @SerializedName("maxUpload")

  private Integer maxUpload;

  @Expose
  @SerializedName("maxStoreSize")
  private Integer maxStoreSize;
  @Expose
  @SerializedName("expire")

  private Integer expire;
  @Expose
  @SerializedName("blackList")
  private String blackList;

   /**
    * Any Throwable while reading resets heartTime through blackList to fixed values.
    * forbiddenKeys, notCoreEvents and discardStrategy keep whatever was assigned before the
    * failure, and forbiddenKeyList stays null if the split was never reached.
    */
   public SdkConfig(){
        try {
             heartTime = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.heartTime", DEFAULT_HEART_TIME);
             uploadTime = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.uploadTime", DEFAULT_UPLOAD_TIME);
             retryCount = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.retryCount", 3);
             maxUpload = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.maxUpload", 50);
             maxStoreSize = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.maxStoreSize", DEFAULT_STORE_SIZE);
             expire = PrefStore.INSTANCE.getInt("cn.melbenex.xdatasdk.pref.expire", 7);
             blackList = PrefStore.INSTANCE.getString("cn.melbenex.xdatasdk.pref.blackList", "");
             forbiddenKeys = PrefStore.INSTANCE.getString("cn.melbenex.xdatasdk.pref.ForbiddenKeys", "");
             // An empty stored string splits to one empty entry, which can never match because
             // isForbiddenKey returns false for empty keys first.
             forbiddenKeyList = forbiddenKeys.split("`");
             notCoreEvents = PrefStore.INSTANCE.getString("cn.melbenex.xdatasdk.pref.notCoreEvents", "");
             discardStrategy = PrefStore.INSTANCE.getString("cn.melbenex.xdatasdk.pref.discardStrategy", "");
        } catch(Throwable e) {
            // These fallbacks differ from the pref defaults above in blackList "sdk", which makes
            // isBlacklisted true for every "sdk."-prefixed event.
            heartTime = DEFAULT_HEART_TIME;
            uploadTime = DEFAULT_UPLOAD_TIME;
            retryCount = 3;
            maxUpload = 50;
            maxStoreSize = DEFAULT_STORE_SIZE;
            expire = 7;
            blackList = "sdk";
        }
   }

   public Integer getDebuggable() {
        return debuggable;
   }

   /**
    * Null or negative values fall back to DEFAULT_HEART_TIME, while zero is returned as is.
    * Example: a stored -1 gives 120000.
    */
   public Integer getHeartTime() {
        if (heartTime == null || heartTime < 0) {
            return DEFAULT_HEART_TIME;
        }
        return heartTime;
   }

   public void setHeartTime(Integer heartTime) {
        this.heartTime = heartTime;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.heartTime", heartTime);
   }

   /**
    * This follows the same rule as getHeartTime, with DEFAULT_UPLOAD_TIME (30000) as the fallback.
    */
   public Integer getUploadTime() {
        if (uploadTime == null || uploadTime < 0) {
            return DEFAULT_UPLOAD_TIME;
        }
        return uploadTime;
   }

   public void setUploadTime(Integer uploadTime) {
        this.uploadTime = uploadTime;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.uploadTime", uploadTime);
   }

   public Integer getRetryCount() {
        return retryCount;
   }

   public void setRetryCount(final Integer retryCount) {
        this.retryCount = retryCount;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.retryCount", retryCount);
   }

    public Integer getMaxUpload() {
        return maxUpload;
    }

    public void setMaxUpload(Integer maxUpload) {
        this.maxUpload = maxUpload;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.maxUpload", maxUpload);
    }

    public Integer getMaxStoreSize() {
        return maxStoreSize;
    }

    public void setMaxStoreSize(Integer maxStoreSize) {
        this.maxStoreSize = maxStoreSize;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.maxStoreSize", maxStoreSize);
    }

    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
        PrefStore.INSTANCE.putInt("cn.melbenex.xdatasdk.pref.expire", expire);
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
        PrefStore.INSTANCE.putString("cn.melbenex.xdatasdk.pref.blackList", blackList);
    }

    /**
     * Prefix match against each backtick-separated entry. Example: blackList "sdk.list`sdk.role"
     * marks sdk.role.create but not sdk.startup. An empty entry, as from a leading or doubled
     * backtick, matches every event; split drops trailing empty entries.
     */
    public boolean isBlacklisted(final String event) {
        if (TextUtils.isEmpty(blackList) || TextUtils.isEmpty(event)) {
            return false;
        }
        String[] items = blackList.split("`");
        for (String item : items) {
            if (event.startsWith(item)) {
                return true;
            }
        }
        return false;
    }

    public String getDiscardStrategy() {
        return discardStrategy;
    }

    public void setDiscardStrategy(String discardStrategy) {
        this.discardStrategy = discardStrategy;
        PrefStore.INSTANCE.putString("cn.melbenex.xdatasdk.pref.discardStrategy", discardStrategy);
    }

    /**
     * Uses the in-memory strategy, and rereads the stored pref only when that is empty. The result
     * is true only for the exact text NOT_CORE_EVENT.
     */
    public boolean isNotCoreStrategy() {
        String temp = discardStrategy;
        if (TextUtils.isEmpty(temp)) {
            temp = PrefStore.INSTANCE.getString("cn.melbenex.xdatasdk.pref.discardStrategy", "");
        }
        return !TextUtils.isEmpty(temp) && NOT_CORE_EVENT.equals(temp);
    }

    public String getForbiddenKeys() {
        return forbiddenKeys;
    }

    /**
     * forbiddenKeyList is split here and in the constructor. A value that Gson loads into
     * forbiddenKeys is never matched until this setter runs, and a null argument throws on split.
     */
    public void setForbiddenKeys(String forbiddenKeys) {
        this.forbiddenKeys = forbiddenKeys;
        forbiddenKeyList = forbiddenKeys.split("`");
        PrefStore.INSTANCE.putString("cn.melbenex.xdatasdk.pref.ForbiddenKeys", this.forbiddenKeys);
    }

    /**
     * This is a whole-key, case-insensitive comparison: with the list [token, pwd], "TOKEN" is
     * forbidden but "token_id" is not.
     */
    public boolean isForbiddenKey(final String key) {
        if (TextUtils.isEmpty(key) || forbiddenKeyList == null || forbiddenKeyList.length < 1) {
            return false;
        }

        for (int i = 0; i < forbiddenKeyList.length; i++) {
            if (key.equalsIgnoreCase(forbiddenKeyList[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A case-insensitive substring test over the whole notCoreEvents string, so evt sdk.role
     * matches when the list contains sdk.role.create. evt must be non-null once the strategy is
     * active, because toLowerCase is called on it.
     */
    public boolean isNotCoreEvent(final String evt) {
       if (isNotCoreStrategy()) {
            return !TextUtils.isEmpty(notCoreEvents) && notCoreEvents.toLowerCase().indexOf(evt.toLowerCase()) >= 0;
       }
       return false;
    }

    public String getNotCoreEvents() {
        return notCoreEvents;
    }

    public void setNotCoreEvents(String notCoreEvents) {
        this.notCoreEvents = notCoreEvents;
        PrefStore.INSTANCE.putString("cn.melbenex.xdatasdk.pref.notCoreEvents", notCoreEvents);
    }
}
