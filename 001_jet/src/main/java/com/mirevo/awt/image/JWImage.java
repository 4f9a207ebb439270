/*
 * Loads the whole image inside the constructor. A private ImageConsumer is registered with the
 * producer, fills an ARGB buffer as pixels arrive, and on imageComplete wakes the constructing
 * thread. After that nothing changes: size queries, check and getProperty only read what loading
 * left. A missing buffer, an error or abort status, or an interrupted wait all set the error flag,
 * and width and height then read −1.
 */
package com.mirevo.awt.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Image of the display-less toolkit: the pixels of an ImageProducer are read at once, without
 * native code, into an ARGB buffer. A producer that reports an error or aborts leaves the image
 * in error.
 */
public class JWImage extends Image {
    private final ImageProducer producer;
    private BufferedImage buffer;
    private boolean error;
    /**
     * Filled from the producer's setProperties; names it never sent read as UndefinedProperty.
     */
    private Hashtable properties = new Hashtable();

    public JWImage(ImageProducer producer) {
        this.producer = producer;
        load();
    }

    /**
     * True when the producer failed or gave no size.
     */
    public boolean hasError() {
        return error;
    }

    /**
     * The ImageObserver flags that describe the loaded image; ERROR and ABORT when it failed.
     * The observer is told the same flags.
     */
    public int check(ImageObserver o) {
        int flags;
        int w = -1, h = -1;
        // Loading is complete before any query, so there is no partial state to report: either
        // every flag of a finished image, or failure.
        if (error) {
            flags = ImageObserver.ERROR | ImageObserver.ABORT;
        } else {
            w = buffer.getWidth();
            h = buffer.getHeight();
            flags = ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.PROPERTIES | ImageObserver.ALLBITS;
        }
        if (o != null) {
            o.imageUpdate(this, flags, 0, 0, w, h);
        }
        return flags;
    }

    /**
     * Blocks until the producer calls imageComplete. A producer that delivers inside
     * startProduction has already set done by then; the producer must call imageComplete at some
     * point, or the constructor keeps waiting.
     */
    private synchronized void load() {
        Loader loader = new Loader();
        producer.startProduction(loader);
        loader.waitDone();
        // No buffer means setDimensions never gave a positive size, for example a width of 0.
        if (buffer == null) {
            error = true;
        }
    }

    public int getWidth(ImageObserver observer) {
        return error ? -1 : buffer.getWidth();
    }

    public int getHeight(ImageObserver observer) {
        return error ? -1 : buffer.getHeight();
    }

    public ImageProducer getSource() {
        return producer;
    }

    public Graphics getGraphics() {
        throw new UnsupportedOperationException("getGraphics() only works on off-screen images");
    }

    public Object getProperty(String name, ImageObserver observer) {
        Object value = properties.get(name);
        return value != null ? value : Image.UndefinedProperty;
    }

    /**
     * Writes the delivered pixels into the buffer; production ends on imageComplete.
     */
    private class Loader implements ImageConsumer {
        private boolean done;
        private ColorModel model = ColorModel.getRGBdefault();

        /**
         * Non-positive sizes leave buffer null, and every pixel delivered later is dropped.
         */
        public void setDimensions(int width, int height) {
            if (width > 0 && height > 0) {
                buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }
        }

        public void setProperties(Hashtable props) {
            if (props != null) {
                properties.putAll(props);
            }
        }

        public void setColorModel(ColorModel model) {
            this.model = model;
        }

        public void setHints(int hintflags) {
        }

        /**
         * Byte pixels are masked to 0–255 before the model looks them up, so byte −1 is entry 255.
         * The pixel at column i of row j is at off + j × scansize + i; with off 0 and scansize 10,
         * pixel (2,1) is index 12.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
            if (buffer == null) {
                return;
            }
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    setPixel(x + i, y + j, model.getRGB(pixels[off + j * scansize + i] & 0xff));
                }
            }
        }

        /**
         * Same walk as the byte form, but the int goes to the model unmasked, so it can read a
         * packed colour.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
            if (buffer == null) {
                return;
            }
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    setPixel(x + i, y + j, model.getRGB(pixels[off + j * scansize + i]));
                }
            }
        }

        /**
         * Pixels outside the buffer, for example x equal to the width, are dropped instead of
         * throwing.
         */
        private void setPixel(int x, int y, int argb) {
            if (x >= 0 && y >= 0 && x < buffer.getWidth() && y < buffer.getHeight()) {
                buffer.setRGB(x, y, argb);
            }
        }

        /**
         * Only IMAGEERROR and IMAGEABORTED set the error flag; any other status ends normally.
         * Removing the consumer stops further deliveries, and notifyAll releases waitDone.
         */
        public synchronized void imageComplete(int status) {
            if (status == IMAGEERROR || status == IMAGEABORTED) {
                error = true;
            }
            producer.removeConsumer(this);
            done = true;
            notifyAll();
        }

        /**
         * Loops because wait can return without a notify; an interrupt gives up and marks the
         * image failed.
         */
        synchronized void waitDone() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    error = true;
                    return;
                }
            }
        }
    }
}
