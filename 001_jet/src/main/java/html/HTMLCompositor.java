/*
 * Lays out a chain of parsed HTML nodes as nested GUI blocks for an HTMLBrowser. compose resets
 * the state, then walks the chain from the base font through each node's next link until the node
 * with token -1. For each node, composeNode either opens a child BlockInfo and makes it current or
 * climbs back to a parent, updates the font, link, list and table stacks, or flows spaces, text,
 * breaks and images into PInfo lines. The helpers closeLine, ensureRoom, newLine and currentLine
 * keep track of the open line; text is split into words through a three-slot string array. If
 * closing a line changes the scroll extent, the pass stops and asks the browser to recompose.
 * Otherwise the finished body container is handed to the browser.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

/**
 * Holds the state of one layout pass. compose resets most of it at the start of each pass, so one
 * instance serves every recompose; pendingContent is the exception and is not reset.
 */
public class HTMLCompositor implements HTMLToken {
    /**
     * Values of titleState. composeNode writes them as the literals 0 and 1.
     */
    public static final int INITIAL = 0;
    public static final int TITLE = 1;
    /**
     * Horizontal offset used by the indenting cases. Some cases take it from the left side only
     * (width minus 40); others take it from both sides (width minus 80).
     */
    public static final int INDENT = 40;
    /**
     * Set by closeLine when the browser reports a scroll change. compose then returns at once,
     * without setBody or endCompose.
     */
    boolean aborted;
    /**
     * While this is 1, text nodes are appended to titleText instead of being laid out.
     */
    int titleState;
    String titleText;
    /**
     * Nodes whose font applies to the content that follows. currentFont casts the top entry to
     * HTMLFont, so every node pushed here must be one.
     */
    private Stack tagStack;
    /**
     * Open link nodes. applyAnchor copies href and name from the top entry onto each new piece of
     * content.
     */
    private Stack linkStack;
    /**
     * Open list nodes, innermost on top. Its size is the nesting depth, which decides indenting
     * and the default bullet type.
     */
    private Stack listStack;
    /**
     * Open tables. The row and cell cases do nothing when this is empty.
     */
    private Stack tableStack;
    /**
     * One counter per entry of listStack, holding the number the next item of that list will get.
     * The list start and end cases push and pop it together with listStack.
     */
    IntStack listCounters;
    /**
     * Resolves image sources. It starts as the browser's base and is replaced by a node that has a
     * well-formed href.
     */
    URL baseUrl;
    /**
     * Node being composed. It moves along the next links and also seeds the body block.
     */
    HTMLNode currentNode;
    HTMLBrowser browser;
    HTMLBaseFont baseFont;
    /**
     * Block that receives new content. addBlock moves it down to a new child, and the parent links
     * move it back up; the body block has a null parent.
     */
    BlockInfo currentBlock;
    /**
     * Root of the block tree. Its container becomes the browser's body, and its height drives the
     * scroll check.
     */
    BodyInfo body;
    /**
     * List label waiting for a line. newLine adds it as the first content of the next PInfo it
     * creates and then clears it.
     */
    GUIContent pendingContent;

    public HTMLCompositor(HTMLBrowser browser) {
        this.browser = browser;
    }

    /**
     * Runs one full layout pass. baseFont serves both as the default font and as the first node of
     * the chain. If the layout width or the client height is 40 or less, the pass ends straight
     * away and nothing is laid out.
     */
    public void compose(HTMLBaseFont baseFont) {
        this.baseFont = baseFont;
        if (browser.layoutWidth <= 40 || browser.getClientSize().height <= 40) {
            browser.endCompose();
            return;
        }
        browser.startCompose();
        browser.clearTextObjects();
        this.titleState = 0;
        this.titleText = "";
        // Composing starts at baseFont itself, so the font node is dispatched like any other node.
        this.currentNode = baseFont;
        this.body = new BodyInfo(browser.linkListener, browser.layoutWidth, this.currentNode);
        this.currentBlock = this.body;
        // Default text colour. A later node with a text property may override it.
        this.body.container.setForeground(SystemColor.windowText);
        this.tagStack = new Stack();
        this.linkStack = new Stack();
        this.listStack = new Stack();
        this.tableStack = new Stack();
        this.baseUrl = browser.getBase();
        this.listCounters = new IntStack();
        this.aborted = false;
        // Composes each node before testing it for the end. This way the -1 node still gets its
        // own case, which closes the last line.
        while (true) {
            composeNode(this.currentNode);
            // closeLine has already asked for a recompose; this pass is dropped without publishing
            // a body.
            if (this.aborted) {
                return;
            }
            if (this.currentNode.token == -1) {
                break;
            } else {
                this.currentNode = this.currentNode.next;
            }
        }
        // The body's container must be a GUIBody for this cast to succeed.
        browser.setBody((GUIBody) this.body.container);
        browser.setBackground(SystemColor.window);
        browser.endCompose();
    }

