/*
 * Forwards every Image method to impl. The graphics wrappers recognise a JImage with instanceof
 * and draw impl in its place.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * Wraps an image; the graphics wrappers of this package draw the wrapped image (impl).
 */
public class JImage extends Image {
    /**
     * Public so the wrappers can read it directly; replacing it changes what every later query and
     * draw uses.
     */
    public Image impl;

    public JImage(Image impl) {
        this.impl = impl;
    }

    public int getWidth(ImageObserver observer) {
        return impl.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return impl.getHeight(observer);
    }

    public ImageProducer getSource() {
        return impl.getSource();
    }

    public Graphics getGraphics() {
        // Hands impl's own graphics to JGraphics.createGraphics and returns whatever that gives.
        return JGraphics.createGraphics(impl.getGraphics());
    }

    public Object getProperty(String name, ImageObserver observer) {
        return impl.getProperty(name, observer);
    }

    public void flush() {
        impl.flush();
    }
}
