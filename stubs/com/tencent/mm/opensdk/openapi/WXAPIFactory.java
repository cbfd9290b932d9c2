// Stand-in for the WeChat OpenSDK, a billing service that can't be had here. There is no WeChat:
// a pay request is only kept.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    public static PayReq sentReq;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req) {
                sentReq = req;
                return true;
            }
        };
    }
}
