/*
 * Wraps Firebase Remote Config: string constants name the parameters, and getString, getBoolean
 * and getInt read them through one lazily prepared FirebaseRemoteConfig. The first read, or
 * initialize, gets the Firebase singleton, applies default settings, loads in-app defaults from an
 * XML resource and starts a fetch. That fetch is activated asynchronously once it succeeds, so
 * early reads see the defaults or values activated earlier. When no FirebaseRemoteConfig is
 * available, the getters return an empty string, false or 0. The nested Companion exposes the key
 * names through getters and holds a lazily created shared instance.
 */
package app.analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.ss.common.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public final class RemoteConfigManager {
    /**
     * Static holder for the key getters and getInstance; it is assigned in the static initializer,
     * so it is ready before any other class touches it.
     */
    public static final RemoteConfigManager.Companion Companion;
    /**
     * Shared instance built on demand by Companion.getInstance(). It is separate from any instance
     * created with new, such as the one AppInitializer makes.
     */
    private static RemoteConfigManager instance;
    /**
     * Parameter keys: each value is the exact name looked up in Remote Config and in the defaults
     * XML, so a value, not the field name, must match a configured key or reads fall back. Public
     * keys can be read directly; private ones are reached through Companion getters.
     */
    public static final String arisCollections = "aris_collections";
    public static final String tutorialYoutubeLink = "tutorialYoutubeLink";
    public static final String tutorialYoutubeLangs = "tutorialYoutubeLangs";
    private static final String showPremiumOptionOnPurchase = "showPremiumOptionOnPurchase";
    private static final String autoPremiumCount = "autoPremiumCount";
    private static final String showPremiumOptionOnStoreLaunch = "showPremiumOptionOnStoreLaunch";
    private static final String dialogPremiumMsg = "dialogPremiumMsg";
    private static final String dialogPromotionMsg = "dialogPromotionMsg";
    private static final String launchByHomeIntent = "launchByHomeIntent";
    private static final String displayInterstitialAdGap = "displayInterstitialAdGap";
    /**
     * The field name and the key differ: lookups use "test".
     */
    private static final String testKey = "test";
    private static final String displayPremiumSingle = "displayPremiumSingle";
    private static final String displayOriginalPrice = "displayOriginalPrice";
    private static final String displayCountDown = "displayCountDown";
    public static final String goldToPremium = "goldToPremium";
    public static final String minsToWatchRewardVideo = "minsToWatchRewardVideo";
    private static final String goPremiumWithPoints = "goPremiumWithPoints";
    private static final String goPremiumOnWidgetMethod = "goPremiumOnWidgetMethod";
    public static final String loginRequiredOnWidget = "loginRequiredOnWidget";
    /**
     * The key ends in upper-case "VIP", unlike the field name; lookups are case-sensitive.
     */
    private static final String loginRequiredGoVip = "loginRequiredGoVIP";
    /**
     * Integer levels 1 to 4. Of these, only defaultLevel has a Companion getter.
     */
    private static final int defaultLevel = 1;
    private static final int levelTwo = 2;
    private static final int levelThree = 3;
    private static final int levelFour = 4;
    public static final String freeUseMethod = "freeUseMethod";
    private static final String showGuide = "showGuide";
    /**
     * The key is "isTutorialEnabled", not "tutorialEnabled".
     */
    private static final String tutorialEnabled = "isTutorialEnabled";
    private static final String showBootLog = "showBootLog";
    /**
     * The stored key is the shortened "adGapwInterstitial", not the field name.
     */
    private static final String adGapWithInterstitial = "adGapwInterstitial";
    private static final String adIdGoPremium = "adIdGoPremium";
    private static final String adIdHomeBanner = "adIdHomeBanner";
    private static final String adIdRewardInterstitial = "adIdRewardInterstitial";
    private static final String adIdRewardVideo2 = "adIdRewardVideo2";
    private static final String adIdWallpaperFeed = "adIdWallpaperFeed";
    private static final String adEnabledResumeArisPage = "adEnabledResumeArisPage";
    private static final String showPremiumOnResumeAd = "showPremiumOnResumeAd";
    private static final String adEnabledOnResume2 = "adEnabledOnResume2";
    private static final String adEnabledGoPremium = "adEnabledGoPremium";
    private static final String adEnabledGoPremiumV2 = "adEnabledGoPremium_v2";
    private static final String adEnabledExitInterstitial = "adEnabledExitInterstitial";
    private static final String adEnabledFeedWallpaper = "adEnabledFeedWallpaper";
    private static final String rewardedVideoWithEcpmFloor = "rewardedVideoWithEcpmFloor";
    private static final String adEnabledHomeBanner = "adEnabledHomeBanner";
    private static final String useEarnPointsDialog = "useEarnPointsDialog";
    /**
     * These xad keys use snake_case, while many keys above use camelCase; each must be matched
     * exactly.
     */
    private static final String xadGapInMinutes = "xad_gap_in_minutes";
    private static final String xadInitGapInMinutes = "xad_init_gap_in_minutes";
    private static final String xadEnabled = "xad_enabled";
    private static final String xadEnabledOnInit = "xad_enabled_on_init";
    private static final String xadAddExtraInMinutes = "xad_add_extra_in_minutes";
    private static final String goPremiumAD1PlacementOnly = "goPremiumAD1PlacementOnly";
    public static final String displayLastMinuteDiscount = "displayLastMinuteDiscount";
    private static final String campaignTutorial = "campaign_tutorial";
    private static final String adResumeCampaignFirst = "adResumeCampaignFirst";
    private static final String marketingUseDynamicLink = "marketing_use_dynamic_link";
    public static final String adIdExitBanner2 = "adIdExitBanner2";
    public static final String checkThemesTimeGap = "checkThemesTimeGap";
    private static final String adEnabledExitBanner2 = "adEnabledExitBanner2";
    private static final String adEnabledApplyTheme = "adEnabledApplyTheme";
    public static final String goPremiumAfterArisPageAd = "goPremiumAfterArisPageAd";
    public static final String shouldDisplayAdOnResume = "shouldDisplayAdOnResume";
    private static final String displayAdOnMemoryClean = "displayAdOnMemoryClean";
    public static final String displaySetDefaultHomeDialog = "displaySetDefaultHomeDialog";
    private static final String displayEarnPointsDialog = "displayEarnPointsDialog";
    private static final String adGapGoPremium = "adGapGoPremium";
    private static final String adGapOnResume = "adGapOnResume";
    private static final String adGapArisOnResume = "adGapArisOnResume";
    private static final String adGapExitInterstitial = "adGapExitInterstitial";
    private static final String adGapApplyTheme = "adGapApplyTheme";
    private static final String forceDisplayWhenNotReady = "forceDisplayWhenNotReady";
    public static final String useVideoForRewardOnly = "useVideoForRewardOnly";
    private static final String enableLoadRewardOnStart = "enableLoadRewardOnStart";
    private static final String showTiredOfVideos = "showTiredOfVideos";
    private static final String showTiredOfVideosInterval = "showTiredOfVideosInterval";
    public static final String xadId = "xad_id";
    private static final String tutorialDefaultHome = "tutorial_default_home";
    public static final String tutorialNotification = "tutorial_notification";
    public static final String tutorialChat = "tutorial_chat";
    public static final String tutorialFolder = "tutorial_folder";
    public static final String tutorialContact = "tutorial_contact";
    private static final String tutorialInstantRun = "tutorial_instant_run";
    public static final String resumeAdFreezeMinute = "resumeAdFreezeMinute";
    public static final String campaignLandscapeEntered2 = "campaign_landscape_entered2";
    public static final String campaignVipFailed2 = "campaign_vip_failed2";
    public static final String campaignOnResume2 = "campaign_on_resume2";
    public static final String campaignOnResumePro2 = "campaign_on_resume_pro2";
    public static final String campaignGoPremium2 = "campaign_go_premium2";
    private static final String campaignStore = "campaign_store";
    private static final String campaignConfig = "campaign_config";
    private static final String campaignExit = "campaign_exit";
    private static final String pipeColors = "pipe_colors";
    private static final String locationViewAlwaysShare = "location_view_always_share";
    private static final String wordsInShareLocation = "words_in_share_location";
    private static final String shareNameCardRequired = "share_name_card_required";
    private static final String shareNameCardProfileMustSet = "share_name_card_profile_must_set";
    public static final String profileNotRequiredUseDefault = "profile_not_required_use_default";
    private static final String nameCardStyle = "name_card_style";
    private static final String idPipeOnStart = "id_pipe_on_start";
    private static final String adIdRewardVideo = "adIdRewardVideo";
    private static final String adIdFeedNotification = "adIdFeedNotification";
    private static final String adIdFeedOnEnter = "adIdFeedOnEnter";
    public static final String notificationAdEnabled2 = "notification_ad_enabled2";
    public static final String notificationAdType = "notification_ad_type";
    public static final String onEnterAdEnabled2 = "on_enter_ad_enabled2";
    private static final String notificationToAd = "notification_to_ad";
    public static final String adGapNotification = "ad_gap_notification";
    private static final String onEnterToAd = "on_enter_to_ad";
    private static final String adGapOnEnter = "ad_gap_on_enter";
    public static final String notificationReplyEnabled = "notification_reply_enabled";
    public static final String showPremiumInThemeGap = "show_premium_in_theme_gap";
    public static final String showPremiumInThemeEnabled = "show_premium_in_theme_enabled";
    public static final String displayPipeOnStartOnce = "display_pipe_on_start_once";
    public static final String countToRateUs = "count_to_rate_us";
    private static final String rateUsStyle = "rate_us_style";
    private static final String shouldConsumePoints = "should_consume_points";
    private static final String proConfigurable = "pro_configurable";
    private static final String freeTrailMin = "free_trail_min";
    private static final String hasReceivedRemoteConfig = "has_received_remote_config";
    private static final String alwaysReloadInterstitialAd = "always_reload_interstitial_ad";
    private static final String shouldDisplayAdNotEarningPts = "should_display_ad_not_earning_pts";
    private static final String alwaysDisplayAdOnEarningPts = "always_display_ad_on_earning_pts";
    public static final String showQuitDialog = "show_quit_dialog";
    public static final String applyThemeStrategy = "apply_theme_strategy";
    private static final String serverWallpaperSize = "server_wallpaper_size";
    private static final String serverWallpaperPrefix = "server_wallpaper_prefix";
    private static final String hourToDisplayUnlock = "hour_to_display_unlock";
    private static final String tutorialBlogList = "tutorial_blog_list";
    public static final String numberToLuckyDraw = "number_to_lucky_draw";
    private static final String shouldClearNewThemeHint = "shouldClearNewThemeHint";
    private static final String displayPushHomeSet = "displayPushHomeSet";
    /**
     * Passed to fetch as the cache expiration: 3,600 seconds is 60 × 60, one hour. A fetch within
     * an hour of the last successful one is served from the cached values.
     */
    private static final long fetchIntervalSeconds = 3_600L;
    /**
     * Set once by ensureRemoteConfig and never cleared, so the setup and fetch run only on the
     * first access per instance.
     */
    private FirebaseRemoteConfig remoteConfig;

    @NotNull
    public final String getString(@NotNull String key) {
        // Reading any key first forces setup, so a caller need not call initialize beforehand.
        FirebaseRemoteConfig fc;
        String value;
        fc = this.ensureRemoteConfig();
        if (fc != null) {
            value = fc.getString(key);
            // A null from Firebase is folded into the same empty-string fallback used when no
            // config object exists, so callers never get null.
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public final void initialize() {
        this.ensureRemoteConfig();
    }

    /**
     * Returns false both when there is no config and when Firebase has no true value for the key.
     * A caller cannot tell a missing key from an explicit false.
     */
    public final boolean getBoolean(@NotNull String key) {
        FirebaseRemoteConfig fc = this.ensureRemoteConfig();
        return fc != null ? fc.getBoolean(key) : false;
    }

    /**
     * Firebase stores numbers as long; the cast keeps only the low 32 bits. For example,
     * 4294967297L (2^32 + 1) reads as 1, and 3000000000L reads as -1294967296. A missing config
     * gives 0.
     */
    public final int getInt(@NotNull String key) {
        FirebaseRemoteConfig fc = this.ensureRemoteConfig();
        return fc != null ? (int)fc.getLong(key) : 0;
    }

    // Creates the remote config on first use, applies the defaults and starts a fetch
    // whose values are activated once it succeeds.
    private final FirebaseRemoteConfig ensureRemoteConfig() {
        // Only the first call does the setup; every later call just returns the stored object.
        if(this.remoteConfig == null) {
            // The field is assigned before the fetch starts, so the completion listener can reach
            // the config through this field.
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfig fc = this.remoteConfig;
            if(fc != null) {
                // A Builder with no options set gives Firebase's default settings.
                FirebaseRemoteConfigSettings configSettings = (new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()).build();
                fc.setConfigSettings(configSettings);
            }
            if(fc != null) {
                // The in-app defaults from the XML resource are what reads return until a fetch is
                // activated, and for any key the server does not send.
                fc.setDefaults(R.xml.remote_config_defaults);
            }
            if(fc != null) {
                // The fetch is asynchronous: this call returns at once, and the values stay
                // inactive until activateFetched runs in the listener.
                Task<Void> task = fc.fetch(fetchIntervalSeconds);
                if(task != null) {
                    // The listener runs later, on completion. Reads made before then, including
                    // this call's caller, see defaults or earlier activated values.
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public final void onComplete(@NotNull Task<Void> task) {
                            // A failed fetch is ignored: nothing is activated and no retry is
                            // scheduled here, so the current values remain until a later instance
                            // fetches again.
                            if(task.isSuccessful()) {
                                FirebaseRemoteConfig config = RemoteConfigManager.this.remoteConfig;
                                if(config != null) {
                                    // Activation swaps the fetched values in, so later
                                    // getString/getBoolean/getInt calls on any manager see them.
                                    // Without this, fetched data would never be used.
                                    config.activateFetched();
                                }
                            }
                        }
                    });
                }
            }
        }
        // May return null if getInstance gave none; every public getter checks for that and falls
        // back.
        return this.remoteConfig;
    }

    static {
        // The marker argument is ignored; null just selects the public constructor.
        Companion = new RemoteConfigManager.Companion(null);
    }

    /**
     * Exposes key names that are private in the outer class through getters, so other code can
     * pass them to getString, getBoolean or getInt.
     */
    public static final class Companion {
        @NotNull
        public final String getArisCollections() {
            // Returns the public constant "aris_collections" unchanged; the getters below likewise
            // just return their key strings.
            return arisCollections;
        }

        @NotNull
        public final String getTutorialYoutubeLink() {
            return tutorialYoutubeLink;
        }

        @NotNull
        public final String getTutorialYoutubeLangs() {
            return tutorialYoutubeLangs;
        }

        @NotNull
        public final String getTestKey() {
            // The value callers pass on is "test", the key stored in testKey.
            return testKey;
        }

        @NotNull
        public final String getDisplayPremiumSingle() {
            return displayPremiumSingle;
        }

        @NotNull
        public final String getDisplayOriginalPrice() {
            return displayOriginalPrice;
        }

        @NotNull
        public final String getDisplayCountDown() {
            return displayCountDown;
        }

        @NotNull
        public final String getGoldToPremium() {
            return goldToPremium;
        }

        @NotNull
        public final String getMinsToWatchRewardVideo() {
            return minsToWatchRewardVideo;
        }

        @NotNull
        public final String getGoPremiumOnWidgetMethod() {
            return goPremiumOnWidgetMethod;
        }

        @NotNull
        public final String getLoginRequiredOnWidget() {
            return loginRequiredOnWidget;
        }

        @NotNull
        public final String getLoginRequiredGoVip() {
            // The returned key is "loginRequiredGoVIP" with upper-case VIP.
            return loginRequiredGoVip;
        }

        /**
         * The only getter that returns an int rather than a key name: it returns 1, the lowest of
         * the four levels.
         */
        public final int getDefaultLevel() {
            return defaultLevel;
        }

        @NotNull
        public final String getFreeUseMethod() {
            return freeUseMethod;
        }

        @NotNull
        public final String getTutorialEnabled() {
            // Returns "isTutorialEnabled", the key's actual spelling.
            return tutorialEnabled;
        }

        @NotNull
        public final String getShowBootLog() {
            return showBootLog;
        }

        @NotNull
        public final String getAdIdGoPremium() {
            return adIdGoPremium;
        }

        @NotNull
        public final String getAdIdHomeBanner() {
            return adIdHomeBanner;
        }

        @NotNull
        public final String getAdIdRewardInterstitial() {
            return adIdRewardInterstitial;
        }

        @NotNull
        public final String getAdIdRewardVideo2() {
            return adIdRewardVideo2;
        }

        @NotNull
        public final String getAdIdWallpaperFeed() {
            return adIdWallpaperFeed;
        }

        @NotNull
        public final String getAdEnabledResumeArisPage() {
            return adEnabledResumeArisPage;
        }

        @NotNull
        public final String getAdEnabledOnResume2() {
            return adEnabledOnResume2;
        }

        @NotNull
        public final String getAdEnabledGoPremiumV2() {
            return adEnabledGoPremiumV2;
        }

        @NotNull
        public final String getAdEnabledExitInterstitial() {
            return adEnabledExitInterstitial;
        }

        @NotNull
        public final String getAdEnabledExitBanner2() {
            return adEnabledExitBanner2;
        }

        @NotNull
        public final String getAdEnabledApplyTheme() {
            return adEnabledApplyTheme;
        }

        @NotNull
        public final String getGoPremiumAfterArisPageAd() {
            return goPremiumAfterArisPageAd;
        }

        @NotNull
        public final String getShouldDisplayAdOnResume() {
            return shouldDisplayAdOnResume;
        }

        @NotNull
        public final String getDisplaySetDefaultHomeDialog() {
            return displaySetDefaultHomeDialog;
        }

        @NotNull
        public final String getDisplayEarnPointsDialog() {
            return displayEarnPointsDialog;
        }

        @NotNull
        public final String getAdGapGoPremium() {
            return adGapGoPremium;
        }

        @NotNull
        public final String getAdGapOnResume() {
            return adGapOnResume;
        }

        @NotNull
        public final String getAdGapArisOnResume() {
            return adGapArisOnResume;
        }

        @NotNull
        public final String getAdGapExitInterstitial() {
            return adGapExitInterstitial;
        }

        @NotNull
        public final String getAdGapApplyTheme() {
            return adGapApplyTheme;
        }

        @NotNull
        public final String getForceDisplayWhenNotReady() {
            return forceDisplayWhenNotReady;
        }

        @NotNull
        public final String getUseVideoForRewardOnly() {
            return useVideoForRewardOnly;
        }

        @NotNull
        public final String getEnableLoadRewardOnStart() {
            return enableLoadRewardOnStart;
        }

        @NotNull
        public final String getShowTiredOfVideos() {
            return showTiredOfVideos;
        }

        @NotNull
        public final String getShowTiredOfVideosInterval() {
            return showTiredOfVideosInterval;
        }

        /**
         * Returns "xad_id", a snake_case key.
         */
        @NotNull
        public final String getXadId() {
            return xadId;
        }

        @NotNull
        public final String getTutorialDefaultHome() {
            return tutorialDefaultHome;
        }

        @NotNull
        public final String getTutorialNotification() {
            return tutorialNotification;
        }

        @NotNull
        public final String getTutorialChat() {
            return tutorialChat;
        }

        @NotNull
        public final String getTutorialFolder() {
            return tutorialFolder;
        }

        @NotNull
        public final String getTutorialContact() {
            return tutorialContact;
        }

        @NotNull
        public final String getTutorialInstantRun() {
            return tutorialInstantRun;
        }

        @NotNull
        public final String getResumeAdFreezeMinute() {
            return resumeAdFreezeMinute;
        }

        @NotNull
        public final String getDisplayLastMinuteDiscount() {
            return displayLastMinuteDiscount;
        }

        @NotNull
        public final String getCampaignLandscapeEntered2() {
            return campaignLandscapeEntered2;
        }

        @NotNull
        public final String getCampaignVipFailed2() {
            return campaignVipFailed2;
        }

        @NotNull
        public final String getCampaignOnResume2() {
            return campaignOnResume2;
        }

        @NotNull
        public final String getCampaignOnResumePro2() {
            return campaignOnResumePro2;
        }

        @NotNull
        public final String getCampaignGoPremium2() {
            return campaignGoPremium2;
        }

        @NotNull
        public final String getCampaignStore() {
            return campaignStore;
        }

        @NotNull
        public final String getCampaignConfig() {
            return campaignConfig;
        }

        @NotNull
        public final String getCampaignExit() {
            return campaignExit;
        }

        @NotNull
        public final String getPipeColors() {
            return pipeColors;
        }

        @NotNull
        public final String getLocationViewAlwaysShare() {
            return locationViewAlwaysShare;
        }

        @NotNull
        public final String getWordsInShareLocation() {
            return wordsInShareLocation;
        }

        @NotNull
        public final String getShareNameCardRequired() {
            return shareNameCardRequired;
        }

        @NotNull
        public final String getShareNameCardProfileMustSet() {
            return shareNameCardProfileMustSet;
        }

        @NotNull
        public final String getProfileNotRequiredUseDefault() {
            return profileNotRequiredUseDefault;
        }

        @NotNull
        public final String getIdPipeOnStart() {
            return idPipeOnStart;
        }

        @NotNull
        public final String getAdIdFeedNotification() {
            return adIdFeedNotification;
        }

        @NotNull
        public final String getAdIdFeedOnEnter() {
            return adIdFeedOnEnter;
        }

        @NotNull
        public final String getAdIdExitBanner2() {
            return adIdExitBanner2;
        }

        @NotNull
        public final String getNotificationAdEnabled2() {
            return notificationAdEnabled2;
        }

        @NotNull
        public final String getNotificationAdType() {
            return notificationAdType;
        }

        @NotNull
        public final String getOnEnterAdEnabled2() {
            return onEnterAdEnabled2;
        }

        @NotNull
        public final String getNotificationToAd() {
            return notificationToAd;
        }

        @NotNull
        public final String getAdGapNotification() {
            return adGapNotification;
        }

        @NotNull
        public final String getOnEnterToAd() {
            return onEnterToAd;
        }

        @NotNull
        public final String getAdGapOnEnter() {
            return adGapOnEnter;
        }

        @NotNull
        public final String getNotificationReplyEnabled() {
            return notificationReplyEnabled;
        }

        @NotNull
        public final String getShowPremiumInThemeGap() {
            return showPremiumInThemeGap;
        }

        @NotNull
        public final String getShowPremiumInThemeEnabled() {
            return showPremiumInThemeEnabled;
        }

        @NotNull
        public final String getDisplayPipeOnStartOnce() {
            return displayPipeOnStartOnce;
        }

        @NotNull
        public final String getCountToRateUs() {
            return countToRateUs;
        }

        @NotNull
        public final String getRateUsStyle() {
            return rateUsStyle;
        }

        @NotNull
        public final String getShouldConsumePoints() {
            return shouldConsumePoints;
        }

        @NotNull
        public final String getProConfigurable() {
            return proConfigurable;
        }

        @NotNull
        public final String getFreeTrailMin() {
            return freeTrailMin;
        }

        /**
         * This returns only the key name "has_received_remote_config"; nothing in this class reads
         * or sets a value under it.
         */
        @NotNull
        public final String getHasReceivedRemoteConfig() {
            return hasReceivedRemoteConfig;
        }

        @NotNull
        public final String getAlwaysReloadInterstitialAd() {
            return alwaysReloadInterstitialAd;
        }

        @NotNull
        public final String getShouldDisplayAdNotEarningPts() {
            return shouldDisplayAdNotEarningPts;
        }

        @NotNull
        public final String getAlwaysDisplayAdOnEarningPts() {
            return alwaysDisplayAdOnEarningPts;
        }

        @NotNull
        public final String getShowQuitDialog() {
            return showQuitDialog;
        }

        @NotNull
        public final String getApplyThemeStrategy() {
            return applyThemeStrategy;
        }

        @NotNull
        public final String getServerWallpaperSize() {
            return serverWallpaperSize;
        }

        @NotNull
        public final String getServerWallpaperPrefix() {
            return serverWallpaperPrefix;
        }

        @NotNull
        public final String getHourToDisplayUnlock() {
            return hourToDisplayUnlock;
        }

        @NotNull
        public final String getTutorialBlogList() {
            return tutorialBlogList;
        }

        @NotNull
        public final String getNumberToLuckyDraw() {
            return numberToLuckyDraw;
        }

        @NotNull
        public final String getCheckThemesTimeGap() {
            return checkThemesTimeGap;
        }

        @NotNull
        public final String getShouldClearNewThemeHint() {
            return shouldClearNewThemeHint;
        }

        @NotNull
        public final String getDisplayPushHomeSet() {
            return displayPushHomeSet;
        }

        @NotNull
        public final String getDisplayAdOnMemoryClean() {
            // Returns "displayAdOnMemoryClean"; the field it returns is the last key declared
            // before the level constants' users.
            return displayAdOnMemoryClean;
        }

        // Lazily creates the shared instance.
        @NotNull
        public final RemoteConfigManager getInstance() {
            // The check and the assignment are not synchronized. The first call creates the
            // manager, and each later call returns that same object.
            if(RemoteConfigManager.instance == null) {
                RemoteConfigManager.instance = new RemoteConfigManager();
            }

            // The returned manager has not set up Firebase yet; that happens on its first
            // getString, getBoolean, getInt or initialize call.
            return RemoteConfigManager.instance;
        }

        /**
         * Private, so a Companion can only be made through the marker constructor below.
         */
        private Companion() {
            super();
        }

        /**
         * Reached from the outer class's static initializer with a null marker. It delegates to
         * the private constructor and ignores the argument.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
