/*
 * Drives TileService under Robolectric the way the tile host does. The constructor calls
 * binding.attach(this), then focus and update for its tile id. Each tile the service sends arrives
 * in onTileData, which records the id and inflates the RemoteViews into a fresh view kept in tile.
 * onUpdateRequested turns a request straight back into binding.update. tap clicks a key, passes
 * the started service intent to onStartCommand and advances the main looper, so the tile is
 * current before the next key; text and icon read the last tile rendered.
 */
package com.torsazo.ticwear.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.f;
import com.torsazo.wear.calculator.aw.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the watch's tile host for the example and the tests: binds TileService, focuses a tile,
 * renders each tile it is sent and taps its keys.
 */
class TileHost implements f.Host {
    /**
     * KEYS and KEY_IDS run in parallel: the character at index i of KEYS is the key whose view id
     * is KEY_IDS[i], so '+' at index 11 maps to R.id.plus.
     */
    static final String KEYS = "0123456789.+-*/=C";
    static final int[] KEY_IDS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9, R.id.dot, R.id.plus,
            R.id.minus, R.id.multiply, R.id.divide, R.id.equal, R.id.clear};

    final ServiceController<TileService> controller = Robolectric.buildService(TileService.class);
    final TileService service = controller.create().get();
    /**
     * The binder is cast to f.Binding so the test can call its methods directly.
     */
    final f.Binding binding = (f.Binding) service.onBind(new Intent());
    final int tileId;
    /**
     * The tile last sent, rendered, and the ids of the tiles sent so far.
     */
    View tile;
    final List<Integer> sentTo = new ArrayList<>();

    TileHost(int tileId) {
        this.tileId = tileId;
        // attach runs first, so onTileData receives the tile that update sends; tile stays null
        // until then.
        binding.attach(this);
        binding.focus(tileId);
        binding.update(tileId);
    }

    @Override
    public void onTileData(int id, TileData data) {
        // sentTo keeps every id, duplicates included, so tests can count the tiles a key sent and
        // see which tile received them.
        sentTo.add(id);
        // Each tile is applied into a new FrameLayout, so tile is replaced rather than changed in
        // place, and views found before a tap are stale after it.
        tile = data.getRemoteViews().apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Override
    public void onUpdateRequested(int id) {
        binding.update(id);
    }

    /**
     * Clicks the key's view, hands the intent it started to the service, and lets a second pass.
     */
    Intent tap(char key) {
        // A key not in KEYS gives indexOf -1 and an ArrayIndexOutOfBoundsException.
        tile.findViewById(KEY_IDS[KEYS.indexOf(key)]).performClick();
        // The click fires the key's PendingIntent, which Robolectric records as a started service
        // without running it, so the intent is handed to onStartCommand by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.onStartCommand(started, 0, 0);
        // Advancing the main looper one second runs whatever the service posted within that span
        // before the next key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return started;
    }

    void type(String keys) {
        for (char key : keys.toCharArray()) {
            tap(key);
        }
    }

    String text(int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /**
     * The resource name of the operator icon, or "none".
     */
    String icon() {
        Drawable drawable = ((ImageView) tile.findViewById(R.id.sign_label)).getDrawable();
        // getCreatedFromResId on the drawable's shadow gives the resource the icon was loaded
        // from, so tests compare names such as "ic_sign_add".
        return drawable == null ? "none" : RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }
}
