/*
 * Holds app-wide static settings: a debug flag and log tag read by the request code, a timeout
 * value, backend endpoint URLs built from one root, user-facing messages, and a helper that reads
 * the installed version name.
 */
package com.zaltador.mehndi_designs.Common;

import android.content.Context;

public class AppConfig {

    public static boolean isDebug=true;
    public static String logTag="TEST";
    public static Integer connectionTimeoutSeconds=60;

    //WebService
    private static String siteRootUrl="http://backend.example/mehndidash/";

    /**
     * These URLs are concatenated once during class initialisation, in declaration order, so
     * changing siteRootUrl or apiUrl at runtime does not update them.
     */
    public static String apiUrl=siteRootUrl+"api/";
    public static String feedbackUrl = apiUrl+"feedback.php";
    public static String moreAppsUrl = apiUrl+"more.php";
    public static String listUrl =apiUrl+"list.php";
    public static String categoryUrl =apiUrl+"category.php";
    public static String deviceDataUrl = "http://backend.example/mahendidesign/api/SubmitDeviceData";

    // Messages shown to the user
    public static String noInternetMessage = "No Internet Connection";
    public static String imageErrorMessage = "Image Error";

    public static String getAppVersionName(Context context){
        // Stays an empty string when the package lookup throws, and that empty string is what
        // callers then receive.
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
