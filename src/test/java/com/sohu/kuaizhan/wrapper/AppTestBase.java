package com.sohu.kuaizhan.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.sdk.api.PvApi;
import com.sohu.kuaizhan.wrapper.utils.LoadingUtils;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The site server's stand-in: a MockWebServer on loopback, up before the first app starts, that the
 * JVM's proxy properties point every http host at. It answers each URL path from ANSWERS (404 else).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String SITE = "2707558330";
    protected static final Map<String, MockResponse> ANSWERS = new ConcurrentHashMap<>();
    protected static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();
    static final MockWebServer SERVER = new MockWebServer();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                MockResponse answer = ANSWERS.get(HttpUrl.parse(request.getPath()).encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        try {
            SERVER.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(SERVER.getPort()));
    }

    protected static void answer(String path, String json) {
        ANSWERS.put(path, new MockResponse().setBody(json));
    }

    /** A small image in the given format ("png", "gif") as an answer. */
    protected static MockResponse image(String format) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, data);
        return new MockResponse().setBody(new Buffer().write(data.toByteArray()));
    }

    /** The requests for a path, in the order they came. */
    protected static List<RecordedRequest> requests(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : REQUESTS) {
            if (HttpUrl.parse(request.getPath()).encodedPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main looper, 50 ms of the fake clock a step, until done (at most 25 s of it). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean() && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets answers under way reach the main looper, without moving the clock. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @AfterClass
    public static void forgetAnswers() {
        ANSWERS.clear();
    }

    /** The app's singletons outlive Robolectric's application of a test: the next test starts without them. */
    @After
    public void resetApp() throws Exception {
        for (Field field : new Field[]{PvApi.class.getDeclaredField("mHttpClient"),
                LoadingUtils.class.getDeclaredField("mLoadingUtils")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        WeixinShareUtil.mWeixinApi = null;
        settle();
        REQUESTS.clear();
    }
}
