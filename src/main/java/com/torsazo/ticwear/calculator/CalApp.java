package com.torsazo.ticwear.calculator;

import android.app.Application;

/**
 * 计算器应用
 * The application named in the manifest; TileService hands it to TileUpdater and Toast.
 */
public class CalApp extends Application {
}
