/*
 * Ping failure listener whose callback does nothing.
 */
package android.core.compat.im.listener;

import org.jivesoftware.smackx.ping.PingFailedListener;

public class PingFailureListener implements PingFailedListener {

    @Override
    public void pingFailed() {

    }
}
