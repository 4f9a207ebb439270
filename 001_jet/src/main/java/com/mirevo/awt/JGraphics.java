/*
 * Wraps an AWT Graphics and forwards most calls to it unchanged, with three exceptions. A JFont
 * measures its own metrics, a JFont current in the wrapped context draws strings itself, and a
 * JImage is unwrapped to its impl before drawing. create wraps its copy as well, so derived
 * contexts keep this handling. getImpl hands back the raw context, and the static createGraphics
 * decides which wrapper class suits a given Graphics.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterGraphics;
import java.text.AttributedCharacterIterator;

import jet.util.JavaEnv;

public class JGraphics extends Graphics implements JGraphicsable {
    /**
     * Every forwarded call acts on this object, so colours, fonts, clips and translations set
     * through the wrapper change it directly.
     */
    private Graphics delegate;

    public JGraphics(Graphics g) {
        delegate = g;
    }

    /**
     * Returns the raw context, which bypasses the JFont and JImage handling; BezierTool.getPolygon
     * takes this route when given a JGraphics.
     */
    public Graphics getImpl() {
        return delegate;
    }

    public Graphics create() {
        // The copy is wrapped again so drawing through it still gets the JFont and JImage
        // handling; disposing that wrapper disposes only its own copy.
        return new JGraphics(delegate.create());
    }

    public void translate(int x, int y) {
        delegate.translate(x, y);
    }

    public Color getColor() {
        return delegate.getColor();
    }

    public void setColor(Color c) {
        delegate.setColor(c);
    }

    public void setPaintMode() {
        delegate.setPaintMode();
    }

    public void setXORMode(Color c1) {
        delegate.setXORMode(c1);
    }

    public Font getFont() {
        return delegate.getFont();
    }

    public void setFont(Font font) {
        delegate.setFont(font);
    }

    public FontMetrics getFontMetrics(Font f) {
        // A JFont supplies its own metrics; any other font is measured by the wrapped context.
        if (f instanceof JFont) {
            return ((JFont) f).getFontMetrics();
        } else {
            return delegate.getFontMetrics(f);
        }
    }

    public Rectangle getClipBounds() {
        return delegate.getClipBounds();
    }

    public void clipRect(int x, int y, int width, int height) {
        delegate.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        delegate.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return delegate.getClip();
    }

    public void setClip(Shape clip) {
        delegate.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        delegate.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        delegate.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        delegate.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        delegate.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        delegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        delegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        delegate.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        delegate.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        delegate.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        delegate.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        delegate.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
        delegate.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        delegate.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void drawString(String text, int x, int y) {
    	// getFont reads the wrapped context's font, so a JFont set through setFont draws the text
    	// itself and receives this wrapper, not the raw context.
    	Font f = getFont();
    	if (f instanceof JFont) {
    		((JFont) f).draw(this, text, x, y);
    	} else {
    		delegate.drawString(text, x, y);
    	}
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // The wrapped context receives the image a JImage holds in impl rather than the JImage;
        // each drawImage overload below repeats this step.
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        if (img instanceof JImage) {
            img = ((JImage) img).impl;
        }
        return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public void dispose() {
        delegate.dispose();
    }

	/**
	 * Attributed text is neither drawn nor forwarded.
	 */
	public void drawString (AttributedCharacterIterator iterator, int x, int y) {
	}

	/** Does nothing. */
	public void finalize() {
	}

	//	Wraps the provided graphics in a JGraphics subclass unless it already is one.
	//	Parameters:
	//	    g - The java.awt.Graphics context to be wrapped.
	//	Returns:
	//	    The wrapping graphics, or the given one if it is null or already wrapped.

    public static final Graphics createGraphics(Graphics g) {
        // A null context, or one already implementing JGraphicsable, comes back as given, so a
        // wrapper is never wrapped twice.
        if (g != null && !(g instanceof JGraphicsable)) {
            // 2D-capable contexts become JPrinterGraphics when they are also PrinterGraphics,
            // keeping the printer job, and JGraphics2D otherwise. Any Throwable while building
            // either leaves g unwrapped.
            if (JavaEnv.is2D(g)) {
                try {
                    if (g instanceof PrinterGraphics) {
                        g = new JPrinterGraphics((Graphics2D) g, ((PrinterGraphics) g).getPrinterJob());
                    } else {
                        g = new JGraphics2D((Graphics2D) g);
                    }
                } catch (Throwable e) {
                    // ignore
                }
            } else if (g instanceof PrintGraphics) {
            	// An older print context keeps its print job through JPrintGraphics; any other
            	// context gets the plain wrapper.
            	g = new JPrintGraphics(g, ((PrintGraphics) g).getPrintJob());
            } else {
                g = new JGraphics(g);
            }
        }
        return g;
    }

	//	Checks whether the provided graphics is capable of Graphics2D rendering.
	//	Parameters:
	//	    g - An instance of java.awt.Graphics to test.
	//	Returns:
	//	    boolean - True if it supports 2D.

	public static boolean is2D(Graphics g) {
		// This is the same JavaEnv test that createGraphics uses to choose a 2D wrapper.
		return JavaEnv.is2D(g);
	}

	

}
