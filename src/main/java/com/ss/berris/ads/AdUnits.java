package com.ss.berris.ads;

import android.content.Context;

import com.ss.berris.impl.AppInfo;
import com.ss.common.ResourceIds;

import app.analytics.RemoteConfigManager;
import kotlin.a.af;
import kotlin.c.b.g_2;
import kotlin.c.b.j;
import kotlin.h_2;
import kotlin.k;

/**
 * Ad placement types, with lookups of their ad unit ids and remote config values.
 */
@h_2
public final class AdUnits {

    /**
     * Shared resolver instance; the per-type lookups below go through it.
     */
    public static final AdIdResolver resolver;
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
    private static final int typeNone = 1;
    private static int typeVersion;
    private static int typeDefault;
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

    @h_2
    public static final class AdIdResolver {

        public AdIdResolver(g_2 marker) {
            this();
        }

        private AdIdResolver() {
        }
        /**
         * Reads an integer remote config value for a placement. Only GoPremium, HomeBanner,
         * FeedNotification, FeedOnEnter, ExitBanner, Splash and GoPremiumAlt have a key. Any other
         * type finds no entry.
         */
        public final int getAdConfigValue(int index) {
            RemoteConfigManager rcm = new RemoteConfigManager();
            String param = af.a(k.a(getTypeGoPremium(), RemoteConfigManager.Companion.getDisplayEarnPointsDialog()), k.a(getTypeHomeBanner(), RemoteConfigManager.Companion.getAdGapGoPremium()), k.a(getTypeFeedNotification(), RemoteConfigManager.Companion.getNotificationToAd()), k.a(getTypeFeedOnEnter(), RemoteConfigManager.Companion.getOnEnterToAd()), k.a(getTypeExitBanner(), RemoteConfigManager.Companion.getAdGapOnResume()), k.a(getTypeSplash(), RemoteConfigManager.Companion.getAdGapArisOnResume()), k.a(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getAdGapExitInterstitial())).get(index);
            String param2 = param;
            // A type with no entry ends up as an empty key rather than passing null to getInt.
            if (param == null) {
                param2 = "";
            }
            return rcm.getInt(param2);
        }

