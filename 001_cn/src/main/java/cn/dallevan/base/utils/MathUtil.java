/*
 * Two generic range helpers for boxed numbers: isBoundIn tests whether a value lies in a closed
 * range, and boundIn clamps a value into it. Both put the two bounds in order first, so the range
 * may be given either way round. Both require the runtime class of a to be Comparable.
 */
package cn.dallevan.base.utils;

public class MathUtil {
    /**
     * 判断目标是否在指定范围内，包含边界。
     * 目标数据和范围下上界需要是同一种数字类型。
     *
     * @param a 范围下界
     * @param target 目标
     * @param b 范围上界
     * @return true if target bound in a,b
     */
    public static <T extends Number> boolean isBoundIn(T a, T target, T b) {
        boolean isInBound = false;
        // Check.d flags null arguments, and the if below still guards against them.
        Check.d(a != null && b != null);
        Check.d(target != null);
        if (a != null && b != null && target != null) {
            if (Comparable.class.isAssignableFrom(a.getClass())) {
                Comparable min = null;
                Comparable max = null;
                // Putting the bounds in order makes isBoundIn(10, 5, 2) behave the same as
                // isBoundIn(2, 5, 10).
                if (((Comparable) a).compareTo(b) == -1) {
                    min = (Comparable) a;
                    max = (Comparable) b;
                } else {
                    min = (Comparable) b;
                    max = (Comparable) a;
                }
                // Both ends are inclusive. With bounds 2 and 10, targets 2 and 10 give true and 11
                // gives false.
                if (min.compareTo(target) > 0 || ((Comparable) target).compareTo(max) > 0) {
                    isInBound = false;
                } else {
                    isInBound = true;
                }
            } else {
                // A Number class that is not Comparable is flagged, and the result stays false.
                Check.d(false, "Invalid argument type:" + a.getClass());
            }
        } else {
            isInBound = false;
        }
        return isInBound;
    }

    /**
     * 约束目标数字，如果target比[a,b]的下界a小，返回a,如果比上界b大，返回b，否则返回target
     *
     * @param a      范围下界
     * @param target 目标
     * @param b      范围上界
     * @return 选择target 或者[a,b]的边界值
     */
    public static <T extends Number> T boundIn(T a, T target, T b) {
        T targetResult = null;
        Check.d(a != null && b != null);
        Check.d(target != null);
        if (a != null && b != null && target != null) {
            if (Comparable.class.isAssignableFrom(a.getClass())) {
                Comparable min = null;
                Comparable max = null;
                if (((Comparable) a).compareTo(b) == -1) {
                    min = (Comparable) a;
                    max = (Comparable) b;
                } else {
                    min = (Comparable) b;
                    max = (Comparable) a;
                }
                // Example with bounds 2 and 10: 1 gives 2, 15 gives 10, 5 gives 5. A target equal
                // to a bound returns the bound object.
                if (((Comparable) target).compareTo(min) <= 0) {
                    targetResult = (T) min;
                } else if (max.compareTo(target) <= 0) {
                    targetResult = (T) max;
                } else {
                    targetResult = target;
                }
            } else {
                Check.d(false, "Invalid argument type:" + a.getClass());
                // A Number class that is not Comparable is flagged, and the target is returned
                // unchanged.
                targetResult = target;
            }
        } else {
            targetResult = null;
        }
        return targetResult;
    }
}
