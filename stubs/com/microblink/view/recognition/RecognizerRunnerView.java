/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.view.recognition;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.geometry.Rectangle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OrientationAllowedListener;

/**
 * The scanner view, inflated from a layout. With no camera, a scan is handed to it through
 * {@link #deliverScan(String)}; it keeps the lifecycle state and settings the app gives it.
 */
public class RecognizerRunnerView extends FrameLayout {
    private static final String TAG = "RecognizerRunnerView";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private State mState = State.NEW;
    private boolean mScanningPaused;
    private boolean mTorchOn;
    private boolean mAnimateRotation;
    private boolean mRotateScanningRegion;
    private RecognizerBundle mRecognizerBundle;
    private ScanResultListener mScanResultListener;
    private CameraEventsListener mCameraEventsListener;
    private OrientationAllowedListener mOrientationAllowedListener;
    private MetadataCallbacks mMetadataCallbacks;
    private CameraAspectMode mAspectMode;
    private Rectangle mScanningRegion;

    private enum State { NEW, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    /** Makes the view in code. */
    public RecognizerRunnerView(Context context) {
        super(context);
    }

    /** Makes the view from a layout. */
    public RecognizerRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in's way to hand the view a scanned barcode, since there is no camera. On the main
     * thread, if the view is resumed and scanning is not paused, it sets each BarcodeRecognizer's
     * result in the bundle to barcodeText (Valid) and calls
     * ScanResultListener.onScanningDone(SUCCESSFUL); otherwise it drops the scan.
     */
    public void deliverScan(final String barcodeText) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != State.RESUMED || mScanningPaused) {
                    Log.d(TAG, "scan dropped: " + mState + (mScanningPaused ? ", scanning paused" : ""));
                    return;
                }
                for (BarcodeRecognizer recognizer : mRecognizerBundle.getRecognizers()) {
                    recognizer.setResultText(barcodeText);
                }
                mScanResultListener.onScanningDone(RecognitionSuccessType.SUCCESSFUL);
            }
        });
    }

    /** Sets the recognizers that scans fill. */
    public void setRecognizerBundle(RecognizerBundle recognizerBundle) {
        mRecognizerBundle = recognizerBundle;
    }

    /** Sets the listener told when a scan is done. */
    public void setScanResultListener(ScanResultListener listener) {
        mScanResultListener = listener;
    }

    /** Sets the listener told of camera events. */
    public void setCameraEventsListener(CameraEventsListener listener) {
        mCameraEventsListener = listener;
    }

    /** Sets the listener asked whether the view may rotate. */
    public void setOrientationAllowedListener(OrientationAllowedListener listener) {
        mOrientationAllowedListener = listener;
    }

    /** Sets the detection callbacks (no detections happen without a camera). */
    public void setMetadataCallbacks(MetadataCallbacks callbacks) {
        mMetadataCallbacks = callbacks;
    }

    /** Sets whether rotation is animated. */
    public void setAnimateRotation(boolean animateRotation) {
        mAnimateRotation = animateRotation;
    }

    /** Sets how the camera preview fits the view. */
    public void setAspectMode(CameraAspectMode aspectMode) {
        mAspectMode = aspectMode;
    }

    /** Sets the region scanned and whether it rotates with the screen. */
    public void setScanningRegion(Rectangle region, boolean rotateWithScreen) {
        mScanningRegion = region;
        mRotateScanningRegion = rotateWithScreen;
    }

    /** Returns the host screen's orientation from the current configuration. */
    public Orientation getHostScreenOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /** Adds a view over the camera preview; the stand-in does not rotate it. */
    public void addChildView(View view, boolean rotatable) {
        addView(view);
    }

    /** Nothing to do: there is no camera preview to turn. */
    public void changeConfiguration(Configuration newConfig) {
    }

    /** Marks the view created. */
    public void create() {
        mState = State.CREATED;
    }

    /** Marks the view started. */
    public void start() {
        mState = State.STARTED;
    }

    /** Marks the view resumed, so scans are delivered, and reports the camera preview started. */
    public void resume() {
        mState = State.RESUMED;
        if (mCameraEventsListener != null) {
            mCameraEventsListener.onCameraPreviewStarted();
        }
    }

    /** Marks the view paused and reports the camera preview stopped. */
    public void pause() {
        mState = State.PAUSED;
        if (mCameraEventsListener != null) {
            mCameraEventsListener.onCameraPreviewStopped();
        }
    }

    /** Marks the view stopped. */
    public void stop() {
        mState = State.STOPPED;
    }

    /** Marks the view destroyed. */
    public void destroy() {
        mState = State.DESTROYED;
    }

    /** Stops delivering scans until resumeScanning. */
    public void pauseScanning() {
        mScanningPaused = true;
    }

    /** Delivers scans again; resetState empties the recognizers' results. */
    public void resumeScanning(boolean resetState) {
        mScanningPaused = false;
        if (resetState && mRecognizerBundle != null) {
            for (BarcodeRecognizer recognizer : mRecognizerBundle.getRecognizers()) {
                recognizer.setResultText(null);
            }
        }
    }

    /** Returns true: the stand-in's torch always answers. */
    public boolean isCameraTorchSupported() {
        return true;
    }

    /** Turns the torch on or off and tells the callback, on the main thread, that it worked. */
    public void setTorchState(boolean on, final SuccessCallback callback) {
        mTorchOn = on;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onOperationDone(true);
            }
        });
    }
}
