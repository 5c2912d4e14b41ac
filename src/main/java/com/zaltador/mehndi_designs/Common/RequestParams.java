/*
 * Form field names sent with the device-token registration request.
 */
package com.zaltador.mehndi_designs.Common;

public class RequestParams {
    public static String pushKeyIdParam = "PushNotificationKeyId";
    public static String deviceTokenParam = "DeviceToken";
    public static String versionParam = "Version";
}
