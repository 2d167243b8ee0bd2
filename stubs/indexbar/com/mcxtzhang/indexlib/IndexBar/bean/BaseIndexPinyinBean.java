/* Stand-in for the mcxtzhang indexlib BaseIndexPinyinBean (not served): an indexed item whose letter comes
 * from its target text (the data helper sets it). */
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {

    public abstract String getTarget();
}
