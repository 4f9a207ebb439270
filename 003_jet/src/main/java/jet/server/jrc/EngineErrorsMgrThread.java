/*
 * Holds error lists per engine key for about a minute. addErrors stores a list under a key object
 * stamped with its creation time, and getErrors returns the list of the first entry whose key
 * string matches. The thread, started by the constructor, wakes every 10 seconds and drops entries
 * 60 seconds old or older, so an entry lives between 60 and about 70 seconds.
 */
package jet.server.jrc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class EngineErrorsMgrThread extends Thread {
    /**
     * Pairs the engine key with its creation time. It does not override equals or hashCode, so
     * adding the same key twice stores two separate entries.
     */
    private static class EngineErrorsKey {
        private long  timestamp = System.currentTimeMillis();
        private String engineKey = null;

        EngineErrorsKey(String key) {
            this.engineKey = key;
        }

        long getTimestamp() {
            return this.timestamp;
        }

        String getKey() {
            return this.engineKey;
        }
    }

    private Hashtable errors = new Hashtable();
    private boolean stopped = false;
    private final long expiryMillis = 60 * 1000L;

    void addErrors(String engineKey, List errs) {
        // Null keys, null lists and empty lists are ignored, and nothing is stored for them.
        if (engineKey == null || errs == null || errs.size() <= 0) {
            return;
        }
        EngineErrorsKey key = new EngineErrorsKey(engineKey);
        synchronized(errors) {
            errors.put(key, errs);
        }
    }

    List getErrors(String engineKey) {
        List result = null;
        Enumeration keys = errors.keys();
        while (keys.hasMoreElements()) {
            EngineErrorsKey key = (EngineErrorsKey) keys.nextElement();
            // Linear scan by key string. With duplicate keys, which list is returned depends on
            // Hashtable order.
            if (key.getKey().equals(engineKey)) {
                result = (List) errors.get(key);
                break;
            }
        }

        return result;
    }

    EngineErrorsMgrThread() {
        start();
    }

    void stopRun() {
        stopped = true;
    }

    public void run() {
        while (!stopped) {
            try {
                sleep(10000);
                long current = System.currentTimeMillis();
                synchronized(errors) {
                    Enumeration keys = errors.keys();
                    while (keys.hasMoreElements()) {
                        EngineErrorsKey key = (EngineErrorsKey) keys.nextElement();
                        // For example, an entry added at 0 and checked at 60,000 ms is removed,
                        // while at 59,999 ms it waits for the next pass.
                        if ((current - key.getTimestamp()) >= this.expiryMillis) {
                            errors.remove(key);
                        }
                    }
                 }
            }
            catch (InterruptedException ex) {
            }
        }
    }
}
