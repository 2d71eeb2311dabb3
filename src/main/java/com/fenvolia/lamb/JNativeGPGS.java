/*
 * Watches activity results for the GPGS sign-in request and tells native code whether that login
 * ended in cancellation.
 */
package com.fenvolia.lamb;

import android.app.Activity;
import android.content.Intent;

public class JNativeGPGS extends LifecycleObserver {
    private Activity activity_;

    public JNativeGPGS(Activity activity) {
        activity_ = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code of the GPGS sign-in activity
        if (requestCode == 4673607) {
            Native.log("  GPGS login result detected: " + resultCode);
            // Only RESULT_CANCELED counts as a user cancel; any other result code, errors
            // included, reports false.
            if (resultCode == Activity.RESULT_CANCELED)
                Native.lastGPGSLoginUserCancel(true);
            else
                Native.lastGPGSLoginUserCancel(false);
        }
    }
}
