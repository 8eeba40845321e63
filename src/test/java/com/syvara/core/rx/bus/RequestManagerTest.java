/*
 * Checks that the RequestManager bus behaves the same whichever accessor and subscribe method is
 * used. A posted String reaches the listeners registered through toObservable, observe, register
 * and onRequest, via getInstance or getDefault. A listener for Integer gets nothing, and disposing
 * the listeners stops delivery.
 */
package com.syvara.core.rx.bus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;

public class RequestManagerTest {

    @Test
    public void everyNameOfTheBusReachesTheSameListeners() {
        List<String> got = new ArrayList<>();
        CompositeDisposable d = new CompositeDisposable();
        d.add(RequestManager.getInstance().toObservable(String.class).subscribe(s -> got.add("toObservable:" + s)));
        d.add(RequestManager.getDefault().observe(String.class).subscribe(s -> got.add("observe:" + s)));
        d.add(RequestManager.getInstance().register(String.class).subscribe(s -> got.add("register:" + s)));
        d.add(RequestManager.getDefault().onRequest(String.class).subscribe(s -> got.add("onRequest:" + s)));
        d.add(RequestManager.getInstance().toObservable(Integer.class).subscribe(i -> got.add("int:" + i)));

        // One String post is expected to reach the four String listeners in the order they
        // subscribed and skip the Integer listener.
        RequestManager.getDefault().post("a");
        assertEquals(java.util.Arrays.asList("toObservable:a", "observe:a", "register:a", "onRequest:a"), got);
        d.dispose();
        // After dispose no listener runs, so the list keeps only the four entries from the first
        // post.
        RequestManager.getInstance().post("b");
        assertEquals(4, got.size());
    }
}
