package com.prilero.palmpay.hwabstract;

/**
 * Every method here has an empty body, so calls produce no output and the message strings are
 * still built by callers.
 */
public class LogUtil {
    private LogUtil(){

    }

    public static void v(String paramString1, String paramString2, Throwable paramThrowable) {
    }

    public static void i(String paramString1, String paramString2) {
    }

    public static void i(String paramString1, String paramString2, Throwable paramThrowable) {
    }

    public static void d(String paramString1, String paramString2) {
    }

    public static void d(String paramString1, String paramString2, Throwable paramThrowable) {
    }

    public static void e(String paramString1, String paramString2) {
    }

    public static void e(String paramString1, String paramString2, Throwable paramThrowable) {
    }

    public static void w(String paramString1, String paramString2) {
    }

    public static void w(String paramString1, String paramString2, Throwable paramThrowable) {
    }

    public static void v(String paramString1, String paramString2) {
    }
}
