/*
 * Turns the lexer's token stream into a linked chain of nodes that starts at a fresh HTMLBaseFont,
 * which parse returns. buildTree appends each node to the current tail and keeps a stack of active
 * fonts that styles new text and spaces. It also keeps a stack of open tables and a stack of open
 * container nodes, which lets later tokens close header entries with synthetic 359 nodes. Inside a
 * table it measures text, space runs and images with AWT font metrics and reports the widths to
 * the innermost table. That table is laid out when a 344 token arrives or the input ends.
 */
package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

public class HTMLParser implements HTMLToken {

  HTMLBrowser browser;
  private HTMLBaseFont   baseFont;
  private Stack          fonts;
  private Stack          tables, containers;
  /**
   * Used to resolve image sources; a 365 node's href replaces it when that tag closes.
   */
  URL                    baseUrl;
  HTMLLex                lexer = new HTMLLex();

  /**
   * Drops one leading space, then splits s at its first space into the word before it and the rest
   * after it. The rest is null when there is no space or the space is the last character: "ab cd"
   * gives ["ab","cd"] and " ab " gives ["ab", null]. s must be non-empty, because charAt(0) is
   * read first.
   */
  public static String [] getFirstWord(String s)
  {
   String [] r = new String[2];
   if (s.charAt(0)==' ') s = s.substring(1);
   int pos = s.indexOf(' ');
   if (pos == -1)
   {
    r[0] = s;
    r[1] = null;
   }
   else
   {
    r[0] = s.substring(0,pos);
    if (pos == (s.length() - 1))
    {
      r[1] = null;
    }
    else
    {
      r[1] = s.substring(pos+1);
    }
   }
   return r;
  }

  public HTMLParser(HTMLBrowser browser) {
    this.browser = browser;
  }

  /**
   * Sets baseUrl and a new base font on each call, then builds the whole chain before returning
   * its head.
   */
  public HTMLBaseFont parse(URL baseUrl, InputStream stream) throws IOException {
    this.baseUrl = baseUrl;
    baseFont = new HTMLBaseFont();
    lexer.setStream(stream);
    buildTree();
    return baseFont;
  }

