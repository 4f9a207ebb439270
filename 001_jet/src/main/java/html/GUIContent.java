/*
 * Base component for page content. setHRef and setAnchor tag it with a link target or an anchor
 * name, and getForeground asks the listener for the link color. Mouse events on linked content go
 * to the listener: prompt updates on enter and exit, and a followed link on click. Without an href
 * or a listener, it acts as a plain Component.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base of the laid out content of a page (text, labels, images, breaks). A content inside a link
 * carries the link's target: it is drawn in the link color and a click follows the link through
 * the listener.
 */
public class GUIContent extends Component {

    /** Recipient of link, prompt and selection events. */
    Hyperlinkable listener;

    /** Target of the enclosing link, or null. */
    String href;

    /** Name of the enclosing anchor, or null. */
    String anchor;

    public GUIContent(Hyperlinkable h) {
        listener = h;
        // No mouse listener is added, so the events must be enabled here for processMouseEvent to
        // be called.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setHRef(String href) {
        this.href = href;
        if (href != null)
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * Links are drawn in the listener's link color, visited or not.
     */
    @Override
    public Color getForeground() {
        if (href != null && listener != null) {
            // A null link color falls back to the component's own foreground.
            Color link = listener.getLink(href);
            if (link != null)
                return link;
        }
        return super.getForeground();
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (href != null && listener != null) {
            switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                listener.showPrompt(href);
                break;
            case MouseEvent.MOUSE_EXITED:
                // An empty prompt clears the text shown on enter.
                listener.showPrompt("");
                break;
            case MouseEvent.MOUSE_CLICKED:
                try {
                    // The href is resolved against the listener's base URL; an absolute href
                    // ignores the base.
                    URL url = new URL(listener.getBase(), href);
                    // hypervlink gets the raw href before hyperlink gets the resolved URL; neither
                    // is called when the URL cannot be built.
                    listener.hypervlink(href);
                    listener.hyperlink(url);
                } catch (MalformedURLException ex) {
                    // A malformed href shows the exception message as the prompt and follows
                    // nothing.
                    listener.showPrompt(ex.getMessage());
                }
                break;
            }
        }
        // Runs in every case, so any mouse listeners added later still get the event.
        super.processMouseEvent(e);
    }
}
