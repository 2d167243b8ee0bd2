/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a row of a
 * BaseSectionQuickAdapter, either a section header (isHeader, header) or an item carrying t. */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public String header;
    // Declared not-null for Kotlin: the app's callers read members of t directly.
    @org.jetbrains.annotations.NotNull
    public T t;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
