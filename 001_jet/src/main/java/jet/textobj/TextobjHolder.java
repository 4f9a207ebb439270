/*
 * Hosts an editable rich-text document: it owns the RTF object tree, the PageHolder layout built
 * from it, the caret, the selection and an undo stack. dispatchKey maps key codes plus modifier
 * offsets through keyFuncMappingTable to action codes that doAction runs, while keyTyped and the
 * mouse methods move the caret or edit directly. Each edit deletes any valid selection, records
 * its range on undoStack, changes the object tree, then calls relayout with the changed cracks and
 * the neighbouring paragraphs, so only that part is laid out and repainted. Copy and paste use a
 * static internal block and the system clipboard, and pick the newer of the two by timestamps.
 */
package jet.textobj;

import guitools.FindArgumentProducer;
import guitools.TextProducer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.report.JetRptField;
import jet.textobj.rtf.RTFParser;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;
import jet.util.ObjBuf;

/**
 * Also serves as the shared owner of system clipboard contents through the private no-argument
 * constructor; an instance built that way has no container, document or caret.
 */
public class TextobjHolder extends Holder implements TextProducer, ClipboardOwner {
	public static final int BBWIDTH = 5, BBHEIGHT = 5;

	/**
	 * Document being edited; its head is the DocObj, whose head is the first section, whose
	 * children are paragraphs of character, keyword and picture objects.
	 */
	RtfDest rtf;
	/**
	 * While true, paint draws nothing, so edits that make several changes hide their intermediate
	 * states; clearing it through setLockPaint runs a full relayout.
	 */
	boolean lockPaint = false;
	/**
	 * Root of the laid-out holders; null until setRtf runs, which is why relayoutAll,
	 * relayoutRange and setBackground check it.
	 */
	PageHolder page;
	Caret caret;
	/**
	 * Left holder seen at the last notifyCaretMoved; a change triggers a container refresh, and
	 * edits reset it to null so the next caret move always refreshes.
	 */
	Holder lastLeftHolder = null;
	Image backImg;
	Image bufImg;
	/**
	 * Caret position on screen, cached after layouts, key actions and mouse moves.
	 */
	int caretX;
	int caretY;
	CharSelection selection;
	/**
	 * Scroll position in pixels: mouse points are shifted by it before hit testing, and the page
	 * paints with it. scrollToCaret only ever changes offsetY.
	 */
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * Set only through setEditing, which ignores changes while the page is empty; keyTyped and
	 * dispatchKey ignore input while it is false.
	 */
	boolean editing = false;
	boolean selectionUpdated = false;
	boolean mouseDown = false;
	/**
	 * Toggled by the overwrite action; when false, a typed character replaces the one after the
	 * caret, and the caret is drawn red instead of blue.
	 */
	boolean insertMode = true;
	boolean reservedFlag = false;
	Vector reservedList = new Vector();
	String blank = " ";
	TextobjContainer container;
	/**
	 * Copied from page.layoutOk after each layout; false makes isLayoutInvalid true, which blocks
	 * painting, keys and actions.
	 */
	private boolean layoutOk = true;
	boolean readOnly = false;
	/**
	 * When true, scrollToCaret asks the container for a resize instead of scrolling once the text
	 * no longer fits.
	 */
	boolean autoFit = false;
	Dimension cachedSize = null;
	boolean parsed = false;
	/**
	 * Offsets that analyzeKey adds to a key code for each modifier set. Key codes above
	 * MaxKeyValue are never looked up, so each combination owns a 256-entry block: Ctrl+Shift adds
	 * 0x300, and Alt+Ctrl+Shift plus 0xff gives 0x7ff, the last index of the 2048-entry key table.
	 */
	public static final int Shift = 0x100;
	public static final int Ctrl = 0x200;
	public static final int Alt = 0x400;
	public static final int Ctrl_Shift = Ctrl + Shift;
	public static final int Alt_Shift = Alt + Shift;
	public static final int Alt_Ctrl = Alt + Ctrl;
	public static final int Alt_Ctrl_Shift = Alt + Ctrl + Shift;

	public static final int MaxKeyValue = 0xff;
	public static final char CHAR_UNDEFINED = (char) 0;
	/**
	 * Action codes fall into ranges: 1xx move the caret, 2xx extend the selection or search, 3xx
	 * edit and 4xx do other work. doAction refuses the 3xx range in read-only mode or while keys
	 * are disabled, and dispatchKey treats ACT_MARKTOPREVCRACK through ACT_MARKTOPAGEEND as
	 * selection extensions. defaultKeyProcess marks a key that has no action.
	 */
	public static final int ACT_MOVEOPERSTART = 100, ACT_MOVETOPAGEHOME = ACT_MOVEOPERSTART + 1,
			ACT_MOVETOPAGEEND = ACT_MOVEOPERSTART + 2, ACT_MOVETONEXTCRACK = ACT_MOVEOPERSTART + 3,
			ACT_MOVETOPREVCRACK = ACT_MOVEOPERSTART + 4, ACT_MOVETONEXTLINE = ACT_MOVEOPERSTART + 5,
			ACT_MOVETOPREVLINE = ACT_MOVEOPERSTART + 6, ACT_MOVETOLINEHOME = ACT_MOVEOPERSTART + 7,
			ACT_MOVETOLINEEND = ACT_MOVEOPERSTART + 8, ACT_MOVEOPEREND = ACT_MOVEOPERSTART + 99,
			ACT_MARKOPERSTART = 200, ACT_MARKTOPREVCRACK = ACT_MARKOPERSTART + 1,
			ACT_MARKTONEXTCRACK = ACT_MARKOPERSTART + 2, ACT_MARKTONEXTLINE = ACT_MARKOPERSTART + 3,
			ACT_MARKTOPREVLINE = ACT_MARKOPERSTART + 4, ACT_MARKTOLINEHOME = ACT_MARKOPERSTART + 5,
			ACT_MARKTOLINEEND = ACT_MARKOPERSTART + 6, ACT_MARKTOPAGEHOME = ACT_MARKOPERSTART + 7,
			ACT_MARKTOPAGEEND = ACT_MARKOPERSTART + 8, ACT_FIND = ACT_MARKOPERSTART + 9,
			ACT_FINDNEXT = ACT_MARKOPERSTART + 10, ACT_SELECTALL = ACT_MARKOPERSTART + 11,
			ACT_MARKOPEREND = ACT_MARKOPERSTART + 99,
			ACT_EDITOPERSTART = 300, ACT_PASTEATCARET = ACT_EDITOPERSTART + 2,
			ACT_COPYSELECTION = ACT_EDITOPERSTART + 3, ACT_CUTSELECTION = ACT_EDITOPERSTART + 4,
			ACT_INSERTTAB = ACT_EDITOPERSTART + 5, ACT_BACKSPACE = ACT_EDITOPERSTART + 6,
			ACT_SPLITPARA = ACT_EDITOPERSTART + 7, ACT_DELETECHR = ACT_EDITOPERSTART + 8,
			ACT_UNDO = ACT_EDITOPERSTART + 9, ACT_REDO = ACT_EDITOPERSTART + 10,
			ACT_TOGGLEFLD = ACT_EDITOPERSTART + 11, ACT_REPLACE = ACT_EDITOPERSTART + 12,
			ACT_PASTEFROMSYSTEMATCARET = ACT_EDITOPERSTART + 13, ACT_EDITOPEREND = ACT_EDITOPERSTART + 99,
			ACT_MISCOPERSTART = 400, ACT_DUMPRTF = ACT_MISCOPERSTART + 1, ACT_DUMPSELECTION = ACT_MISCOPERSTART + 2,
			ACT_DUMPMAINPAGE = ACT_MISCOPERSTART + 3, ACT_OVERWRITE = ACT_MISCOPERSTART + 4,
			ACT_DUMPRTFWITHPROP = ACT_MISCOPERSTART + 5, ACT_INSERTFILE = ACT_MISCOPERSTART + 6,
			ACT_SAVETORTF = ACT_MISCOPERSTART + 7, ACT_SHOWPROPERTIES = ACT_MISCOPERSTART + 8,
			ACT_MISCOPEREND = ACT_MISCOPERSTART + 99, defaultKeyProcess = 500;
	private static JRLogger logger = JRLogger.getLogger(TextobjHolder.class.getName());

	public void setBackImg(Image image) {
		backImg = image;
	}

	public Image getBackImg() {
		return backImg;
	}

	public void setBufImg(Image image) {
		bufImg = image;
	}

	public Image getBufImg() {
		return bufImg;
	}

