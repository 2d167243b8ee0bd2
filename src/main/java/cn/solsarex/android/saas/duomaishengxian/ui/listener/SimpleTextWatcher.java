/*
 * Reduces TextWatcher to one abstract callback, so subclasses receive only the final edited text
 * after each change.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher  implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editable is a CharSequence, so the edited buffer itself is passed on.
        onTextChange(s);
    }
    public abstract void onTextChange(CharSequence s);
}
