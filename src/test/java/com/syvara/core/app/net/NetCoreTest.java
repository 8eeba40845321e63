/*
 * Exercises the network layer under Robolectric. It checks how BaseSubscriber reacts to lost and
 * restored connectivity by posting BaseResponse codes onto the RequestManager bus. It checks how
 * ResponseTransformer unwraps a BaseResponse into its data or a ServerException. It checks how
 * HeaderInterceptor copies stored preferences into request headers. The codes and handled lists
 * collect what the bus listener and the subscribers' handleResult receive, and they start empty in
 * each test because JUnit creates a new instance per test method.
 */
package com.syvara.core.app.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syvara.core.app.net.base.BaseResponse;
import com.syvara.core.app.net.interceptor.HeaderInterceptor;
import com.syvara.core.rx.bus.RequestManager;
import com.syvara.core.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.TestSubscriber;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetCoreTest {

    private final List<Integer> codes = new ArrayList<>();
    private final List<String> handled = new ArrayList<>();

    /**
     * Returns a new BaseSubscriber for each subscription, which only records the results passed to
     * handleResult, so an item that never reaches handleResult leaves handled unchanged.
     */
    private BaseSubscriber<String> subscriber() {
        return new BaseSubscriber<String>() {
            @Override
            protected void handleResult(String s) {
                handled.add(s);
            }
        };
    }

    @Test
    public void offlineSubscriptionPosts125ThenTheNextResultPosts11() {
        // Listens for BaseResponse posts on the bus before anything is emitted and records each
        // code. The disposable is released at the end so the listener does not outlive the test.
        Disposable d = RequestManager.getInstance().toObservable(BaseResponse.class).subscribe(r -> codes.add(r.getCode()));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current active network so connectivity can be restored after the offline step.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A PublishProcessor lets the subscriber attach before the item is emitted. The offline
        // item is expected to post code 125 on the bus and never reach handleResult.
        PublishProcessor<String> source = PublishProcessor.create();
        source.subscribe(subscriber());
        source.onNext("offline");
        assertEquals(java.util.Arrays.asList(125), codes);
        assertTrue(handled.isEmpty());

        // After connectivity returns, two separate subscriptions each deliver their item, yet the
        // bus is expected to gain only one more code, 11, not one per subscription.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Flowable.just("online").subscribe(subscriber());
        Flowable.just("again").subscribe(subscriber());
        assertEquals(java.util.Arrays.asList("online", "again"), handled);
        assertEquals(java.util.Arrays.asList(125, 11), codes);
        d.dispose();
    }

    @Test
    public void responsesAreUnwrappedOrEndInServerException() {
        // A response marked successful should yield only its data, then complete.
        BaseResponse<String> ok = new BaseResponse<>();
        ok.setSuccess(true);
        ok.setData("payload");
        Flowable.just(ok).compose(new ResponseTransformer<>()).test().assertValue("payload").assertComplete();

        // success is never set here, so the response counts as failed. The stream should end in a
        // ServerException whose code, 500, and message both come from the response.
        BaseResponse<String> failed = new BaseResponse<>();
        failed.setCode(500);
        failed.setMsg("bad request");
        TestSubscriber<String> t = Flowable.just(failed).compose(new ResponseTransformer<String>()).test();
        t.assertError(e -> e instanceof ServerException && ((ServerException) e).getCode() == 500
                && "bad request".equals(e.getMessage()));
    }

    @Test
    public void headersCarryTheStoredTokenAndProject() throws Exception {
        // Both values are stored before the call because HeaderInterceptor reads them as the
        // request passes through it.
        PreferenceHelper.getDefault().putString("Token", "tok-1");
        PreferenceHelper.getDefault().putString("community_key", "p-9");
        final Request[] seen = new Request[1];
        // OkHttp runs application interceptors in the order they were added, so the second one
        // sees the request after HeaderInterceptor changed it. It records that request and answers
        // with an empty 200 response without calling proceed, so no connection is made.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(chain -> {
                    seen[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        // The response is closed to release its body. The URL only has to be well formed, since
        // the call never leaves the client.
        client.newCall(new Request.Builder().url("http://127.0.0.1/x").build()).execute().close();
        assertEquals("tok-1", seen[0].header("Token"));
        assertEquals("p-9", seen[0].header("projectKey"));
        // Besides the two stored values, the request is expected to carry fixed headers for the
        // system, the position type and form-encoded content.
        assertEquals("Android", seen[0].header("X-gvb-header-system"));
        assertEquals("security_staff", seen[0].header("app-position-types"));
        assertEquals("application/x-www-form-urlencoded", seen[0].header("Content-Type"));
    }
}
