/* Stand-in for MobSDK (not served; a network service): init does nothing, as nothing else of Mob is used. */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
