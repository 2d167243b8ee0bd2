/* Stand-in for the mcxtzhang indexlib data helper (not served; its pinyin library is not served either).
 * The index letter of an item is the first letter of its target: A-Z as is (upper-cased); a Chinese
 * character by its place in GB2312, whose first-level characters are stored in pinyin order, compared with
 * the first character of each initial; anything else (digits, rarer characters) is "#". Items are sorted by
 * letter ("#" last), then by the GB2312 bytes of the target. */
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    public static final String OTHER = "#";

    /** The initials that begin pinyin syllables, and the first GB2312 character filed under each. */
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /** The last first-level character; later codes are ordered by radical, not by sound. */
    private static final char LAST_FIRST_LEVEL_CHAR = '座';

    private static final Charset GB2312 = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : null;
    private static final int[] BOUNDS = new int[FIRST_CHARS.length()];
    private static final int LAST_CODE = GB2312 == null ? -1 : code(LAST_FIRST_LEVEL_CHAR);

    static {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            BOUNDS[i] = GB2312 == null ? -1 : code(FIRST_CHARS.charAt(i));
        }
    }

    @Override
    public void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return;
        }
        for (BaseIndexPinyinBean bean : datas) {
            bean.setBaseIndexTag(letterOf(bean.getTarget()));
        }
        sort(datas);
    }

    private static <T extends BaseIndexPinyinBean> void sort(List<T> datas) {
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String ta = a.getBaseIndexTag();
                String tb = b.getBaseIndexTag();
                if (!ta.equals(tb)) {
                    if (OTHER.equals(ta)) {
                        return 1;
                    }
                    if (OTHER.equals(tb)) {
                        return -1;
                    }
                    return ta.compareTo(tb);
                }
                return compareBytes(bytes(a.getTarget()), bytes(b.getTarget()));
            }
        });
    }

    /** The index letter of a text: "A".."Z" or "#". */
    public static String letterOf(String target) {
        if (target == null || target.trim().isEmpty()) {
            return OTHER;
        }
        char c = target.trim().charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        if (GB2312 == null || c < 0x80) {
            return OTHER;
        }
        int code = code(c);
        if (code < BOUNDS[0] || code > LAST_CODE) {
            return OTHER;
        }
        for (int i = BOUNDS.length - 1; i >= 0; i--) {
            if (code >= BOUNDS[i]) {
                return String.valueOf(INITIALS.charAt(i));
            }
        }
        return OTHER;
    }

    /** The two-byte GB2312 code of a character, or -1 if it has none. */
    private static int code(char c) {
        byte[] b = String.valueOf(c).getBytes(GB2312);
        if (b.length != 2) {
            return -1;
        }
        return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
    }

    private static byte[] bytes(String s) {
        if (s == null) {
            return new byte[0];
        }
        return GB2312 == null ? s.getBytes(Charset.forName("UTF-8")) : s.getBytes(GB2312);
    }

    private static int compareBytes(byte[] a, byte[] b) {
        for (int i = 0; i < a.length && i < b.length; i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }
}
