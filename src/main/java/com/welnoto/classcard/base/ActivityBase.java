package com.welnoto.classcard.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welnoto.classcard.api.AppService;
import com.welnoto.classcard.ui.attend.AttendActivity;
import com.welnoto.classcard.ui.attend.card.CardAttendActivity;
import com.welnoto.classcard.ui.attend.face.FaceAttendActivity;
import com.welnoto.classcard.ui.home.activity.MainActivity;
import com.welnoto.classcard.ui.inoutmanage.InOutManageActivity;
import com.welnoto.classcard.util.PreferenceManager;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.widgets.view.TitleView;

import net.caldara.isus.AttendModel;
import net.caldara.isus.PeripheralFlag;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen: sets the subclass's layout, binds its views, wires the header bar and
 * calls init. Subscriptions given to addDisposable end with the screen.
 */
public abstract class ActivityBase extends AppCompatActivity {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Run each time the screen comes to the front (getRequestListener); null runs nothing.
     */
    public interface RequesetAgainListener {
        void callback();
    }

    protected abstract int getLayoutID();

    /**
     * May return null for screens without a header bar.
     */
    protected abstract TitleView getTitleView();

    /**
     * Runs after the layout is set and the views are bound.
     */
    protected abstract void init(Bundle savedInstanceState);

    protected boolean translucentStatusBar() {
        return false;
    }

    protected boolean isHideVirtualKey() {
        return false;
    }

    /**
     * True for screens that set up their own header; the base then leaves its login controls alone.
     */
    protected boolean isSetTitle() {
        return false;
    }

    /**
     * By default a return to the screen reloads the header's school, class and head teacher.
     */
    protected RequesetAgainListener getRequestListener() {
        return new RequesetAgainListener() {
            @Override
            public void callback() {
                TitleView titleView = getTitleView();
                if (titleView != null) {
                    titleView.updateInfo();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (getLayoutID() != 0) {
            setContentView(getLayoutID());
        }
        ButterKnife.bind(this);
        TitleView titleView = getTitleView();
        if (titleView != null) {
            titleView.setLogoutListener(new TitleView.LogoutListener() {
                @Override
                public void callback() {
                    logout();
                }
            });
            if (!isSetTitle()) {
                updateTitle();
            }
        }
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequesetAgainListener listener = getRequestListener();
        if (listener != null) {
            listener.callback();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isHideVirtualKey()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
    }

    public void addDisposable(Disposable d) {
        mCompositeDisposable.add(d);
    }

    private final SparseArray<View> mFoundViews = new SparseArray<>();

    /**
     * A view found once is still found while it is out of the layout (taken out to be put back).
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view != null) {
            mFoundViews.put(id, view);
            return view;
        }
        return (T) mFoundViews.get(id);
    }

    /**
     * Shows the header's info again, with login for a visitor and sign-out for a logged-in user.
     */
    protected void updateTitle() {
        TitleView titleView = getTitleView();
        if (titleView == null) {
            return;
        }
        titleView.updateInfo();
        boolean visitor = PreferenceManager.getInstance().isVisitor();
        titleView.showOrHideLogin(visitor);
        titleView.showOrHideSignout(!visitor);
    }

    /**
     * Ends the user's session here at once and on the server, and goes back to the board (which
     * closes the screens above it).
     */
    protected void logout() {
        PreferenceManager.getInstance().logout();
        AppService.getInstance().logout().subscribe(response -> {
        }, throwable -> SyslogUtil.logE("退出登录失败：" + throwable.getMessage()));
        updateTitle();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Gate records in the gate model; otherwise face attendance when the device has face ID, else
     * card attendance.
     */
    protected void launchAttend() {
        net.caldara.isus.preference.PreferenceManager device =
                net.caldara.isus.preference.PreferenceManager.Companion.getInstance();
        Class<?> screen;
        if (device.getAttendModel() == AttendModel.GATE) {
            screen = AttendActivity.class;
        } else if ((device.getPeripherals() & PeripheralFlag.FACE_ID) != 0) {
            screen = FaceAttendActivity.class;
        } else {
            screen = CardAttendActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    protected void launchInOut(int type) {
        Intent intent = new Intent(this, InOutManageActivity.class);
        intent.putExtra(InOutManageActivity.EXTRA_TYPE, type);
        startActivity(intent);
    }
}
