/*
 * Keeps the id of the focused tile in a static field and builds the PendingIntents that start
 * TileService with a key label. setTileCount must run before requestTileUpdate, which passes the
 * stored id to f.requestUpdate; until then the id is still 0.
 */
package com.torsazo.ticwear.calculator;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.clockwork.tiles.f;

/**
 * Tile更新工具
 * Builds the key intents and asks the tile host to update the focused tile.
 */
final class TileUpdater {
    /**
     * Id of the tile that last gained focus; updates are requested for it.
     */
    private static int tileId;

    private TileUpdater() {
    }

    static void setTileCount(CalApp calApp, int focusedTileId) {
        tileId = focusedTileId;
    }

    /**
     * The label doubles as the request code, so each key keeps a PendingIntent of its own rather
     * than sharing one that differs only in its extras.
     */
    static PendingIntent createUpdateIntent(CalApp calApp, String label) {
        // The key label travels to TileService in the "extra_data" extra of the service intent.
        Intent intent = new Intent(calApp, TileService.class).putExtra("extra_data", label);
        return PendingIntent.getService(calApp, label.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static void requestTileUpdate(CalApp calApp) {
        f.requestUpdate(tileId);
    }
}
