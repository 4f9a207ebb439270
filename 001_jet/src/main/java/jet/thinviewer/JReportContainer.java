/*
 * Turns a data-stream container into a tree of viewer components. setProperty reads the
 * background, the resolution and the start offset, so it has to run before createChildren, because
 * createComponent uses the last two. createChildren clears the component and adds one render per
 * child. For a DSMap it first records the zoom factors and flattens nested children into a single
 * list. createComponent follows references and skips invisible objects. It then builds and
 * configures the render, moves its bounds into this container's coordinates and recurses into
 * nested containers.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPolyLine;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Container containable object.
 */
public class JReportContainer extends TContainer implements JRObjectRender, JReportContainerable {

    /**
     * Pixel offset of this container's top edge, taken from the result's start Y. createComponent
     * subtracts it from each child's y so the children are placed relative to this container.
     */
    protected int startY = 0;
    protected int resolution;
    /**
     * Zoom factors default to 1 and are changed only when createChildren receives a DSMap. A later
     * non-map call does not reset them, so values from an earlier map stay in effect.
     */
    private double wZoom = 1;
    private double hZoom = 1;

    public JReportContainer() {
    }

    /**
     * Sets the properties of this JReportContainer according to the viewResult.
     */
    @Override
    public void setProperty(PropertySetable viewResult) {
        Color c = getColorPropertyByName((JRObjectResult) viewResult, "Background");
        if (c != null) {
            setBackground(c);
            // With a background colour the container erases (fills) its area; without one it does
            // not.
            setEraser(true);
        } else {
            setEraser(false);
        }

        resolution = ((JRObjectResult) viewResult).getResolution();
        startY = Unit.convertUnitToPixel(((DSContainer) viewResult).getStartYPos(), resolution);
    }

    private List flattenChildren(DSContainer container) {
        return collectChildren(container);
    }

    private List collectChildren(DSContainer container) {
        // Works on a copy, so appending descendants does not change the container's own child
        // list.
        List children = ViewerTools.copyList(container.getChildren());
        // The size is fixed before the loop. Entries appended during the loop are not visited
        // again, so label and field children are added one level deep only, while nested
        // containers are expanded fully through recursion.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            List list = new Vector();
            JRObjectResult object = (JRObjectResult) children.get(i);
            if (object instanceof DSContainer) {
                if (((DSContainer) object).getChildren().size() != 0) {
                    list = collectChildren((DSContainer) object);
                }
            }

            if (object instanceof DSAreaLabel) {
                if (((DSAreaLabel) object).getChildren().size() != 0) {
                    list = getLabelChildren((DSAreaLabel) object);
                }
            }

            if (object instanceof DSAreaDBField) {
                if (((DSAreaDBField) object).getChildren().size() != 0) {
                    list = getFieldChildren((DSAreaDBField) object);
                }
            }

            // Objects of type 257 or 393238 stay in the list, but their collected descendants are
            // left out. Other containers appear in the list followed by their descendants.
            if (object.getObjectType() != 257 && object.getObjectType() != 393238) {
                for (int j = 0; j < list.size(); j++) {
                    children.add(list.get(j));
                }
            }
        }

