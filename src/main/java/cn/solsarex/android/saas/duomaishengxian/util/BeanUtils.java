/*
 * Copies bean properties from one object to another by reflection, pairing each getter on the
 * source class with the setter of the same suffix on the target class. copyProperties delegates to
 * copyPropertiesExclude with no exclusions. Both copy variants use findMethodByName to look up
 * setters. Null values and empty collections are never written, so the target keeps its current
 * value for them.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BeanUtils {
    /**
     * 拷贝属性
     */
    public static void copyProperties(Object source, Object target) throws Exception {
        copyPropertiesExclude(source, target, null);
    }

    /**
     * 拷贝属性，排除指定的属性
     */
    public static void copyPropertiesExclude(Object source, Object target, String[] star) throws Exception {
        List<String> filedNames = null;
        if (star != null && star.length > 0) {
            filedNames = Arrays.asList(star);
        }
        // getDeclaredMethods returns only methods declared by the class itself, so getters and
        // setters inherited from a superclass are not copied.
        Method[] getMethods = source.getClass().getDeclaredMethods();
        Method[] setMethods = target.getClass().getDeclaredMethods();
        for (int i = 0; i < getMethods.length; i++) {
            Method getMethod = getMethods[i];
            String methodName = getMethod.getName();
            // Any name containing getId is skipped, so ids are never copied. Exclusions are
            // matched against the whole suffix in lower case, so getGoodsPrice is excluded only by
            // "goodsprice".
            if (methodName.contains("get") && !methodName.contains("getId") && (filedNames == null || !filedNames.contains(methodName.substring(3).toLowerCase()))) {
                String setMethodName = "set" + methodName.substring(3);
                Method setMethod = findMethodByName(setMethods, setMethodName);
                if (setMethod == null) {
                    continue;
                }
                // Exceptions thrown inside the getter or setter reach the caller wrapped by
                // reflection.
                Object value = getMethod.invoke(source);
                if (value != null) {
                    if (value instanceof Collection<?>) {
                        if (((Collection<?>) value).size() > 0) {
                            setMethod.invoke(target, value);
                        }
                    } else {
                        setMethod.invoke(target, value);
                    }
                }
            }
        }
    }

    /**
     * Copies only the properties named in star; with a null or empty array it returns without
     * copying anything.
     */
    public static void copyPropertiesInclude(Object source, Object target,
                                             String[] star) throws Exception {
        List<String> filedNames = null;
        if (star != null && star.length > 0) {
            filedNames = Arrays.asList(star);
        } else {
            return;
        }
        Method[] getMethods = source.getClass().getDeclaredMethods();
        Method[] setMethods = target.getClass().getDeclaredMethods();
        for (int i = 0; i < getMethods.length; i++) {
            Method getMethod = getMethods[i];
            String methodName = getMethod.getName();
            if (methodName.contains("get")) {
                String filedName = methodName.substring(3);
                // Only the first letter is lower-cased, so getGoodsPrice matches "goodsPrice",
                // unlike the exclude variant.
                filedName = filedName.substring(0, 1).toLowerCase() + filedName.substring(1);
                if (!filedNames.contains(filedName)) {
                    continue;
                }
                String setMethodName = "set" + methodName.substring(3);
                Method setMethod = findMethodByName(setMethods, setMethodName);
                if (setMethod == null) {
                    continue;
                }
                Object value = getMethod.invoke(source);
                if (value != null) {
                    if (value instanceof Collection<?>) {
                        if (((Collection<?>) value).size() > 0) {
                            setMethod.invoke(target, value);
                        }
                    } else {
                        setMethod.invoke(target, value);
                    }
                }
            }
        }
    }

    /**
     * Linear search by name only. With overloaded setters the first one in the array wins, and
     * null means no match.
     */
    public static Method findMethodByName(Method[] methods, String name) {
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                return methods[i];
            }
        }
        return null;
    }
}
