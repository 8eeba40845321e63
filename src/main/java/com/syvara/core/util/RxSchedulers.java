package com.syvara.core.util;

import io.reactivex.FlowableTransformer;

/**快速订阅到子线程，观察到主线程的工具类*/
public class RxSchedulers {

    /**快速切换线程*/
    public static <T> FlowableTransformer<T, T> ioMain() {
        // IoMainTransformer implements FlowableTransformer without type arguments, so T is not
        // checked at this return.
        return new IoMainTransformer();
    }
}