	public TextobjHolder(TextobjContainer container) {
		this.container = container;
		// undoStack is set by its field initializer before this body runs, so it can be bound to
		// this holder here.
		undoStack.setHolder(this);
		container.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public void setOwner(TextobjContainer container) {
		this.container = container;
		container.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public TextobjContainer getOwner() {
		return container;
	}

	/**
	 * Releasing the lock lays out the whole page with the caret stopped, so every change made
	 * while locked shows at once; setting the lock does nothing else.
	 */
	public void setLockPaint(boolean lock) {
		lockPaint = lock;
		if (!lock) {
			stopCaret();
			relayout(null, null, null, null);
			startCaret();
		}
	}

	public boolean getLockPaint() {
		return lockPaint;
	}

	public void setReadOnlyMode() {
		readOnly = true;
	}

	public void setReadOnlyMode(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * The colour is written into the document's docfmt.docbk property and then into every level of
	 * laid-out holders, so the next paint uses it without a relayout. When no page exists yet,
	 * only the document and this holder change.
	 */
	public void setBackground(Color color) {
		norBkground = color;
		((DocObj) rtf.getHead()).setPropValue("docfmt.docbk", MiscTools.mapColorToString(color), rtf);
		container.needRefresh();
		if (page == null)
			return;
		page.norBkground = norBkground;
		for (ParaHolder para = (ParaHolder) page.getHead(); para != null; para = (ParaHolder) para.getNext()) {
			for (LineHolder line = (LineHolder) para.getHead(); line != null; line = (LineHolder) line.getNext()) {
				for (TabHolder tab = (TabHolder) line.getHead(); tab != null; tab = (TabHolder) tab.getNext()) {
					for (TextHolder text = (TextHolder) tab.getHead(); text != null; text = (TextHolder) text.getNext()) {
						text.norBkground = norBkground;
					}
					tab.norBkground = norBkground;
				}
				line.norBkground = norBkground;
			}
			para.norBkground = norBkground;
		}
	}

	public Color getBackground() {
		return norBkground;
	}

	public void setTabLeader(String leader) {
		// The old leader values are recorded as one undo group before anything changes.
		undoStack.startGroup();
		undoStack.recordProperty("tabdef.tablead");
		undoStack.endGroup();
		// Leader strings map to types: "." gives 1, "-" 2, "_" 3 and "=" 5; any other string gives
		// 0, which resets the leader to its default.
		int type = 0;
		if (leader.equals("."))
			type = 1;
		else if (leader.equals("-"))
			type = 2;
		else if (leader.equals("_"))
			type = 3;
		else if (leader.equals("="))
			type = 5;
		// Painting stays locked while paragraphs change; setLockPaint(false) at the end relayouts,
		// even when there is no selection and nothing changed.
		setLockPaint(true);
		if (selection != null && selection.isValid()) {
			Obj startPar = selection.startCrack.getParObj();
			ParObj endPar = selection.endCrack.getParObj();
			Obj par = startPar;
			// Walks the selected paragraphs: the first begins at the object right of the start
			// crack, the last ends at the object left of the end crack, and the paragraphs between
			// are covered whole.
			while (true) {
				Obj first;
				if (par == startPar)
					first = selection.startCrack.getRightCharPointTemp().getObj();
				else
					first = (Obj) ((ParObj) par).getHead();
				Obj last;
				if (par != endPar)
					last = (Obj) ((ParObj) par).getTail();
				else
					last = selection.endCrack.getLeftCharPointTemp().getObj();
				applyTabLeader(first, last, type);
				if (par == endPar)
					break;
				par = (Obj) par.getNext();
			}
		}
		setLockPaint(false);
	}

	// Sets the leader type of the tab definitions used by the tabs between first and last.
	private void applyTabLeader(Obj first, Obj last, int type) {
		// Tab definitions come from the paragraph format of first's owner; a paragraph without any
		// leaves everything unchanged.
		ObjBuf tabDefs = ((ObjVect) first.getOwner().getObjValue("parfmt.tabdefs")).getSubObjs();
		if (tabDefs.size() == 0)
			return;
		// The starting definition is the index of the tab at first; -1 from getTabIndex is treated
		// as the first definition.
		int start = TextHolder.getTabIndex(first, this);
		if (start == -1)
			start = 0;
		int count = 0;
		Obj obj = first;
		while (true) {
			if (Obj.isTab(obj)) {
				// Tabs take successive definitions, wrapping round, and the walk stops once every
				// definition has been used once. Example: with 3 definitions and start 2, the
				// first three tabs set definitions 2, 0 and 1, and later tabs are left alone.
				Obj tabDef = (Obj) tabDefs.objAt((start + count) % tabDefs.size());
				if (type == 0)
					tabDef.resetToDef("tablead");
				else
					tabDef.setIntValue("tablead", type);
				count++;
				if (count >= tabDefs.size())
					return;
			}
			if (obj == last)
				return;
			obj = (Obj) obj.getNext();
		}
	}

	/**
	 * Empty means no document, no section, or a single section whose first paragraph holds at most
	 * one object. More than one paragraph in the first section always counts as text.
	 */
	public boolean isTextEmpty() {
		TextObj doc = (TextObj) rtf.getHead();
		if (doc == null)
			return true;
		TextObj sec = (TextObj) doc.getHead();
		if (sec == null)
			return true;
		if (sec.size() > 1)
			return false;
		TextObj par = (TextObj) sec.getHead();
		if (par == null)
			return true;
		Obj first = (Obj) par.getHead();
		if (first == null)
			return true;
		if (first.getNext() == null)
			return true;
		return false;
	}

	public boolean canBeEditedContent() {
		return true;
	}

	/**
	 * Bounds moved to the origin and shrunk by 5 pixels on every side; bounds of 200 by 100 give
	 * (5, 5, 190, 90).
	 */
	public Rectangle internalRect() {
		Rectangle r = getBounds();
		r.setLocation(0, 0);
		r.grow(-5, -5);
		return r;
	}

	/**
	 * Area inside the document margins, with the margins converted from twips to screen pixels.
	 * Example: width 400, left margin 10 px and right margin 20 px give x 10 and width 370. A zero
	 * top or left margin becomes 1 and the size shrinks by 1, so the area never starts on the
	 * component edge.
	 */
	public Rectangle validRect() {
		Rectangle r = getBounds();
		Obj docFmt = ((Obj) rtf.getHead()).getObjValue("docfmt");
		r.y = twipToScreen(docFmt.getIntValue("margt"));
		r.x = twipToScreen(docFmt.getIntValue("margl"));
		r.width -= twipToScreen(docFmt.getIntValue("margr")) + r.x;
		r.height -= twipToScreen(docFmt.getIntValue("margb")) + r.y;
		if (r.y == 0) {
			r.y = 1;
			r.height--;
		}
		if (r.x == 0) {
			r.x = 1;
			r.width--;
		}
		return r;
	}

	public Dimension getContentSize() {
		return page.getContentSize();
	}

	public Dimension minimumSize() {
		return new Dimension(100, 50);
	}

	/**
	 * Swaps in a new document: fields of the old one are unregistered, a fresh PageHolder and
	 * selection are built, the container learns of each field and of the new document, the caret
	 * returns to the start and editing ends. No layout happens here; callers such as openRtfFile
	 * relayout afterwards.
	 */
	public void setRtf(RtfDest dest) {
		if (rtf != null) {
			Vector fldDests = rtf.getFldDests();
			if (fldDests != null) {
				for (int i = 0; i < fldDests.size(); i++)
					rtf.removeFieldDest((FieldDest) fldDests.elementAt(i));
			}
		}
		parsed = true;
		rtf = dest;
		dest.setTextobjHolder(this);
		page = new PageHolder();
		page.setParent(this);
		dest.setResolution(Unit.getResolution());
		page.setRtf(dest);
		Vector fldDests = dest.getFldDests();
		if (fldDests != null) {
			for (int i = 0; i < fldDests.size(); i++)
				container.fieldAdded((FieldDest) fldDests.elementAt(i));
		}
		// An available caret is kept and only reset to the start; otherwise a new one is made at
		// the current scroll offset.
		if (caret != null && caret.isAvailable()) {
			caret.setOffset(offsetX, offsetY);
			caret.posInLine = caret.paraIndex = 0;
			caret.lineIndex = caret.rtfPos = 0;
		} else {
			caret = new Caret(this, offsetX, offsetY);
			caret.posInLine = caret.paraIndex = 0;
			caret.lineIndex = caret.rtfPos = 0;
		}
		selection = new CharSelection(this);
		container.rtfDestChanged(dest);
		setEditing(false);
	}

	public void newRtf() {
		rtf = RtfDest.buildNullRtf();
		setRtf(rtf);
	}

	/**
	 * Any exception from parsing or layout is dropped silently, so a file that fails to parse
	 * leaves the current document in place.
	 */
	public void openRtfFile(String fileName) {
		if (fileName != null) {
			try {
				RtfDest dest = new RTFParser(fileName, null).rtf();
				dest.setVersion(10);
				setRtf(dest);
				stopCaret();
				relayout(null, null, null, null);
				startCaret();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Errors while writing are ignored, so the caller gets no sign of a failed save.
	 */
	public void saveToRtf(File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			rtf.toRTF(new DataOutputStream(out));
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Only names ending in .txt, inserted as plain text lines, or .rtf, parsed and inserted with
	 * their formatting, are handled; other files are ignored. Failures are logged, not thrown.
	 */
	public void insertFile(File file) {
		try {
			String name = file.getName();
			if (name.endsWith(".txt")) {
				BufferedReader br = new BufferedReader(new FileReader(file));
				insertPlainTextAtCaret(br);
				br.close();
			} else if (name.endsWith(".rtf")) {
				FileInputStream in = new FileInputStream(file);
				RtfDest dest = new RTFParser(in, null).rtf();
				dest.setVersion(10);
				in.close();
				insertRtfAtCaret(dest);
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
		}
	}

	public CharSelection getSelection() {
		return selection;
	}

	public boolean isParsed() {
		return parsed;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	/**
	 * The caret goes to the document start to anchor the selection, then to the end to extend it;
	 * the order matters because begin records where the caret is.
	 */
	public void selectAll() {
		stopCaret();
		caret.moveTo(startPoint());
		selection.begin(caret);
		caret.moveTo(endPoint());
		selection.update(caret, false);
		caret.moveToCrack(caret);
		startCaret();
	}

	/**
	 * Selects the text from start to end the way selectAll selects all of it; the caret ends at end.
	 */
	void select(CharPoint start, CharPoint end, boolean editable) {
		stopCaret();
		caret.moveTo(start);
		selection.begin(caret);
		caret.moveTo(end);
		selection.update(caret, editable);
		caret.moveToCrack(caret);
		startCaret();
	}

	/**
	 * Only used in selectAll().
	 */
	CharPoint startPoint() {
		// The first object of the first paragraph of the first section, at offset 0.
		DLLBufable sec = (DLLBufable) ((DLLBufable) rtf.getHead()).getHead();
		DLLBufable par = (DLLBufable) sec.getHead();
		return new CharPoint((Obj) par.getHead(), 0, this);
	}

	/**
	 * Only used in selectAll().
	 */
	CharPoint endPoint() {
		// The last object of the last paragraph of the first section; later sections are not
		// reached.
		DLLBufable sec = (DLLBufable) ((DLLBufable) rtf.getHead()).getHead();
		DLLBufable par = (DLLBufable) sec.getTail();
		return new CharPoint((Obj) par.getTail(), 0, this);
	}

	/**
	 * False while a layout runs; keyTyped, mousePressed and mouseDragged return early until it is
	 * true again. Each change assigns a new Boolean object.
	 */
	Boolean layoutLock = new Boolean(true);
	/**
	 * Cleared from mouse press to mouse release, so key input and edit actions are refused while a
	 * drag selection is in progress.
	 */
	Boolean keyEnabled = new Boolean(true);

	/**
	 * Entry of layout.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		synchronized (layoutLock) {
			layoutLock = new Boolean(false);
		}
		// A blinking caret is stopped for the layout and restarted after, while a caret that was
		// not running stays stopped. When the new layout is invalid the method returns before
		// restarting it or caching its position.
		boolean adjustCursor = true;
		if (caret.isStarted()) {
			adjustCursor = false;
			stopCaret();
		}
		relayoutAll();
		synchronized (layoutLock) {
			layoutLock = new Boolean(true);
		}
		if (isLayoutInvalid())
			return;
		if (!adjustCursor)
			startCaret();
		Rectangle r = caret.getPos();
		caretX = r.x;
		caretY = r.y;
	} // doLayout()

	void relayoutAll() {
		if (page == null)
			return;
		// The page gets the component's x, y and width but a height near Integer.MAX_VALUE, so the
		// layout never runs out of vertical room; scrolling is done through the offsets.
		page.setBounds(x, y, width, 0x7ffffffe);
		page.norBkground = norBkground;
		page.mtrcTmpl = rtf.chrMtrcTmpl;
		page.offx = offsetX;
		page.offy = offsetY;
		page.doLayout();
		layoutOk = page.layoutOk;
		// The caret is usable only if the layout succeeded and it could be placed in the new
		// holders.
		caret.setAvailable(layoutOk ? caret.relocate() : false);
		if (!layoutOk)
			return;
		if (selection.isValid())
			selection.endPendingReset();
		scrollToCaret();
		container.needRefresh();
	}

	/**
	 * Lays out again only the text between crack1 and crack2, with llimit and rlimit the unchanged
	 * paragraphs on either side. It returns at once while the current layout is invalid, and on
	 * failure restores layoutLock and skips the rest.
	 */
	void relayoutRange(Crack crack1, Crack crack2, ParObj llimit, ParObj rlimit) {
		if (page == null)
			return;
		if (isLayoutInvalid())
			return;
		synchronized (layoutLock) {
			layoutLock = new Boolean(false);
		}

		page.relayout(crack1, crack2, llimit, rlimit);
		layoutOk = page.layoutOk;
		caret.setAvailable(layoutOk ? caret.relocate() : false);
		if (!layoutOk) { // resume to last normal status
			synchronized (layoutLock) {
				layoutLock = new Boolean(true);
			}
			return;
		}
		if (caret.relocate())
			caret.setAvailable(true);
		else
			caret.setAvailable(false);
		if (selection.isValid())
			selection.endPendingReset();
		scrollToCaret();
		container.needRefresh();
		Rectangle r = caret.getPos();
		caretX = r.x;
		caretY = r.y;
		synchronized (layoutLock) {
			layoutLock = new Boolean(true);
		}
	}

	// True when there is no usable layout or the paragraph indents leave no room for text.
	private boolean isLayoutInvalid() {
		if (caret == null)
			return true;
		if (!layoutOk)
			return true;
		ParObj par = caret.getParObj();
		Obj pFmt = par.getObjValue("parfmt");
		// fi, li and ri are the first-line, left and right indents in twips, converted to pixels.
		int fi = twipToScreen(pFmt.getIntValue("fi"));
		int li = twipToScreen(pFmt.getIntValue("li"));
		int ri = twipToScreen(pFmt.getIntValue("ri"));
		Rectangle valid = validRect();
		// The first-line indent must lie left of the right edge less the right and left indents,
		// and the left indent left of the edge less the right indent; the second test demands 10
		// more pixels. Example: valid.x 10 and width 300 give an edge of 310; with ri 20 and li
		// 50, fi must be below 230 and li below 280.
		if (fi < valid.x + valid.width - ri - li && li < valid.x + valid.width - ri)
			;
		else
			return true;
		if (fi + 10 < valid.x + valid.width - ri - li && // 多留点余量
				li + 10 < valid.x + valid.width - ri)
			return false;
		return true;

	} // isLayoutInvalid()

	public Caret getCaret() {
		return caret;
	}

	// Scrolls the view so that the caret is visible and updates the visible bottom of the page.
	void scrollToCaret() {
		Rectangle r = getBounds();
		ParaHolder lastPara = (ParaHolder) page.getTail();

		// In auto-fit mode, when the last paragraph plus the bottom margin reaches past the
		// component height, scrolling is dropped and the container is asked to resize instead.
		int margb = twipToScreen(((DocObj) rtf.getHead()).getObjValue("docfmt").getIntValue("margb"));
		if (autoFit && (r.height < lastPara.y + lastPara.height + margb)) {
			offsetX = 0;
			offsetY = 0;
			container.needResize();
			return;
		}
		caret.relocate();
		Rectangle p = caret.getPos();

		int miny = p.y;
		int h = p.height;

		Rectangle valid = validRect();
		final int validBottom = valid.y + valid.height;
		// A visible caret needs no scroll; only the visible bottom is recomputed and the offsets
		// are pushed to the caret and page.
		if (caret.isVisible()) {
			int viewBottom = 0;
			boolean oky = false;
			ParaHolder curPara = caret.getPara();
			// From the caret's paragraph downwards, viewBottom follows each line's bottom in view
			// coordinates until one passes the bottom of the valid area, where it is clamped; if
			// none does, it ends as the last line's bottom.
			while (!oky && curPara != null) {
				LineHolder curLine = (LineHolder) curPara.getHead();
				while (curLine != null) {
					viewBottom = curLine.y + curLine.height - offsetY;
					if (viewBottom > validBottom) {
						viewBottom = validBottom;
						oky = true;
						break;
					}
					curLine = (LineHolder) curLine.getNext();
				}
				curPara = (ParaHolder) curPara.getNext();
			}

			lastPara = (ParaHolder) page.getTail();
			// When all content ends above the bottom of the valid area, the scroll offset is
			// dropped and painting restarts at the first paragraph. viewBottom was computed with the old
			// offset subtracted, so it is adjusted back first.
			if (lastPara.y + lastPara.height < valid.y + valid.height) {
				viewBottom += offsetY;
				if (offsetY != 0) {
					offsetY = 0;
					page.firstPara = (ParaHolder) page.getHead();
				}
			}

			page.setViewBottom(viewBottom);
			caret.setOffset(offsetX, offsetY);
			page.offx = offsetX;
			page.offy = offsetY;

			return;
		}
		// delta is the vertical scroll to apply and stays 0 when neither test holds. Example: a
		// caret top of 3 with valid.y 10 gives delta -7, which scrolls up by seven pixels. h is the
		// caret's bottom, as getPos passes end coordinates as width and height.
		int delta = 0;
		if (h > valid.y + valid.height)
			delta = h - (valid.y + valid.height);
		else if (miny < valid.y)
			delta = miny - valid.y;

		// Only vertical scrolling happens; offsetX never changes here.
		offsetY += delta;
		offsetX += 0;

		caret.setOffset(offsetX, offsetY);
		page.offx = offsetX;
		page.offy = offsetY;

		// Same search as above but from the first paragraph, skipping paragraphs that lie wholly
		// above the view after the new offset.
		ParaHolder curPara = (ParaHolder) page.getHead();
		boolean oky = false;
		int viewBottom = 0;
		while (!oky && curPara != null) {
			int paraBottom = curPara.y + curPara.height - offsetY;
			if (paraBottom >= 0) {
				LineHolder curLine = (LineHolder) curPara.getHead();
				while (!oky && curLine != null) {
					viewBottom = curLine.y + curLine.height - offsetY;
					if (viewBottom > validBottom) {
						viewBottom = validBottom;
						oky = true;
						break;
					}
					curLine = (LineHolder) curLine.getNext();
				}
			}
			curPara = (ParaHolder) curPara.getNext();
		}
		page.setViewBottom(viewBottom);

		// paintFromTxtobj is true only during this repaint request and is reset right after.
		paintFromTxtobj = true;
		container.repaint();
		paintFromTxtobj = false;
	} // scrollToCaret()

	public boolean paintFromTxtobj = true;

	public void paint(Graphics G) {
		if (lockPaint)
			return;
		Graphics bufG = getBufGraphics();
		if (isLayoutInvalid()) {
			caret.setAvailable(false);
			if (getBackground() != null) {
				Rectangle r = getBounds();
				G.setColor(getBackground());
				G.fillRect(r.x, r.y, r.width, r.height);
			}
		} else {
			// The caret is shown only in editing mode.
			caret.setAvailable(editing);
			Rectangle valid = validRect();
			// When the clip is not exactly the text area, the four margin strips around the valid
			// rectangle are painted with the background: left, right, top and bottom.
			if (!G.getClip().equals(valid)) {
				Rectangle bds = getBounds();
				ExtGraphics extG = new ExtGraphics(G, bufG, 0, 0);
				drawBkground(extG, norBkground, bds.x, bds.y, valid.x - bds.x, height);
				drawBkground(extG, norBkground, valid.x + valid.width, bds.y, bds.x + bds.width - (valid.x + valid.width), height);
				drawBkground(extG, norBkground, valid.x, bds.y, valid.width, valid.y - bds.y);
				drawBkground(extG, norBkground, valid.x, valid.y + valid.height, valid.width, bds.y + bds.height - (valid.y + valid.height));
			}

			// The page paints through a graphics wrapper carrying the scroll offset and the buffer
			// graphics, which is disposed afterwards.
			ExtGraphics extG = new ExtGraphics(G, bufG, offsetX, offsetY);
			page.paint(extG);
		}
		bufG.dispose();
	} // paint()

	void killCaret() {
		caret.kill();
	}

	@Override
	public boolean isEmpty() {
		return page.isEmpty();
	}

	/**
	 * While the page is empty the editing flag cannot change, so enterEditStatus and
	 * exitEditStatus have no effect then. Turning editing off also kills the caret.
	 */
	public void setEditing(boolean on) {
		if (page.isEmpty()) {
			return;
		}
		editing = on;
		if (!on)
			killCaret();
	}

	public boolean isEditing() {
		return editing;
	}

	void stopCaret() {
		if (caret != null)
			caret.stop();
	}

	public void startCaret() {
		if (caret != null)
			caret.start();
	}

	public FieldDest getLastFieldDest() {
		return lastFieldDest;
	}

	FieldDest lastFieldDest = null;

	// Notifies the container of a caret move and of a change of the field under the caret.
	void notifyCaretMoved() {
		container.caretMoved(caret);
		if (lastLeftHolder != caret.getLeftHolder())
			container.needRefresh();

		lastLeftHolder = caret.getLeftHolder();
		// The field reported to the container owns the object right of the caret; with a selection
		// it is the field shared by the first and last selected objects, or null when they differ.
		// The container hears only when that field changes.
		FieldDest lastFdest = null;
		if (selection.isValid()) {
			FieldDest fd1 = selection.startCrack.getRightCharPointTemp().getObj().getFldOwner();
			FieldDest fd2 = selection.endCrack.getLeftCharPointTemp().getObj().getFldOwner();
			if (fd1 == fd2)
				lastFdest = fd1;
		} else
			lastFdest = caret.getRightCharPointTemp().getObj().getFldOwner();
		if (lastFdest != lastFieldDest) {
			container.fieldChanged(lastFdest);
			lastFieldDest = lastFdest;
		}
	}

	/**
	 * Pastes another document at the caret as whole paragraphs. Inside a field without a selection
	 * it beeps and refuses, so fields never nest. The pasted document loses its fields, and its
	 * colour and font references are remapped into this document's tables before the objects move
	 * over. The whole paste, including deleting a selection first, is one undo group.
	 */
	public boolean insertRtfAtCaret(RtfDest r) {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			getOwner().repaint();
			return false;
		}
		stopCaret();
		undoStack.startGroup();
		boolean wasMarkChanged = false;
		Crack start = new Crack(caret);
		Crack end = null;
		// Pasted objects are detached from their fields, so the paste arrives as plain formatted
		// text.
		for (int i = 0; i < r.fieldDests.size(); i++)
			((FieldDest) r.fieldDests.elementAt(i)).getShowing().setFldOwner(null);
		r.fieldDests.removeAllElements();
		// remapColorIndex[i] is the index in this document's colour table of colour i in the
		// pasted table.
		int N = r.chrMtrcTmpl.colorTable.size();
		int[] remapColorIndex = new int[N];
		for (int i = 0; i < N; i++)
			remapColorIndex[i] = rtf.chrMtrcTmpl.getColorIndex(r.chrMtrcTmpl.getColor(i));
		N = r.chrMtrcTmpl.fontTable.size();
		// remapFontInfo maps each pasted font number to this document's font with the same name
		// and family.
		IntKeyHashtable remapFontInfo = new IntKeyHashtable();
		Enumeration E = r.chrMtrcTmpl.fontTable.names();
		while (E.hasMoreElements()) {
			Obj font = (Obj) E.nextElement();
			int f = font.getIntValue("f");
			String fontname = font.getCharsValue("fontname").toString();
			int fontfamily = font.getIntValue("fontfamily");
			remapFontInfo.put(f, new Integer(rtf.chrMtrcTmpl.getFontNum(fontname, fontfamily)));
		}
		// deff is the pasted default font in this document's numbering; -1 means it equals this
		// document's default, so objects with no explicit font keep inheriting it.
		int deff = 0;
		Obj deffont = (Obj) r.chrMtrcTmpl.fontTable.getName(r.getIntValue("deff"));
		if (deffont != null) {
			deff = rtf.chrMtrcTmpl.getFontNum(deffont.getCharsValue("fontname").toString(), deffont.getIntValue("fontfamily"));
			if (deff == rtf.getIntValue("deff"))
				deff = -1;
		}

		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		// A valid selection is deleted first and the paste goes where it began; failing to clear
		// the selection beeps and ends the paste.
		if (selection.isValid()) {
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			selection.getNextPar();
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			if (!selection.clearSelection()) {
				beep();
				startCaret();
				getOwner().repaint();
				return false;
			}
			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		}
		ParObj par = caret.getParObj();
		SecObj sec = (SecObj) par.getOwner();
		// splitPara needs a running caret, so the caret is started just for the split. After it,
		// par holds the text before the caret and lastpar the text after it.
		setLockPaint(true);
		startCaret();
		splitPara();
		stopCaret();
		Crack pastedFrom = new Crack(caret);
		ParObj lastpar = (ParObj) par.getNext(); // lastpar之前均为新粘贴的内容

		SecObj pastedSec = (SecObj) ((DocObj) r.getHead()).getHead();
		ParObj tail = (ParObj) pastedSec.getTail();
		ParObj curPar = tail;
		// Pasted paragraphs are taken from the tail backwards and each is appended right after
		// par, which restores their order. Example: pasting A, B, C gives par C, then par B C,
		// then par A B C, all before lastpar.
		while (curPar != null) {
			Obj obj = (Obj) tail.getHead();
			while (obj != null) {
				Obj objValue = obj.getObjValue("chrfmt");

				// Explicit fonts are remapped; objects with no font get deff unless it is -1.
				if (objValue.hasValue("f")) {
					objValue.setIntValue("f", ((Integer) remapFontInfo.get(objValue.getIntValue("f"))).intValue());
				} else if (deff != -1) {
					objValue.setIntValue("f", deff);
				}
				// Colour values above -1 are indices into the pasted colour table and are
				// remapped; other values are kept.
				if (objValue.hasValue("cf") && objValue.getIntValue("cf") > -1)
					objValue.setIntValue("cf", remapColorIndex[objValue.getIntValue("cf")]);
				if (objValue.hasValue("cb") && objValue.getIntValue("cb") > -1)
					objValue.setIntValue("cb", remapColorIndex[objValue.getIntValue("cb")]);
				obj = (Obj) obj.getNext();
			}

			curPar = (ParObj) tail.getPrev();
			sec.append(tail, par);
			tail = curPar;
		}
		// The caret ends at the start of lastpar, just after the pasted text, and the undo record
		// spans from the split point to there.
		caret.set((Obj) lastpar.getHead(), 0);
		relayout(start, end, preParBeforePaste, lastpar);
		setLockPaint(false);
		pastedFrom.mapToHolder();
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();
		undoStack.endGroup();
		startCaret();
		if (wasMarkChanged)
			container.markChanged(false);
		getOwner().repaint();
		return true;
	} // insertRtfAtCaret()

	/**
	 * Inserts each line read from br as a new paragraph between the two halves of the caret's
	 * paragraph. Character formatting comes from the object right of the caret and paragraph
	 * formatting from the caret's paragraph. It refuses inside a field without a selection, and
	 * painting is not locked during the change.
	 */
	public boolean insertPlainTextAtCaret(BufferedReader br) throws IOException {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}
		stopCaret();
		undoStack.startGroup();
		boolean wasMarkChanged = false;
		Crack start = new Crack(caret);
		Crack end = null;

		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			selection.getNextPar();

			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			if (!selection.clearSelection()) {
				beep();
				startCaret();
				return false;
			}
			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		}
		ParObj par = caret.getParObj();
		SecObj sec = (SecObj) par.getOwner();
		Obj base = caret.getRightCharPointTemp().getObj();

		startCaret();
		splitPara();
		stopCaret();

		Crack pastedFrom = new Crack(caret);
		ParObj lastPastePar = (ParObj) par.getNext(); // lastpar之前均为新粘贴的内容

		Vector v = new Vector();
		String line;
		// All lines are read first because they are inserted last to first, each appended right
		// after par, which leaves them in reading order.
		while ((line = br.readLine()) != null) {
			v.addElement(line);
		}

		for (int j = 0, N = v.size(); j < N; j++) {
			line = (String) v.elementAt(N - j - 1);
			int lineLen = line.length();
			int i0 = 0;
			ParObj curPar = (ParObj) ObjTmpl.makeInst("par");
			curPar.setObjValue("parfmt", par.getObjValue("parfmt").shallowClone());
			// Each tab becomes a tab keyword, and the text before it becomes a chr object only
			// when it is not empty. Example: "ab\t\tc" gives chr "ab", tab, tab, chr "c", then the
			// closing par keyword.
			for (int i = 0; i < lineLen; i++) {
				char c = line.charAt(i);
				if (c == '\t') {
					int L = i - i0;
					if (L > 0) {
						CharBuf x = new CharBuf(line.substring(i0, i));
						ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
						CharsObj charsObj = (CharsObj) ObjTmpl.makeInst("chars");
						chr.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
						charsObj.setCharsValue("chars", x);
						chr.add(charsObj);
						curPar.add(chr);
					}
					i0 = i + 1;
					KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
					kwd.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
					kwd.setCharsValue("img", "tab");
					curPar.add(kwd);
				}
			}
			int j0 = i0;
			i0 = lineLen;
			if (i0 > j0) {
				CharBuf x = new CharBuf(line.substring(j0, i0));
				ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
				CharsObj charsObj = (CharsObj) ObjTmpl.makeInst("chars");
				chr.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
				charsObj.setCharsValue("chars", x);
				chr.add(charsObj);
				curPar.add(chr);
			}
			// Every line, even an empty one, ends with a par keyword, so each line forms a full
			// paragraph.
			KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
			kwd.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
			kwd.setCharsValue("img", "par");
			curPar.add(kwd);
			sec.append(curPar, par);
		}

		caret.set((Obj) lastPastePar.getHead(), 0);
		relayout(start, end, preParBeforePaste, lastPastePar);

		pastedFrom.mapToHolder();
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();
		undoStack.endGroup();
		startCaret();
		if (wasMarkChanged)
			container.markChanged(false);
		return true;
	}

	public boolean insertStringAtCaret(String chars) {
		stopCaret();
		undoStack.startGroup();
		boolean rlt = insertString(chars);
		undoStack.endGroup();
		startCaret();
		getOwner().repaint();
		return rlt;
	}

	/**
	 * Inserts chars into the caret's paragraph without splitting it: tabs become tab keywords and
	 * the runs between them chr objects with the caret's character format. A valid selection is
	 * deleted first. Pieces go in front of the object right of the caret in reading order, and the
	 * caret is left in front of that same object, so it ends after the inserted text.
	 */
	private boolean insertString(String chars) {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}
		boolean wasMarkChanged = false;
		Crack start = new Crack(caret);
		Crack end = null;

		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			nextParBeforePaste = selection.getNextPar();

			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			if (!selection.clearSelection()) {
				beep();
				startCaret();
				return false;
			}
			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		}

		Crack pastedFrom = new Crack(caret);
		ParObj par = caret.getParObj();
		SecObj sec = (SecObj) par.getOwner();

		// At the paragraph end there may be no object to the right; then nothing is inserted and
		// false is returned.
		CharPoint ap = caret.getRightCharPointTemp();
		if (ap == null)
			return false;
		Obj base = ap.getObj();
		int i0 = ap.getObjPos();
		// A caret inside a character run splits it so the new text can go at the split point.
		if (i0 != 0 && base instanceof ChrObj) {
			ChrObj curObj = (ChrObj) base;
			curObj.split(i0);
		}
		Obj curObj = base;
		int j0 = 0;
		int lineLen = chars.length();
		for (int j = 0; j < lineLen; j++) {
			char c = chars.charAt(j);
			if (c == '\t') {
				CharBuf x = new CharBuf(chars.substring(j0, j));
				j0 = j + 1;
				ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
				CharsObj charsObj = (CharsObj) ObjTmpl.makeInst("chars");
				chr.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
				charsObj.setCharsValue("chars", x);
				chr.add(charsObj);
				// Empty runs, such as between two tabs, are not inserted, but the tab still is.
				if (x.size() > 0)
					par.insert(chr, curObj);

				KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
				kwd.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
				kwd.setCharsValue("img", "tab");
				par.insert(kwd, curObj);
			}
		}

		CharBuf x = new CharBuf(chars.substring(j0, lineLen));
		ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
		CharsObj charsObj = (CharsObj) ObjTmpl.makeInst("chars");
		chr.setObjValue("chrfmt", base.getObjValue("chrfmt").shallowClone());
		charsObj.setCharsValue("chars", x);
		chr.add(charsObj);
		if (x.size() > 0)
			par.insert(chr, curObj);

		caret.set(new CharPoint(curObj, 0, this));

		relayout(start, end, preParBeforePaste, nextParBeforePaste);

		pastedFrom.mapToHolder();
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();

		if (wasMarkChanged)
			container.markChanged(false);

		return (true);
	}

	/**
	 * Inserts an image file as a picture object inside a new chr object that takes the caret's
	 * character format. Names ending in bmp are read as bitmaps, names ending in gif or jpg are
	 * loaded through the toolkit, and any other name beeps and returns false. Picture data is
	 * stored as characters from bitmapToWmfAscCharBuf, and the picture size is the image size in
	 * pixels.
	 */
	public boolean insertPictAtCaret(String filename) throws IOException {
		// Move the caret out of a field so that fields do not nest.
		moveToProperPos();

		stopCaret();
		boolean wasMarkChanged = false;
		undoStack.startGroup();
		Crack start = new Crack(caret);
		Crack end = null;

		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			nextParBeforePaste = selection.getNextPar();

			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			if (!selection.clearSelection()) {
				beep();
				startCaret();
				return false;
			}
			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		}

		Crack pastedFrom = new Crack(caret);
		ParObj par = caret.getParObj();

		CharPoint ap = caret.getRightCharPointTemp();
		Obj base = ap.getObj();
		int i0 = ap.getObjPos();
		ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
		PictDest pict = (PictDest) ObjTmpl.makeInst("pict");
		base.getObjValue("chrfmt").copyPropsTo(chr.getObjValue("chrfmt"));

		if (filename.endsWith("bmp")) {
			// The bitmap is turned into stored characters and then decoded from them again to
			// build the image shown on screen.
			char bitmapChars[] = pict.bitmapToWmfAscCharBuf(filename);
			CharBuf temp = new CharBuf(bitmapChars);
			ByteFromCharBufStream in = new ByteFromCharBufStream(temp);
			WmfBuff wmfBuff = new WmfBuff(in);
			Image img = Toolkit.getDefaultToolkit().createImage(wmfBuff.getMemImgSrc());

			pict.setCharsValue("data", temp);
			pict.img = img;
			pict.setPictBounds(0, 0, img.getWidth((Component) container), img.getHeight((Component) container));

			chr.add(pict);
		} else if (filename.endsWith("gif") || filename.endsWith("jpg")) {
			Image img = container.getToolkit().getImage(filename);
			// MediaTracker waits until the image is loaded so its width and height are known; an
			// interrupt ends the wait early.
			MediaTracker tracker = new MediaTracker((Component) container);
			tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException ie) {
			}

			pict.img = img;
			pict.setPictBounds(0, 0, img.getWidth((Component) container), img.getHeight((Component) container));
			char[] bitmap = pict.imageToBitmap();
			char bitmapChars[] = pict.bitmapToWmfAscCharBuf(bitmap);

			// A result of at most one character is treated as a failed conversion.
			if (bitmapChars.length <= 1) {
				beep();
				startCaret();
				return false;
			}
			pict.setCharsValue("data", new CharBuf(bitmapChars));

			chr.add(pict);
		} else {
			beep();
			startCaret();
			return false;
		}

		// At offset 0 the picture goes before the object at the caret; inside a run the run is
		// split and the picture follows the left part.
		if (i0 == 0) {
			par.insert(chr, base);
		} else {
			if (base instanceof ChrObj) {
				ChrObj curObj = (ChrObj) base;
				curObj.split(i0);
			}
			par.append(chr, base);
		}

		// Offset 1 places the caret just after the one-object picture.
		caret.set(chr, 1);
		relayout(start, end, preParBeforePaste, nextParBeforePaste);
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();
		undoStack.endGroup();
		startCaret();
		if (wasMarkChanged)
			container.markChanged(false);
		return (true);
	}

	/**
	 * Inserts a new field built from field at the caret, after moving the caret out of any field
	 * and deleting a valid selection. A FieldDest is created and registered with the document, its
	 * text takes the format left of the caret and goes into the paragraph, and the caret ends
	 * after the field's shown text. Returns false when the layout is invalid, the selection cannot
	 * be cleared or no object lies right of the caret.
	 */
	public boolean insertFieldAtCaret(Field field) {
		if (isLayoutInvalid())
			return false;

		// Move the caret out of a field so that fields do not nest.
		moveToProperPos();

		undoStack.startGroup();
		stopCaret();
		boolean wasMarkChanged = false;
		Crack start = new Crack(caret);
		Crack end = null;
		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			nextParBeforePaste = selection.getNextPar();
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			if (!selection.clearSelection()) {
				beep();
				startCaret();
				getOwner().repaint();
				return false;
			}
			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		} // if

		Crack pastedFrom = new Crack(caret);
		ParObj par = caret.getParObj();

		CharPoint ap = caret.getRightCharPointTemp();
		if (ap == null) {
			getOwner().repaint();
			return false;
		}
		Obj base = ap.getObj();
		int i0 = ap.getObjPos();
		FieldDest fdest = FieldDest.newFieldDest(field, this.rtf);
		rtf.addFieldDest(fdest);

		CharPoint pt_left = caret.getLeftCharPointTemp();
		Obj leftBase = null;
		if (pt_left != null)
			leftBase = pt_left.getObj();

		// Use the font size at the caret for the field.
		if (pt_left != null && leftBase.hasProp("chrfmt.fs")) {
			((JetRptField) field).fontSize.setUnitValue(Unit.convertPixelToUnit(leftBase.getIntValue("chrfmt.fs") / 2) * Unit.getResolution() / 72);

			// The font size set above is half of chrfmt.fs, which is in half points, so 24 becomes
			// 12; here the whole character format at the caret is copied to both the result and
			// the instruction.
			leftBase.getObjValue("chrfmt").copyPropsTo(field.getRslt().getObjValue("chrfmt"));
			leftBase.getObjValue("chrfmt").copyPropsTo(field.getInst().getObjValue("chrfmt"));
		} else {
			int defaultFontSize = 18; // in half points, i.e. 9 pt
			// Only a format that already has an fs value gets the default size; formats without
			// one are left alone.
			Obj chrfmt = field.getRslt().getObjValue("chrfmt");
			if (chrfmt != null && chrfmt.hasValue("fs")) {
				chrfmt.setIntValue("fs", defaultFontSize);
			}
			chrfmt = field.getInst().getObjValue("chrfmt");
			if (chrfmt != null && chrfmt.hasValue("fs")) {
				chrfmt.setIntValue("fs", defaultFontSize);
			}
		}

		fdest.fieldUpdated(false);
		// j is the paragraph index for the field text: the object at the caret when the caret is
		// at its start, else one past the left part after the run is split.
		int j = 0;
		if (caret.getRightCharPointTemp().getObjPos() == 0) {
			j = par.indexOf(base);
		} else {
			if (base instanceof ChrObj) {
				ChrObj curObj = (ChrObj) base;
				curObj.split(i0);
			}
			j = par.indexOf(base) + 1;
		}

		fdest.insertTextToRtf(par, j);

		ChrObj chr = fdest.getShowing();
		caret.set(chr, chr.getTextSize());

		relayout(start, end, preParBeforePaste, nextParBeforePaste);
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();
		undoStack.endGroup();
		if (wasMarkChanged)
			container.markChanged(false);
		startCaret();
		getOwner().repaint();
		return true;

	} // insertFieldAtCaret()

	/**
	 * Scanning from the document start, finds the first object owned by a field whose FieldDest
	 * wraps field, selects it and deletes it as the Delete key would. If no such object exists,
	 * the caret is left at the document start and nothing is removed.
	 */
	public void removeField(Field field) {
		moveToPageHome();
		CharPoint point = caret.getRightCharPointTemp();
		while (point != null) {
			FieldDest fd = point.getObj().getFldOwner();
			if (fd == null || fd.getField() != field) {
				if (!point.advance())
					break;
			} else {
				caret.moveTo(point);
				selection.begin(caret);
				// The end crack moves past one character and then to the next object, so the
				// selection covers the whole field object.
				Crack crack2 = new Crack(caret);
				crack2.moveToNextChar();
				crack2.moveToNextObj();
				selection.update(crack2, false);

				doAction(ACT_DELETECHR, null);
				return;
			}
		}
	}

	protected boolean moveToNextCrack() {
		if (selection.isValid())
			cancelSelection();
		boolean ret = caret.advance();
		// When the caret lands on the tail of a line that is not the last, lineEndPending is set
		// before scrollToCaret positions it.
		if (caret.isLineTail() && !caret.isLastLine())
			caret.lineEndPending = true;
		scrollToCaret();
		if (ret)
			notifyCaretMoved();

		getOwner().repaint();
		return ret;
	}

	protected boolean moveToPrevCrack() {
		if (selection.isValid())
			cancelSelection();
		// When retreating from the head of a line other than the first, lineEndPending is set
		// before the move.
		if (caret.isLineHead() && !caret.isFirstLine())
			caret.lineEndPending = true;
		boolean ret = caret.retreat();
		scrollToCaret();
		if (ret)
			notifyCaretMoved();

		getOwner().repaint();
		return ret;
	}

	protected boolean moveToNextLine() {
		if (selection.isValid())
			cancelSelection();
		// Here lineEndPending is set only while scrollToCaret runs and is cleared after, unlike
		// the crack moves, which leave it set.
		boolean ret = caret.moveDown();
		if (caret.isLineTail())
			caret.lineEndPending = true;
		scrollToCaret();
		caret.lineEndPending = false;
		if (ret)
			notifyCaretMoved();

		getOwner().repaint();
		return ret;
	}

	protected boolean moveToPrevLine() {
		if (selection.isValid())
			cancelSelection();
		boolean ret = caret.moveUp();
		if (caret.isLineTail())
			caret.lineEndPending = true;
		scrollToCaret();
		caret.lineEndPending = false;
		if (ret)
			notifyCaretMoved();

		getOwner().repaint();
		return ret;
	}

	protected boolean moveToLineHome() {
		if (selection.isValid())
			cancelSelection();
		caret.toLineHead();
		scrollToCaret();
		notifyCaretMoved();

		getOwner().repaint();
		return true;
	}

	protected boolean moveToLineEnd() {
		if (selection.isValid())
			cancelSelection();
		caret.toLineTail();
		caret.lineEndPending = true;
		scrollToCaret();
		notifyCaretMoved();

		getOwner().repaint();
		return true;
	}

	protected boolean moveToPageHome() {
		if (selection.isValid())
			cancelSelection();
		caret.toPageHead();
		scrollToCaret();
		notifyCaretMoved();

		getOwner().repaint();
		return true;
	}

	protected boolean moveToPageEnd() {
		if (selection.isValid())
			cancelSelection();
		caret.toPageTail();
		scrollToCaret();
		notifyCaretMoved();

		getOwner().repaint();
		return true;
	}

	// Lays out the whole page (crack1 == null) or only the given range, then repaints.
	void relayout(Crack crack1, Crack crack2, ParObj llimit, ParObj rlimit) {
		if (crack1 == null)
			relayoutAll();
		else
			relayoutRange(crack1, crack2, llimit, rlimit);
		// Notifications and the repaint follow only when the caret is usable; paintFromTxtobj is
		// true only during the paint call.
		if (caret != null && caret.isAvailable()) {
			paintFromTxtobj = true;
			container.textChanged();
			notifyCaretMoved();
			container.paint();
			paintFromTxtobj = false;
		}
	} // relayout()

	/**
	 * Refreshes only when refresh is true; otherwise nothing happens.
	 */
	void refreshFieldIf(FieldDest fd, boolean fix, boolean refresh) {
		if (!refresh)
			return;
		refreshField(fd, fix);
	}

	/**
	 * Lays out again the paragraph holding the field's shown object. With fix set, any selection
	 * is marked empty and the caret's rtfPos is clamped to the end of the field object, found by
	 * summing the text sizes before it in the caret's paragraph. Example: objects of sizes 3 and 5
	 * before a field of size 4 cap rtfPos at 12. A selection that existed before is then rebuilt
	 * over the one object at its start.
	 */
	void refreshField(FieldDest fd, boolean fix) {
		stopCaret();
		ChrObj chr = fd.getShowing();
		ParObj par = (ParObj) chr.getOwner();
		boolean isSelected = false;
		if (selection != null && selection.isValid())
			isSelected = true;

		if (fix && caret != null) {
			if (selection != null)
				selection.empty = true;
			Obj o = (Obj) caret.getParObj().getHead();
			int k = 0;
			while (o != null && o != chr) {
				k += o.getTextSize();
				o = (Obj) o.getNext();
			}
			if (caret.rtfPos > k + chr.getTextSize())
				caret.rtfPos = k + chr.getTextSize();
		}
		Crack start = new Crack(this);
		start.set((Obj) par.getHead(), 0);
		relayout(start, null, (ParObj) par.getPrev(), (ParObj) par.getNext());
		if (fix && isSelected) {
			if (selection != null) {
				selection.begin(selection.startCrack);
				Crack crack = new Crack(selection.startCrack);
				crack.moveToNextChar();
				crack.moveToNextObj();
				selection.update(crack, false);
			}
		}
		startCaret();

	} // refreshField()

	void cancelSelection() {
		selection.cancel();
		container.markChanged(false);
		notifyCaretMoved();
	}

	/**
	 * Undo history for this holder; edits wrap their changes in startGroup and endGroup so one
	 * user action undoes as a unit.
	 */
	UndoStack undoStack = new UndoStack();

	// Deletes the character at the given point.
	boolean deleteCharAt(CharPoint cp) {
		// A keyword with id 630 is deleted by merging its paragraph into the next one; any other
		// keyword is removed whole.
		Obj chr = cp.getObj();
		int offset = cp.getObjPos();
		if (chr.isObj("kwd")) {
			if (((KwdObj) chr).getKwdId() == 630) {
				return mergeIntoNext(cp);
			}
			Obj owner = chr.getOwner();
			if (chr.fldOwner != null)
				((DLLBufable) owner).remove(chr);
			else
				((DLLBufable) owner).remove(chr);
		} else {
			// In a text run one character is removed at offset, and the run itself goes once it is
			// empty; a picture goes whole; a head of type char is left unchanged, though true is
			// still returned.
			Obj head = (Obj) ((DLLBufable) chr).getHead();
			if (head.isObj("chars")) {
				CharBuf buf = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars");
				buf.remove(offset);
				if (buf.size() == 0) {
					((DLLBufable) chr.getOwner()).remove(chr, true);
				}
			} else if (head.isObj("pict")) {
				Obj owner = chr.getOwner();
				if (chr.fldOwner != null)
					((DLLBufable) owner).remove(chr);
				else
					((DLLBufable) owner).remove(chr);
			} else if (head.isObj("char")) {
				return (true);
			}
		}
		return true;
	}

	/**
	 * Deletes the selection, or else the character right of the caret. With overWrite, the layout
	 * skips the notifications and repaint that relayout adds and only scrolls, since
	 * overwriteChrAfterCaret inserts the new character right after. Returns false and beeps when
	 * the selection cannot be cleared, the character belongs to a field or deleteCharAt fails.
	 */
	protected boolean deleteChrAtCaret(boolean overWrite) {
		if (selection.isValid()) {
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			Crack start = selection.getStartCrack();
			Crack end = selection.getEndCrack();
			ParObj lparb = selection.getPrevPar();
			ParObj rparb = selection.getNextPar();

			if (!selection.clearSelection()) {
				beep();
				getOwner().repaint();
				return false;
			}
			undoStack.commitSelection();
			caret.set(selection.startCrack);

			if (!overWrite) {
				relayout(start, end, lparb, rparb);
				container.markChanged(false);
			} else {
				if (start == null)
					relayoutAll();
				else
					relayoutRange(start, end, lparb, rparb);
				scrollToCaret();
			}
			getOwner().repaint();
			return true;
		}

		CharPoint rightCP = caret.getRightCharPointTemp();
		if (rightCP.getObj().getFldOwner() != null) {
			beep();
			getOwner().repaint();
			return false;
		}

		undoStack.startDeletionAt(caret);
		Crack start = new Crack(caret);
		Crack end = null;
		// At a paragraph tail the delete merges the next paragraph, so the range runs one crack
		// further and the right limit moves past the merged paragraph.
		if (caret.isParaTail()) {
			end = new Crack(start);
			end.advance();
		}
		CharPoint cp = caret.getRightCharPointTemp();
		if (cp == null) {
			getOwner().repaint();
			return false;
		}
		ParObj par = cp.getPar();
		ParObj lparb = (ParObj) par.getPrev();
		ParObj rparb = (ParObj) par.getNext();
		if (caret.isParaTail() && rparb != null)
			rparb = (ParObj) rparb.getNext();

		if (deleteCharAt(cp)) {
			if (!overWrite) {
				relayout(start, end, lparb, rparb);
			} else {
				if (start == null)
					relayoutAll();
				else
					relayoutRange(start, end, lparb, rparb);
				scrollToCaret();
			}
			undoStack.commitSelection();
			getOwner().repaint();
			return true;
		}
		beep();
		getOwner().repaint();
		return false;
	} // deleteChrAtCaret()

	/**
	 * Backspace: moves the caret one character left and deletes there. It refuses at the document
	 * start or when the character to the left belongs to a field; with a selection it deletes the
	 * selection instead.
	 */
	protected boolean deleteChrBeforeCaret() {
		CharPoint temp = caret.getLeftCharPointTemp();
		if (!selection.isValid()
				&& (temp == null ||
				(temp != null && temp.getObj().getFldOwner() != null))) // inside field
		{
			beep();
			getOwner().repaint();
			return false;
		}
		if (!selection.isValid())
			caret.moveToPrevChar();
		getOwner().repaint();
		return deleteChrAtCaret(false);
	}

	/**
	 * Replaces the character after the caret with c as one undo group, with painting locked until
	 * the insert is done. At a paragraph tail nothing is deleted and c is simply inserted; if the
	 * delete fails c is not inserted, yet true is still returned.
	 */
	protected boolean overwriteChrAfterCaret(char c) {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}

		undoStack.startGroup();
		setLockPaint(true);
		if (caret.isParaTail() || deleteChrAtCaret(true)) {
			insertChrAtCaret(c);
		}
		setLockPaint(false);

		undoStack.endGroup();
		return true;
	}

