package com.ss.berris;

import android.widget.ImageView;

public interface IWallpaper {
    ImageView getWallpaperView();

    /**
     * The launcher's own wallpaper, as "drawable://ID".
     */
    String getDefaultWallpaper();
}
