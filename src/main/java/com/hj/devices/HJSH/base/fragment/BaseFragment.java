/*
 * Base support-library fragment that holds an application reference and the screen width and
 * height for subclasses to read through getters, plus toast helpers whose one-argument forms
 * forward to the two-argument forms.
 */
package com.hj.devices.HJSH.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.hj.devices.base.CoralApplication;

public class BaseFragment extends Fragment {
    protected CoralApplication mApp;
    protected int screenWidth;
    protected int screenHeight;

    private static final String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public CoralApplication getApp() {
        return mApp;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Both one-argument overloads pass Toast.LENGTH_SHORT, so a caller that wants a different
     * duration must call a two-argument form directly.
     */
    public void makeToast(CharSequence message) {
        makeToast(message, Toast.LENGTH_SHORT);
    }

    public void makeToast(int resId) {
        makeToast(resId, Toast.LENGTH_SHORT);
    }

    public void makeToast(int resId, int duration) {
    }

    public void makeToast(CharSequence message, int duration) {
    }

}
