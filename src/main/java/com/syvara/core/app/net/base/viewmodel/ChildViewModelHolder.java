package com.syvara.core.app.net.base.viewmodel;

import androidx.lifecycle.ViewModel;

import com.syvara.core.app.net.base.BaseApiClient;

/**
 * 持有一个仓库（BaseApiClient）的 ViewModel 基类
 *
 * @param <R> 仓库类型
 */
public abstract class ChildViewModelHolder<R extends BaseApiClient> extends ViewModel {

    public ChildViewModelHolder() {
    }
}
