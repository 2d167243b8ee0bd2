/* Stand-in for baoyz SwipeMenuListView's menu creator (not served): fills the menu of one row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
