/*
 * Callback that ContentFragment invokes when its root layout is tapped.
 */
package com.welnoto.classcard.widgets.newbanner;

public interface PauseListener {
    void callBack();
}
