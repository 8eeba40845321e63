/*
 * Moves a Flowable's subscription and upstream work to the IO scheduler and delivers its items on
 * the Android main thread.
 */
package com.syvara.core.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

final class IoMainTransformer implements FlowableTransformer {

    @Override
    public Flowable apply(Flowable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