	/**
	 * Inserts one typed character. When canInsertQuickly allows it, the character goes straight
	 * into the run and the holders shift without a relayout; otherwise a valid selection is
	 * deleted, the character is added to a run next to the caret, and the changed range is laid
	 * out again.
	 */
	protected boolean insertChrAtCaret(char c) {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			getOwner().repaint();
			return false;
		}

		boolean wasMarkChanged = false;

		CharPoint temp = caret.getLeftCharPointTemp();
		// The formatting source is the object left of the caret, except at the document start or
		// after a picture, where the object right of the caret is used.
		if (caret.isPageHead() || !(temp.getObj() instanceof KwdObj) && ((Obj) ((DLLBufable) temp.getObj()).getHead()).isObj("pict")) {
			temp = caret.getRightCharPointTemp();// next char
			if (temp == null) {
				getOwner().repaint();
				return false;
			}
		}

		// With the caps property, cc is the uppercase form the quick path uses to measure width;
		// the stored character is always c.
		char cc = c;
		if (temp.getObj().hasValue("chrfmt.caps") && temp.getObj().getBooleanValue("chrfmt.caps"))
			cc = Character.toUpperCase(c);

		if (canInsertQuickly(cc)) {
			Crack head = new Crack(caret);
			insertCharQuickly(c, cc);
			Crack tail = new Crack(caret);
			tail.toLineTail();
			// Only the part of the line from the caret to its tail is repainted, then the caret
			// steps past the new character.
			page.paintBetween(caret, tail);
			caret.advance();
			caret.relocate();
			container.repaintImage();
			undoStack.startSelectionAt(head);
			undoStack.commitSelection();
			getOwner().repaint();
			return true;
		}

