/* Stand-in for Android-PickerView 4.x (not served by any registry): the listener given to
 * TimePickerBuilder for the date a TimePickerView returns. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
