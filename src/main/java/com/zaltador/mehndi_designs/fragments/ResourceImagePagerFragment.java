/*
 * Shows a full-screen, zoomable pager of drawable resource images passed in the fragment
 * arguments, with a bottom banner ad and five share buttons. onCreateView reads the start position
 * and image list, then wires the buttons and pager. It also counts page selections in
 * MainActivity.preferenceStore, which brings up an interstitial once the stored count has reached
 * 12. A share click loads the current page's image with Picasso into a Target held in shareTarget.
 * getImageUri writes that bitmap to a single PNG exposed through a FileProvider, and the URI goes
 * out with ACTION_SEND, either to one named app or through a system chooser.
 */
package com.zaltador.mehndi_designs.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.InterstitialHelper;
import com.zaltador.mehndi_designs.R;
import com.zaltador.mehndi_designs.views.DisplayConfig;
import com.zaltador.mehndi_designs.views.ZoomImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResourceImagePagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Every one of these buttons sends its click to onClick, which picks the share route by view
     * id.
     */
    AppCompatImageView whatsappButton,facebookButton,messengerButton,hikeButton,sharingButton;
    /**
     * Holds the banner and stays invisible until an ad has loaded into it.
     */
    RelativeLayout bottomLayout;
    /**
     * Created on every onCreateView regardless of network, then released in onDestroy.
     */
    private AdView adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        // Retrieve the data passed in the arguments
        Bundle b = getArguments();

        if (b != null) {
            // Falls back to the first page when no position argument was given.
            currentPosition = b.getInt("position", 0);
            // Replaces the empty default list. The entries are drawable resource ids, which Glide
            // and Picasso both load as resources.
            imageIds = b.getIntegerArrayList("imagedata");
            Log.d("Log Position is :- ",currentPosition + " ");

        }
        whatsappButton = rootView.findViewById(R.id.whatsapp);
        facebookButton = rootView.findViewById(R.id.facebook);
        messengerButton = rootView.findViewById(R.id.messenger);
        hikeButton = rootView.findViewById(R.id.hike);
        sharingButton = rootView.findViewById(R.id.sharing);

        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        sharingButton.setOnClickListener(this);

        viewPager =  rootView.findViewById(R.id.viewpager);

        // The adapter keeps this same list object. The share methods index imageIds by the pager's
        // current item, so they pick the image that is on screen.
        adapter = new ResourcePagerAdapter(getActivity(), imageIds);
        viewPager.setAdapter(adapter);

        // Set after the adapter, because a ViewPager without an adapter ignores the move. The
        // page-change listener is added afterwards, so this first jump is not counted.
        viewPager.setCurrentItem(currentPosition);
        Log.d("Log Position is :- ",currentPosition + " ");
        // Count page changes; when the counter reaches 12 it is reset and an interstitial is shown
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

                // The count is read from and written back to the shared store, so swipes in any
                // pager using the pagerchange key add to it. From 0, selections one to twelve
                // raise it to 12; the thirteenth finds 12, resets it to 0 and tries an
                // interstitial.
                if(MainActivity.preferenceStore.getInt("pagerchange") == 12)
                {
                    MainActivity.preferenceStore.putInt("pagerchange", 0);
                    // The count is reset even when the ad dialog is already showing; in that case
                    // no interstitial is requested this round.
                    if(!MainActivity.adDialog.isShowing()){

                        InterstitialHelper.showInterstitialAd(getActivity());
                    }
                }
                else {
                    int count = MainActivity.preferenceStore.getInt("pagerchange");
                    count++;
                    MainActivity.preferenceStore.putInt("pagerchange", count);
                }

            }
        });

        bottomLayout = rootView.findViewById(R.id.bottoms);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner));


        // Without a connection no ad is requested and the banner area stays invisible.
        if(InterstitialHelper.isNetworkConnected(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Hidden while the request is in flight; onAdLoaded below makes it visible.
            bottomLayout.setVisibility(View.INVISIBLE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Code to be executed when an ad finishes loading.
                    bottomLayout.removeAllViews();
                    // The layout was emptied just before, so a later onAdLoaded for the same
                    // AdView does not add a view that still has a parent, which addView rejects
                    // with an exception.
                    bottomLayout.addView(adView);
                    bottomLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }


            });
        }
        else
        {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the banner; the null check covers a fragment destroyed before its view was
        // created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public ResourcePagerAdapter adapter;
     /**
      * Empty default kept when no arguments were supplied, in which case the pager has no pages.
      */
     ArrayList<Integer> imageIds = new ArrayList<>();
     /**
      * Index of the page to open first.
      */
     int currentPosition = 0;

    /**
     * Read by the share methods to find which image is on screen.
     */
    private ViewPager viewPager;
    // Picasso holds its Target weakly, so the share's Target is kept here until its bitmap arrives.
    private Target shareTarget;


    @Override
    public void onClick(View view) {
        // Shown for every button, before it is known whether the target app is installed or the
        // image loads.
        Toast.makeText(getActivity(), "Please wait seconds.", Toast.LENGTH_SHORT).show();

        // The four app buttons differ only in the display name and package handed to shareToApp.
        // The general button opens a chooser instead.
        switch (view.getId()) {

            case R.id.whatsapp: {

                shareToApp("Whatsapp", "com.whatsapp");
            }
            break;
            case R.id.facebook: {
                shareToApp("Facebook", "com.facebook.katana");
            }
            break;
            case R.id.messenger: {
                shareToApp("Messenger", "com.facebook.orca");
            }
            break;
            case R.id.hike: {
                shareToApp("Hike", "com.bsb.hike");
            }
            break;
            case R.id.sharing: {
                shareImage();
            }
            break;


        }
    }

    /**
     * Builds one ZoomImageView per page and fills it from a resource id with Glide. The view
     * itself is the key object the pager tracks, which is why isViewFromObject compares identity
     * and destroyItem removes the object directly.
     */
    public class ResourcePagerAdapter extends PagerAdapter {

        private final List<Integer> imageIds;

        Context context;
        private int counter = 0;


        public ResourcePagerAdapter(Context c, List<Integer> imageIds) {
            // Keeps the caller's list rather than a copy, so fragment and adapter read the same
            // entries.
            this.imageIds = imageIds;
            this.context = c;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ZoomImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Built with the fragment's context, while the colour lookup and Glide use the context
            // given to the constructor.
            ZoomImageView imageView = new ZoomImageView(getContext());

            // Any failure while setting up the page is printed, and the view is still returned
            // whether or not it reached the container.
            try {
                imageView.setBackgroundColor(context.getResources().getColor(R.color.black_overlay));
                imageView.setDisplayType(DisplayConfig.DisplayType.FIT_TO_SCREEN);
                RequestOptions options = new RequestOptions();
                // ALL stores both the original data and the resized result in Glide's disk cache.
                options.diskCacheStrategy(DiskCacheStrategy.ALL);

                // Glide shows the loading drawable until the image is decoded into the view.
                Glide.with(context)
                        .applyDefaultRequestOptions(options)
                        .load(imageIds.get(position))
                        .placeholder(R.drawable.loading)
                        .into(imageView);

                ((ViewPager) container).addView(imageView, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ZoomImageView) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter adds nothing to the pager's saved state.
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG into a subfolder of the app's private storage, named by the
     * file_path_name string, and returns a FileProvider content URI for it. It returns null when
     * writing throws an IOException. The file name is fixed, so each share overwrites the previous
     * image.png.
     */
    public Uri getImageUri(Bitmap bmap) {
        Uri bmpUri = null;
        try {

            String fileInputPath;
            // From API 24 the app's data directory root is used; older versions lack getDataDir
            // and use the files directory. Either root has to be covered by the provider's path
            // configuration, or getUriForFile rejects the file.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                fileInputPath =   getActivity().getDataDir().getPath();
            } else{
                fileInputPath = getActivity().getFilesDir().getPath();
            }
            String fileInput = fileInputPath.toString();
            Log.e("Image Path:- ", "Image Path:-  " + fileInput);

            File ShareFolderPath = new File(fileInputPath, getString(R.string.file_path_name));

            // The result is ignored; mkdirs returns false when the folder already exists, which is
            // the usual case after the first share.
            ShareFolderPath.mkdirs();
            File file = new File(ShareFolderPath, "/image.png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Log.e("Image Path:- ", "Image Path:-  " + file.getAbsolutePath());
            // This authority has to equal the one declared for the FileProvider in the app
            // manifest.
            bmpUri =
                    FileProvider.getUriForFile(getActivity(), "com.zaltador.mehndi_designs.fileprovider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Shares the current page's image with the single app named by packageName; name appears only
     * in the not-installed message. The image is loaded through Picasso, and the intent is built
     * and started in onBitmapLoaded.
     */
    public void shareToApp(String name, final String packageName) {

        if (MainActivity.isAppInstalled(packageName)) {

            try {

                // Storing the Target in shareTarget keeps it reachable until Picasso calls back; a
                // newer share replaces the reference.
                Picasso.get().load(imageIds.get(viewPager.getCurrentItem())).into(shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                        Intent share = new Intent(Intent.ACTION_SEND);
                        // The wildcard type leaves it to the receiving app to accept the attached
                        // stream.
                        share.setType("*/*");

                        Uri uri = getImageUri(bitmap);
                        // getImageUri returns null when the PNG could not be written.
                        if (uri == null) {
                            onBitmapFailed(null, null);
                            return;
                        }
                        Log.e("Uri is:- ", "" + uri.toString());


                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                        // The grant flags let the receiving app open the content URI of a file
                        // that lives in private storage.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Restricting the intent to one package skips any chooser and goes
                        // straight to that app.
                        share.setPackage(packageName);

                        startActivity(share);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Toast.makeText(getActivity(), "Share failed try again.", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                        Log.d("onPrepareLoad-- --- >", "onPrepareLoad");
                    }
                });
            } catch (ActivityNotFoundException e) {
                // An ActivityNotFoundException thrown while starting the load is reported as the
                // app not being installed.
                Toast.makeText(getActivity(), name + " Not Installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), name + " Not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same loading path as shareToApp, but the intent goes through a system chooser so the user
     * picks the app.
     */
    public void shareImage() {
        try {
            Picasso.get().load(imageIds.get(viewPager.getCurrentItem())).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri uri = getImageUri(bitmap);
                    // getImageUri returns null when the PNG could not be written.
                    if (uri == null) {
                        onBitmapFailed(null, null);
                        return;
                    }
                    Log.e("Uri is:- ", "" + uri.toString());
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(share, "Share File");
                    // Each package returned by the query gets an explicit read and write grant on
                    // the URI, on top of the flags already on the intent.
                    List<ResolveInfo> resInfoList = requireContext().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        requireContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivity(chooser);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Toast.makeText(getActivity(), "Share failed try again.", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                    Log.d("onPrepareLoad-- --- >", "onPrepareLoad");
                }
            });

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), " Not Shared", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
