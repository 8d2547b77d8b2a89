/*
 * Header bar view that shows the school logo, class name, school name and head-teacher line, all
 * read from stored preferences. It also holds a login button, a sign-out button with the user
 * avatar, and an optional title. The constructor inflates the layout, fills in the stored info and
 * wires both buttons. The host screen then toggles login or sign-out visibility, sets the title
 * and registers a logout listener. updateInfo can be called again to refresh the text after the
 * stored values change.
 */
package com.welnoto.classcard.widgets.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnoto.classcard.GlideApp;
import com.welnoto.classcard.R;
import com.welnoto.classcard.app.App;
import com.welnoto.classcard.ui.login.LoginActivity;
import com.welnoto.classcard.ui.login.LoginHikActivity;
import com.welnoto.classcard.util.ExtensionKt;

import java.util.Timer;

import net.caldara.isus.preference.PreferenceManager;

public class TitleView extends RelativeLayout {

    private static final int GET_TIME_MSG_CODE = 0x1000;

    private ImageView mLogo;
    private TextView mClass;
    private TextView mTeacher;
    private Timer mTimer;
    private ImageView mAvatar;
    private TextView mSchool;

    private LinearLayout mLayoutLogin;
    private TextView mTextLogin;
    private ImageView mImgLogin;

    private LinearLayout mLayoutSignOut;
    private TextView mTextSignOut;
    private ImageView mImgSignOut;


    private TextView mTitle;

    private LogoutListener mLogoutListener = null;

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 填充
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title_view, this);

        mLogo = view.findViewById(R.id.logo);
        mClass = view.findViewById(R.id.class_name);
        mTeacher = view.findViewById(R.id.teacher);
        mAvatar = view.findViewById(R.id.avatar);

        mSchool = view.findViewById(R.id.school_name);
        mLayoutLogin = view.findViewById(R.id.layout_login);
        mTextLogin = view.findViewById(R.id.login);
        mImgLogin = view.findViewById(R.id.img_login);

        mLayoutSignOut = view.findViewById(R.id.layout_sign_out);
        mTextSignOut = view.findViewById(R.id.sign_out);
        mImgSignOut = view.findViewById(R.id.img_sign_out);

        mTitle = view.findViewById(R.id.tv_title);


        // Runs once at construction so the header shows stored data before any caller refreshes
        // it.
        updateInfo();

        mLayoutLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the login screen by device type. NEW_TASK is required because the activity
                // is started from the application context, not an Activity context.
                if (ExtensionKt.isHikDevice()) {
                    Intent intent = new Intent(App.getContext(), LoginHikActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(App.getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                }
            }
        });

        mLayoutSignOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before setLogoutListener is called, a click on sign out does nothing.
                if (mLogoutListener != null) {
                    mLogoutListener.callback();
                }
            }
        });
    }

    public TitleView(Context context) {
        // Both shorter constructors chain into the three-argument one, passing null attributes and
        // a zero default style.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the preferences fresh on each call, so calling it again after the stored school or
     * class changes refreshes the header. The placeholder icon shows while the logo loads.
     */
    public void updateInfo() {
        GlideApp.with(App.getContext())
                .load(PreferenceManager.Companion.getInstance().getSchoolLogo())
                .circleCrop()
                .placeholder(R.mipmap.def_user_icon)
                .into(mLogo);
        mClass.setText(PreferenceManager.Companion.getInstance().getClassName());
        mSchool.setText(PreferenceManager.Companion.getInstance().getSchoolName());
        // 设置班主任信息
        if (!TextUtils.isEmpty(com.welnoto.classcard.util.PreferenceManager.getInstance().getDeviceMasterName())) {
            mTeacher.setVisibility(VISIBLE);
            mTeacher.setText("班主任：" + com.welnoto.classcard.util.PreferenceManager.getInstance().getDeviceMasterName());
        } else {
            mTeacher.setVisibility(GONE);
            mTeacher.setText("");
        }
    }

    public void showOrHideLogin(boolean show) {
        if (show) {
            mLayoutLogin.setVisibility(VISIBLE);
        } else {
            mLayoutLogin.setVisibility(GONE);
        }
    }

    /**
     * Showing sign out also shows the avatar and reloads the stored user icon each time. Hiding it
     * leaves the last loaded image in the hidden avatar.
     */
    public void showOrHideSignout(boolean show) {
        if (show) {
            mLayoutSignOut.setVisibility(VISIBLE);
            mAvatar.setVisibility(VISIBLE);
            GlideApp.with(App.getContext())
                    .load(com.welnoto.classcard.util.PreferenceManager.getInstance().getUserIcon())
                    .circleCrop()
                    .placeholder(R.mipmap.def_user_icon)
                    .into(mAvatar);
        } else {
            mLayoutSignOut.setVisibility(GONE);
            mAvatar.setVisibility(GONE);
        }
    }

    public void hideLoginOrSignout() {
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        // Only one listener is kept. A new call replaces the old one, and passing null stops
        // sign-out clicks from doing anything.
        mLogoutListener = logoutListener;
    }

    public interface LogoutListener {
        void callback();
    }

    public void setTitle(String title) {
        // The title is made visible whenever a title is set, and this view has no matching method
        // to hide it again.
        mTitle.setVisibility(VISIBLE);
        mTitle.setText(title);
    }
}