        /**
         * Returns the ad unit id for a placement type. China builds read bundled resources only.
         * Elsewhere remote config is tried first and bundled resources fill in when it gives an
         * empty value.
         */
        public final String getAdId(Context context, int index) {
            String adId;
            j.b(context, "context");
            // Several placements share one id in this branch. GoPremium, HomeBanner, ExitBanner
            // and GoPremiumAlt all use the go-premium id, and GoPremiumPro uses the China home
            // banner id. Splash and HomeBannerAlt have no entry, so they come back as an empty
            // string.
            if (AppInfo.isChina()) {
                String goPremium = context.getString(ResourceIds.Strings.ad_id_go_premium_cn);
                String feedWallpaper = context.getString(ResourceIds.Strings.ad_id_feed_wallpaper_cn);
                String feedNotification = context.getString(ResourceIds.Strings.ad_id_feed_notification_cn);
                String feedOnEnter = context.getString(ResourceIds.Strings.ad_id_feed_on_enter_cn);
                String rewardVideo = context.getString(ResourceIds.Strings.ad_id_reward_video_cn);
                // The reward interstitial has no China-specific resource, so both branches read
                // the same string.
                String rewardInterstitial = context.getString(ResourceIds.Strings.ad_id_reward_interstitial);
                String homeBannerCn = context.getString(ResourceIds.Strings.ad_id_home_banner_cn);
                String version = context.getString(ResourceIds.Strings.ad_id_x);
               String param_2 =  af.a(k.a(getTypeGoPremium(), goPremium),
                        k.a(getTypeHomeBanner(), goPremium),
                        k.a(getTypeExitBanner(), goPremium),
                        k.a(getTypeGoPremiumPro(), homeBannerCn),
                        k.a(getTypeRewardInterstitial(), rewardInterstitial),
                        k.a(getTypeRewardVideo(), rewardVideo),
                        k.a(getTypeDefault(), version),
                        k.a(getTypeFeedWallpaper(), feedWallpaper),
                        k.a(getTypeFeedNotification(), feedNotification),
                        k.a(getTypeGoPremiumAlt(), goPremium),
                        k.a(getTypeFeedOnEnter(), feedOnEnter)).get(index);

               adId = param_2;

                if (param_2 == null) {
                    adId = "";
                }

                return adId;
            }

            // Each remote key is a per-type name, then "_", then this suffix. With suffix "x",
            // type 3 reads getShowBootLog() followed by "_x". GoPremium, HomeBanner, ExitBanner,
            // Splash and GoPremiumAlt all share that key.
            String key = AppInfo.getAdKeySuffix(context);
            RemoteConfigManager rcm = new RemoteConfigManager();
            String param = af.a(k.a(getTypeGoPremium(),  RemoteConfigManager.Companion.getShowBootLog() + "_" + key), k.a(getTypeHomeBanner(), RemoteConfigManager.Companion.getShowBootLog() + "_" + key), k.a(getTypeExitBanner(),  RemoteConfigManager.Companion.getShowBootLog() + "_" + key), k.a(getTypeGoPremiumPro(),  RemoteConfigManager.Companion.getAdIdGoPremium() + "_" + key), k.a(getTypeRewardInterstitial(), RemoteConfigManager.Companion.getAdIdHomeBanner() + "_" + key), k.a(getTypeRewardVideo(), RemoteConfigManager.Companion.getAdIdRewardInterstitial() + "_" + key), k.a(getTypeDefault(), RemoteConfigManager.Companion.getTutorialEnabled() + "_" + key), k.a(getTypeFeedWallpaper(), RemoteConfigManager.Companion.getAdIdRewardVideo2() + "_" + key), k.a(getTypeFeedNotification(), RemoteConfigManager.Companion.getIdPipeOnStart() + "_" + key), k.a(getTypeFeedOnEnter(), RemoteConfigManager.Companion.getAdIdFeedNotification() + "_" + key), k.a(getTypeSplash(), RemoteConfigManager.Companion.getShowBootLog() + "_" + key), k.a(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getShowBootLog() + "_" + key), k.a(getTypeHomeBannerAlt(), RemoteConfigManager.Companion.getAdIdFeedOnEnter() + "_" + key)).get(index);
            String param2 = param;
            // A type with no entry becomes an empty key instead of null.
            if (param == null) {
                param2 = "";

            }

            // the remote config value wins; bundled resource ids are the fallback
            adId = rcm.getString(param2);
            String goPremiumId = goPremiumId(context);
            // Only an empty remote value falls back. Any non-empty value is returned as it is.
            if (adId.length() == 0) {
                // In this fallback, pro builds get pro ids for the go-premium-sharing placements,
                // for reward video, and for HomeBannerAlt, which uses the exit banner id.
                String param_2 = af.a(k.a(getTypeGoPremium(),goPremiumId), k.a(getTypeHomeBanner(), goPremiumId), k.a(getTypeExitBanner(),goPremiumId),
                        k.a(getTypeGoPremiumPro(), context.getString(ResourceIds.Strings.ad_id_home_banner)),
                        k.a(getTypeRewardInterstitial(), context.getString(ResourceIds.Strings.ad_id_reward_interstitial)),
                        k.a(getTypeRewardVideo(), rewardVideoId(context)),
                        k.a(getTypeDefault(), context.getString(ResourceIds.Strings.ad_id_x)),
                        k.a(getTypeFeedWallpaper(), context.getString(ResourceIds.Strings.ad_id_feed_wallpaper)),
                        k.a(getTypeFeedNotification(), context.getString(ResourceIds.Strings.ad_id_feed_notification)),
                        k.a(getTypeFeedOnEnter(), context.getString(ResourceIds.Strings.ad_id_feed_on_enter)), k.a(getTypeSplash(), goPremiumId),
                        k.a(getTypeGoPremiumAlt(), goPremiumId),
                        k.a(getTypeHomeBannerAlt(), exitBannerId(context))).get(index);
                adId = param_2;
                if (param_2 == null) {
                    adId = "";
                }
            }
            return adId;
        }

