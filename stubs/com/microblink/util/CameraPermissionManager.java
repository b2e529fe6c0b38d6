/*
 * Stand-in for Microblink's barcode scanner SDK, which is served by no package
 * registry and drives the camera. A plain stand-in: only the members the app calls.
 */
package com.microblink.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for the camera permission on behalf of a scanner fragment.
 */
public class CameraPermissionManager {
    private static final int REQUEST_CAMERA = 99;
    private final Fragment mFragment;
    private View mOverlay;

    /**
     * Works for the given fragment, which forwards its permission results here.
     */
    public CameraPermissionManager(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Returns null when the camera permission is granted (no overlay needed); otherwise a button
     * to lay over the scanner that asks for the permission when tapped.
     */
    public View getAskPermissionOverlay() {
        if (isCameraGranted()) {
            return null;
        }
        Button button = new Button(mFragment.getActivity());
        button.setText("Allow the camera to scan tickets");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
        mOverlay = button;
        return button;
    }

    /**
     * Hides the overlay once the camera permission is granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mOverlay != null && isCameraGranted()) {
            mOverlay.setVisibility(View.GONE);
        }
    }

    private boolean isCameraGranted() {
        return ContextCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
