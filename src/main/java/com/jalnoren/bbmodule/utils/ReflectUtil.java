package com.jalnoren.bbmodule.utils;

/**
 * Reflection helpers.
 */
public class ReflectUtil {

    /**
     * The value of a public static field; throws when the class or field is missing.
     */
    public static Object getStaticProperty(String className, String fieldName) throws Exception {
        return Class.forName(className).getField(fieldName).get(null);
    }
}
