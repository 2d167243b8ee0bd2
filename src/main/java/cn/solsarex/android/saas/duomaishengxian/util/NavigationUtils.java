/*
 * Checks the two map apps in order and builds a view intent pinned with setPackage to the first
 * one installed. With neither installed, it only shows a toast asking the user to install one.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.solsarex.android.common.util.ToastUtils;

/**
 * Starts driving navigation to a BD09 point in Baidu Map, else in Amap.
 */
public class NavigationUtils {

    private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public static void startNavigation(Context context, double lat, double lng) {
        if (isInstalled(context, BAIDU_MAP_PACKAGE)) {
            // Baidu Map takes the BD09 point as is, declared by coord_type=bd09ll, with "目的地"
            // (destination) as the label and this app's package as the source.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                    + lat + "," + lng + "|name:目的地&coord_type=bd09ll&mode=driving&src=andr." + context.getPackageName()));
            intent.setPackage(BAIDU_MAP_PACKAGE);
            context.startActivity(intent);
        } else if (isInstalled(context, AMAP_PACKAGE)) {
            // Amap gets the point converted first; gcj[0] is the latitude and gcj[1] the
            // longitude.
            double[] gcj = bd09ToGcj02(lat, lng);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                    + context.getPackageName() + "&lat=" + gcj[0] + "&lon=" + gcj[1] + "&dev=0&style=2"));
            intent.setPackage(AMAP_PACKAGE);
            context.startActivity(intent);
        } else {
            ToastUtils.show("请先安装百度地图或高德地图");
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Looking up the package info throws NameNotFoundException when the package is absent,
            // which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shifts the point by fixed offsets and turns it into a radius and an angle, each with a small
     * sine or cosine correction. It then converts back, returning latitude first and longitude
     * second.
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
