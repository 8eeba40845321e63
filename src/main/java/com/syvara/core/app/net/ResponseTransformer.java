package com.syvara.core.app.net;

import com.syvara.core.app.net.base.BaseResponse;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

/**
 * 把 BaseResponse&lt;T&gt; 拆成 data；success 为 false 时以 {@link ServerException} 结束
 */
public class ResponseTransformer<T> implements FlowableTransformer<BaseResponse<T>, T> {

    @Override
    public Publisher<T> apply(Flowable<BaseResponse<T>> upstream) {
        return upstream.map(new Function<BaseResponse<T>, T>() {
            @Override
            public T apply(BaseResponse<T> response) {
                if (!response.isSuccess()) {
                    throw new ServerException(response.getCode(), response.getMessage());
                }
                return response.getData();
            }
        });
    }
}
