package app.game.core;

import dalratia.LoadingTask;

/**
 * Runs one pending loading stage on its own thread, then marks the loader idle again.
 */
public final class LoadRunner implements Runnable {
    /**
     * Only reached after loadPending returns normally.
     */
    public void run() {
        LoadingTask.loadPending();
        LoadingTask.finishLoading();
    }
}
