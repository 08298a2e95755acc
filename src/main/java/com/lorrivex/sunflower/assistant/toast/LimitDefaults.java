/*
 * Holds one mutable, shared default limit, initially 500.
 */
package com.lorrivex.sunflower.assistant.toast;

public class LimitDefaults {
    public static int defaultLimit = 500;
}
