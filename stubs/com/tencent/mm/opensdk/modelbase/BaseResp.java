// Stand-in for the WeChat OpenSDK's response: 0 is success, -1 an error, -2 a user cancel.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