        return children;
    }

    private List getFieldChildren(DSAreaDBField field) {
        return field.getChildren();
    }

    private List getLabelChildren(DSAreaLabel container) {
        return container.getChildren();
    }

    /**
     * Adds the children of the dataStream into this JReportContainer.
     *
     * @param container the container whose children will be added into this JReportContainer.
     */
    @Override
    public void createChildren(DSContainer container) {
        // Earlier children are removed, so repeated calls rebuild the component rather than add to
        // it.
        removeAll();

        List children;
        if (container instanceof DSMap) {
            wZoom = ((DSMap) container).getWZoom();
            hZoom = ((DSMap) container).getHZoom();
            children = flattenChildren(container);
        } else {
            children = ViewerTools.copyList(container.getChildren());
        }
        System.currentTimeMillis();

        int size = children.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult jo = (JRObjectResult) children.get(i);
            JRObjectRender render = null;

            try {
                // A failure while building one child is logged and only that child is skipped. The
                // remaining children are still added.
                render = createComponent(jo);
            } catch (Exception e) {
                ViewerTools.logError(2401503, e);
            }

            if (render != null) {
                add((Component) render);
            }
        }
    }

    protected JRObjectRender createComponent(JRObjectResult viewResult) {
        boolean bline = true;
        // Follows chains of references to the object they point at. A child reached this way is
        // not height-clipped later (bline becomes false).
        while (viewResult instanceof DSReference) {
            viewResult = ((DSReference) viewResult).getRefData();
            bline = false;
        }
        //do not render the invisible object
        if (getBooleanPropertyByName(viewResult, "Invisible")) {
            return null;
        }

        JRObjectRender render = JReportViewer.toRenderObject(viewResult);

        if (render != null) {
            if (viewResult instanceof DSPolyLine) {
                ((JReportAreaLine) render).setProperty((DSPolyLine) viewResult);
                ((JReportAreaLine) render).setResolution(resolution);
                return render;
            }
            JRVisiableResult result = (JRVisiableResult) viewResult;
            // Only these three object types receive the map zoom factors recorded in
            // createChildren.
            if (result.getObjectType() == 393514 || result.getObjectType() == 393513 || result.getObjectType() == 393473) {
                ((JReportField) render).setZoom(wZoom, hZoom);
            }
            render.setProperty(result);

            Rectangle rect = result.getBounds();
            int startYpos = 0;
            // A result with its own start Y does not use the container offset. It goes to the top,
            // or, for a section inside a subreport (type 45, or type 33 with Embedded set), to its
            // distance below the subreport's start. For example, a section y of 300 with a
            // subreport start of 100 gives 200 units, converted to pixels.
            if (result.getStartYPos() != 0) {
                startYpos = 0;
                if (result instanceof DSSection) {
                    DSSection s = (DSSection) result;
                    JRObjectResult p = (JRObjectResult) s.getParent();
                    // && binds tighter than ||, so the Embedded check applies only to type 33.
                    if (p.getObjectType() == 45 || p.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(p, "Embedded")) {
                        startYpos = Math.max(0, s.getY() - ((DSSubReport) p).getStartYPos());
                    }
                }
                if (startYpos > 0) {
                    rect.y = Unit.convertUnitToPixel(startYpos, resolution);
                } else {
                    rect.y = 0;
                }
            } else {
                // For example, with startY 120, a child at pixel y 150 is placed at y 30.
                rect.y -= startY;
            }
            // Height is clipped so a directly owned child does not extend below this container.
            // For example, with a container height of 500, y 450 and height 100, the result is a
            // height of 50.
            if (bline && startYpos > 0) {
                rect.height = Math.min(getBounds().height, rect.height);
            } else if (bline) {
                rect.height = Math.min(getBounds().height - rect.y, rect.height);
            }
            // Paragraphs take the rectangle as their actual size instead of as AWT bounds.
            if (render instanceof JReportParagraph) {
                ((JReportParagraph) render).setActualSize(rect);
            } else if (render instanceof JReportParagraphText) {
                ((Component) render).setBounds(rect);
            } else if (!(render instanceof JReportChartPlatform)) {
                ((Component) render).setBounds(rect);
            }

            // DSArea containers are excluded, so their children are not built as separate
            // components here.
            if (result instanceof DSContainer && !(result instanceof DSArea)) {
                ((JReportContainerable) render).createChildren((DSContainer) result);
            }


            //the chart platform gets its bounds after its children are created
            if (render instanceof JReportChartPlatform) {
                ((Component) render).setBounds(rect);
            }
        } else if (!(viewResult instanceof DSGroup) && JRLog.isTrace(5)) {
            JRLog.trace(5, 2401518, viewResult);
        }

        return render;
    }

    public void setProperty(PropertySetable setable, Record r) {
    }


    /**
     * These helpers pass property lookups to CCUtil, so subclasses read properties the same way
     * the container does.
     */
    protected Color getColorPropertyByName(JRObjectResult jr, String name) {
        return CCUtil.getColorPropertyByName(jr, name);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult jr, String name) {
        return CCUtil.getBooleanPropertyByName(jr, name);
    }

    protected int getIntPropertyByName(JRObjectResult jr, String name) {
        return CCUtil.getIntPropertyByName(jr, name);
    }

    protected Image getImagePropertyByName(JRObjectResult jr, String name) {
        return CCUtil.getImagePropertyByName(jr, name);
    }

    protected String getStringPropertyByName(JRObjectResult jr, String name) {
        return CCUtil.getStringPropertyByName(jr, name);
    }
}
