/*
 * Decorator over a Graphics2D. Every state change and drawing call goes to delegate, which holds
 * all transform, clip, colour and font state; the wrapper keeps nothing else. Three kinds of call
 * are intercepted. Images that are JImage are swapped for their impl before drawing. String
 * drawing with a JFont as current font is handed to that font's draw, with this wrapper as the
 * target. Metrics for a JFont come from the font itself. create wraps the inner copy again, so
 * derived contexts keep the same handling.
 */
package com.mirevo.awt;

import java.awt.Graphics2D;

/**
 * Wraps a Graphics2D and forwards to it, except that fonts (JFont) and images (JImage) of this
 * package get their own handling, as in JGraphics.
 */
public class JGraphics2D extends Graphics2D implements JGraphicsable {
    /**
     * The wrapped context, set once in the constructor and used by every method; a null one makes
     * every call fail with NullPointerException. Subclasses such as JPrinterGraphics read it
     * directly.
     */
    protected Graphics2D delegate;

    public JGraphics2D(Graphics2D g) {
        delegate = g;
    }

    /**
     * Returns the inner context; calls made on it skip this wrapper's JFont and JImage handling.
     */
    public Graphics2D getImpl() {
        return delegate;
    }

public void scale(double p0, double p1) {
        delegate.scale(p0, p1);
    }

    public void fill(java.awt.Shape p0) {
        delegate.fill(p0);
    }

    public void transform(java.awt.geom.AffineTransform p0) {
        delegate.transform(p0);
    }

    public void rotate(double p0, double p1, double p2) {
        delegate.rotate(p0, p1, p2);
    }

    public void rotate(double p0) {
        delegate.rotate(p0);
    }

    public boolean hit(java.awt.Rectangle p0, java.awt.Shape p1, boolean p2) {
        return delegate.hit(p0, p1, p2);
    }

    public java.awt.Paint getPaint() {
        return delegate.getPaint();
    }

    public void setPaint(java.awt.Paint p0) {
        delegate.setPaint(p0);
    }

    public void draw(java.awt.Shape p0) {
        delegate.draw(p0);
    }

