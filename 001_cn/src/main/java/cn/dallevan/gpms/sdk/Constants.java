/*
 * String constants shared by the channel code: a charset name, an encryption-type key with its
 * default value, and two separators.
 */
package cn.dallevan.gpms.sdk;

public class Constants {
    public static final String  KEY_CHANNEL = "";
    public static final String  CHANNEL_ENCODE = "UTF-8";
    public static final String  KEY_ENCRYPT = "encryptType";
    public final static String EXTRA_MESSAGE_FIRST_SPLIT = "\n";
    public final static String EXTRA_MESSAGE_SECOND_SPLIT = "!!=";
    public final static String DEFAULT_ENCRYPT = "2";
}
