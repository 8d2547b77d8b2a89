// Stand-in for SmartRefreshHeader 1.x PhoenixHeader (not served): a spinner shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class PhoenixHeader extends ProgressBar implements RefreshHeader {

    public PhoenixHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
