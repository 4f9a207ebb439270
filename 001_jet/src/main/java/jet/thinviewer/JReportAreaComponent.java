/*
 * Provides a Swing base component for report areas whose hit testing uses a shape that subclasses
 * assign, and which builds child components from a report data container. setProperty records the
 * background, the resolution and the start y in pixels. createChildren then takes each child in
 * order and passes it to createComponent, which resolves references, skips invisible results,
 * creates and configures the renderer, positions it relative to startY and recurses into nested
 * containers. The property getters delegate to CCUtil.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.JComponent;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportAreaComponent extends JComponent implements JRObjectRender, JReportContainerable {

	Shape shape;
	protected int startY = 0;
	protected int resolution;
	int shapeType = 0;


	/**
	 * A subclass must assign shape before the component is hit-tested, as these methods call it
	 * directly.
	 */
	public boolean contains(Point p) {
		return shape.contains(p);
	}


	public boolean contains(int x, int y) {
		return shape.contains(x, y);
	}


	public void setProperty(PropertySetable po) {
		JRObjectResult obj = (JRObjectResult) po;
		Color color = getColorPropertyByName(obj, "Background");
		if (color != null) {
			setBackground(color);
		}
		resolution = obj.getResolution();
		startY = Unit.convertUnitToPixel(((DSContainer)po).getStartYPos(), resolution);
	}

	public void createChildren(DSContainer container) {
		// Existing children are removed first, so calling this again rebuilds the children rather
		// than adding duplicates.
		removeAll();
		List list = ViewerTools.copyList(container.getChildren());
		int size = list.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult object = (JRObjectResult) list.get(i);
			JRObjectRender renderObject = null;
			// A child that throws is logged and skipped, and the remaining children are still
			// created.
			try {
				renderObject = createComponent(object);
			} catch (Exception e) {
				ViewerTools.logError(2401503, e);
			}
			if (renderObject != null) {
				add((Component) renderObject);
			}
		}
	}

	protected JRObjectRender createComponent(JRObjectResult object) {
		boolean doClip = true;
		// Chains of references are followed to the final data, and components built from a
		// reference are never clipped.
		while (object instanceof DSReference) {
			DSReference reference = (DSReference) object;
			object = reference.getRefData();
			doClip = false;
		}
		if (getBooleanPropertyByName(object, "Invisible")){
			return null;
		}
		JRObjectRender renderObject = JReportViewer.toRenderObject(object);
		if (renderObject != null) {
			JRVisiableResult visibleObject = (JRVisiableResult) object;
			renderObject.setProperty(visibleObject);
			Rectangle bounds = visibleObject.getBounds();
			int posOffset = 0;
			// A section with a nonzero start y position inside a parent of type 45 or an embedded
			// type 33 subreport keeps its distance from the subreport start, e.g. a section at y
			// 300 in a subreport starting at 200 gets an offset of 100 units converted to pixels;
			// other results with a nonzero start y go to the top.
			if (visibleObject.getStartYPos() != 0) {
				int sectionOffset = 0;
				// sections in a parent of type 45, or in an embedded parent of type 33, keep their offset inside it
				if (visibleObject instanceof DSSection) {
					JRObjectResult parent = (JRObjectResult) ((DSSection) visibleObject).getParent();
					if (parent.getObjectType() == 45
							|| parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(parent, "Embedded")) {
						sectionOffset = Math.max(0, ((DSSection) visibleObject).getY() - ((DSSubReport) parent).getStartYPos());
					}
				}
				posOffset = sectionOffset;
				if (posOffset > 0){
					bounds.y = Unit.convertUnitToPixel(posOffset, resolution);
				} else {
					bounds.y = 0;
				}
			} else {
				bounds.y -= startY;
			}

			// With a positive offset the height is capped at this component's full height;
			// otherwise it is capped at the room left below bounds.y.
			if (doClip && posOffset > 0) {
				bounds.height = Math.min(getBounds().height, bounds.height);
			} else
			if (doClip) {
				bounds.height = Math.min(getBounds().height - bounds.y, bounds.height);
			}

			// Paragraphs take their bounds through setActualSize and paragraph text through its
			// own setBounds, while charts skip this step and get their bounds later.
			if (renderObject instanceof JReportParagraph) {
				((JReportParagraph)(renderObject)).setActualSize(bounds);
			} else if(renderObject instanceof JReportParagraphText) {
				((JReportParagraphText)(renderObject)).setBounds(bounds);
			} else if(!(renderObject instanceof JReportChartPlatform)) {
				((Component)(renderObject)).setBounds(bounds);
			}

			if (visibleObject instanceof DSContainer) {
				((JReportContainerable) renderObject).createChildren((DSContainer) visibleObject);
			}

			// charts get their bounds only after their children have been created
			if(renderObject instanceof JReportChartPlatform){
				((JReportChartPlatform)(renderObject)).setBounds(bounds);
			}
		} else {
			if (!(object instanceof DSGroup)) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2401518, object);
				}
			}
		}
		return renderObject;
	}

	/**
	 * The overload that takes a record does nothing in this class.
	 */
	public void setProperty(PropertySetable po, Record record){}

	protected Color getColorPropertyByName(JRObjectResult obj, String propertyName) {
		return CCUtil.getColorPropertyByName(obj, propertyName);
	}

	protected boolean getBooleanPropertyByName(JRObjectResult obj, String propertyName) {
		return CCUtil.getBooleanPropertyByName(obj, propertyName);
	}

	protected int getIntPropertyByName(JRObjectResult obj, String propertyName) {
		return CCUtil.getIntPropertyByName(obj, propertyName);
	}

	protected Image getImagePropertyByName(JRObjectResult obj, String propertyName) {
		return CCUtil.getImagePropertyByName(obj, propertyName);
	}

	protected String getStringPropertyByName(JRObjectResult obj, String propertyName) {
		return CCUtil.getStringPropertyByName(obj, propertyName);
	}
}
