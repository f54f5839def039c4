/*
 * Gives each ad placement an integer id and provides one resolver that maps a placement id to
 * remote config keys, ad unit ids and enabled flags. Each resolver lookup builds a fresh immutable
 * map from placement id to value on every call and takes the entry for the requested type. A
 * missing entry becomes an empty string key or id rather than null. getAdId takes one of two
 * paths: China builds return bundled resource strings directly, while other builds read a suffixed
 * remote config key and fall back to bundled resources, some chosen by the pro flag, when that
 * value is empty. The ids and the resolver are set in the static block at the end, and the
 * resolver's getters forward to the class's static getters.
 */
package com.ss.berris.ads;

import android.content.Context;

import com.ss.berris.impl.AppInfo;
import com.ss.common.ResourceIds;

import app.analytics.RemoteConfigManager;
import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ad placement types, with lookups of their ad unit ids and remote config values.
 */
@Metadata
public final class AdUnits {

    /**
     * Created at the end of the static block; its methods read the placement ids through getters
     * at call time.
     */
    public static final AdIdResolver resolver;
    /**
     * The static block assigns the placement ids in declaration order as 1 to 4, then 6 to 13, so
     * no placement uses 5.
     */
    private static int typeGoPremium;
    private static int typeGoPremiumPro;
    private static int typeHomeBanner;
    private static int typeRewardInterstitial;
    private static int typeRewardVideo;
    private static int typeFeedWallpaper;
    private static int typeFeedNotification;
    private static int typeFeedOnEnter;
    private static int typeExitBanner;
    private static int typeSplash;
    private static int typeHomeBannerAlt;
    private static int typeGoPremiumAlt;
    /**
     * Shares the value 1 with typeGoPremium, so passing it to any resolver lookup returns the
     * go-premium entry.
     */
    private static final int typeNone = 1;
    /**
     * Set to 2, the same value as typeGoPremiumPro, so getAdId(context, getTypeVersion()) returns
     * the go-premium-pro entry; no map has a separate version entry.
     */
    private static int typeVersion;
    /**
     * Set to 100, outside the 1 to 13 range; only the two getAdId tables have an entry for it.
     */
    private static int typeDefault;
    /**
     * These getters return the static values; the resolver's forwarders call them, so its maps see
     * whatever the static block assigned.
     */
    public static final int getTypeGoPremium() {
        return AdUnits.typeGoPremium;
    }

    public static final int getTypeGoPremiumPro() {
        return AdUnits.typeGoPremiumPro;
    }

    public static final int getTypeHomeBanner() {
        return AdUnits.typeHomeBanner;
    }

    public static final int getTypeRewardInterstitial() {
        return AdUnits.typeRewardInterstitial;
    }

    public static final int getTypeRewardVideo() {
        return AdUnits.typeRewardVideo;
    }

    public static final int getTypeFeedWallpaper() {
        return AdUnits.typeFeedWallpaper;
    }

    public static final int getTypeFeedNotification() {
        return AdUnits.typeFeedNotification;
    }

    public static final int getTypeFeedOnEnter() {
        return AdUnits.typeFeedOnEnter;
    }

    public static final int getTypeExitBanner() {
        return AdUnits.typeExitBanner;
    }

    public static final int getTypeSplash() {
        return AdUnits.typeSplash;
    }

    public static final int getTypeHomeBannerAlt() {
        return AdUnits.typeHomeBannerAlt;
    }

    public static final int getTypeGoPremiumAlt() {
        return AdUnits.typeGoPremiumAlt;
    }

    public static final int getTypeVersion() {
        return AdUnits.typeVersion;
    }

    public static final int getTypeDefault() {
        return AdUnits.typeDefault;
    }

    /**
     * Has no fields, so nothing carries over between calls; every method rebuilds its table from
     * the current placement ids.
     */
    @Metadata
    public static final class AdIdResolver {

        /**
         * The marker argument is ignored; the static block passes null to build the single
         * instance.
         */
        public AdIdResolver(DefaultConstructorMarker marker) {
            this();
        }

