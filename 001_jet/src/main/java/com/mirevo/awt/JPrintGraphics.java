/*
 * Adds PrintGraphics to the JGraphics wrapper by holding the print job it was made with.
 */
package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;

/**
 * The wrapper of a JDK 1.1 printing context; it keeps the print job it prints for.
 */
public class JPrintGraphics extends JGraphics implements PrintGraphics {
    private PrintJob printJob;

    public JPrintGraphics(Graphics g, PrintJob printJob) {
        super(g);
        this.printJob = printJob;
    }

    public PrintJob getPrintJob() {
        return printJob;
    }

    /**
     * Copies keep the same print job, so a graphics made by create still answers getPrintJob.
     */
    public Graphics create() {
        return new JPrintGraphics(getImpl().create(), printJob);
    }
}
