/*
 * Connection kinds reported by NetworkMonitor: none connected, Wi-Fi, or any other connected type.
 */
package android.core.compat.util.network;

public enum NetworkState {
    NONE, WIFI, MOBILE
}
