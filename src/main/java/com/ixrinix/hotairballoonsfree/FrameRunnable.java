/*
 * Wraps a call to the engine's drawFrame so it can be posted to the service handler.
 */
package com.ixrinix.hotairballoonsfree;

final class FrameRunnable implements Runnable {
    final HotAirEngine engine;

    FrameRunnable(HotAirEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        engine.drawFrame();
    }

}
