/* Stand-in for Android-PickerView 4.x (not served by any registry): told the index a WheelView settles on
 * after the user scrolls or taps it. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
