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

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.r.g_2;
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

/**
 * Same pager and sharing flow as the URL version, but the pages come from a list of drawable
 * resource ids.
 */
public class ResourceImagePagerFragment extends Fragment implements View.OnClickListener {

    AppCompatImageView whatsappButton,facebookButton,messengerButton,hikeButton,sharingButton;
    RelativeLayout bottomLayout;
    private AdView adView;


    /**
     * Reads "position" and "imagedata" from the arguments and sets up the pager, page-change
     * counting and the optional banner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        // Retrieve the data passed in the arguments
        Bundle b = F();

        // With no arguments, imageIds stays the empty list and currentPosition stays 0.
        if (b != null) {
            currentPosition = b.getInt("position", 0);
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

        adapter = new ResourcePagerAdapter(A(), imageIds);
        viewPager.setAdapter(adapter);

        // Applied after setAdapter so the position can be reached.
        viewPager.setCurrentItem(currentPosition);
        Log.d("Log Position is :- ",currentPosition + " ");
        // Count page changes; when the counter reaches 12 it is reset and an interstitial is shown
        viewPager.c(new ViewPager.j_2() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void b(int i) {

            }

            @Override
            public void c(int i) {

                // Worked numbers: twelve calls take the stored value from 0 to 12. The thirteenth
                // resets it to 0 and shows an interstitial unless the dialog is open, in which
                // case that cycle is skipped.
                if(MainActivity.prefs.getInt("pagerchange") == 12)
                {
                    MainActivity.prefs.putInt("pagerchange", 0);
                    if(!MainActivity.dialog.isShowing()){

                        InterstitialHelper.showInterstitial(A());
                    }
                }
                else {
                    int count = MainActivity.prefs.getInt("pagerchange");
                    count++;
                    MainActivity.prefs.putInt("pagerchange", count);
                }

            }
        });

        bottomLayout = rootView.findViewById(R.id.bottoms);
        // Created even when ads are off, so T0 always finds a non-null adView here. It is only
        // loaded and attached when canLoadAds is true.
        adView = new AdView(A());
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId(c0().getString(R.string.banner));


        if(InterstitialHelper.canLoadAds(A())) {
            AdRequest adRequest = new AdRequest.Builder().c();
            adView.loadAd(adRequest);
            bottomLayout.setVisibility(View.INVISIBLE);
            adView.setAdListener(new AdListener() {
                @Override
                public void S() {
                    super.S();
                }

                @Override
                public void d() {
                    super.d();

                }

                @Override
                public void g() {
                    super.g();
                }

                @Override
                public void i() {
                    super.i();
                    // Code to be executed when an ad finishes loading.
                    bottomLayout.removeAllViews();
                    // removeAllViews above keeps a second load callback from adding adView to a
                    // parent it already has, which addView rejects.
                    bottomLayout.addView(adView);
                    bottomLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void o() {
                    super.o();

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
    public void T0() {
        if (adView != null) {
            adView.a();
        }
        super.T0();
    }

    public ResourcePagerAdapter adapter;
     /**
      * Replaced by the "imagedata" integer list from the arguments when those exist.
      */
     ArrayList<Integer> imageIds = new ArrayList<>();
     int currentPosition = 0;

    private ViewPager viewPager;


