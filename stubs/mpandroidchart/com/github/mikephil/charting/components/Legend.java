/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): the legend a chart draws under its content:
 * one entry per labelled data set, a square in the set's colour (unless the form is NONE) and its
 * label. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private LegendForm mForm = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public enum LegendForm {
        NONE, SQUARE
    }
}
