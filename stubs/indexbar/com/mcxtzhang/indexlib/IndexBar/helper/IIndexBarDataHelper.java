/* Stand-in for the mcxtzhang indexlib data helper (not served): gives items their index letter and sorts
 * them by it. */
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {

    void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);
}
