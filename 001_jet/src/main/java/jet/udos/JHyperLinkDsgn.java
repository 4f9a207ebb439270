/*
 * Design-time hyperlink component. setRptPeer copies a report template's properties onto the
 * HyperLinkField: bounds, URL, colours, font, export-link flags, image, alignment and display
 * value. Every EditablePeer method forwards to a single EPeerImpl, which holds the selection,
 * z-order, board mapping and status. A property change re-reads the whole template and repaints.
 */
package jet.udos;

import guitools.toolkit.EPeerImpl;
import guitools.toolkit.Editable;
import guitools.toolkit.EditablePeer;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jet.controls.editor.PropertyAtomicDoAction;
import jet.datastream.render.RenderUtil;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectEditor;
import jet.util.FontSets;
import jet.util.Propertiable;

public class JHyperLinkDsgn extends HyperLinkField implements JRObjectEditor, EditablePeer, MouseListener {
	/**
	 * Holds all the editing state; the EditablePeer methods below only forward to it.
	 */
	EPeerImpl peer = new EPeerImpl(this);
	/**
	 * Set by setRptPeer and re-read in full by propertiesChanged.
	 */
	JRObjectTemplate template;
	
	public JHyperLinkDsgn() {
		super();
	}
	
	/**
	 * Exceptions from setRptPeer are dropped, so a bad property value leaves the component partly
	 * updated rather than failing the caller.
	 */
	public void setReportPeer(JRObjectTemplate template) {
		try {
			setRptPeer(template);
		}
		catch (Exception ex) {
		}
	}
	
	public void setRptPeer(JRObjectTemplate template) {
		this.template = template;
		// The owner is set before the properties are read, so peer-based calls see this template
		// even if a later line throws.
		peer.setOwner(template);
		setBounds(template.getBound());
		
		setURL((String) template.getPropertyByName("URL").getObject());
		
		setEnabled((Boolean) template.getPropertyByName("enabled").getObject());
		
		setForeground((Color) template.getPropertyByName("foreground").getObject());
		
		Propertiable pt = template.getPropertyByName("wordWrap");
		// wordWrap is the only property checked for absence; every other lookup assumes the
		// property exists and has a non-null value.
		if (pt != null) {
			setWordwrap(((Boolean) pt.getObject()).booleanValue());
		}
		
		setBackground((Color) template.getPropertyByName("background").getObject());
		
		String fontFace = (String) template.getPropertyByName("fontFace").getObject();
		// Bold and italic are ORed onto PLAIN, so both together give Font.BOLD | Font.ITALIC.
		int fontStyle = Font.PLAIN;
		
		if (((Boolean) template.getPropertyByName("fontBold").getObject()).booleanValue()) {
			fontStyle |= Font.BOLD;
		}
		
		if (((Boolean) template.getPropertyByName("fontItalic").getObject()).booleanValue()) {
			fontStyle |= Font.ITALIC;
		}
		
		Font f = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(((Integer) template.getPropertyByName("fontSize").getObject()).intValue()));
		
		setFont(f);
		setAutoFit(((Boolean) template.getPropertyByName("autoFit").getObject()).booleanValue());
		
