// Stand-in for BaseRecyclerViewAdapterHelper 2.x's com.chad.library.adapter.base.entity.MultiItemEntity
// (only other major versions are served).
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter: its item type picks the layout it is shown with.
 */
public interface MultiItemEntity {
    int getItemType();
}
