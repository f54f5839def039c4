package com.ss.berris.ads;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.c.b.g_2;
import kotlin.h_2;

/**
 * Every instance reports item type 3029 from getItemType, whatever type it was built with, so the
 * adapter treats all ads as one view kind.
 */
@Table(name = "Ad")
@h_2
public class AdItem extends Model implements MultiItemEntity {
    private static int itemType;
    private int type;
    @h_2
    public static final class Companion {

        public Companion(g_2 marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion companion;

    static {
        itemType = 3029;
        companion = new Companion(null);
        itemType = 3029;
    }

    public AdItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
