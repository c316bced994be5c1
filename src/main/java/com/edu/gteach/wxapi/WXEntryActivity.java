/*
 * Receives the WeChat SDK's callback after a login request and turns a granted auth code into an
 * app login. On success three requests run in sequence, each started from the previous one's
 * onNext: the code is exchanged for an access token and openid, these fetch the user profile, and
 * the profile is posted to the app's login endpoint. A successful login stores the user fields in
 * SPUtils and opens MainActivity.
 */
package com.edu.gteach.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.edu.gteach.activity.MainActivity;
import com.edu.gteach.entity.LoginBean;
import com.edu.gteach.entity.WechatBean;
import com.edu.gteach.entity.WechatInfoBean;
import com.edu.gteach.retrofit.RetrofitManger;
import com.edu.gteach.utils.MyObserver;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // This dispatches the result carried by the launching intent to this handler's onReq or
        // onResp.
        iwxapi.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only success, denial and cancel are handled; any other error code leaves the activity
        // open with no message.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast assumes the response is a SendAuth.Resp; its code is the input for the
            // token exchange below.
            String code = ((SendAuth.Resp) baseResp).code;
            // Each request runs on the io scheduler and delivers on the main thread, so the nested
            // requests and UI work in every onNext start from the main thread.
            RetrofitManger.Companion.getINSTANCE().obtainRetrofitService()
                    .getWechat("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new MyObserver<WechatBean>(this, true) {
                        @Override
                        public void onNext(WechatBean wechatBean) {
                            // The token and openid from this response are the only inputs to the
                            // profile request.
                            final String access_token = wechatBean.getAccess_token();
                            final String openid = wechatBean.getOpenid();

                            RetrofitManger.Companion.getINSTANCE().obtainRetrofitService()
                                    .getWechatInfo("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MyObserver<WechatInfoBean>(WXEntryActivity.this, true) {
                                        // Posts the profile's openid, avatar URL and nickname to
                                        // login, with the first two arguments null and the third
                                        // set to 2.
                                        @Override
                                        public void onNext(WechatInfoBean wechatInfoBean) {
                                            //登录
                                            RetrofitManger.Companion.getINSTANCE().obtainRetrofitService()
                                                    .login(null, null, 2, wechatInfoBean.getOpenid(), wechatInfoBean.getHeadimgurl(), wechatInfoBean.getNickname())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new MyObserver<LoginBean>(WXEntryActivity.this, true) {
                                                        @Override
                                                        public void onNext(LoginBean loginBean) {
                                                                // A code of 0 counts as success: the returned id,
                                                                // avatar, nickname, sex and phone are stored under
                                                                // U_ keys before MainActivity is started.
                                                                if (loginBean.getCode()==0){
                                                                    SPUtils.getInstance().put("U_ID",loginBean.getData().getId());
                                                                    LogUtils.a(loginBean.getData().getId());
                                                                    SPUtils.getInstance().put("U_AVATAR",loginBean.getData().getHead_portrait());
                                                                    SPUtils.getInstance().put("U_NN",loginBean.getData().getNick_name());
                                                                    SPUtils.getInstance().put("U_SEX",loginBean.getData().getSex());
                                                                    SPUtils.getInstance().put("U_PHONE",loginBean.getData().getPhone());
                                                                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                                                    // Finishing removes this activity so back navigation
                                                                    // does not return to it.
                                                                    finish();
                                                                }else {
                                                                    // Any nonzero code keeps the user here and shows the
                                                                    // message sent by the server.
                                                                    ToastUtils.showShort(loginBean.getMsg());
                                                                }
                                                        }
                                                    });
                                        }
                                    });
                        }
                    });


        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            // Denial and cancel each show a short message and close the activity.
            ToastUtils.showShort("用户拒绝");
            finish();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showShort("用户取消");
            finish();
        }

    }
}
