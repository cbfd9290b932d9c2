package com.norlerio.snake.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norlerio.snake.Constants;
import com.norlerio.snake.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the result of a pay request to this activity; it passes the result on to the
 * IAPManager and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is passed on from onResp during handleIntent. The activity shows nothing and
        // closes at once.
        WXAPIFactory.createWXAPI(this, Constants.WXSDK_APPID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay results are passed on; other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only MainActivity.onCreate sets mIAPManager. If it has not run in this process, this
            // throws.
            MainActivity.mIAPManager.purchaseFinish(resp.errCode);
        }
    }
}
