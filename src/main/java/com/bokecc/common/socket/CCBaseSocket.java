package com.bokecc.common.socket;

import com.bokecc.common.utils.Tools;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Base of the push socket over the socket.io client.
 */
public abstract class CCBaseSocket {

    private static final String TAG = "CCBaseSocket";

    private Socket socket;

    /**
     * Connects to url, whose path is the socket.io namespace and whose query goes with the
     * handshake. An earlier socket is released first. After the fifth failed reconnect attempt
     * onReconnectFailed is called and the socket stops trying.
     */
    public void init(String url) {
        // Without this, the old socket's listeners would keep firing the hooks alongside the new
        // socket's.
        release();
        IO.Options options = new IO.Options();
        // Gives each init its own socket.io Manager instead of a cached one for the same host, so
        // releasing this socket leaves no shared connection behind.
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionAttempts = 5;
        // The wait starts at 1 s and grows with each failed attempt, capped at 5 s by the next
        // line.
        options.reconnectionDelay = 1000;
        options.reconnectionDelayMax = 5000;
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            Tools.handleException(TAG, e);
            // The socket stays null here, so emit drops events until a later init succeeds.
            return;
        }
        // Handlers go on before connect so that no early connect or error event is missed.
        bindBaseEvent();
        bindInteractEvent();
        socket.connect();
    }

    /**
     * Disconnects and drops the socket with all its handlers.
     */
    public void release() {
        if (socket != null) {
            // Listeners are removed before disconnect, so the disconnect this call causes does not
            // reach onDisconnect.
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * Registers listener for event on the current socket; call it from bindInteractEvent.
     */
    protected void on(String event, final Listener listener) {
        // Needs a live socket, which exists only from a successful IO.socket in init until
        // release.
        socket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listener.call(args);
            }
        });
    }

    /**
     * Sends event with args; while disconnected the client buffers it until the connection is up.
     */
    protected void emit(String event, Object... args) {
        if (socket == null) {
            Tools.logw(TAG, "push socket not initialised, dropped " + event);
            return;
        }
        socket.emit(event, args);
    }

    private void bindBaseEvent() {
        bindHook(Socket.EVENT_CONNECT, new Runnable() {
            @Override
            public void run() {
                onConnet();
            }
        });
        bindHook(Socket.EVENT_CONNECTING, new Runnable() {
            @Override
            public void run() {
                onConnecting();
            }
        });
        bindHook(Socket.EVENT_DISCONNECT, new Runnable() {
            @Override
            public void run() {
                onDisconnect();
            }
        });
        bindHook(Socket.EVENT_CONNECT_ERROR, new Runnable() {
            @Override
            public void run() {
                onConnectError();
            }
        });
        bindHook(Socket.EVENT_CONNECT_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                onConnectTimeout();
            }
        });
        bindHook(Socket.EVENT_ERROR, new Runnable() {
            @Override
            public void run() {
                onError();
            }
        });
        bindHook(Socket.EVENT_RECONNECT_ATTEMPT, new Runnable() {
            @Override
            public void run() {
                onReconnectAttempt();
            }
        });
        bindHook(Socket.EVENT_RECONNECTING, new Runnable() {
            @Override
            public void run() {
                onReconnecting();
            }
        });
        bindHook(Socket.EVENT_RECONNECT, new Runnable() {
            @Override
            public void run() {
                onReconnect();
            }
        });
        bindHook(Socket.EVENT_RECONNECT_ERROR, new Runnable() {
            @Override
            public void run() {
                onReConnectError();
            }
        });
        bindHook(Socket.EVENT_RECONNECT_FAILED, new Runnable() {
            @Override
            public void run() {
                onReconnectFailed();
            }
        });
    }

    private void bindHook(final String event, final Runnable hook) {
        socket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Every base event is logged by its socket.io name before its hook runs.
                Tools.log(TAG, event);
                hook.run();
            }
        });
    }

    /**
     * These hooks run on the socket.io client's event thread, not the Android main thread, one
     * call per matching event.
     */
    protected abstract void onConnet();

    protected abstract void onConnecting();

    protected abstract void onDisconnect();

    protected abstract void onConnectError();

    protected abstract void onConnectTimeout();

    protected abstract void onError();

    protected abstract void onReconnectAttempt();

    protected abstract void onReconnecting();

    protected abstract void onReconnect();

    protected abstract void onReConnectError();

    protected abstract void onReconnectFailed();

    /**
     * Registers the subclass's event handlers with on(); called by init before connecting.
     */
    protected abstract void bindInteractEvent();
}