  private void buildTree() throws IOException {
    // init
    int     token;
    // fc true for first char
    boolean fc = true;
    // pending property name
    String  key = null;
    fonts = new Stack();
    tables = new Stack();
    containers = new Stack();
    HTMLNode        currentNode = baseFont;
    HTMLFont        currentFont = null;
    HTMLText        lastText = null;
    // lastCellWidthMax tracks the widest single word, space run or image in the current run, and
    // lastCellWidthSum tracks the run's total width; many token cases reset both to zero.
    int lastCellWidthMax = 0;
    int lastCellWidthSum = 0;
    int firstSpaceOffset = 0;

    FontMetrics fontMetrics=null;

    // main loop
    while ((token = lexer.getToken()) != -1) {
      switch (token) {

      case 32:
        // Consecutive space tokens extend one HTMLSpace by raising its count instead of adding
        // nodes. A new run takes the current font and clears the text and width tracking.
        if (currentNode.token == token)
          ((HTMLSpace)currentNode).count++;
        else {
          fc = false;
          currentNode = new HTMLSpace(currentNode);
          ((HTMLSpace)currentNode).font = currentFont().getFont();
          lastText = null;
          lastCellWidthMax = 0;
          lastCellWidthSum = 0;
          firstSpaceOffset = 0;
        }

        // Inside a table the whole run's width is reported as both max and sum; three spaces of
        // width 4 plus an offset of 0 give 12.
        if (!tables.isEmpty() ) {
          lastCellWidthMax = Toolkit.getDefaultToolkit().getFontMetrics
               (((HTMLSpace)currentNode).font).charWidth(' ')*((HTMLSpace)currentNode).count + firstSpaceOffset;
          firstSpaceOffset = 0;
          ((HTMLTable) tables.peek()).updateCellWidth(lastCellWidthMax,lastCellWidthMax);
        }

        break;

      // Attributes arrive as separate tokens before this one, so any work that needs them waits
      // until the tag closes.
      case 62:
        // closing '>' of a start tag
        switch (currentNode.token) {
        // A base address is taken as the compositor takes it, so the cell images below resolve
        // against it.
        case 365:
          try { baseUrl = new URL(currentNode.getProperty("href")); } catch (IOException e) { }
          break;
        // Table attributes are read only now, after every attribute token for the table has been
        // stored.
        case 343:
          ((HTMLTable) currentNode).readAttributes();
          break;
        case 358:
        case 360:
          // After a 358 or 360 tag closes inside a table, width tracking restarts from zero.
          if (!tables.isEmpty()) {
            lastCellWidthMax = 0;
            lastCellWidthSum = 0;
          }
          break;
        case 366:
          // Images are measured only inside a table, and only when the innermost container is not
          // the table node itself.
          if (!tables.isEmpty() && ((HTMLNode) containers.peek()).token != 343) {
            String width = currentNode.getProperty("width");
            int imageWidth = -1;
            // An explicit numeric width attribute wins; otherwise the image's own width is used.
            if (width != null)
              try { imageWidth = Integer.parseInt(width); } catch (NumberFormatException e) { width = null; }
            // A width that fails to parse counts as absent, so the image is fetched against
            // baseUrl and its own width is read.
            if (width == null)
              imageWidth = ((HTMLImage) currentNode).getImage(baseUrl, browser).getWidth(browser);
            // With width="40" and a current max of 30, the max becomes 40 and 40 is added to the
            // sum.
            if (imageWidth > lastCellWidthMax) lastCellWidthMax = imageWidth;
            lastCellWidthSum += imageWidth;
            ((HTMLTable) tables.peek()).updateCellWidth(lastCellWidthMax, lastCellWidthSum);
          }
          break;
        }
        break;

      // Attribute names are lowercased and held here until their value token arrives.
      case 257:
        key = lexer.getString().toLowerCase();
        break;

      case 258:
        // Values of src, href and name keep their case, and all other values are lowercased; the
        // pending key is then cleared.
        currentNode.setProperty(key, ("src".equals(key) || "href".equals(key) || "name".equals(key)) ? lexer.getString() : lexer.getString().toLowerCase());
        key = null;
        break;

      case 259:
        // An attribute given without a value is stored as "true".
        currentNode.setProperty(lexer.getString().toLowerCase(), "true");
        break;

      case 260:

        // When indexOf for a space equals getHead, two things can happen. One-character text is
        // skipped at a block start (fc) or after text ending in a space. Longer text gets
        // backward() in those same cases.
        if((lexer.indexOf( (byte) 32 ) == lexer.getHead() ))
        {
          // just one space and first char or last is space
          if (lexer.getLength() == 1)
          {
            if ((fc || ((lastText != null) && (lastText.text.charAt(lastText.text.length() - 1)==' '))))
              break;
          }
          else
            if (fc || ((lastText != null) && (lastText.text.charAt(lastText.text.length() - 1)==' ')))
              lexer.backward();
        }

        // The text takes the top of the font stack, or the base font if the stack is empty.
        currentFont = currentFont();

        // This branch runs when the previous text does not end in a space and indexOf for a space
        // differs from getHead. lastText then gets the width of the lexer's first word and a
        // height of ascent plus descent.
        if ((lastText != null) &&
            (lastText.text.charAt(lastText.text.length() - 1)!=' ')&&
            (lexer.indexOf((byte) 32)!= lexer.getHead()))
        {
          fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont.getFont());
          lastText.textWidth = fontMetrics.stringWidth(lexer.getFirstWord());
          lastText.textHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
          if (!tables.isEmpty()) {
            // Inside a table, a positive width is added to the max and the previous text's full
            // width to the sum. A zero width restarts the max from firstSpaceOffset and the sum
            // from the previous text alone.
            if(lastText.textWidth > 0)
            {
              lastCellWidthMax += lastText.textWidth;
              lastCellWidthSum += fontMetrics.stringWidth(lastText.text);
            }
            else
            {
              lastCellWidthMax = firstSpaceOffset;
              lastCellWidthSum = fontMetrics.stringWidth(lastText.text);
            }
            firstSpaceOffset = 0;
          }
        }


        else if (!tables.isEmpty())
          {

              // Otherwise the table run restarts, and fontMetrics is fetched here so the word loop
              // below can use it.
              lastCellWidthMax = firstSpaceOffset;
              firstSpaceOffset = 0;
              lastCellWidthSum = 0;
              fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(currentFont.getFont());

          }

        // The new text is linked after the current node; the third argument is true only when the
        // previous text got a positive width.
        lastText = new HTMLText(lexer.getString(), currentNode, lastText != null && lastText.textWidth > 0);
        fc = false;
        lastText.font = currentFont.getFont();
        currentNode = lastText;
        // Each space-separated word is measured, and a word wider than lastCellWidthMax raises it;
        // the sum grows by the whole text's width. fontMetrics is always assigned by one of the
        // branches above when a table is open. For "a bb" with word widths 5 and 10, the max
        // becomes at least 10.
        if (!tables.isEmpty() && ((HTMLNode) containers.peek()).token != 343)
        {
          String [] tmp = HTMLParser.getFirstWord(lastText.text);
          int tmp_int = fontMetrics.stringWidth(tmp[0]) ;
          if (tmp_int > lastCellWidthMax) lastCellWidthMax = tmp_int;
          while (tmp[1] != null)
          {
            tmp = HTMLParser.getFirstWord(tmp[1]);
            tmp_int = fontMetrics.stringWidth(tmp[0]);
            if (tmp_int > lastCellWidthMax) lastCellWidthMax = tmp_int;
          }
          lastCellWidthSum += fontMetrics.stringWidth(lastText.text);
          ((HTMLTable) tables.peek()).updateCellWidth(lastCellWidthMax,lastCellWidthSum);
        }

        break;

      // These cases fall through three tiers. This group also sets fc, the next group also clears
      // text and width tracking, and every tier ends by appending a plain HTMLNode.
      case 268:
      case 272:
      case 318:
      case 327:
      case 329:
      case 333:
      case 339:
      case 341:
      case 262:
      case 264:
      case 266:
      case 269:
      case 271:
      case 273:
      case 275:
      case 311:
      case 319:
      case 328:
      case 330:
      case 332:
      case 334:
      case 336:
      case 338:
      case 340:
      case 342:
      case 346:
      case 368:
      case 371:
      case 373:
        fc = true;
      case 261:
      case 263:
      case 265:
      case 267:
      case 270:
      case 274:
      case 345:
      case 367:
      case 370:
      case 372:
      case 374:
      case 400:
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;

      // Tokens from here on only append a plain node; 365 is among them, and its href is read when
      // its tag closes.
      case 315:
      case 317:
      case 363:
      case 376:
      case 402:
      case 405:
      case 407:
      case 409:
      case 413:
      case 415:
      case 417:
      case 419:
      case 421:
      case 423:
      case 425:
      case 427:
      case 429:
      case 431:
      case 314:
      case 316:
      case 362:
      case 364:
      case 365:
      case 369:
      case 375:
      case 401:
      case 403:
      case 404:
      case 406:
      case 408:
      case 410:
      case 411:
      case 412:
      case 414:
      case 416:
      case 418:
      case 420:
      case 422:
      case 424:
      case 426:
      case 428:
      case 430:
        currentNode = new HTMLNode(token, currentNode);
        break;

      // Opens a bold font whose size property counts down from fontSizes.length - 1 for 276 to
      // fontSizes.length - 6 for 281, and pushes it so later text uses it.
      case 276:
      case 277:
      case 278:
      case 279:
      case 280:
      case 281:
        HTMLFont font1 = new HTMLFont(currentFont(), token, currentNode);
        font1.style |= Font.BOLD;
        font1.properties.put("size", Integer.toString(HTMLFont.fontSizes.length - (token - 276) - 1));
        currentNode = font1;
        fonts.push(currentNode);
        break;

      // Sets fc and clears tracking, then falls through to the group below.
      case 282:
      case 283:
      case 284:
      case 285:
      case 286:
      case 287:
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;

      // Appends a plain node and pops the innermost font, if there is one, so currentFont() falls
      // back to the enclosing font or the base font.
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
        currentNode = new HTMLNode(token, currentNode);
        if(!fonts.isEmpty()) fonts.pop();
        break;

      // Font-opening cases push onto fonts, and their effect lasts until a pop from the group
      // above or from the container unwinding.
      case 288:
      case 292:
      case 296:
      case 306:
      case 383:
        HTMLFont font = new HTMLFont(currentFont(), token, currentNode);
        font.style |= Font.ITALIC;
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 294:
      case 385:
        font = new HTMLFont(currentFont(), token, currentNode);
        font.style |= Font.BOLD;
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 298:
      case 300:
      case 304:
        currentNode = new HTMLSfw(currentFont(), token, currentNode);
        fonts.push(currentNode);
        break;

      case 302:
        font = new HTMLFont(currentFont(), token, currentNode);
        font.style |= Font.BOLD;
        font.properties.put("face", "MonoSpaced");
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 310:
      case 331:
      case 335:
      case 337:
        if (!tables.isEmpty())
        {
          ;
        }
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        currentNode = new HTMLNode(token, currentNode);
        break;

      case 320:
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        currentNode = new HTMLNode(token, currentNode);
        break;

      case 321:
      case 377:
      case 379:
      case 381:
        font = new HTMLFont(currentFont(), token, currentNode);
        font.properties.put("face", "MonoSpaced");
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 343:
        // table start
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        // The table node goes on both stacks: tables receives width reports, and containers holds
        // the floor where unwinding stops.
        currentNode = new HTMLTable(currentNode);
        tables.push(currentNode);
        containers.push(currentNode);
        break;

      case 344:
        // table end
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        // The end node is appended first, so it is the node passed to layout when the innermost
        // table is popped.
        currentNode = new HTMLNode(token, currentNode);
        if (!tables.empty())
          ((HTMLTable) tables.pop()).layout(currentNode);
        // Unwinds containers down to and including the 343 entry. Each 358 left open gets a
        // synthetic 359 node, appended after the end node, and its font is popped, which keeps the
        // font stack in step with containers.
        while (!containers.isEmpty())
        {
          HTMLNode tmpnode = (HTMLNode) containers.peek();
          if(tmpnode.token==343)
          {
            containers.pop();
            break;
          }
          if (tmpnode.token==358)
          {
            currentNode = new HTMLNode(359, currentNode);
            if(!fonts.isEmpty()) fonts.pop();
          }
          containers.pop();
        }
        break;

      // Only honoured inside a table. The node is appended and newTr is called before unwinding,
      // so synthetic 359 nodes follow it in the chain. Unwinding stops at the previous 356, which
      // is removed, or at 343, which stays.
      case 356:
        if(!tables.empty())
        {
          fc = true;
          lastText = null;
          lastCellWidthMax = 0;
          lastCellWidthSum = 0;
          firstSpaceOffset = 0;
          currentNode = new HTMLNode(token, currentNode);
          ((HTMLTable) tables.peek()).newTr();
          while (!containers.isEmpty())
          {
            HTMLNode tmpnode = (HTMLNode) containers.peek();
            if(tmpnode.token==343) break;
            if(tmpnode.token==356)
            {
              containers.pop();
              break;
            }
            if (tmpnode.token==358)
            {
              currentNode = new HTMLNode(359, currentNode);
              if(!fonts.isEmpty()) fonts.pop();
            }
            containers.pop();
          }
          // The 356 node becomes the new floor for the entries that follow.
          containers.push(currentNode);
        }
        break;

      case 357:
        // Unwinds to the nearest 356, which is removed, or stops at 343; the 357 node is appended
        // after any synthetic 359 nodes.
        while (!containers.isEmpty())
        {
          HTMLNode tmpnode = (HTMLNode) containers.peek();
          if(tmpnode.token==343) break;
          if(tmpnode.token==356)
          {
            containers.pop();
            break;
          }
          if (tmpnode.token==358)
          {
            currentNode = new HTMLNode(359, currentNode);
            if(!fonts.isEmpty()) fonts.pop();
          }
          containers.pop();
        }
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        currentNode = new HTMLNode(token, currentNode);
        break;

      case 358:
        // header cell, rendered bold
        if(!tables.empty())
        {
          // Entries left open since the last 343 or 356 are discarded first, and any 358 among
          // them is closed; the 343 or 356 entry stays.
          while (!containers.isEmpty())
          {
            HTMLNode tmpnode = (HTMLNode) containers.peek();
            if(tmpnode.token==343 || tmpnode.token==356) break;
            if (tmpnode.token==358)
            {
              currentNode = new HTMLNode(359, currentNode);
              if(!fonts.isEmpty()) fonts.pop();
            }
            containers.pop();
          }
          // The bold font goes on both stacks, so closing it later pops each stack once; the table
          // then records a FieldInfo for this node.
          font = new HTMLFont(currentFont(), token, currentNode);
          font.style |= Font.BOLD;
          currentNode = font;
          fonts.push(currentNode);
          containers.push(currentNode);
          fc = true;
          lastText = null;
          lastCellWidthMax = 0;
          lastCellWidthSum = 0;
          firstSpaceOffset = 0;
          ((HTMLTable) tables.peek()).addFieldInfo(new FieldInfo(currentNode));
        }
        break;

      case 359:
        // Discards entries above the nearest 358 and closes it. If a 343 or 356 entry comes first,
        // or the stack empties, no 359 node is appended and no font is popped.
        while (!containers.isEmpty())
        {
          HTMLNode tmpnode = (HTMLNode) containers.peek();
          if(tmpnode.token==343 || tmpnode.token==356) break;
          if (tmpnode.token!=358)
          {
            containers.pop();
            continue;
          }
          currentNode = new HTMLNode(token, currentNode);
          if(!fonts.isEmpty()) fonts.pop();
          containers.pop();
          break;
        }
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        break;

      case 360:
        if(!tables.empty())
        {
          while (!containers.isEmpty())
          {
            HTMLNode tmpnode = (HTMLNode) containers.peek();
            if(tmpnode.token==343 || tmpnode.token==356) break;
            if (tmpnode.token==358)
            {
              currentNode = new HTMLNode(359, currentNode);
              if(!fonts.isEmpty()) fonts.pop();
            }
            containers.pop();
          }
          // Unlike 358, no font is pushed, so unwinding past a 360 entry never pops the font
          // stack; the node still goes on containers and gets a FieldInfo.
          currentNode = new HTMLNode(token, currentNode);
          containers.push(currentNode);
          fc = true;
          lastText = null;
          lastCellWidthMax = 0;
          lastCellWidthSum = 0;
          firstSpaceOffset = 0;
          ((HTMLTable) tables.peek()).addFieldInfo(new FieldInfo(currentNode));
        }
        break;

      case 361:
        // Stops at the first 358, closing it, or at a 361 entry, removing it, or just before a 343
        // or 356 entry; the 361 node is appended afterwards.
        while (!containers.isEmpty())
        {
          HTMLNode tmpnode = (HTMLNode) containers.peek();
          if(tmpnode.token==343 || tmpnode.token==356) break;
          if (tmpnode.token==358)
          {
            currentNode = new HTMLNode(359, currentNode);
            if(!fonts.isEmpty()) fonts.pop();
            containers.pop();
            break;
          }
          if (tmpnode.token==361)
          {
            containers.pop();
            break;
          }
          containers.pop();
        }
        fc = true;
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        currentNode = new HTMLNode(token, currentNode);
        break;

      // The image node is appended now, and its width is measured when its tag closes and its
      // attributes are known.
      case 366:
        lastText = null;
        lastCellWidthMax = 0;
        lastCellWidthSum = 0;
        firstSpaceOffset = 0;
        currentNode = new HTMLImage(currentNode);
        break;

      // Sets style bit 4, separate from Font.BOLD (1) and Font.ITALIC (2); bit 8 is set the same
      // way below.
      case 387:
        font = new HTMLFont(currentFont(), token, currentNode);
        font.style |= 4;
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 389:
      case 391:
        font = new HTMLFont(currentFont(), token, currentNode);
        font.style |= 8;
        currentNode = font;
        fonts.push(currentNode);
        break;

      case 393:
           currentNode = new HTMLBig(currentFont(),currentNode);
           fonts.push(currentNode);
           break;

      case 395:
           currentNode = new HTMLSmall(currentFont(),currentNode);
           fonts.push(currentNode);
           break;

      case 397:
           currentNode = new HTMLFont(currentFont(), token, currentNode);
           fonts.push(currentNode);
           break;

      // Each of these cases pushes its node as the new current font.
      case 399:
           currentNode = new HTMLBaseFont(currentNode);
           fonts.push(currentNode);
           break;
      }
    }

    // end document
    currentNode = new HTMLNode(token, currentNode);
    if (!tables.empty())
      ((HTMLTable) tables.pop()).layout(currentNode);
  }

  /**
   * Returns the top of the font stack, or the base font when the stack is empty.
   */
  private HTMLFont currentFont() {
    return (fonts.size() > 0 ? (HTMLFont)fonts.peek() : baseFont);
  }
}
