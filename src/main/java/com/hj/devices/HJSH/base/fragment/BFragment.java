package com.hj.devices.HJSH.base.fragment;

import android.support.v4.app.Fragment;

/**
 * 智能家居页面 Fragment 基类
 */
public class BFragment extends Fragment {
}