    /**
     * A JImage is only a shell, so the inner context receives impl, the image it wraps, while any
     * other Image passes unchanged. Each drawImage overload that takes an Image repeats this step.
     */
    public boolean drawImage(java.awt.Image p0, java.awt.geom.AffineTransform p1, java.awt.image.ImageObserver p2) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2);
    }

    /**
     * JImage extends Image directly, so a BufferedImage or RenderedImage can never be one, and
     * this overload and drawRenderedImage need no unwrapping.
     */
    public void drawImage(java.awt.image.BufferedImage p0, java.awt.image.BufferedImageOp p1, int p2, int p3) {
        delegate.drawImage(p0, p1, p2, p3);
    }

    public void drawRenderedImage(java.awt.image.RenderedImage p0, java.awt.geom.AffineTransform p1) {
        delegate.drawRenderedImage(p0, p1);
    }

    public void drawRenderableImage(java.awt.image.renderable.RenderableImage p0, java.awt.geom.AffineTransform p1) {
        delegate.drawRenderableImage(p0, p1);
    }

    /**
     * The coordinates reach JFont.draw exactly as given, with no rounding.
     */
    public void drawString(java.lang.String p0, float p1, float p2) {
        java.awt.Font f = getFont();
        // JFont draws its own text and gets this wrapper, not the inner context.
        if (f instanceof JFont)
            ((JFont) f).draw(this, p0, p1, p2);
        else
            delegate.drawString(p0, p1, p2);
    }

    /**
     * The int coordinates widen to float for JFont.draw, so both overloads end in the same font
     * method.
     */
    public void drawString(java.lang.String p0, int p1, int p2) {
        java.awt.Font f = getFont();
        // JFont draws its own text and gets this wrapper, not the inner context.
        if (f instanceof JFont)
            ((JFont) f).draw(this, p0, p1, p2);
        else
            delegate.drawString(p0, p1, p2);
    }

    /**
     * Iterator text is never routed to a JFont; it goes straight to the inner context, whatever
     * the current font is.
     */
    public void drawString(java.text.AttributedCharacterIterator p0, float p1, float p2) {
        delegate.drawString(p0, p1, p2);
    }

    public void drawString(java.text.AttributedCharacterIterator p0, int p1, int p2) {
        delegate.drawString(p0, p1, p2);
    }

    /**
     * Glyph vectors go to the inner context unchanged, with no JFont check.
     */
    public void drawGlyphVector(java.awt.font.GlyphVector p0, float p1, float p2) {
        delegate.drawGlyphVector(p0, p1, p2);
    }

    public java.awt.GraphicsConfiguration getDeviceConfiguration() {
        return delegate.getDeviceConfiguration();
    }

    public void setComposite(java.awt.Composite p0) {
        delegate.setComposite(p0);
    }

    public void setStroke(java.awt.Stroke p0) {
        delegate.setStroke(p0);
    }

    public void setRenderingHint(java.awt.RenderingHints.Key p0, java.lang.Object p1) {
        delegate.setRenderingHint(p0, p1);
    }

    public java.lang.Object getRenderingHint(java.awt.RenderingHints.Key p0) {
        return delegate.getRenderingHint(p0);
    }

    public void setRenderingHints(java.util.Map p0) {
        delegate.setRenderingHints(p0);
    }

    public void addRenderingHints(java.util.Map p0) {
        delegate.addRenderingHints(p0);
    }

    public java.awt.RenderingHints getRenderingHints() {
        return delegate.getRenderingHints();
    }

    /**
     * Transforms act on the inner context. Since JFont.draw receives this wrapper, whatever the
     * font draws on it also passes through the inner context's transform.
     */
    public void translate(double p0, double p1) {
        delegate.translate(p0, p1);
    }

    public void translate(int p0, int p1) {
        delegate.translate(p0, p1);
    }

    public void shear(double p0, double p1) {
        delegate.shear(p0, p1);
    }

    public void setTransform(java.awt.geom.AffineTransform p0) {
        delegate.setTransform(p0);
    }

    public java.awt.geom.AffineTransform getTransform() {
        return delegate.getTransform();
    }

    public java.awt.Composite getComposite() {
        return delegate.getComposite();
    }

    public void setBackground(java.awt.Color p0) {
        delegate.setBackground(p0);
    }

    public java.awt.Color getBackground() {
        return delegate.getBackground();
    }

    public java.awt.Stroke getStroke() {
        return delegate.getStroke();
    }

    public void clip(java.awt.Shape p0) {
        delegate.clip(p0);
    }

    public java.awt.font.FontRenderContext getFontRenderContext() {
        return delegate.getFontRenderContext();
    }

    /**
     * Copies are wrapped again so JFont and JImage handling survives in contexts made by create.
     * The cast relies on the copy of a Graphics2D being a Graphics2D too.
     */
    public java.awt.Graphics create() {
        return new JGraphics2D((Graphics2D) delegate.create());
    }

    public void setColor(java.awt.Color p0) {
        delegate.setColor(p0);
    }

    /**
     * Releases the inner context; the wrapper owns nothing else, and any call after this reaches a
     * disposed context.
     */
    public void dispose() {
        delegate.dispose();
    }

    public java.awt.Color getColor() {
        return delegate.getColor();
    }

    public void fillRect(int p0, int p1, int p2, int p3) {
        delegate.fillRect(p0, p1, p2, p3);
    }

    /**
     * Destination corners p1 to p4 and source corners p5 to p8 reach the inner context as given,
     * after the JImage unwrapping.
     */
    public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, java.awt.image.ImageObserver p9) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public boolean drawImage(java.awt.Image p0, int p1, int p2, java.awt.image.ImageObserver p3) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3);
    }

    /**
     * p3 is the background colour for transparent pixels, as Graphics.drawImage defines it.
     */
    public boolean drawImage(java.awt.Image p0, int p1, int p2, java.awt.Color p3, java.awt.image.ImageObserver p4) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3, p4);
    }

    public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, java.awt.image.ImageObserver p5) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3, p4, p5);
    }

    public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, java.awt.Color p9, java.awt.image.ImageObserver p10) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public boolean drawImage(java.awt.Image p0, int p1, int p2, int p3, int p4, java.awt.Color p5, java.awt.image.ImageObserver p6) {
        if (p0 instanceof JImage)
            p0 = ((JImage) p0).impl;
        return delegate.drawImage(p0, p1, p2, p3, p4, p5, p6);
    }

    public void clipRect(int p0, int p1, int p2, int p3) {
        delegate.clipRect(p0, p1, p2, p3);
    }

    /**
     * The font lives only in the inner context. drawString reads it from here on every call to
     * decide whether it is a JFont.
     */
    public java.awt.Font getFont() {
        return delegate.getFont();
    }

    public java.awt.FontMetrics getFontMetrics(java.awt.Font p0) {
        // JFont supplies its own metrics instead of the wrapped context's.
        if (p0 instanceof JFont)
            return ((JFont) p0).getFontMetrics();
        // Any other font is measured by the inner context for its own device; a JFont answers with
        // its no-argument form, which takes nothing from this context.
        return delegate.getFontMetrics(p0);
    }

    public void drawLine(int p0, int p1, int p2, int p3) {
        delegate.drawLine(p0, p1, p2, p3);
    }

    public void drawPolygon(int[] p0, int[] p1, int p2) {
        delegate.drawPolygon(p0, p1, p2);
    }

    public void fillPolygon(int[] p0, int[] p1, int p2) {
        delegate.fillPolygon(p0, p1, p2);
    }

    public java.awt.Rectangle getClipBounds() {
        return delegate.getClipBounds();
    }

    public void setPaintMode() {
        delegate.setPaintMode();
    }

    public void setXORMode(java.awt.Color p0) {
        delegate.setXORMode(p0);
    }

    /**
     * Stored in the inner context as is, a JFont included; drawString and getFontMetrics test it
     * later with instanceof.
     */
    public void setFont(java.awt.Font p0) {
        delegate.setFont(p0);
    }

    public void setClip(int p0, int p1, int p2, int p3) {
        delegate.setClip(p0, p1, p2, p3);
    }

    /**
     * The clip, like the transform, is kept only by the inner context.
     */
    public void setClip(java.awt.Shape p0) {
        delegate.setClip(p0);
    }

    public java.awt.Shape getClip() {
        return delegate.getClip();
    }

    public void copyArea(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.copyArea(p0, p1, p2, p3, p4, p5);
    }

    public void clearRect(int p0, int p1, int p2, int p3) {
        delegate.clearRect(p0, p1, p2, p3);
    }

    public void drawRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.drawRoundRect(p0, p1, p2, p3, p4, p5);
    }

    public void fillRoundRect(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.fillRoundRect(p0, p1, p2, p3, p4, p5);
    }

    public void drawOval(int p0, int p1, int p2, int p3) {
        delegate.drawOval(p0, p1, p2, p3);
    }

    public void fillOval(int p0, int p1, int p2, int p3) {
        delegate.fillOval(p0, p1, p2, p3);
    }

    public void drawArc(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.drawArc(p0, p1, p2, p3, p4, p5);
    }

    public void fillArc(int p0, int p1, int p2, int p3, int p4, int p5) {
        delegate.fillArc(p0, p1, p2, p3, p4, p5);
    }

    public void drawPolyline(int[] p0, int[] p1, int p2) {
        delegate.drawPolyline(p0, p1, p2);
    }
}
