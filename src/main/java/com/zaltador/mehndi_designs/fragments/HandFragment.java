/*
 * Shows the bundled mehndi designs as a sectioned grid with one header per category and one cell
 * per image, built from the static `DesignData` lists. Tapping an image opens
 * `ResourceImagePagerFragment` over every bundled image in one combined list. Tapping a header's
 * more link instead posts the category name to the server through `loadCategory`; `parseResponse`
 * then opens `UrlImagePagerFragment` with the returned image URLs. Both paths step the same
 * persisted `handItemClick` counter, which triggers an interstitial on every fifth open. A banner
 * ad is requested at view creation and attached to the bottom bar only once it has loaded.
 */
package com.zaltador.mehndi_designs.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaltador.mehndi_designs.Activity.MainActivity;
import com.zaltador.mehndi_designs.Common.AppConfig;
import com.zaltador.mehndi_designs.Common.ResponseCallback;
import com.zaltador.mehndi_designs.Common.ServerRequestTask;
import com.zaltador.mehndi_designs.CustomCalss.Category;
import com.zaltador.mehndi_designs.CustomCalss.DesignData;
import com.zaltador.mehndi_designs.CustomCalss.GridSpacingDecoration;
import com.zaltador.mehndi_designs.CustomCalss.RoundedImageView;
import com.zaltador.mehndi_designs.InterstitialHelper;
import com.zaltador.mehndi_designs.R;

