/*
 * Fragment for an empty-data screen with a message and an optional add button. The message, button
 * text and click listener are stored by setters and applied only when onCreateView inflates the
 * layout, so they must be set first.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hj.devices.R;

public class UpdateNoDate extends BFragment {
    private String mInfo;
    private Button mAdd;
    private String btn_str;
    private View.OnClickListener mListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updatenodate, null);
        TextView infoTv = (TextView)view.findViewById(R.id.fu_tv_info);
        mAdd = (Button) view.findViewById(R.id.fu_bn_add);
        // A null or empty string keeps the layout's default text, both for the message and for the
        // button label below.
        if(mInfo!=null&&!mInfo.equals(""))
        {
            infoTv.setText(mInfo);
        }
        if(btn_str!=null&&!btn_str.equals(""))
        {
            mAdd.setText(btn_str);
        }
        // With no listener the add button is hidden, so the screen then shows only its message.
        if(mListener!=null)
        {
            mAdd.setOnClickListener(mListener);
        }else
        {
            mAdd.setVisibility(View.GONE);
        }

        return view;
    }
    public void setFragmentMsg(String msg)
    {
        this.mInfo = msg;
    }
    public void setFragmentClickListener(View.OnClickListener listener)
    {
        this.mListener = listener;
    }
    public void setButtonStr(String str)
    {
        this.btn_str=str;
    }
}
