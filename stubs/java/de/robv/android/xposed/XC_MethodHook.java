// Stand-in for the Xposed API class de.robv.android.xposed.XC_MethodHook (provided by the Xposed
// framework on a device). XposedBridge.invokeHooked runs these callbacks the way the framework does.
package de.robv.android.xposed;

import java.lang.reflect.Member;

/**
 * This stub has only the implicit no-argument constructor and does not extend XCallback, while the
 * Xposed class also offers a constructor that takes a hook priority.
 */
public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /**
     * This stub lacks the hasThrowable and getResultOrThrowable helpers that the Xposed
     * MethodHookParam provides.
     */
    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result = null;
        private Throwable throwable = null;
        boolean returnEarly = false;

        public Object getResult() {
            return result;
        }

        /** Skips the original method (when called before it) and returns this value. */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }
    }

    public class Unhook {
        private final Member hookMethod;

        Unhook(Member hookMethod) {
            this.hookMethod = hookMethod;
        }

        public Member getHookedMethod() {
            return hookMethod;
        }

        public void unhook() {
            XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this);
        }
    }
}
