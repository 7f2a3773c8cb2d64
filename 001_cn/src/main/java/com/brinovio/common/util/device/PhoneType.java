/*
 * Matches a brand to a known maker, ignoring case. Any other value, null included, yields UNKNOWN.
 */
package com.brinovio.common.util.device;

/**
 * Phone makers told apart by Build.BRAND.
 */
public enum PhoneType {
    VIVO("vivo"),
    UNKNOWN("");

    private final String mBrand;

    PhoneType(String brand) {
        mBrand = brand;
    }

    public static PhoneType getPhoneTypeByBrand(String brand) {
        for (PhoneType type : values()) {
            // UNKNOWN is skipped so its empty brand never matches an empty input.
            if (type != UNKNOWN && type.mBrand.equalsIgnoreCase(brand)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
