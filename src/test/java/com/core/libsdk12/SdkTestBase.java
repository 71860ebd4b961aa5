package com.core.libsdk12;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.ads.UnityAds;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A host Activity, and the server that the server list and the app list in src/test/assets name:
 * 127.0.0.1:39512, serving what a test puts into {@link #served} and 404 for anything else.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static HttpServer server;
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    static final List<String> requests = new CopyOnWriteArrayList<>();
    private static int version;

    Activity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 39512), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = served.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // AdIn and Unity Ads are process-wide: each test starts from clean ones
        setStatic(AdIn.class, "adIn", null);
        setStatic(UnityAds.class, "ready", false);
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        served.clear();
        requests.clear();
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        served.put("/icon.png", png.toByteArray());
        served.put("/promote.png", png.toByteArray());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    AdIn adIn() {
        return AdIn.getInstansce(activity);
    }

    static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets AdIn's worker finish what it was given, then runs what it posted. */
    void drainWorker() throws Exception {
        Field field = AdIn.class.getDeclaredField("executorService");
        field.setAccessible(true);
        ((ExecutorService) field.get(adIn())).submit(() -> { }).get(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** The CORESDK of a host that has just started, its config loaded and its ads set up. */
    CORESDK start() throws Exception {
        CORESDK sdk = new CORESDK(activity);
        later(3000);
        drainWorker();
        return sdk;
    }

    /** A config in the format of the bundled data asset. */
    static byte[] zip(String adin, String listmore) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("adin.dat"));
            zip.write(Base64.encode(adin.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            zip.putNextEntry(new ZipEntry("listmore.dat"));
            zip.write(Base64.encode(listmore.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        }
        return bytes.toByteArray();
    }

    /** Serves a config under a new version and runs AdIn's update check, its day over, to its end. */
    void download(String adin, String listmore) throws Exception {
        served.put("/version", ("{\"versiondata\": " + (++version) + "}").getBytes(StandardCharsets.UTF_8));
        served.put("/data", zip(adin, listmore));
        adIn().saveValue("timeupdate", 0L);
        adIn().initCheckUpdate();
        later(5000);
        drainWorker();
    }

    void goOffline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The requests of the update check, without the image loader's. */
    static List<String> updateRequests() {
        List<String> paths = new ArrayList<>(requests);
        paths.removeIf(path -> path.endsWith(".png"));
        return paths;
    }

    /** What the ad stand-ins showed, in order. */
    static List<String> shown() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn"))
            lines.add(item.msg);
        return lines;
    }

    /** The views of a view tree of the given type, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }
}
