/*
 * Holds one cart list created at class load; getInstance and getCartList always return the same
 * objects, so an item added on one screen is seen by all.
 */
package cn.solsarex.android.saas.duomaishengxian;

import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.saas.duomaishengxian.entity.CartItem;

/**
 * The brand goods cart, shared by the brand screens.
 */
public class BrandCartInfoManager {

    private static final BrandCartInfoManager INSTANCE = new BrandCartInfoManager();

    private final List<CartItem> mCartList = new ArrayList<>();

    public static BrandCartInfoManager getInstance() {
        return INSTANCE;
    }

    public List<CartItem> getCartList() {
        return mCartList;
    }
}
