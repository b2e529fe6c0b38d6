package gov.ca.lot.caLotteryApp.SecondChance;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.util.CameraPermissionManager;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;

import gov.ca.lot.caLotteryApp.BaseActivity_v1;
import gov.ca.lot.caLotteryApp.R;

/**
 * The Scan tab of Enter 2nd Chance: a barcode camera view whose scans are submitted through
 * TicketProcessor. While it is shown, BaseActivity_v1.from2ndChance is set, so the scan timeout,
 * the drawer and the sign-out prompt pause and resume this scanner.
 */
public class ScanEntryTabsFragment extends Fragment {

    private static final String TAG = "ScanEntryTabsFragment";
    /**
     * The scanner of the most recently created Scan tab, for BaseActivity_v1 and
     * SecondChanceAlertDialogFragment.
     */
    public static RecognizerRunnerView mRecognizerRunnerView;
    /**
     * This tab's own scanner. The lifecycle goes to it, so a tab being replaced by a new one
     * cannot stop the new tab's scanner.
     */
    private RecognizerRunnerView recognizerView;
    private BarcodeRecognizer mBarcodeRecognizer;
    private CameraPermissionManager mCameraPermissionManager;
    private BaseActivity_v1 activity;

    private final ScanResultListener mScanResultListener = new ScanResultListener() {
        @Override
        public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {
            // Scanning stays paused until a button of the result dialog resumes it.
            recognizerView.pauseScanning();
            activity.timerStop();
            String code = mBarcodeRecognizer.getResult().getStringData();
            Log.d(TAG, "Scanned code: " + code);
            new TicketProcessor(getActivity(), getFragmentManager()).submitTicket(code, true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_default_scan_check, container, false);
        activity = (BaseActivity_v1) getActivity();

        recognizerView = (RecognizerRunnerView) contentView.findViewById(R.id.recognizer_runner_view);
        mRecognizerRunnerView = recognizerView;
        mBarcodeRecognizer = new BarcodeRecognizer();
        mBarcodeRecognizer.setScanPdf417(true);
        recognizerView.setRecognizerBundle(new RecognizerBundle(mBarcodeRecognizer));
        recognizerView.setScanResultListener(mScanResultListener);

        mCameraPermissionManager = new CameraPermissionManager(this);
        View cameraPermissionView = mCameraPermissionManager.getAskPermissionOverlay();
        if (cameraPermissionView != null) {
            ((ViewGroup) contentView.findViewById(R.id.root)).addView(cameraPermissionView);
        }
        recognizerView.create();
        return contentView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mCameraPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recognizerView.changeConfiguration(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        recognizerView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        recognizerView.resume();
        // Set after selectFragmentToDisplay has cleared it; the Manual tab clears it again.
        BaseActivity_v1.from2ndChance = true;
        activity.timerStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        recognizerView.pause();
        activity.timerStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        recognizerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the tab was removed before its view was made.
        if (recognizerView != null) {
            recognizerView.destroy();
        }
    }
}
