package com.ixbevan.star.limits.network.client;

/**
 * activeCalls is static, so it is shared by the whole process.
 */
public class RequestCallRegistry {
    private static androidx.O00000o0.O000000o_2<String, O000000o.O000000o.O000000o.O000000o_2> activeCalls = new androidx.O00000o0.O000000o_2<>();

    /**
     * Unknown method names are ignored.
     */
    public static void cancel(String methodName) {
        if (activeCalls.containsKey(methodName)) {
            activeCalls.get(methodName).O00000Oo();
        }
    }
}