		Crack start = new Crack(caret);
		Crack end = null;
		ParObj lparb = (ParObj) start.getParObj().getPrev();
		ParObj rparb = (ParObj) start.getParObj().getNext();
		if (selection.isValid()) {
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			lparb = selection.getPrevPar();
			rparb = selection.getNextPar();
			if (!selection.clearSelection()) {
				beep();
				getOwner().repaint();
				return false;
			}
			undoStack.commitSelection();
			wasMarkChanged = true;
			caret.set(selection.startCrack);
			CharPoint tp = caret.getLeftCharPointTemp();
			if (caret.isParaHead() || ((Obj) ((DLLBufable) tp.getObj()).getHead()).isObj("pict")) {
				caret.getRightCharPointTemp();
			}
		}

		boolean hasPreChr = true;
		Obj base;
		int insertPos;
		// The new character goes after the object left of the caret, or at offset 0 of the object
		// right of it when the left side is missing or is a paragraph.
		temp = caret.getLeftCharPointTemp();
		if (temp != null && !Obj.isPar(temp.getObj())) {
			base = temp.getObj();
			insertPos = temp.getObjPos() + 1;
		} else {
			base = caret.getRightCharPointTemp().getObj();
			insertPos = 0;
			hasPreChr = false;
		}
		Obj chars = (Obj) (base.isObj("chr") ? ((ChrObj) base).getHead() : null);
		CharBuf buf;
		// A plain text run outside any field takes the character directly; otherwise a new empty
		// run with base's format is placed after base, or before it when nothing lies to the left,
		// and receives the character at offset 0.
		if (chars != null && chars.isObj("chars") && base.getFldOwner() == null) {
			buf = chars.getCharsValue("chars");
		} else {
			buf = new CharBuf();
			insertPos = 0;
			Obj chr = ChrObj.newChrObj(base.getObjValue("chrfmt"), buf);
			ParObj par = (ParObj) base.getOwner();
			if (hasPreChr) {
				par.append(chr, base);
			} else {
				par.insert(chr, base);
			}
			base = chr;
		}
		buf.insert(c, insertPos);
		caret.set(base, insertPos + 1);
		relayout(start, end, lparb, rparb);

