/*
 * Checks the text the edit would produce and rejects the whole edit when it breaks the decimal
 * rules. Returning "" drops the typed text, and null keeps it, so text without a dot always
 * passes.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a typed amount to one decimal point and at most the set number of decimals.
 */
public class MoneyValueFilter implements InputFilter {

    private int mDigits = 2;

    public MoneyValueFilter setDigits(int digits) {
        mDigits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot < 0) {
            return null;
        }
        // With two digits, "12.3" plus "4" gives "12.34" and passes, while a further "5" would
        // leave three decimals and is dropped. A second dot, or any dot when digits is 0 or less,
        // is dropped too.
        if (mDigits <= 0 || result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > mDigits) {
            return "";
        }
        return null;
    }
}
