/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): an item of a
 * BaseMultiItemQuickAdapter names its view type, which picks the layout registered with addItemType. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
