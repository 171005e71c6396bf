/*
 * Shows one alarm record from an indoor unit and lets the user mark it as being handled. onCreate
 * gets the record in one of two ways: directly as a serialized entity in the Intent when
 * isAlertList is true, or by fetching it by warningId on a worker thread. Both paths end in
 * initAlertListData, which switches the visible sections by the record's status. The shared fields
 * entity and warningId must be set before initAlertListData or handleAlertMsg runs. Pressing the
 * handle button posts the typed remark with status 2, and the screen closes when the server
 * answers code 0.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.DateUtil;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.NewDevicesAlertEntity;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataConvert;
import com.hj.devices.HJSH.model.NewDevicesAlertOneDataEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.ContainsEmojiEditText;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内机报警消息
 */
public class IndoorUnitAlertMsgActivity extends BActivity {
    private static final String TAG=IndoorUnitAlert.class.getSimpleName();

    private TextView alert_title,room_no_content,content_text,time_content,remark_content,handle_content;
    /**
     * True when the caller passed the full record in the Intent; read once in onCreate to choose
     * between showing that record and fetching it.
     */
    private boolean isAlertList=false;
    /**
     * Id of the alarm record, used both as the query id of the detail request and as the ids value
     * of the update post.
     */
    private String warningId="";
    private Button handle_btn,cancel_btn;
    private RelativeLayout handle_layout,remark_layout,writeremark_layout;
    private ContainsEmojiEditText writeremark_content;
    private AppTitleBar appTitleBar;
    /**
     * Record being shown, set either from the Intent or from the detail response;
     * initAlertListData dereferences it, so it must be non-null before that method runs.
     */
    private NewDevicesAlertEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indoorunit_alert_msg);

        appTitleBar=(AppTitleBar)findViewById(R.id.bfa_atb_bar);
        appTitleBar.setTitleText("报警详情");
        initView();

        // getExtras() is used without a null check, so the launching Intent must carry extras; a
        // missing isAlertList reads as false and takes the fetch path.
        Bundle extras=getIntent().getExtras();
        isAlertList=extras.getBoolean("isAlertList");

        if(isAlertList){
            //是从报警列表跳转过来的
            Intent intent=getIntent();
            // The list screen passes the whole record, so no network call is made; its id is kept
            // so the handle button can update the same record.
            entity=(NewDevicesAlertEntity)intent.getSerializableExtra("entity");
            SysLog.e(TAG,"接收到的数据为："+entity);

            warningId=entity.getId();
            initAlertListData();

        }else{
            Bundle bundle=getIntent().getExtras();
            //获取报警报警详情的id
            warningId=bundle.getString("warningId");

            //请求网络
            AppUtil.openProgressDialog(IndoorUnitAlertMsgActivity.this,null,"请稍后");
            initAlertNotiData();
        }
    }

    /**
     * 按warningId请求报警详情
     */
    private void initAlertNotiData() {
        // The request runs on a new thread because OkGo's execute() blocks; the outer catch only
        // covers starting the thread, since errors inside run() are handled there.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The auth token is the stored cookie string; if nothing is stored the
                        // request is still sent, with an empty token header.
                        String token = SharedPrefData.getString("h5_cookie_string","");
                        GetRequest<String> get = OkGo.<String>get("https://api.example/community/locdevice/alarmlog/detail")
                                .params("id", warningId)
                                .headers("X-Auth-Token", token);
                        Response response = get.execute();
                        // Only HTTP 200 is parsed; any other status shows an error toast and
                        // closes the screen.
                        if(200==response.code()) {
                            try {
                                NewDevicesAlertOneDataEntity newDevicesAlertOneDataEntity = new NewDevicesAlertOneDataConvert().convertResponse(response);
                                // A body is accepted only when it converts to an entity whose code
                                // is 0; its data record then replaces entity before the display
                                // step is posted.
                                if (newDevicesAlertOneDataEntity != null &&
                                        newDevicesAlertOneDataEntity.getCode() == 0) {
                                    entity=newDevicesAlertOneDataEntity.getData();

                                    // Views may only be touched on the main thread, so the display
                                    // step is posted with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initAlertListData();
                                        }
                                    });

                                } else {
                                    AppUtil.shortToastOnUI("处理异常！");
                                    finish();
                                }

                                SysLog.e(TAG,"接收到的报警列表为："+entity.toString());

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                AppUtil.shortToastOnUI("处理异常！");
                                finish();
                            }

                        }else{
                            AppUtil.shortToastOnUI("处理异常！");
                            finish();
                        }
                        // Reached after both the success and the error branches above, so the
                        // dialog closes whichever way the response was handled.
                        AppUtil.closeProgressDialog();

                    } catch (IOException e) {
                        AppUtil.closeProgressDialog();
                        AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        finish();
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            AppUtil.closeProgressDialog();
            AppUtil.shortToast(AppUtil.getString(R.string.net_error));
            finish();
            e.printStackTrace();
        }
    }

    /**
     * 显示报警详情
     */
    private void initAlertListData() {
        // Status is compared as a string: "0" is unhandled, "1" handled, and any other value, null
        // included, is shown as in progress.
        String status=entity.getStatus();
        SysLog.e(TAG,"报警消息内容："+entity+":报警状态："+status);
        String alert_title_text="";
        // Unhandled and in-progress records show the remark input and the handle button; a handled
        // record hides them and shows its saved remark and operator instead.
        if("0".equals(status)){
            remark_layout.setVisibility(View.GONE);
            handle_layout.setVisibility(View.GONE);
            writeremark_layout.setVisibility(View.VISIBLE);
            handle_btn.setVisibility(View.VISIBLE);

            alert_title_text="未处理报警消息";
        }else if("1".equals(status)){
            remark_layout.setVisibility(View.VISIBLE);
            handle_layout.setVisibility(View.VISIBLE);
            writeremark_layout.setVisibility(View.GONE);
            handle_btn.setVisibility(View.GONE);
            // Only this branch hides the cancel button; the other two leave it with the visibility
            // the layout gives it.
            cancel_btn.setVisibility(View.GONE);

            // The remark is read from the record's content field, the same name the update post
            // uses for the remark text.
            remark_content.setText(entity.getContent());
            handle_content.setText(entity.getOperationName());

            alert_title_text="已处理报警消息";
        }else{
            remark_layout.setVisibility(View.GONE);
            handle_layout.setVisibility(View.GONE);
            writeremark_layout.setVisibility(View.VISIBLE);
            handle_btn.setVisibility(View.VISIBLE);

            alert_title_text="处理中报警消息";
        }

        alert_title.setText(alert_title_text);
        // Location, log text and creation time are trimmed, so the record must carry non-null
        // values for all three.
        room_no_content.setText(entity.getLocationName().trim());
        content_text.setText(entity.getLogContent().trim());
        // createTime must be the decimal text of a long, e.g. "1500000000000"; a non-numeric value
        // makes Long.parseLong throw NumberFormatException.
        String datetime= DateUtil.getDateTime(Long.parseLong( entity.getCreateTime()));
        time_content.setText(datetime.trim());
    }

    /**
     * Binds the views and wires both buttons; onCreate calls it before either data path, so
     * initAlertListData can rely on these fields.
     */
    private void initView() {
        alert_title=(TextView)findViewById(R.id.alert_title);
        room_no_content=(TextView)findViewById(R.id.room_no_content);
        content_text=(TextView)findViewById(R.id.content_text);
        time_content=(TextView)findViewById(R.id.time_content);
        handle_layout=(RelativeLayout)findViewById(R.id.handle_layout);
        remark_content=(TextView)findViewById(R.id.remark_content);
        handle_content=(TextView)findViewById(R.id.handle_content);
        remark_layout=(RelativeLayout)findViewById(R.id.remark_layout);
        writeremark_layout=(RelativeLayout)findViewById(R.id.writeremark_layout);
        writeremark_content=(ContainsEmojiEditText)findViewById(R.id.writeremark_content);
        handle_btn=(Button)findViewById(R.id.handle_btn);
        cancel_btn=(Button)findViewById(R.id.cancel_btn);

        // The remark is checked first, then the stored token; the update is sent only when both
        // are non-empty.
        handle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处理报警信息
                String writeremark_contentStr=writeremark_content.getText().toString().trim();
                String token = SharedPrefData.getString("h5_cookie_string","");
                if(!TextUtils.isEmpty(writeremark_contentStr)){
                    if(!TextUtils.isEmpty(token)){
                        handleAlertMsg(writeremark_contentStr,token);

                    }else{
                        AppUtil.shortToastOnUI("获取登录信息失败！");
                    }
                }else{
                    AppUtil.shortToast("请填写备注内容！");
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the screen and leaves the record unchanged.
                finish();
            }
        });
    }

    /**
     * Posts the update for warningId on a worker thread; on any failure the screen stays open, so
     * the user can press the button again.
     */
    private void handleAlertMsg(final String writeremark_contentStr, final String token){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        // The key is the plural ids, but it carries the single warningId.
                        params.put("ids", warningId);
                        params.put("content", writeremark_contentStr);
                        // Status 2 has no branch of its own in initAlertListData, so a record
                        // updated here is shown as in progress.
                        params.put("status", "2");
                        // operationName is the stored phone number only when LOGIN_H5_SUC equals
                        // "2"; otherwise an empty name is sent.
                        if ("2".equals(SharedPrefData.getString("LOGIN_H5_SUC", ""))) {
                            params.put("operationName", SharedPrefData.getString("h5_user_phone", "")); //当前登录用户
                        } else {
                            params.put("operationName", "");
                        }
                        PostRequest<String> post = OkGo.<String>post("https://api.example/community/locdevice/alarmlog/update").params(params).headers("X-Auth-Token", token);
                        Response response = post.execute();
                        if (200 == response.code()) {
                            try {
                                // JSONObject.getString also turns a numeric code into text, so 0
                                // and "0" both match; a body without code or msg throws
                                // JSONException and ends in the catch below.
                                JSONObject json = new JSONObject(response.body().string());
                                if (json.getString("code").equals("0")) {
                                    AppUtil.shortToastOnUI("处理成功！");
                                    finish();
                                } else if (json.getString("code").equals("1")) {
                                    AppUtil.shortToastOnUI(json.getString("msg"));
                                } else {
                                    AppUtil.shortToastOnUI("处理异常！");
                                }
                            } catch (JSONException e) {
                                AppUtil.shortToastOnUI("处理异常！");
                                e.printStackTrace();
                            }
                        } else {
                            AppUtil.shortToastOnUI("处理异常！");
                        }

                    } catch (IOException e) {
                        AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
                        e.printStackTrace();
                    }
                }
            }).start();
        }catch (Exception e){
            AppUtil.shortToastOnUI(AppUtil.getString(R.string.net_error));
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
