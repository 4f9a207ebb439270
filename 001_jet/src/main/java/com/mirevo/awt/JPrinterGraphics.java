/*
 * Adds PrinterGraphics to JGraphics2D by holding the printer job, so code testing for
 * PrinterGraphics still sees a printing context.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * The wrapper of a Java 2D printing context; it keeps the printer job it prints for.
 */
public class JPrinterGraphics extends JGraphics2D implements PrinterGraphics {
    private PrinterJob printerJob;

    public JPrinterGraphics(Graphics2D g, PrinterJob printerJob) {
        super(g);
        this.printerJob = printerJob;
    }

    public PrinterJob getPrinterJob() {
        return printerJob;
    }

    /**
     * Wraps the inner copy with the same printer job, which JGraphics2D.create alone would not
     * carry over.
     */
    public Graphics create() {
        return new JPrinterGraphics((Graphics2D) delegate.create(), printerJob);
    }
}
