/*
 * Holds one RemoteViews; the builder's a uses whatever c last set, or null if c was never called.
 */
package com.google.android.clockwork.tiles;

import android.widget.RemoteViews;

/**
 * Stand-in for the Wear OS tiles library's tile content: the RemoteViews a provider sends.
 */
public final class TileData {
    private final RemoteViews remoteViews;

    private TileData(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /**
     * Builder: c sets the views, a builds.
     */
    public static final class b_2 {
        private RemoteViews remoteViews;

        public b_2 c(RemoteViews views) {
            remoteViews = views;
            return this;
        }

        public TileData a() {
            return new TileData(remoteViews);
        }
    }
}
