package com.selmedor;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The host's part of android-gif-drawable: its decoder is a native Android library that a JVM cannot
 * load, so the GIF file is decoded here with javax.imageio (frames, size) and drawn into the
 * drawable's bitmap frame by frame. Used by tests through @Config(shadows = ShadowGifInfoHandle.class).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();

    private static class Gif {
        final List<int[]> frames = new ArrayList<>();
        int width, height, index;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static long openFile(String path) throws Exception {
        Gif gif = new Gif();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(path))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                gif.width = Math.max(gif.width, image.getWidth());
                gif.height = Math.max(gif.height, image.getHeight());
                gif.frames.add(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()));
            }
        }
        long ptr = NEXT.getAndIncrement();
        GIFS.put(ptr, gif);
        return ptr;
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return GIFS.get(ptr).width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return GIFS.get(ptr).height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        return GIFS.get(ptr).frames.size();
    }

    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) return -1;
        bitmap.setPixels(gif.frames.get(gif.index), 0, gif.width, 0, 0, gif.width, gif.height);
        gif.index = (gif.index + 1) % gif.frames.size();
        return gif.frames.size() > 1 ? 100 : -1;
    }

    @Implementation
    protected static void free(long ptr) {
        GIFS.remove(ptr);
    }
}
