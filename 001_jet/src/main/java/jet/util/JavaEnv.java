/*
 * Static checks on a Graphics: Java 2D support by its type, and printer output by PrintGraphics or
 * by the device type.
 */
package jet.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;

/**
 * What a Graphics can do: Java 2D drawing, or output to a printer.
 */
public class JavaEnv {
    public static boolean is2D(Graphics g) {
        return g instanceof Graphics2D;
    }

    public static boolean isPrinter(Graphics g) {
        if (g instanceof PrintGraphics)
            return true;
        if (g instanceof Graphics2D) {
            // A Graphics2D counts as a printer when its device configuration reports TYPE_PRINTER;
            // a null configuration means it is not a printer.
            GraphicsConfiguration gc = ((Graphics2D)g).getDeviceConfiguration();
            return gc != null && gc.getDevice().getType() == GraphicsDevice.TYPE_PRINTER;
        }
        return false;
    }
}
