/*
 * Reads Android system properties through reflection. The constructor resolves
 * SystemProperties.get(String) once into a static Method, and getProperty invokes it. getProperty
 * trims the result and turns a null key, a missing method or any failure into an empty string.
 */
package com.pribezo.screen;

import java.lang.reflect.Method;

public class DeviceinfoUtils {

    private static DeviceinfoUtils instance;
    /**
     * The constructor sets this field. It stays null when the class or the method cannot be found,
     * and then every getProperty call returns "".
     */
    private static Method systemPropertyGetter;


    /**
     * The reflective lookup runs inside the constructor, so the first call pays that cost and
     * later calls reuse the resolved Method.
     */
    public static DeviceinfoUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceinfoUtils.class) {
                instance = new DeviceinfoUtils();
            }
        }
        return instance;
    }

    private DeviceinfoUtils() {
        systemPropertyGetter = findGetMethod(loadClass("android.os.SystemProperties"));
    }

    //加载指定类，失败时改用系统类加载器
    private Class loadClass(String className) {

        Class<?> loadedClass;
        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                loadedClass = ClassLoader.getSystemClassLoader().loadClass(
                        className);
            } catch (ClassNotFoundException e1) {
                loadedClass = null;
            }
        }
        return loadedClass;
    }


    //反射android.os.SystemProperties的get方法
    private Method findGetMethod(Class propertiesClass) {
        Method method = null;
        if (propertiesClass != null) {
            try {
                method = propertiesClass.getMethod("get", String.class);
            } catch (Exception e) {

            }
        }
        return method;
    }

    // 读取系统属性，失败或为空时返回空字符串
    public final String getProperty(String property) {
        String str = "";
        try {
            if (property == null)
                return str;
            if (systemPropertyGetter != null) {
                // get is static, so invoke needs no receiver and takes null.
                str = (String) systemPropertyGetter.invoke(null, property);
            }
            if (str == null)
                return "";
            return str.trim();
        } catch (Exception e) {
            // str changes only when invoke succeeds, so it is still "" here and a failed read
            // returns an empty string.
            return str;
        }
    }
}