        public final int getTypeHomeBanner() {
            return AdUnits.getTypeHomeBanner();
        }

        /**
         * Reads a boolean remote flag for a placement. Only GoPremium, HomeBanner, ExitBanner,
         * Splash, HomeBannerAlt and GoPremiumAlt have a flag key. Other types read with an empty
         * key.
         */
        public final boolean isAdEnabled(int index) {
            RemoteConfigManager rcm = new RemoteConfigManager();
            String param = af.a(k.a(getTypeGoPremium(), RemoteConfigManager.Companion.getAdEnabledOnResume2()), k.a(getTypeHomeBanner(), RemoteConfigManager.Companion.getAdEnabledResumeArisPage()), k.a(getTypeExitBanner(), RemoteConfigManager.Companion.getAdIdWallpaperFeed()), k.a(getTypeSplash(), RemoteConfigManager.Companion.getAdEnabledGoPremiumV2()), k.a(getTypeHomeBannerAlt(), RemoteConfigManager.Companion.getAdEnabledExitInterstitial()), k.a(getTypeGoPremiumAlt(), RemoteConfigManager.Companion.getAdEnabledExitBanner2())).get(index);
            String param2 = param;
            // A type with no entry is turned into an empty key before getBoolean is called.
            if (param == null) {
                param2 = "";
            }

            return rcm.getBoolean(param2);
        }

        /**
         * These getters return the outer class's static values unchanged, so both give the same
         * numbers.
         */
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
         * Pro builds get the pro reward video resource, and all other builds get the standard one.
         */
        private String rewardVideoId(Context context) {
            String pro;
            String param;
            if (AppInfo.isPro()) {
                pro = context.getString(ResourceIds.Strings.ad_id_reward_video_pro);
                param = "context.getString(R.string.ad_id_reward_video_pro)";
            } else {
                pro = context.getString(ResourceIds.Strings.ad_id_reward_video);
                param = "context.getString(R.string.ad_id_reward_video)";
            }

            j.a(pro, param);
            return pro;
        }

        /**
         * Pro builds get the pro exit banner resource, and all other builds get the standard one.
         * Only HomeBannerAlt uses this, in the non-China fallback.
         */
        private  String exitBannerId(Context context) {
            String pro;
            String param;
            if (AppInfo.isPro()) {
                pro = context.getString(ResourceIds.Strings.ad_id_exit_banner_pro);
                param = "context.getString(R.string.ad_id_exit_banner_pro)";
            } else {
                pro = context.getString(ResourceIds.Strings.ad_id_exit_banner);
                param = "context.getString(R.string.ad_id_exit_banner)";
            }

            j.a(pro, param);
            return pro;
        }

        /**
         * Pro builds get the pro go-premium resource. The result is shared by GoPremium,
         * HomeBanner, ExitBanner, Splash and GoPremiumAlt in the fallback.
         */
        private String goPremiumId(Context context) {
            String pro;
            String param;
            if (AppInfo.isPro()) {
                pro = context.getString(ResourceIds.Strings.ad_id_go_premium_pro);
                param = "context.getString(R.string.ad_id_go_premium_pro)";
            } else {
                pro = context.getString(ResourceIds.Strings.ad_id_go_premium);
                param = "context.getString(R.string.ad_id_go_premium)";
            }

            j.a(pro, param);
            return pro;
        }

    }
    static {

        // No placement is given 5. typeVersion is 2, the same as typeGoPremiumPro, so any per-type
        // lookup treats them as one key. typeDefault stands apart at 100.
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
    }
}