import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandFragment extends Fragment {

    /**
     * Wraps the grid area; it is shown only when at least one section was built.
     */
    RelativeLayout adLayout;
    /**
     * Created in `onCreateView` and destroyed in `onDestroy`; `onAdLoaded` moves it into
     * `bottomLayout`.
     */
    private AdView adView;
    Button retryButton;
    RecyclerView gridView;
    /**
     * Shared with the adapter by reference, so `buildSections` must fill it before the adapter is
     * created and bound.
     */
    List<Category> sections;
    /**
     * Holds the last category sent to the server by `loadCategory`.
     */
    private String categoryName;
    private boolean isFirstLoad = true;
    /**
     * Hosts the banner once it loads; it stays invisible when offline or before a load finishes.
     */
    RelativeLayout bottomLayout;

    /**
     * Expects either `{status:true, response:{result:[{img:...}, ...]}}` or `{status:false,
     * response:{message:...}}`. On success the `img` strings are collected in server order and the
     * URL pager opens at position 0. A missing `result` key opens nothing, and an empty array
     * opens a pager with no images. A `JSONException` at any point ends the method before the ad
     * counter below is touched.
     */
    private void parseResponse(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            // Logs the raw server body at debug level before parsing.
            android.util.Log.d("Result of Data:-", json);
            boolean status = jObj.getBoolean("status");
            if (status) {
                JSONObject response = jObj.getJSONObject("response");
                // Check for result array
                if (response.has("result")) {
                    JSONArray results = response.getJSONArray("result");
                    ArrayList<String> data = new ArrayList<>();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.getJSONObject(i);
                        data.add(result.getString("img"));
                    }
                    Fragment fragment = new UrlImagePagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imagedata", data);
                    bundle.putInt("position", 0);
                    fragment.setArguments(bundle);
                    // Replaces the fragment in `R.id.fragment` and adds the change to the back
                    // stack, so Back returns to this grid.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerFragment").commit();
                }
            } else {
                // Request failed. Show the server's message

                String errorMsg = jObj.getJSONObject("response").getString("message");
                // Shows the server-supplied message using the activity's static context.
                Toast.makeText(MainActivity.mainContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
            // Runs after both success and server-reported failure, so each parsed response counts
            // as one open. The stored value cycles 0,1,2,3,4. From 0, four calls raise it to 4,
            // and the fifth resets it to 0 and shows an interstitial. The interstitial is skipped,
            // though the counter still resets, while `adDialog` is showing.
            if (MainActivity.preferenceStore.getInt("handItemClick")==4){
                MainActivity.preferenceStore.putInt("handItemClick", 0);
                if (!MainActivity.adDialog.isShowing()){
                    InterstitialHelper.showInterstitialAd(getActivity());
                }
            }else {
                int count = MainActivity.preferenceStore.getInt("handItemClick");
                count=count+1;
                MainActivity.preferenceStore.putInt("handItemClick", count);
            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hand, container, false);
        // A fresh list on each view creation keeps sections from being added twice when the view
        // is recreated.
        sections = new ArrayList<>();
        buildSections();
        adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad);
        retryButton = (Button) view.findViewById(R.id.btn_try_again);
        gridView = (RecyclerView) view.findViewById(R.id.grid_view);
        // The spacing decoration takes its span value from `grid_span_2`, while the layout manager
        // below takes its column count from `grid_span_1`.
        gridView.addItemDecoration(new GridSpacingDecoration(getResources().getInteger(R.integer.grid_span_2)));
        final DesignAdapter sectionAdapter = new
                DesignAdapter(sections);
        GridLayoutManager glm = new
                GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.grid_span_1));
        gridView.setLayoutManager(glm);
        // Passes the grid manager to the sectioned adapter, which uses it to lay out header rows
        // within the grid.
        sectionAdapter.setLayoutManager(glm);
        //setting the adapter
        gridView.setAdapter(sectionAdapter);

        if (sections.size() > 0) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottoms);
        //Banner ad
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner));
        if (InterstitialHelper.isNetworkConnected(getActivity())) {
            adView.loadAd(new
                    AdRequest.Builder().build());
            // Hides the bar while the request is pending, so no empty space appears if the ad
            // never loads.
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
                    // Clearing the bar first detaches `adView` if it was already added by an
                    // earlier load; adding a view that still has a parent would throw.
                    bottomLayout.removeAllViews();
                    bottomLayout.addView(adView);
                    bottomLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

        } else {
            bottomLayout.setVisibility(View.INVISIBLE);

        }
        retryButton.setOnClickListener(v -> {
            // Delegates the retry to a static method on the activity.
            MainActivity.openHandGalleryStore();
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // `adView` is only set in `onCreateView`, so it is null if the view was never created.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Sends `name=<category>` and `action=list` to `AppConfig.listUrl` through
     * `ServerRequestTask`, showing a "Please wait..." message. The response string goes to
     * `parseResponse`. When offline it only shows a toast, and neither the request nor the ad
     * counter runs.
     */
    public void loadCategory(String name) {
        this.categoryName = name;

        ResponseCallback<String> callback = result -> parseResponse(result);

        ArrayList<NameValuePair> param = new
                ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("name",
                this.categoryName));
        param.add(new BasicNameValuePair("action", "list"));
        if (MainActivity.networkChecker.isConnected()) {
            ServerRequestTask serverRequestTask = new ServerRequestTask("Please wait...",
                    callback, param, MainActivity.mainContext);
            serverRequestTask.execute(AppConfig.listUrl);
        } else
            Toast.makeText(MainActivity.mainContext, AppConfig.noInternetMessage,
                    Toast.LENGTH_SHORT).show();

    }

    /**
     * Makes one `Category` per entry in `DesignData.categoryNames`, copying the matching image
     * list for indices 0 to 8. Any name at index 9 or above gets an empty list, so it shows a
     * header with no cells. Categories are appended in name order, which is the order `openImage`
     * relies on.
     */
    public void buildSections() {
        for (int i = 0; i < DesignData.categoryNames.size(); i++) {
            Category category = new Category();
            category.setName(DesignData.categoryNames.get(i));
            ArrayList<Integer> images = new ArrayList<>();
            if (i == 0) {
                for (int j = 0; j < DesignData.firstSectionImages.size(); j++) {
                    images.add(DesignData.firstSectionImages.get(j));
                }
            }
            if (i == 1) {
                for (int j = 0; j < DesignData.secondSectionImages.size(); j++) {
                    images.add(DesignData.secondSectionImages.get(j));
                }
            }
            if (i == 2) {
                for (int j = 0; j < DesignData.thirdSectionImages.size(); j++) {
                    images.add(DesignData.thirdSectionImages.get(j));
                }
            }
            if (i == 3) {
                for (int j = 0; j < DesignData.fourthSectionImages.size(); j++) {
                    images.add(DesignData.fourthSectionImages.get(j));
                }
            }
            if (i == 4) {
                for (int j = 0; j < DesignData.fifthSectionImages.size(); j++) {
                    images.add(DesignData.fifthSectionImages.get(j));
                }
            }
            if (i == 5) {
                for (int j = 0; j < DesignData.sixthSectionImages.size(); j++) {
                    images.add(DesignData.sixthSectionImages.get(j));
                }
            }
            if (i == 6) {
                for (int j = 0; j < DesignData.seventhSectionImages.size(); j++) {
                    images.add(DesignData.seventhSectionImages.get(j));
                }
            }
            if (i == 7) {
                for (int j = 0; j < DesignData.eighthSectionImages.size(); j++) {
                    images.add(DesignData.eighthSectionImages.get(j));
                }
            }
            if (i == 8) {
                for (int j = 0; j < DesignData.ninthSectionImages.size(); j++) {
                    images.add(DesignData.ninthSectionImages.get(j));
                }
            }

            category.setImages(images);
            sections.add(category);
        }
        for (int i = 0; i < DesignData.categoryNames.size(); i++) {
        }
    }


    /**
     * Adapts the `sections` list to the sectioned grid: each `Category` becomes a header row
     * followed by one cell per image resource.
     */
    @SuppressLint("DefaultLocale")
    class DesignAdapter extends
            SectionedRecyclerViewAdapter<DesignAdapter.DesignViewHolder> {

        private List<Category> sections;

        public DesignAdapter(List<Category> input) {
            this.sections = input;

        }

        @Override
        public int getItemViewType(int
                             viewType, int section, int relativePosition) {
            // Remaps item view type 1 to 0 and leaves every other type to the library.
            if (viewType == 1) {
                return 0;
            }
            return super.getItemViewType(viewType, section, relativePosition);
        }

        @Override
        public DesignViewHolder onCreateViewHolder(ViewGroup parent,
                                  int viewType) {
            int view1;
            if
            (viewType == -2) {
                view1 = R.layout.header_item;
            } else
                view1 = R.layout.grid_itemview;
            View v = LayoutInflater.from(parent.getContext()).inflate(view1,
                    parent, false);
            return new DesignViewHolder(v, this);
        }

        @Override
        //data
        public void onBindViewHolder(DesignViewHolder holder, final int
                section, int relativePosition, final int absolutePosition) {

            // Each stored value is a drawable resource id, loaded by Glide with a loading
            // placeholder while it decodes.
            final Integer image =
                    (Integer) sections.get(section).getImages().get(relativePosition);
            Glide.with(holder.imageView.getContext())
                    .load(image)
                    .placeholder(R.drawable.loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);

            // The click passes the in-section index; `openImage` converts it to a position in the
            // combined list.
            holder.imageView.setOnClickListener(v -> {
                openImage(section, relativePosition, v);
            });
        }

        //not using right now
        @Override
        public void onBindFooterViewHolder(DesignViewHolder
                                           holder, final int absolutePosition) {
        }

        @Override
        public void onBindHeaderViewHolder(DesignViewHolder holder, final int section,
                              boolean expanded) {
            final String title = sections.get(section).getName();
            holder.title.setText(title);
            // The more link fetches that category's images from the server rather than paging the
            // bundled ones.
            holder.moreButton.setOnClickListener(v -> {
                onCategoryClick(title, v);
            });
            Glide.with(holder.gameLink.getContext())
                    .load(R.drawable.ic_game_gif)
                    .into(holder.gameLink);
            holder.gameLink.setOnClickListener(v -> {
                // Each header carries an animated icon that opens a promotion through
                // `InterstitialHelper`.
                InterstitialHelper.openPromotion(true);
            });

        }

        @Override
        public int getItemCount(int section) {
            // Cell count per section equals that category's image count, so a category with no
            // images shows only its header.
            return
                    sections.get(section).getImages().size();
        }

        @Override
        public int getSectionCount() {
            return sections.size();
        }

        //Inner classes
        class DesignViewHolder extends SectionedViewHolder {
            final TextView title;
            final TextView moreButton;
            final AppCompatImageView gameLink;
            final RoundedImageView imageView;
            final DesignAdapter adapter;

            DesignViewHolder(View view, DesignAdapter adapter) {
                super(view);
                title = (TextView) view.findViewById(R.id.tv_sub_cat_name);
                moreButton = (TextView) view.findViewById(R.id.tv_more);
                gameLink = (AppCompatImageView) view.findViewById(R.id.tvGameLink);
                imageView = (RoundedImageView) view.findViewById(R.id.iv_gridimg);
                this.adapter = adapter;
            }
        }

        private void onCategoryClick(final String name, View v) {
            loadCategory(name);
        }


        /**
         * Builds the pager list by joining all nine `DesignData` image lists in section order,
         * then converts the tap into an index in that list as section * 9 + relativePosition. For
         * example, section 2, cell 4 gives 4 + 18 = 22, the fifth image of the third list when the
         * first two hold nine each. Both branches below produce the same value, and section 0
         * keeps its index unchanged.
         */
        private void openImage(int section, int relativePosition, View view) {
            // Sections hold 9 images each; convert to a position in the combined list
            if (section != 0) {
                if (relativePosition == 0) {
                    relativePosition =
                            section * 9;
                } else {
                    relativePosition =
                            relativePosition + section * 9;
                }
            }
            ArrayList<Integer> imageData = new ArrayList<>();
            imageData.addAll(DesignData.firstSectionImages);
            imageData.addAll(DesignData.secondSectionImages);
            imageData.addAll(DesignData.thirdSectionImages);
            imageData.addAll(DesignData.fourthSectionImages);
            imageData.addAll(DesignData.fifthSectionImages);
            imageData.addAll(DesignData.sixthSectionImages);
            imageData.addAll(DesignData.seventhSectionImages);
            imageData.addAll(DesignData.eighthSectionImages);
            imageData.addAll(DesignData.ninthSectionImages);
            Fragment fragment = new ResourceImagePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("imagedata", imageData);
            bundle.putInt("position", relativePosition);
            fragment.setArguments(bundle);
            // Uses a different back-stack name from the server pager but the same container, so
            // Back returns to this grid.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).addToBackStack("PagerOfflineFragment").commit();
            // Uses the same `handItemClick` key as `parseResponse`, so bundled and server opens
            // share one five-open cycle. Here the counter updates after the pager transaction is
            // committed.
            if (MainActivity.preferenceStore.getInt("handItemClick")==4){
                MainActivity.preferenceStore.putInt("handItemClick", 0);
                if (!MainActivity.adDialog.isShowing()){
                    InterstitialHelper.showInterstitialAd(getActivity());
                }
            }else {
                int count = MainActivity.preferenceStore.getInt("handItemClick");
                count=count+1;
                MainActivity.preferenceStore.putInt("handItemClick", count);
            }

        }

    }


}