        private AdIdResolver() {
        }
        /**
         * Maps seven placements to remote config key names and reads that key as an int. Any other
         * placement, such as reward video (6), gets the empty key, so the result is whatever
         * getInt returns for it.
         */
        public final int getAdConfigValue(int type) {
            RemoteConfigManager rcm = new RemoteConfigManager();
            String key = MapsKt.mapOf(TuplesKt.to(getTypeGoPremium(), RemoteConfigManager.Companion.getDisplayEarnPointsDialog()), TuplesKt.to(getTypeHomeBanner(), RemoteConfigManager.Companion.getAdGapGoPremium()), TuplesKt.to(getTypeFeedNotification(), RemoteConfigManager.Companion.getNotificationToAd()), TuplesKt.to(getTypeFeedOnEnter(), RemoteConfigManager.Companion.getOnEnterToAd()), TuplesKt.to(getTypeExitBanner(), RemoteConfigManager.Companion.getAdGapOnResume()), TuplesKt.to(getTypeSplash(), RemoteConfigManager.Companion.getAdGapArisOnResume()), TuplesKt.to(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getAdGapExitInterstitial())).get(type);
            // Map.get returns null for an unmapped type; substituting the empty string keeps null
            // out of getInt.
            if (key == null) {
                key = "";
            }
            return rcm.getInt(key);
        }

        /**
         * Chooses between a resource-only path and a remote-config-with-fallback path using
         * AppInfo.isChina().
         */
        public final String getAdId(Context context, int type) {
            String adId;
            // Throws before any lookup if context is null.
            Intrinsics.checkNotNullParameter(context, "context");
            // China builds never consult remote config; the id comes only from bundled strings.
            if (AppInfo.isChina()) {
                // All eight strings are read on every call, whatever type is requested, because
                // mapOf needs every value before the lookup.
                String goPremium = context.getString(ResourceIds.Strings.ad_id_go_premium_cn);
                String feedWallpaper = context.getString(ResourceIds.Strings.ad_id_feed_wallpaper_cn);
                String feedNotification = context.getString(ResourceIds.Strings.ad_id_feed_notification_cn);
                String feedOnEnter = context.getString(ResourceIds.Strings.ad_id_feed_on_enter_cn);
                String rewardVideo = context.getString(ResourceIds.Strings.ad_id_reward_video_cn);
                String rewardInterstitial = context.getString(ResourceIds.Strings.ad_id_reward_interstitial);
                String homeBannerCn = context.getString(ResourceIds.Strings.ad_id_home_banner_cn);
                String version = context.getString(ResourceIds.Strings.ad_id_x);
               // Go-premium, home banner, exit banner and go-premium-alt share one id, and
               // go-premium-pro takes the China home banner string. Splash and home-banner-alt
               // have no entry, so type 11 returns an empty string.
               adId =  MapsKt.mapOf(TuplesKt.to(getTypeGoPremium(), goPremium),
                        TuplesKt.to(getTypeHomeBanner(), goPremium),
                        TuplesKt.to(getTypeExitBanner(), goPremium),
                        TuplesKt.to(getTypeGoPremiumPro(), homeBannerCn),
                        TuplesKt.to(getTypeRewardInterstitial(), rewardInterstitial),
                        TuplesKt.to(getTypeRewardVideo(), rewardVideo),
                        TuplesKt.to(getTypeDefault(), version),
                        TuplesKt.to(getTypeFeedWallpaper(), feedWallpaper),
                        TuplesKt.to(getTypeFeedNotification(), feedNotification),
                        TuplesKt.to(getTypeGoPremiumAlt(), goPremium),
                        TuplesKt.to(getTypeFeedOnEnter(), feedOnEnter)).get(type);

                if (adId == null) {
                    adId = "";
                }

                return adId;
            }

            // Each key name is a base name joined to this suffix with an underscore, so the same
            // placement reads a different remote key for each suffix.
            String suffix = AppInfo.getAdKeySuffix(context);
            RemoteConfigManager rcm = new RemoteConfigManager();
            // Thirteen placements map to keys. Go-premium, home banner, exit banner, splash and
            // go-premium-alt share one base name, so they all read the same remote value.
            String key = MapsKt.mapOf(TuplesKt.to(getTypeGoPremium(),  RemoteConfigManager.Companion.getShowBootLog() + "_" + suffix), TuplesKt.to(getTypeHomeBanner(), RemoteConfigManager.Companion.getShowBootLog() + "_" + suffix), TuplesKt.to(getTypeExitBanner(),  RemoteConfigManager.Companion.getShowBootLog() + "_" + suffix), TuplesKt.to(getTypeGoPremiumPro(),  RemoteConfigManager.Companion.getAdIdGoPremium() + "_" + suffix), TuplesKt.to(getTypeRewardInterstitial(), RemoteConfigManager.Companion.getAdIdHomeBanner() + "_" + suffix), TuplesKt.to(getTypeRewardVideo(), RemoteConfigManager.Companion.getAdIdRewardInterstitial() + "_" + suffix), TuplesKt.to(getTypeDefault(), RemoteConfigManager.Companion.getTutorialEnabled() + "_" + suffix), TuplesKt.to(getTypeFeedWallpaper(), RemoteConfigManager.Companion.getAdIdRewardVideo2() + "_" + suffix), TuplesKt.to(getTypeFeedNotification(), RemoteConfigManager.Companion.getIdPipeOnStart() + "_" + suffix), TuplesKt.to(getTypeFeedOnEnter(), RemoteConfigManager.Companion.getAdIdFeedNotification() + "_" + suffix), TuplesKt.to(getTypeSplash(), RemoteConfigManager.Companion.getShowBootLog() + "_" + suffix), TuplesKt.to(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getShowBootLog() + "_" + suffix), TuplesKt.to(getTypeHomeBannerAlt(), RemoteConfigManager.Companion.getAdIdFeedOnEnter() + "_" + suffix)).get(type);
            // A type with no entry, such as 5, looks up the empty key.
            if (key == null) {
                key = "";

            }

            // the remote config value wins; bundled resource ids are the fallback
            adId = rcm.getString(key);
            // Computed before the emptiness check, so the go-premium resource is read even when
            // remote config supplies the id.
            String goPremiumId = goPremiumId(context);
            // The test is on length, so a remote value of only spaces counts as present and is
            // returned unchanged.
            if (adId.length() == 0) {
                // Has the same thirteen placements as the key table. Go-premium, home banner, exit
                // banner, splash and go-premium-alt all get goPremiumId, while the reward video,
                // home-banner-alt and go-premium ids depend on AppInfo.isPro().
                adId = MapsKt.mapOf(TuplesKt.to(getTypeGoPremium(),goPremiumId), TuplesKt.to(getTypeHomeBanner(), goPremiumId), TuplesKt.to(getTypeExitBanner(),goPremiumId),
                        TuplesKt.to(getTypeGoPremiumPro(), context.getString(ResourceIds.Strings.ad_id_home_banner)),
                        TuplesKt.to(getTypeRewardInterstitial(), context.getString(ResourceIds.Strings.ad_id_reward_interstitial)),
                        TuplesKt.to(getTypeRewardVideo(), rewardVideoId(context)),
                        TuplesKt.to(getTypeDefault(), context.getString(ResourceIds.Strings.ad_id_x)),
                        TuplesKt.to(getTypeFeedWallpaper(), context.getString(ResourceIds.Strings.ad_id_feed_wallpaper)),
                        TuplesKt.to(getTypeFeedNotification(), context.getString(ResourceIds.Strings.ad_id_feed_notification)),
                        TuplesKt.to(getTypeFeedOnEnter(), context.getString(ResourceIds.Strings.ad_id_feed_on_enter)), TuplesKt.to(getTypeSplash(), goPremiumId),
                        TuplesKt.to(getTypeGoPremiumAlt(), goPremiumId),
                        TuplesKt.to(getTypeHomeBannerAlt(), exitBannerId(context))).get(type);
                // Reached when the fallback table has no entry for the type, for example 5.
                if (adId == null) {
                    adId = "";
                }
            }
            return adId;
        }

