/* Stand-in for the Baidu map SDK's MapView (not served; map tiles come from a network service): a plain View
 * with a flat background that holds one BaiduMap, which takes and keeps the calls made on it. No tiles are
 * drawn. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE9, 0xEE, 0xE5));
    }

    public BaiduMap getMap() {
        return mMap;
    }
}
