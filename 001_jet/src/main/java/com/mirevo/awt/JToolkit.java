/*
 * Supplies a java.awt.Toolkit whose screen, clipboard, printing and sound queries answer with
 * fixed values or nothing, while font metrics and images come from the program's own code.
 * getFontMetrics maps a Font to a file name through a JFontMapping created on first use, loads
 * that file from the font directory under jet.Env.homePath at the font's size with JMFont.make,
 * and returns that font's metrics. Images loaded by name or URL come from the Jimi library, and
 * images built from a producer are JWImage objects. prepareImage and checkImage pass through two
 * static helpers that check a JWImage's error state. Every JToolkit instance returns the same
 * static EventQueue.
 */
package com.mirevo.awt;

import com.mirevo.awt.font.JMFont;
import com.mirevo.awt.image.JWImage;

import java.awt.AWTError;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Toolkit for running without a display: fonts are measured from the product's own font files
 * and images are decoded without native code. Since Java 9 a toolkit creates no component peers
 * (java.awt.peer is closed), so it has no peer factories.
 */
public class JToolkit extends java.awt.Toolkit {
    public JToolkit() {
	super();
    }

    protected void loadSystemColors(int systemColors[]) {
    }

    public Dimension getScreenSize() {
        return null;
    }

    public int getScreenResolution() {
	// At 72 dots per inch one point is one pixel, so sizes in points and device units agree.
	return 72;
    }

    public ColorModel getColorModel() {
	return null;
    }

    public String[] getFontList() {
	return new String[] { "Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput" };
    }

    /**
     * Created on the first getFontMetrics call and reused by later calls.
     */
    JFontMapping fontMapping = null;
    /** Returns the metrics for the named font.
     */
    public FontMetrics getFontMetrics(Font f) {
        if(fontMapping == null)
            fontMapping = new JFontMapping();
        String fontName = fontMapping.getFontFileName(f);

        // The path is homePath followed by "font", the platform separator and the mapped name; for
        // a mapped name "arial.ttf" on a "/" system it ends in "font/arial.ttf".
        String fontFile = jet.Env.homePath + "font" + File.separator + fontName;
        int fontSize = f.getSize();

        // make gives null when the name does not end in ".ttf" (any case) or reading the file
        // throws IOException.
        JMFont jfont = JMFont.make(fontFile, fontSize);

        // Throwing an Error here means callers receive metrics or a throwable, never null.
        if (jfont == null)
            throw new Error("Can not creat the font with the file:"+fontFile);

        return jfont.getFontMetrics();
    }

    public void sync() {
    }

    /**
     * Created once by getDefaultToolkit under the class lock and then shared by all its callers.
     */
    static private Toolkit defaultToolkit = null;

    /**
     * This static method hides Toolkit.getDefaultToolkit and runs only when called through
     * JToolkit. It builds the class named by the "awt.toolkit" system property, or the default
     * name given, through its no-argument constructor. Any failure, such as a missing class or a
     * class that is not a Toolkit, becomes an AWTError naming the class, and synchronization stops
     * two first callers from each creating an instance.
     */
    synchronized public static Toolkit getDefaultToolkit() {
        if (defaultToolkit == null) {
            String nm = null;
            try {
                nm = System.getProperty("awt.toolkit", "sun.awt.motif.MToolkit");
                Class cls = Class.forName(nm);
                defaultToolkit = (Toolkit)cls.newInstance();
            }
            catch (Exception e) {
                throw new AWTError("create default Toolkit error: " +
				   nm);
            }
        }
        return defaultToolkit;
    }

    public java.awt.Image getImage(String filename) {
        return com.sun.jimi.core.Jimi.getImage(filename);
    }

    public java.awt.Image getImage(URL url) {
        return com.sun.jimi.core.Jimi.getImage(url);
    }

    /**
     * Loads through Jimi the same way as getImage.
     */
    public java.awt.Image createImage(String filename) {
        return com.sun.jimi.core.Jimi.getImage(filename);
    }

    public java.awt.Image createImage(URL url) {
        return com.sun.jimi.core.Jimi.getImage(url);
    }

    public boolean prepareImage(java.awt.Image img, int w, int h, ImageObserver o) {
        return isImageUsable(img, w, h, o);
    }

    public int checkImage(java.awt.Image img, int w, int h, ImageObserver o) {
        return checkImageFlags(img, w, h, o);
    }

    public java.awt.Image createImage(ImageProducer producer) {
        return new JWImage(producer);
    }

    public java.awt.Image createImage(byte[] imagedata) {
        // Passes the whole array as the range, so a null array throws NullPointerException here.
        return createImage(imagedata, 0, imagedata.length);
    }

    public java.awt.Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        return null;
    }

    /**
     * A zero width or height counts as already prepared. A JWImage in error first tells the
     * observer, if any, with ERROR | ABORT and -1 for each coordinate, then returns false; every
     * other image counts as usable.
     */
    static boolean isImageUsable(java.awt.Image img, int w, int h, ImageObserver o) {
        if (w == 0 || h == 0) {
            return true;
        }

        if (img instanceof JWImage) {
            JWImage tmpimg = (JWImage)img;
            if (tmpimg.hasError()) {
                if (o != null) {
                    o.imageUpdate(img, ImageObserver.ERROR | ImageObserver.ABORT,
                                  -1, -1, -1, -1);
                }
                return false;
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * ALLBITS is ORed into every result, so callers always see the image as complete, while a
     * JWImage adds whatever flags its own check returns.
     */
    static int checkImageFlags(java.awt.Image img, int w, int h, ImageObserver o) {
        if (img instanceof JWImage) {
            JWImage tmpimg = (JWImage)img;
            return tmpimg.check(o) | ImageObserver.ALLBITS;
        }
        else {
            return ImageObserver.ALLBITS;
        }
    }

    public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props) {
        return null;
    }

    public void beep() {
    }

    public Clipboard getSystemClipboard() {
        return null;
    }

    /**
     * Static, so it is created when the class loads and shared by every instance.
     */
    static EventQueue eventQueue = new EventQueue();
    protected EventQueue getSystemEventQueueImpl() {
        return eventQueue;
    }

    public Map mapInputMethodHighlight(InputMethodHighlight highlight)
	throws HeadlessException {
	return null;
    }

    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType excludeType) {
	return false;
    }

    public boolean isModalityTypeSupported(Dialog.ModalityType type) {
	return false;
    }

}
