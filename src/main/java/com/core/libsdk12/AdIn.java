/*
 * Loads a bundle of advertising identifiers and a list of promoted apps, keeps it in memory, and
 * tries a server refresh at most once per 24-hour window. A process-wide singleton owns a
 * main-thread Handler, a single-thread executor and one SharedPreferences file. Each background
 * step is posted to the handler and then handed to the executor, so loading and updating run one
 * at a time. Data comes from zip archives of base64 JSON entries: the downloaded cache file is
 * read first and a bundled asset fills whatever it lacks. Updates compare a server version number
 * with the stored one, overwrite the cache file and swap in the parsed parts, and one app is kept
 * in preferences as the promoted app.
 */
package com.core.libsdk12;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdIn {
    /**
     * Singleton created lazily by getInstansce and kept for the life of the process, so the first
     * Context passed in is the one used for every later call.
     */
    private static AdIn adIn;

    /**
     * Listener for the pending load; loadData notifies it once and then clears it, so a later load
     * without a new listener reports to no one.
     */
    private OnListenerAdIn onListenerAdIn;
    /**
     * Part of the cache file name, so a different value makes getFileCacheData point at a new,
     * empty file and the old download is ignored.
     */
    private static final String VERION = "12.0";
    private Context context;
    /**
     * Bound to the main looper; every delayed or posted step goes through it before reaching the
     * executor.
     */
    private Handler handler;
    /**
     * Single worker thread, so loadData and checkupdate never overlap and run in the order they
     * were submitted.
     */
    private ExecutorService executorService;
    /**
     * One preferences file for this class, holding the update timestamp and flag, the data
     * version, the promoted app and the shown and live-time markers.
     */
    private SharedPreferences preferences;

    /**
     * The load is posted to the main thread and then handed to the worker thread, so it never runs
     * on the caller's stack. The update check starts in parallel, after a delay of 5 s. A null
     * listener leaves one that still waits for its answer in place.
     */
    public void initData(OnListenerAdIn l) {
        if (l != null)
            this.onListenerAdIn = l;
        runUIthread(new Runnable() {
            @Override
            public void run() {
                runOtherThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }, 0);
        initCheckUpdate();
    }

    /**
     * Current in-memory data; replaced wholesale by loadData and part by part by checkupdate, and
     * read by the public getters from any thread.
     */
    private AdM adM;
    private AdNet adNet;

    /**
     * Waits 2 s on the main thread before prefetching images, so the prefetch starts after the
     * load that called it has finished notifying its listener.
     */
    private void cacheImage() {
        runUIthread(new Runnable() {
            @Override
            public void run() {
                loadCacheImage();
            }
        }, 2000);
    }

    /**
     * Queues the icon and promote URL of every listed app with the image loader, which writes them
     * to its disk cache; a null URL or any exception only skips the rest of the prefetch.
     */
    private void loadCacheImage() {
        try {
            if (adM != null) {
                initImageLoader();
                ImageLoader loader = ImageLoader.getInstance();
                for (APP app : adM.listApps) {
                    loader.loadImage(app.icon, null);
                    loader.loadImage(app.promote, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Guards against a second load while one is running; since the executor has one thread,
        // this mainly stops a repeat submitted before the first finishes.
        if (isDataLoading)
            return;
        isDataLoading = true;
        try {
            AdNet adNet = null;
            AdM adM = null;
            // An empty cache file counts as missing, because getFileCacheData creates a
            // zero-length file whenever none exists.
            if (isExistCacheData()) {
                InputStream streamCache = getCache();
                if (streamCache != null) {
                    AdData adData = parseData(streamCache);
                    adNet = adData.adNet;
                    adM = adData.adM;
                }
                if (streamCache != null) {
                    try {
                        streamCache.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // fall back to the bundled asset for whatever the cache did not provide
            if (adNet == null || adM == null) {
                // The asset is used only to fill parts the cache lacks, so the result can mix ids
                // from the cache with an app list from the asset, or the reverse.
                InputStream streamAssert = getAssert();
                if (streamAssert != null) {
                    AdData adData = parseData(streamAssert);
                    if (adNet == null)
                        adNet = adData.adNet;
                    if (adM == null)
                        adM = adData.adM;

                }

                if (streamAssert != null) {
                    try {
                        streamAssert.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Assigned even when null, so after a failed parse the getters return null instead of
            // stale data.
            this.adNet = adNet;
            this.adM = adM;
            // Set before the promoted-app step so autoSaveAppPromte, which checks this flag, does
            // not start another initData.
            isLoaded = true;
            isDataLoading = false;
            // Picks a random app only when preferences hold no promoted app yet; checkupdate later
            // replaces it with the first app of a new download.
            if (getAppPromte() == null)
                autoSaveAppPromte();
            // Success needs both parts; with only the ids or only the app list the listener gets
            // onError although that part is still served.
            if (onListenerAdIn != null) {
                if (this.adNet != null && this.adM != null)
                    onListenerAdIn.onSuccess();
                else
                    onListenerAdIn.onError();
                onListenerAdIn = null;
            }
            cacheImage();
        } catch (Exception e) {
            e.printStackTrace();
            // On this path isLoaded stays false, so the next getAdNet or getListApps call starts
            // another load.
            isDataLoading = false;
            if (onListenerAdIn != null) {
                onListenerAdIn.onError();
                onListenerAdIn = null;
            }
        }
    }

    /**
     * Server URL lists, read once from a bundled asset by initServIn and reused by each update
     * check.
     */
    private ServIn servIn;

    /**
     * Always returns an AdData; an entry that is missing or fails to parse leaves its part null,
     * and an IOException mid-archive keeps what was parsed before it.
     */
    private AdData parseData(InputStream inputStream) {
        AdData adData = new AdData();
        try {
            ZipInputStream zis = new ZipInputStream(inputStream);
            ZipEntry ze = zis.getNextEntry();
            // Entries are read in archive order; if a name repeats, the later entry overwrites the
            // earlier result.
            while (ze != null) {

                String fileName = ze.getName();
                if (!ze.isDirectory()) {
                    if (fileName.equals("adin.dat")) {
                        // đọc id quảng cáo
                        String data = Utils.convetStreamToString(zis);
                        data = Utils.decodeBase64(data);
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                AdNet adNet = new AdNet();
                                if (jsonObject.has("admobs")) {
                                    adNet.admobs = convertJsonArrayToStringArray(jsonObject.getJSONArray("admobs"));
                                }
                                if (jsonObject.has("fbs")) {
                                    adNet.fbs = convertJsonArrayToStringArray(jsonObject.getJSONArray("fbs"));
                                }
                                if (jsonObject.has("unitys")) {
                                    adNet.unitys = convertJsonArrayToStringArray(jsonObject.getJSONArray("unitys"));
                                }
                                if (jsonObject.has("applovins")) {
                                    adNet.applovins = convertJsonArrayToStringArray(jsonObject.getJSONArray("applovins"));
                                }
                                if (jsonObject.has("startapps")) {
                                    adNet.startapps = convertJsonArrayToStringArray(jsonObject.getJSONArray("startapps"));
                                }
                                adData.adNet = adNet;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (fileName.equals("listmore.dat")) {

                        // đọc dữ liệu ứng dụng quảng cáo
                        String dataString = Utils.convetStreamToString(zis);
                        dataString = Utils.decodeBase64(dataString);

                        try {
                            // Each app object may lack any key; a missing key leaves that field
                            // null, and an app with no icon is still added to the list.
                            JSONArray listData = new JSONArray(dataString);
                            AdM adM = new AdM();
                            adM.listApps = new ArrayList<APP>();
                            for (int i = 0; i < listData.length(); i++) {
                                JSONObject jsonObject = listData.getJSONObject(i);
                                APP app = new APP();
                                if (jsonObject.has("icon"))
                                    app.icon = jsonObject.getString("icon");
                                if (jsonObject.has("title"))
                                    app.title = jsonObject.getString("title");
                                if (jsonObject.has("link"))
                                    app.link = jsonObject.getString("link");
                                if (jsonObject.has("promote"))
                                    app.promote = jsonObject.getString("promote");
                                if (jsonObject.has("backlist"))
                                    app.backlist = jsonObject.getString("backlist");
                                adM.listApps.add(app);
                            }
                            adData.adM = adM;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Closes the current entry so getNextEntry moves past any bytes the string reader
                // did not consume.
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adData;
    }

    /**
     * Keeps the JSON order, which fixes which id each AdNet getter returns; an element getString
     * rejects stays null in the array.
     */
    private String[] convertJsonArrayToStringArray(JSONArray jsonArray) {
        String[] adAllS = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                adAllS[i] = (jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adAllS;
    }

    /**
     * Returns null when the asset is absent; the asset name is the decimal hash code of the
     * package name joined with a fixed suffix.
     */
    private InputStream getAssert() {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("" + (context.getPackageName() + "data.dat").hashCode());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Returns null if the cache file cannot be opened; getFileCacheData creates it first, so this
     * is rare.
     */
    private InputStream getCache() {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(getFileCacheData());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileInputStream;
    }

    /**
     * Loads the URL lists only once; if loadServIn returns null, it is tried again on the next
     * check.
     */
    private void initServIn() {
        if (servIn == null) {
            servIn = loadServIn();
        }
    }

    /**
     * Defaults to 0 when no download has stored a version.
     */
    private int getVersionCache() {
        return preferences.getInt("versiondata", 0);
    }

    /**
     * Runs 5 s after the request, on the worker thread, so it always queues behind a load
     * submitted at the same time.
     */
    public void initCheckUpdate() {
        runUIthread(new Runnable() {
            @Override
            public void run() {
                runOtherThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at 0 before any check, so the first call always sees the 24-hour
                        // window as elapsed.
                        long timeUpdate = getLongValueSave("timeupdate");
                        // nếu đã quá  24h thì reset
                        if ((System.currentTimeMillis() - timeUpdate) >= 24 * 60 * 60 * 1000) {
                            // Clearing the flag after 24 h is what allows the next check; between
                            // resets only one attempt is made while online.
                            if (getBooleanValueSave("isupdated"))
                                saveValue("isupdated", false);
                        }
                        if (isOnline() && !getBooleanValueSave("isupdated")) {
                            // The flag and time are stored before the network work, so a failed or
                            // slow check still counts as the attempt for this window.
                            saveValue("timeupdate", System.currentTimeMillis());
                            saveValue("isupdated", true);
                            checkupdate();
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Downloads a new archive over the cache file when isUpdate says so, then parses it and
     * replaces only the in-memory parts that parsed.
     */
    private void checkupdate() {
        boolean isUpdate = false;
        try {
            initServIn();
            // Any exception here, including one from the version request, leaves isUpdate false
            // and skips both the download and the reload.
            isUpdate = isUpdate();
            if (isUpdate) {
                try {
                    InputStream inputStream = getServer();
                    if (inputStream != null) {
                        // Opening the stream truncates the existing cache, so the old data is gone
                        // as soon as the download begins.
                        FileOutputStream fileOutputStream = new FileOutputStream(getFileCacheData());
                        try {
                            Utils.copyInputStreamToOutputStream(inputStream, fileOutputStream);
                        } catch (IOException e) {
                            // A download cut short leaves no cache, so the next check fetches
                            // it again.
                            getFileCacheData().delete();
                            // Rethrown to the surrounding catch, which only logs it; isUpdate
                            // stays true, so the reload below runs and finds no cache.
                            throw e;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reparses from disk instead of the download stream, so only what was fully written is
        // used.
        if (isUpdate) {
            try {
                AdM adM = null;
                AdNet adNet = null;
                if (isExistCacheData()) {
                    InputStream streamCache = getCache();
                    if (streamCache != null) {
                        AdData adData = parseData(streamCache);
                        adNet = adData.adNet;
                        adM = adData.adM;
                        // A new non-empty list clears the shown marker and makes its first app the
                        // promoted one, replacing any random pick from loadData.
                        if (adM != null && adM.isExistData()) {
                            resetOuShowed();
                            saveAppPromte(adM.listApps.get(0));
                        }
                    }
                    if (streamCache != null) {
                        try {
                            streamCache.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A part that failed to parse keeps the previous in-memory value, unlike loadData
                // which replaces both.
                if (adNet != null)
                    this.adNet = adNet;
                if (adM != null)
                    this.adM = adM;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries data URLs in order and returns the first 200 response; the caller must close it, and
     * null means every URL failed or the list is missing.
     */
    private InputStream getServer() {
        InputStream inputStream = null;
        try {
            for (String url : servIn.urlDatas) {
                inputStream = getHttpInputStream(url);
                if (inputStream != null)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * With no cache it downloads without a version check. With a cache it downloads only for a
     * positive server version that differs from the stored one; cached 3 and server 4 stores 4 and
     * returns true, server 0 returns false.
     */
    private boolean isUpdate() {
        if (isExistCacheData()) {
            int old = getVersionCache();
            int newVer = getVersionServer();
            // The new version is stored before the download, so a failed download is not retried
            // until the server version changes again.
            if (newVer > 0 && old != newVer) {
                saveVersion(newVer);
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Takes the first non-empty response from the version URLs and reads its versiondata field; a
     * missing field or bad JSON yields 0.
     */
    private int getVersionServer() {
        int versionData = 0;
        try {
            String httpResponse = null;
            for (String url : servIn.urlVersions) {
                httpResponse = getHttpRespone(url);
                if (!TextUtils.isEmpty(httpResponse))
                    break;
            }
            JSONObject jsonObject = new JSONObject(httpResponse);
            if (jsonObject.has("versiondata"))
                versionData = jsonObject.getInt("versiondata");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionData;
    }

    /**
     * Checks the permission for this process or its caller; the result chooses the image cache
     * location.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tries the external storage root, then the app external cache dir, then the internal cache
     * dir, and returns a subfolder named by the package name hash code. Only the image cache uses
     * it; the data file always lives in internal storage.
     */
    private File getCacheDir() {
        File cacheDir = null;
        try {
            if (hasExternalStoragePermission(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = Environment.getExternalStorageDirectory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cacheDir == null) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File file_ = new File(cacheDir, context.getPackageName().hashCode() + "");
        if (!file_.exists())
            file_.mkdirs();
        return file_;
    }

    /**
     * Image disk cache folder inside getCacheDir, created if absent.
     */
    private File getDirCacheImage() {
        File file = new File(getCacheDir(), ("cacheimage".hashCode()) + "");
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    /**
     * Always in the internal cache dir, whatever getCacheDir picks, and its name depends on VERION
     * and the package name.
     */
    private File getFileCacheData() {
        File dataDir = new File(context.getCacheDir(), context.getPackageName().hashCode() + "");
        if (!dataDir.exists())
            dataDir.mkdirs();
        File filecache = new File(dataDir, ((VERION + context.getPackageName() + "data.dat").hashCode() + ""));
        // Creating an empty file here is why isExistCacheData also checks the length.
        if (!filecache.exists())
            try {
                filecache.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return filecache;
    }

    /**
     * Returns the whole body as a string, or null when the request did not return 200.
     */
    private String getHttpRespone(String url) {
        String httpRespone = null;
        InputStream inputStream = getHttpInputStream(url);
        if (inputStream != null) {
            httpRespone = Utils.convetStreamToString(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return httpRespone;
    }

    /**
     * Performs a GET with 6 s connect and read timeouts and follows redirects. Only a 200 response
     * yields a stream; any other code disconnects and returns null, and an IOException also
     * returns null.
     */
    private InputStream getHttpInputStream(String url) {
        InputStream inputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            conn.setReadTimeout(6000);
            conn.setConnectTimeout(6000);
            conn.setInstanceFollowRedirects(true);
            conn.setAllowUserInteraction(false);
            conn.connect();
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
            } else {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * True only for a non-empty cache file, since getFileCacheData can leave a zero-length one.
     */
    private boolean isExistCacheData() {
        File fileCache = getFileCacheData();
        return fileCache.exists() && fileCache.length() > 0;
    }

    private void saveVersion(int version) {
        saveValue("versiondata", version);
    }

    /**
     * True when the active network is connected or connecting; no active network or an exception
     * gives false.
     */
    public boolean isOnline() {
        boolean isOnline = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOnline;
    }

    /**
     * Reads the bundled server-list archive, whose asset name is the hash code of the package name
     * and a fixed suffix; a missing asset or unreadable archive returns null.
     */
    private ServIn loadServIn() {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("" + (context.getPackageName() + "servin.dat").hashCode());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        ServIn servIn = null;
        if (inputStream != null) {
            try {
                ZipInputStream zis = new ZipInputStream(inputStream);
                ZipEntry ze = zis.getNextEntry();
                while (ze != null) {

                    String fileName = ze.getName();

                    if (!ze.isDirectory()) {

                        // Only this entry is used; if it appears more than once the last one wins.
                        if (fileName.equals("servin.dat")) {
                            String data = Utils.convetStreamToString(zis);
                            data = Utils.decodeBase64(data);
                            servIn = parserSerIn(data);
                        }
                    }
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                }
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return servIn;
    }

    /**
     * Returns null for empty text. Keys that are missing or hold an empty array leave that URL
     * array null, which the request loops then fail on and log.
     */
    private ServIn parserSerIn(String data) {
        ServIn servIn = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Created before the fields are read, so a JSON error part way returns a partly
                // filled object rather than null.
                servIn = new ServIn();
                if (jsonObject.has("urlVersions")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("urlVersions");
                    if (jsonArray.length() > 0) {
                        servIn.urlVersions = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++)
                            servIn.urlVersions[i] = jsonArray.getString(i);
                    }
                }

                if (jsonObject.has("urlDatas")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("urlDatas");
                    if (jsonArray.length() > 0) {
                        servIn.urlDatas = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++)
                            servIn.urlDatas[i] = jsonArray.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return servIn;
    }

    /**
     * Result holder of parseData; either part is null when its entry was missing or unreadable.
     */
    private static class AdData {
        AdM adM;
        AdNet adNet;
    }

    /**
     * One promoted app; fields are null when absent from the JSON, and backlist is never stored in
     * preferences.
     */
    public static class APP {
        String icon;
        String title;
        String link;
        String promote;
        String backlist;
    }

    /**
     * App list from the listmore entry, in JSON order.
     */
    private static class AdM extends AdDataBase {
        private ArrayList<APP> listApps;

        private boolean isExistData() {
            return listApps != null && listApps.size() > 0;
        }

    }

    /**
     * URL lists tried in order by getVersionServer and getServer.
     */
    private static class ServIn {
        private String[] urlVersions;
        private String[] urlDatas;
    }

    private static class AdDataBase {

    }

    /**
     * Ad ids grouped by key; each getter returns a fixed position in its array or null when the
     * array is null or too short.
     */
    public static class AdNet extends AdDataBase {
        private String[] admobs;
        private String[] fbs;
        private String[] unitys;
        private String[] applovins;
        private String[] startapps;

        /**
         * For admobs ["a","b"], this returns "a", getIdPopupAdmob returns "b" and getIdVideoAdmob
         * returns null because the length is not above 2.
         */
        public String getIdAdmob() {
            return admobs != null && admobs.length > 0 ? admobs[0] : null;
        }

        public String getIdPopupAdmob() {
            return admobs != null && admobs.length > 1 ? admobs[1] : null;
        }

        public String getIdVideoAdmob() {
            return admobs != null && admobs.length > 2 ? admobs[2] : null;
        }

        public String getIdFB() {
            return fbs != null && fbs.length > 0 ? fbs[0] : null;
        }

        public String getIdUnity() {
            return unitys != null && unitys.length > 0 ? unitys[0] : null;
        }

        public String getIdApplovin() {
            return applovins != null && applovins.length > 0 ? applovins[0] : null;
        }

        public String getIdStartApp() {
            return startapps != null && startapps.length > 0 ? startapps[0] : null;
        }

        public String getIdPopupFB() {
            return fbs != null && fbs.length > 1 ? fbs[1] : null;
        }

        public String getIdVideoFB() {
            return fbs != null && fbs.length > 2 ? fbs[2] : null;
        }
    }

    private static final boolean DEBUG = false;

    private static final boolean LOGGER = false;

    /**
     * True after a load finished without an exception, even when the data came back null; an
     * exception path leaves it false so a later call retries.
     */
    private boolean isLoaded;

    public boolean isLoaded() {
        return isLoaded;
    }

    private boolean isDataLoading = false;

    /**
     * Does not wait: when nothing is loaded it starts an asynchronous load and returns the current
     * value, which is null on the first call.
     */
    public AdNet getAdNet() {
        if (!isLoaded)
            initData(null);
        return adNet;
    }

    /**
     * Same rule as getAdNet; returns the live list, so changes made through it reach the in-memory
     * data.
     */
    public ArrayList<APP> getListApps() {
        if (!isLoaded)
            initData(null);
        return adM != null ? adM.listApps : null;
    }

    /**
     * Called on the worker thread, not the main thread, and at most once per load.
     */
    public interface OnListenerAdIn {
        void onSuccess();

        void onError();
    }

    /**
     * Lazy and unsynchronized; the first Context passed is kept for the life of the process.
     */
    public static AdIn getInstansce(Context context) {
        if (adIn == null)
            adIn = new AdIn(context);
        return adIn;
    }

    private AdIn(Context context) {
        this.context = context;
        init();
    }

    /**
     * Called before every post or submit, so a shut-down executor is replaced; preferences are
     * fetched again each time.
     */
    private void init() {
        // A new executor is made only when there is none or the old one is shut down or
        // terminated.
        if ((executorService == null) || (executorService.isShutdown()) || (executorService.isTerminated())) {
            executorService = Executors.newSingleThreadExecutor();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The preferences file name is the decimal hash code of the package name joined with a
        // fixed suffix.
        preferences = context.getSharedPreferences("" + (context.getPackageName() + "adin").hashCode(), Context.MODE_PRIVATE);
        initImageLoader();
    }

    /**
     * Work is queued on the single worker thread; nothing waits for it to finish.
     */
    private void runOtherThread(Runnable runnable) {
        init();
        if (executorService != null) {
            executorService.submit(runnable);
        }
    }

    private void runUIthread(Runnable runnable) {
        runUIthread(runnable, 0);
    }

    /**
     * A delay of 0 still posts to the end of the main queue instead of running at once.
     */
    private void runUIthread(Runnable runnable, long delay) {
        init();
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Configures the shared image loader only once per process; later calls, from init or the
     * prefetch, see isInited and do nothing.
     */
    private void initImageLoader() {
        try {
            if (!ImageLoader.getInstance().isInited()) {
                File cacheDir = getDirCacheImage();
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(false).build();
                // Decodes at most 480 by 800 with power-of-2 sampling, keeps about 2 MB in memory,
                // and writes to the folder from getDirCacheImage with hash-code file names, using
                // three FIFO threads.
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                        .diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
                        .threadPriority(3)
                        .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiskCache(cacheDir))
                        .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .imageDownloader(new BaseImageDownloader(context))
                        .defaultDisplayImageOptions(defaultOptions).build();
                ImageLoader.getInstance().init(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Only String, Long, Integer, Boolean and Float are written. A value of another type, or null,
     * commits no change.
     */
    protected void saveValue(String key, Object value) {

        try {
            if (value != null) {
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                if (value instanceof String) {
                    preferencesEditor.putString(key, (String) value);
                } else if (value instanceof Long) {
                    preferencesEditor.putLong(key, (Long) value);
                } else if (value instanceof Integer) {
                    preferencesEditor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    preferencesEditor.putBoolean(key, (Boolean) value);

                } else if (value instanceof Float) {
                    preferencesEditor.putFloat(key, (Float) value);

                }
                preferencesEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys read as 0.
     */
    protected long getLongValueSave(String key) {
        return preferences.getLong(key, 0);
    }

    protected boolean getBooleanValueSave(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Cleared by checkupdate when a new non-empty app list arrives.
     */
    protected boolean isOuShowed() {
        return preferences.getBoolean("outshowed", false);
    }

    /**
     * The first call stores the current time and returns 0; later calls return that stored time.
     */
    public long getTimeLiveApp() {
        long time = getLongValueSave("liveapp");
        if (time == 0) {
            saveValue("liveapp", System.currentTimeMillis());
        }
        return time;
    }

    protected void saveOuShowed() {
        saveValue("outshowed", true);
    }

    protected void resetOuShowed() {
        saveValue("outshowed", false);
    }

    /**
     * Each field is a separate commit, and a null field is skipped by saveValue, so it keeps
     * whatever value the previous promoted app left there.
     */
    protected void saveAppPromte(APP app) {
        saveValue("icon", app.icon);
        saveValue("title", app.title);
        saveValue("link", app.link);
        saveValue("promote", app.promote);
    }

    /**
     * Returns null unless both link and icon are non-empty; title and promote may still be null.
     */
    protected APP getAppPromte() {
        APP app = null;

        String link = preferences.getString("link", null);
        String icon = preferences.getString("icon", null);
        if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(icon)) {
            app = new APP();
            app.link = link;
            app.icon = icon;
            app.promote = preferences.getString("promote", null);
            app.title = preferences.getString("title", null);
        }
        return app;
    }

    /**
     * Called from loadData after isLoaded is set, so its own initData call does not run there.
     */
    protected void autoSaveAppPromte() {
        if (!isLoaded)
            initData(null);
        if (adM != null && adM.listApps != null) {
            int size = adM.listApps.size();
            if (size > 0) {
                Random random = new Random();
                // Picks an index in [0, size); for three apps it is 0, 1 or 2, each equally
                // likely.
                int nextRan = random.nextInt(size);
                saveAppPromte(adM.listApps.get(nextRan));
            }
        }
    }

}
