/*
 * Turns report result objects into render objects and paints them for the thin viewer.
 * createRender maps a result's object type to a render class and gets an instance from
 * ViewerRecycler. It follows reference results to their target and loads user-defined renders by
 * class name. getShapeViewObject builds on this and places a shape in pixels. paintComponent,
 * drawBorders and convertRectangleToPixels support painting and unit-to-pixel layout, and logError
 * sends failures to JRLog at level 2.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.udo.JRObjectRender;

class ViewerTools {
    /**
     * Returns a new ArrayList holding the same element references in the same order. The size is
     * read once, so the source must not change while it is copied.
     */
    static List copyList(final List list) {
        final int size;
        final ArrayList copy = new ArrayList(size = list.size());
        for (int i = 0; i < size; ++i) {
            copy.add(list.get(i));
        }
        return copy;
    }

    /**
     * Tests the object type against exact codes and bit masks in a fixed order, and the first
     * branch that matches wins. Returns null when the result is invisible and includeInvisible is
     * false, when no branch matches, or when a user-defined render cannot be created.
     */
    static JRObjectRender createRender(final JRObjectResult jrObjectResult, final boolean includeInvisible) {
        JRObjectRender renderObject = null;
        final int objectType = jrObjectResult.getObjectType();
        if (includeInvisible || !CCUtil.getBooleanPropertyByName(jrObjectResult, "Invisible")) {
            // This exact test must stay ahead of the 0x100 mask test below. 264 is 0x108, which
            // has bit 0x100 set, so moving this test later would give 264 a field render.
            if (objectType == 264) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportBarcode.class);
            } else if (objectType == 262177 || objectType == 262182) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportBody.class);
            } else if ((objectType & 0x100) == 0x100) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportField.class);
            } else if (objectType == 16385) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTable.class);
            } else if (objectType == 16386) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportColumn.class);
            } else if (objectType == 23) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportGTBox.class);
            } else if (objectType == 22) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportLine.class);
            } else if (objectType == 393238) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportAreaLine.class);
            } else if (objectType == 262179) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTableObject.class);
            } else if ((objectType & 0x1000000) == 0x1000000) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTableRow.class);
            } else if (objectType == 262180) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTableObjectCell.class);
            } else if (objectType == 262178) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportParagraph.class);
            } else if (objectType == 524291) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportParagraphText.class);
            } else if (objectType == 46) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTabular.class);
            } else if (objectType == 47) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTabularCell.class);
            } else if (objectType == 262181) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTextBox.class);
            } else if (objectType == 262183) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportMultiValueContainer.class);
            } else if (objectType == 20) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportRoundBoxShape.class);
            } else if (objectType == 18) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportArcShape.class);
            } else if (objectType == 19) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportOvalShape.class);
            } else if (objectType == 34) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportCTCrossTab.class);
            } else if (objectType == 33) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
            } else if (objectType == 37) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
            } else if (objectType == 45) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
            } else if (objectType == 36) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportTextObject.class);
            } else if (objectType == 71) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportChartPlatform.class);
            } else if (objectType == 393513) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportField.class);
            } else if (objectType == 393514) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportField.class);
            } else if (objectType == 393473) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportField.class);
            } else if (objectType == 40) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportMap.class);
            } else if (objectType == 41) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportArea.class);
            } else if (objectType == 129) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportMediaField.class);
            } else if (objectType == 128) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportPicture.class);
            } else if ((objectType & 0x200) == 0x200) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportSection.class);
            } else if (objectType == 32) {
                renderObject = (JRObjectRender) ViewerRecycler.getObject(JReportContainer.class);
            } else if (objectType == 8192) {
                // A reference has no render of its own. The method recurses on the referenced
                // result with the same flag, so the target's visibility and type decide the
                // render.
                renderObject = createRender(((DSReference)jrObjectResult).getRefData(), includeInvisible);
            } else if ((objectType & 0x1000) != 0x0) {
                // user defined object: the render class is named by the result's property
                try {
                    // Any exception while reading the UDORenderName property, resolving the class
                    // through DynamicClassManager or calling its no-argument constructor ends in
                    // the catch.
                    renderObject = (JRObjectRender)DynamicClassManager.getInstance().getClass((String) jrObjectResult.getPropertyByName("UDORenderName").getObject()).newInstance();
                }
                catch (Exception t) {
                    // The failure is logged, not thrown, and null is returned for this result.
                    logError(2401517, t);
                }
            }
        }
        return renderObject;
    }

    /**
     * Returns null when the shape has no region or when JReportViewer.toRenderObject yields
     * nothing.
     */
    public static JRObjectRender getShapeViewObject(final DSShape dsShape, final int resolution) {
        JRObjectRender renderObject = null;
        final Rectangle shapeRegion = new DSShapeRegion(dsShape, true).getShapeRegion();
        if (shapeRegion != null) {
            renderObject = JReportViewer.toRenderObject(dsShape);
            if (renderObject != null) {
                renderObject.setProperty(dsShape);
                // Each edge is converted on its own and the size is taken as a difference. So two
                // shapes that share an edge in units also share it in pixels.
                final int left = Unit.convertUnitToPixel(shapeRegion.x, resolution);
                final int top = Unit.convertUnitToPixel(shapeRegion.y, resolution);
                final int right = Unit.convertUnitToPixel(shapeRegion.x + shapeRegion.width, resolution);
                final int bottom = Unit.convertUnitToPixel(shapeRegion.y + shapeRegion.height, resolution);
                // Lines take their two end points; every other render is cast to Component and
                // would throw ClassCastException if it is not one.
                if (renderObject instanceof JReportLine) {
                    ((JReportLine)renderObject).setCoordinates(left, top, right, bottom);
                }
                else {
                    ((Component)renderObject).setBounds(left, top, right - left, bottom - top);
                }
            }
        }
        return renderObject;
    }

    /**
     * Paints the component into a Graphics that is translated and clipped to its bounds, so it
     * draws from its own 0,0. Hidden components are skipped.
     */
    static void paintComponent(final Component comp, final Graphics g) {
        if (comp.isVisible()) {
            final Rectangle bounds = comp.getBounds();
            final Graphics componentGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            try {
                comp.paint(componentGraphics);
            }
            finally {
                // Disposing in finally releases the derived Graphics even when paint throws.
                componentGraphics.dispose();
            }
        }
    }

    // Border order is top, bottom, left, right; style 5 is drawn as a double line.
    static void drawBorders(final Graphics graphics, final Dimension dimension, final Color color, final int[] lineStyles, final int[] lineWidths, final Color[] lineColors, final boolean bottomShadow, final boolean rightShadow, final boolean indentBottomShadow, final boolean indentRightShadow, final Color shadowColor, final int shadowSize) {
        // Each array needs at least four entries. A border is skipped when its width is not
        // positive, its color is null or equals the background color, or its style is 0.
        int width = dimension.width;
        int height = dimension.height;
        // Shadow space is removed first so the borders stop where the shadow starts. For a height
        // of 50, a 4-pixel bottom shadow and a bottom width of 1, the bottom border is drawn at
        // y=45 instead of y=49.
        if (bottomShadow) {
            height -= shadowSize;
        }
        if (rightShadow) {
            width -= shadowSize;
        }
        if (lineWidths[0] > 0 && lineColors[0] != null && !lineColors[0].equals(color) && lineStyles[0] != 0) {
            if (lineStyles[0] != 5) {
                // The y position is (w-1)/2, which is 1 for w=3 and 0 for w=1.
                Painter.drawLine(graphics, 0, (lineWidths[0] - 1) / 2, width - 1, (lineWidths[0] - 1) / 2, lineColors[0], lineWidths[0], lineStyles[0]);
            }
            else {
                Painter.drawLine(graphics, 0, (lineWidths[0] - 1) / 2, width - 1, (lineWidths[0] - 1) / 2, lineColors[0], lineWidths[0], 1);
                // The second line of a double border lies 2w further in, and both lines use style
                // 1. With w=1 they sit at y=0 and y=2.
                Painter.drawLine(graphics, 0, lineWidths[0] * 2 + (lineWidths[0] - 1) / 2, width - 1, lineWidths[0] * 2 + (lineWidths[0] - 1) / 2, lineColors[0], lineWidths[0], 1);
            }
        }
        if (lineWidths[1] > 0 && lineColors[1] != null && !lineColors[1].equals(color) && lineStyles[1] != 0) {
            if (lineStyles[1] != 5) {
                // The bottom line sits w/2 above the last row: with height 20 and w=3, that is
                // 19-1=18.
                Painter.drawLine(graphics, 0, height - 1 - lineWidths[1] / 2, width - 1, height - 1 - lineWidths[1] / 2, lineColors[1], lineWidths[1], lineStyles[1]);
            }
            else {
                Painter.drawLine(graphics, 0, height - 1 - lineWidths[1] / 2, width - 1, height - 1 - lineWidths[1] / 2, lineColors[1], lineWidths[1], 1);
                Painter.drawLine(graphics, 0, height - 1 - lineWidths[1] * 2 - lineWidths[1] / 2, width - 1, height - 1 - lineWidths[1] * 2 - lineWidths[1] / 2, lineColors[1], lineWidths[1], 1);
            }
        }
        if (lineWidths[2] > 0 && lineColors[2] != null && !lineColors[2].equals(color) && lineStyles[2] != 0) {
            if (lineStyles[2] != 5) {
                Painter.drawLine(graphics, (lineWidths[2] - 1) / 2, 0, (lineWidths[2] - 1) / 2, height - 1, lineColors[2], lineWidths[2], lineStyles[2]);
            }
            else {
                Painter.drawLine(graphics, (lineWidths[2] - 1) / 2, 0, (lineWidths[2] - 1) / 2, height - 1, lineColors[2], lineWidths[2], 1);
                Painter.drawLine(graphics, lineWidths[2] * 2 + (lineWidths[2] - 1) / 2, 0, lineWidths[2] * 2 + (lineWidths[2] - 1) / 2, height - 1, lineColors[2], lineWidths[2], 1);
            }
        }
        if (lineWidths[3] > 0 && lineColors[3] != null && !lineColors[3].equals(color) && lineStyles[3] != 0) {
            if (lineStyles[3] != 5) {
                Painter.drawLine(graphics, width - 1 - lineWidths[3] / 2, 0, width - 1 - lineWidths[3] / 2, height - 1, lineColors[3], lineWidths[3], lineStyles[3]);
            }
            else {
                Painter.drawLine(graphics, width - 1 - lineWidths[3] / 2, 0, width - 1 - lineWidths[3] / 2, height - 1, lineColors[3], lineWidths[3], 1);
                Painter.drawLine(graphics, width - 1 - lineWidths[3] * 2 - lineWidths[3] / 2, 0, width - 1 - lineWidths[3] * 2 - lineWidths[3] / 2, height - 1, lineColors[3], lineWidths[3], 1);
            }
        }
        // Shadows use the full dimension, not the reduced width and height, so they fill the strip
        // held back above.
        if ((bottomShadow || rightShadow) && shadowColor != null && shadowSize > 0) {
            graphics.setColor(shadowColor);
            if (bottomShadow) {
                final int offset = indentBottomShadow ? shadowSize : 0;
                // An indented bottom shadow starts shadowSize pixels from the left. For 100x50 and
                // size 4, it fills x 4..99 and y 46..49.
                graphics.fillRect(offset, dimension.height - shadowSize, dimension.width - offset, shadowSize);
            }
            if (rightShadow) {
                final int offset = indentRightShadow ? shadowSize : 0;
                graphics.fillRect(dimension.width - shadowSize, offset, shadowSize, dimension.height - offset);
            }
        }
    }

    /**
     * Changes the given rectangle in place and returns it, so a caller that still needs the unit
     * values must pass a copy.
     */
    static final Rectangle convertRectangleToPixels(final Rectangle rectangle, final int resolution) {
        final Rectangle rect = rectangle;
        final int x = Unit.convertUnitToPixel(rect.x, resolution);
        final int y = Unit.convertUnitToPixel(rect.y, resolution);
        final int onePixel = Unit.convertPixelToUnit(1);
        // Width is taken from the pixel one pixel's worth of units inside the right edge, plus one
        // to count both end pixels. Height is measured to y + height without that step back.
        rect.width = Unit.convertUnitToPixel(rect.x + rect.width - onePixel, resolution) - x + 1;
        rect.height = Unit.convertUnitToPixel(rect.y + rect.height, resolution) - y + 1;
        rect.x = x;
        rect.y = y;
        return rect;
    }

    static final void logError(final int messageId) {
        logError(messageId, null);
    }

    static final void logError(final int messageId, final Throwable t) {
        // Messages reach JRLog only when its error level 2 is enabled.
        if (JRLog.isError(2)) {
            JRLog.error(2, messageId, t);
        }
    }
}
