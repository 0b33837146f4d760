package com.selmedor;

import android.app.Activity;

import com.selmedor.bean.media.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The program's start with Robolectric as the Android host: MyApplication, then the launcher
 * activity and what it starts, against the stand-in server on 127.0.0.1. Prints what the screen
 * shows and writes target/start.png. Run with
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        // a small demo on the stand-in server: a generated picture downloaded, then a view playlist with it
        Media.download(host.server, "demo1", 1, "picture", "image/png", 5000, "demo.png", Media.picture("png", 320, 240), "");
        Media.playlist(host.server, "demo", "demo1:picture");
        long begin = System.currentTimeMillis();
        long end = begin + Long.getLong("start.seconds", 20) * 1000;
        host.launch();
        String shown = "";
        while (System.currentTimeMillis() < end) {
            host.pump(50);
            Activity top = host.top();
            String now = (top == null ? "-" : top.getClass().getSimpleName()) + ": " + Host.screenText(top);
            MediaInfo playing = top == null ? null : top.getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
            if (playing != null && !playing.MediaID.isEmpty()) now += " playing " + playing.MediaID + " (" + playing.MediaType + ")";
            if (!now.equals(shown)) {
                System.out.printf("[%5.1f s] %s%n", (System.currentTimeMillis() - begin) / 1000.0, now);
                shown = now;
            }
            Thread.sleep(50);
        }
        for (com.selmedor.stubs.StubServer.Request request : host.server.requests()) {
            System.out.println("server got: " + request.action);
        }
        File png = new File("target/start.png");
        Host.snapshot(host.top(), png);
        System.out.println("screen written to " + png.getAbsolutePath());
        host.close();
    }
}
