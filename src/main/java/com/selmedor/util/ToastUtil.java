/*
 * Shows toasts: a static one using a custom layout near the bottom-left, and an instance one with
 * an icon from a URL above text. doShowImhere takes the file name from the URL's last segment and
 * shows the toast at once if that file is already stored; otherwise it starts this thread, whose
 * run downloads the URL into that file and posts the toast to the main looper. A Thread can be
 * started only once, so a second uncached doShowImhere call on a started instance throws
 * IllegalThreadStateException.
 */
package com.selmedor.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.communicate.utils.StorageMgr;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class ToastUtil extends Thread
{
    // 保存路径
    String mSavePath = Environment.getExternalStorageDirectory() + "/selmedor/icon/";
    // 定义下载后的文件名
    String mSameName = "";
    // URL
    private String mIconUrl = null;
    // TOST的内容
    private String mWords = "";
    // Context
    private Context mContext;
    
    private static final String ICON_DIR = "/selmedor/icon/";

    public ToastUtil(Context cont)
    {
        mContext = cont;
    }

    /**
     * Inflates toast_view, offsets it 5 px from the left edge and shows it for the long duration;
     * must run on a looper thread.
     */
    public static void ShowNetwork(Context context, String message) 
    {
		Toast toast = new Toast(context);  
        toast.setGravity(Gravity.BOTTOM|Gravity.LEFT, 5, 0);
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_view, null);  
        TextView text = (TextView) layout.findViewById(R.id.tv_message_toast);
        text.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    
    /**
     * Casts the default view from makeText to LinearLayout and inserts the image at index 0, so it
     * appears before the text.
     */
    private void ShowImhere(String path)
    {
        Toast toast = Toast.makeText(mContext, mWords, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(mContext);
        imageCodeProject.setImageURI(Uri.parse(path));
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }
    
    public void doShowImhere(String url,String text)
    {
    	mIconUrl = url;
        mWords = text;
        // url must be non-null; a URL ending in "/img/icon.png" gives "icon.png", and one with no
        // slash uses the whole string.
        mSameName = mIconUrl.substring(mIconUrl.lastIndexOf("/") + 1);
        mSavePath = StorageMgr.getAvailableStorageDir(mContext) + ICON_DIR;

        File file = new File(mSavePath, mSameName);
        if (file.exists())
        {
            String savePath = file.getAbsolutePath();
            ShowImhere(savePath);
        }
        else
        {
            start();
        }
    }
    
    @Override
    public void run()
    {
        HttpURLConnection conn1 = null;
        InputStream is1 = null;
        FileOutputStream os = null;
        File file1 = null;
        boolean done = false;
        try
        {
            URL url1 = new URL(mIconUrl);
            conn1 = (HttpURLConnection) url1.openConnection();
            conn1.connect();
            is1 = conn1.getInputStream();
            File fileDir1 = new File(mSavePath);
            if (!fileDir1.exists())
            {
                fileDir1.mkdirs();
            }
            file1 = new File(mSavePath, mSameName);
            os = new FileOutputStream(file1);
            int len1 = 0;
            byte[] buf1 = new byte[2048];
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while ((len1 = is1.read(buf1)) > 0)
            {
                os.write(buf1, 0, len1);
            }
            os.flush();
            os.close();
            is1.close();
            // Set only after the whole body is written, so the finally block can tell a complete
            // download from a partial one.
            done = true;
            // A Toast needs a Looper thread, so it is shown on the main one and this thread ends.
            final String path = file1.getAbsolutePath();
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    ShowImhere(path);
                }
            });
        }
        catch (ClientProtocolException e)
        {
            // Every failure is only logged, so no toast appears when the download fails.
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing again after the explicit closes above is harmless, and these also cover
            // streams left open when an exception interrupted the copy.
            closeQuietly(os);
            closeQuietly(is1);
            if (conn1 != null)
            {
                conn1.disconnect();
            }
            // Deletes a partial file so a later doShowImhere does not find it and show a truncated
            // icon.
            if (!done && file1 != null)
            {
                file1.delete();
            }
        }
    }

    /**
     * Ignores null and logs close failures instead of throwing, so cleanup in finally continues.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
