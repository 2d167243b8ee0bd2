/*
 * Binds each CategoryBean to a row by writing its nested category's name into tv_name. Inflating,
 * reusing and holding the row's views are left to the CommonAdapter base, which calls convert for
 * each position it shows.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget;

import android.content.Context;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.adapter.CommonAdapter;
import cn.solsarex.android.saas.duomaishengxian.base.ViewHolder;
import cn.solsarex.android.saas.duomaishengxian.entity.CategoryBean;

import java.util.List;

public class CategoryAdapter2 extends CommonAdapter<CategoryBean> {

    public CategoryAdapter2(Context context, int mLayoutId, List<CategoryBean> mDatas) {
        super(context, mLayoutId, mDatas);
    }

    @Override
    public void convert(ViewHolder holder, CategoryBean item, int position) {
        TextView mNameText = (TextView) holder.getView(R.id.tv_name);

        // The name is read through getCategory(), so every bean must carry a category.
        mNameText.setText(item.getCategory().getName());
    }

}
