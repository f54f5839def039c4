/*
 * Mirrors selected R.string ids as public static final int fields, so Java code can pick an ad id
 * resource through a plain field instead of through R. Each field copies the id of the R.string
 * entry with the same name.
 */
package com.ss.common;

/**
 * Resource ids that Java code reads by name.
 */
public class ResourceIds {
    /**
     * Every field name matches its R.string name exactly, so renaming or removing one of these
     * string resources breaks the build here until the field changes too.
     */
    public static class Strings {
        /**
         * Each field is set when the class loads and holds the resource id, not the text; resolve
         * it with Context.getString.
         */
        public static final int ad_id_exit_banner = R.string.ad_id_exit_banner;
        public static final int ad_id_exit_banner_pro = R.string.ad_id_exit_banner_pro;
        public static final int ad_id_feed_notification = R.string.ad_id_feed_notification;
        public static final int ad_id_feed_notification_cn = R.string.ad_id_feed_notification_cn;
        public static final int ad_id_feed_on_enter = R.string.ad_id_feed_on_enter;
        public static final int ad_id_feed_on_enter_cn = R.string.ad_id_feed_on_enter_cn;
        public static final int ad_id_feed_wallpaper = R.string.ad_id_feed_wallpaper;
        public static final int ad_id_feed_wallpaper_cn = R.string.ad_id_feed_wallpaper_cn;
        public static final int ad_id_go_premium = R.string.ad_id_go_premium;
        public static final int ad_id_go_premium_cn = R.string.ad_id_go_premium_cn;
        public static final int ad_id_go_premium_pro = R.string.ad_id_go_premium_pro;
        public static final int ad_id_home_banner = R.string.ad_id_home_banner;
        public static final int ad_id_home_banner_cn = R.string.ad_id_home_banner_cn;
        public static final int ad_id_reward_interstitial = R.string.ad_id_reward_interstitial;
        public static final int ad_id_reward_video = R.string.ad_id_reward_video;
        public static final int ad_id_reward_video_cn = R.string.ad_id_reward_video_cn;
        public static final int ad_id_reward_video_pro = R.string.ad_id_reward_video_pro;
        public static final int ad_id_x = R.string.ad_id_x;
    }
}
