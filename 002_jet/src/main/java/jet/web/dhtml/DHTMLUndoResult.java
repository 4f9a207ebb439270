/*
 * Holds the fields that one undo or redo step restores, which are set and read directly by
 * callers.
 */
package jet.web.dhtml;

import java.io.Serializable;

/**
 * What an undo or redo step restores: the op that made it, the page shown and the page count
 * then, and whether the report set was modified and saved.
 */
public class DHTMLUndoResult implements Serializable {
	public int op;
	public int CurrPageNum;
	public int TotalPageNum;
	public boolean isModified;
	public boolean isSaved;
}
