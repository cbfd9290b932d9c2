package com.norlerio.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.norlerio.snake.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IAPManagerTest extends ScriptTestBase {

    /**
     * payAnswer is static and outlives a test, so it is set back to -2, the cancel answer, after
     * each test.
     */
    @After
    public void answerUnpaidAgain() {
        WXAPIFactory.payAnswer = -2;
    }

    /**
     * The fields given here are the ones the test later finds copied into the PayReq.
     */
    static JSONObject pay(String productId) {
        return cmd("pay").fluentPut("product_id", productId).fluentPut("prepayid", "wx0001")
                .fluentPut("noncestr", "n0nce").fluentPut("timestamp", "1765526400").fluentPut("sign", "s1gn");
    }

    // launches the activity WeChat started with the pay result, as Android would
    void deliverPayResult() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    @Test
    public void initPayAnswersPaymentReady() {
        send(cmd("initPay"));
        assertEquals(0, lastAnswer("paymentReady").getJSONArray("skuDetails").size());
    }

    @Test
    public void payIsAnsweredUnpaidAndASecondPayWaitsForTheResult() {
        send(cmd("initPay"));
        send(pay("coins_100"));
        PayReq req = WXAPIFactory.sentReq;
        assertEquals(Constants.WXSDK_APPID, req.appId);
        assertEquals(Constants.WXSDK_PARTNERID, req.partnerId);
        assertEquals("wx0001", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("n0nce", req.nonceStr);
        assertEquals("1765526400", req.timeStamp);
        assertEquals("s1gn", req.sign);
        assertEquals("coins_100", req.extData);

        // A second pay sent while a result is pending sends no request: sentReq is still the first
        // one.
        send(pay("coins_200"));
        assertSame(req, WXAPIFactory.sentReq);
        deliverPayResult();
        // Only one activity was started, and the answer names coins_100, the first product.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(new JSONObject().fluentPut("cmd", "pay").fluentPut("status", "cancel").fluentPut("pkg", "coins_100"),
                lastAnswer("pay"));

        // Once the result has arrived, a new pay goes through.
        send(pay("coins_200"));
        deliverPayResult();
        assertEquals("coins_200", lastAnswer("pay").getString("pkg"));
    }

    @Test
    public void payResultZeroIsSuccessAndMinusOneIsFail() {
        send(cmd("initPay"));
        // Result code 0 answers "success", -1 answers "fail", and the default -2 answers "cancel".
        WXAPIFactory.payAnswer = 0;
        send(pay("coins_100"));
        deliverPayResult();
        assertEquals("success", lastAnswer("pay").getString("status"));

        WXAPIFactory.payAnswer = -1;
        send(pay("coins_100"));
        deliverPayResult();
        assertEquals("fail", lastAnswer("pay").getString("status"));
    }

    @Test
    public void showLogLogsTheText() {
        send(cmd("showLog").fluentPut("data", "pay sent"));
        assertTrue(logged("iap", "收到日志pay sent"));
    }
}
