/* Stand-in for Android-PickerView 4.x (not served by any registry): given the picked date each
 * time the user moves a wheel of a TimePickerView. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
