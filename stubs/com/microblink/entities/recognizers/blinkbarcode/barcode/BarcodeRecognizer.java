/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.entities.recognizers.blinkbarcode.barcode;

/**
 * A barcode recognizer; its result is filled by the RecognizerRunnerView when a scan is delivered.
 */
public class BarcodeRecognizer {
    private boolean mScanPdf417;
    private Result mResult = new Result(null);

    /**
     * Sets whether PDF417 barcodes are read (kept; the stand-in reads whatever text it is handed).
     */
    public void setScanPdf417(boolean scanPdf417) {
        mScanPdf417 = scanPdf417;
    }

    /**
     * Returns the result of the last scan, empty before any.
     */
    public Result getResult() {
        return mResult;
    }

    /**
     * Sets the result to the scanned text (Valid), or empties it when the text is null. Called by
     * the stand-in's RecognizerRunnerView.
     */
    public void setResultText(String text) {
        mResult = new Result(text);
    }

    /**
     * The result of a scan: Valid with the barcode's text, or Empty.
     */
    public static class Result {
        private final String mStringData;

        Result(String stringData) {
            mStringData = stringData;
        }

        /**
         * Returns the barcode's text, or null when the result is empty.
         */
        public String getStringData() {
            return mStringData;
        }

        @Override
        public String toString() {
            return mStringData == null ? "Empty" : "Valid: " + mStringData;
        }
    }
}
