/*
 * Unrelated static helpers. callPhone and checkNotification open system screens through intents.
 * deepCopy copies a list by round-tripping it through Java serialization. getAllActivitys,
 * getChannel and getVersionName read app state. reflex resizes TabLayout's tab views by reflection
 * once layout has run. showPhotoViewPager opens a full-screen pager dialog with a dot indicator
 * that tracks the current page.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.PhotoPagerAdapter;
import cn.solsarex.android.saas.duomaishengxian.ui.view.FullScreenDialog;

import com.blankj.utilcode.util.ActivityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-wide helpers: phone calls, version and channel, the open activities and the photo viewer.
 */
public class CommonUtil {

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void checkNotification(final Activity activity) {
        // The method returns at once when notifications are enabled. Otherwise it asks, and the
        // positive button opens this app's details page in system settings.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("通知权限未开启，将收不到订单和消息提醒，是否去开启？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
        return (List<T>) in.readObject();
    }

    /**
     * The library's list is copied before it is reversed, so the library's own list stays
     * untouched; the result is in the reverse of the library's order.
     */
    public static List<Activity> getAllActivitys() {
        List<Activity> list = new ArrayList<>(ActivityUtils.getActivityList());
        Collections.reverse(list);
        return list;
    }

    /**
     * Reads the channel string from the application's meta-data, returning an empty string when
     * there is no meta-data, no such key, or the package lookup fails.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void reflex(final TabLayout tabLayout, final int marginDp) {
        // Posting runs the change after the TabLayout has been laid out, when the tab text views
        // have real widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads private fields by name, so they must exist in the bundled support
                    // library. If one is missing, NoSuchFieldException is caught and printed. Tabs
                    // already changed keep their changes, and the rest stay as they were.
                    Field stripField = TabLayout.class.getDeclaredField("slidingTabIndicator");
                    stripField.setAccessible(true);
                    LinearLayout tabStrip = (LinearLayout) stripField.get(tabLayout);
                    int margin = DensityUtil.dip2px(tabLayout.getContext(), marginDp);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        // The padding is cleared and the width set to the text width, so each tab
                        // is exactly as wide as its text, with marginDp on each side.
                        tabView.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        if (width == 0) {
                            // A text view not yet laid out is measured with unspecified specs (0,
                            // 0) to get its natural width.
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showPhotoViewPager(Context context, final int position, List<String> imgs) {
        // A null or empty list shows nothing.
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        final FullScreenDialog dialog = new FullScreenDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_preview, null);
        ViewPager viewPager = view.findViewById(R.id.dialog_viewpager);
        final LinearLayout indicatorView = view.findViewById(R.id.dialog_indicator);
        viewPager.setAdapter(new PhotoPagerAdapter(imgs, context, dialog));
        viewPager.setCurrentItem(position);
        // Dots appear only for more than one image, one per image, each 5 dp square with a 5 dp
        // left margin. The dot at position starts selected.
        if (imgs.size() > 1) {
            int size = DensityUtil.dip2px(context, 5);
            int leftMargin = DensityUtil.dip2px(context, 5);
            for (int i = 0; i < imgs.size(); i++) {
                View dotView = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = leftMargin;
                dotView.setLayoutParams(params);
                if (i == position) {
                    dotView.setBackgroundResource(R.drawable.bg_dot_selected);
                } else {
                    dotView.setBackgroundResource(R.drawable.bg_dot_normal);
                }
                indicatorView.addView(dotView);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Tracks the selected dot, starting at position, so each page change restyles just
                // the old and the new dot.
                int currentIndex = position;

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    indicatorView.getChildAt(currentIndex).setBackgroundResource(R.drawable.bg_dot_normal);
                    indicatorView.getChildAt(i).setBackgroundResource(R.drawable.bg_dot_selected);
                    currentIndex = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
        // The content view is set before show. After that, FullScreenDialog's onCreate makes the
        // window fill the screen on black.
        dialog.setView(view);
        dialog.show();
    }
}
