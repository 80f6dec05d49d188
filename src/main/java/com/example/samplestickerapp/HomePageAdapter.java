/*
 * Drives a mixed RecyclerView home feed in which each HomePageUIModel item carries one kind of
 * content: carousel, category, sticker pack or banner. getItemViewType maps that content to a
 * number from 0 to 3, onCreateViewHolder turns the number into a layout and holder, and
 * onBindViewHolder fills the holder from the same item. Carousels and categories each bind a
 * nested horizontal list through HomeActivity.setupRecyclerView and attach a fresh PackSnapHelper.
 * Sticker rows are delegated to PackDetailBinder with the listeners given to the constructor.
 * Category "more" taps and banner taps go through the static handleAction, which dispatches on the
 * action type and logs an analytics event tagged with the tap's location.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.example.samplestickerapp.helpers.NetworkUtils;
import com.example.samplestickerapp.models.HomePageUIModel;
import com.example.samplestickerapp.models.StickerPackDetail;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class HomePageAdapter extends RecyclerView.Adapter {

    private HomeActivity activity;
    /**
     * The list is kept as passed in; the adapter reads it by position on every count, type and
     * bind call.
     */
    private ArrayList<HomePageUIModel> items;

    private final StickerPackClickHandler.PackClickListener packClickListener;
    private StickerPackDownloadManager.DownloadListener downloadListener;

    public HomePageAdapter(HomeActivity activity, ArrayList<HomePageUIModel> items, StickerPackClickHandler.PackClickListener packClickListener, StickerPackDownloadManager.DownloadListener downloadListener) {
        this.activity = activity;
        this.items = items;
        this.packClickListener = packClickListener;
        this.downloadListener = downloadListener;
    }

    /**
     * Static so any screen holding a HomeActivity can run an action. A null action, or one with a
     * null type, is sent to Crashlytics as a non-fatal NullPointerException with custom keys
     * describing what was missing, and no navigation happens.
     */
    public static void handleAction(HomePageUIModel.Action action, HomeActivity activity, String location) {
        if (
                action == null ||
                        action.type == null
        ) {
            // The key holds either the action's string form or the text "action null", so each
            // crash report shows which of the two checks failed.
            FirebaseCrashlytics.getInstance().setCustomKey("action",
                    action != null
                            ? String.valueOf(action)
                            : "action null"
            );

            if (action != null) {
                FirebaseCrashlytics.getInstance().setCustomKey("action_type",
                        action.type != null
                                ? String.valueOf(action.type)
                                : "action.type null"
                );

            }
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("HomePageUIModel.Action is Invalid"));
            return;
        }
        // Every handled case navigates first and then logs an event built from the location, for
        // example "category" or "banner"; types with no case fall to default and do nothing.
        switch (action.type) {
            case OPEN_PACK:
                StickerPackDetailsActivity.openPackDetails(action.pack, activity);
                AnalyticsLogger.logEventWithVariant(activity, "open_pack_clicked", location);

                break;
            case OPEN_URL:

                NetworkUtils.openUrl(activity, action.openUrl);
                AnalyticsLogger.logEventWithVariant(activity, "open_url_clicked", location);

                break;
            case SEARCH:
                activity.searchFor(action.searchTerm);
                AnalyticsLogger.logEventWithVariant(activity, "search_clicked", location);

                break;
            case GO_CREATE:
                activity.goToCreate();
                AnalyticsLogger.logEventWithVariant(activity, "go_create_clicked", location);

                break;
            case GO_PERSONAL:
                activity.selectTab(StickerTabPagerAdapter.TabType.TAB_PERSONAL);
                AnalyticsLogger.logEventWithVariant(activity, "go_personal_clicked", location);

                break;
            case GO_SEARCH:
                activity.selectTab(StickerTabPagerAdapter.TabType.TAB_SEARCH);
                AnalyticsLogger.logEventWithVariant(activity, "go_search_clicked", location);

                break;
            case GO_TRENDING:
                activity.selectTab(StickerTabPagerAdapter.TabType.TAB_TRENDING);
                AnalyticsLogger.logEventWithVariant(activity, "go_trending_clicked", location);

                break;
            // Unlike the other cases, this one logs a plain event with the location appended to
            // its name. It also tags the intent, so a tap from a banner sends "purchase_banner" as
            // purchased_from to PremiumFeaturesActivity.
            case GO_TO_PREMIUM:

                Intent intent = new Intent(activity, PremiumFeaturesActivity.class);
                AnalyticsLogger.logEvent(activity, "get_premium_clicked_" + location);
                intent.putExtra("purchased_from", "purchase_" + location);
                activity.startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void onCategoryClick(HomePageUIModel.Category category, View view) {

        handleAction(category.action, activity, "category");
    }

    private void onBannerClick(HomePageUIModel.Banner banner, View view) {

        handleAction(banner.action, this.activity, "banner");
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * The fields are checked in a fixed order, so an item with both carousel and category set is
     * shown as a carousel. An item with none of the four set gets -1, which onCreateViewHolder
     * turns into an empty view.
     */
    @Override
    public int getItemViewType(int position) {

        HomePageUIModel model = items.get(position);

        if (model.carousel != null) {

            return 0;
        }

        if (model.category != null) {

            return 1;
        }

        if (model.sticker != null) {

            return 2;
        }

        if (model.banner != null) {

            return 3;
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A new helper is made on every bind but is attached only in the carousel and category
        // cases.
        SnapHelper helper = new PackSnapHelper();

        switch (getItemViewType(position)) {
            case 0:
                CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;

                HomeActivity.setupRecyclerView(activity, carouselViewHolder.carouselList,
                        new CarouselAdapter(activity, items.get(position).carousel, R.layout.carousel_item_view),
                        true,
                        true
                );

                // Clears any fling listener left from an earlier bind of this recycled holder
                // before the helper is attached to the list.
                if (carouselViewHolder.snapHelper != null) {
                    carouselViewHolder.snapHelper.attachToRecyclerView(null);
                }
                carouselViewHolder.snapHelper = helper;
                // SnapHelper.attachToRecyclerView throws IllegalStateException if the list already
                // has an OnFlingListener, so the listener is cleared before the new helper is
                // attached.
                carouselViewHolder.carouselList.setOnFlingListener(null);
                helper.attachToRecyclerView(carouselViewHolder.carouselList);

                break;

            case 1:

                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

                HomePageUIModel.Category category = items.get(position).category;

                categoryViewHolder.titleView.setText(category.title);
                // The lambda captures this position's category, so a recycled holder's button acts
                // on the item most recently bound to it.
                categoryViewHolder.moreButton.setOnClickListener(v -> onCategoryClick(category, v));

                HomeActivity.setupRecyclerView(activity, categoryViewHolder.stickerList,
                        new StickerPackListAdapter(activity, category.items, R.layout.sticker_item_view),
                        true,
                        true
                );

                // Detaches the helper from this holder's previous bind before the new one is
                // stored and attached, as in the carousel case.
                if (categoryViewHolder.snapHelper != null) {
                    categoryViewHolder.snapHelper.attachToRecyclerView(null);
                }
                categoryViewHolder.snapHelper = helper;
                categoryViewHolder.stickerList.setOnFlingListener(null);
                helper.attachToRecyclerView(categoryViewHolder.stickerList);

                break;

            case 2:

                StickerPackDetail detail = items.get(position).sticker;

                StickerPackViewHolder stickerPackViewHolder = (StickerPackViewHolder) holder;

                PackDetailBinder.bind(activity, detail, stickerPackViewHolder, true, packClickListener, downloadListener);

                break;

            case 3:

                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

                HomePageUIModel.Banner banner = items.get(position).banner;

                // Color.parseColor throws IllegalArgumentException on a string it cannot read;
                // catching it skips only the background colour, and the image still loads below.
                try {

                    if (banner.colour != null) {

                        bannerViewHolder.bannerImage.setBackgroundColor(Color.parseColor(banner.colour));
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

                // The loading placeholder stays visible until Glide has fetched banner.image.
                Glide.with(activity).load(banner.image)
                        .placeholder(R.drawable.loading_bg)
                        .into(bannerViewHolder.bannerImage);

                bannerViewHolder.bannerImage.setOnClickListener(v -> onBannerClick(banner, v));

                break;
            default:
                break;

        }

    }

    /**
     * These view type numbers must match getItemViewType. An unknown type, such as -1, yields
     * an empty view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case 0:

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.carousel_list, parent, false);

                return new CarouselViewHolder(view);


            case 1:

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.category_item_view, parent, false);

                return new CategoryViewHolder(view);

            case 2:

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sticker_packs_list_item, parent, false);

                return new StickerPackViewHolder(view);

            case 3:

                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_item_view, parent, false);

                return new BannerViewHolder(view);

            default:
                // An anonymous holder around a blank View matches the default branch in
                // onBindViewHolder, which binds nothing.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };

        }
    }

    public class CarouselViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView carouselList;
        /**
         * Keeps the helper attached at the last bind so the next bind of this holder can detach it
         * first.
         */
        private SnapHelper snapHelper;

        public CarouselViewHolder(View view) {

            super(view);

            carouselList = view.findViewById(R.id.carousel_list_view);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView moreButton;
        public RecyclerView stickerList;
        private SnapHelper snapHelper;

        public CategoryViewHolder(View view) {

            super(view);

            // The title id is resolved from the R class of the com.tenor.android.core library, not
            // from the app's own R.
            titleView = view.findViewById(com.tenor.android.core.R.id.title);
            moreButton = view.findViewById(R.id.more);

            stickerList = view.findViewById(R.id.sticker_list_view);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder{

        public ImageView bannerImage;

        public BannerViewHolder(View view) {

            super(view);

            // The same view shows the banner image, takes the optional background colour and
            // receives the tap listener.
            bannerImage = view.findViewById(R.id.banner_image_id);
        }
    }

}
