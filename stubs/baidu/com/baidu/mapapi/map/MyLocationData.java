/* Stand-in for the Baidu map SDK's MyLocationData (not served): the values of the "my location" layer, kept
 * as given. */
package com.baidu.mapapi.map;

/**
 * Each Builder setter stores its value, and build() copies them all into final fields; a value
 * never set stays 0.
 */
public class MyLocationData {

    final float accuracy;
    final float direction;
    final double latitude;
    final double longitude;

    private MyLocationData(Builder b) {
        accuracy = b.mAccuracy;
        direction = b.mDirection;
        latitude = b.mLatitude;
        longitude = b.mLongitude;
    }

    public static class Builder {

        private float mAccuracy;
        private float mDirection;
        private double mLatitude;
        private double mLongitude;

        public Builder() {
        }

        public Builder accuracy(float accuracy) {
            mAccuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            mDirection = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
