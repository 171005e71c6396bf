/*
 * Fragment for a loading screen whose optional message, stored by setFragmentMsg, replaces the
 * layout's loading text when the view is inflated.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.R;

public class Updating extends BFragment {

    private String mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updating, null);
        // The text view is looked up only when a non-empty message exists; otherwise the layout's
        // own text stays.
        if(mInfo!=null&&!mInfo.equals(""))
        {
            TextView infoTv = (TextView)view.findViewById(R.id.fu_tv_loading);
            infoTv.setText(mInfo);
        }
        return view;
    }




    public void setFragmentMsg(String msg)
    {
        this.mInfo = msg;
    }
}
