/*
 * Replaces the system's primary clip with a plain-text clip that has a null label and the given
 * content.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtils {

    public static void setClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Whatever was on the clipboard before is replaced.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
    }
}
