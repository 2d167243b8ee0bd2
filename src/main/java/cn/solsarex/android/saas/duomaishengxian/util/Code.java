/*
 * Picture captcha. getInstance hands out one shared instance; the chained setters change its size
 * and text size for every caller. createBitmap makes a fresh 4-character code, stores it, and
 * draws it with random colour, weight, skew and offset, then adds 5 random lines. getCode returns
 * the code of the last bitmap drawn, so the check must run against the bitmap the user saw.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture captcha: draws random characters with noise lines and keeps the last code drawn.
 */
public class Code {

    /**
     * None of 0, 1, i, l, o, I, L or O is in the set, so a code never contains them.
     */
    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 5;

    /**
     * Created on first use and shared from then on, so setter values carry over between callers.
     */
    private static Code sInstance;

    private int mWidth = 300;
    private int mHeight = 100;
    private int mTextSize = 60;
    private String mCode;
    private final Random mRandom = new Random();

    public static Code getInstance() {
        if (sInstance == null) {
            sInstance = new Code();
        }
        return sInstance;
    }

    public Code setWidth(int width) {
        mWidth = width;
        return this;
    }

    public Code setHeight(int height) {
        mHeight = height;
        return this;
    }

    public Code setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public Bitmap createBitmap() {
        mCode = createCode();
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(240, 240, 240));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(mTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the text vertically. For example, height 100, ascent -56 and descent 15 give a
        // baseline of (100 + 56 - 15) / 2 = 70.5.
        float baseline = (mHeight - fm.ascent - fm.descent) / 2;
        // The width is split into CODE_LENGTH + 1 steps, and each character is centred on a step
        // boundary; for width 300, step is 60, giving centres at 60, 120, 180 and 240.
        int step = mWidth / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            String c = String.valueOf(mCode.charAt(i));
            paint.setColor(randomColor());
            paint.setFakeBoldText(mRandom.nextBoolean());
            // The skew is one of -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX((mRandom.nextInt(11) - 5) / 10f);
            // Horizontal jitter is nextInt(step/4 + 1) - step/8; with step 60 that is 0..15 minus
            // 7, so -7..8 px.
            float x = step * (i + 1) - paint.measureText(c) / 2 + mRandom.nextInt(step / 4 + 1) - step / 8;
            // Vertical jitter with height 100 is nextInt(21) - 10, so -10..10 px around the
            // baseline.
            float y = baseline + mRandom.nextInt(mHeight / 5 + 1) - mHeight / 10;
            canvas.drawText(c, x, y, paint);
        }

        // The skew is reset so the noise lines are drawn straight, with a 3 px stroke.
        paint.setTextSkewX(0);
        paint.setStrokeWidth(3);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(mWidth), mRandom.nextInt(mHeight),
                    mRandom.nextInt(mWidth), mRandom.nextInt(mHeight), paint);
        }
        return bitmap;
    }

    /**
     * Null until createBitmap has run once.
     */
    public String getCode() {
        return mCode;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Each channel is below 160, so every colour is darker than the 240 grey background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
