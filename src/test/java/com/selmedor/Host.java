package com.selmedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigBase;
import com.selmedor.application.config.ConfigInit;
import com.selmedor.stubs.StubServer;
import com.selmedor.stubs.StubWsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Android host's part for tests and the start: it starts the activities and services that the
 * program asks for, runs the main looper in step with real time and points the settings at the
 * stand-in server on 127.0.0.1.
 */
public class Host {
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Activity intents with no component of this app (installer, settings, ...): kept, not started. */
    public final List<Intent> external = new ArrayList<>();

    public Host() throws Exception {
        // binds reach the service named in the intent, created in pump() like a started one
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(app, info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, null);
        }
        androidForAutobahn();
        // the device's storage: 8 GB, half free (Robolectric's StatFs reports 0 for a path not registered)
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            ShadowStatFs.registerStats(dir, 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        }
        server = new StubServer(0);
        server.start();
        ConfigInit.getInstance();
        set("ServerEntry", server.entry());
        set("BaseEntry", "http://127.0.0.1:" + server.getPort() + "/");
    }

    /** autobahn picks its Android logger and main-looper messenger by java.vendor, which a JVM does not give. */
    private static void androidForAutobahn() throws Exception {
        Class<?> platform = Class.forName("io.crossbar.autobahn.utils.Platform");
        Field checked = platform.getDeclaredField("IS_PLATFORM_CHECKED");
        Field android = platform.getDeclaredField("IS_ANDROID");
        checked.setAccessible(true);
        android.setAccessible(true);
        android.setBoolean(null, true);
        checked.setBoolean(null, true);
    }

    public static void set(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        ConfigBase.saveValues(values);
    }

    /** The launcher, as Android starts the app. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** The launch with the socket channel on a WebSocket stand-in; returns once it got the register message. */
    public StubWsServer launchWithSocket(int id, String num) throws Exception {
        StubWsServer ws = new StubWsServer(0);
        ws.start();
        server.setDevice(id, num, "tok" + id);
        server.setSockUri(ws.getUri());
        launch();
        if (!runUntil(20000, () -> ws.messages().size() >= 1)) throw new AssertionError("no register on the socket");
        return ws;
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> top = topController();
            if (top != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top.get().getClass() == cls) {
                top.newIntent(intent);
                return;
            }
            if (top != null) top.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            activities.add(controller);
            controller.setup();
            if (top != null && !top.get().isDestroyed()) top.stop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private ActivityController<? extends Activity> topController() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity top() {
        ActivityController<? extends Activity> top = topController();
        return top == null ? null : top.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        return controller == null ? null : (T) controller.get();
    }

    /** One turn of the host: pending starts and stops, finished activities, then the main looper. */
    @SuppressWarnings("unchecked")
    public void pump(long stepMs) {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null) {
                    controller = Robolectric.buildService(cls, intent).create();
                    services.put(cls, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(classOf(intent));
            if (controller != null) controller.destroy();
        }
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) external.add(intent);
            else start(intent);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                boolean wasTop = i == activities.size() - 1;
                controller.pause().stop().destroy();
                activities.remove(i);
                if (wasTop && topController() != null) topController().restart().resume();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the program for at most ms of real time, or until the condition holds. */
    public boolean runUntil(long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(50);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * The platform's video pipeline behind a VideoView (Robolectric's VideoView only records its
     * source): a MediaPlayer (Robolectric's shadow) on the view's source with the view's listeners,
     * prepared and so started. The test gives the source's info with ShadowMediaPlayer.addMediaInfo.
     */
    public static MediaPlayer playVideo(VideoView view) throws IOException {
        ShadowVideoView video = shadowOf(view);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString());
        player.setOnPreparedListener(video.getOnPreparedListener());
        player.setOnCompletionListener(video.getOnCompletionListener());
        player.setOnErrorListener(video.getOnErrorListener());
        player.prepareAsync();
        return player;
    }

    /**
     * A key pressed on the device, down and up, to the top activity. A volume key that the activity
     * lets pass moves the music volume by one step, as Android's window does with it.
     */
    public void key(int keyCode) {
        Activity top = top();
        boolean handled = top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        if (!handled && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            // no stream chosen by the activity (default, -1): the music stream
            int stream = top.getVolumeControlStream() < 0 ? AudioManager.STREAM_MUSIC : top.getVolumeControlStream();
            am.adjustStreamVolume(stream, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        }
    }

    /** The texts that the screen shows, in the order of the views. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity != null) collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append(' ');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void close() {
        server.stop();
    }

    public static Activity current() {
        return MyApplication.getCurrentActivity();
    }
}
