/*
 * Hosts the app's one screen: a toolbar, a navigation drawer and a fragment container that starts
 * with a category tab fragment and can be replaced by image pagers or a feedback form. onCreate
 * fills the static fields (context, network checker, preference store, ad helper, fonts) that the
 * static helpers below read, so it must run before any of them is called. At start-up it
 * prefetches design image lists from the server into preferences. The drawer's "more" items show
 * those cached lists, or fall back to a live request whose JSON is parsed into a pager. A
 * main-thread handler pops up an ad dialog on a fixed interval until onDestroy stops it, onResume
 * compares the installed version with a stored store version, and back presses at the root count
 * towards a rating dialog.
 */
package com.zaltador.mehndi_designs.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zaltador.mehndi_designs.App;
import com.zaltador.mehndi_designs.Common.AppConfig;
import com.zaltador.mehndi_designs.Common.FetchTask;
import com.zaltador.mehndi_designs.Common.NetworkChecker;
import com.zaltador.mehndi_designs.Common.PreferenceStore;
import com.zaltador.mehndi_designs.Common.ResponseCallback;
import com.zaltador.mehndi_designs.Common.ServerRequestTask;
import com.zaltador.mehndi_designs.InterstitialHelper;
import com.zaltador.mehndi_designs.R;
import com.zaltador.mehndi_designs.network.JsonPostRequest;
import com.zaltador.mehndi_designs.network.JsonRequestBuilder;
import com.zaltador.mehndi_designs.network.JsonResponseListener;
import com.zaltador.mehndi_designs.fragments.CategoryTabsFragment;
import com.zaltador.mehndi_designs.fragments.FeedbackFragment;
import com.zaltador.mehndi_designs.fragments.UrlImagePagerFragment;

