/*
 * Stand-in for the AdMob SDK's ad request (an ad service that can't be had here): keeps the test
 * devices.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    private final List<String> test_devices_;

    private AdRequest(List<String> test_devices) {
        test_devices_ = test_devices;
    }

    @Override
    public String toString() {
        return "AdRequest testDevices=" + test_devices_;
    }

    public static final class Builder {
        private final List<String> test_devices_ = new ArrayList<String>();

        public Builder addTestDevice(String device) {
            test_devices_.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<String>(test_devices_));
        }
    }
}