    /**
     * Dispatches one node on its token; tokens with no case are ignored. Block-opening cases close
     * the open line, build a BlockInfo, let updateInfo place it under the current block with a
     * given top gap, and make it current through addBlock. Closing cases climb back up through
     * parent.
     */
    void composeNode(HTMLNode node) {
        switch (node.token) {
            case -1:
                closeLine();
                break;

            case 265:
                // Title text starts; later text nodes are collected rather than laid out.
                this.titleState = 1;
                break;

            case 266:
                // Hands the collected title to the browser and returns to normal text layout.
                browser.setTitle(this.titleText);
                this.titleState = 0;
                break;

            case 268: {
                // Any property that is absent leaves the previous value in place. The background
                // property is only stored in body.name here.
                this.body.name = node.getProperty("background");
                String bgcolor = node.getProperty("bgcolor");
                if (bgcolor != null) {
                    this.body.container.setBackground(HTMLColor.getColor(bgcolor));
                    // The browser background mirrors the body colour so that the area around the
                    // body matches it.
                    browser.setBackground(this.body.container.getBackground());
                }
                String text = node.getProperty("text");
                if (text != null) {
                    this.body.container.setForeground(HTMLColor.getColor(text));
                }
                String link = node.getProperty("link");
                if (link != null) {
                    browser.linkColor = HTMLColor.getColor(link);
                }
                String alink = node.getProperty("alink");
                if (alink != null) {
                    browser.activeLinkColor = HTMLColor.getColor(alink);
                }
                String vlink = node.getProperty("vlink");
                if (vlink != null) {
                    browser.visitedLinkColor = HTMLColor.getColor(vlink);
                }
            }
            break;

            case 272: {
                closeLine();
                // Centered block with no top gap.
                BlockInfo newBlock = new BlockInfo("center", node);
                currentBlock.updateInfo(newBlock, 0);
                currentBlock = currentBlock.addBlock(newBlock);
            }
            break;

            // Each of these tokens leaves the current block by one level. The null check keeps the
            // body block as the floor, so an unmatched closing token cannot climb past the root.
            case 273:
            case 311:
            case 319:
            case 334:
            case 346:
                closeLine();
                if (currentBlock.parent != null) {
                    currentBlock = currentBlock.parent;
                }
                break;

            // Opens an aligned block with one ascent of gap above it. The node also goes on
            // tagStack so that its font applies to the block's content.
            case 276:
            case 277:
            case 278:
            case 279:
            case 280:
            case 281: {
                closeLine();
                BlockInfo newBlock = new BlockInfo(node.getProperty("align"), node);
                // Measured before the push, so the gap uses the font of the surrounding text.
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                currentBlock.updateInfo(newBlock, fm.getAscent());
                currentBlock = currentBlock.addBlock(newBlock);
                this.tagStack.push(node);
            }
            break;

            case 282:
            case 283:
            case 284:
            case 285:
            case 286:
            case 287:
                // Closes the block and then falls into the shared pop below, so the matching
                // tagStack entry is removed as well.
                closeLine();

                if (currentBlock.parent != null) {
                    currentBlock = currentBlock.parent;
                }

                // Fall through wanted
            case 289:
            case 293:
            case 295:
            case 297:
            case 299:
            case 301:
            case 303:
            case 305:
            case 307:
            case 322:
            case 378:
            case 380:
            case 382:
            case 384:
            case 386:
            case 388:
            case 390:
            case 392:
            case 394:
            case 396:
            case 398:
                // An unmatched closing token finds the stack empty and is ignored.
                if (!this.tagStack.isEmpty()) {
                    this.tagStack.pop();
                }
                break;

            // Font-only changes: the node becomes the current font without opening a block.
            case 288:
            case 292:
            case 294:
            case 296:
            case 298:
            case 300:
            case 302:
            case 304:
            case 306:
            case 321:
            case 377:
            case 379:
            case 381:
            case 383:
            case 385:
            case 387:
            case 389:
            case 391:
            case 393:
            case 395:
            case 397:
                this.tagStack.push(node);
                break;

            // Aligned block like the ones above, but the font stays the same because the node is
            // not pushed on tagStack.
            case 318:
            case 333: {
                closeLine();
                BlockInfo newBlock = new BlockInfo(node.getProperty("align"), node);
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                currentBlock.updateInfo(newBlock, fm.getAscent());
                currentBlock = currentBlock.addBlock(newBlock);
            }
            break;

            // Block indented on both sides. For example, a block at x 0 with width 500 becomes x
            // 40 with width 420.
            case 310: {
                closeLine();
                BlockInfo newBlock = new BlockInfo();
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                currentBlock.updateInfo(newBlock, fm.getAscent());
                Point p = newBlock.container.getLocation();
                p.x += INDENT;
                newBlock.container.setLocation(p);
                newBlock.width -= INDENT * 2;
                currentBlock = currentBlock.addBlock(newBlock);
            }
            break;

            case 32: {
                HTMLFont currentFont = currentFont();
                String spaces = " ";
                // Builds a string with count spaces. A count of 0 or less still gives one
                // space.
                for (int i = 0; i < ((HTMLSpace) node).count - 1; i++) {
                    spaces = spaces + ' ';
                }
                GUIText textNode = new GUIText(browser.linkListener,
                        currentFont.getFont(),
                        currentFont.getProperty("color"),
                        spaces);
                applyAnchor(textNode);
                Dimension size = textNode.getPreferredSize();
                // May climb out of blocks that are too full for this height before the line is
                // fetched.
                ensureRoom(size.height);
                PInfo currentPInfo = currentLine();
                // Wraps to a new row only when the run does not fit and the line already holds
                // something. A run wider than an empty line is still placed on it.
                if (currentPInfo.remains() < size.width
                        && currentPInfo.lineWidth != 0) {
                    currentPInfo.breakContent();
                    // A new line is fetched only when ensureRoom moved currentBlock; otherwise the
                    // same PInfo keeps its broken row.
                    if (ensureRoom(size.height)) {
                        currentPInfo = currentLine();
                    }
                }
                currentPInfo.addContent(textNode);
            }
            break;

            case 260: {
                if (this.titleState == 1) {
                    // Title text is only accumulated and is never placed on a line.
                    this.titleText += ((HTMLText) node).text;
                } else {
                    // A lone space is dropped unless a line is already open, so whitespace between
                    // blocks never opens an empty line.
                    if (((HTMLText) node).text.length() == 1 && ((HTMLText) node).text.charAt(0) == ' ')
                        if (!(this.currentBlock instanceof PInfo)) {
                            break;
                        }
                    // [0] text still to place, [1] text pending on the line, [2] the current word
                    String[] texts = new String[3];
                    texts[0] = ((HTMLText) node).text;
                    texts[1] = "";
                    HTMLFont currentFont = currentFont();
                    Font font = currentFont.getFont();
                    String color = currentFont.getProperty("color");
                    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
                    // Makes room for one line of this font before the first word is measured.
                    ensureRoom(fm.getAscent() + fm.getDescent());
                    PInfo currentPInfo = currentLine();
                    getFirstWord(currentPInfo, texts);
                    // For preformatted text, a first word at least as wide as the remaining room
                    // is still put on the current line, and the line is broken after it; the rest
                    // then starts on a fresh line.
                    if (((HTMLText) node).preformatted && currentPInfo.remains() <= fm.stringWidth(texts[2])) {
                        consumeWord(texts);
                        flushText(currentPInfo, texts, font, color, true);
                        ensureRoom(fm.getAscent() + fm.getDescent());
                        currentPInfo = currentLine();
                        getFirstWord(currentPInfo, texts);
                    }

                    // Runs until no text is left to place, nothing is pending and no word is
                    // current. Words gather in texts[1] and are written out as one GUIText per run
                    // that fits.
                    while (texts[0] != null
                            || texts[1].length() > 0
                            || texts[2].length() > 0) {
                        int remains = currentPInfo.remains();
                        // Width if the current word joined the pending run. For example, pending
                        // 20 plus word 24 gives 44; if this is the last word and textWidth is 5,
                        // the total is 49.
                        int width = fm.stringWidth(texts[1]) + fm.stringWidth(texts[2]);
                        if (isWordEnd(texts)) {
                            width += ((HTMLText) node).textWidth;
                        }
                        // Does not fit: writes the pending run and breaks. The word is fetched
                        // again for the new line, where a leading space is handled differently,
                        // and is then moved into pending.
                        if (remains < width) {
                            flushText(currentPInfo, texts, font, color, true);
                            // The line is fetched again only if ensureRoom moved to another block;
                            // otherwise breakContent has already started a new row in the same
                            // PInfo.
                            if (ensureRoom(fm.getAscent() + fm.getDescent())) {
                                currentPInfo = currentLine();
                            }
                            getFirstWord(currentPInfo, texts);
                            consumeWord(texts);
                            getFirstWord(currentPInfo, texts);
                        } else if (remains == width) {
                            if (isWordEnd(texts)) {
                                // The line is full at this text height, so the pending run is
                                // written and the last word starts a new line without a break
                                // after it.
                                if (currentPInfo.isFull(((HTMLText) node).textHeight)) {
                                    flushText(currentPInfo, texts, font, color, true);
                                    ensureRoom(((HTMLText) node).textHeight);
                                    currentPInfo = currentLine();
                                    getFirstWord(currentPInfo, texts);
                                    consumeWord(texts);
                                    flushText(currentPInfo, texts, font, color, false);
                                } else {
                                    consumeWord(texts);
                                    flushText(currentPInfo, texts, font, color,
                                            ((HTMLText) node).textWidth == 0
                                                    || !isWordEnd(texts));
                                }
                            } else {
                                consumeWord(texts);
                                flushText(currentPInfo, texts, font, color,
                                        ((HTMLText) node).textWidth == 0
                                                || !isWordEnd(texts));
                            }
                        } else // remains > width
                        {
                            // Fits with room to spare. The last word is written out together with
                            // the pending run and the line stays open; earlier words only join the
                            // pending run.
                            if (isWordEnd(texts)) {
                                if (currentPInfo.isFull(((HTMLText) node).textHeight)) {
                                    flushText(currentPInfo, texts, font, color, true);
                                    ensureRoom(((HTMLText) node).textHeight);
                                    currentPInfo = currentLine();
                                    getFirstWord(currentPInfo, texts);
                                }
                                consumeWord(texts);
                                flushText(currentPInfo, texts, font, color, false);
                                getFirstWord(currentPInfo, texts);
                            } else {
                                consumeWord(texts);
                                getFirstWord(currentPInfo, texts);
                            }
                        }
                    }
                }
            }
            break;

            case 320: {
                HTMLFont currentFont = currentFont();
                PInfo currentPInfo = currentLine();
                // Adds a break object carrying the current font and colour. The following content
                // goes to a new row, or, when the node has a clear property, the whole line block
                // is closed.
                GUIBreak lineBreak = new GUIBreak(browser.linkListener,
                        currentFont.getFont(),
                        currentFont.getProperty("color"));
                currentPInfo.addContent(lineBreak);
                if (node.getProperty("clear") == null) {
                    currentPInfo.breakContent();
                } else {
                    closeLine();
                }
            }
            break;

            case 400: {
                closeLine();
                BlockInfo divider = new BlockInfo();
                // Asks updateInfo for the position and width a block would get. The divider block
                // itself is never added; it only supplies those values.
                currentBlock.updateInfo(divider, 0);
                // The rule is drawn below the content already in the container, one descent lower.
                Dimension d = currentBlock.container.getSize();
                int length;
                String widthValue = node.getProperty("width");
                if (widthValue != null) {
                    // A trailing % makes the width a share of the available width: for example,
                    // 50% of 600 gives 300. Otherwise the value is taken as pixels, and with no
                    // value the full width is used.
                    if (widthValue.charAt(widthValue.length() - 1) == '%') {
                        int percent = Integer.parseInt(widthValue.substring(0, widthValue.length() - 1));
                        length = (int) (divider.width * percent / 100.0);
                    } else {
                        length = Integer.parseInt(widthValue);
                    }
                } else {
                    length = divider.width;
                }
                String sizeValue = node.getProperty("size");
                // Thickness defaults to 3 when the node has no size property.
                int size = sizeValue == null ? 3 : Integer.parseInt(sizeValue);
                GUIHRuler hrule = new GUIHRuler();
                int descent = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont()).getDescent();
                int y = d.height + descent;
                String alignValue = node.getProperty("align");
                int x = divider.container.getLocation().x;
                // Left is the default. For width 600 and length 300, right adds 300 to x and
                // center adds 150.
                if (alignValue != null) {
                    if (alignValue.equals("right")) {
                        x += divider.width - length;
                    } else if (alignValue.equals("center")) {
                        x += (divider.width - length) / 2;
                    }
                }
                hrule.setBounds(x, y, length, size);
                String noShadeValue = node.getProperty("noshade");
                // Any noshade value other than "false", including an empty one, turns shading off.
                if (noShadeValue != null && !noShadeValue.equals("false")) {
                    hrule.noShade = true;
                }
                currentBlock.container.add(hrule);
                // The container grows by a descent above the rule, its thickness and a descent
                // below. For example, descent 4 and size 3 add 11.
                d.height += descent + size + descent;
                if (d.width < length) {
                    d.width = length;
                }
                currentBlock.container.setSize(d);
                closeLine();
            }
            break;

            // Opens a list block. A nested list gets no top gap and is indented from the left
            // only, so a width of 500 becomes 460 at x plus 40.
            case 327:
            case 329:
            case 339:
            case 341: {
                closeLine();
                BlockInfo newBlock = new BlockInfo(node.getProperty("align"), node);
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                currentBlock.updateInfo(newBlock, this.listStack.size() > 0 ? 0 : fm.getAscent());
                currentBlock = currentBlock.addBlock(newBlock);
                if (this.listStack.size() > 0) {
                    Point p = currentBlock.container.getLocation();
                    p.x += INDENT;
                    currentBlock.container.setLocation(p);
                    currentBlock.width -= INDENT;
                }
                this.listStack.push(node);

                // Numbering starts at 1, or at the start property for token 329 only. The counter
                // is pushed alongside the list node.
                int listNumber = 1;
                if (node.token == 329) {
                    String e = node.getProperty("start");
                    if (e != null) {
                        listNumber = Integer.parseInt(e);
                    }
                }

                this.listCounters.push(listNumber);
                break;
            }

            case 328:
            case 330:
            case 340:
            case 342:
                if (!this.listStack.isEmpty()) {
                    closeLine();
                    // Climbs to the nearest block opened by a node with the same token as the
                    // popped list, then one level further out of that list block. The body block
                    // stops the climb.
                    HTMLNode listNode = (HTMLNode) this.listStack.pop();
                    while (currentBlock.parent != null
                            && currentBlock.node.token != listNode.token) {
                        currentBlock = currentBlock.parent;
                    }
                    if (currentBlock.parent != null) {
                        currentBlock = currentBlock.parent;
                    }
                    if (!this.listCounters.empty()) {
                        this.listCounters.pop();
                    }
                }
                break;

            case 331:
                if (!this.listStack.isEmpty()) {
                    closeLine();
                    // Returns to the innermost list's own block by identity, so the previous
                    // item's lines are left behind.
                    while (currentBlock.parent != null
                            && currentBlock.node != this.listStack.peek()) {
                        currentBlock = currentBlock.parent;
                    }
                    HTMLNode listNode = (HTMLNode) this.listStack.peek();
                    // determine type (if any)
                    String type = node.getProperty("type");
                    if (type == null) {
                        type = listNode.getProperty("type");
                    }

                    // Numbered label for counted lists, bullet label for the others
                    if (listNode.token != 327
                            && listNode.token != 341
                            && listNode.token != 339) {
                        int seq = this.listCounters.pop();
                        GUINumLbl label = new GUINumLbl(browser.linkListener, currentFont().getFont(),
                                currentFont().getProperty("color"),
                                HTMLListType.getType(type, false),
                                seq);
                        String className = listNode.getProperty("class");
                        if (className != null) {
                            // A list with a class property shows its numbers with an empty suffix.
                            label.suffix = "";
                        }
                        seq++;
                        this.listCounters.push(seq);
                        label.setSize(label.getPreferredSize());
                        // The label waits in pendingContent until the item's first line is opened,
                        // and then becomes that line's first content.
                        this.pendingContent = label;
                    } else {
                        // Bullet branch. A list with a class property gets type -1. With no type
                        // given, depth 1 gives 5 and deeper lists give 7, unless an enclosing list
                        // with token 327 is found searching outwards.
                        int listType = -1;
                        String className = listNode.getProperty("class");
                        if (className == null) {
                            if (type == null) {
                                if (this.listStack.size() == 1) {
                                    listType = 5;
                                } else {
                                    listType = 7;
                                }
                                for (int i = this.listStack.size() - 2; i >= 0; i--) {
                                    HTMLNode prevlistNode = (HTMLNode) this.listStack.elementAt(i);
                                    if (prevlistNode.token == 327) {
                                        type = prevlistNode.getProperty("type");
                                        // Takes the bullet after the nearest enclosing 327 list's
                                        // type: a null or mapped type of 7 or more gives 6, and
                                        // anything lower gives one more than that type.
                                        listType = HTMLListType.getType(type, true);
                                        if (type == null || listType >= 7) {
                                            listType = 6;
                                        } else {
                                            listType++;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                listType = HTMLListType.getType(type, true);
                            }
                        }
                        GUIListLabel label = new GUIListLabel(browser.linkListener, currentFont().getFont(), listType);
                        label.setSize(label.getPreferredSize());
                        this.pendingContent = label;
                    }
                }
                break;

            case 332:
                // Returns to the innermost list's block without adding a label, ending the current
                // item's lines.
                if (!this.listStack.isEmpty()) {
                    closeLine();
                    while (currentBlock.parent != null
                            && currentBlock.node != this.listStack.peek()) {
                        currentBlock = currentBlock.parent;
                    }
                }
                break;

            case 335:
            case 336:
            case 338:
                closeLine();
                break;

            // Starts a fresh line indented on both sides. For example, width 500 at x 0 becomes
            // width 420 at x 40.
            case 337: {
                closeLine();
                PInfo currentPInfo = currentLine();

                // Indent the line on both sides
                currentPInfo.width -= INDENT * 2;
                Point p = currentPInfo.container.getLocation();
                p.x += INDENT;
                currentPInfo.container.setLocation(p);
            }
            break;

            case 343: {
                closeLine();
                // Inside a cell the table nests in the cell. Elsewhere, the block that is current
                // once the line is closed is left first, unless it is the body.
                if (currentBlock.parent != null
                        && !(currentBlock instanceof CellInfo)) {
                    currentBlock = currentBlock.parent;
                }
                BlockInfo newBlock = new TableInfo(node.getProperty("align"),
                        node,
                        (HTMLTable) node);
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                // The table takes the width of the block it is placed in. The body width is used
                // when that block's container still has zero width.
                int tableWidth = currentBlock.container.getSize().width;
                if (tableWidth == 0) {
                    tableWidth = body.width;
                }
                currentBlock.updateInfo(newBlock, fm.getAscent());
                currentBlock = currentBlock.addBlock(newBlock);
                ((TableInfo) newBlock).setTableWidth(tableWidth);
                HTMLTable table = (HTMLTable) node;
                this.tableStack.push(table);
            }
            break;

            case 344:
                closeLine();
                if (!this.tableStack.isEmpty()) {
                    // Climbs to the rows block (TabInfo), or to the table block when no row was
                    // opened, and then out of the rows block if present and the table block.
                    while (!(currentBlock instanceof TabInfo)
                            && !(currentBlock instanceof TableInfo)) {
                        currentBlock = currentBlock.parent;
                    }
                    closeLine();
                    if (currentBlock instanceof TabInfo) {
                        currentBlock = currentBlock.parent;
                    }
                    currentBlock = currentBlock.parent;
                    // The popped entry is the table just closed; any outer table becomes the top
                    // again.
                    this.tableStack.pop();
                    HTMLTable table = this.tableStack.isEmpty() ? null : (HTMLTable) this.tableStack.peek();
                }
                break;

            case 345: { closeLine();
                String alignValue = node.getProperty("align");
                // Aligned block that is centered unless the node says otherwise.
                if (alignValue == null) {
                    alignValue = "center";
                }
                BlockInfo newBlock = new BlockInfo(alignValue, node);
                FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                currentBlock.updateInfo(newBlock, fm.getAscent());
                currentBlock = currentBlock.addBlock(newBlock);
            }
            break;

            case 356:
                closeLine();
                if (!this.tableStack.isEmpty()) {
                    // A row needs a TabInfo. The first row of a table creates one under the
                    // TableInfo, using the table's border, width and cell spacing.
                    while (!(currentBlock instanceof TableInfo)
                            && !(currentBlock instanceof TabInfo)) {
                        currentBlock = currentBlock.parent;
                    }
                    closeLine();
                    if (currentBlock instanceof TableInfo) {
                        HTMLTable table = (HTMLTable) this.tableStack.peek();
                        BlockInfo newBlock = new TabInfo(table,
                                table.border,
                                ((TableInfo) currentBlock).getTableWidth(),
                                table.cellSpacing);
                        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                        // The rows block is placed one descent below the table block's content.
                        currentBlock.updateInfo(newBlock, fm.getDescent());
                        currentBlock = currentBlock.addBlock(newBlock);
                    }
                    ((TabInfo) currentBlock).addTr();
                }
                break;

            case 357:
                if (!this.tableStack.isEmpty()) {
                    closeLine();
                    // Closes the row's content and returns to the rows or table block, ready for
                    // the next row.
                    while (!(currentBlock instanceof TableInfo)
                            && !(currentBlock instanceof TabInfo)) {
                        currentBlock = currentBlock.parent;
                    }
                    closeLine();
                }
                break;

            case 358:
                // This node's font applies to the cell, and it is popped again by the matching
                // token 359.
                this.tagStack.push(node);
                // Fall through wanted
            case 360:
                if (!this.tableStack.isEmpty()) {
                    if (!(currentBlock instanceof TableInfo)
                            && !(currentBlock instanceof TabInfo)) {
                        closeLine();
                    }
                    // A cell opened without a row creates its own rows block under the table, in
                    // the same way as the row case.
                    while (!(currentBlock instanceof TableInfo)
                            && !(currentBlock instanceof TabInfo)
                            && currentBlock.node.token != 356) {
                        currentBlock = currentBlock.parent;
                    }
                    if (currentBlock instanceof TableInfo) {
                        HTMLTable table = (HTMLTable) this.tableStack.peek();
                        BlockInfo newBlock = new TabInfo(table,
                                table.border,
                                ((TableInfo) currentBlock).getTableWidth(),
                                table.cellSpacing);
                        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(currentFont().getFont());
                        currentBlock.updateInfo(newBlock, fm.getDescent());
                        currentBlock = currentBlock.addBlock(newBlock);
                    }
                    // The rows block supplies the cell's block for this node, and that block
                    // becomes current for the cell's content.
                    currentBlock = ((TabInfo) currentBlock).getCellInfo(node);
                }
                break;

            case 359:
                if (!this.tagStack.isEmpty()) {
                    this.tagStack.pop();
                }
                // Fall through wanted
            case 361:
                if (!this.tableStack.isEmpty()) {
                    if (!(currentBlock instanceof TableInfo)
                        && !(currentBlock instanceof TabInfo)) {
                        closeLine();
                    }
                    // Climbs up to and just past the first CellInfo, or stops at the table or rows
                    // block if no cell is found.
                    while (!(currentBlock instanceof TableInfo)
                        && !(currentBlock instanceof TabInfo)) {
                        if (currentBlock instanceof CellInfo) {
                            currentBlock = currentBlock.parent;
                            break;
                        } else {
                            currentBlock = currentBlock.parent;
                        }
                    }
                }
                break;

            case 362:
                // Content added before the matching pop is linked through applyAnchor.
                this.linkStack.push(node);
                break;

            case 363:
                if (!this.linkStack.isEmpty()) {
                    this.linkStack.pop();
                }
                break;

            case 365: {
                String href = node.getProperty("href");
                // Sets the base for both the browser and image loading. A malformed href is
                // ignored, and the old base is kept.
                if (href != null) {
                    URL url;
                    try {
                        url = new URL(href);
                    } catch (MalformedURLException e) {
                        break;
                    }
                    browser.baseUrl = url;
                    this.baseUrl = url;
                }
            }
            break;

            case 366: {
                // The image is fetched relative to baseUrl. Sizes in percent are ignored and the
                // image's own size is kept.
                GUIImage guiImage = new GUIImage(browser.linkListener,
                        node.getProperty("src"),
                        node.getProperty("alt"),
                        ((HTMLImage) node).getImage(this.baseUrl, browser));
                applyAnchor(guiImage);

                String heightValue = node.getProperty("height");
                if (heightValue != null && !heightValue.endsWith("%")) {
                    guiImage.imageHeight = Integer.parseInt(heightValue);
                }
                String widthValue = node.getProperty("width");
                if (widthValue != null && !widthValue.endsWith("%")) {
                    guiImage.imageWidth = Integer.parseInt(widthValue);
                }
                String border = node.getProperty("border");
                if (border != null) {
                    guiImage.border = Integer.parseInt(border);
                }
                String hspace = node.getProperty("hspace");
                if (hspace != null) {
                    guiImage.hspace = Integer.parseInt(hspace);
                }
                String vspace = node.getProperty("vspace");
                if (vspace != null) {
                    guiImage.vspace = Integer.parseInt(vspace);
                }
                Dimension size = guiImage.getPreferredSize();
                String alignValue = node.getProperty("align");
                // Left and right images float. The image sits at the top of the free space in the
                // current block, at x 0 for left and at the margin for right.
                if (alignValue != null
                        && (alignValue.equals("left")
                        || alignValue.equals("right"))) {
                    closeLine();
                    ensureRoom(size.height);
                    guiImage.setSize(size);
                    Dimension d2 = currentBlock.container.getSize();
                    // For example, width 600 and an image 200 wide give 400. The right image then
                    // sits at x 400, and a negative margin puts it at x 0.
                    int midMargin = currentBlock.width - size.width;
                    guiImage.setLocation(alignValue.equals("left")
                                         || midMargin < 0 ? 0 : midMargin, d2.height);
                    currentBlock.container.add(guiImage);
                    // Adds a line block beside the image, as tall as the image and as wide as the
                    // margin, and makes it current so that the following text flows next to the
                    // image. For left, it starts at the image's right edge.
                    if (midMargin > 0) {
                        BlockInfo newBlock = new PInfo(browser.texts);
                        currentBlock.updateInfo(newBlock, 0);
                        newBlock.width = midMargin;
                        newBlock.height = size.height;
                        if (alignValue.equals("left")) {
                            newBlock.container.setLocation(size.width, d2.height);
                        }
                        d2.height += size.height;
                        d2.width = size.width;
                        currentBlock.container.setSize(d2);
                        currentBlock = currentBlock.addBlock(newBlock);
                    } else {
                        d2.height += size.height;
                        d2.width = size.width;
                        currentBlock.container.setSize(d2);
                    }
                } else {
                    if (alignValue != null) {
                        guiImage.align = HTMLAlign.create(alignValue);
                    }
                    // Inline images wrap like spaces: a new row is started only when the line
                    // already holds content and the image does not fit.
                    ensureRoom(size.height);
                    PInfo currentPInfo = currentLine();
                    if (currentPInfo.remains() < size.width
                            && currentPInfo.lineWidth != 0) {
                        currentPInfo.breakContent();
                        if (ensureRoom(size.height)) {
                            currentPInfo = currentLine();
                        }
                    }
                    currentPInfo.addContent(guiImage);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Top of tagStack, or the base font when no tag is open.
     */
    private HTMLFont currentFont() {
        return this.tagStack.size() > 0 ? (HTMLFont) this.tagStack.peek() : baseFont;
    }

    /**
     * Ends the open line and climbs to the first enclosing block that is not a line. When breaking
     * the block changes the browser's scroll extent, measured by the body height, the pass is
     * aborted and a recompose is requested instead of climbing.
     */
    private void closeLine() {
        if (currentBlock.breakBlock()) {
            if (browser.updateScroll(this.body.container.getSize().height)) {
                this.aborted = true;
                browser.recompose();
                return;
            }
        }
        while (currentBlock.parent != null &&
                currentBlock instanceof PInfo) {
            currentBlock = currentBlock.parent;
        }
    }

    /**
     * Returns true when the current block had no room for height: the line is then closed and the
     * code climbs to the first ancestor with room. Callers use the result to know they must fetch
     * a new line.
     */
    private boolean ensureRoom(int height) {
        if (currentBlock.isFull(height)) {
            closeLine();
            while (currentBlock.isFull(height)) {
                currentBlock = currentBlock.parent;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a new line block registered with browser.texts, with no top gap, and makes it current.
     * Any waiting list label becomes its first content and is used only once.
     */
    private PInfo newLine() {
        BlockInfo newBlock = new PInfo(browser.texts);
        currentBlock.updateInfo(newBlock, 0);
        currentBlock = currentBlock.addBlock(newBlock);
        if (this.pendingContent != null) {
            ((PInfo) newBlock).addContent(this.pendingContent);
            this.pendingContent = null;
        }
        return (PInfo) newBlock;
    }

    private PInfo currentLine() {
        return currentBlock instanceof PInfo ? (PInfo) currentBlock : newLine();
    }

    /**
     * Writes the pending run as one GUIText with the current link applied. A leading space is
     * dropped when the line reports hasNoLines. The break is applied when requested, even if
     * nothing was pending.
     */
    private void flushText(PInfo currentPInfo, String[] texts, Font font, String color, boolean doBreak) {
        if (texts[1].length() > 0) {
            if (currentPInfo.hasNoLines()
                    && texts[1].charAt(0) == ' ') {
                texts[1] = texts[1].substring(1);
            }
            GUIText textNode = new GUIText(browser.linkListener,
                    font,
                    color,
                    texts[1]);
            currentPInfo.addContent(textNode);
            applyAnchor(textNode);
            texts[1] = "";
        }
        if (doBreak) {
            currentPInfo.breakContent();
        }
    }

    /**
     * Moves the current word into the pending run and cuts it from the text still to place. For
     * example, text "one two" with word "one" leaves pending "one" and text " two"; a final word
     * sets the text to null.
     */
    private void consumeWord(String[] texts) {
        texts[1] += texts[2];
        if (isWordEnd(texts)) {
            texts[0] = null;
        } else {
            texts[0] = texts[0].substring(texts[2].length());
        }
        texts[2] = "";
    }

    /**
     * Sets texts[2] to the next word: from the start of the text up to the next space. A leading
     * space is skipped in the search and stays part of the word, so " two three" gives " two". At
     * the start of an empty line, a text of just " " becomes the whole word.
     */
    public void getFirstWord(PInfo currentPInfo, String[] texts) {
        if (texts[0] == null) {
            texts[2] = "";
        } else if (currentPInfo.lineWidth == 0
                && texts[0].charAt(0) == ' '
                && texts[0].length() == 1) {
            if (texts[0].length() == 1) {
                texts[0] = null;
                texts[2] = " ";
            } else {
                texts[0] = texts[0].substring(1);
                int ix = texts[0].indexOf(' ');
                texts[2] = ix == -1 ? texts[0] : texts[0].substring(0, ix);
            }
        } else {
            int ix = texts[0].indexOf(' ', texts[0].charAt(0) == ' ' ? 1 : 0);
            texts[2] = ix == -1 ? texts[0] : texts[0].substring(0, ix);
        }
    }

    /**
     * True when no text is left to place or the current word is all that remains.
     */
    private boolean isWordEnd(String[] texts) {
        return texts[0] == null
                || texts[2].length() == texts[0].length();
    }

    /**
     * Leaves the item without a link when no link is open.
     */
    private void applyAnchor(GUIContent item) {
        if (!this.linkStack.isEmpty()) {
            HTMLNode link = (HTMLNode) this.linkStack.peek();
            item.setHRef(link.getProperty("href"));
            item.setAnchor(link.getProperty("name"));
        }
    }
}
