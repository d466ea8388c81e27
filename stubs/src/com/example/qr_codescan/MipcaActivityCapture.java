/*
 * Stand-in for the camera QR-code scanner screen (a demo scanner built on ZXing that the app
 * bundled). There is no camera to scan with, so the screen ends at once with RESULT_CANCELED:
 * no code was read.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
