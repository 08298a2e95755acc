// Stand-in for the Xposed API class de.robv.android.xposed.XposedHelpers (provided by the Xposed
// framework on a device): method lookup by name and parameter types, hooking through XposedBridge.
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class XposedHelpers {

    private XposedHelpers() {
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
        try {
            return findAndHookMethod(Class.forName(className, false, classLoader), methodName, parameterTypesAndCallback);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        int count = parameterTypesAndCallback.length - 1;
        if (count < 0 || !(parameterTypesAndCallback[count] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        Class<?>[] types = new Class<?>[count];
        try {
            for (int i = 0; i < count; i++) {
                Object type = parameterTypesAndCallback[i];
                types[i] = type instanceof Class ? (Class<?>) type : Class.forName((String) type, false, clazz.getClassLoader());
            }
            Method method = clazz.getDeclaredMethod(methodName, types);
            return XposedBridge.hookMethod(method, (XC_MethodHook) parameterTypesAndCallback[count]);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(types));
        }
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                } catch (IllegalArgumentException e) {
                    // other overload
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
    }
}
