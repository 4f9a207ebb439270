/*
 * Turns the children of a report data container into AWT components and adds them to the wrapped
 * AWT container. createChildren walks the child list and hands each result to createComponent,
 * which maps it to a renderer through JReportViewer.toRenderObject, sets the renderer's properties
 * and bounds, and recurses into nested containers. Results with no renderer are logged unless they
 * are groups.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JRContainerImpl implements JReportContainerable {

	/**
	 * Subtracted from the y of every child whose start y position is 0; it stays 0 unless code
	 * elsewhere in the package sets it.
	 */
	int yOffset = 0;

	Container container;


	public JRContainerImpl(Container container) {
		this.container = container;
	}

	public void createChildren(DSContainer container) {
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult object = (JRObjectResult) children.elementAt(i);
			JRObjectRender renderObject = createComponent(object);
			if (renderObject != null) {
				// Containers of the SpecialAWT kind receive children through addSpecial instead of
				// the plain add.
				if(this.container instanceof SpecialAWT){
					((SpecialAWT)this.container).addSpecial((Component)renderObject);
				}else{
					this.container.add((Component) renderObject);
				}
			}
		}
	}

	protected JRObjectRender createComponent(JRObjectResult object) {
		boolean doClip = true;
		// A reference is replaced by the data it points to, and the resulting component is not
		// clipped to the container height.
		if (object instanceof DSReference) {
			DSReference reference = (DSReference) object;
			object = reference.getRefData();
			doClip = false;
		}

		JRObjectRender renderObject = JReportViewer.toRenderObject(object);
		if (renderObject != null) {
			renderObject.setProperty(object);
			Rectangle bounds = ((JRVisiableResult) object).getBounds();
			// A result with a nonzero start y position is placed at the top of the container,
			// while others move up by yOffset.
			if (((JRVisiableResult) object).getStartYPos() != 0) {
				bounds.y = 0;
			} else {
				bounds.y -= yOffset;
			}
			if (doClip) {
				// The height is cut to the room left below the child, e.g. container height 100,
				// bounds.y 80 and height 50 give height 20.
				bounds.height = Math.min(container.getBounds().height - bounds.y, bounds.height);
			}
			((Component) renderObject).setBounds(bounds);
			if (object instanceof DSContainer) {
				((JReportContainerable) renderObject).createChildren((DSContainer) object);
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

}
