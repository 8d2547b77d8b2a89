/*
 * Decides where the app starts each time this screen resumes, using a setup flag kept by the ISUS
 * PreferenceManager. If the device is already set up, saveDeviceInfo copies the stored server,
 * protocol and school id into HostHelper, opens the home screen chosen by the display model, and
 * finishes this screen. If not, InitActivity is opened for a result; onActivityResult then either
 * follows the same path on RESULT_OK or shows an error and closes. init does nothing, so the title
 * view binding is the only setup done at creation.
 */
package com.welnoto.classcard.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindView;

import com.welnoto.classcard.R;
import com.welnoto.classcard.base.ActivityBase;
import com.welnoto.classcard.ui.home.activity.MainActivity;
import com.welnoto.classcard.ui.huge.home.HugeScreenActivity;
import com.welnoto.classcard.util.HostHelper;
import com.welnoto.classcard.util.SyslogUtil;
import com.welnoto.classcard.util.ToastyUtil;
import com.welnoto.classcard.widgets.view.TitleView;

import net.caldara.isus.activity.InitActivity;
import net.caldara.isus.preference.PreferenceManager;

public class SplashActivity extends ActivityBase {

    @BindView(R.id.titleView)
    TitleView mTitle;
    /**
     * Request code that onActivityResult matches against to recognise the reply from InitActivity.
     */
    private static final int REQUEST_ISUS_INIT = 100;
    private static final String TAG = "SplashActivity";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected TitleView getTitleView() {
        return mTitle;
    }

    @Override
    protected void init(Bundle bundle) {


    }




    /**
     * Runs from onResume, either finishing the app start straight away or handing off to the setup
     * screen and waiting for its result.
     */
    private void check2Activity(){
        if (PreferenceManager.Companion.getInstance().getInitialized()) {
            SyslogUtil.logI("设备之前已经被初始化，开始启动ISUS推送轮训服务！");
            Log.e(TAG, "设备之前已经被初始化，开始启动ISUS推送轮训服务！");
            saveDeviceInfo();
        } else {
            SyslogUtil.logI("设备进入初始化页面！");
            Log.e(TAG, "设备进入初始化页面！");
            startActivityForResult(new Intent(this, InitActivity.class), REQUEST_ISUS_INIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "程序到了闪屏页面！");
        // This runs on every resume, not only on first creation, so the setup check repeats each
        // time this screen comes back to the front, unless onActivityResult has already finished it.
        if (!isFinishing()) {
            check2Activity();
        }
    }

    /**
     * HostHelper is filled before the next activity starts, so that screen builds its requests
     * from the stored server, protocol and school id.
     */
    private void saveDeviceInfo(){
        SyslogUtil.logI("设备初始化成功！");
        Log.e(TAG, "saveDeviceInfo: sid：" + PreferenceManager.Companion.getInstance().getSchoolId());
        Log.e(TAG, "saveDeviceInfo: apiserver：" + PreferenceManager.Companion.getInstance().getServer());
        Log.e(TAG, "saveDeviceInfo: schoolName：" + PreferenceManager.Companion.getInstance().getSchoolName());

        HostHelper.setDomain(PreferenceManager.Companion.getInstance().getServer());
        HostHelper.setProtocal(PreferenceManager.Companion.getInstance().getProtocal());
        HostHelper.setSid(PreferenceManager.Companion.getInstance().getSchoolId());

        Class mClass = MainActivity.class;

        // Only the display model "2" selects the large-screen home; every other value opens the
        // regular main screen.
        if(PreferenceManager.Companion.getInstance().getDisplayModel().equals("2")){
            mClass = HugeScreenActivity.class;
        }else{
            mClass = MainActivity.class;
        }

        startActivity(
                new Intent(this, mClass));
        // Finishing removes the splash screen from the back stack, so pressing back on the home
        // screen does not land here again.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or any result other than RESULT_OK (for example RESULT_CANCELED
        // when the setup screen is left with back), ends with the error toast and closes the
        // splash screen.
        if (requestCode == REQUEST_ISUS_INIT && resultCode == Activity.RESULT_OK) {
            saveDeviceInfo();
        } else {
            ToastyUtil.showError("设备初始化失败，请稍后重试");
            finish();
        }
    }
}
