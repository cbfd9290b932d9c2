/*
 * Connects the script side to the IWXAPI payment SDK. handle sends "initPay" to init, which
 * creates the API object and replies "paymentReady" with an empty skuDetails list. It sends "pay"
 * to purchase, which builds a PayReq from the message fields and sends it. init has to run first,
 * because purchase calls sendReq on the object init creates. curPayPkg is the shared state:
 * purchase sets it, and purchaseFinish clears it and reports the outcome through "pay".
 */
package com.norlerio.snake;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlerio.base.IHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class IAPManager implements IHandler {
    private IWXAPI api;
    String TAG = "iap";

    /**
     * Non-null while a payment is in flight, and a second pay request in that window is logged and
     * dropped. Only purchaseFinish clears it.
     */
    public String curPayPkg = null;

    Activity act;
    public IAPManager(Activity act) {
        this.act = act;
    }


    public void init(JSONObject obj) {
        api = WXAPIFactory.createWXAPI(act, Constants.WXSDK_APPID);
        paymentReady();
    }

    public void paymentReady() {
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        jo.put("skuDetails",ja);
        MessageManager.instance.callJs("paymentReady", jo);
    }

    public void purchase(JSONObject o) {
        if (curPayPkg!=null) {
            Log.e(TAG, "当前正在支付中，不能重复发起支付："+o.toString());
            return;
        }
        curPayPkg = o.getString("product_id");
        PayReq request = new PayReq();
        request.appId = Constants.WXSDK_APPID;
        request.partnerId = Constants.WXSDK_PARTNERID;
        request.prepayId= o.getString("prepayid");
        request.packageValue = "Sign=WXPay";
        request.nonceStr= o.getString("noncestr");
        request.timeStamp= o.getString("timestamp");
        request.sign= o.getString("sign");
        // The product id also travels with the request as extData.
        request.extData = curPayPkg;
        boolean ret = api.sendReq(request);

        Log.d(TAG, "wxapi sendReq return:" + ret);
    }

    public void purchaseFinish(int code) {
        // Captured before clearing so the reply still names the product that was pending. It is
        // null if no payment was in flight.
        String pkg = curPayPkg;
        curPayPkg = null;
        JSONObject jo = new JSONObject();
        // 0 maps to success, -1 to fail and -2 to cancel. Any other code sends only pkg, with no
        // status key.
        if (code == 0) {
            // ok
            jo.put("status", "success");
        } else if (code == -1 ) {
            // error
            jo.put("status", "fail");
        } else if (code == -2 ) {
            // cancel
            jo.put("status", "cancel");
        }
        jo.put("pkg", pkg);

        Log.e(TAG, "purchase finish:" + code);
        MessageManager.instance.callJs("pay", jo);
    }

    @Override
    public void handle(JSONObject json) {
        String cmd = json.getString("cmd");
        switch(cmd) {
            case "pay":
                purchase(json);
                break;
            case "showLog":
                Log.e(TAG,"收到日志" + json.getString("data"));
                break;
            case "initPay":
                init(json);
                break;
            default:
                break;
        }
    }
}
