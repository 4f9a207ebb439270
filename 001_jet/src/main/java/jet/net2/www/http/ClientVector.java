/*
 * Pools idle keep-alive HttpClient connections for one cache key, with a reaper thread that closes
 * them when unused. Idle clients sit on the inherited stack, while clients handed out by get are
 * recorded in the clients array and counted in count until put returns them. The run loop wakes
 * every sleepTime milliseconds and skips a round after any get. Otherwise it closes all idle
 * clients, holding the cache lock and then this lock, and removes the vector from the cache once
 * no client is idle or out.
 */
package jet.net2.www.http;

import java.util.Stack;

class ClientVector extends Stack implements Runnable {
    private KeepAliveCache cache;
    private KeepAliveKey key;
    /**
     * Slots for clients handed out by get; null marks a free slot.
     */
    HttpClient[] clients;
    private int count = 0;
    private int sleepTime;
    /**
     * Set by get and cleared by run, so an idle round must pass with no get before anything is
     * closed.
     */
    private boolean reused;

    ClientVector(KeepAliveCache cache, KeepAliveKey key, int sleepTime) {
        this.reused = false;
        this.cache = cache;
        this.key = key;
        this.sleepTime = sleepTime;
        this.clients = new HttpClient[KeepAliveCache.getMaxConnections()];
    }

    synchronized HttpClient get() {
        if (empty()) {
            return null;
        }
        HttpClient httpClient = (HttpClient) pop();
        int i = 0;
        while (i < this.clients.length && this.clients[i] != null) {
            i++;
        }
        // Every slot is taken, so the array doubles: with 8 slots in use it grows to 16 and the
        // client goes into slot 8.
        if (this.clients.length == i) {
            HttpClient[] httpClientArr = new HttpClient[this.clients.length * 2];
            System.arraycopy(this.clients, 0, httpClientArr, 0, this.clients.length);
            this.clients = httpClientArr;
        }
        HttpClient[] httpClientArr2 = this.clients;
        this.count++;
        httpClientArr2[i] = httpClient;
        this.reused = true;
        return httpClient;
    }

    synchronized void put(HttpClient httpClient) {
        // A client not found in clients is still pushed, and count still drops, but never below
        // zero.
        if (this.count > 0) {
            this.count--;
        }
        for (int i = 0; i < this.clients.length; i++) {
            if (this.clients[i] == httpClient) {
                this.clients[i] = null;
                push(httpClient);
                notifyAll();
                return;
            }
        }
        push(httpClient);
        notifyAll();
    }

    // Periodically closes idle connections and unregisters this vector once no client is left.
    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(this.sleepTime);
            } catch (InterruptedException e) {
            }
            synchronized (this) {
                if (this.reused) {
                    this.reused = false;
                    continue;
                }
            }
            int i;
            synchronized (this.cache) {
                synchronized (this) {
                    for (int j = 0; j < size(); j++) {
                        ((HttpClient) elementAt(j)).closeServer();
                    }
                    removeAllElements();
                    if (this.count == 0) {
                        this.cache.removeVector(this.key);
                        return;
                    }
                }
                i = 0;
            }
            // Outside both locks, clients still out whose input stream reports hurry() true are
            // put back on the stack, so a later round can close them.
            for (; i < this.clients.length; i++) {
                HttpClient httpClient = this.clients[i];
                if (httpClient != null && httpClient.inputStream.hurry()) {
                    put(httpClient);
                }
            }
            int remaining;
            synchronized (this) {
                remaining = this.count + size();
            }
            if (remaining <= 0) {
                this.cache.removeVector(this.key);
                return;
            }
        }
    }
}
