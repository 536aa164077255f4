package com.jalnoren.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

    /** Calls the public static method of that name taking as many arguments as given. */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
