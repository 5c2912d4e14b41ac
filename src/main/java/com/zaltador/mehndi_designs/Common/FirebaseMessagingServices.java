/*
 * Handles Firebase messaging callbacks: a new token is saved to preferences and posted to the
 * backend, and an incoming data message either records a store version or is turned into a system
 * notification. Notification building runs through the inner NotificationTask, which downloads an
 * optional image in the background and then creates the channel on newer Android releases, builds
 * the notification with a tap action and posts it under an id from a shared counter. The outer
 * context field is set in onMessageReceived and read by the task, so the task depends on that call
 * having run first.
 */
package com.zaltador.mehndi_designs.Common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.App;
import com.zaltador.mehndi_designs.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingServices extends FirebaseMessagingService {

    /**
     * Set in onMessageReceived and read by NotificationTask.onPostExecute for system services and
     * resources; it stays null until a message arrives.
     */
    Context context;
    PreferenceStore preferences;

    @Override
    public void onNewToken(String mToken) {
        super.onNewToken(mToken);
        // preferences is created here as well because onNewToken can run before any message has
        // set it.
        preferences = new PreferenceStore(getApplicationContext());
        App.log("Token is:- " + mToken);
        // The token is stored under the key "token" before the upload, so it is kept locally even
        // if the network call fails.
        preferences.putString("token", mToken);
        App.log("token main activity :- " + preferences.getString("token"));
        sendTokenToServer(mToken);
    }

    private void sendTokenToServer(String token) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .build();
        // The form sends a fixed key id of "1", the token, and the installed version name, which
        // is an empty string when the version lookup fails.
        FormBody formBody = new FormBody.Builder()
                .add(RequestParams.pushKeyIdParam,"1")
                .add(RequestParams.deviceTokenParam, token)
                .add(RequestParams.versionParam, AppConfig.getAppVersionName(this.getApplicationContext()))
                .build();
        Log.d("Api Token:- ", formBody.toString());
        Request request = new Request.Builder()
                .url(AppConfig.deviceDataUrl)
                .post(formBody)
                .build();

        try {

            // execute blocks until the server answers; the response is closed without being read,
            // and any failure is only printed, with no retry scheduled here.
            client.newCall(request).execute().close();
            formBody.toString();
            App.log("client code send " + client.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            context = getApplicationContext();
            preferences = new PreferenceStore(getApplicationContext());
            // Only the data payload of the message is read into the JSON object.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            App.log(jsonObject.toString());
            // A message carrying store_version is treated as a settings update: the value is saved
            // and no notification is shown.
            if (jsonObject.has("store_version")) {
                preferences.putString("store_version", jsonObject.getString("store_version"));
            } else {
                NotificationTask task = new NotificationTask(getApplicationContext(), jsonObject);
                // The argument passed here is ignored; doInBackground reads imageUrl set by the
                // constructor instead.
                task.execute("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This logs the "message" key, which NotificationTask does not read; the body it shows
        // comes from "msg".
        App.log("Remote Message:- " + remoteMessage.getData().get("message"));
    }

    /**
     * Each instance carries one message's fields from the constructor to doInBackground and
     * onPostExecute; title, messageBody and imageUrl start as empty strings so missing keys leave
     * them empty rather than null.
     */
    public class NotificationTask extends AsyncTask<String, Void, Bitmap> {
        private JSONObject data;
        private String title = "";
        private String messageBody = "";
        private String imageUrl = "";
        private Context context;

        public NotificationTask(Context context, JSONObject data) throws JSONException {
            this.context = context;
            this.data = data;
            // msg is read only when title is present, and a title without msg makes getString
            // throw, which onMessageReceived catches so no notification is posted.
            if (this.data.has("title")) {
                this.title = this.data.getString("title");
                this.messageBody = this.data.getString("msg");
            }
            // An empty image_url leaves imageUrl empty, which makes doInBackground skip the
            // download.
            if (this.data.has("image_url")) {
                if (!this.data.getString("image_url").equals("")) {
                    this.imageUrl = this.data.getString("image_url");
                }
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Returns the decoded image, or null when there is no URL, the connection fails, or
            // the data cannot be decoded; onPostExecute then falls back to a text style.
            if (!this.imageUrl.equals("")) {
                try {

                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.imageUrl).openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.connect();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    return BitmapFactory.decodeStream(inputStream);
                } catch (MalformedURLException mUrl) {
                    mUrl.printStackTrace();
                    return null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return null;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // An empty title means nothing is posted, so data messages without a title produce no
            // notification.
            if (!this.title.equalsIgnoreCase("")) {

                App.log("Notification builder");
                NotificationManager mNotificationManager = (NotificationManager) FirebaseMessagingServices.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Channels exist only from Android 8.0 (API 26); creating a channel with an
                // existing id is allowed, so this runs for every notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = getString(R.string.default_notification_channel_id);
                    String channelName = getString(R.string.default_notification_channel_name);
                    String channelDescription = getString(R.string.notifications_admin_channel_description);
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(channelDescription);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(FirebaseMessagingServices.this.context.getResources().getColor(R.color.colorAccent));
                    mChannel.enableVibration(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    mChannel.setVibrationPattern(new long[]{0, 1000, 200, 1000});
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    mChannel.setSound(defaultSoundUri, audioAttributes);
                    mChannel.setBypassDnd(true);
                    mChannel.setShowBadge(true);
                    mChannel.canBypassDnd();

                    if (mNotificationManager != null) {
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                }

                // The channel id passed here must match the one created above for the notification
                // to appear on API 26 and later.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(FirebaseMessagingServices.this.context, getString(R.string.default_notification_channel_id));
                try {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setTicker(getString(R.string.app_name));
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setContentText(messageBody);
                    notificationBuilder.setLights(Color.MAGENTA, 500, 500);
                    notificationBuilder.setVibrate(new long[]{0, 1000, 200, 1000});
                    notificationBuilder.setSound(defaultSoundUri);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setColor(Color.WHITE);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));

                    PendingIntent pIntent;

                    // With an image the expanded view shows the picture and the image also becomes
                    // the large icon; without one the expanded text is the title.
                    if (bitmap != null) {
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                        notificationBuilder.setLargeIcon(bitmap);
                    } else {
                        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(title));
                    }
                    int pendingIntent;
                    // FLAG_IMMUTABLE exists from API 23, and Android 12 requires an explicit
                    // mutability flag, so it is added whenever available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    } else {
                        pendingIntent = PendingIntent.FLAG_UPDATE_CURRENT;
                    }
                    // A non-empty app_url opens that link with ACTION_VIEW; otherwise, or when the
                    // key is absent, a tap restarts MainActivity in a new task with extras marking
                    // it as opened from a notification.
                    if (this.data.has("app_url")) {
                        if (!this.data.getString("app_url").equalsIgnoreCase("")) {
                            App.log(Uri.parse(this.data.getString("app_url")) + " ");

                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(this.data.getString("app_url")));

                            // Request code 0 with FLAG_UPDATE_CURRENT makes matching intents share
                            // one PendingIntent, whose extras are replaced by the newest one.
                            pIntent = PendingIntent.getActivity(getApplicationContext(), 0, webIntent, pendingIntent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("open_fg", "notification");
                            intent.putExtra("by_notification", true);
                            App.log(this.data.toString());
                            pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, pendingIntent);
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("open_fg", "notification");
                        intent.putExtra("by_notification", true);
                        App.log(this.data.toString());
                        pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, pendingIntent);
                    }

                    notificationBuilder.setContentIntent(pIntent);

                    PowerManager pm = (PowerManager) FirebaseMessagingServices.this.context.getSystemService(Context.POWER_SERVICE);
                    // The wake lock is acquired just before building and posting and released
                    // right after, so it spans only those two calls.
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWakeLock");
                    wl.acquire();

                    Notification notification = notificationBuilder.build();
                    // getAndIncrement gives each notification a distinct id starting at 0, so new
                    // notifications are added beside earlier ones rather than replacing them.
                    mNotificationManager.notify(messageCounter.getAndIncrement(), notification);
                    wl.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static so ids keep increasing across service instances within one process; it starts again
     * at 0 when the process restarts.
     */
    private static final AtomicInteger messageCounter = new AtomicInteger(0);
}
