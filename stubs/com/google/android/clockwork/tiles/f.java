/*
 * One static host is shared by every instance, so the last attach wins; Binding's focus, blur and
 * update run d, c and e, and tiles or update requests sent with no host attached are dropped.
 */
package com.google.android.clockwork.tiles;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the Wear OS tiles library's tile provider service. The watch's tile host is not
 * rebuilt: whoever plays it binds to the service, attaches a {@link Host}, and calls focus, blur
 * and update through the {@link Binding}; the tiles sent and the update requests go to that host.
 */
public abstract class f extends Service {

    /**
     * The host's side: receives each tile sent and each update request.
     */
    public interface Host {
        void onTileData(int tileId, TileData data);

        void onUpdateRequested(int tileId);
    }

    private static Host host;

    /**
     * What the host gets from bindService.
     */
    public class Binding extends Binder {
        public void attach(Host tileHost) {
            host = tileHost;
        }

        public void focus(int tileId) {
            d(tileId);
        }

        public void blur(int tileId) {
            c(tileId);
        }

        public void update(int tileId) {
            e(tileId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binding();
    }

    /** The tile gained focus. */
    protected void d(int tileId) {
    }

    /** The tile lost focus. */
    protected void c(int tileId) {
    }

    /** The host asks for the tile's content; answer with {@link #f(int, TileData)}. */
    protected abstract void e(int tileId);

    /** Sends the tile's content to the host. */
    protected final void f(int tileId, TileData data) {
        if (host != null) {
            host.onTileData(tileId, data);
        }
    }

    /** Asks the host to update the tile; the host then calls update. */
    public static void requestUpdate(int tileId) {
        if (host != null) {
            host.onUpdateRequested(tileId);
        }
    }
}
