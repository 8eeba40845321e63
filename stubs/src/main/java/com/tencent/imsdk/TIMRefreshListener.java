// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): told when conversations or their unread counts change.
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
