package com.unicom.shield;

import android.app.Application;

/** Stand-in for the carrier SDK's application wrapper, which can't be had: a plain Application. */
public class UnicomApplicationWrapper extends Application {
}
