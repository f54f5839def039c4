/*
 * Stores an ad entry in the ActiveAndroid table "Ad" and serves it as a multi-type list entity
 * whose view type comes from one shared static value.
 */
package com.ss.berris.ads;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Table(name = "Ad")
@Metadata
public class AdItem extends Model implements MultiItemEntity {
    /**
     * Shared by all instances and set to 3029 in the static block, so getItemType returns 3029
     * whatever type the constructor received.
     */
    private static int itemType;
    private int type;
    @Metadata
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public static final Companion companion;

    static {
        itemType = 3029;
        companion = new Companion(null);
    }

    public AdItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
