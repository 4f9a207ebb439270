/*
 * Records a visited document together with its stream and the scroll position, which setLocation
 * updates in place.
 */
package html;

import java.io.InputStream;
import java.net.URL;

/**
 * One entry of the browser's history: the document and the scroll position it was left at.
 */
class HistoryInfo {
    int x, y;
    URL url;
    InputStream stream;

    HistoryInfo(int x, int y, URL url, InputStream stream) {
        this.x = x;
        this.y = y;
        this.url = url;
        this.stream = stream;
    }

    void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Entries are equal when they name the same document and anchor.
     */
    @Override
    public boolean equals(Object o) {
        // Neither the position nor the stream takes part, so a second visit to a document matches
        // its earlier entry.
        return o instanceof HistoryInfo && HTMLBrowser.sameURL(url, ((HistoryInfo)o).url);
    }

    @Override
    public int hashCode() {
        // Hashes only the URL's file part, which leaves out the anchor, so entries that differ
        // only by anchor share a hash. A null URL hashes to 0.
        return url == null ? 0 : url.getFile().hashCode();
    }
}
