/*
 * A container step whose direction follows its parent: a container means insert, and null means
 * remove.
 */
package jet.controls.editor;

import jet.controls.JetContainable;

/**
 * A step that puts an object into a container, or takes it out.
 */
public interface InsDelActionable {

	/**
	 * The container the object goes into; null to take it out of its container.
	 */
	public void setParent(JetContainable parent);

	public JetContainable getParent();
}
