/* Stand-in for the mcxtzhang indexlib suspension item interface (not served): what the title decoration
 * reads from each item. */
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();
}
