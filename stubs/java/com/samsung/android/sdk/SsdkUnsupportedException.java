package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung accessory SDK, which no registry serves: thrown when the device does
 * not support the SDK. The stand-in never throws it.
 */
public class SsdkUnsupportedException extends Exception {
}
