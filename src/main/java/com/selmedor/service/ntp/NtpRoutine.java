package com.selmedor.service.ntp;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.global.GlobalSave;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.middle.log.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * NTP校时：SNTP客户端(RFC 4330)，后台线程按 NtpCaliPeriod 周期校正，
 * 标准时间 = 本地时间 + 偏移
 */
public class NtpRoutine {
    private static final String TAG = NtpRoutine.class.getSimpleName();

    public static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_VERSION = 4;
    private static final int NTP_TIMEOUT = 5 * 1000;
    /**
     * Same as the "NtpPeriod" default in ConfigInit; used when the setting is not positive.
     */
    private static final int DEF_CALI_PERIOD = 60 * 1000;

    // 1900-01-01 到 1970-01-01 的秒数
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    // 时间戳最高位为0时的基准：2036-02-07 06:28:16 UTC (RFC 4330 第3节)
    private static final long BASE_2036_MS = 2085978496000L;

    private static volatile NtpRoutine mInstance = null;

    private volatile long mOffset = 0;
    private Thread mThread = null;

    private NtpRoutine() {
    }

    public static NtpRoutine getInstance() {
        if (mInstance == null) {
            synchronized (NtpRoutine.class) {
                if (mInstance == null) {
                    mInstance = new NtpRoutine();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops the running routine, then starts a new one when NTP is enabled. Called again on every
     * NTPMODE change (NtpEnable, NtpServer).
     */
    public synchronized void doStart() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }

        if (!ConfigGet.sync.NtpEnable()) {
            // NTP关闭：标准时间即本地时间
            Log.i(TAG, "doStart(): ntp disabled");
            mOffset = 0;
            StatusSet.setNtpOffsetTime(0);
            return;
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doRoutine();
            }
        }, TAG);
        mThread.start();
    }

    /**
     * 标准时间(ms)
     */
    public long getStandardTime() {
        return System.currentTimeMillis() + mOffset;
    }

    private void doRoutine() {
        while (!Thread.currentThread().isInterrupted()) {
            String server = ConfigGet.sync.NtpServer();
            try {
                long offset = doQuery(server);
                if (Thread.currentThread().isInterrupted()) break;

                mOffset = offset;
                StatusSet.setNtpOffsetTime((int) offset);
                StatusSet.setNtpOKTime(System.currentTimeMillis());
                StatusSet.setNtpCalRequired(false);
                GlobalSave.setNtpCaliOffset((int) offset);
                Log.i(TAG, "ntp(" + server + ") offset: " + offset);
            } catch (Exception e) {
                Log.e(TAG, "ntp(" + server + ") failed: " + e.toString());
            }

            int period = ConfigGet.sync.NtpCaliPeriod();
            if (period <= 0) period = DEF_CALI_PERIOD;
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                break;
            }
        }
        Log.i(TAG, "doRoutine(): stopped");
    }

    /**
     * One SNTP exchange with server ("host" or "host:port", port 123 by default).
     *
     * @return clock offset in ms: ((T2 - T1) + (T3 - T4)) / 2
     */
    private long doQuery(String server) throws Exception {
        if (server == null || server.trim().isEmpty()) {
            throw new Exception("no ntp server");
        }
        String host = server.trim();
        int port = NTP_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0 && colon == host.indexOf(':')) {
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
        }

        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(NTP_TIMEOUT);
            InetAddress address = InetAddress.getByName(host);

            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // LI = 0, VN = 4, Mode = 3 (client)
            buffer[0] = (byte) (NTP_VERSION << 3 | NTP_MODE_CLIENT);
            long t1 = System.currentTimeMillis();
            writeTimeStamp(buffer, 40, t1);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            DatagramPacket response = new DatagramPacket(new byte[NTP_PACKET_SIZE], NTP_PACKET_SIZE);
            socket.receive(response);
            long t4 = System.currentTimeMillis();
            byte[] data = response.getData();

            if (response.getLength() < NTP_PACKET_SIZE) {
                throw new Exception("short ntp reply: " + response.getLength());
            }
            int mode = data[0] & 0x07;
            int stratum = data[1] & 0xff;
            if (mode != NTP_MODE_SERVER) {
                throw new Exception("bad ntp mode: " + mode);
            }
            if (stratum == 0 || stratum > 15) {
                throw new Exception("bad ntp stratum: " + stratum);
            }
            // The originate timestamp must echo the transmit timestamp we sent.
            for (int i = 0; i < 8; i++) {
                if (data[24 + i] != buffer[40 + i]) {
                    throw new Exception("ntp originate timestamp mismatch");
                }
            }

            long t2 = readTimeStamp(data, 32);
            long t3 = readTimeStamp(data, 40);
            return ((t2 - t1) + (t3 - t4)) / 2;
        } finally {
            socket.close();
        }
    }

    private static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24)
                | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8)
                | ((long) (buffer[offset + 3] & 0xff));
    }

    /**
     * NTP timestamp (seconds since 1900 + 32-bit fraction) to Java ms.
     */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        long ms = (fraction * 1000L + 0x80000000L) >>> 32;
        if ((seconds & 0x80000000L) != 0) {
            return (seconds - OFFSET_1900_TO_1970) * 1000L + ms;
        } else {
            return BASE_2036_MS + seconds * 1000L + ms;
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = ((time % 1000L) << 32) / 1000L;
        buffer[offset] = (byte) (seconds >> 24);
        buffer[offset + 1] = (byte) (seconds >> 16);
        buffer[offset + 2] = (byte) (seconds >> 8);
        buffer[offset + 3] = (byte) seconds;
        buffer[offset + 4] = (byte) (fraction >> 24);
        buffer[offset + 5] = (byte) (fraction >> 16);
        buffer[offset + 6] = (byte) (fraction >> 8);
        buffer[offset + 7] = (byte) fraction;
    }
}
