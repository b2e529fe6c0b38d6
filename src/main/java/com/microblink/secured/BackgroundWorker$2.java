/*
 * Runnable that tells the owning BackgroundWorker's handler thread to quit once the messages
 * already due are handled.
 */
package com.microblink.secured;

public final class BackgroundWorker$2 implements Runnable
{
    final BackgroundWorker worker;

    public BackgroundWorker$2(BackgroundWorker backgroundworker)
    {
        this.worker = backgroundworker;
    }

    @Override
    public final void run()
    {
        worker.handlerThread.quitSafely();
    }
}
