/*
 * Process-wide singleton map of comma-joined user codes waiting for BrowserService; byte-array
 * keys are compared by identity, so equal contents still make separate entries.
 */
package android.core.compat.service.browse;

import java.util.HashMap;

public class BrowseQueue {

    private HashMap<byte[], Long> queue = new HashMap<>();

    public HashMap<byte[], Long> getQueue() {
        return queue;
    }

    public static synchronized BrowseQueue getInstance() {
        return SingletonHolder.instance;
    }

    private BrowseQueue() {
        init();
    }

    private void init() {
    }

    private static class SingletonHolder {
        private static BrowseQueue instance = new BrowseQueue();
    }
}
