/*
 * Stand-in for the management server's WebSocket endpoint, used by the tests and the program's start.
 * Built on nanohttpd-websocket (NanoWSD): it records each text message received, answers "OK" to the
 * register message {DeviceNum,token,tunnel,v[,device_id]}, and push() sends a text frame to every open client.
 */
package com.selmedor.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoWSD;

public class StubWsServer extends NanoWSD {

    private final int port;
    private final List<String> messages = new ArrayList<>();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();

    /** port 0 picks a free port. */
    public StubWsServer(int port) {
        this(port == 0 ? StubServer.freePort() : port, true);
    }

    private StubWsServer(int port, boolean picked) {
        super("127.0.0.1", port);
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /** ws URI to hand out in the sockconfig reply (StubServer.setSockUri). */
    public String getUri() {
        return "ws://127.0.0.1:" + port + "/ws";
    }

    @Override
    public void start() throws IOException {
        // no read timeout: the client keeps the socket open between its keepalives
        super.start(0, true);
    }

    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Waits until at least count messages were received; returns them, or null on timeout. */
    public synchronized List<String> awaitMessages(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (messages.size() < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return new ArrayList<>(messages);
    }

    public int clientCount() {
        return clients.size();
    }

    /** Sends one text frame to every connected client; returns how many got it. */
    public int push(String text) {
        int n = 0;
        for (WebSocket ws : clients) {
            try {
                ws.send(text);
                n++;
            } catch (IOException e) {
                clients.remove(ws);
            }
        }
        return n;
    }

    private synchronized void received(String text) {
        messages.add(text);
        notifyAll();
    }

    /** The register message carries DeviceNum and tunnel; the keepalive is an empty text. */
    static boolean isRegister(String text) {
        return text.contains("\"DeviceNum\"") && text.contains("\"tunnel\"");
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                clients.add(this);
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                clients.remove(this);
            }

            @Override
            protected void onMessage(WebSocketFrame frame) {
                String text = frame.getTextPayload();
                received(text);
                if (isRegister(text)) {
                    try {
                        send("OK");
                    } catch (IOException e) {
                        clients.remove(this);
                    }
                }
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException e) {
                clients.remove(this);
            }
        };
    }
}