    /**
     * The wait toast appears on every click before the id is matched.
     */
    @Override
    public void onClick(View view) {
        Toast.makeText(A(), "Please wait seconds.", Toast.LENGTH_SHORT).show();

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
     * One ZoomImageView per resource id. The view itself is the page key.
     */
    public class ResourcePagerAdapter extends PagerAdapter {

        private final List<Integer> imageIds;

        Context context;
        private int counter = 0;


        public ResourcePagerAdapter(Context c, List<Integer> imageIds) {
            this.imageIds = imageIds;
            this.context = c;
        }

        @Override
        public int d() {
            return imageIds.size();
        }

        /**
         * instantiateItem returns the view as its key, so identity comparison holds.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ZoomImageView) object);
        }

        /**
         * Returns the view even if a step inside the try throws.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ZoomImageView imageView = new ZoomImageView(H());

            try {
                imageView.setBackgroundColor(context.getResources().getColor(R.color.black_overlay));
                imageView.setDisplayType(DisplayConfig.DisplayType.FIT_TO_SCREEN);
                g_2 options = new g_2();
                options.h(j_2.a_4);

                b_2.t(context)
                        .k(options)
                        .s(imageIds.get(position))
                        .a0(R.drawable.loading)
                        .C0(imageView);

                ((ViewPager) container).addView(imageView, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imageView;
        }

        /**
         * object is the view from instantiateItem.
         */
        @Override
        public void a(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ZoomImageView) object);
        }

        /**
         * Returns null: nothing is saved for this adapter.
         */
        @Override
        public Parcelable l() {
            return null;
        }
    }

    /**
     * Saves bmap as a PNG in app-private storage and returns its FileProvider URI, or null when
     * writing throws IOException.
     */
    public Uri getImageUri(Bitmap bmap) {
        Uri bmpUri = null;
        try {

            String fileInputPath;
            // getDataDir needs API 24; earlier versions fall back to the files directory.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                fileInputPath =   A().getDataDir().getPath();
            } else{
                fileInputPath = A().getFilesDir().getPath();
            }
            String fileInput = fileInputPath.toString();
            Log.e("Image Path:- ", "Image Path:-  " + fileInput);

            File ShareFolderPath = new File(fileInputPath, k0(R.string.file_path_name));

            ShareFolderPath.mkdirs();
            // Fixed name, so each share replaces the last file. The leading slash still resolves
            // inside ShareFolderPath.
            File file = new File(ShareFolderPath, "/image.png");
            FileOutputStream out = new FileOutputStream(file);
            bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Log.e("Image Path:- ", "Image Path:-  " + file.getAbsolutePath());
            // The authority must match the manifest provider and its paths must cover this folder.
            // Otherwise getUriForFile throws IllegalArgumentException.
            bmpUri =
                    FileProvider.getUriForFile(A(), "com.zaltador.mehndi_designs.fileprovider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Sends the current image to packageName only if MainActivity reports it installed. name only
     * shows in toasts.
     */
    public void shareToApp(String name, final String packageName) {

        if (MainActivity.isAppInstalled(packageName)) {

            try {

                // The Integer unboxes to Picasso's int resource-id overload of load.
                Picasso.h().load(imageIds.get(viewPager.getCurrentItem())).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("*/*");

                        Uri uri = getImageUri(bitmap);
                        Log.e("Uri is:- ", "" + uri.toString());


                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(Intent.EXTRA_SUBJECT, k0(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, k0(R.string.app_name));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Limits delivery to that one app, so no chooser appears.
                        share.setPackage(packageName);

                        startActivity(share);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Toast.makeText(A(), "Share failed try again.", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable) {
                        Log.d("onPrepareLoad-- --- >", "onPrepareLoad");
                    }
                });
            } catch (ActivityNotFoundException e) {
                Toast.makeText(A(), name + " Not Installed", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(A(), name + " Not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the current resource image through the system chooser.
     */
    public void shareImage() {
        try {
            Picasso.h().load(imageIds.get(viewPager.getCurrentItem())).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri uri = getImageUri(bitmap);
                    Log.e("Uri is:- ", "" + uri.toString());
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.putExtra(Intent.EXTRA_SUBJECT, k0(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, k0(R.string.app_name));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(share, "Share File");
                    List<ResolveInfo> resInfoList = O1().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

                    // Grants URI access to each package the query returns, in addition to the
                    // flags set on the inner intent.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        O1().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    startActivity(chooser);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Toast.makeText(A(), "Share failed try again.", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                    Log.d("onPrepareLoad-- --- >", "onPrepareLoad");
                }
            });

        } catch (ActivityNotFoundException e) {
            Toast.makeText(A(), " Not Shared", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
