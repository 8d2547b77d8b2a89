/*
 * Hosts a view supplied from outside inside its own inflated layout and reports taps on that
 * layout to a PauseListener. The caller passes the listener to the constructor and must call
 * setContent before the fragment creates its view, because onCreateView detaches the supplied view
 * from any earlier parent and adds it, full size, to layout_root.
 */
package com.welnoto.classcard.widgets.newbanner;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welnoto.classcard.R;

public class ContentFragment extends Fragment {

    private View mView;
    private PauseListener mPauseListener;

    public ContentFragment(PauseListener listener){
        this.mPauseListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, null, false);
        RelativeLayout layoutRoot = view.findViewById(R.id.layout_root);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // A view can have only one parent, so adding the same view again after the fragment is
        // recreated would throw unless it is first removed from the old parent.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView.setLayoutParams(layoutParams);
        layoutRoot.addView(mView);
        // The listener is set on the inflated root, not on the supplied view, and each tap on it
        // calls the PauseListener once.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("testc", "onclick...");
                mPauseListener.callBack();
            }
        });
        return view;
    }

    public void setContent(View view){
        this.mView = view;
    }

    public View getContent(){
        return mView;
    }

}
