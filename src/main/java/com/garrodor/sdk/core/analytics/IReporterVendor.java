/*
 * Maps a vendor type number to that vendor's implementation id string.
 */
package com.garrodor.sdk.core.analytics;

public interface IReporterVendor {

    String getVendorImpId(int vendorType);

}
