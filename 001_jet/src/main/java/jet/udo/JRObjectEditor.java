/*
 * The designer side of a user-defined object: it keeps its template as its report peer, paints
 * itself and may add items to the designer's popup menu.
 */
package jet.udo;

import java.awt.Graphics;
import java.awt.PopupMenu;

import jet.report.JRObjectTemplate;

/**
 * The designer component of a user-defined object, bound to its template.
 */
public interface JRObjectEditor {

	public JRObjectTemplate getReportPeer();

	public void setReportPeer(JRObjectTemplate template);

	public void paint(Graphics g);

	/**
	 * Adds the object's own items to the popup menu; returns whether it added any.
	 */
	public boolean setupPopupMenu(PopupMenu menu);
}
