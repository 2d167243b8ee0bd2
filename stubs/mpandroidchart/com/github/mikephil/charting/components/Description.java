/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): the description text a chart draws in its
 * lower right corner. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "";

    public Description() {
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
