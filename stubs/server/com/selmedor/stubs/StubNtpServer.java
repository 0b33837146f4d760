/*
 * Stand-in for the NTP time server, used by the tests and the program's start.
 * A UDP SNTP (RFC 4330) server on 127.0.0.1: it answers each mode-3 (client) request with a
 * mode-4 (server) reply whose receive and transmit times are the local clock plus setOffsetMs,
 * so a client computes that offset.
 */
package com.selmedor.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class StubNtpServer {

    /** Seconds from 1900-01-01 (NTP era 0) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;
    private volatile long offsetMs = 0;
    private volatile int requestCount = 0;
    private Thread thread;

    /** port 0 picks a free port. */
    public StubNtpServer(int port) throws SocketException {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new SocketException(e.toString());
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void start() {
        thread = new Thread(this::loop, "StubNtpServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    private void loop() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
            } catch (IOException e) {
                return;
            }
            long received = System.currentTimeMillis() + offsetMs;
            if (in.getLength() < 48 || (buf[0] & 0x7) != 3) {
                continue;
            }
            requestCount++;
            int version = (buf[0] >> 3) & 0x7;
            byte[] out = new byte[48];
            out[0] = (byte) ((version << 3) | 4); // LI 0, VN as asked, mode 4
            out[1] = 1;                            // stratum 1
            out[2] = buf[2];                       // poll
            out[3] = (byte) -20;                   // precision about 1 µs
            out[12] = 'L';                         // reference id "LOCL"
            out[13] = 'O';
            out[14] = 'C';
            out[15] = 'L';
            writeTime(out, 16, received);          // reference
            System.arraycopy(buf, 40, out, 24, 8); // originate = client's transmit
            writeTime(out, 32, received);          // receive
            writeTime(out, 40, System.currentTimeMillis() + offsetMs); // transmit
            try {
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void writeTime(byte[] b, int at, long ms) {
        long seconds = ms / 1000 + OFFSET_1900_TO_1970;
        long fraction = (ms % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            b[at + i] = (byte) seconds;
            seconds >>= 8;
            b[at + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
