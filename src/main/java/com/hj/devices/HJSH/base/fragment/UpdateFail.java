/*
 * Fragment for a failure screen with a message, an icon and a retry button. Each setter only
 * stores its value in a field. onCreateView reads those fields once while inflating the layout, so
 * the setters must be called before the view is built; later calls do not change what is already
 * shown.
 */
package com.hj.devices.HJSH.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.R;

public class UpdateFail extends BFragment {

    private String mInfo;
    private int mImage;
    private String btnTitle;
    private Button mReTry;
    private View.OnClickListener mListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updatefail_hj, null);
        TextView infoTv = (TextView) view.findViewById(R.id.fu_tv_info);
        mReTry = (Button) view.findViewById(R.id.fu_bn_retry);
        ImageView tipIcon= (ImageView) view.findViewById(R.id.fu_tip_ico);
        // A null or empty string keeps whatever text the layout defines, both here and for the
        // button title below; a zero image id likewise keeps the layout's icon.
        if(mInfo!=null&&!mInfo.equals(""))
        {
            infoTv.setText(mInfo);
        }
        if(btnTitle!=null&&!btnTitle.equals(""))
        {
            mReTry.setText(btnTitle);
        }
        if(mImage!=0)
        {
            tipIcon.setImageResource(mImage);
        }
        // Without a listener the retry button would do nothing, so it is removed with GONE instead
        // of being left as a dead control.
        if(mListener!=null)
        {
            mReTry.setOnClickListener(mListener);
        }else
        {
            mReTry.setVisibility(View.GONE);
        }
        return view;
    }

    public void setBtnTitle(String btnTitle)
    {
        this.btnTitle=btnTitle;
    }


    public void setFragmentMsg(String msg) {
        this.mInfo = msg;
    }

    public void setFragmentClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
    public void setFragmentIco(int resourceID){this.mImage=resourceID;}

}
