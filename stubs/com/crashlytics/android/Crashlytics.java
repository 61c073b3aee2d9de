// Stand-in for the crash reporting kit that Fabric.with is handed: it holds nothing and sends nothing.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit, which offers static log and logException calls.
 */
public class Crashlytics {
}
