/*
 * Holds compile-time build settings for the SDK: a debug flag, package name, build type, security
 * mode, schema and API versions, and version labels.
 */
package sdk.config;

public final class SdkConstants {
    public static final boolean debug = false;
    public static final String packageName = "com.alipay.sdk";
    public static final String buildType = "release";
    public static final String securityMode = "secOnly";
    public static final int schemaVersion = 1;
    public static final String apiVersion = "1.0";
    public static final String gitRevision = "2fd7d18-clean";
    public static final String versionName = "15.6.5";
    public static final String versionTag = "h.a.3.6.5";
}
