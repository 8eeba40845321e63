// Stand-in for Huawei HMS Agent: callback for the result code of HMSAgent.Push.getToken.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

    void onResult(int rst);
}
