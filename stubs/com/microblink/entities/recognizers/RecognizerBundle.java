/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.entities.recognizers;

import android.content.Intent;

import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;

/**
 * The recognizers that a RecognizerRunnerView fills when a scan is delivered.
 */
public class RecognizerBundle {
    private static final String EXTRA_RESULTS = "com.microblink.RecognizerBundle.results";
    private final BarcodeRecognizer[] mRecognizers;

    /**
     * Holds the given recognizers.
     */
    public RecognizerBundle(BarcodeRecognizer... recognizers) {
        mRecognizers = recognizers;
    }

    /**
     * Returns the recognizers held.
     */
    public BarcodeRecognizer[] getRecognizers() {
        return mRecognizers;
    }

    /**
     * Puts each recognizer's scanned text (null where none) into the intent as a String array.
     */
    public void saveToIntent(Intent intent) {
        String[] results = new String[mRecognizers.length];
        for (int i = 0; i < mRecognizers.length; i++) {
            results[i] = mRecognizers[i].getResult().getStringData();
        }
        intent.putExtra(EXTRA_RESULTS, results);
    }

    /**
     * Nothing to do: the stand-in's recognizers live in this process only.
     */
    public void saveState() {
    }

    /**
     * Nothing to do: saveState keeps nothing.
     */
    public void clearSavedState() {
    }
}
