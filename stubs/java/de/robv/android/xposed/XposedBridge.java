// Stand-in for the Xposed API class de.robv.android.xposed.XposedBridge (provided by the Xposed
// framework on a device). It records hooks per method; a host (the framework's part, e.g. a test)
// calls invokeHooked to run "the hooked method": before callbacks, the original through reflection,
// after callbacks in reverse order.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {

    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void log(Throwable t) {
        Log.e("Xposed", Log.getStackTraceString(t));
    }

    public static synchronized XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
        List<XC_MethodHook> list = hooks.get(hookMethod);
        if (list == null) {
            list = new ArrayList<>();
            hooks.put(hookMethod, list);
        }
        list.add(callback);
        return callback.new Unhook(hookMethod);
    }

    public static synchronized void unhookMethod(Member hookMethod, XC_MethodHook callback) {
        List<XC_MethodHook> list = hooks.get(hookMethod);
        if (list != null) {
            list.remove(callback);
        }
    }

    /** Host side (stand-in only): forgets every hook, as a new process would. */
    public static synchronized void unhookAll() {
        hooks.clear();
    }

    /** Host side (stand-in only): calls method as the framework does once it is hooked. */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks;
        synchronized (XposedBridge.class) {
            List<XC_MethodHook> list = hooks.get(method);
            callbacks = list == null ? new ArrayList<XC_MethodHook>() : new ArrayList<>(list);
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        int ran = 0;
        while (ran < callbacks.size()) {
            callbacks.get(ran++).beforeHookedMethod(param);
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginalMethod(method, thisObject, args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = ran - 1; i >= 0; i--) {
            callbacks.get(i).afterHookedMethod(param);
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }

    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args) throws Throwable {
        Method m = (Method) method;
        m.setAccessible(true);
        return m.invoke(thisObject, args);
    }
}
