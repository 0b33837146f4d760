package com.selmedor.middle.snap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.selmedor.middle.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 截屏并上传：把根视图画到Bitmap（按 scale% 缩放），编码为PNG/JPEG，
 * 在后台线程以 HTTP PUT 上传到 endpoint/bucket/name（OSS方式签名，token放在头里）
 */
public class CaptureScreen {
    private static final String TAG = CaptureScreen.class.getSimpleName();

    private static final int JPEG_QUALITY = 90;
    private static final int HTTP_TIMEOUT = 30 * 1000;

    private String mAk;
    private String mSk;
    private String mToken;
    private String mEndpoint;
    private String mBucket;
    private String mName;

    public CaptureScreen(String ak, String sk, String token, String endpoint, String bucket, String name) {
        mAk = ak;
        mSk = sk;
        mToken = token;
        mEndpoint = endpoint;
        mBucket = bucket;
        mName = name;
    }

    /**
     * @param activity 截屏所在的Activity（在其UI线程上绘制）
     * @param root     要截取的根视图
     * @param scale    缩放百分比，100为原尺寸
     * @param callback 上传完成后服务器的回调参数（x-oss-callback）
     */
    public void doCapture(Activity activity, final View root, final int scale, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = doDraw(root, scale);
                if (bitmap == null) {
                    Log.e(TAG, "doCapture(): view not laid out");
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUpload(bitmap, callback);
                    }
                }, TAG).start();
            }
        });
    }

    private Bitmap doDraw(View root, int scale) {
        int width = root.getWidth();
        int height = root.getHeight();
        if (scale <= 0) scale = 100;
        int w = width * scale / 100;
        int h = height * scale / 100;
        if (w <= 0 || h <= 0) return null;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(w / (float) width, h / (float) height);
        root.draw(canvas);
        return bitmap;
    }

    private boolean isPng() {
        return mName != null && mName.toLowerCase(Locale.US).endsWith(".png");
    }

    private void doUpload(Bitmap bitmap, String callback) {
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            String contentType;
            if (isPng()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                contentType = "image/png";
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
                contentType = "image/jpeg";
            }
            bitmap.recycle();
            byte[] data = bos.toByteArray();

            String endpoint = mEndpoint;
            if (!endpoint.startsWith("http://") && !endpoint.startsWith("https://")) {
                endpoint = "http://" + endpoint;
            }
            if (endpoint.endsWith("/")) {
                endpoint = endpoint.substring(0, endpoint.length() - 1);
            }
            String resource = "/" + mBucket + "/" + mName;

            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());

            // x-oss-* 头按名字排序后参与签名
            StringBuilder ossHeaders = new StringBuilder();
            String ossCallback = null;
            if (callback != null && !callback.isEmpty()) {
                ossCallback = Base64.encodeToString(callback.getBytes("UTF-8"), Base64.NO_WRAP);
                ossHeaders.append("x-oss-callback:").append(ossCallback).append("\n");
            }
            if (mToken != null && !mToken.isEmpty()) {
                ossHeaders.append("x-oss-security-token:").append(mToken).append("\n");
            }

            conn = (HttpURLConnection) new URL(endpoint + resource).openConnection();
            conn.setConnectTimeout(HTTP_TIMEOUT);
            conn.setReadTimeout(HTTP_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setFixedLengthStreamingMode(data.length);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            if (ossCallback != null) {
                conn.setRequestProperty("x-oss-callback", ossCallback);
            }
            if (mToken != null && !mToken.isEmpty()) {
                conn.setRequestProperty("x-oss-security-token", mToken);
            }
            if (mAk != null && !mAk.isEmpty()) {
                String toSign = "PUT\n\n" + contentType + "\n" + date + "\n" + ossHeaders + resource;
                conn.setRequestProperty("Authorization", "OSS " + mAk + ":" + doSign(mSk, toSign));
            }

            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();

            int code = conn.getResponseCode();
            Log.i(TAG, "doUpload(): " + endpoint + resource + " (" + data.length + " bytes) -> " + code);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "doUpload(): " + e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Base64(HMAC-SHA1(sk, text))
     */
    private static String doSign(String sk, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(sk.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