		undoStack.startSelectionAt(caret.getPrevChar());
		undoStack.commitSelection();
		if (selection.isValid())
			selection.endPendingReset();
		if (wasMarkChanged)
			container.markChanged(false);
		getOwner().repaint();
		return true;
	}

	// True when the character can be added to the current line without a relayout.
	private boolean canInsertQuickly(char c) {
		if (!insertMode)
			return false;
		if (selection.isValid())
			return false;
		// Every test must pass: insert mode, no selection, a text holder to the left, the caret
		// not at the tail of a non-last line, not inside a field, and the widened line still short
		// of its paragraph edge.
		TextHolder hold = caret.getLeftHolder();

		if (hold == null || !(hold instanceof CharsHolder))
			return false;
		if (caret.isLineTail() && !caret.isLastLine())
			return false;
		if (caret.getLeftCharPointTemp().getObj().getFldOwner() != null)
			return false;

		LineHolder line = caret.getLine();
		int w = hold.metrics.charWidth(c);

		ParaHolder ph = (ParaHolder) line.getParent();
		// Example: a line at x 10 with width 200 and a character 8 wide fits in a paragraph at x 0
		// with width 250, since 218 < 250.
		if (line.x + line.width + w >= ph.x + ph.width)
			return false;
		// A space is fast only before a space holder or at the line tail; other characters need
		// paraalign 0 or 2 and a line with no tab holders.
		if (c == ' ') {
			if (caret.getRightHolder() instanceof ChrSpaceHolder || caret.isLineTail())
				return true;
			return false;
		} else {
			int align = caret.getParObj().getObjValue("parfmt").getIntValue("paraalign");
			if (align != 0 && align != 2)
				return false;
			for (TabHolder th = (TabHolder) line.getHead(); th != null; th = (TabHolder) th.getNext()) {
				for (TextHolder child = (TextHolder) th.getHead(); child != null; child = (TextHolder) child.getNext()) {
					if (child instanceof ChrTabHolder)
						return false;
				} // for()
			} // for()
			return true;
		}

	}

	// Inserts the character and shifts the following holders without a relayout.
	private void insertCharQuickly(char c, char cc) {
		CharPoint cp = caret.getLeftCharPointTemp();
		if (cp == null)
			return;

		ChrObj chr = (ChrObj) cp.getObj();
		CharBuf buf = ((Obj) chr.getHead()).getCharsValue("chars");
		int tmp = cp.getObjPos();
		buf.insert(c, tmp + 1);

		// The holder to widen is the one right of the caret at a line head, else the one left of
		// it. Later holders in the same tab move right by the character width, and those showing
		// the same chr object get startPos raised by one because their text moved one place in the
		// buffer.
		TextHolder hold = caret.isLineHead() ? caret.getRightHolder() : caret.getLeftHolder();
		int wc = hold.metrics.charWidth(cc);
		hold.chrSize++;
		hold.width += wc;
		TabHolder tab = (TabHolder) hold.getParent();

		while (hold != null) {
			hold = (TextHolder) hold.getNext();
			if (hold == null)
				break;
			hold.x += wc;
			if (chr == hold.chr)
				hold.startPos++;
		} // while(hold)
		tab.width += wc;
		LineHolder line = caret.getLine();
		line.width += wc;
		for (TabHolder tab2 = (TabHolder) tab.getNext(); tab2 != null; tab2 = (TabHolder) tab2.getNext()) {
			for (TextHolder t1 = (TextHolder) tab2.getHead(); t1 != null; t1 = (TextHolder) t1.getNext()) {
				t1.x += wc;
				if (chr == t1.chr)
					t1.startPos++;
			}
			tab2.x += wc;
		}
		// On following lines only startPos changes, and the walk stops at the first holder that
		// shows a different object.
		for (LineHolder line2 = (LineHolder) line.getNext(); line2 != null; line2 = (LineHolder) line2.getNext()) {
			for (TabHolder tab3 = (TabHolder) line2.getHead(); tab3 != null; tab3 = (TabHolder) tab3.getNext()) {
				for (TextHolder t2 = (TextHolder) tab3.getHead(); t2 != null; t2 = (TextHolder) t2.getNext()) {
					if (chr != t2.chr)
						return;
					t2.startPos++;
				}
			}
		}
	}

	/**
	 * Inserts a tab keyword carrying the character format of the object right of the caret and the
	 * paragraph's format, as one undo group. A run under the caret is split first so the tab lands
	 * at the split point; it goes before the object at offset 0 or before a keyword with id 630,
	 * and after it otherwise.
	 */
	protected boolean insertTabAtCaret() {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}
		undoStack.startGroup();
		boolean wasMarkChanged = false;
		Crack start = caret;
		Crack end = null;
		ParObj lparb = (ParObj) start.getParObj().getPrev();
		ParObj rparb = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			lparb = selection.getPrevPar();
			rparb = selection.getNextPar();
			if (!selection.clearSelection()) {
				beep();
				return (false);
			}
			undoStack.commitSelection();
			caret.set(selection.startCrack);
			wasMarkChanged = true;
		}

		Obj par = caret.getParObj();
		CharPoint cp = caret.getRightCharPointTemp();
		if (cp == null)
			return false;
		Obj curObj = cp.getObj();
		int objPos = cp.getObjPos();

		Obj kwd = ObjTmpl.makeInst("kwd");
		kwd.setObjValue("chrfmt", curObj.getObjValue("chrfmt").shallowClone());
		kwd.setObjValue("parfmt", par.getObjValue("parfmt").shallowClone());
		kwd.setCharsValue("img", "tab");

		if (curObj instanceof ChrObj) {
			((ChrObj) curObj).split(objPos);
			cp = caret.getRightCharPointTemp();
			if (cp == null)
				return false;
			curObj = cp.getObj();
			objPos = cp.getObjPos();
		}

		if (objPos == 0 || (curObj.isObj("kwd") && ((KwdObj) curObj).isKwd(630)))
			((ParObj) par).insert(kwd, curObj);
		else
			((ParObj) par).append(kwd, curObj);

		caret.set(kwd, 1);
		relayout(start, end, lparb, rparb);
		undoStack.startSelectionAt(caret.getPrevChar());
		undoStack.commitSelection();
		undoStack.endGroup();
		if (wasMarkChanged)
			container.markChanged(false);
		return (true);
	} // insertTabAtCaret()

	/**
	 * Empty only when neither an internal block nor any system clipboard text exists.
	 */
	public boolean isClipboardEmpty() {
		return (clipboard == null && getSystemClipboardValue() == null ? true : false);
	}

	/**
	 * Returns the system clipboard text with newlines and tabs turned into spaces, so it pastes as
	 * a single run: "a\tb\nc" gives "a b c". Returns null when the clipboard is empty or holds no
	 * string.
	 */
	public String getSystemClipboardValue() {
		String buf = null;
		try {
			Transferable content = sysClipboard.getContents(null);
			if (content != null) {
				String tmp = (String) content.getTransferData(DataFlavor.stringFlavor);
				tmp = tmp.replace('\n', ' ');
				tmp = tmp.replace('\t', ' ');
				buf = tmp;
			}
		} catch (UnsupportedFlavorException e) {
			buf = null;
		} catch (IOException e) {
			buf = null;
		}
		return buf;
	}

	/**
	 * Shared system clipboard, fetched once when the class loads.
	 */
	public static Clipboard sysClipboard = null;
	static {
		sysClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	// clipboard
	static public CharBlock clipboard = null;
	/**
	 * True once an internal block exists; like the static clipboard block, it is shared by every
	 * holder.
	 */
	public static boolean copyExist = false;

	/**
	 * Copies the selection into the shared internal block and, as plain text, onto the system
	 * clipboard; without a selection it beeps and returns false.
	 */
	public boolean copySelection() {
		if (!selection.isValid()) {
			beep();
			return (false);
		}
		clipboard = selection.buildBlock();

		copyExist = (clipboard != null ? true : false);
		copySelectionToSystem();
		container.textChanged();
		return (true);
	}

	/**
	 * Pastes the internal block, or the system clipboard text when isSystemClipboardNewer says it
	 * is newer. Refuses with a beep when both sources are empty, or inside a field without a
	 * selection.
	 */
	public boolean pasteAtCaret(boolean fromProg) {
		if ((!copyExist && getSystemClipboardValue() == null) || (caret.insideField() && !selection.isValid())) {
			beep();
			return false;
		}

		boolean fromSystem = isSystemClipboardNewer();
		return pasteBlock(clipboard, fromProg, fromSystem);
	}

	public boolean pasteFromSystemAtCaret() {
		if (getSystemClipboardValue() == null || (caret.insideField() && !selection.isValid())) {
			beep();
			return false;
		}

		boolean fromSystem = true;
		return pasteBlock(clipboard, fromSystem, fromSystem);
	}

	/**
	 * from decides whether the caret is stopped and restarted around the paste. System text goes
	 * in through insertString, the internal block through pasteAt with the caret moved to the
	 * block's first character; either way the whole paste, including deleting a selection, is one
	 * undo group.
	 */
	private boolean pasteBlock(CharBlock block, boolean from, boolean fromSystem) {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}
		boolean wasMarkChanged = false;
		if (from)
			stopCaret();
		undoStack.startGroup();
		Crack start = new Crack(caret);
		Crack end = null;
		ParObj preParBeforePaste = (ParObj) start.getParObj().getPrev();
		ParObj nextParBeforePaste = (ParObj) start.getParObj().getNext();

		if (selection.isValid()) {
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			preParBeforePaste = selection.getPrevPar();
			nextParBeforePaste = selection.getNextPar();
			if (!selection.clearSelection()) {
				beep();
				if (from)
					startCaret();
				return false;
			}

			wasMarkChanged = true;
			undoStack.commitSelection();
			caret.set(selection.startCrack);
		}

		Crack pastedFrom = new Crack(caret);
		if (fromSystem || !copyExist) {
			String value = getSystemClipboardValue();
			insertString(value);
		} else {
			block.pasteAt(caret);
			caret.set(block.firstChar);
		}
		relayout(start, end, preParBeforePaste, nextParBeforePaste);
		pastedFrom.mapToHolder();
		undoStack.startSelectionRange(pastedFrom, caret);
		undoStack.commitSelection();
		undoStack.endGroup();
		if (wasMarkChanged)
			container.markChanged(false);
		if (from)
			startCaret();
		return true;
	} // pasteBlock()

	/**
	 * The deletion is recorded for undo before anything changes; the selection is then copied into
	 * the internal block and the system clipboard and removed. cont decides whether the caret is
	 * stopped and restarted.
	 */
	public boolean cutSelection(boolean cont) {
		if (!selection.isValid()) {
			beep();
			return (false);
		}
		undoStack.startGroup();
		undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
		undoStack.commitSelection();
		undoStack.endGroup();

		Crack st = selection.getStartCrack();
		Crack ed = selection.getEndCrack();
		ParObj preParBeforePaste = selection.getPrevPar();
		ParObj nextParBeforePaste = selection.getNextPar();

		if (clipboard == null)
			clipboard = new CharBlock();
		clipboard.build(selection);
		copyExist = true;
		copySelectionToSystem(); // copy

		if (cont)
			stopCaret();
		caret.set(selection.startCrack);
		selection.clearSelection();
		relayout(st, ed, preParBeforePaste, nextParBeforePaste);
		container.markChanged(false);
		if (cont)
			startCaret();
		return (true);
	}

	// Copies the selection as plain text to the system clipboard.
	private void copySelectionToSystem() {
		StringBuffer buf = new StringBuffer();
		CharPoint startCp = selection.startCrack.getRightCharPointTemp();
		if (startCp == null)
			return;

		Obj base = startCp.getObj();
		Obj curObj = base;
		// The walk goes from the object right of the start crack to the object right of the end
		// crack, trimming the first and last runs by their offsets. Example: start and end in
		// "hello" at offsets 2 and 4 give "ll". Tabs become \t and each change of paragraph adds
		// \n.
		CharPoint endCp = selection.endCrack.getRightCharPointTemp();
		if (endCp == null)
			return;
		Obj endObj = endCp.getObj();
		ParObj par = (ParObj) curObj.getOwner();

		while (true) {
			if (curObj instanceof ChrObj) {
				String s = ((ChrObj) curObj).getText().toString();
				if (curObj == base && curObj == endObj) {
					s = s.substring(startCp.getObjPos(), endCp.getObjPos());
				} else if (curObj == base) {
					s = s.substring(startCp.getObjPos());
				} else if (curObj == endObj) {
					s = s.substring(0, endCp.getObjPos());
				}

				buf.append(s);
			} else if (Obj.isTab(curObj)) {
				buf.append("\t");
			}

			if (curObj == endObj)
				break;
			if ((curObj = (Obj) curObj.getNext()) == null) {
				par = (ParObj) par.getNext();
				if (par == null)
					break;
				curObj = (Obj) par.getHead();
				buf.append("\n");
			}
		} // while(true)

		StringSelection contents = new StringSelection(buf.toString());
		// The shared clipboardOwner becomes the owner, so its lostOwnership call marks when
		// another program takes the clipboard; copyTime is stamped for that comparison.
		sysClipboard.setContents(contents, clipboardOwner);
		markCopyTime();
	}

	public boolean undo() {
		return undo(1);
	}

	/**
	 * Undoes up to count steps, stopping at the first step that fails, and returns false only when
	 * the first step fails. The cursor is restored only for a single step.
	 */
	public boolean undo(int count) {
		container.refreshBackImage();

		stopCaret();
		int i;
		for (i = 0; i < count; i++) {
			if (undoStack.undo()) {
				continue;
			} else {
				beep();
				if (i == 0) {
					startCaret();
					return false;
				} else
					break;
			}
		}
		Crack start = null, end = null;
		ParObj lparb = null, rparb = null;
		if (count == 1) {
			// start, end, lparb and rparb are local nulls passed by value, so they stay null and
			// the following relayout covers the whole page.
			undoStack.restoreState(start, end, lparb, rparb);
			caret.set(undoStack.getCursor());
		}
		relayout(start, end, lparb, rparb);

		startCaret();
		return true;
	}

	public boolean redo() {
		return redo(1);
	}

	/**
	 * Same as undo(count), but redoing, and the container is also told that the text changed.
	 */
	public boolean redo(int count) {
		container.refreshBackImage();

		stopCaret();
		int i;
		for (i = 0; i < count; i++) {
			if (undoStack.redo()) {
				continue;
			} else {
				beep();
				if (i == 0) {
					startCaret();
					return false;
				} else
					break;
			}
		}
		Crack start = null, end = null;
		ParObj lparb = null, rparb = null;
		if (count == 1) {
			undoStack.restoreState(start, end, lparb, rparb);
			caret.set(undoStack.getCursor());
		}

		relayout(start, end, lparb, rparb);
		container.textChanged();
		startCaret();
		return true;
	}

	/**
	 * Ends the paragraph at the caret: a shallow clone of the paragraph is appended after it, a
	 * par keyword with the caret's character and paragraph formats is placed at the caret, and
	 * every object after that keyword moves into the new paragraph. The caret ends at the start of
	 * the new paragraph. Refuses inside a field without a selection; a valid selection is deleted
	 * first.
	 */
	protected boolean splitPara() {
		if (caret.insideField() && !selection.isValid()) {
			beep();
			return false;
		}

		boolean wasMarkChanged = false;
		Crack start = new Crack(caret);
		Crack end = null;
		ParObj lparb = (ParObj) start.getParObj().getPrev();
		ParObj rparb = (ParObj) start.getParObj().getNext();
		if (selection.isValid()) {
			undoStack.startDeletionRange(selection.startCrack, selection.endCrack);
			start = selection.getStartCrack();
			end = selection.getEndCrack();
			lparb = selection.getPrevPar();
			rparb = selection.getNextPar();

			if (!selection.clearSelection()) {
				beep();
				return (false);
			}
			undoStack.commitSelection();
			wasMarkChanged = true;
			caret.set(selection.startCrack);
		} // if
		CharPoint cp = caret.getRightCharPointTemp();
		if (cp == null)
			return false;

		Obj kwd, curObj = cp.getObj();
		int objPos = cp.getObjPos();

		ParObj par = caret.getParObj();
		ParObj nextPar = null;

		kwd = null;
		Obj curObj_owner = curObj.getOwner();
		{
			nextPar = (ParObj) (par.shallowClone());
			((DLLBufable) par.getOwner()).append(nextPar, par);
			kwd = ObjTmpl.makeInst("kwd");
			kwd.setObjValue("chrfmt", curObj.getObjValue("chrfmt").shallowClone());
			kwd.setObjValue("parfmt", par.getObjValue("parfmt").shallowClone());
			kwd.setCharsValue("img", "par");
			kwd.setOwner(curObj_owner);

			// Placement of the keyword: before a keyword; in a plain run the run is split and the
			// keyword follows the left part, or precedes the run at offset 0; in a field run only
			// at offset 0; for a picture, before or after depending on the offset.
			if (curObj.isObj("kwd")) {
				par.insert(kwd, curObj);
			} else if (curObj.isObj("chr")) {
				Obj content = (Obj) ((DLLBufable) curObj).getHead();
				if (content.isObj("chars")) {
					if (curObj.getFldOwner() == null) {
						((ChrObj) curObj).split(objPos);
						if (objPos != 0)
							par.append(kwd, curObj);
						else
							par.insert(kwd, curObj);
					} else {
						if (objPos == 0)
							par.insert(kwd, curObj);
					}
				} else if (content.isObj("pict")) {
					if (objPos == 0)
						par.insert(kwd, curObj);
					else
						par.append(kwd, curObj);
				}
			}
		}
		// move the rest of the paragraph into the new one

		DLLBuf obj = par.getTexts();
		int size = obj.size();
		// Removing at index i shifts the next child into i, so i stays fixed while j counts the
		// moves. Example: children a, b, keyword, c, d give i 3 and move c, then d.
		int i = obj.indexOf(kwd) + 1;
		int j = i;
		while (j < size) {
			Obj child = (Obj) obj.objAt(i);
			par.remove(child);
			nextPar.add(child);
			j++;
		}

		caret.set((Obj) nextPar.getHead(), 0);
		relayout(start, end, lparb, rparb);
		undoStack.startSelectionAt(caret.getPrevChar());
		undoStack.commitSelection();
		if (wasMarkChanged)
			container.markChanged(false);

		return (true);
	} // splitPara()

	/**
	 * Joins the paragraph at cp into the next one: all its objects except the last are moved in
	 * front of the next paragraph's head, then the paragraph is removed. Returns false for the
	 * last paragraph.
	 */
	private boolean mergeIntoNext(CharPoint cp) {
		ParObj par = cp.getPar();
		ParObj nextPar = (ParObj) par.getNext();
		if (nextPar == null)
			return false;
		Obj owner = par.getOwner();
		DLLBufable parBuf = par;
		int j = parBuf.size() - 2;
		Obj nextCaret = (Obj) nextPar.getHead();
		// Objects are taken from the back and each is inserted before the current head, which
		// keeps their order: with a, b and a last object, b goes to the front, then a before it.
		while (j >= 0) {
			Obj objj = (Obj) parBuf.objAt(j);
			nextPar.insert(objj, nextPar.getHead());
			j--;
		}
		owner.setFldOwner(par.getFldOwner());
		((DLLBufable) owner).remove(par);
		// The caret goes to the object that was the next paragraph's head, just after the moved
		// text.
		caret.seekObjPos(nextCaret, 0);
		return (true);
	} // mergeIntoNext()

	public void gotFocus() {
		caret.resume();
	}

	public void lostFocus() {
		caret.pause();
	}

	// Adds the offset of the pressed modifiers to the key code.
	public int analyzeKey(KeyEvent e, int key) {
		int viKey = 0;
		// Only Alt, Ctrl and Shift count; other modifier bits are masked away. Example: Shift with
		// key code 37 gives 0x100 + 37 = 293, which the key table maps to ACT_MARKTOPREVCRACK,
		// while 37 alone maps to ACT_MOVETOPREVCRACK.
		switch (e.getModifiers() & (KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK)) {
		case KeyEvent.SHIFT_MASK:
			viKey = Shift;
			break;
		case KeyEvent.CTRL_MASK:
			viKey = Ctrl;
			break;
		case KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK:
			viKey = Ctrl_Shift;
			break;
		case KeyEvent.ALT_MASK:
			viKey = Alt;
			break;
		case KeyEvent.ALT_MASK + KeyEvent.SHIFT_MASK:
			viKey = Alt_Shift;
			break;
		case KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK:
			viKey = Alt_Ctrl;
			break;
		case KeyEvent.ALT_MASK + KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK:
			viKey = Alt_Ctrl_Shift;
			break;
		}
		viKey += key;
		return viKey;
	}

	// 0 for control characters, 1 for printable characters, 2 for 0xff.
	final int charType(int key) {
		if (key < 32)
			return 0;
		if (key >= 32 && key != 0xff)
			return 1;
		return 2;
	}

	/**
	 * Ignores keys while keyEnabled is false, which is the case between a mouse press and its
	 * release.
	 */
	public boolean keyPressed(KeyEvent e) {
		synchronized (keyEnabled) {
			if (!keyEnabled)
				return false;
		}
		return dispatchKey(e);
	}

	/**
	 * Handles printable characters typed without Ctrl or Alt, and only while the caret is usable,
	 * the layout valid, editing on and no layout running. In insert mode the character is inserted
	 * as its own undo group; otherwise overwriteChrAfterCaret forms the group.
	 */
	public boolean keyTyped(KeyEvent e) {
		synchronized (keyEnabled) {
			if (!keyEnabled)
				return false;
		}
		if (!caret.isAvailable())
			return false;
		if (isLayoutInvalid())
			return false;
		if (!editing)
			return false;

		if (e.isControlDown() || e.isAltDown())
			return false;
		synchronized (layoutLock) {
			if (!layoutLock)
				return false;
		}
		if (charType(e.getKeyChar()) == 1) {
			stopCaret();
			if (insertMode) {
				undoStack.startGroup();
				insertChrAtCaret(e.getKeyChar());
				undoStack.endGroup();
			} else
				overwriteChrAfterCaret(e.getKeyChar());
			Rectangle r = caret.getPos();
			caretX = r.x;
			caretY = r.y;
			container.textChanged();
			startCaret();
			e.consume();
			return true;
		}
		return false;
	} // keyTyped()

	public static final int[] keyFuncMappingTable;
	static {
		// The index is a key code plus a modifier offset, so 2048 entries cover every modifier
		// block up to 0x7ff. Examples: 155 is ACT_OVERWRITE, 0x200 + 155 = 667 copies and 0x100 +
		// 155 = 411 pastes; 127 deletes and 0x100 + 127 = 383 cuts; 114 and 0x100 + 114 = 370 both
		// run ACT_FINDNEXT.
		keyFuncMappingTable = new int[2048];
		for (int i = 0; i < 2048; i++)
			keyFuncMappingTable[i] = defaultKeyProcess;
		keyFuncMappingTable[545] = ACT_MOVETOPAGEHOME;
		keyFuncMappingTable[546] = ACT_MOVETOPAGEEND;
		keyFuncMappingTable[548] = ACT_MOVETOPAGEHOME;
		keyFuncMappingTable[547] = ACT_MOVETOPAGEEND;
		keyFuncMappingTable[39] = ACT_MOVETONEXTCRACK;
		keyFuncMappingTable[37] = ACT_MOVETOPREVCRACK;
		keyFuncMappingTable[40] = ACT_MOVETONEXTLINE;
		keyFuncMappingTable[38] = ACT_MOVETOPREVLINE;
		keyFuncMappingTable[36] = ACT_MOVETOLINEHOME;
		keyFuncMappingTable[35] = ACT_MOVETOLINEEND;
		keyFuncMappingTable[33] = ACT_MOVETOPAGEHOME;
		keyFuncMappingTable[34] = ACT_MOVETOPAGEEND;
		keyFuncMappingTable[293] = ACT_MARKTOPREVCRACK;
		keyFuncMappingTable[295] = ACT_MARKTONEXTCRACK;
		keyFuncMappingTable[296] = ACT_MARKTONEXTLINE;
		keyFuncMappingTable[294] = ACT_MARKTOPREVLINE;
		keyFuncMappingTable[292] = ACT_MARKTOLINEHOME;
		keyFuncMappingTable[291] = ACT_MARKTOLINEEND;
		keyFuncMappingTable[289] = ACT_MARKTOPAGEHOME;
		keyFuncMappingTable[290] = ACT_MARKTOPAGEEND;
		keyFuncMappingTable[885] = ACT_DUMPRTFWITHPROP;
		keyFuncMappingTable[886] = ACT_DUMPMAINPAGE;
		keyFuncMappingTable[887] = ACT_DUMPRTF;
		keyFuncMappingTable[888] = ACT_DUMPSELECTION;
		keyFuncMappingTable[667] = ACT_COPYSELECTION;
		keyFuncMappingTable[411] = ACT_PASTEATCARET;
		keyFuncMappingTable[383] = ACT_CUTSELECTION;
		keyFuncMappingTable[155] = ACT_OVERWRITE;
		keyFuncMappingTable[9] = ACT_INSERTTAB;
		keyFuncMappingTable[8] = ACT_BACKSPACE;
		keyFuncMappingTable[10] = ACT_SPLITPARA;
		keyFuncMappingTable[127] = ACT_DELETECHR;
		keyFuncMappingTable[838] = ACT_FIND;
		keyFuncMappingTable[840] = ACT_REPLACE;
		keyFuncMappingTable[370] = ACT_FINDNEXT;
		keyFuncMappingTable[114] = ACT_FINDNEXT;
		keyFuncMappingTable[833] = ACT_SELECTALL;
		keyFuncMappingTable[375] = ACT_TOGGLEFLD;
	}

	FindArgumentProducer findArgumentProducer;

	/**
	 * Turns a key press into an action through keyFuncMappingTable; key codes above 0xff are never
	 * mapped. Selection actions start a selection at the caret when none exists and extend it only
	 * when the move succeeded. A key with no action counts as consumed only when its key char is
	 * printable.
	 */
	public synchronized boolean dispatchKey(KeyEvent e) {
		if (isLayoutInvalid())
			return false;
		if (!editing)
			return false;
		boolean consumed = true;

		int keyCode = e.getKeyCode();
		int action = keyCode > MaxKeyValue ? defaultKeyProcess : keyFuncMappingTable[analyzeKey(e, keyCode)];
		if (action != defaultKeyProcess) {
			stopCaret();
			if (action >= ACT_MARKTOPREVCRACK && action <= ACT_MARKTOPAGEEND) {
				if (!selection.isValid()) {
					selection.begin(caret);
					selectionUpdated = true;
				}
				boolean updateCaret = doAction(action, null);
				selectionUpdated = true;
				if (updateCaret) {
					selection.update(caret, false);
					container.markChanged(true);
					notifyCaretMoved();
					scrollToCaret();
				}
			} else {
				doAction(action, null);
			}
			startCaret();
		} else if (charType(e.getKeyChar()) != 1) {
			consumed = false;
		}
		if (consumed)
			e.consume();
		return consumed;
	}

	/**
	 * Runs one action code and returns false for unknown codes, an invalid layout, or an edit
	 * action while read-only or with keys disabled. For selection moves the result tells whether
	 * the caret moved. ACT_FIND, ACT_TOGGLEFLD and ACT_REPLACE do nothing here.
	 */
	public boolean doAction(int action, Object parameter) {
		if (isLayoutInvalid())
			return false;
		if (action >= ACT_EDITOPERSTART && action <= ACT_EDITOPEREND) {
			if (readOnly)
				return false;
			synchronized (keyEnabled) {
				if (!keyEnabled)
					return false;
			}
		}
		boolean ret = true;
		boolean updateCaret = true;

		switch (action) {
		case ACT_MOVETOPAGEHOME:
			moveToPageHome();
			break;
		case ACT_MOVETOPAGEEND:
			moveToPageEnd();
			break;
		case ACT_MOVETONEXTCRACK:
			moveToNextCrack();
			break;
		case ACT_MOVETOPREVCRACK:
			moveToPrevCrack();
			break;
		case ACT_MOVETONEXTLINE:
			// Line moves leave caretX and caretY as they were instead of refreshing them.
			updateCaret = false;
			moveToNextLine();
			break;
		case ACT_MOVETOPREVLINE:
			updateCaret = false;
			moveToPrevLine();
			break;
		case ACT_MOVETOLINEHOME:
			moveToLineHome();
			break;
		case ACT_MOVETOLINEEND:
			moveToLineEnd();
			break;

		case ACT_MARKTOPREVCRACK:
			ret = caret.retreat();
			break;
		case ACT_MARKTONEXTCRACK:
			ret = caret.advance();
			break;
		case ACT_MARKTONEXTLINE:
			updateCaret = false;
			ret = caret.moveDown();
			break;
		case ACT_MARKTOPREVLINE:
			updateCaret = false;
			ret = caret.moveUp();
			break;
		case ACT_MARKTOLINEHOME:
			caret.toLineHead();
			break;
		case ACT_MARKTOLINEEND:
			caret.toLineTail();
			break;
		case ACT_MARKTOPAGEHOME:
			caret.toPageHead();
			break;
		case ACT_MARKTOPAGEEND:
			caret.toPageTail();
			break;
		case ACT_FIND:
		case ACT_TOGGLEFLD:
		case ACT_REPLACE:
			break;
		case ACT_FINDNEXT:
			find();
			break;
		case ACT_SELECTALL:
			selectAll();
			break;
		case ACT_PASTEATCARET:
			pasteAtCaret(false);
			container.textChanged();
			// Edits clear lastLeftHolder so the next notifyCaretMoved refreshes the container.
			lastLeftHolder = null;
			break;
		case ACT_COPYSELECTION:
			updateCaret = false;
			copySelection();
			break;
		case ACT_CUTSELECTION:
			cutSelection(false);
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_INSERTTAB: // Tab
			insertTabAtCaret();
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_BACKSPACE:
			undoStack.startGroup();
			deleteChrBeforeCaret();
			container.textChanged();
			undoStack.endGroup();
			lastLeftHolder = null;
			break;
		case ACT_SPLITPARA: // enter
			undoStack.startGroup();
			splitPara();
			undoStack.endGroup();
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_DELETECHR:
			undoStack.startGroup();
			deleteChrAtCaret(false);
			container.textChanged();
			undoStack.endGroup();
			lastLeftHolder = null;
			break;
		case ACT_UNDO:
			undo();
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_REDO:
			redo();
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_PASTEFROMSYSTEMATCARET:
			pasteFromSystemAtCaret();
			container.textChanged();
			lastLeftHolder = null;
			break;
		case ACT_DUMPRTF:
			updateCaret = false;
			getRtf().dump(0);
			break;
		case ACT_DUMPSELECTION:
			updateCaret = false;
			selection.dump();
			break;
		case ACT_DUMPMAINPAGE:
			updateCaret = false;
			page.dump(0);
			break;
		case ACT_OVERWRITE:
			updateCaret = false;
			insertMode = !insertMode;
			if (insertMode)
				caret.setColor(Caret.blueColor);
			else
				caret.setColor(Caret.redColor);
			break;
		case ACT_DUMPRTFWITHPROP:
			updateCaret = false;
			getRtf().dump(0, true);
			break;
		// ACT_INSERTFILE and ACT_SAVETORTF expect a File as parameter.
		case ACT_INSERTFILE:
			insertFile((File) parameter);
			lastLeftHolder = null;
			break;
		case ACT_SAVETORTF:
			saveToRtf((File) parameter);
			break;
		default:
			return false;
		}
		if (updateCaret && isAvailable()) {
			Rectangle r = caret.getPos();
			caretX = r.x;
			caretY = r.y;
		}
		return ret;
	} // doAction()

	public void enterActiveSelectStatus() {
		if (caret.isStarted())
			stopCaret();
	}

	/**
	 * Turns editing on and shows the caret, unless the page is empty, in which case nothing
	 * changes.
	 */
	public void enterEditStatus() {
		if (page.isEmpty()) {
			setEditing(false);
			return;
		}
		setEditing(true);
		startCaret();
		notifyCaretMoved();
	}

	/**
	 * Turns editing off, forgets the last field, drops any selection and kills the caret.
	 */
	public void exitEditStatus() {
		if (page.isEmpty()) {
			setEditing(false);
			return;
		}
		setEditing(false);
		lastFieldDest = null;
		if (selection.isValid())
			cancelSelection();
		caret.kill();
	}

	public boolean canInsertHere() {
		return true;
	}

	/**
	 * Moves the caret out of a field so that inserted content does not nest inside it.
	 */
	public void moveToProperPos() {
		if (!caret.insideField())
			return;
		stopCaret();
		// The caret moves to the next object to leave the field, then the view follows it.
		caret.moveToRightObj();
		scrollToCaret();
		startCaret();
	}

	public boolean isAvailable() {
		return caret.isAvailable();
	}

	/**
	 * Places the caret at the clicked point and anchors a selection there. Ignored while a layout
	 * runs; keys stay disabled from here until mouseReleased, or mouseExited on old JDKs, and are
	 * re-enabled at once if the caret is unusable or the point hits no line.
	 */
	public synchronized void mousePressed(int x, int y) {
		synchronized (layoutLock) {
			if (!layoutLock)
				return;
		}
		synchronized (keyEnabled) {
			keyEnabled = new Boolean(false);
		}
		if (!caret.isAvailable()) {
			synchronized (keyEnabled) {
				keyEnabled = new Boolean(true);
			}
			return;
		}
		stopCaret();

		if (selection.isValid())
			cancelSelection();
		// Mouse coordinates are in view space, so the scroll offset is added to reach layout
		// coordinates.
		page.moveCaretToPoint(x + offsetX, y + offsetY, caret);
		if (caret.getLine() == null) {
			synchronized (keyEnabled) {
				keyEnabled = new Boolean(true);
			}
			return;
		}
		if (!caret.getLine().isVisible()) {
			scrollToCaret();
		}

		notifyCaretMoved();
		Rectangle r = caret.getPos();
		caretX = r.x;
		caretY = r.y;
		selection.begin(caret);
		mouseDown = true;
		startCaret();

	}

	/**
	 * Ends a press begun in mousePressed and re-enables keys; without a pending press it does
	 * nothing.
	 */
	public synchronized void mouseReleased(int x, int y) {
		if (!caret.isAvailable())
			return;
		if (mouseDown) {
			mouseDown = false;
			synchronized (keyEnabled) {
				keyEnabled = new Boolean(true);
			}
		} else {

			return;

		}
	}

	/**
	 * While the button is down, moves the caret to the pointer and extends the selection from the
	 * anchor set in mousePressed, scrolling when the new line is off screen.
	 */
	public synchronized void mouseDragged(int x, int y) {
		if (mouseDown == false)
			return;
		if (!caret.isAvailable())
			return;
		synchronized (layoutLock) {
			if (!layoutLock)
				return;
		}
		stopCaret();
		page.moveCaretToPoint(x + offsetX, y + offsetY, caret);
		if (!caret.getLine().isVisible())
			scrollToCaret();
		Rectangle r = caret.getPos();
		caretX = r.x;
		caretY = r.y;
		container.markChanged(true);
		notifyCaretMoved();
		selectionUpdated = true;
		selection.update(caret, true);
		startCaret();
	}

	public synchronized void mouseMoved(MouseEvent e) {
	}

	/**
	 * Only on JDKs older than 1.1.7 does leaving the component end the press and re-enable keys.
	 */
	public synchronized void mouseExited(MouseEvent e) {
		if (!isOldJdk())
			return;
		if (mouseDown) {
			mouseDown = false;
			synchronized (keyEnabled) {
				keyEnabled = new Boolean(true);
			}
		}
	}

	public synchronized void mouseEntered(MouseEvent e) {
	}

	public synchronized void mouseClicked(MouseEvent e) {
	}

	public static void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	@Override
	public void setFindArgumentProducer(FindArgumentProducer findArgumentProducer) {
		this.findArgumentProducer = findArgumentProducer;

	}

	Matcher matcher = new Matcher();

	@Override
	public void find() {
		matcher.resetMatcher(this, selection, caret);
		matcher.find(findArgumentProducer.matchWholeWord(), findArgumentProducer.isCaseSensitive(), findArgumentProducer.getDirection(), findArgumentProducer.getFindString());
	}

	/**
	 * Replaces a valid selection directly; without one it first finds the next match and replaces
	 * that.
	 */
	@Override
	public void replace() {
		matcher.resetMatcher(this, selection, caret);
		if (selection.isValid()) {
			matcher.replace(findArgumentProducer.getReplaceString());
		} else {
			matcher.find(findArgumentProducer.matchWholeWord(), findArgumentProducer.isCaseSensitive(), findArgumentProducer.getDirection(), findArgumentProducer.getFindString());
			matcher.replace(findArgumentProducer.getReplaceString());
		}
	}

	@Override
	public void replaceAll() {
		matcher.resetMatcher(this, selection, caret);
		matcher.replaceAll(findArgumentProducer.getFindString(), findArgumentProducer.getReplaceString());
	}

	/**
	 * Returns true when running on a Java version older than 1.1.7.
	 */
	private boolean isOldJdk() {
		// Leading and trailing non-digits are cut, then the dot-separated numbers are compared.
		// Examples: "1.1.6" is old, "1.2.0" is not, "1.1" has no third part and counts as old, and
		// "17.0.2" is not, since its first part is above 1.
		String version = System.getProperty("java.version");

		for (int i = 0; i < version.length(); i++) {
			char c = version.charAt(i);

			if ((c >= '0') && (c <= '9')) {
				version = version.substring(i);

				break;
			}
		}

		for (int i = version.length() - 1; i >= 0; i--) {
			char c = version.charAt(i);

			if ((c >= '0') && (c <= '9')) {
				version = version.substring(0, i + 1);

				break;
			}
		}

		StringTokenizer stok = new StringTokenizer(version, ".");

		int num = Integer.parseInt(stok.nextToken());

		if (num == 0) {
			return true;
		} else if (num > 1) {
			return false;
		} else {
			num = Integer.parseInt(stok.nextToken());

			if (num == 0) {
				return true;
			} else if (num > 1) {
				return false;
			} else {
				try {
					num = Integer.parseInt(stok.nextToken());

					return num < 7;
				} catch (NoSuchElementException e) {

					return true;
				}
			}
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable) {
		markLostOwnership();
	}

	/**
	 * Builds the bare instance held in clipboardOwner; it has no container.
	 */
	private TextobjHolder() {
	}

	private static final TextobjHolder clipboardOwner = new TextobjHolder();
	private static long lostOwnershipTime = 0L;
	private static long copyTime = 0L;

	// True when the system clipboard holds newer content than the internal clipboard.
	private boolean isSystemClipboardNewer() {
		// Example: copyTime 1000 and lostOwnershipTime 2000 mean another program wrote after the
		// last copy, so its text wins. With no internal block, any system text wins.
		if ((copyExist && getSystemClipboardValue() != null) && (TextobjHolder.lostOwnershipTime > TextobjHolder.copyTime)) {
			return true;
		} else if (!copyExist && (getSystemClipboardValue() != null)) {
			return true;
		} else {
			return false;
		}
	}

	private void markCopyTime() {
		TextobjHolder.copyTime = System.currentTimeMillis();
	}

	private void markLostOwnership() {
		TextobjHolder.lostOwnershipTime = System.currentTimeMillis();
	}

	/**
	 * Fills the property object o with the current formatting for an inspector: the paragraph and
	 * character formats of the selection or caret and the document format, each with defaults
	 * applied. Across several paragraphs or objects, properties whose values differ are reset by
	 * resetDiffering. When exactly one chr object is selected, its picture properties are copied
	 * and shown with type 2, else hidden with 0.
	 */
	public void initInspObj(Obj o) {
		if (selection != null && selection.isValid()) {
			ParObj startPar = selection.startCrack.getParObj();
			ParObj endPar = selection.endCrack.getParObj();
			Obj pFmt = o.getObjValue("parfmt");
			startPar.getObjValue("parfmt").copyPropsTo(pFmt);
			pFmt.applyDefaults(rtf);
			while (startPar != endPar) {
				startPar = (ParObj) startPar.getNext();
				Obj nextFmt = startPar.getObjValue("parfmt").deepClone();
				nextFmt.applyDefaults(rtf);
				pFmt.resetDiffering(nextFmt);
			}
			CharPoint cp = selection.startCrack.getRightCharPointTemp();
			if (cp == null)
				return;
			Obj lBase = cp.getObj();
			cp = selection.endCrack.getLeftCharPointTemp();
			if (cp == null)
				return;
			Obj rBase = cp.getObj();
			if (lBase == rBase && lBase.isObj("chr")) {
				Obj pict = (Obj) ((DLLBufable) lBase).getHead();
				Prop prop = o.getProp("pict");
				if (pict.isObj("pict")) {
					prop.setShowType(2);
					((PictDest) pict).copyPropsTo(o.getObjValue("pict"));
				} else {
					prop.setShowType(0);
				}
			}
			Obj cFmt = o.getObjValue("chrfmt");
			lBase.getObjValue("chrfmt").copyPropsTo(cFmt);
			cFmt.applyDefaults(rtf);
			while (lBase != rBase) {
				lBase = lBase.getNextLeaf();
				Obj nextFmt = lBase.getObjValue("chrfmt").deepClone();
				nextFmt.applyDefaults(rtf);
				cFmt.resetDiffering(nextFmt);
			}
		} else {
			caret.getParObj().getObjValue("parfmt").copyPropsTo(o.getObjValue("parfmt"));
			o.getObjValue("parfmt").applyDefaults(rtf);
			CharPoint cp;
			// Without a selection the character format comes from the object left of the caret, or
			// from the one right of it at the document start.
			if (caret.isPageHead()) {
				cp = caret.getRightCharPointTemp();
			} else {
				cp = caret.getLeftCharPointTemp();
			}
			if (cp == null)
				return;
			Obj chr = cp.getObj();
			Obj ocFmt = o.getObjValue("chrfmt");
			chr.getObjValue("chrfmt").copyPropsTo(ocFmt);
			ocFmt.applyDefaults(rtf);
		} // else
		Obj docFmt = o.getObjValue("docfmt");
		((Obj) caret.getDocObj()).getObjValue("docfmt").copyPropsTo(docFmt);
		docFmt.applyDefaults(rtf);

	}

	public void changeProp(Obj o, String p) {
		changeProp(o, p, true, true);
	}

	public void ownerPaint() {
		paintFromTxtobj = true;
		container.paint();
		paintFromTxtobj = false;
	}

	/**
	 * Applies property p from o to the document, the selected paragraphs or objects, or the word
	 * at the caret. The qualified name, such as "chrfmt.fs", is recorded for undo first;
	 * startGroup and endGroup let callers join several changes into one undo group. The changed
	 * range is then laid out again, or the whole page for margins, vertical alignment, deff and
	 * changes without a selection.
	 */
	public void changeProp(Obj o, String p, boolean startGroup, boolean endGroup) {

		String newP = p;
		if (o.isObj("docfmt") || o.isObj("parfmt") || o.isObj("chrfmt") || o.isObj("pict")) {
			newP = o.getName() + "." + p;
		} else if (p.equals("deff")) {
			newP = p;
		} else {
			Assertion.WARNING("unknown propname " + p);
		}

		if (startGroup)
			undoStack.startGroup();

		undoStack.recordProperty(newP);
		if (endGroup)
			undoStack.endGroup();

		ParObj p1, p2;
		Obj docObj = (Obj) rtf.getHead();
		Obj secObj = (SecObj) ((DocObj) docObj).getHead();
		// A new default font reinitialises the document and lays out the whole page.
		if (p.equals("deff")) {
			int idx = o.getIntValue(p);
			rtf.setIntValue("deff", idx);
			rtf.init();
			afterPropChanged(); // the default font applies to the whole document
			return;
		} else {
			if (o.isObj("docfmt")) {
				// A background change applies only when the colour index differs; an index of -1
				// or below means no background colour.
				if (p.equals("docbk")) {
					int old_color = docObj.getIntValue("docfmt.docbk");
					int new_color = o.getIntValue("docbk");
					if (old_color != new_color) {
						docObj.getObjValue("docfmt").copyPropValue(o, p);

						Color bkground = null;
						if (new_color > -1) {
							bkground = rtf.chrMtrcTmpl.getColor(new_color);
						}

						setBackground(bkground);
						container.backgroundChanged(bkground, o.getPropValue(p, rtf));
						stopCaret();
						paintFromTxtobj = true;
						container.paint();
						paintFromTxtobj = false;

						startCaret();
					}
					return;
				} else if (p.equals("AutoFit")) {
					setAutoFit(o.getBooleanValue(p));
					if (!autoFit)
						return;
				} else {
					docObj.getObjValue("docfmt").copyPropValue(o, p);
				}
			} else if (o.isObj("parfmt")) {
				// Paragraph properties go to each paragraph from the selection start through the
				// one holding the last selected character, so a selection ending at a paragraph's
				// start leaves that paragraph alone.
				if (selection.isValid()) {

					p1 = selection.startCrack.getParObj();
					ParObj tail = selection.endCrack.getPrevChar().getParObj();
					while (true) {
						p1.getObjValue("parfmt").copyPropValue(o, p);
						if (p1 == tail)
							break;
						p1 = (ParObj) p1.getNext();
					}
				} else {
					p1 = caret.getParObj();
					p1.getObjValue("parfmt").copyPropValue(o, p);
				}
			} else if (o.isObj("chrfmt")) {
				if (selection.isValid()) {
					// The selection is split at its edges so whole objects can change. Field
					// objects get the property on their result and are re-rendered, and the walk
					// jumps to the field's shown object; picture runs are skipped.
					selection.splitOnEdge();
					Obj leftSel = selection.startCrack.getRightCharPointTemp().getObj();
					Obj rightSel = selection.endCrack.getLeftCharPointTemp().getObj();
					setLockPaint(true);
					while (true) {
						FieldDest fd = leftSel.getFldOwner();
						if (fd != null) {
							container.fieldChanged(fd, o, p);
							Obj chrObj = fd.getField().getRslt().getObjValue("chrfmt");
							if (chrObj != null) {
								chrObj.copyPropValue(o, p);
							}
							fd.fieldUpdated(false);
							leftSel = fd.getShowing();
							if (fd == rightSel.getFldOwner()) {
								rightSel = leftSel;
							}
						} else if (leftSel.isObj("kwd")) {
							if (leftSel.getObjValue("chrfmt") != null) {
								leftSel.getObjValue("chrfmt").copyPropValue(o, p);
							}
						} else if (((Obj) ((DLLBufable) leftSel).getHead()).isObj("pict") == false) {
							Obj chrfmtObj = leftSel.getObjValue("chrfmt");
							if (chrfmtObj != null) {
								chrfmtObj.copyPropValue(o, p);
							}
						} // else

						if (leftSel == rightSel)
							break;
						leftSel = leftSel.getNextLeaf();
					}
					setLockPaint(false);
				} else {
					applyCharPropAtCaret(o, p);
					return;
				}
			} else if (o.isObj("pict")) {
				// Picture properties apply only when the selection is exactly one chr object.
				if (selection != null && selection.isValid()) {
					Obj leftSel = selection.startCrack.getRightCharPointTemp().getObj();
					Obj rightSel = selection.endCrack.getLeftCharPointTemp().getObj();
					if (leftSel == rightSel && leftSel.isObj("chr")) {
						PictDest pictDest = (PictDest) (Obj) ((DLLBufable) leftSel).getHead();
						pictDest.setIntValue(p, o.getIntValue(p));
					}
				}
			} else {
				Assertion.WARNING("unknown prop " + p);
			}
		} // end else

		if (selection.isValid()) {
			stopCaret();
			p1 = selection.getPrevPar();
			p2 = selection.getNextPar();
			// Margin and vertical alignment changes affect the whole page, so they trigger a full
			// layout.
			if ("margt".equals(p) || "margl".equals(p) || "margb".equals(p) || "margr".equals(p) || "txtvalign".equals(p)) {
				relayout(null, null, null, null);
			} else {
				relayout(selection.startCrack, selection.endCrack, p1, p2);
			}
			startCaret();
		} else {
			afterPropChanged();
		}
	}

	// Applies a character property to the field or the word at the caret.
	void applyCharPropAtCaret(Obj o, String prp) {
		final char spaceChar = ' ';

		if (o.isObj("chrfmt")) {
			// A field left of the caret takes the property on its result and is re-rendered;
			// nothing else changes.
			CharPoint cp = caret.getLeftCharPointSafe();
			if (cp != null) {
				Obj owner_next_caret = cp.getObj();
				FieldDest fd = owner_next_caret.getFldOwner();
				if (fd != null) {
					container.fieldChanged(fd, o, prp);
					Obj e = fd.getField().getRslt().getObjValue("chrfmt");
					if (e != null) {
						e.copyPropValue(o, prp);
					}
					fd.fieldUpdated(false);
					return;
				}
			}
		}

		CharPoint cp = caret.getRightCharPointTemp();
		if (cp == null)
			return;

		int val = cp.getCurCharUnit();
		// A word is a maximal run without spaces, newlines or tabs, and the caret needs word
		// characters on both sides or nothing changes. Example: in "ab|cd ef" the forward scan
		// stops at the space and the backward scan at the document start, so "abcd" is selected.
		if (val <= 0 || (char) val == spaceChar || (char) val == '\n' || (char) val == '\t')
			return;
		CharPoint cp1 = new CharPoint(cp);
		while (true) {
			if (!cp1.advance()) {
				break;
			}
			val = cp1.getCurCharUnit();
			if (val <= 0 || (char) val == spaceChar || (char) val == '\n' || (char) val == '\t') {
				break;
			}
		} // while

		cp = caret.getLeftCharPointSafe();
		if (cp == null)
			return;
		val = cp.getCurCharUnit();
		if (val <= 0 || (char) val == spaceChar || (char) val == '\n' || (char) val == '\t')
			return;
		while (true) {
			if (cp.isPageHead()) {
				break;
			}
			cp.retreat();
			val = cp.getCurCharUnit();
			if (val <= 0 || (char) val == spaceChar || (char) val == '\n' || (char) val == '\t') {
				cp.advance();
				break;
			}
		} // while

		// The word is selected, the property applied, and applyPropToSelection cancels the
		// selection again.
		CharSelection sel = selectRange(cp, cp1, false);
		applyPropToSelection(sel, o, prp);
		return;
	} // applyCharPropAtCaret()

	public void afterPropChanged() {
		stopCaret();
		relayout(null, null, null, null);
		startCaret();
	}

	@Override
	public boolean isMarking() {
		return selection.isValid();
	}

	/**
	 * Turning auto-fit on resets scrolling and requests a resize when a content size is known;
	 * turning it off only clears the flag.
	 */
	public void setAutoFit(boolean autoFit) {
		if (this.autoFit == autoFit)
			return;
		this.autoFit = autoFit;
		if (!autoFit)
			return;
		offsetX = 0;
		offsetY = 0;
		if (getContentSize() != null)
			container.needResize();
	}

	public boolean getAutoFit() {
		return autoFit;
	}

	/**
	 * Selects from head_cp to tail_cp, then moves the caret back to where it was before the call.
	 * updateCaret only sets selectionUpdated.
	 */
	CharSelection selectRange(CharPoint head_cp, CharPoint tail_cp, boolean updateCaret) {
		stopCaret();
		CharPoint cp = caret.getRightCharPointSafe();
		caret.moveTo(head_cp);
		selection.begin(caret);
		caret.moveTo(tail_cp);
		selection.update(caret, false);
		caret.moveToCrack(tail_cp.getLeftCrack());
		caret.moveTo(cp);
		startCaret();
		if (updateCaret) {
			this.selectionUpdated = true;
		}
		return selection;
	}

	// Applies a paragraph or character property to the given selection, then cancels the selection.
	void applyPropToSelection(CharSelection sel, Obj o, String prp) {
		if (sel == null || !sel.isValid()) {
			return;
		}
		// Paragraph properties, or names starting with parfmt, go to each paragraph from the start
		// through the one holding the last selected character.
		if (o.isObj("parfmt") || prp.startsWith("parfmt")) {
			ParObj cur = sel.startCrack.getParObj();
			ParObj last = sel.endCrack.getPrevChar().getParObj();
			while (true) {
				cur.getObjValue("parfmt").copyPropValue(o, prp);
				if (cur == last) {
					break;
				}
				cur = (ParObj) cur.getNext();
			}
		} else if (o.isObj("chrfmt") || prp.startsWith("chrfmt")) {
			sel.splitOnEdge();
			Obj cur = sel.startCrack.getRightCharPointTemp().getObj();
			Obj last = sel.endCrack.getLeftCharPointTemp().getObj();
			while (true) {
				FieldDest fd = cur.getFldOwner();
				if (fd != null) {
					container.fieldChanged(fd, o, prp);
					Obj e = fd.getField().getRslt().getObjValue("chrfmt");
					if (e != null) {
						e.copyPropValue(o, prp);
					}
					fd.fieldUpdated(false);
					cur = fd.getShowing();
					if (fd == last.getFldOwner()) {
						last = cur;
					}
				} else {
					cur.getObjValue("chrfmt").copyPropValue(o, prp);
				}
				if (cur == last) {
					break;
				} // if()
				cur = cur.getNextLeaf();
			} // while(true)
		} // else

		if (sel != null && sel.isValid()) {
			stopCaret();

			ParObj p1 = sel.getPrevPar();
			ParObj p2 = sel.getNextPar();
			// Margin changes relayout the whole page; other changes lay out only the selection and
			// its neighbouring paragraphs.
			if ("margt".equals(prp) || "margl".equals(prp) || "margb".equals(prp) || "margr".equals(prp)) {
				relayout(null, null, null, null);
			} else {
				relayout(sel.startCrack, sel.endCrack, p1, p2);
			}

			selectionUpdated = true;
			startCaret();
		} else {
			afterPropChanged();
		}
		this.selection.cancel();
		return;
	}

} // class TextobjHolder
