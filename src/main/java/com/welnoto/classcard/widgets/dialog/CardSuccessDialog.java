/*
 * Shows who swiped a card, then closes. showDialog fills the avatar and name, shows the dialog,
 * then schedules mDismiss on the name view. A call while the dialog is already open restarts the
 * timer instead of adding a second one.
 */
package com.welnoto.classcard.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.model.UserDetectionInfo;

/**
 * Pop-up telling who has just swiped the card; it closes itself after two seconds, so that the
 * screen takes the next card.
 */
public class CardSuccessDialog extends Dialog {

    private static final long SHOW_MS = 2000;

    private final ImageView mAvatar;
    private final TextView mName;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            // The check lets the timer fire harmlessly if the dialog was already closed some other
            // way.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CardSuccessDialog(Context context) {
        super(context, R.style.DialogNoBg);
        setContentView(R.layout.dialog_card_success);
        mAvatar = findViewById(R.id.avatarIv);
        mName = findViewById(R.id.nameTv);
    }

    public void showDialog(UserDetectionInfo info) {
        GlideApp.with(getContext())
                .load(info.avatar)
                .circleCrop()
                .placeholder(R.mipmap.def_user_icon)
                .into(mAvatar);
        mName.setText(info.username);
        show();
        // Removing the pending task first gives a second card within SHOW_MS its full time,
        // instead of closing at the first card's deadline.
        mName.removeCallbacks(mDismiss);
        mName.postDelayed(mDismiss, SHOW_MS);
    }
}
