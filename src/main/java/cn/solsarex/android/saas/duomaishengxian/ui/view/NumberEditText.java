/*
 * An input field for decimal numbers, fed one key at a time from a custom keypad through
 * appendText and trimmed by deleteText. appendText keeps at most one decimal point and never
 * builds a leading zero such as "05".
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

public class NumberEditText extends AppCompatEditText {
    public NumberEditText(Context context) {
        super(context);
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @SuppressLint("SetTextI18n")
    public void appendText(CharSequence text) {
        String numText = getText().toString();
        // A point is added only if the text has none yet, and empty text becomes "0." rather than
        // ".".
        if (text.equals(".")) {
            if (!numText.contains(".")) {
                if (TextUtils.isEmpty(numText)) {
                    setText("0.");
                } else {
                    setText((numText + "."));
                }
            }
            return;
        }
        // When the text is exactly "0", a digit replaces it instead of being appended, so "0" then
        // "5" gives "5". Another "0" or a non-digit is ignored.
        if ("0".equals(numText)) {
            if(!numText.equals(text.toString())){
                if(text.toString().matches("\\d"))
                setText(text);
            }
            return;
        }
        append(text);
    }

    public void deleteText() {
        String numText = getText().toString();
        // Drops the last character; empty text is left as it is.
        if (!TextUtils.isEmpty(numText)) {
            setText(numText.substring(0, numText.length() - 1));
        }
    }


}
