package cn.dallevan.permission;

/**
 * Sizes of the permission dialog, given in pixels of a 2x design.
 */
class SizeUtils {

    private SizeUtils() {
    }

    static int dpToPx(int pxFromUi) {
        return PermissionUtils.dpToPx(pxFromUi);
    }
}
