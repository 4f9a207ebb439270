/*
 * Callback and drawing surface for a TextobjHolder. Some methods are component calls the holder
 * draws through: graphics, toolkit, cursor and repaints. The rest are notices of changes, with
 * overloads that carry the field, format Obj and prop name when these are known.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * The component that shows a TextobjHolder. The holder draws through it and tells it of every
 * change to the text, the caret, the fields and the properties.
 */
public interface TextobjContainer
{
	public void setCursor(Cursor cursor);
	public Graphics getGraphics();
	public Toolkit getToolkit();
	public void repaint();
	public void paint();
	public void repaintImage();
	public void repaintImage(int x, int y, int width, int height);
	public void refreshBackImage();
	public void needRefresh();
	public void needResize();
	public void textChanged();
	public void markChanged(boolean changed);
	public void caretMoved(Caret caret);
	public void rtfDestChanged(RtfDest dest);
	public void backgroundChanged(Color color, String value);
	public void fieldAdded(FieldDest field);
	public void fieldRemoved(FieldDest field);
	public void fieldChanged(FieldDest field);
	/**
	 * Overload that also names the format Obj and the prop of the field that changed.
	 */
	public void fieldChanged(FieldDest field, Obj format, String propName);
	public void propChanged(String propName);
	public void notifyAction();
}