import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener{

    /**
     * Set to the activity in onCreate and read by the static helpers, so calling any of them
     * before onCreate has run would fail on a null context.
     */
    public static Context mainContext;
    public static NetworkChecker networkChecker;
    /**
     * Static helpers set up in onCreate: the network checker gates every server request, and the
     * preference store holds the cached image lists, the token, the stored store version and the
     * back-press counter.
     */
    public static InterstitialHelper interstitialHelper;
    public static PreferenceStore preferenceStore;
    /**
     * Loaded from assets in onCreate before the title bar uses the bold one.
     */
    public static Typeface regularFont, boldFont;
    /**
     * Shared popup ad dialog, built at most once per activity in onCreate and cleared by the
     * activity that built it in onDestroy.
     */
    public static MainActivity.AdDialog adDialog;
    AppCompatImageView gameButton, shareButton, settingsButton;
    TextView titleText;
    Handler adHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself in finally, so it keeps firing every adShowIntervalMs even when showing the
     * dialog throws; only removeCallbacks in onDestroy stops the loop.
     */
    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MainActivity.this.showAdDialog();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MainActivity.this.adHandler.postDelayed(this, InterstitialHelper.adShowIntervalMs);
            }
        }
    };
    boolean stateFlag = false;
    private void sendTokenToServer(String token) {
        String payload_url = AppConfig.deviceDataUrl;
        // The request body comes from the shared builder, with a fixed first argument of "1", the
        // push token and the app's version name.
        JSONObject json = JsonRequestBuilder.getInstance().buildRequest(
                "1",
                token,
                AppConfig.getAppVersionName(getApplicationContext())
        );
        App.log("JSON Value:- "+json.toString());

        // The response and any error are only logged; nothing on screen changes and nothing is
        // retried.
        new JsonPostRequest(MainActivity.this, json, payload_url, false,  false,  new JsonResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    App.log("response Value:- "+response);
                } catch (Exception ers) {
                    App.log(ers.toString());
                }
            }

            @Override
            public void onError(int errorCode, String response) {
                App.log("response Value:- "+response);
            }
        }).execute();

    }
    /**
     * The first popup comes adLoadIntervalMs after start-up, and each later one adShowIntervalMs
     * after the previous run.
     */
    private void startAdTimer() {
        adHandler.postDelayed(adRunnable, InterstitialHelper.adLoadIntervalMs);
    }
    private void showAdDialog() {
        // Skips the call if the dialog is already up, so a slow user never gets a second copy
        // stacked on it.
        if (!adDialog.isShowing()) {
            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            adDialog.setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            adDialog.show();
        }
    }
    public static void openHandGalleryStore()
    {
        String packageName = "com.app.design.handgallery";
        // Opens the store page through the static context, so it works from code that holds no
        // activity reference once onCreate has run.
        mainContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName+"&hl=en")));
    }
    /**
     * Returns true when the package manager can resolve the package with its activities; a
     * NameNotFoundException means it is not installed and gives false.
     */
    public static boolean checkPackageInstalled(String packagename){

        PackageManager pm = mainContext.getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            App.log("appInstalledOrNot true");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            App.log("appInstalledOrNot false");
            return false;
        }
    }
    private void requestStoragePermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // Only permissions not yet granted are requested; if both are already granted no prompt is
        // shown at all.
        List<String> permissionsNeeded = new ArrayList<>();
        for(String perm : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }
        if(!permissionsNeeded.isEmpty()) {
            // Request code 1 is the one onRequestPermissionsResult listens for.
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
        }
    }
    /**
     * Same check as checkPackageInstalled but through getApplicationInfo; both return false only
     * on NameNotFoundException.
     */
    public static boolean isAppInstalled(String uri) {
        boolean app_installed;
        try {
            mainContext.getPackageManager().getApplicationInfo(uri, 0);
            app_installed = true;
            App.log("isAppInstalled true");
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
            e.printStackTrace();
            App.log("isAppInstalled false");
        }
        return app_installed;
    }
    /**
     * Expects a body shaped like {"status":true,"response":{"result":[{"img":"..."}]}}; every
     * "img" string becomes one pager page in array order.
     */
    private void showFootDesigns(String strData){
        try{
            JSONObject obResponse = new JSONObject(strData);
            Log.d("Result of Data:-", strData);
            // A false status shows the server's response.message as a toast, while a true status
            // without a "result" key does nothing. Malformed JSON, or an item without "img", only
            // prints the stack trace.
            if(obResponse.getBoolean("status")) {
                JSONObject obData = obResponse.getJSONObject("response");
                if(obData.has("result")) {
                    JSONArray jsonArray = obData.getJSONArray("result");
                    ArrayList<String> imgDatas = new ArrayList<>();
                    for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                        imgDatas.add(jsonArray.getJSONObject(_i).getString("img"));
                    }
                    Fragment fragment = new UrlImagePagerFragment();
                    Bundle bundle=new Bundle();

                    bundle.putStringArrayList("imagedata", imgDatas);
                    // The pager opens at the first image. Adding it to the back stack lets
                    // onBackPressed pop back to the tab fragment.
                    bundle.putInt("position", 0);
                    fragment.setArguments(bundle);

                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerFragment").commit();
                }
            }
            else {
                Toast.makeText(mainContext, obResponse.getJSONObject("response").getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
        catch(JSONException je){
            je.printStackTrace();
        }
    }
    /**
     * Same parsing and pager hand-off as showFootDesigns, used as the live-request callback for
     * the hand list.
     */
    private void showHandDesigns(String strData){
        try{
            JSONObject obResponse = new JSONObject(strData);
            if(obResponse.getBoolean("status")) {
                JSONObject obData = obResponse.getJSONObject("response");
                if(obData.has("result")) {
                    JSONArray jsonArray = obData.getJSONArray("result");
                    ArrayList<String> imgDatas = new ArrayList<>();
                    for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                        imgDatas.add(jsonArray.getJSONObject(_i).getString("img"));
                    }
                    Fragment fragment = new UrlImagePagerFragment();
                    Bundle bundle=new Bundle();

                    bundle.putStringArrayList("imagedata", imgDatas);
                    bundle.putInt("position", 0);
                    fragment.setArguments(bundle);

                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerFragment").commit();
                }
            }
            else {
                Toast.makeText(mainContext, obResponse.getJSONObject("response").getString("message"), Toast.LENGTH_SHORT).show();
            }
        }
        catch(JSONException je){
            je.printStackTrace();
        }
    }
    private void saveToken(String token) {
        // Stored under "token", which onCreate reads to decide whether to register the device with
        // the server.
        preferenceStore.putString("token", token);

        App.log(getString(R.string.msg_token_fmt, token));
    }
    /**
     * When online, prefers the list cached by fetchMoreFootDesigns under "more_foot_data". Only an
     * empty cache triggers a live request with cid 2, whose response goes to showFootDesigns. When
     * offline it shows the no-internet toast even if a cached list exists.
     */
    public void loadMoreFootDesigns() {
        ResponseCallback<String> callback = this::showFootDesigns;
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "2"));
        if(networkChecker.isConnected()) {
            if(preferenceStore.getStringList("more_foot_data").size()>0){
                // The list is read a second time for the bundle rather than reusing the size
                // check's result.
                ArrayList<String> _imgs = preferenceStore.getStringList("more_foot_data");
                Fragment fragment = new UrlImagePagerFragment();
                Bundle bundle=new Bundle();

                bundle.putStringArrayList("imagedata", _imgs);
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerFragment").commit();
            }
            else {
                new ServerRequestTask("Please wait...", callback, _params, mainContext).execute(AppConfig.moreAppsUrl);
            }
        }
        else {
            Toast.makeText(mainContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Silent prefetch from onCreate: it sends the same cid 2 request as loadMoreFootDesigns and,
     * on a true status with a "result" array, overwrites "more_foot_data". A failed or offline
     * fetch leaves the previous cache untouched.
     */
    public void fetchMoreFootDesigns() {
        ResponseCallback<String> callback = response -> {
            try {
                JSONObject obResponse = new JSONObject(response);
                if(obResponse.getBoolean("status")) {
                    JSONObject obData = obResponse.getJSONObject("response");
                    if(obData.has("result")) {
                        JSONArray jsonArray = obData.getJSONArray("result");
                        ArrayList<String> results = new ArrayList<>();
                        for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                            results.add(jsonArray.getJSONObject(_i).getString("img"));
                        }
                        preferenceStore.putStringList("more_foot_data", results);
                    }
                }
            }
            catch(JSONException je){
                je.printStackTrace();
            }
        };
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "2"));
        if(networkChecker.isConnected()) {
            new FetchTask(callback, _params, mainContext).execute(AppConfig.moreAppsUrl);
        }
    }
    /**
     * Mirror of loadMoreFootDesigns for cid 1: it uses the "more_hand_data" cache when online and
     * non-empty, otherwise asks the server and hands the answer to showHandDesigns.
     */
    public void loadMoreHandDesigns() {
        ResponseCallback<String> callback = this::showHandDesigns;
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "1"));
        if(networkChecker.isConnected()) {
            if(preferenceStore.getStringList("more_hand_data").size()>0){
                ArrayList<String> _imgs = preferenceStore.getStringList("more_hand_data");
                Fragment fragment = new UrlImagePagerFragment();
                Bundle bundle=new Bundle();

                bundle.putStringArrayList("imagedata", _imgs);
                bundle.putInt("position", 0);
                fragment.setArguments(bundle);

                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerFragment").commit();
            }
            else {
                new ServerRequestTask("Please wait...", callback, _params, mainContext).execute(AppConfig.moreAppsUrl);
            }
        }
        else {
            Toast.makeText(mainContext, AppConfig.noInternetMessage, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Prefetch counterpart for cid 1 that fills the "more_hand_data" cache read by
     * loadMoreHandDesigns.
     */
    public void fetchMoreHandDesigns() {
        ResponseCallback<String> callback = response -> {
            try {
                JSONObject obResponse = new JSONObject(response);
                if(obResponse.getBoolean("status")) {
                    JSONObject obData = obResponse.getJSONObject("response");
                    if(obData.has("result")) {
                        JSONArray jsonArray = obData.getJSONArray("result");
                        ArrayList<String> results = new ArrayList<>();
                        for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                            results.add(jsonArray.getJSONObject(_i).getString("img"));
                        }
                        preferenceStore.putStringList("more_hand_data", results);
                    }
                }
            }
            catch(JSONException je){
                je.printStackTrace();
            }

        };
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "1"));
        if(networkChecker.isConnected()) {
            new FetchTask(callback, _params, mainContext).execute(AppConfig.moreAppsUrl);
        }
    }
    public void showUpdateDialog() {
        // Built on the static context, which is this activity once onCreate has run.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainContext);
        alertDialogBuilder.setTitle(getString(R.string.youAreNotUpdatedTitle));
        // The message embeds the store version saved in preferences, the same value onResume
        // compared against.
        alertDialogBuilder.setMessage(getString(R.string.youAreNotUpdatedMessage)+" "+preferenceStore.getString("store_version")+getString(R.string.youAreNotUpdatedMessage1));

        // Not cancelable and with only an update button, so the dialog stays until the user goes
        // to the store listing.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }
    public void openEnglishTensesStore()
    {
        String packageName = "com.practise.english_tenses";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
    }
    /**
     * Closes the drawer for each handled item except the privacy policy, which opens the browser
     * with the drawer still open. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (id == R.id.nav_home) {
            drawer.closeDrawer(8388611);
        } else if (id == R.id.nav_more_hand) {
            drawer.closeDrawer(8388611);
            loadMoreHandDesigns();
        } else if (id == R.id.nav_more_foot) {
            drawer.closeDrawer(8388611);
            loadMoreFootDesigns();
        } else if (id == R.id.nav_exit) {
            drawer.closeDrawer(8388611);
            exitApp();
        } else if (id == R.id.nav_privacy_policy) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.txt_privacy_policy_url))));
        }else if (id == R.id.nav_share_view) {
            drawer.closeDrawer(8388611);
            shareApp();
        } else if (id == R.id.nav_rate) {
            drawer.closeDrawer(8388611);
            rateApp();
        } else if (id == R.id.nav_more) {
            drawer.closeDrawer(8388611);
            openDeveloperPage();
        }else if (id == R.id.nav_suggest) {
            drawer.closeDrawer(8388611);
            // Replaces whatever is in the container and is pushed on the back stack, so back
            // returns to the previous fragment.
            FeedbackFragment feedbackFragment = new FeedbackFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, feedbackFragment).addToBackStack("FeedbackFragment").commit();
        }
        return true;
    }
    public void exitApp()
    {
        // Ends the whole process at once, without the normal activity finish and onDestroy path.
        System.exit(0);
    }
    public void openDeveloperPage()
    {
        String devString = "ExampleStudio";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="+devString)));
    }
    public void rateApp()
    {
        // Uses the market scheme with this app's own package name, the same link the update dialog
        // opens.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
    public void shareApp()
    {
        // Plain-text share through a chooser; the body carries a store link built from this app's
        // package name.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = getString(R.string.app_name);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n" +
                "\n" +
                "Let me recommend you this application for Best Mehndi Designs \n\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }
    /**
     * Prefetches the full list for cid 2 with action "all" from listUrl and stores it under
     * "foot_data". It is kept apart from the "more_foot_data" cache that the drawer uses.
     */
    public void fetchAllFootDesigns() {
        ResponseCallback<String> callback = response -> {
            try {
                JSONObject obResponse = new JSONObject(response);
                if(obResponse.getBoolean("status")) {
                    JSONObject obData = obResponse.getJSONObject("response");
                    if(obData.has("result")) {
                        JSONArray jsonArray = obData.getJSONArray("result");
                        ArrayList<String> results = new ArrayList<>();
                        for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                            results.add(jsonArray.getJSONObject(_i).getString("img"));
                        }
                        preferenceStore.putStringList("foot_data", results);
                    }
                }
            }
            catch(JSONException je){
                je.printStackTrace();
            }
        };
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "2"));
        _params.add(new BasicNameValuePair("action", "all"));
        if(networkChecker.isConnected()) {
            new FetchTask(callback, _params, mainContext).execute(AppConfig.listUrl);
        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(8388611)) {
            drawer.closeDrawer(8388611);
        } else {
            // The tab fragment added in onCreate is itself on the back stack, so a count of 1 is
            // the root screen and anything above it is a pager or feedback fragment to pop.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {

                // Counts root back presses that close the app. Starting from 0, the first four
                // exits raise the counter to 4, and the fifth back press shows the rating dialog
                // instead and resets it to 0.
                if (preferenceStore.getInt("open_rate") == 4) {
                    preferenceStore.putInt("open_rate", 0);
                    Dialog dialog = new RatingDialog(this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog cannot be dismissed with back or an outside tap; only its buttons
                    // close it, and its close button also finishes the activity.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    int count = preferenceStore.getInt("open_rate");
                    count++;
                    preferenceStore.putInt("open_rate", count);
                    finish();

                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_gamezop:
                InterstitialHelper.openPromotion(false);
                break;
            case R.id.iv_share:
                shareApp();
                break;
            case R.id.iv_settings:
                // A new popup is inflated on each tap and anchored to the settings button; its
                // items reuse the same exit, rate and developer-page actions as the drawer.
                PopupMenu popup = new PopupMenu(this, settingsButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch(id){
                            case R.id.exit:
                                exitApp();
                                break;
                            case R.id.rate:
                                rateApp();
                                break;
                            case R.id.more:
                                openDeveloperPage();
                                break;
                        }

                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static fields must be set before the fragment transaction and the prefetches below,
        // since those paths read mainContext, networkChecker and preferenceStore.
        mainContext = this;
        networkChecker = new NetworkChecker(this);
        preferenceStore = new PreferenceStore(mainContext);
        interstitialHelper = new InterstitialHelper(mainContext);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_custom);
        setSupportActionBar(toolbar);

        // Fonts are loaded before titleText is styled with boldFont a few lines later.
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "fonts/DroidSansBold.ttf");

        CategoryTabsFragment ctFragment = new CategoryTabsFragment();
        // Added rather than replaced and pushed on the back stack, which is why onBackPressed
        // treats a back stack of 1 as the root.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, ctFragment).addToBackStack("TabFragment").commit();

        gameButton = (AppCompatImageView) findViewById(R.id.iv_gamezop);
        shareButton = (AppCompatImageView) findViewById(R.id.iv_share);
        settingsButton = (AppCompatImageView) findViewById(R.id.iv_settings);
        titleText = (TextView) findViewById(R.id.tv_titlebar);
        titleText.setTypeface(boldFont);

        gameButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        //Create channel for android >= 8.0 devices
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            String channelId = getString(R.string.default_notification_channel_id);
            String name = getString(R.string.default_notification_channel_name);
            String description = getString(R.string.notifications_admin_channel_description);

            // Recreating a channel with the same id is allowed, so running this on every onCreate
            // is harmless; high importance lets notifications on this channel make sound and
            // appear as heads-up.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // The token arrives asynchronously, after onCreate has returned, so the send at the end of
        // this method uses whatever token an earlier launch stored.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this::saveToken);
        requestStoragePermissions();
        // Installs a VM policy with no detections enabled, replacing any stricter one set before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Four background prefetches, each a no-op when offline, fill the preference caches that
        // the drawer items read later.
        fetchMoreHandDesigns();
        fetchMoreFootDesigns();
        fetchAllHandDesigns();
        fetchAllFootDesigns();

        // Each of these calls only logs whether the package is present; the returned values are
        // not kept.
        isAppInstalled("com.whatsapp");
        isAppInstalled("com.facebook.katana");
        isAppInstalled("com.facebook.orca");
        isAppInstalled("com.bsb.hike");
        checkPackageInstalled("com.whatsapp");
        checkPackageInstalled("com.facebook.katana");
        checkPackageInstalled("com.facebook.orca");
        checkPackageInstalled("com.bsb.hike");

        // The timer runs on the main looper, so its first run comes only after onCreate returns,
        // by which point adDialog below has been assigned.
        startAdTimer();
        // adDialog is static and is built only once, with the context of the first activity that
        // reached this line.
        // That activity's onDestroy clears it again, so the next activity to get here builds its own.
        if(adDialog == null) {
            adDialog = new MainActivity.AdDialog(mainContext);
        }

        App.log("Token On Resume Value:- "+preferenceStore.getString("token"));

        // An empty stored token skips the device registration request.
        if( !preferenceStore.getString("token").equalsIgnoreCase("") ){
            sendTokenToServer(preferenceStore.getString("token"));
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int _i = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Only the first permission's result is checked, and a grant needs no further
                // action.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else
                {
                    // A denial is asked about again only while the system still shows its prompt.
                    // An empty result is a cancelled request, and after "don't ask again", or on
                    // releases that always deny these permissions, each new request would be denied
                    // at once, without end.
                    if (grantResults.length == 0
                            || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        break;
                    }
                    requestStoragePermissions();
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // The stored store version is compared with the installed versionName on every resume;
            // a missing or empty value skips the check.
            String storeVersion = preferenceStore.getString("store_version");
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String appVersion = packageInfo.versionName;
            if(storeVersion != null && !storeVersion.equalsIgnoreCase("")) {
                if (!appVersion.equalsIgnoreCase(storeVersion)) {
                    Boolean isUpdate = false;
                    String[] vals = appVersion.split("\\.");
                    String[] vals1 = storeVersion.split("\\.");
                    // Loops over the longer of the two dotted lists. A position missing from the
                    // shorter one throws, is caught, and the loop moves on. For example, installed
                    // "1.2" against store "1.10": 1 equals 1, then 10 > 2 sets isUpdate and the
                    // loop stops.
                    int len = vals1.length > vals.length ? vals1.length : vals.length;
                    for (int i = 0; i < len; i++) {
                        try {
                            if (Integer.parseInt(vals1[i]) > Integer.parseInt(vals[i])) {
                                isUpdate = true;
                            }
                            // The first position whose parts differ decides, so an installed "2.0"
                            // is not updated to a store "1.5".
                            if (Integer.parseInt(vals1[i]) != Integer.parseInt(vals[i])) {
                                break;
                            }
                        } catch (Exception ers) {
                            ers.printStackTrace();
                        }
                    }
                    if (isUpdate) {
                        showUpdateDialog();
                    }
                }
            }
        }
        catch(Exception ers){
            ers.printStackTrace();
        }
        // An interstitial load is requested on every resume, not only the first.
        InterstitialHelper.loadInterstitialAd(this);
    }
    @Override
    protected void onDestroy() {
        // The popup timer and the static adDialog belong to this activity: a recreated activity
        // starts its own timer and builds its own dialog.
        adHandler.removeCallbacks(adRunnable);
        // Checking that the dialog's context is this activity keeps a newer activity's dialog from
        // being cleared when an older instance is destroyed late.
        if (adDialog != null && adDialog.context == this) {
            adDialog = null;
        }
        super.onDestroy();
    }
    public void fetchAllHandDesigns() {
        ResponseCallback<String> callback = response -> {
            try {
                JSONObject obResponse = new JSONObject(response);
                if(obResponse.getBoolean("status")) {
                    JSONObject obData = obResponse.getJSONObject("response");
                    if(obData.has("result")) {
                        JSONArray jsonArray = obData.getJSONArray("result");
                        ArrayList<String> results = new ArrayList<>();
                        for (int _i=0 ; _i < jsonArray.length() ; _i++) {
                            results.add(jsonArray.getJSONObject(_i).getString("img"));
                        }
                        preferenceStore.putStringList("hand_data", results);
                    }
                }
            }
            catch(JSONException je){
                je.printStackTrace();
            }

        };
        ArrayList<NameValuePair> _params = new ArrayList<>();
        _params.add(new BasicNameValuePair("cid", "1"));
        _params.add(new BasicNameValuePair("action", "all"));
        if(networkChecker.isConnected()) {
            new FetchTask(callback, _params, mainContext).execute(AppConfig.listUrl);
        }
    }
    /**
     * Popup ad built on the activity's context. Its layout and random image are set in onCreate,
     * which the framework calls on the first show, so the same image stays for every later show of
     * this instance.
     */
    public class AdDialog extends Dialog implements View.OnClickListener {

        /**
         * Kept so onDestroy can tell which activity built the shared dialog.
         */
        Context context;
        AppCompatImageView adImage;
        AppCompatImageButton closeButton;

        AdDialog(Context context) {
            super(context);
            this.context = context;

        }

        @Override
        public void onClick(View view) {
            // Any click dismisses the dialog; a tap on the ad image also opens the promotion
            // before it closes.
            if(view.getId()==R.id.btnClose) {
                dismiss();
            }
            else if(view.getId()==R.id.customAd) {
                InterstitialHelper.openPromotion(false);
                dismiss();
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_ad_popup);
            adImage = (AppCompatImageView) findViewById(R.id.customAd);
            closeButton = (AppCompatImageButton) findViewById(R.id.btnClose);
            // The image resource is picked once per dialog instance, here and not in each show.
            adImage.setImageResource(InterstitialHelper.getRandomPopupAd());

            adImage.setOnClickListener(this);
            closeButton.setOnClickListener(this);

        }
    }
    /**
     * Rating prompt shown by onBackPressed on every fifth root back press; each of its buttons
     * dismisses it.
     */
    public class RatingDialog extends Dialog implements View.OnClickListener {

        public Context context;
        public TextView moreAppsView,downloadView, closeView;

        public RatingDialog(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            int nId = view.getId();
            // Close also finishes the activity, completing the exit the back press started;
            // download opens another store listing and more apps opens the developer page, both
            // leaving the activity running.
            if (nId == R.id.close) {
                dismiss();
                finish();
            }else if (nId == R.id.download) {
                dismiss();
                openEnglishTensesStore();
            }
            else if (nId == R.id.moreapps) {
                openDeveloperPage();
                dismiss();
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_ratings);
            moreAppsView = (TextView) findViewById(R.id.moreapps);
            closeView = (TextView) findViewById(R.id.close);
            downloadView = (TextView) findViewById(R.id.download);
            moreAppsView.setOnClickListener(this);
            downloadView.setOnClickListener(this);
            closeView.setOnClickListener(this);
        }
    }
}