        /**
         * This forwarder and the ones below let the resolver's maps use the outer static ids
         * without qualifying them.
         */
        public final int getTypeHomeBanner() {
            return AdUnits.getTypeHomeBanner();
        }

        /**
         * Six placements have an enabled-flag key. Any other type, such as reward video (6), reads
         * the empty key, so its result is whatever getBoolean returns for it.
         */
        public final boolean isAdEnabled(int type) {
            RemoteConfigManager rcm = new RemoteConfigManager();
            String key = MapsKt.mapOf(TuplesKt.to(getTypeGoPremium(), RemoteConfigManager.Companion.getAdEnabledOnResume2()), TuplesKt.to(getTypeHomeBanner(), RemoteConfigManager.Companion.getAdEnabledResumeArisPage()), TuplesKt.to(getTypeExitBanner(), RemoteConfigManager.Companion.getAdIdWallpaperFeed()), TuplesKt.to(getTypeSplash(), RemoteConfigManager.Companion.getAdEnabledGoPremiumV2()), TuplesKt.to(getTypeHomeBannerAlt(), RemoteConfigManager.Companion.getAdEnabledExitInterstitial()), TuplesKt.to(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getAdEnabledExitBanner2())).get(type);
            if (key == null) {
                key = "";
            }

            return rcm.getBoolean(key);
        }

