package cn.dallevan.base.constant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * The values of a class's public static int constants, read by reflection. An unknown class
 * gives an empty set.
 */
public class ConstantSet {

    private final Set<Integer> values = new HashSet<Integer>();

    public ConstantSet(String className) {
        try {
            for (Field field : Class.forName(className).getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && field.getType() == int.class) {
                    values.add(field.getInt(null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Set<Integer> getValues() {
        return values;
    }
}
