package com.selmedor.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class SlientInstall {

	private static File apkFile;  
	/**
	 * 判断是否具有root权限  
	 */
    public static boolean isRoot() {
        boolean rs=false;
		try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                return false;
            }
            rs=true;
        } catch (Exception e) {
        }
        return rs;
	}
    
    /**
     * Exit code 0 counts as success; 1 and every other code give false.
     */
    private static boolean returnResult(int value) {
        // 代表成功
        if (value == 0) {
            return true;
        } else if (value == 1) { // 失败
            return false;
        } else { // 未知情况
            return false;
        }
    }

    /*
     * 判定手机是否有root权限
     */
    private static boolean hasRootPerssion() {
        PrintWriter PrintWriter = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            PrintWriter = new PrintWriter(process.getOutputStream());
            PrintWriter.flush();
            PrintWriter.close();
            int value = process.waitFor();
            return returnResult(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    // 静默安装
    private static boolean slientInstall(String file) {
        boolean result = false;
        Process process = null;
        OutputStream out = null;
        try {
        	process = Runtime.getRuntime().exec("su");
            out = process.getOutputStream();
            // The path is pasted unquoted into shell lines, so it must hold no spaces or shell
            // characters. pm install -r replaces an already installed package.
            String command = "chmod 777 " + file + "\n"
            		+ "export LD_LIBRARY_PATH=/vendor/lib:/system/lib\n"
                    + "pm install -r " + file;
            PrintWriter PrintWriter = new PrintWriter(out);  
            PrintWriter.println(command);
            PrintWriter.flush();
            PrintWriter.close();
            int value = process.waitFor();
            
            // 代表成功
            if (value == 0) {
                result = true;
            } else if (value == 1) { // 失败
                result = false;
            } else { // 未知情况
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

	/**
	 * Returns at once; the install runs on a new thread and its outcome is only printed, never
	 * returned to the caller.
	 */
	public static void Install(final File file) {
        apkFile = file;  
        new Thread() {
            public void run() {  
                OutputStream os = null;  
                InputStream is = null;  
                Process process = null;
                try {  
                    process = new ProcessBuilder("su").redirectErrorStream(true).start();
                    os = process.getOutputStream();  
                    System.out.println(file.getAbsolutePath());
                    String command = "pm install -r " + file.getAbsolutePath() + "\nexit\n";
                    os.write(command.getBytes());  
                    os.flush();
                    is = process.getInputStream();   
                    int len = 0;   
                    byte[] b = new byte[256];  
                    // Reads at most one 256-byte buffer of shell output and stops once it is full.
                    while (true) {  
                        int readLen = is.read(b, len, b.length - len);
                        if (-1 != readLen) {  
                            len += readLen;  
                            if (len >= b.length) {
                                break;  
                            }  
                        } else {  
                            break;  
                        }  
                    }  
                    String state = new String(b, 0, len);  
                    // pm reports a good install with output starting with Success; anything else,
                    // including no output, is logged as a failure.
                    if (state.startsWith("Success")) {  
                    	System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@ Success to install: " + state);  
                    } else {  
                    	System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@ failed to install: " + state);  
                    }  
                } catch (IOException e) {  
                    e.printStackTrace();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                } finally {  
                    try {  
                        if (os != null) {  
                        	os.flush();  
                        	os.close();  
                        }  
                        if (is != null) {  
                            is.close();  
                        }  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                    if (process != null) {
                        process.destroy();
                    }
                }  
            }  
        }.start(); 
    }
}
