package com.syvara.core.util;

import io.reactivex.d_2;
import io.reactivex.f_2;

/**
 * This class holds no state, so one instance could serve any stream; ioMain still creates a new
 * one on each call.
 */
final class IoMainTransformer implements f_2 {

    @Override
    public d_2 a(d_2 upstream) {
        return upstream.b(io.reactivex.h.b_2.a())
                .a(io.reactivex.a.b.b_2.a());
    }
}
