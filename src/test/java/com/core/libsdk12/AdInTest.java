/*
 * Checks how AdIn loads its ad config and app list, and how its daily update replaces them,
 * against the local server of SdkTestBase. A load starts with initData, then the main looper is
 * advanced and AdIn's worker drained so that the results it posts arrive. The shared listener
 * appends each callback to results. Update tests go through download, which serves a new version
 * and data zip and clears the saved update time, so that each call counts as a new day.
 */
package com.core.libsdk12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdInTest extends SdkTestBase {
    /**
     * Callbacks in order; a one-item list proves the listener answered exactly once.
     */
    private final List<String> results = new ArrayList<>();

    private final AdIn.OnListenerAdIn listener = new AdIn.OnListenerAdIn() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError() {
            results.add("error");
        }
    };

    @Test
    public void bundledConfigLoadsIdsByRoleAppsAndImages() throws Exception {
        adIn().initData(listener);
        // asked before the load ends: nothing yet, and the listener still gets its one answer
        assertNull(adIn().getAdNet());
        assertNull(adIn().getListApps());
        // later(0) runs what initData posted to the main looper; drainWorker then waits for the
        // worker and runs what it posted back.
        later(0);
        drainWorker();

        assertEquals(List.of("success"), results);
        assertTrue(adIn().isLoaded());
        AdIn.AdNet adNet = adIn().getAdNet();
        assertEquals("admob-app", adNet.getIdAdmob());
        assertEquals("admob-popup", adNet.getIdPopupAdmob());
        assertEquals("admob-video", adNet.getIdVideoAdmob());
        assertEquals("fb-popup", adNet.getIdPopupFB());
        assertEquals("fb-video", adNet.getIdVideoFB());
        assertEquals("unity-game", adNet.getIdUnity());
        assertEquals("applovin-key", adNet.getIdApplovin());
        assertEquals("startapp-app", adNet.getIdStartApp());
        assertEquals("Bundled Game", adIn().getListApps().get(0).title);
        assertEquals("Bundled Game", adIn().getAppPromte().title);

        later(2000);
        // The image loader fetches on its own threads, so await polls the request log instead of
        // checking once.
        await(() -> requests.contains("/icon.png") && requests.contains("/promote.png"));
    }

    @Test
    public void missingConfigCallsOnError() throws Exception {
        // A context whose package name is not the host's; for it the load ends in onError and
        // leaves no AdNet.
        load(AdIn.getInstansce(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.core.other";
            }
        }));

        assertEquals(List.of("error"), results);
        assertNull(adIn().getAdNet());
    }

    @Test
    public void shorterIdListsGiveNullAndAnUnreadablePartComesFromTheAsset() throws Exception {
        // Each id list maps index to role, as the bundled test shows: in fbs, index 1 is the popup
        // and index 2 the video, so [f-base, f-popup] gives f-popup and a null video. The listmore
        // part is not Base64, so the app list stays the bundled one.
        download("{\"admobs\":[\"a-app\"],\"fbs\":[\"f-base\",\"f-popup\"]}", "not base64 {");
        load(adIn());

        assertEquals(List.of("success"), results);
        AdIn.AdNet adNet = adIn().getAdNet();
        assertEquals("a-app", adNet.getIdAdmob());
        assertNull(adNet.getIdPopupAdmob());
        assertNull(adNet.getIdVideoAdmob());
        assertEquals("f-popup", adNet.getIdPopupFB());
        assertNull(adNet.getIdVideoFB());
        assertNull(adNet.getIdUnity());
        assertEquals("Bundled Game", adIn().getListApps().get(0).title);
    }

    @Test
    public void dailyUpdateDownloadsFromTheFirstAnsweringUrlAndPinsItsFirstApp() throws Exception {
        load(adIn());
        served.put("/data", zip("{\"fbs\":[\"new-base\",\"new-popup\"]}",
                "[{\"icon\":\"i1\",\"title\":\"First\",\"link\":\"l1\"},{\"icon\":\"i2\",\"title\":\"Second\",\"link\":\"l2\"}]"));
        adIn().initCheckUpdate();
        // The check fires at 5000 ms: one millisecond short of that, nothing has been requested.
        later(4999);
        drainWorker();
        assertTrue(updateRequests().isEmpty());

        later(1);
        drainWorker();
        // /none is not served and gets a 404, so the check moves on to the next URL in its list.
        assertEquals(List.of("/none", "/data"), updateRequests());
        assertEquals("new-popup", adIn().getAdNet().getIdPopupFB());
        assertEquals("Second", adIn().getListApps().get(1).title);
        // The promoted app is the first app of the downloaded list.
        assertEquals("First", adIn().getAppPromte().title);

        // once a day
        adIn().initCheckUpdate();
        later(5000);
        drainWorker();
        assertEquals(2, updateRequests().size());
    }

    @Test
    public void updateDownloadsOnlyWhenTheServerVersionChanges() throws Exception {
        download("{\"fbs\":[\"b\",\"p1\"]}", "[]");
        download("{\"fbs\":[\"b\",\"p2\"]}", "[]");
        assertEquals("p2", adIn().getAdNet().getIdPopupFB());
        requests.clear();

        // the same version again
        served.put("/data", zip("{\"fbs\":[\"b\",\"p3\"]}", "[]"));
        // Clearing timeupdate lets the check run again on the same day; only /version is fetched,
        // and since it has not changed, /data is not.
        adIn().saveValue("timeupdate", 0L);
        adIn().initCheckUpdate();
        later(5000);
        drainWorker();
        assertEquals(List.of("/none", "/version"), updateRequests());
        assertEquals("p2", adIn().getAdNet().getIdPopupFB());

        download("{\"fbs\":[\"b\",\"p4\"]}", "[]");
        assertEquals("p4", adIn().getAdNet().getIdPopupFB());
    }

    @Test
    public void updateWaitsForTheNetwork() throws Exception {
        // Clears the active network, so isOnline reports false and the update check makes no
        // request.
        goOffline();
        assertFalse(adIn().isOnline());
        download("{\"fbs\":[\"b\",\"p1\"]}", "[]");
        assertTrue(updateRequests().isEmpty());
    }

    /** Runs AdIn's config load to its end. */
    private void load(AdIn adIn) throws Exception {
        adIn.initData(listener);
        later(0);
        drainWorker();
    }
}
