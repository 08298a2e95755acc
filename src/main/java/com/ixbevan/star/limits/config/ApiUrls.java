/*
 * Holds the server base address and the upgrade endpoint as mutable static strings.
 */
package com.ixbevan.star.limits.config;

/**
 * Not final, so the start command and the tests can point them at another server.
 */
public class ApiUrls {
    public static String baseUrl = "http://127.0.0.1:8787/";

    public static String upgradeUrl = "http://127.0.0.1:8787/api/v2/upgrade/pull";
}
