/*
 * Implements a single-line text field that paints itself, with a selection, optional echo masking,
 * alignment and undo/redo. The selection is kept as an anchor (selStart) and a moving end
 * (selEnd), and selEnd doubles as the caret position. Focus turns editing on through setEditor,
 * which starts the caret and allocates an off-screen editImage. While editing, repaint redraws
 * that image through editorPaint and copies it to the screen at once, and paint only copies it.
 * Every edit becomes a TextDoAction applied by insertAction, delete or replace, each of which
 * returns the inverse action; pushUndo, undo and redo move these between the two stacks. Text and
 * caret positions need fontMetrics, which addNotify or setFont must set first.
 */
package guitools.toolkit;

import com.mirevo.awt.JFont;

import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Stack;

import jet.log.JRLogger;

//名    称 : 文本编辑器
//功能定义 : guitools的文本编辑器
public class TextComp extends TComponent implements KeyListener, FocusListener, MouseListener,
        MouseMotionListener, RepaintImageListener {
    //对齐方式
    public final static int TOP = 0;
    /**
     * Horizontal and vertical constants share the values 0 to 2, so setAlignments checks both axes
     * against the same range.
     */
    public final static int LEFT = 0;
    public final static int CENTER = 1;
    public final static int BOTTOM = 2;
    public final static int RIGHT = 2;

    //常量
    private final static Insets MARGIN = new Insets(3, 4, 3, 4);

    //组成员
    int hAlignment = LEFT; //水平对齐方式
    int vAlignment = CENTER; //垂直对齐方式
    boolean underline, strikeout, wordwrap; //字体风格
    String text = ""; //文本
    boolean editable = true, overcast; //是否允许编辑,是否覆盖模式
    /**
     * selStart is the anchor and selEnd the moving end, so selStart may exceed selEnd; code that
     * reads the selected text orders them with min and max first.
     */
    int selStart, selEnd; //选择位置,选中内容为text[selStart，selEnd)
    //	回显字符
    char echoChar;

    //	向上一级菜单注册
    String actionCommand;
    /**
     * AWTEventMulticaster chain built by addActionListener and called on Enter through
     * processActionEvent.
     */
    transient ActionListener actionListener;
    /**
     * Chain that receives the TEXT_VALUE_CHANGED events this class creates in setText, pushUndo
     * and keyTyped.
     */
    protected transient TextListener textListener;
    /**
     * True only while updateBackImage draws into backImage, so that paint draws just the frame and
     * leaves the text out of the snapshot.
     */
    boolean drawingBackImage;
    //  文本显示位置
    int textX, textY, alignedX, alignedY;
    //  辅助成员(外部不可见)
    FontMetrics fontMetrics; //字体尺寸信息
    /**
     * Whether the caret is alive is the editing state that isEditor reports; setEditor starts it
     * and stops it.
     */
    TextCaret caret = new TextCaret(this, 600L); //光标
    /**
     * backImage holds the snapshot drawn by tpb when hasEraser is false; editImage is the full
     * off-screen frame that is shown while editing.
     */
    Image backImage, editImage; //缓存图象
    //  撤消栈
    final Stack undoStack = new Stack();
    /**
     * Cleared by every new edit in pushUndo, so redo is only possible straight after undo.
     */
    final Stack redoStack = new Stack();
    //剪贴板
    static Clipboard clipboard = null;
    private static JRLogger logger = JRLogger.getLogger(TextComp.class.getName());

    static {
        // getSystemClipboard can throw, for example in a headless environment; a null clipboard
        // makes cut skip the copy, makes copy beep and makes paste do nothing.
        try {
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Throwable t) {
            clipboard = null;
        }
    }

    public TextComp() {
        this("");
    }

    public TextComp(String text) {
        // Enabling these masks makes AWT call the process* overrides below even when no listener
        // is registered, so the field handles its own input.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // A null argument becomes the empty string, which lets the other methods call text.equals
        // and text.length without null checks.
        this.text = (null == text) ? "" : text;
    }

    //在单元内部重定位
    public void reshape(int x, int y, int width, int height) {
        // The old size is read before super.reshape changes it; a plain move skips the position
        // and image work, and only a change in size triggers it.
        Dimension dim = getSize();
        super.reshape(x, y, width, height);
        if (width != dim.width || dim.height != height) {
            updateTextPos();
            updateCaretPos();
            updateBackImage();
        }
    }

    //取得字体尺寸信息并注册背影重绘监听
    public void addNotify() {
        super.addNotify();
        // Metrics are computed only once here; setFont sets them to null when it cannot refresh
        // them, so this branch then computes them again.
        if (fontMetrics == null) {
            Font font = getFont();

            if (font instanceof JFont) {
                fontMetrics = ((JFont) font).getFontMetrics();
            } else {
                fontMetrics = getToolkit().getFontMetrics(font);
            }

        }
        // tpb is optional, and when it is set this component registers itself with it as a
        // RepaintImageListener.
        if (tpb != null) {
            tpb.addRepaintImageListener(this);
        }
    }

    public void removeNotify() {
        // Stopping the caret ends editing when the component leaves its parent.
        caret.stop();
        super.removeNotify();
    }

    public synchronized void setFont(Font f) {
        super.setFont(f);
        // Metrics are refreshed only while the field is showing; otherwise they become null, and
        // updateTextPos and updateCaretPos do nothing until addNotify sets them again.
        if (f != null && isShowing()) {
            if (f instanceof JFont) {
                fontMetrics = ((JFont) f).getFontMetrics();
            } else {
                fontMetrics = getToolkit().getFontMetrics(f);
            }

            updateTextPos();
        } else {
            fontMetrics = null;
        }
        // updateCaretPos returns true when it has already repainted, so repaint is called only
        // when it has not; the same pattern recurs below.
        if (!updateCaretPos()) {
            repaint();
        }
    }

    public synchronized void setText(String text) {
        // oldText holds the incoming text, with null mapped to the empty string.
        String oldText = (null == text) ? "" : text;

        if (!this.text.equals(oldText)) {
            this.text = oldText;
            // The selection is clamped to the new length; for example, a selection of 7..9 becomes
            // 3..3 when the text is set to "abc".
            int size = oldText.length(), start = (selStart > size) ? size : selStart, end = (selEnd > size) ? size : selEnd;

            if (start != selStart || end != selEnd) {
                selStart = start;
                selEnd = end;
                //仅重画光标,具体内容的重画延至在下面
                updateCaretPos();
            }
            // The change goes neither through the undo stack nor through pushUndo, so listeners
            // are told here directly and the undo history is left as it was.
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
            updateTextPos();
            repaint();
        }
    }

    public synchronized String getText() {
        return this.text;
    }

    public synchronized String getSelectedText() {
        // The ends are ordered because the anchor may lie after the caret.
        int start = (selStart < selEnd) ? selStart : selEnd;
        int end = (selStart > selEnd) ? selStart : selEnd;
        String returnValue = text.substring(start, end);
        // With an echo character set, the result is that character repeated to the selection's
        // length, so the real characters are never returned.
        if (echoCharIsSet()) {
            String s = "";
            for (int i = 0; i < returnValue.length(); i++) {
                s += echoChar;
            }
            returnValue = s;
        }
        return returnValue;
    }

    public boolean isEditable() {
        return editable;
    }

    public synchronized void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isOvercast() {
        return overcast;
    }

    public synchronized void setOvercast(boolean overcast) {
        this.overcast = overcast;
    }

    public synchronized int getSelectionStart() {
        return selStart;
    }

    public synchronized void setSelectionStart(int selectionStart) {
        // Goes through select, so the value is clamped and the other end is kept.
        select(selectionStart, selEnd);
    }

    public synchronized int getSelectionEnd() {
        return selEnd;
    }

    public synchronized void setSelectionEnd(int selectionEnd) {
        select(selStart, selectionEnd);
    }

    public synchronized void select(int selStart, int selEnd) {
        int len = text.length();
        // Both ends are clamped to 0..length; for example, select(-2, 99) on "hello" gives 0..5.
        selStart = (selStart < 0) ? 0 : (selStart > len ? len : selStart);
        selEnd = (selEnd < 0) ? 0 : (selEnd > len ? len : selEnd);
        if (selStart != this.selStart || selEnd != this.selEnd) {
            // Records whether a selection was showing before, so that clearing it still triggers a
            // repaint to erase the highlight.
            boolean needUpdate = this.selStart != this.selEnd;
            this.selStart = selStart;
            this.selEnd = selEnd;
            // A caret move with no selection before or after needs no repaint, because
            // updateCaretPos has already moved the caret bounds.
            if (!updateCaretPos() && (selStart != selEnd || needUpdate)) {
                repaint();
            }
        }
    }

    public synchronized void selectAll() {
        selStart = 0;
        selEnd = text.length();
        if (!updateCaretPos()) {
            repaint();
        }
    }

    public void setCaretPosition(int position) {
        // Nothing happens when there is already a collapsed caret at that position.
        if (selStart != selEnd || selStart != position) {
            String echo = echo();
            int isSel = (selStart == selEnd) ? 0 : 1;
            // Out-of-range positions beep and are clamped to 0..length; the echo string always has
            // the same length as the text.
            if (position < 0) {
                Toolkit.getDefaultToolkit().beep();
                position = 0;
            }
            int len = echo.length();
            if (position > len) {
                Toolkit.getDefaultToolkit().beep();
                position = len;
            }
            selEnd = selStart = position;
            // A repaint is needed only to erase a selection that was just collapsed.
            if (!updateCaretPos() && isSel != 0) {
                repaint();
            }
        }
    }

    public int getCaretPosition() {
        // selEnd is the moving end of the selection, so it serves as the caret.
        return selEnd;
    }

    //Editor's Special
    //彻底离屏写背影(编辑时减少闪烁)
    public void repaint(long tm, int x, int y, int width, int height) {
        // While editing, the dirty rectangle is clamped to the component, for example x=-5 and
        // width=20 give x=0 and width=15. Then editImage is redrawn and painted straight through
        // getGraphics, with the caret hidden so that it is not drawn over.
        if (caret.isAlive() && isVisible()) {
            caret.setVisible(false);
            Dimension size = getSize();
            int i = (x < 0) ? 0 : x, j = (y < 0) ? 0 : y, k = width + i, l = height + j;
            width = (k > size.width) ? size.width - i : k - i;
            height = (l > size.height) ? size.height - j : l - j;
            // editorPaint must run before the image is copied, so that the copy shows the current
            // text and selection.
            editorPaint(i, j, width, height);
            super.repaint(tm, i, j, width, height);
            Graphics g = getGraphics();
            if (g != null) {
                try {
                    if (editImage != null) {
                        g.clipRect(i, j, width, height);
                        g.drawImage(editImage, 0, 0, this);
                    }
                } finally {
                    g.dispose();
                }
            }
            // A disabled field keeps its caret hidden after the redraw.
            if (isEnabled()) {
                caret.setVisible(true);
            }
        } else {
            super.repaint(tm, x, y, width, height);
        }
    }

    /**
     * Stays true until updateTextPos runs with metrics available, so paint computes the positions
     * lazily the first time.
     */
    boolean textPosStale = true;

    public void paint(Graphics g) {
        if (isVisible()) {
            if (textPosStale)
                updateTextPos();
            // While editing, the screen is a copy of editImage; otherwise, or while the back
            // snapshot is being drawn, the field is drawn directly onto g.
            if (caret.isAlive() && !drawingBackImage) {
                if (editImage != null)
                    //非绘背影时显示以离屏图象为参照
                    g.drawImage(editImage, 0, 0, this);
            } else {
                //其它时刻显示以组件为参照
                Dimension size = getSize();

                //填背景
                if (hasEraser()) {
                    //注意文本域的编辑背景色为getBackground()
                    if (editable && isEnabled())
                        g.setColor(getBackground());
                    else
                        g.setColor(SystemColor.control);
                    // The fill stays inside the two-pixel border; editable and enabled fields use
                    // the background colour, and all others use the control colour.
                    g.fillRect(2, 2, size.width - 4, size.height - 4);
                }
                //画边框
                g.setColor(SystemColor.controlShadow);
                // Dark shadow lines on the top and left edges and light lines on the bottom and
                // right give the frame a sunken look, two pixels deep.
                g.drawLine(0, 0, size.width - 1, 0);
                g.drawLine(0, 0, 0, size.height - 1);
                g.setColor(SystemColor.controlDkShadow);
                g.drawLine(1, 1, size.width - 2, 1);
                g.drawLine(1, 1, 1, size.height - 2);
                g.setColor(SystemColor.controlHighlight);
                g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
                g.drawLine(size.width - 2, 1, size.width - 2, size.height - 2);
                g.setColor(SystemColor.controlLtHighlight);
                g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
                g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
                //写文字
                if (!drawingBackImage) {
                    // Text is left out while drawingBackImage is set, because editImage draws it
                    // on top of that snapshot later.
                    drawText(g, size.width, size.height);
                }
            }
        }
    }

    //画文本
    protected void drawText(Graphics g, int width, int height) {
        // The echo string is used for both drawing and measuring, so masked fields measure the
        // mask characters. While editing, the scrolled textX and textY are used; otherwise the
        // unscrolled aligned position is used.
        String echo = echo();
        int len = echo.length(),
                ascent = fontMetrics.getMaxAscent(),
                x = caret.isAlive() ? textX : alignedX,
                y = caret.isAlive() ? textY : alignedY,
                width2 = fontMetrics.stringWidth(echo),
                height2 = ascent + fontMetrics.getMaxDescent();

        // Clipping to the area inside MARGIN keeps scrolled text from drawing over the border.
        g.clipRect(MARGIN.left, MARGIN.top, width - MARGIN.left - MARGIN.right, height - MARGIN.top - MARGIN.bottom);
        g.setColor(getForeground());
        g.setFont(getFont());
        // y is the top of the line, so the baseline is y plus the maximum ascent.
        g.drawString(echo, x, y + ascent);
        if (underline)
            g.drawLine(x, y + height2, x + width2, y + height2);
        // The strikeout sits two-thirds of the ascent below the top; an ascent of 12 puts it 8
        // pixels down.
        if (strikeout)
            g.drawLine(x, y + ascent * 2 / 3, x + width2, y + ascent * 2 / 3);
        if (caret.isAlive()) {
            // x1 and x2 are the pixel positions of the two selection ends, taken from prefix
            // widths; index 0 and the full length are shortcuts that skip measuring a substring.
            int x1 = (selStart == 0) ? textX : ((selStart == len) ? textX + width2 : textX + fontMetrics.stringWidth(echo.substring(0, selStart))),
                    x2 = (selEnd == selStart) ? x1 : ((selEnd == 0) ? textX : ((selEnd == len) ? textX + width2 : textX + fontMetrics.stringWidth(echo.substring(0, selEnd))));

            if (x1 != x2) {
                // XOR against the background inverts the text that is already drawn inside the
                // selected span, and setPaintMode then restores normal drawing.
                g.setXORMode(new Color(getBackground().getRGB()));
                g.setColor(getForeground());
                g.fillRect((x1 < x2) ? x1 : x2, y, (x1 < x2) ? x2 - x1 : x1 - x2, height2);
                g.setPaintMode();
            }
        }
    }

    //彻底离屏写
    protected void editorPaint(int x, int y, int width, int height) {
        // Redraws the whole editImage at its own size rather than the rectangle passed in, and
        // does nothing while editImage is null.
        if (editImage != null) {
            int w = editImage.getWidth(this), h = editImage.getHeight(this);
            Graphics g = editImage.getGraphics();
            try {
                if (hasEraser()) {
                    //填背景
                    //注意文本域的编辑背景色为getBackground()
                    if (editable && isEnabled())
                        g.setColor(getBackground());
                    else
                        g.setColor(SystemColor.control);
                    g.fillRect(0, 0, w, h);
                    //画边框
                    g.setColor(SystemColor.controlShadow);
                    g.drawLine(0, 0, w - 1, 0);
                    g.drawLine(0, 0, 0, h - 1);
                    g.setColor(SystemColor.controlDkShadow);
                    g.drawLine(1, 1, w - 2, 1);
                    g.drawLine(1, 1, 1, h - 2);
                    g.setColor(SystemColor.controlHighlight);
                    g.drawLine(1, h - 2, w - 2, h - 2);
                    g.drawLine(w - 2, 1, w - 2, h - 2);
                    g.setColor(SystemColor.controlLtHighlight);
                    g.drawLine(0, h - 1, w - 1, h - 1);
                    g.drawLine(w - 1, 0, w - 1, h - 1);
                } else {
                    // Without an eraser, the backImage snapshot made by updateBackImage serves as
                    // the background and the border.
                    if (backImage != null)
                        g.drawImage(backImage, 0, 0, this);
                }
                //写文字
                drawText(g, w, h);
            } finally {
                g.dispose();
            }
        }
    }

    public void setAlignments(int hAlignment, int vAlignment) {
        boolean update = false;

        // Each axis is checked on its own, and a value outside 0..2 is ignored; for example,
        // setAlignments(RIGHT, 5) changes only the horizontal alignment.
        if (this.hAlignment != hAlignment && hAlignment >= LEFT && hAlignment <= RIGHT) {
            this.hAlignment = hAlignment;
            update = true;
        }
        if (this.vAlignment != vAlignment && vAlignment >= TOP && vAlignment <= BOTTOM) {
            this.vAlignment = vAlignment;
            update = true;
        }
        if (update) {
            // New alignment resets the text origin, and updateCaretPos then scrolls it again if
            // the caret would fall outside the field.
            updateTextPos();
            if (!updateCaretPos()) {
                repaint();
            }
        }
    }

    public int getHAlignment() {
        return hAlignment;
    }

    public int getVAlignment() {
        return vAlignment;
    }

    public void setUnderline(boolean underline) {
        if (this.underline != underline) {
            this.underline = underline;
            repaint();
        }
    }

    public boolean getUnderline() {
        return this.underline;
    }

    public void setStrikeout(boolean strikeout) {
        if (this.strikeout != strikeout) {
            this.strikeout = strikeout;
            repaint();
        }
    }

    public boolean getStrikeout() {
        return this.strikeout;
    }

    public void setWordwrap(boolean wordwrap) {
        if (this.wordwrap != wordwrap) {
            this.wordwrap = wordwrap;
            repaint();
        }
    }

    public boolean getWordwrap() {
        return this.wordwrap;
    }

    //在绘背影前后暂停光标显示
    public void beforeDrawImage() {
        // Pauses the caret and clears its active flag; afterDrawImage resumes it.
        if (caret.isAlive()) {
            caret.suspend();
            caret.active = false;
        }
    }

    public void afterDrawImage() {
        if (caret.isAlive()) {
            caret.resume();
        }
    }

    //清除操作栈
    public void clearStacks() {
        // Drops all history; text that was set before this cannot be reached by undo.
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    //撤消栈是否为空
    public boolean isEmptyUndo() {
        return undoStack.isEmpty();
    }

    //重执栈是否为空
    public boolean isEmptyRedo() {
        return redoStack.isEmpty();
    }

    //公用方法
    //  撤消操作
    public void undo() {
        // Applying a stored action performs its edit and returns that edit's inverse. For example,
        // typing "a" at 3 stores a delete of 3..4; undo deletes it and puts an insert of "a" at 3
        // onto redoStack. Action objects are changed in place and reused, and nothing here fires a
        // TextEvent.
        if (!undoStack.isEmpty()) {
            TextDoAction sd = (TextDoAction) undoStack.pop();
            switch (sd.kind) {
                case 0: //插入
                    redoStack.push(insertAction(sd));
                    break;
                case 1: //删除
                    redoStack.push(delete(sd));
                    break;
                case 2: //替换
                    redoStack.push(replace(sd));
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //  重执操作
    public void redo() {
        if (!redoStack.isEmpty()) {
            // Mirrors undo: the action performed here returns its inverse, which goes back onto
            // undoStack without clearing redoStack.
            TextDoAction sd = (TextDoAction) redoStack.pop();
            switch (sd.kind) {
                case 0: //插入
                    undoStack.push(insertAction(sd));
                    break;
                case 1: //删除
                    undoStack.push(delete(sd));
                    break;
                case 2: //替换
                    undoStack.push(replace(sd));
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //  剪切
    public void cut() {
        if (selStart != selEnd) {
            int start = (selStart < selEnd) ? selStart : selEnd,
                    end = (selStart > selEnd) ? selStart : selEnd;
            String sel = text.substring(start, end);

            if (clipboard != null) {
                // The clipboard receives getSelectedText, so a masked field places echo characters
                // there. The removal itself still happens without a clipboard and can be undone.
                clipboard.setContents(new StringSelection(getSelectedText()), null);
            }
            pushUndo(delete(new TextDoAction(1, start, end, sel)));
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //  复制
    public void copy() {
        // Copy uses getSelectedText, so a masked field copies echo chars only, as cut does.
        if (selStart != selEnd && clipboard != null) {
            clipboard.setContents(new StringSelection(getSelectedText()), null);
        } else {
            // Also beeps when no clipboard could be obtained.
            Toolkit.getDefaultToolkit().beep();
        }
    }

    //  粘贴
    public void paste() {
        // Without a clipboard, paste does nothing and does not beep.
        if (clipboard != null) {
            Transferable clipboardContent = clipboard.getContents(null);

            if (clipboardContent != null) {
                try {
                    // getTransferData fails when the contents are not text; that failure is logged
                    // and beeped. On success the string replaces any selection through insert.
                    String str = Painter.adjustString((String) clipboardContent.getTransferData(DataFlavor.stringFlavor));
                    insert(str);
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) logger.error("", e);
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }
    }

    //向上一级菜单注册
    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public String getActionCommand() {
        // Falls back to the current text when no command has been set.
        return ((actionCommand == null) ? text : actionCommand);
    }

    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster returns the other argument when one of them is null, so the first
        // listener needs no special case.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public synchronized void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public void removeTextListener(TextListener l) {
        textListener = AWTEventMulticaster.remove(textListener, l);
    }

    /**
     * Processes events on this text component. Text events are passed to
     * <code>processTextEvent</code>, action events to <code>processActionEvent</code>;
     * all other events go to the superclass's <code>processEvent</code> method.
     *
     * @see java.awt.event.TextEvent
     * @see guitools.toolkit.TextComp#processTextEvent
     */
    protected void processEvent(AWTEvent e) {
        // The text and action events are created by this class itself and handled at once on the
        // calling thread; only other events reach the superclass.
        if (e instanceof TextEvent) {
            processTextEvent((TextEvent) e);
        } else if (e instanceof ActionEvent) {
            processActionEvent((ActionEvent) e);
        } else {
            super.processEvent(e);
        }
    }

    protected void processActionEvent(ActionEvent e) {
        // A disabled field drops its action events.
        if (!isEnabled()) {
            return;
        }
        if (actionListener != null)
            actionListener.actionPerformed(e);
    }

    /**
     * Processes text events occurring on this text component by
     * dispatching them to any registered <code>TextListener</code> objects.
     */
    protected void processTextEvent(TextEvent e) {
        // A disabled field drops its text events, so setText on a disabled field changes the text
        // without notifying listeners.
        if (!isEnabled()) {
            return;
        }
        if (textListener != null) {
            textListener.textValueChanged(e);
        }
    }

    protected void processFocusEvent(FocusEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Gaining focus turns editing on and losing it turns editing off; setEditor checks the
        // caret state, so repeated calls do nothing.
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
        super.processFocusEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        // The listener-style methods of this class are called directly, and super then dispatches
        // the event to any registered listeners.
        switch (e.getID()) {
            case KeyEvent.KEY_TYPED:
                keyTyped(e);
                break;
            case KeyEvent.KEY_PRESSED:
                keyPressed(e);
                break;
            case KeyEvent.KEY_RELEASED:
                keyReleased(e);
                break;
        }
        super.processKeyEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // requestFocus leads through processFocusEvent to setEditor(true) when focus
                // arrives.
                if (!caret.isAlive()) {
                    requestFocus();
                }
                mousePressed(e);
                break;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(e);
                break;
            case MouseEvent.MOUSE_ENTERED:
                // Shows the text cursor over the field and the default cursor elsewhere.
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                break;
            case MouseEvent.MOUSE_EXITED:
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                break;
        }
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            mouseDragged(e);
        }
        super.processMouseMotionEvent(e);
    }

    //鼠标事件(Listener代替)
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Meta and alt presses are ignored. The caret is suspended until mouseReleased resumes it,
        // and the click collapses the selection, so the clicked position becomes the anchor for a
        // drag.
        if (!e.isMetaDown() && !e.isAltDown()) {
            if (caret.isAlive()) {
                caret.suspend();
                setCaretPosition(getPos(e.getX()));
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (!e.isPopupTrigger() && !e.isMetaDown() && !e.isAltDown()) {
            if (caret.isAlive()) {
                int pos = getPos(e.getX());
                if (e.getClickCount() > 1
                        && text.length() > 0) {
                    //选择一词
                    int position = (pos == text.length()) ? pos - 1 : pos;
                    char c = text.charAt(position);

                    // For "ab cd", a double click on 'd' at 4 selects 3..5, which is "cd". A space
                    // extends the selection from the anchor, and any other character is selected
                    // alone.
                    if (Character.isLetterOrDigit(c))
                        select(getPrevWord(position), getNextWord(position));
                    else if (Character.isSpaceChar(c))
                        select(selStart, position);
                    else
                        select(position, position + 1);
                } else {
                    // A single click extends from the anchor set in mousePressed, which gives
                    // shift-free drag selection.
                    select(selStart, pos);
                }
                caret.resume();
                repaint();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // The anchor stays where mousePressed put it, and only the moving end follows the pointer.
        select(selStart, getPos(e.getX()));
    }

    public void mouseMoved(MouseEvent e) {
    }

    //键盘事件(Listener代替)
    public void keyPressed(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        // The caret is paused for the whole key handling and resumed before returning.
        caret.suspend();

        // consumed stays true unless a switch default is reached.
        boolean alt = e.isAltDown(), shift = e.isShiftDown(), ctrl = e.isControlDown(), consumed = true;
        char keyChar = e.getKeyChar();
        int keyCode = e.getKeyCode();

        if (e.isActionKey() && !alt) {
            switch (keyCode) {

                case KeyEvent.VK_HOME:
                    if (shift) {
                        // Shift+Home moves the anchor to 0 and keeps the moving end.
                        select(0, selEnd);
                    } else {
                        setCaretPosition(0);
                    }
                    break;
                case KeyEvent.VK_END:
                    int len = text.length();
                    if (shift) {
                        select(selStart, len);
                    } else {
                        setCaretPosition(len);
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (shift && ctrl) {
                        // The word jumps land on word ends; in "ab cd", Ctrl+Right from 0 goes to
                        // 2 and from 2 to 5.
                        select(selStart, moveNextWord(selEnd + 1));
                    } else if (shift) {
                        select(selStart, selEnd + 1);
                    } else if (ctrl) {
                        setCaretPosition(moveNextWord(selEnd + 1));
                    } else {
                        // Without modifiers, a selection collapses to its right end; a collapsed
                        // caret moves one to the right, and setCaretPosition beeps at the end of
                        // the text.
                        setCaretPosition((selStart < selEnd) ? selEnd : ((selStart > selEnd) ? selStart : selEnd + 1));
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    if (shift && ctrl) {
                        select(selStart, movePrevWord(selEnd - 1));
                    } else if (shift) {
                        select(selStart, selEnd - 1);
                    } else if (ctrl) {
                        setCaretPosition(movePrevWord(selEnd - 1));
                    } else {
                        // A selection collapses to its left end; otherwise the caret moves one to
                        // the left.
                        setCaretPosition((selStart < selEnd) ? selStart : ((selStart > selEnd) ? selEnd : selStart - 1));
                    }
                    break;
                case KeyEvent.VK_INSERT:
                    // Overwrite mode can be toggled only in an editable field.
                    if (editable)
                        setOvercast(!overcast);
                    break;
                default:
                    consumed = false;
            }
        } else if (Character.isISOControl(keyChar) && ctrl
                && (keyCode == KeyEvent.VK_C || keyCode == 99)
                && !alt && !shift) {
            copy();
        } else if (editable && Character.isISOControl(keyChar)) {
            switch (keyCode) {
                case KeyEvent.VK_BACK_SPACE:
                    // Alt+Backspace is undo, Ctrl+Backspace deletes a word and plain Backspace
                    // deletes a character or the selection.
                    if (alt && !shift && !ctrl) {
                        undo();
                    } else if (ctrl) {
                        delWord(true);
                    } else {
                        delChar(true);
                    }
                    break;
                case KeyEvent.VK_DELETE:
                    // With shift or alt held, Delete does nothing.
                    if (!alt && !shift && ctrl) {
                        delWord(false);
                    } else if (!alt && !shift && !ctrl) {
                        delChar(false);
                    }
                    break;
                case KeyEvent.VK_ENTER: {
                    if (!alt && !shift && !ctrl) {
                        // Plain Enter fires an ActionEvent whose command is getActionCommand,
                        // which is the text when no command has been set.
                        processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), e.getModifiers()));
                    }
                    break;
                }
                case KeyEvent.VK_X:
                case 120:
                    if (!alt && !shift && ctrl) {
                        cut();
                    }
                    break;
                case KeyEvent.VK_V:
                case 118:
                    if (!alt && !shift && ctrl) {
                        paste();
                    }
                    break;
                case KeyEvent.VK_Y:
                case 121:
                    if (!alt && !shift && ctrl) {
                        redo();
                    }
                    break;
                case KeyEvent.VK_Z:
                case 122:
                    if (!alt && !shift && ctrl) {
                        undo();
                    }
                    break;
                default:
                    consumed = false;
            }
        }
        caret.resume();
        if (consumed)
            e.consume();
    }

    public void keyTyped(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        char keyChar = e.getKeyChar();
        // Only printable characters are inserted, and control characters are left to keyPressed.
        // insert replaces the selection, or overwrites text in overwrite mode.
        if (editable && !Character.isISOControl(keyChar)) {
            insert("" + keyChar);
            processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }

    public void keyReleased(KeyEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Resumes the caret after key handling in an editable field.
        if (editable)
            caret.resume();
    }

    //焦点事件(Listener代替)
    public void focusGained(FocusEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Passes the event type through to setEditor, so focus gained turns editing on.
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
    }

    public void focusLost(FocusEvent e) {
        if (!isEnabled()) {
            return;
        }
        // A focus-lost event turns editing off.
        setEditor(e.getID() == FocusEvent.FOCUS_GAINED);
    }

    //其它
    //  更新背影(images)
    public void updateBackImage() {
        Dimension size = getSize();

        // Does nothing unless the field is editing and has a non-zero size.
        if (caret.isAlive() && size.width > 0 && size.height > 0) {
            caret.setVisible(false);
            // Without an eraser, the area under the field is snapshotted into backImage through
            // tpb. drawingBackImage is set while tpb draws, so that paint adds only the frame.
            if (!hasEraser()) {
                backImage = createImage(size.width, size.height);
                if (backImage != null) {
                    Graphics g = backImage.getGraphics();
                    try {
                        drawingBackImage = true;
                        tpb.drawArea(g, mapBoundsToBoard());
                        drawingBackImage = false;
                        g.setColor(getForeground());
                        g.drawRect(0, 0, size.width - 1, size.height - 1);
                    } finally {
                        g.dispose();
                    }
                }
            }
            // editImage is reallocated only when the size changes, and kept otherwise.
            if (editImage == null ||
                    editImage.getWidth(this) != size.width ||
                    editImage.getHeight(this) != size.height) {
                editImage = createImage(size.width, size.height);
            }
            // The repaint composites the new background into editImage through editorPaint.
            repaint();
            //使光标位于最上
            repaintImage();
            caret.setVisible(true);
        }
    }

    //开/关编辑状态
    public void setEditor(boolean status) {
        if (status) {
            // The caret starts first, because updateBackImage does its work only while the caret
            // is alive.
            if (!caret.isAlive()) {
                caret.start();          //光标
                updateBackImage();      //背影
                updateCaretPos();
            }
        } else {
            if (caret.isAlive()) {
                // Both images are dropped, so paint falls back to drawing directly and the memory
                // is released.
                caret.stop();
                backImage = null;
                editImage = null;
                repaint();
            }
        }
    }

    //查询编辑器状态
    public boolean isEditor() {
        return caret.isAlive();
    }

    //==========================================================================
    //更新文本显示位置
    protected void updateTextPos() {
        // Without metrics nothing is computed, and textPosStale stays true so paint tries again.
        if (fontMetrics != null) {
            Dimension size = getSize();
            String str = echo();
            int width = fontMetrics.stringWidth(str), height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();

            // MARGIN is 4 pixels left and right and 3 pixels top and bottom. In a field 100 wide
            // with text 40 wide, LEFT gives 4, CENTER gives 30 and RIGHT gives 100-40-4=56.
            if (hAlignment == LEFT)
                alignedX = MARGIN.left;
            else if (hAlignment == CENTER)
                alignedX = (size.width - width) / 2;
            else if (hAlignment == RIGHT)
                alignedX = size.width - width - MARGIN.right;

            if (vAlignment == TOP)
                alignedY = MARGIN.top;
            else if (vAlignment == CENTER)
                alignedY = (size.height - height) / 2;
            else if (vAlignment == BOTTOM)
                alignedY = size.height - height - MARGIN.bottom;

            // Any scroll offset is reset to the aligned origin here; updateCaretPos applies
            // scrolling again afterwards.
            textX = alignedX;
            textY = alignedY;

            textPosStale = false;
        }
    }

    //更新光标位置
    protected boolean updateCaretPos() {
        if (fontMetrics != null) {
            // The previous origin is kept so that a scroll can be detected; the method returns
            // true only when it repainted because of a scroll.
            int lastX = textX;
            Dimension size = getSize();
            String echo = echo();
            int width = fontMetrics.stringWidth(echo);

            // Text that fits snaps back to its alignment, while longer text keeps its current
            // scroll.
            if (width < size.width - 4) {
                updateTextPos();
            }
            // The caret's x is clamped to 2..width-3, and textX is shifted to match, which scrolls
            // the text. In a field 100 wide with textX at 4 and a prefix 120 wide, x is 124, the
            // caret sits at 97 and textX becomes -23.
            int w = (selEnd == 0) ? 0 : ((selEnd == echo.length()) ? width : fontMetrics.stringWidth(echo.substring(0, selEnd))),
                    x = textX + w,
                    caretX = (x < 2) ? 2 : ((x > size.width - 3) ? size.width - 3 : x);

            textX = caretX - w;
            // The caret is 2 pixels wide and one font height tall, at the text's top.
            caret.setBounds(caretX, textY, 2, fontMetrics.getHeight());
            if (lastX != textX) {
                repaint();
                return true;
            }
        }
        return false;
    }

    //对照坐标确定光标位置
    protected int getPos(int x) {
        // Maps a pixel x to a character boundary in the text. Points left of the text give 0 and
        // points right of it give the length.
        int right = getSize().width - 3, pos, n, len = text.length(), width = fontMetrics.stringWidth(text), w, a = 0, b = len, c;

        if (x <= textX) {
            pos = 0;
        } else if (x <= textX + width) {
            //二分查找
            while (true) {
                // Binary search over prefix widths.
                c = (a + b) / 2;
                w = textX + fontMetrics.stringWidth(text.substring(0, c));
                if (w == x) {
                    break;
                } else if (w > x) {
                    b = c;
                } else if (w < x) {
                    a = c + 1;
                }
                if (a == b)
                    break;
            }
            pos = c;
            // If no boundary matched exactly, the result is rounded to the nearer boundary using
            // half the width of one character. With 10-pixel characters, textX at 0, "abcd" and
            // x=23, the search ends at 3 (width 30), and 30-23=7 is more than 5, so the result is
            // 2.
            if (a == b) {
                n = fontMetrics.charWidth(text.charAt(pos));
                if (w < x) {
                    if (x - w > n / 2)
                        pos++;
                } else if (w > x) {
                    if (w - x > n / 2)
                        pos = (pos > 0) ? pos - 1 : pos;
                }
            }
        } else {
            pos = len;
        }
        return pos;
    }

    protected void delChar(boolean dir) {
        //取删去区域
        int start, end;

        // With a selection, the ordered range is deleted whatever the direction.
        if (selStart != selEnd) {
            //选中一片
            start = (selStart < selEnd) ? selStart : selEnd;
            end = (selStart > selEnd) ? selStart : selEnd;
        } else {
            //未选中
            int len = text.length();

            // Backspace at 0 and Delete at the end beep and change nothing.
            if ((dir && selStart == 0 && selEnd == 0) ||
                    (!dir && selStart == len && selEnd == len)) {
                //到首或尾时
                Toolkit.getDefaultToolkit().beep();
                return;
            } else {
                //在区域中
                start = selEnd - (dir ? 1 : 0);
                end = selEnd + (dir ? 0 : 1);
            }
        }
        // delete returns the inverse insert, which goes onto the undo stack.
        pushUndo(delete(new TextDoAction(1, start, end, text.substring(start, end))));
    }

    //  删除一词
    protected void delWord(boolean dir) {
        int start, end;

        if (selStart != selEnd) {
            start = (selStart < selEnd) ? selStart : selEnd;
            end = (selStart > selEnd) ? selStart : selEnd;
        } else {
            int len = text.length();

            if ((dir && selStart == 0 && selEnd == 0) ||
                    (!dir && selStart == len && selEnd == len)) {
                Toolkit.getDefaultToolkit().beep();
                return;
            } else {
                start = selEnd - (dir ? 1 : 0);
                end = selEnd + (dir ? 0 : 1);
            }
        }
        // The range is widened to word boundaries: backward to getPrevWord(start) for Backspace
        // and forward to getNextWord(end) for Delete. In "ab cd" with the caret at 5,
        // Ctrl+Backspace removes 3..5, which is "cd".
        pushUndo(delete(new TextDoAction(1, dir ? getPrevWord(start) : start, dir ? end : getNextWord(end),
                text.substring(dir ? getPrevWord(start) : start, dir ? end : getNextWord(end)))));
    }

    //  插入字符串
    protected void insert(String str) {
        //插入点与去向(start=end)
        if (selStart != selEnd) {
            // A selection is replaced by the new string as one undoable replace.
            int start = (selStart < selEnd) ? selStart : selEnd,
                    end = (selStart > selEnd) ? selStart : selEnd;

            pushUndo(replace(new TextDoAction(2, start, end, str)));
        } else if (overcast && selEnd < text.length()) {
            // Overwrite mode replaces as many characters as were typed, clamped at the end. With
            // "abcdef", the caret at 4 and "XYZ", the text becomes "abcdXYZ".
            pushUndo(replace(new TextDoAction(2, selEnd, Math.min(selEnd + str.length(), text.length()), str)));
        } else {
            // Plain insertion at the caret; insertAction recomputes the end.
            pushUndo(insertAction(new TextDoAction(0, selEnd, selEnd + str.length(), str)));
        }
    }

    //删除动作
    TextDoAction delete(TextDoAction sd) {
        // The removed text stays in sd.text, so the returned action, now an insert at sd.start,
        // restores it exactly.
        sd.kind = 0;        //撤消时为插入
        text = text.substring(0, sd.start) + text.substring(sd.end, text.length());
        selEnd = selStart = sd.start;        //去向与插入点
        if (!updateCaretPos()) {
            repaint();
        }
        return sd;
    }

    //替换动作
    TextDoAction replace(TextDoAction sd) {
        // Replace is its own inverse. Applying (1..3, "XYZ") to "hello" gives "hXYZlo", and the
        // action becomes (1..4, "el"); applying that restores "hello".
        String s = text.substring(sd.start, sd.end);

        text = text.substring(0, sd.start) + sd.text + text.substring(sd.end, text.length());
        selEnd = selStart = sd.start + sd.text.length();        //去向与插入点
        sd.end = sd.start + sd.text.length();
        sd.text = s;
        if (!updateCaretPos()) {
            repaint();
        }
        return sd;
    }

    //插入动作
    TextDoAction insertAction(TextDoAction sd) {
        // The returned action deletes exactly the inserted span, whose end is recomputed here.
        sd.kind = 1;        //撤消时为删除
        text = text.substring(0, sd.start) + sd.text + text.substring(sd.start, text.length());
        selEnd = selStart = sd.start + sd.text.length();        //去向与插入点
        sd.end = sd.start + sd.text.length();
        if (!updateCaretPos()) {
            repaint();
        }
        return sd;
    }

    //入撤消栈
    protected void pushUndo(TextDoAction sd) {
        undoStack.push(sd);
        // A new edit makes the redo history invalid, and listeners are told about the change.
        redoStack.removeAllElements();
        processEvent(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    //========================================================
    protected int getPrevWord(int index) {
        //跳过空格
        index = skipPrevSpaceChar(index);
        // Spaces before index are skipped. If the character before that point is a letter or
        // digit, the method walks back to the start of that run, and 0 if the run reaches the
        // start of the text; otherwise the index is returned unchanged. index must be below the
        // text length when it is positive, because the character at index is read.
        if (index > 0) {
            //拼一单词
            char[] chars = text.substring(0, index).toCharArray();

            if (Character.isLetterOrDigit(chars[--index])) {
                for (index--; index >= 0; index--) {
                    if (!Character.isLetterOrDigit(chars[index])) {
                        index++;
                        return index;
                    }
                }
            }
            index++;
        }
        return (index < 0) ? 0 : index;
    }

    /**
     * Spaces from index onward are skipped. Inside a letter-or-digit run, the method returns the
     * index just past the run's end, or the length; otherwise it returns the position it reached.
     */
    protected int getNextWord(int index) {
        int i = 0;
        index = skipNextSpaceChar(index);
        if (index < text.length()) {
            //拼一单词
            char[] chars = text.substring(index).toCharArray();
            int len = chars.length;

            if (Character.isLetterOrDigit(chars[i])) {
                for (; i < len; i++) {
                    if (!Character.isLetterOrDigit(chars[i])) {
                        return i + index;
                    }
                }
            }
        }
        return i + index;
    }

    /**
     * Like getPrevWord, but a run of punctuation also counts as one unit, which ends at a letter,
     * digit or space. In "ab cd", the caret moves from 5 to 3 and then to 0.
     */
    protected int movePrevWord(int index) {
        //跳过空格
        index = skipPrevSpaceChar(index);

        if (index > 0) {
            //拼一单词
            char[] chars = text.substring(0, index).toCharArray();

            if (Character.isLetterOrDigit(chars[--index])) {
                //单词
                for (index--; index >= 0; index--) {
                    if (!Character.isLetterOrDigit(chars[index])) {
                        index++;
                        return index;
                    }
                }
            } else {
                //.,-$%^&*#@...
                for (index--; index >= 0; index--) {
                    if (Character.isLetterOrDigit(chars[index]) ||
                            Character.isSpaceChar(chars[index])) {
                        index++;
                        return index;
                    }
                }
            }
            index++;
        }
        return (index < 0) ? 0 : index;
    }

    /**
     * Like getNextWord, but a run of punctuation also counts as one unit, which ends at a letter,
     * digit or space.
     */
    protected int moveNextWord(int index) {
        int i = 0;
        index = skipNextSpaceChar(index);
        if (index < text.length()) {
            //拼一单词
            char[] chars = text.substring(index).toCharArray();
            int len = chars.length;

            if (Character.isLetterOrDigit(chars[i])) {
                //单词
                for (; i < len; i++) {
                    if (!Character.isLetterOrDigit(chars[i])) {
                        return i + index;
                    }
                }
            } else {
                //,.-$%^&*#@...
                for (; i < len; i++) {
                    if (Character.isLetterOrDigit(chars[i]) ||
                            Character.isSpaceChar(chars[i])) {
                        return i + index;
                    }
                }
            }
        }
        return i + index;
    }

    protected int skipPrevSpaceChar(int index) {
        // Only a space at index itself triggers the backward scan. In "ab   cd", index 3 returns
        // 2, just after 'b'; spaces all the way back to the start give 0.
        if (index > 0 && Character.isSpaceChar(text.charAt(index))) {
            for (index--; index >= 0; index--) {
                if (!Character.isSpaceChar(text.charAt(index))) {
                    index++;
                    break;
                }
            }
        }
        return (index < 0) ? 0 : index;
    }

    protected int skipNextSpaceChar(int index) {
        int len = text.length();
        // Moves forward to the first character that is not a space, or to the length of the text.
        if (index < len && Character.isSpaceChar(text.charAt(index))) {
            for (; index < len; index++) {
                if (!Character.isSpaceChar(text.charAt(index))) {
                    break;
                }
            }
        }
        return index;
    }

    //Object的方法
    protected String paramString() {
        String returnValue = super.paramString() + ",text=" + text;

        // editable and overcast appear only when they are true.
        if (editable)
            returnValue += ",editable=" + editable;
        if (overcast)
            returnValue += ",overcast=" + overcast;
        returnValue += ",selection=" + selStart + "-" + selEnd;
        return returnValue;
    }

    public char getEchoChar() {
        return echoChar;
    }

    public synchronized void setEchoChar(char c) {
        echoChar = c;
    }

    public boolean echoCharIsSet() {
        // The character 0 means that no echo is set.
        return echoChar != 0;
    }

    public void setEnabled(boolean enable) {
        // Disabling stops the caret, which ends editing, and the repaint then draws the field in
        // the control colour.
        if (!enable)
            caret.stop();
        super.setEnabled(enable);
        repaint();
    }

    private String echo() {
        String returnValue = text;

        // Every character is replaced by echoChar, so the result always has the text's length and
        // text indices stay valid in it.
        if (echoChar != 0) {
            StringBuffer sb = new StringBuffer(returnValue);
            for (int i = 0; i < returnValue.length(); i++) {
                sb.setCharAt(i, echoChar);
            }
            returnValue = sb.toString();
        }
        return returnValue;
    }
}
