/*
 * Declares the string keys that PersistStore accepts and, through the runtime PersistType
 * annotation on each key field, the exact class a value must have under that key. When
 * PersistStore is built it reads these annotations by reflection to fill its key-to-class table,
 * so only public static fields carrying PersistType become usable keys. Each key also gets a
 * Category, though the shown PersistStore reads only classType.
 */
package cn.dallevan.base.utils.persist;

import cn.dallevan.base.role.RoleData;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Hold all the persisted keys and key type.
 */
public class PersistKey {
    /**
     * Groups keys into init, account and game sets; nothing in the shown store code reads this
     * value.
     */
    protected enum Category {INIT, ACCOUNT, GAME}

    /**
     * RUNTIME retention is required because PersistStore finds this annotation with
     * isAnnotationPresent; with the default retention no key would be registered.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PersistType {
        /**
         * PersistStore compares this with equals against the value's own class, so only that exact
         * class matches, not a subclass or another numeric wrapper.
         */
        Class classType();

        Category category();
    }

    /** init */
    @PersistType(classType = Boolean.class, category = Category.INIT)
    public final static String PRE_INITED = "ft_pre_inited";
    @PersistType(classType = Boolean.class, category = Category.INIT)
    public final static String INITED = "ft_inited";
    @PersistType(classType = Boolean.class, category = Category.INIT)
    public final static String REMOTE_SYSCONFIG_SUCC = "ft_remote_sysconfig_succ";
    /**
     * Values here must be boxed as Integer; a Long such as 12L fails the class check in
     * PersistStore.putValue.
     */
    @PersistType(classType = Integer.class, category = Category.GAME)
    public final static String GAME_VER_CODE = "ft_game_ver_code";
    @PersistType(classType = String.class, category = Category.GAME)
    public final static String GAME_VER_NAME = "ft_game_ver_name";
    @PersistType(classType = Integer.class, category = Category.GAME)
    public final static String GAME_ID = "ft_game_id";
    @PersistType(classType = String.class, category = Category.GAME)
    public final static String CHANNEL_ID = "ft_channel_id";
    @PersistType(classType = String.class, category = Category.GAME)
    public final static String SUB_CHANNEL_ID = "ft_sub_channel_id";
    @PersistType(classType = String.class, category = Category.ACCOUNT)
    public final static String GAME_CALLBACK_URL = "ft_game_callback_url";
    @PersistType(classType = String.class, category = Category.GAME)
    public final static String CHANNEL_VER = "ft_channel_ver";
    @PersistType(classType = String.class, category = Category.GAME)
    public final static String BUILD_SEQ = "ft_build_seq";
    @PersistType(classType = String.class, category = Category.ACCOUNT)
    public final static String USER_ID = "ft_user_id";
    @PersistType(classType = String.class, category = Category.ACCOUNT)
    public final static String TOKEN = "ft_token";
    /**
     * Values under this key must be RoleData itself, not a subclass of it.
     */
    @PersistType(classType = RoleData.class, category = Category.ACCOUNT)
    public final static String ROLE_DATA = "ft_role_data";
    @PersistType(classType = Integer.class, category = Category.INIT)
    public final static String PAY_TYPE = "ft_pay_type";
    /**
     * These int constants have no PersistType, so the constructor's field scan skips them and they
     * are never registered as keys.
     */
    public final static int FLAG_OFF = 0; // 禁用
    public final static int FLAG_ON = 1; // 启用

    @PersistType(classType = String.class, category = Category.GAME)
    public final static String PHONE_H5 = "ft_phone_h5";
}
