package com.mirevo.awt;

import com.mirevo.awt.font.JMFont;
import com.mirevo.awt.image.JWImage;
import com.mirevo.awt.peer.JCanvasPeer;
import com.mirevo.awt.peer.JFramePeer;
import com.mirevo.awt.peer.JPanelPeer;
import com.mirevo.awt.peer.JWindowPeer;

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
import java.awt.dnd.peer.DragSourceContextPeer;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DesktopPeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

/**
 * Toolkit that gives real peers only to Frame, Canvas, Panel and Window; every other create method
 * returns null, so other heavyweight components get no peer.
 */
public class JToolkit extends java.awt.Toolkit {
    public JToolkit() {
	super();
    }

    protected ButtonPeer createButton(Button target) {
	return null;
    }

    protected TextFieldPeer createTextField(TextField target) {
	return null;
    }

    protected LabelPeer createLabel(Label target) {
	return null;
    }

    protected ListPeer createList(List target) {
	return null;
    }

    protected CheckboxPeer createCheckbox(Checkbox target) {
	return null;
    }

    protected ScrollbarPeer createScrollbar(Scrollbar target) {
	return null;
    }

    protected ScrollPanePeer createScrollPane(ScrollPane target) {
	return null;
    }

    protected TextAreaPeer createTextArea(TextArea target) {
	return null;
    }

    protected ChoicePeer createChoice(Choice target) {
	return null;	
    }

    protected FramePeer createFrame(Frame target) {
        return new JFramePeer(target);
    }

    protected CanvasPeer createCanvas(Canvas target) {
        return new JCanvasPeer(target);
    }

    protected PanelPeer createPanel(Panel target) {
        return new JPanelPeer(target);
    }

    protected WindowPeer createWindow(Window target) {
	return new JWindowPeer(target);
    }

    protected DialogPeer createDialog(Dialog target) {	
	return null;
    }

    protected MenuBarPeer createMenuBar(MenuBar target) {
	return null;
    }

    protected MenuPeer createMenu(Menu target) {
	return null;
    }

    protected PopupMenuPeer createPopupMenu(PopupMenu target) {
	return null;
    }

    protected MenuItemPeer createMenuItem(MenuItem target) {
	return null;
    }

    protected FileDialogPeer createFileDialog(FileDialog target) {
	return null;
    }

    protected CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem target) {
	return null;
    }

    protected FontPeer getFontPeer(String name, int style) {
	return null;
    }

    protected void loadSystemColors(int systemColors[]) {
    }

    public Dimension getScreenSize() {
        return null;
    }

    /**
     * Fixed at 72 dots per inch, so one pixel equals one point.
     */
    public int getScreenResolution() {
	return 72;
    }

    public ColorModel getColorModel() {
	return null;
    }

    /**
     * Only the five logical font names are listed; no installed fonts are queried.
     */
    public String[] getFontList() {
	return new String[] { "Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput" };
    }

    /**
     * Created on the first getFontMetrics call and reused afterwards.
     */
    JFontMapping fontMapping = null;
    /** Returns the metrics for the named font.
     */
    public FontMetrics getFontMetrics(Font f) {
        if(fontMapping == null)
            fontMapping = new JFontMapping();
        String fontName = fontMapping.getFontFileName(f);

        // No separator is added between homePath and "font", so homePath must already end with
        // one.
        String fontFile = jet.Env.homePath + "font" + File.separator + fontName;
        int fontSize = f.getSize();

        // The full file path is the cache key in JMFont, so each font file is parsed once for all
        // sizes.
        JMFont jfont = JMFont.make(fontFile, fontSize);

        // A missing or non-.ttf font file ends here as an Error, not an exception.
        if (jfont == null)
            throw new Error("Can not creat the font with the file:"+fontFile);

        return jfont.getFontMetrics();
    }

    public void sync() {
    }

    static private Toolkit defaultToolkit = null;

    /**
     * Lazily creates one shared toolkit. The awt.toolkit property is read only until the first
     * success. Any failure, including an unknown class, becomes an AWTError naming the class.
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
     * Same as getImage here; no separate uncached image is made.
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
        // A null array throws NullPointerException when its length is read; otherwise the offset
        // form decides the result.
        return createImage(imagedata, 0, imagedata.length);
    }

    public java.awt.Image createImage(byte[] imagedata, int imageoffset, int imagelength) {
        return null;
    }

    /**
     * A zero width or height counts as ready without looking at the image. Only a JWImage can
     * fail; every other image type is reported usable.
     */
    static boolean isImageUsable(java.awt.Image img, int w, int h, ImageObserver o) {
        if (w == 0 || h == 0) {
            return true;
        }

        if (img instanceof JWImage) {
            JWImage tmpimg = (JWImage)img;
            if (tmpimg.hasError()) {
                if (o != null) {
                    // The observer gets ERROR and ABORT with -1 for position and size, because no
                    // image data exists.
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
     * ALLBITS is always set, so callers always treat the image as fully loaded; for a JWImage the
     * flags from check are added to it.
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
     * One static queue is shared by every JToolkit instance.
     */
    static EventQueue eventQueue = new EventQueue();
    protected EventQueue getSystemEventQueueImpl() {
        return eventQueue;
    }

    public DragSourceContextPeer createDragSourceContextPeer(DragGestureEvent dge)
	throws InvalidDnDOperationException {
	return null;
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

    protected DesktopPeer createDesktopPeer(Desktop target)
	throws HeadlessException {
	return null;
    }
}