        public final int getTypeGoPremium() {
            return AdUnits.getTypeGoPremium();
        }

        public final int getTypeGoPremiumPro() {
            return AdUnits.getTypeGoPremiumPro();
        }

        public final int getTypeRewardInterstitial() {
            return AdUnits.getTypeRewardInterstitial();
        }

        public final int getTypeRewardVideo() {
            return AdUnits.getTypeRewardVideo();
        }

        public final int getTypeFeedWallpaper() {
            return AdUnits.getTypeFeedWallpaper();
        }

        public final int getTypeFeedNotification() {
            return AdUnits.getTypeFeedNotification();
        }

        public final int getTypeFeedOnEnter() {
            return AdUnits.getTypeFeedOnEnter();
        }

        public final int getTypeExitBanner() {
            return AdUnits.getTypeExitBanner();
        }

        public final int getTypeSplash() {
            return AdUnits.getTypeSplash();
        }

        public final int getTypeHomeBannerAlt() {
            return AdUnits.getTypeHomeBannerAlt();
        }

        public final int getTypeGoPremiumAlt() {
            return AdUnits.getTypeGoPremiumAlt();
        }

        public final int getTypeVersion() {
            return AdUnits.getTypeVersion();
        }

        public final int getTypeDefault() {
            return AdUnits.getTypeDefault();
        }

        /**
         * Chooses the pro or regular reward video resource using AppInfo.isPro(); only the
         * non-China fallback table in getAdId uses it.
         */
        private String rewardVideoId(Context context) {
            String id;
            String param;
            if (AppInfo.isPro()) {
                id = context.getString(ResourceIds.Strings.ad_id_reward_video_pro);
                param = "context.getString(R.string.ad_id_reward_video_pro)";
            } else {
                id = context.getString(ResourceIds.Strings.ad_id_reward_video);
                param = "context.getString(R.string.ad_id_reward_video)";
            }

            // Throws, with the message naming the resource expression, if getString returned null,
            // so callers always receive a non-null id.
            Intrinsics.checkNotNullExpressionValue(id, param);
            return id;
        }

        /**
         * Makes the same pro-or-regular choice for the exit banner resource, which getAdId returns
         * for the home-banner-alt placement.
         */
        private  String exitBannerId(Context context) {
            String id;
            String param;
            if (AppInfo.isPro()) {
                id = context.getString(ResourceIds.Strings.ad_id_exit_banner_pro);
                param = "context.getString(R.string.ad_id_exit_banner_pro)";
            } else {
                id = context.getString(ResourceIds.Strings.ad_id_exit_banner);
                param = "context.getString(R.string.ad_id_exit_banner)";
            }

            Intrinsics.checkNotNullExpressionValue(id, param);
            return id;
        }

        /**
         * Makes the same pro-or-regular choice for the go-premium resource, which the fallback
         * table uses for five placements.
         */
        private String goPremiumId(Context context) {
            String id;
            String param;
            if (AppInfo.isPro()) {
                id = context.getString(ResourceIds.Strings.ad_id_go_premium_pro);
                param = "context.getString(R.string.ad_id_go_premium_pro)";
            } else {
                id = context.getString(ResourceIds.Strings.ad_id_go_premium);
                param = "context.getString(R.string.ad_id_go_premium)";
            }

            Intrinsics.checkNotNullExpressionValue(id, param);
            return id;
        }

    }
    static {

        // The mapped placement ids must stay distinct. mapOf keeps the last pair for a repeated
        // key, so two placements given the same value here would both resolve to whichever of
        // their entries comes later in the table.
        typeGoPremium = 1;
        typeGoPremiumPro = 2;
        typeHomeBanner = 3;
        typeRewardInterstitial = 4;
        typeRewardVideo = 6;
        typeFeedWallpaper = 7;
        typeFeedNotification = 8;
        typeFeedOnEnter = 9;
        typeExitBanner = 10;
        typeSplash = 11;
        typeHomeBannerAlt = 12;
        typeGoPremiumAlt = 13;
        typeVersion = 2;
        typeDefault = 100;
        resolver = new AdIdResolver(null);
    }
}