		setEnableHyperlinkOnPDF(((Boolean) template.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
		setEnableHyperlinkOnExcel(((Boolean) template.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
		setEnableHyperlinkOnHTML(((Boolean) template.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());
		
		setDisplayImage((Image) template.getPropertyByName("displayImage").getObject());
		
		setName((String) template.getPropertyByName("name").getObject());
		setToolTipText((String) template.getPropertyByName("toolTipText").getObject());
		
		// Horizontal and vertical alignment come from two properties whose names are looked up by
		// numeric id and combined by RenderUtil.
		super.setAlignment(RenderUtil.parseAlignment((Integer) template.getPropertyByName(PropertyNameConstant.getNameByID(979)).getObject(), (Integer) template.getPropertyByName(PropertyNameConstant.getNameByID(1760)).getObject()));
		
		// The display value is applied last, after font, alignment and image.
		setDisplayValue((String) template.getPropertyByName("displayValue").getObject());
	}
	
	public JRObjectTemplate getReportPeer() {
		return template;
	}
	
	/**
	 * Returns true without adding any entries to the menu.
	 */
	public boolean setupPopupMenu(PopupMenu pMenu) {
		return true;
	}
	
	/**
	 * @see Component#paint(Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// Selection marks are painted after the field so they appear on top of it.
		paintMarks(g);
	}
	
	/**
	 * @see Component#addNotify()
	 */
	public void addNotify() {
		// The paint board is attached before the native peer is created.
		peer.setTPB(peer.getPaintBoard());
		super.addNotify();
	}
	
	/**
	 * @see Component#removeNotify()
	 */
	public void removeNotify() {
		// The board is detached only after the native peer has been removed.
		super.removeNotify();
		peer.setTPB(null);
	}
	
	/**
	 * The mouse listener methods are empty, so this component itself does nothing on clicks.
	 */
	public void mouseClicked(MouseEvent event) {
	}
	
	public void mousePressed(MouseEvent event) {
	}
	
	public void mouseReleased(MouseEvent event) {
	}
	
	public void mouseEntered(MouseEvent event) {
	}
	
	public void mouseExited(MouseEvent event) {
	}
	
	/**
	 * After ReportPeer has changed, its data may be not corresponding to current one.
	 * 
	 * @see guitools.toolkit.EditablePeer#updateEditableBounds()
	 */
	public void updateEditableBounds() {
		peer.updateEditableBounds();
	}
	
	/**
	 * Attempts to paint itself into a graphics.
	 * 
	 * @see guitools.toolkit.EditablePeer#paintExterior(Graphics, int, int, int)
	 */
	public void paintExterior(Graphics g, int z, int x, int y) {
		peer.paintExterior(g, z, x, y);
	}
	
	/**
	 * Return Editable such it's paired.
	 * 
	 * @see guitools.toolkit.EditablePeer#getEditable()
	 */
	public Editable getEditable() {
		return peer.getEditable();
	}
	
	/**
	 * Set Editable to it's peer.
	 * 
	 * @see guitools.toolkit.EditablePeer#setEditable(guitools.toolkit.Editable)
	 */
	public void setEditable(Editable da) {
		peer.setEditable(da);
	}
	
	/**
	 * Indicates if is permission to be edited.
	 * 
	 * @see guitools.toolkit.EditablePeer#canBeEdited()
	 */
	public boolean canBeEdited() {
		return peer.canBeEdited();
	}
	
	/**
	 * Supply a cursor with given identification.
	 * 
	 * @see guitools.toolkit.EditablePeer#getEditorCursor(int)
	 */
	public Cursor getEditorCursor(int xyz) {
		return peer.getEditorCursor(xyz);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#getEdCtrls()
	 */
	public int getEdCtrls() {
		return peer.getEdCtrls();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#getCurPosMarks()
	 */
	public int getCurPosMarks() {
		return peer.getCurPosMarks();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#setCurPosMarks(int)
	 */
	public void setCurPosMarks(int curpos) {
		peer.setCurPosMarks(curpos);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#inBlackBlock(int, int, int)
	 */
	public int inBlackBlock(int a, int b, int c) {
		return peer.inBlackBlock(a, b, c);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#paintMarks(Graphics)
	 */
	public void paintMarks(Graphics g) {
		peer.paintMarks(g);
	}
	
	public boolean canBeEditedContent() {
		return peer.canBeEditedContent();
	}
	
	public Object getOwner() {
		return peer.getOwner();
	}
	
	public boolean canBeSelected() {
		return peer.canBeSelected();
	}
	
	// for property change
	public void propertiesChanged(PropertyAtomicDoAction doaction) {
		// Re-reads every property from the current template rather than the changed one only, then
		// repaints; errors are swallowed by setReportPeer.
		setReportPeer(this.template);
		repaint();
	}
	
	/**
	 * Returns the status of the udo element.
	 * 
	 * @see guitools.toolkit.EditablePeer#getStatus()
	 */
	public int getStatus() {
		// The status value is kept by the peer, not by this component.
		return peer.getStatus();
	}
	
	/**
	 * Sets the status of the udo element.
	 * 
	 * @see guitools.toolkit.EditablePeer#setStatus(int)
	 */
	public void setStatus(int bgnd) {
		peer.setStatus(bgnd);
	}
	
	/**
	 * Whether the udo element can be multi selected.
	 * 
	 * @see guitools.toolkit.EditablePeer#canBeMultiSelect()
	 */
	public boolean canBeMultiSelect() {
		return peer.canBeMultiSelect();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToBoard(Point)
	 */
	public void mapToBoard(Point byLoc) {
		// The board and component mapping overloads below all forward to the peer, which knows the
		// paint board's coordinate space.
		peer.mapToBoard(byLoc);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#bringToTop()
	 */
	public void bringToTop() {
		// bringToTop, backward, toBack, toFront, forward and toZOrderPos change z-order through
		// the peer.
		peer.bringToTop();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToBoard(int, int, int, int)
	 */
	public Rectangle mapToBoard(int a, int b, int c, int d) {
		return peer.mapToBoard(a, b, c, d);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToBoard(Rectangle)
	 */
	public void mapToBoard(Rectangle byBounds) {
		peer.mapToBoard(byBounds);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#repaintImage()
	 */
	public void repaintImage() {
		peer.repaintImage();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#repaintImage(int, int, int, int)
	 */
	public void repaintImage(int a, int b, int c, int d) {
		peer.repaintImage(a, b, c, d);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#isFront()
	 */
	public boolean isFront() {
		return peer.isFront();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#backward()
	 */
	public void backward() {
		peer.backward();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapLocToBoard()
	 */
	public Point mapLocToBoard() {
		return peer.mapLocToBoard();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#toZOrderPos(int)
	 */
	public void toZOrderPos(int zOrder) {
		peer.toZOrderPos(zOrder);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#getPaintBoard()
	 */
	public TPaintBoard getPaintBoard() {
		return peer.getPaintBoard();
	}
	
	/**
	 * Set sign for erasing.
	 * 
	 * @see guitools.toolkit.EditablePeer#setEraser(boolean)
	 */
	public void setEraser(boolean eraser) {
		// The eraser flag is kept in the peer; hasEraser reads it back.
		peer.setEraser(eraser);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapBoundsToBoard()
	 */
	public Rectangle mapBoundsToBoard() {
		return peer.mapBoundsToBoard();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#toBack()
	 */
	public void toBack() {
		peer.toBack();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#toFront()
	 */
	public void toFront() {
		peer.toFront();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#forward()
	 */
	public void forward() {
		peer.forward();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#hasEraser()
	 */
	public boolean hasEraser() {
		return peer.hasEraser();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToComp(int, int)
	 */
	public Point mapToComp(int a, int b) {
		return peer.mapToComp(a, b);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToComp(Point)
	 */
	public void mapToComp(Point byLoc) {
		peer.mapToComp(byLoc);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToComp(int, int, int, int)
	 */
	public Rectangle mapToComp(int a, int b, int c, int d) {
		return peer.mapToComp(a, b, c, d);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToComp(Rectangle)
	 */
	public void mapToComp(Rectangle byBounds) {
		peer.mapToComp(byBounds);
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#isBack()
	 */
	public boolean isBack() {
		return peer.isBack();
	}
	
	/**
	 * @see guitools.toolkit.EditablePeer#mapToBoard(int, int)
	 */
	public Point mapToBoard(int a, int b) {
		return peer.mapToBoard(a, b);
	}
	
}
