package common;

/**
 * The device and app facts that go with each purchase verification request.
 */
public final class AppInfo {
    public static String platform;
    public static String language;
    public static String country;
    public static String osVersion;
    public static String model;
    public static String packageName;
    public static String versionName;
    public static String appsFlyerId;
    public static String gaid;
}
