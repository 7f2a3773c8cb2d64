/*
 * Immutable settings for the permission dialog: whether to show a custom dialog, whether to send
 * the user to the app's permission settings, and an Intent flag. Instances come only through
 * Builder, because the constructor is private.
 */
package cn.dallevan.permission;

import android.content.Intent;

/**
 * 权限对话框配置类
 * 可自定义对话框样式或者跳转到应用权限设置页设置权限
 */
public class PermissionDialogConfig {

    /** {@code true}自定义对话框 , {@code false}否 */
    public final boolean openDialog;
    /** {@code true}跳转到权限设置页 , {@code false}否 */
    public final boolean goToSetting;
    /** Intent 标志，默认 Intent.FLAG_ACTIVITY_NEW_TASK */
    public final int flag;

    private PermissionDialogConfig(boolean isOpenDialog, boolean isGotoSetting, int flag) {
        this.openDialog = isOpenDialog;
        this.goToSetting = isGotoSetting;
        this.flag = flag;
    }

    public static class Builder {
        /** {@code true}自定义对话框 , {@code false}否 */
        private final boolean openDialog;
        /** {@code true}跳转到权限设置页 , {@code false}否 */
        private final boolean goToSetting;
        private final int flag;

        public Builder(boolean isOpenDialog, boolean isGotoSetting, int flag) {
            this.openDialog = isOpenDialog;
            this.goToSetting = isGotoSetting;
            this.flag = flag;
        }

        public static PermissionDialogConfig createDefault(){
            // In the default config, openDialog is always false. goToSetting equals the stored
            // KEY_DISABLE_DIALOG boolean, which defaults to false; the ternary yields the same
            // value as that boolean.
            return new Builder(
                    false,
                    !PermissionUtils.getBoolean(PermissionConstants.KEY_DISABLE_DIALOG, false) ? false : true,
                    Intent.FLAG_ACTIVITY_NEW_TASK)
                    .build();
        }

        public PermissionDialogConfig build() {

            return new PermissionDialogConfig(openDialog, goToSetting, flag);
        }
    }
}
