package cn.solsarex.android.saas.duomaishengxian;

import java.util.ArrayList;

import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem;

/**
 * The buy cart shared by the buy screens: the goods picked so far and the delivery address.
 */
public class CartInfoManager {

    private static final CartInfoManager INSTANCE = new CartInfoManager();

    public DeliveryAddressItem mAddress;
    public ArrayList<OrderGoodItem> mCartTempList = new ArrayList<>();
    public long mLastTime;

    public static CartInfoManager getInstance() {
        return INSTANCE;
    }

    /** Adds item to list in place: an entry of the same sku and standard takes the new number and price. */
    public ArrayList<OrderGoodItem> addItem(ArrayList<OrderGoodItem> list, OrderGoodItem item) {
        for (int i = 0; i < list.size(); i++) {
            OrderGoodItem old = list.get(i);
            if (same(old.getSkuId(), item.getSkuId()) && same(old.getStandardId(), item.getStandardId())) {
                list.set(i, item);
                return list;
            }
        }
        list.add(item);
        return list;
    }

    /** The edited item replaces the entry at the same index. */
    public void modifyItem(ArrayList<OrderGoodItem> list, OrderGoodItem item, int index) {
        list.set(index, item);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
