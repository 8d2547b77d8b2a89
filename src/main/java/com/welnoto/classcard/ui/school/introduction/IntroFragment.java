/*
 * Shows the school introduction screen: init creates an IntroPresenter bound to this fragment and
 * asks it for the intro at once. The presenter then calls back showSchoolIntro with the data, or
 * showEmptyOrError on failure. The school image, name and HTML body are filled from the response,
 * with the body rendered in a transparent WebView. The back button closes the hosting activity.
 */
package com.welnoto.classcard.ui.school.introduction;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.base.FragmentBase;
import com.welnoto.classcard.model.Schoolintro;
import com.welnoto.classcard.widgets.view.ListEmptyView;

public class IntroFragment extends FragmentBase implements IntroContract.View {

    private IntroContract.Presenter mPresenter;
    @BindView(R.id.school_introduction)
    TextView mSchoolIntro;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.rl_content)
    RelativeLayout mLayoutContent;
    @BindView(R.id.emptyView)
    ListEmptyView emptyView;
    @BindView(R.id.img_school)
    ImageView mImgSchool;
    @BindView(R.id.school_name)
    TextView mSchoolName;


    @Override
    public void setPresenter(IntroContract.Presenter presenter) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_intro;
    }

    @Override
    protected void init() {

        mPresenter = new IntroPresenter(this);
        mPresenter.getSchoolIntro();

        mWebview.setScrollContainer(false);
        mWebview.setBackgroundColor(0); // webview背景透明化
        mWebview.setLongClickable(true);
        // Returning true consumes the long press, so the WebView shows no text selection or
        // context menu.
        mWebview.setOnLongClickListener(v -> true);// webview禁止长按
    }


    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    private void testContent() {
        String content = getActivity().getResources().getString(R.string.test_text02);
        mSchoolIntro.setText(content);
    }

    @Override
    public void showSchoolIntro(Schoolintro schoolintro) {
        if (schoolintro != null) {
            // Null data leaves the screen unchanged. The image is loaded only when filesrc is
            // non-empty, and the placeholder shows until it arrives.
            if (!TextUtils.isEmpty(schoolintro.filesrc)) {
                GlideApp.with(getActivity())
                        .load(schoolintro.filesrc)
                        .placeholder(R.mipmap.place_school2)
                        .into(mImgSchool);
            }

            // Name and body are set together, and only when both title and content are non-empty;
            // if either is missing, neither is shown.
            if (!TextUtils.isEmpty(schoolintro.title) && !TextUtils.isEmpty(schoolintro.content)) {
                mSchoolName.setText(schoolintro.title);
                // Content is rendered as UTF-8 HTML with an empty base URL.
                mWebview.loadDataWithBaseURL("", schoolintro.content, "text/html", "utf-8", null);

            }

        }
    }

    @Override
    public void showEmptyOrError(boolean isEmpty, String str) {
        // The content area is hidden in both cases; isEmpty only picks which status and message
        // the empty view shows.
        mLayoutContent.setVisibility(View.GONE);
        if (isEmpty) {
            emptyView.setEmptyView(ListEmptyView.Status.EMPTY);
            emptyView.setEmptyText(getResources().getString(R.string.empty_tips));
        } else {
            emptyView.setEmptyView(ListEmptyView.Status.ERROR);
            emptyView.setEmptyText(getResources().getString(R.string.empty_net_error02));
        }
    }


}
