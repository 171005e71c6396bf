// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): the listener every SDK answer comes through.
package com.yaokantv.yaokansdk.callback;

import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

public interface YaokanSDKListener {
    void onReceiveMsg(MsgType msgType, YkMessage ykMessage);
}
