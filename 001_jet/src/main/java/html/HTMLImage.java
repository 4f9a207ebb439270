/*
 * Resolves an image node's "src" property against a base URL, falls back to its "alt" property,
 * and loads the image with the AWT toolkit. getImage keeps the loaded image in the image field, so
 * later calls return it without reloading. Each candidate URL is opened and closed first to prove
 * it is reachable. Failures are logged rather than thrown, and a MediaTracker blocks until loading
 * ends.
 */
package html;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

/**
 * A image.
 * */
public class HTMLImage extends HTMLNode {
    /** The image for this HTMLImage is set here. */
    Image image;
    private static JRLogger logger = JRLogger.getLogger(HTMLImage.class.getName());

    /**
     * Constructs an image node.
     * 
     * @param parent
     *            the parent node in the DOM tree
     */
    public HTMLImage(HTMLNode parent) {
        super(366, parent);
    }

    /**
     * Gets the image, loading it from the "src" property or, failing that,
     * from the "alt" property, and waits until it is fully loaded.
     */
    public Image getImage(URL base, Component ob) {
        if (image == null) {
            try {
                URL url = new URL(base, getProperty("src"));
                try {
                    // Toolkit.getImage loads lazily and does not throw for a missing resource, so
                    // opening the stream is what detects an unreadable URL and sends control to
                    // the "alt" fallback.
                    url.openStream().close();
                    image = Toolkit.getDefaultToolkit().getImage(url);
                } catch (IOException ex) {
                    try {
                        // The "alt" value is tried as a second URL, relative to the same base.
                        url = new URL(base, getProperty("alt"));
                        try {
                            url.openStream().close();
                            image = Toolkit.getDefaultToolkit().getImage(url);
                        } catch (IOException ex2) {
                            if (logger.isErrorEnabled())
                                logger.error("", ex2);
                        }
                    } catch (MalformedURLException murle) {
                        if (logger.isErrorEnabled())
                            logger.error("", murle);
                    }

                }
            } catch (MalformedURLException ex) {
                // A malformed "src" URL takes the same "alt" fallback as an unreadable one.
                try {
                    URL url = new URL(base, getProperty("alt"));
                    try {
                        url.openStream().close();
                        image = Toolkit.getDefaultToolkit().getImage(url);
                    } catch (IOException ex2) {
                        if (logger.isErrorEnabled())
                            logger.error("", ex2);
                    }
                } catch (MalformedURLException murle) {
                    if (logger.isErrorEnabled())
                        logger.error("", murle);
                }
            }

            // Image is still null when both candidates failed; null is returned and the next call
            // tries again.
            if (image != null) {
                MediaTracker mt = new MediaTracker(ob);
                mt.addImage(image, 0);
                try {
                    // Blocks the calling thread until the image has finished loading or failed; ob
                    // serves only as the tracker's component.
                    mt.waitForID(0);
                } catch (InterruptedException e) {
                    // Dropping the image on interruption makes the next call start the load over.
                    image = null;
                    if (logger.isErrorEnabled())
                        logger.error("", e);
                }
            }
        }
        return image;
    }
}
