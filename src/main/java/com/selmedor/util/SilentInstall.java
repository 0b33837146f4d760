/*
 * Runs package installs through the su binary on a rooted device. isRoot only checks that a su
 * binary exists at one of two system paths, while hasRootPermission actually starts su.
 * silentInstall writes chmod and pm install -r commands to a su shell and maps its exit code
 * through returnResult. Install does the install on a new thread, reads up to 256 bytes of pm's
 * merged output and prints whether it starts with 'Success'. Every path handed to the shell goes
 * through shellQuote.
 */
package com.selmedor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class SilentInstall {

        /* 检查手机是否有root权限 */
        public static boolean isRoot(){
            boolean bool = false;
            try{
                // File existence only; su may still refuse this app. Any exception leaves the
                // result false.
                if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                    bool = false;
                } else {
                    bool = true;
                }
            } catch (Exception e) {

            }
            return bool;
        }
        /*判断apk是否有root权限 */
        private static boolean hasRootPermission () {
            Process process = null;
            try {
                // Nothing is written to su, so its exit code alone decides: 0 means root was
                // granted.
                process = Runtime.getRuntime ().exec ("su");
                PrintWriter out = new PrintWriter(process.getOutputStream());
                out.flush();
                out.close();
                int result = process.waitFor ();
                return returnResult (result);
            } catch (Exception e) {
                e.printStackTrace ();
                return false;
            } finally {
                if(process != null){
                    process.destroy ();
                }
            }
        }

        /* 安装 */
        private static boolean silentInstall (String apkPath) {
            Process process = null;
            try {
                process = Runtime.getRuntime ().exec ("su");
                PrintWriter out = new PrintWriter(process.getOutputStream());
                out.println("chmod 777 " + shellQuote(apkPath));
                out.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
                out.println("pm install -r " + shellQuote(apkPath));
                out.flush();
                // Closing stdin ends the su shell after the queued commands, which lets waitFor
                // return.
                out.close();
                int result = process.waitFor ();//执行命令,并等待执行结果
                return returnResult (result);
            } catch (Exception e) {
                e.printStackTrace ();
                return false;
            } finally {
                if(process != null){
                    process.destroy ();
                }
            }
        }

    // ------------------execute shell command && install silently---------------------------------------
    private static File apkFile;

    public static void Install (final File file) {
        apkFile = file;
        new Thread() {
            @Override
            public void run() {
                Process process = null;
                OutputStream outStream = null;
                InputStream inStream = null;
                try {

                    // redirectErrorStream merges stderr into the output read below, so pm's error
                    // text is captured too.
                    process = new ProcessBuilder("su").redirectErrorStream(true).start();		//切换到root帐号
                    outStream = process.getOutputStream();
                    System.out.println(file.getAbsolutePath());
                    // The trailing exit closes the su shell after pm finishes, so the read loop
                    // reaches end of stream.
                    String command =  "pm install -r "  + shellQuote(file.getAbsolutePath()) + "\nexit\n";
                    outStream.write(command.getBytes());
                    outStream.flush();

                    inStream = process.getInputStream ();
                    byte[] buffer = new byte[256];
                    int readSize = 0;
                    int totalSize = 0;
                    while(true) {
                        // Fills the 256-byte buffer until end of stream or until it is full, and
                        // later output is ignored. Only the prefix matters, so 'Success\n' counts
                        // as installed.
                        readSize = inStream.read (buffer, totalSize, buffer.length - totalSize);
                        if(-1 == readSize) {
                            break;
                        }
                        totalSize += readSize;
                        if(totalSize >= buffer.length) {
                            break;
                        }
                    }

                    String result = new String(buffer,0,totalSize);
                    if(result.startsWith ("Success")) {
                        System.out.println ("@@@@@@@@@@@@@@@@@@@@@@@@@@@ Success to install: " + result);
                    } else {
                        System.out.println ("@@@@@@@@@@@@@@@@@@@@@@@@@@@ failed to install: " + result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(outStream != null) {
                            // Streams are closed before the process is destroyed. A close failure
                            // is printed and does not stop the destroy.
                            outStream.flush();
                            outStream.close();
                        }

                        if(inStream != null) {
                            inStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(process != null) {
                        process.destroy();
                    }
                }
            }
        }.start();
    }

    private static String shellQuote (String arg) {
        // Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
        // sees one literal word: it's becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Only exit code 0 is success; 1 and every other code return false.
     */
    private static boolean returnResult (int value) {
        //代表成功
        if (value == 0) { return true; }
        //失败
        else if (value == 1) { return false; }
        //未知情况
        else { return false; }
    }
}
