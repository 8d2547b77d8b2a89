/*
 * Placeholder for lists that switches between empty, loading and error states over an inflated
 * layout. Callers pick a state with setEmptyView and can change the texts or the image separately.
 * setEmptyView only toggles visibility, so texts set earlier remain across state changes.
 */
package com.welnoto.classcard.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnoto.classcard.R;

public class ListEmptyView extends LinearLayout {

    private Context context;
    private Status mStatus;
    private LinearLayout emptyRoot;
    private ImageView imageViewEmpty;
    private TextView textViewEmpty;
    private TextView textViewError;
    private LinearLayout loadingView;

    public ListEmptyView(Context context) {
        super(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up only in this constructor, so the setters below rely on the
        // view having been built with attributes, as from XML.
        View.inflate(context, R.layout.layout_empty_view, this);
        this.emptyRoot = findViewById(R.id.emptyRoot);
        this.imageViewEmpty = findViewById(R.id.imageView_empty);
        this.textViewEmpty = findViewById(R.id.textView_empty);
        this.textViewError = findViewById(R.id.textView_error);
        this.loadingView = findViewById(R.id.loadingView);
    }

    public void setEmptyView(Status status) {
        // Defaults to showing the image.
        setEmptyView(status, true);
    }

    /**
     * Each state shows exactly one of the empty text, the loading view or the error text, and
     * showImage controls the image in all three, and the view itself is shown. GONE or null hides
     * only the root and leaves the children as they were.
     */
    public void setEmptyView(Status status, boolean showImage) {
        // The outer view's own visibility is never set to GONE here; callers that want it hidden
        // must call setVisibility themselves.
        if (status != null && status != Status.GONE) setVisibility(VISIBLE);
        if (status == Status.EMPTY) {
            emptyRoot.setVisibility(VISIBLE);
            if (showImage) {
                imageViewEmpty.setVisibility(View.VISIBLE);
            } else {
                imageViewEmpty.setVisibility(View.GONE);
            }
            textViewEmpty.setVisibility(VISIBLE);
            textViewError.setVisibility(GONE);
            loadingView.setVisibility(GONE);
        } else if (status == Status.LOADING) {
            emptyRoot.setVisibility(VISIBLE);
            if (showImage) {
                imageViewEmpty.setVisibility(View.VISIBLE);
            } else {
                imageViewEmpty.setVisibility(View.GONE);
            }
            loadingView.setVisibility(VISIBLE);
            textViewEmpty.setVisibility(GONE);
            textViewError.setVisibility(GONE);
        } else if (status == Status.ERROR) {
            emptyRoot.setVisibility(VISIBLE);
            if (showImage) {
                imageViewEmpty.setVisibility(View.VISIBLE);
            } else {
                imageViewEmpty.setVisibility(View.GONE);
            }
            textViewError.setVisibility(VISIBLE);
            textViewEmpty.setVisibility(GONE);
            loadingView.setVisibility(GONE);
        } else {
            emptyRoot.setVisibility(GONE);
        }
    }

    public void setEmptyText(String text) {
        // Only updates the text; it becomes visible once the state is EMPTY.
        textViewEmpty.setText(text);
    }

    public void setErrorText(String text) {
        // Shown only in the ERROR state.
        textViewError.setText(text);
    }

    public void setImageEmptyVisibility(int visibility) {
        // Takes a View visibility constant; the next setEmptyView call with a non-GONE status
        // overrides it through showImage.
        imageViewEmpty.setVisibility(visibility);
    }

    /**
     * GONE hides the content, while each of the other three makes one child visible.
     */
    public enum Status {
        GONE, LOADING, ERROR, EMPTY
    }
}
