/*
 * Plays the phone's part for app activities run under Robolectric. The constructor sets up the
 * shadows once, and launch and start push activity controllers onto a stack whose head is the top
 * activity, pausing the one below and stopping it when the new window is opaque. run then repeats
 * step in rounds of 20 ms of real time and 20 ms of looper time. Each step answers new network
 * callbacks, reports Bluetooth scan results, starts queued intents of the app's own package, tears
 * down finishing activities and brings the next one back to the top. ontop records each new top
 * and can save a screenshot of it, and nearby and screens set up later steps and return the host
 * for chaining.
 */
package com.brilevex.play.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What Android does for a user and Robolectric does not by itself, and nothing more: it grants the
 * manifest's permissions, keeps the media index of the external storage (PhoneMediaStore), reports
 * Wi-Fi on and joined to one SSID, makes the Wi-Fi and cellular networks available (with the sticky
 * network-change broadcast) and calls back those who asked for them, starts the activities that the
 * app starts (giving its window the focus), finishes those that finish, and lets the main looper run
 * in real time.
 */
public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of live activities; push and peek work at the head, which is the top activity.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Controllers stopped because an opaque window covered them, matched by reference; step uses
     * this set to skip a second stop on teardown and to restart a controller when it comes back on
     * top.
     */
    private final Set<ActivityController<? extends Activity>> stopped =
            Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * Callbacks already given onAvailable, so each one is answered once even though step scans all
     * registered callbacks every round.
     */
    private final Set<ConnectivityManager.NetworkCallback> answered =
            Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * The ids are the type constants plus 100, so the two networks get different ids.
     */
    private final Network wifi = network(ConnectivityManager.TYPE_WIFI + 100);
    private final Network cellular = network(ConnectivityManager.TYPE_MOBILE + 100);
    private final android.bluetooth.BluetoothAdapter bluetooth =
            app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
    /**
     * Empty until nearby is called, so by default advertise reports no devices.
     */
    private String[] nearby = {};
    /** Each activity that came to the top, in order. */
    public final java.util.List<Class<?>> shown = new java.util.ArrayList<>();
    /**
     * Stays null unless screens is called, and ontop writes no files then; shots numbers the files
     * written.
     */
    private File screens;
    private int shots;

    public AndroidHost(String ssid) throws Exception {
        // Every permission the manifest requests, all granted at once.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // On a phone the public folders (Download, DCIM, ...) lie in the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Its media index lists the pictures and videos there (MediaStore).
        Robolectric.setupContentProvider(PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
        // The phone's hardware: a front camera, an AAC encoder that takes a whole microphone read (the
        // H.264 encoder and its input surface: PhoneMediaCodec, PhoneEGL14),
        // a microphone that gives 48000 Hz stereo 16-bit in real time, a player that plays what it is
        // given, and mobile data on.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 1 is registered as front-facing for the old camera API, and again with a
        // sensor orientation of 270 for camera2.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        android.hardware.camera2.CameraCharacteristics frontChars =
                org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(frontChars).set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf((android.hardware.camera2.CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", frontChars);
        PhoneMediaCodec.phone = app;
        // Input and output buffers of 65536 bytes; the encode step copies each input buffer to the
        // output unchanged.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean blocking) {
                try {
                    // 48000 Hz × 2 channels × 2 bytes is 192000 bytes a second, 192 bytes per
                    // millisecond, so a read of 3840 bytes sleeps 20 ms and then reports all 3840
                    // read; the buffer's content is not written.
                    Thread.sleep(size / 192);
                } catch (InterruptedException e) {
                    // An interrupted read reports no bytes.
                    return 0;
                }
                return size;
            }
        });
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3600000, 200));
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Maps subscription id -1 to this same manager, so a manager requested for that id sees
        // the same data setting.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        shadowOf(phone).setDataEnabled(true);
        shadowOf(bluetooth).setEnabled(true);
        // The system reports the started activity as the top of the app's task.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = a.getComponentName();
                shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
            }

            public void onActivityCreated(Activity a, android.os.Bundle b) {}
            public void onActivityStarted(Activity a) {
                onActivityResumed(a);
            }
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setNetworkId(1);
        shadowOf(wifiManager).setConnectionInfo(info);
        // One visible access point with the connection's SSID and BSSID, at -40 dBm on 2437 MHz,
        // with WPA2 capabilities.
        ScanResult scan = new ScanResult();
        scan.SSID = ssid;
        scan.BSSID = "02:00:00:00:00:01";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        scan.level = -40;
        scan.frequency = 2437;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scan));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowCm = shadowOf(cm);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Both networks are registered as connected; Wi-Fi is the active one, and each network
        // gets capabilities with its transport and internet access.
        shadowCm.addNetwork(wifi, wifiInfo);
        shadowCm.addNetwork(cellular, mobileInfo);
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowCm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowCm.setActiveNetworkInfo(wifiInfo);
        shadowCm.setNetworkCapabilities(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI));
        shadowCm.setNetworkCapabilities(cellular, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR));
        // The network change, sticky as Android keeps it: each receiver that registers for it gets it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifiInfo)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
    }

    /** A network whose connections go out through the JVM's own, as the phone's go out through its radio. */
    private static Network network(int id) {
        return new Network(id) {
            @Override
            public java.net.URLConnection openConnection(java.net.URL url) throws java.io.IOException {
                return url.openConnection();
            }

            @Override
            public java.net.InetAddress[] getAllByName(String host) throws java.net.UnknownHostException {
                return java.net.InetAddress.getAllByName(host);
            }

            @Override
            public java.net.InetAddress getByName(String host) throws java.net.UnknownHostException {
                return java.net.InetAddress.getByName(host);
            }

            @Override
            public javax.net.SocketFactory getSocketFactory() {
                return javax.net.SocketFactory.getDefault();
            }

            // Sockets are left as they are and not tied to any interface.
            @Override
            public void bindSocket(java.net.Socket socket) {
            }
        };
    }

    /**
     * Capabilities with one transport type and internet access.
     */
    private static NetworkCapabilities capabilities(int transport) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        return caps;
    }

    /** The Bluetooth LE devices that the phone's radio sees advertising, by name, while the app scans. */
    public AndroidHost nearby(String... names) {
        nearby = names;
        return this;
    }

    private void advertise() {
        // One device per name, addressed by its index in two hex digits, so the name at d = 10
        // gets the address ending 0A; each is reported with RSSI -50 to every registered LE scan
        // callback. Since step calls this every round, the callbacks see the same devices again
        // and again.
        for (int d = 0; d < nearby.length; d++) {
            android.bluetooth.BluetoothDevice device = bluetooth.getRemoteDevice(String.format("02:00:00:00:01:%02X", d));
            shadowOf(device).setName(nearby[d]);
            android.bluetooth.le.ScanResult seen = new android.bluetooth.le.ScanResult(device, 0, 0, 0, 0, 0, -50, 0,
                    null, System.nanoTime());
            for (android.bluetooth.le.ScanCallback c : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
                c.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, seen);
            }
        }
    }

    /** Writes a PNG of each activity window that comes to the top into this folder. */
    public AndroidHost screens(File folder) {
        // Creates the folder and its parents if missing.
        folder.mkdirs();
        screens = folder;
        return this;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher activity inside the app's own package and starts it by explicit
        // component, which start needs.
        android.content.pm.ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        return start(main.setComponent(new ComponentName(info.packageName, info.name)));
    }

    public Activity start(Intent intent) {
        try {
            // The component must name an Activity subclass on the test classpath; an unknown class
            // becomes IllegalArgumentException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> below = stack.peek();
            if (below != null) {
                // The current top is paused before the new activity is created.
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(controller);
            controller.setup();
            focus(controller);
            // A translucent new window leaves the one below visible, so that one stays paused and
            // is not stopped.
            android.content.res.TypedArray theme = controller.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            if (below != null && !theme.getBoolean(0, false)) {
                below.stop();   // covered by an opaque window
                stopped.add(below);
            }
            theme.recycle();
            ontop();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Activity top() {
        // null when no activity is on the stack.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the app run for the given time: the main looper, started and finished activities, networks. */
    public void run(long millis) throws InterruptedException {
        // Counts wall-clock time: each round sleeps 20 ms, advances the looper 20 ms and steps
        // once. The do-while runs at least one round, and an empty stack ends the loop early;
        // run(50) does about three rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
    }

    /**
     * Intents are started before teardown, so an activity that starts another and then finishes
     * has its successor on top first; it is no longer the top, so it is stopped if needed and
     * destroyed, and nothing below is resumed.
     */
    private void step() {
        answerNetworkRequests();
        advertise();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            // Only explicit intents for this package are started; implicit intents and other apps'
            // activities are printed and dropped.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                System.out.println("host: not handled here: " + next);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        boolean changed = false;
        // Iterates over a copy, because finishing controllers are removed from the stack inside
        // the loop.
        for (ActivityController<? extends Activity> c : new ArrayDeque<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c == stack.peek();
                if (wasTop) {
                    // The top is the resumed activity, so it is paused before it is stopped.
                    c.pause();
                }
                // remove returns true for a controller already stopped under an opaque window, so
                // that one is not stopped a second time.
                if (!stopped.remove(c)) {
                    c.stop();
                }
                c.destroy();
                stack.remove(c);
                changed |= wasTop;
            }
        }
        // The new top comes back: it is restarted if it had been stopped, then resumed, made
        // visible and focused, and recorded by ontop.
        if (changed && !stack.isEmpty()) {
            if (stopped.remove(stack.peek())) {
                stack.peek().restart();   // onRestart, onStart
            }
            focus(stack.peek().resume().visible());
            ontop();
        }
    }

    @SuppressWarnings("unchecked")
    private void answerNetworkRequests() {
        try {
            // Reads the shadow's static callback map reflectively; each value holds the callback's
            // NetworkRequest in a field named request.
            Field field = ShadowConnectivityManager.class.getDeclaredField("networkCallbacks");
            field.setAccessible(true);
            Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                    (Map<ConnectivityManager.NetworkCallback, Object>) field.get(null);
            // Iterates over a copy of the entries, so callbacks registered from inside onAvailable
            // do not disturb the loop.
            for (Map.Entry<ConnectivityManager.NetworkCallback, Object> e : new HashSet<>(callbacks.entrySet())) {
                if (answered.add(e.getKey())) {
                    Field request = e.getValue().getClass().getDeclaredField("request");
                    request.setAccessible(true);
                    boolean cell = ((NetworkRequest) request.get(e.getValue()))
                            .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    // A request for cellular transport gets the cellular network, and any other
                    // request gets Wi-Fi.
                    e.getKey().onAvailable(cell ? cellular : wifi);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Missing or inaccessible shadow fields surface as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static void focus(ActivityController<? extends Activity> c) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the window is attached on the first frame
        // Focus is given only once the decor view is attached; otherwise the activity gets no
        // focus change.
        if (c.get().getWindow().getDecorView().isAttachedToWindow()) c.windowFocusChanged(true);
    }

    private void ontop() {
        Activity top = stack.peek().get();
        System.out.println("top: " + top.getClass().getName());
        shown.add(top.getClass());
        if (screens == null) {
            return;
        }
        // Drains the looper so the screenshot shows the window after its pending layout.
        shadowOf(Looper.getMainLooper()).idle();
        View root = top.getWindow().getDecorView();
        // A window with no size yet is recorded in shown but not captured.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order they are taken; the third capture, if it is of
        // HomePageActivity, is 03-HomePageActivity.png.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen: " + file);
    }
}
