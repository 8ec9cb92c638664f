/*
 * Static logging facade with verbose, debug, info, warn and error overloads, each taking a tag and
 * message and optionally a Throwable; every method body is empty, so no call produces any output.
 */
package com.prilero.palmpay.hwabstract;

public class LogUtil {
    /**
     * Private constructor keeps the class static-only, so no instances can be created.
     */
    private LogUtil(){

    }

    public static void v(String tag, String msg, Throwable tr) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable tr) {
    }

    public static void v(String tag, String msg) {
    }
}
