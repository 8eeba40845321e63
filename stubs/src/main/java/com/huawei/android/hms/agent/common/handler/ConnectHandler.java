// Stand-in for Huawei HMS Agent: callback for the result of HMSAgent.connect.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}
