/*
 * Callback for a tap on a banner item, identified by its position.
 */
package com.welnoto.classcard.widgets.banner;

public interface OnBannerClickListener {

    void onClick(int position);
}
