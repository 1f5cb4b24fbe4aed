package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest, which is not served here: a request for an ad. The
 * stand-in ads load without any network, so it keeps nothing, not even the test devices it names.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Names a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
