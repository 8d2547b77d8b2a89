/*
 * Shows one notice's title, date, HTML body and image attachments for a topic id read from the
 * launching intent. init reads the id, builds a DetailedPresenter and, only for a non-zero id,
 * asks it to load. The presenter then calls back showLoading, hideLoading and either
 * setNoticeDetail or showEmptyOrError on this activity. A single empty view serves as the loading,
 * empty and error indicator, and hideLoading hides it before either result is drawn.
 */
package com.welnoto.classcard.ui.home.fragment.detailed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.model.NoticeDetail;
import com.welnoto.classcard.util.AttachHelper;
import com.welnoto.classcard.widgets.view.ListEmptyView;
import com.welnoto.classcard.widgets.view.TitleView;

public class DetailedInfoActivity extends ActivityBase implements DetailedContract.View {
    private static final String TAG = "DetailedInfoActivity";
    @BindView(R.id.titleView)
    TitleView mTitleView;
    @BindView(R.id.content_title)
    TextView mContenTitle;
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.empty_view)
    ListEmptyView emptyView;
    @BindView(R.id.ll_attach)
    LinearLayout mAttach;
    /**
     * Stays 0 when the intent lacks the "topicId" extra, and init treats 0 as nothing to load.
     */
    private long topicId;
    private DetailedContract.Presenter mPresenter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_detailed_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        handleIntent();
        mPresenter = new DetailedPresenter(this);
        // A zero id skips the request, so no loading state is started and no callback ever reaches
        // this view.
        if (topicId != 0) {
            mPresenter.getNoticeDetail(topicId);
        }
        mWebview.setScrollContainer(false);
        mWebview.setBackgroundColor(0x00000000);
        mWebview.setLongClickable(true);
        // Returning true consumes every long click, so the WebView runs no long-press action of
        // its own.
        mWebview.setOnLongClickListener(v -> true);
    }

    private void handleIntent() {
        if (null != getIntent()) {
            Intent intent = getIntent();
            topicId = intent.getLongExtra("topicId", 0);
        }
    }

    @Override
    protected TitleView getTitleView() {
        return mTitleView;
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @OnClick({R.id.iv_left})
    public void onClick(View id) {
        switch (id.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected boolean isHideVirtualKey() {
        return true;
    }

    @Override
    public void setPresenter(DetailedContract.Presenter presenter) {

    }

    @Override
    public void setNoticeDetail(NoticeDetail data) {
        if (data != null) {
            // Title, date and HTML body are drawn only together: if any one of them is null or
            // empty, none of the three is set.
            if (!TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.date) && !TextUtils.isEmpty(data.content)) {
                mContenTitle.setText(data.title);
                mDate.setText(data.date);
                // An empty base URL and a null history URL load the body as inline HTML decoded as
                // UTF-8.
                mWebview.loadDataWithBaseURL("", data.content, "text/html", "utf-8", null);
            }
            if (data.attachment != null && data.attachment.size() > 0) {
                mAttach.setVisibility(View.VISIBLE);
                for (int i = 0; i < data.attachment.size(); i++) {
                    if (!TextUtils.isEmpty(data.attachment.get(i).thumb)) {
                        // Only attachments whose thumb field is exactly the string "1" become
                        // images; any other value adds no view.
                        if ("1".equals(data.attachment.get(i).thumb)) {
                            ImageView imageView = new ImageView(this);
                            Log.d(TAG, "attachment url:" + data.attachment.get(i).filesrc);
                            String url = AttachHelper.getBigUrl(data.attachment.get(i).filesrc);
                            // The ImageView is added before its load starts, so images keep
                            // attachment order even if they finish out of order, and the view
                            // already has LinearLayout params when the bitmap arrives.
                            mAttach.addView(imageView);
                            GlideApp.with(this)
                                    .asBitmap().load(url)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            // Layout params exist once addView above has run.
                                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                                            if (bitmap != null && lp != null) {
                                                Log.d(TAG, "attachment width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
                                                // The view is sized to the bitmap's pixel size: for
                                                // example, an 800x600 bitmap gives an 800x600 view,
                                                // plus 30 px side margins and 10 px top and bottom
                                                // margins.
                                                lp.width = bitmap.getWidth();
                                                lp.height = bitmap.getHeight();
                                                lp.setMargins(30, 10, 30, 10);
                                                imageView.setLayoutParams(lp);
                                                imageView.setAdjustViewBounds(true);
                                                // A second Glide request draws the already decoded
                                                // bitmap with fitCenter and a placeholder, using the
                                                // application context rather than this activity.
                                                GlideApp.with(App.getContext())
                                                        .load(bitmap)
                                                        .placeholder(R.mipmap.default_image)
                                                        .fitCenter().into(imageView);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showEmptyOrError(boolean isEmpty, String error) {
        // With isEmpty true, the fixed resource text is shown and error is ignored; otherwise the
        // view switches to error mode with the given message.
        emptyView.setVisibility(View.VISIBLE);
        if (isEmpty) {
            emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
            emptyView.setEmptyText(getResources().getString(R.string.empty_tips));
        } else {
            emptyView.setEmptyView(ListEmptyView.Status.ERROR);
            emptyView.setErrorText(error);
        }

    }

    @Override
    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyView(ListEmptyView.Status.LOADING);
    }

    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
    }

}
