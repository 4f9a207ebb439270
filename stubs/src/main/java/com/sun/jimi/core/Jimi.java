/*
 * Stand-in for com.sun.jimi.core.Jimi, the image reading library (not served by the registry):
 * getImage hands on to ImageIO.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Jimi {

    private Jimi() {
    }

    /** The image in the file, or null when it cannot be read. */
    public static Image getImage(String filename) {
        try {
            return ImageIO.read(new File(filename));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image at the URL, or null when it cannot be read. */
    public static Image getImage(URL url) {
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
