/*
 * Shows category names like CategoryAdapter2 and highlights those present in a selection list.
 * convert compares each bean's category id with every GoodsCategory in the list passed to
 * setSelectList and picks white text on a blue background or dark text on the plain background.
 * setSelectList only swaps the list, so rows already drawn keep their colours until the base
 * adapter binds them again.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.CommonAdapter;
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder;
import cn.solsarex.android.saas.duomaishengxian.entity.CategoryBean;
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter3 extends CommonAdapter<CategoryBean> {

    /**
     * Starts empty, so nothing is highlighted until setSelectList is called.
     */
    private List<GoodsCategory> mSelectList = new ArrayList<>();

    public CategoryAdapter3(Context context, int mLayoutId, List<CategoryBean> mDatas) {
        super(context, mLayoutId, mDatas);
    }

    @Override
    public void convert(ViewHolder holder, CategoryBean item, int position) {
        TextView mNameText = (TextView) holder.getView(R.id.tv_name);

        mNameText.setText(item.getCategory().getName());

        // A linear scan that stops at the first match; ids are compared with equals, so equal
        // values held in different objects still count as selected.
        boolean isSelect = false;
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getCategoryId().equals(item.getCategory().getCategoryId())) {
                isSelect = true;
                break;
            }
        }

        // Both branches set the colour and the background, so a reused row cannot keep the
        // highlight of a category it showed before.
        if (isSelect) {
            mNameText.setTextColor(Color.WHITE);
            mNameText.setBackgroundResource(R.drawable.bg_blue_button);
        } else {
            mNameText.setTextColor(Color.parseColor("#363636"));
            mNameText.setBackgroundResource(R.drawable.bg_category);
        }

    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show up on
     * the next bind.
     */
    public void setSelectList(ArrayList<GoodsCategory> selectList) {
        mSelectList = selectList;
    }

}
