package html;

import guitools.toolkit.IntStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A HTMLLex is a a HTMLToken generator of a given stream.
 * When a stream is attached to the HTMLLex, the method getToken()
 * can be called to get the next token in the stream until a token
 * returned by getToken() is -1 (EOF) or all the tokens are retreaved.
 */
public class HTMLLex implements HTMLToken
{
  /** Token for tokens that cannot be otherwise indentified. */
  public static final int UNKNOWN = -1;

  /** A Hashtable that maps token values back to their string forms. */
  public static final Hashtable reserve = new Hashtable();

  /** A Hashtable that maps reserved words and symbols to their token values. */
  public static final Hashtable keywords = new Hashtable();

  static {
    /* Character entities mapped to their character codes */
    keywords.put( "&nbsp;", new Integer(0x20) );
    keywords.put( "&lt;", new Integer(0x3C) );
    keywords.put( "&gt;", new Integer(0x3E) );
    keywords.put( "&quot;", new Integer(0x22) );
    keywords.put( "&amp;", new Integer(0x26) );

    /* Known HTML element names mapped to their token values */
    keywords.put( "<html", new Integer(261) );
    keywords.put( "</html>", new Integer(262) );
    keywords.put( "<head", new Integer(263) );
    keywords.put( "</head>", new Integer(264) );
    keywords.put( "<title", new Integer(265) );
    keywords.put( "</title>", new Integer(266) );
    keywords.put( "<meta", new Integer(267) );
    keywords.put( "<body", new Integer(268) );
    keywords.put( "</body>", new Integer(269) );
    keywords.put( "<div", new Integer(270) );
    keywords.put( "</div>", new Integer(271) );
    keywords.put( "<center", new Integer(272) );
    keywords.put( "</center>", new Integer(273) );
    keywords.put( "<span", new Integer(274) );
    keywords.put( "</span>", new Integer(275) );
    keywords.put( "<h1", new Integer(276) );
    keywords.put( "<h2", new Integer(277) );
    keywords.put( "<h3", new Integer(278) );
    keywords.put( "<h4", new Integer(279) );
    keywords.put( "<h5", new Integer(280) );
    keywords.put( "<h6", new Integer(281) );
    keywords.put( "</h1>", new Integer(282) );
    keywords.put( "</h2>", new Integer(283) );
    keywords.put( "</h3>", new Integer(284) );
    keywords.put( "</h4>", new Integer(285) );
    keywords.put( "</h5>", new Integer(286) );
    keywords.put( "</h6>", new Integer(287) );
    keywords.put( "<address", new Integer(288) );
    keywords.put( "</address>", new Integer(289) );
    keywords.put( "<bdo", new Integer(290) );
    keywords.put( "</bdo>", new Integer(291) );
    keywords.put( "<em", new Integer(292) );
    keywords.put( "</em>", new Integer(293) );
    keywords.put( "<strong", new Integer(294) );
    keywords.put( "</strong>", new Integer(295) );
    keywords.put( "<dfn", new Integer(296) );
    keywords.put( "</dfn>", new Integer(297) );
    keywords.put( "<code", new Integer(298) );
    keywords.put( "</code>", new Integer(299) );
    keywords.put( "<samp", new Integer(300) );
    keywords.put( "</samp>", new Integer(301) );
    keywords.put( "<kbd", new Integer(302) );
    keywords.put( "</kbd>", new Integer(303) );
    keywords.put( "<var", new Integer(304) );
    keywords.put( "</var>", new Integer(305) );
    keywords.put( "<cite", new Integer(306) );
    keywords.put( "</cite>", new Integer(307) );
    keywords.put( "<abbr", new Integer(308) );
    keywords.put( "</abbr>", new Integer(309) );
    keywords.put( "<blockquote", new Integer(310) );
    keywords.put( "</blockquote>", new Integer(311) );
    keywords.put( "<q", new Integer(312) );
    keywords.put( "</q>", new Integer(313) );
    keywords.put( "<sub", new Integer(314) );
    keywords.put( "</sub>", new Integer(315) );
    keywords.put( "<sup", new Integer(316) );
    keywords.put( "</sup>", new Integer(317) );
    keywords.put( "<p", new Integer(318) );
    keywords.put( "</p>", new Integer(319) );
    keywords.put( "<br", new Integer(320) );
    keywords.put( "<pre", new Integer(321) );
    keywords.put( "</pre>", new Integer(322) );
    keywords.put( "<ins", new Integer(323) );
    keywords.put( "</ins>", new Integer(324) );
    keywords.put( "<del", new Integer(325) );
    keywords.put( "</del>", new Integer(326) );
    keywords.put( "<ul", new Integer(327) );
    keywords.put( "</ul>", new Integer(328) );
    keywords.put( "<ol", new Integer(329) );
    keywords.put( "</ol>", new Integer(330) );
    keywords.put( "<li", new Integer(331) );
    keywords.put( "</li>", new Integer(332) );
    keywords.put( "<dl", new Integer(333) );
    keywords.put( "</dl>", new Integer(334) );
    keywords.put( "<dt", new Integer(335) );
    keywords.put( "</dt>", new Integer(336) );
    keywords.put( "<dd", new Integer(337) );
    keywords.put( "</dd>", new Integer(338) );
    keywords.put( "<dir", new Integer(339) );
    keywords.put( "</dir>", new Integer(340) );
    keywords.put( "<menu", new Integer(341) );
    keywords.put( "</menu>", new Integer(342) );
    keywords.put( "<table", new Integer(343) );
    keywords.put( "</table>", new Integer(344) );
    keywords.put( "<caption", new Integer(345) );
    keywords.put( "</caption>", new Integer(346) );
    keywords.put( "<thead", new Integer(347) );
    keywords.put( "</thead>", new Integer(348) );
    keywords.put( "<tfoot", new Integer(349) );
    keywords.put( "</tfoot>", new Integer(350) );
    keywords.put( "<tbody", new Integer(351) );
    keywords.put( "</tbody>", new Integer(352) );
    keywords.put( "<colgroup", new Integer(353) );
    keywords.put( "</colgroup>", new Integer(354) );
    keywords.put( "<col", new Integer(355) );
    keywords.put( "<tr", new Integer(356) );
    keywords.put( "</tr>", new Integer(357) );
    keywords.put( "<th", new Integer(358) );
    keywords.put( "</th>", new Integer(359) );
    keywords.put( "<td", new Integer(360) );
    keywords.put( "</td>", new Integer(361) );
    keywords.put( "<a", new Integer(362) );
    keywords.put( "</a>", new Integer(363) );
    keywords.put( "<link", new Integer(364) );
    keywords.put( "<base", new Integer(365) );
    keywords.put( "<img", new Integer(366) );
    keywords.put( "<object", new Integer(367) );
    keywords.put( "</object>", new Integer(368) );
    keywords.put( "<param", new Integer(369) );
    keywords.put( "<applet", new Integer(370) );
    keywords.put( "</applet>", new Integer(371) );
    keywords.put( "<map", new Integer(372) );
    keywords.put( "</map>", new Integer(373) );
    keywords.put( "<area", new Integer(374) );
    keywords.put( "<style", new Integer(375) );
    keywords.put( "</style>", new Integer(376) );
    keywords.put( "<listing", new Integer(377) );
    keywords.put( "</listing>", new Integer(378) );
    keywords.put( "<xmp", new Integer(379) );
    keywords.put( "</xmp>", new Integer(380) );
    keywords.put( "<tt", new Integer(381) );
    keywords.put( "</tt>", new Integer(382) );
    keywords.put( "<i", new Integer(383) );
    keywords.put( "</i>", new Integer(384) );
    keywords.put( "<b", new Integer(385) );
    keywords.put( "</b>", new Integer(386) );
    keywords.put( "<u", new Integer(387) );
    keywords.put( "</u>", new Integer(388) );
    keywords.put( "<s", new Integer(389) );
    keywords.put( "</s>", new Integer(390) );
    keywords.put( "<strike", new Integer(391) );
    keywords.put( "</strike>", new Integer(392) );
    keywords.put( "<big", new Integer(393) );
    keywords.put( "</big>", new Integer(394) );
    keywords.put( "<small", new Integer(395) );
    keywords.put( "</small>", new Integer(396) );
    keywords.put( "<font", new Integer(397) );
    keywords.put( "</font>", new Integer(398) );
    keywords.put( "<basefont", new Integer(399) );
    keywords.put( "<hr", new Integer(400) );
    keywords.put( "<frameset", new Integer(401) );
    keywords.put( "</frameset>", new Integer(402) );
    keywords.put( "<frame", new Integer(403) );
    keywords.put( "<noframes", new Integer(404) );
    keywords.put( "</noframes>", new Integer(405) );
    keywords.put( "<iframe", new Integer(406) );
    keywords.put( "</iframe>", new Integer(407) );
    keywords.put( "<form", new Integer(408) );
    keywords.put( "</form>", new Integer(409) );
    keywords.put( "<input", new Integer(410) );
    keywords.put( "<isindex", new Integer(411) );
    keywords.put( "<button", new Integer(412) );
    keywords.put( "</button>", new Integer(413) );
    keywords.put( "<select", new Integer(414) );
    keywords.put( "</select>", new Integer(415) );
    keywords.put( "<optgroup", new Integer(416) );
    keywords.put( "</optgroup>", new Integer(417) );
    keywords.put( "<option", new Integer(418) );
    keywords.put( "</option>", new Integer(419) );
    keywords.put( "<textarea", new Integer(420) );
    keywords.put( "</textarea>", new Integer(421) );
    keywords.put( "<label", new Integer(422) );
    keywords.put( "</label>", new Integer(423) );
    keywords.put( "<fieldset", new Integer(424) );
    keywords.put( "</fieldset>", new Integer(425) );
    keywords.put( "<legend", new Integer(426) );
    keywords.put( "</legend>", new Integer(427) );
    keywords.put( "<script", new Integer(428) );
    keywords.put( "</script>", new Integer(429) );
    keywords.put( "<noscript", new Integer(430) );
    keywords.put( "</noscript>", new Integer(431) );
    keywords.put( "<!", new Integer(434) );
    keywords.put( "->", new Integer(433) );
    keywords.put( "<comment", new Integer(436) );
    keywords.put( "</comment>", new Integer(437) );

    // The Hashtable's keys() and elements() are walked in step, so each value pairs with its own
    // key. This builds the reverse map from token value to string. Entities share their character
    // codes with '>', '"', '&' and so on, so those codes map back to the entity strings.
    Enumeration p = keywords.elements();
    Enumeration k = keywords.keys();

    while(p.hasMoreElements()) {
      reserve.put(p.nextElement(), k.nextElement());
    }

    // These tokens have no entry in keywords. They are added only so they can be printed. The
    // explicit puts for 433, 434, 436 and 437 overwrite the entries copied above with the same
    // strings.
    reserve.put( new Integer(260), "<text>" );
    reserve.put( new Integer(257), "<attribute>" );
    reserve.put( new Integer(258), "<value>" );
    reserve.put( new Integer(-1), "<end of file>" );
    reserve.put( new Integer(432), "<!--" );
    reserve.put( new Integer(433), "->" );
    reserve.put( new Integer(434), "<!" );
    reserve.put( new Integer(435), ">" );
    reserve.put( new Integer(436), "<comment" );
    reserve.put( new Integer(437), "</comment>" );
  }

  // Parse states
  public static final int INITIAL = 0;
  public static final int COMMENT = 1;
  public static final int COMMENT0 = 2;
  public static final int TKBEGIN = 3;
  public static final int ATTRIBUTE = 4;
  public static final int EQUALS = 5;
  public static final int ATRVAL = 6;
  public static final int ATRVAL0 = 7;
  public static final int TKEND = 8;
  public static final int AMPERSAND = 9;
  public static final int NBSP = 10;

  /** The desired read-ahead bytes in the buffer **/
  public static final int BUFFER = 512;

  // The buffer to read input into
  private byte[] buffer = new byte[BUFFER];

  // Start of characters to read/ move out of the buffer
  private int start;

  // Number of characters filled into buffer but not yet moved out
  private int filled;

  // Position of the next character to be examined
  private int pos;

  // End of input stream reached, do not need to call fill() again
  private boolean eof;

  // Input stream
  private InputStream input;

  // Column of the next character and lengths of the previous lines
  private int column;
  private IntStack lineLengths;

  // Internal state
  private int state;
  private int token;

  /**
   * Instantiates this lexer; a stream is attached with setStream().
   */
  public HTMLLex() {
    lineLengths = new IntStack();
  }

  /**
   * Attaches this to read the given stream. The previous stream, if any, is detached.
   * If resources of the old stream is to be freed up, it should be done before attaching
   * it to this instance.
   */
  public void setStream(InputStream stream) {
    // A fresh instance needs no reset. Otherwise every position, count and state goes back to its
    // start value.
    if(input != null) {
      // All the state must be reset while this remains the same instance
      if(buffer.length > BUFFER) buffer = new byte[BUFFER];
      start = 0;
      filled = 0;
      pos = 0;
      eof = false;
      column = 0;
      lineLengths.clear();
      state = 0;
      token = 0;
    }

    input = stream;
  }

  /**
   * Returns the next HTMLToken in the stream. This method blocks until
   * the input stream has tokens to return. 
   * Returns the next token in the stream attached to this instance.
   * Returns -1 if end of stream is reached.
   */
  public int getToken() throws IOException
  {
    // Whatever the previous call returned, from start to pos, is dropped before scanning resumes.
    discardConsumed();

    for(;;) {
      byte b = nextByte();
      if(eof) {
        // End of stream: return the pending text first
        if(state == INITIAL && start < pos)
        {
          // Pending text at end of stream is returned first as a 260 token. The state is moved off
          // INITIAL, so the next call skips this branch, closes the stream and returns -1.
          state = -1; // invalidated
          return 260;
        }
        input.close();
        return -1;
      }

      // Skipping any token in progress
      if(token == UNKNOWN) {
        // After an unrecognised tag, bytes are thrown away up to and including the next '>'.
        if((char)b == '>') {
          token = INITIAL;
          state = INITIAL;
        }
        discardConsumed();
        continue;
      }

      // Tokens 432, 434 and 436 mean the scanner is inside a comment, a declaration or a comment
      // element. Bytes here are discarded, not returned, until the closing sequence is seen.
      if((token == 432 || token == 436 || token == 434)) {
        // Inside a comment or a declaration
        switch((char)b) {
          case '-':
            if(token == 434) {
              // Two '-' in a row right after "<!" turn the declaration into a comment (432).
              if(state == COMMENT) state = COMMENT0;
              else if(state == COMMENT0) {
                token = 432;
                state = INITIAL;
              }
              discardConsumed();
            }
            continue;

          case '<':
            if(token == 436) state = TKBEGIN;
            else {
              discardConsumed();
              state = INITIAL;
            }
            continue;

          case '>':
            if(token == 432) {
              // byteAt excludes the byte just read, so pos-2 is the byte before this '>'. A "->"
              // ending closes the comment.
              if(pos-start > 1 && byteAt(pos-2) == '-') {
                token = 433;
                state = INITIAL;
              }
            }
            else if(token == 434) {
              token = 435;
              state = INITIAL;
            }
            else if(state == TKEND) {
              // Only "</comment>" ends a 436 comment. Other end tags inside it are skipped.
              if(matchPending() == 437) {
                token = 437;
                state = INITIAL;
              }
            }
            discardConsumed();
            continue;

          case '/':
            if(state == TKBEGIN) state = TKEND;
            else {
              state = INITIAL;
              discardConsumed();
            }
            continue;

          default:
            // The end tag name is kept in the buffer, so matchPending can test it when '>'
            // arrives.
            if(state == TKEND) continue; // collecting the end tag name
            else {
              discardConsumed();
              state = INITIAL;
              continue;
            }
        }
      }

      switch((char)b)
      {
        case '<':
          // More than one byte means text precedes this '<'. Stepping back leaves '<' to be read
          // again by the next call, so the text is returned alone as 260.
          if((state == INITIAL || state == AMPERSAND) && pos-start > 1) {
            // return text before the tag
            retreat();
            return 260;
          }
          state = TKBEGIN;
          continue;

        case '>':
          switch(state)
          {
            case INITIAL:
            case EQUALS:
              // text already returned up to ">"
              state = INITIAL;
              // '>' is returned as itself when no tag is open.
              return '>';

            case ATRVAL0:
            case ATRVAL:
              // get the value if not yet
              state = INITIAL;
              // The '>' is pushed back, so the value excludes it and the next call returns '>'.
              retreat();
              return 258;

            case TKEND:
              // get the end tag if not yet already
              state = INITIAL;
              // The collected end tag such as "</p>" is looked up with its '>' included, because
              // end tag keys contain it.
              token = matchPending();
              if(token != UNKNOWN) return token;
              token = INITIAL;
              discardConsumed();
              continue;

            case ATTRIBUTE:
              // get the attribute if not yet
              retreat();    // don't reset the start
              state = INITIAL;
              if(pos-start > 0) return 259;
              continue;

            case TKBEGIN:
              // get the generic element
              state = INITIAL;
              // Start tag keys such as "<p" have no '>', so it is stepped off before the lookup.
              // For an unknown tag it is read again and discarded with the tag.
              retreat();    // don't reset start
              token = matchPending();
              if(token != UNKNOWN) return token;
              nextByte();
              discardConsumed();
              token = INITIAL;
              continue;
          }
          break;

        case '"':
          switch(state) {

            // start new attribute value string
            case EQUALS:
              discardConsumed();
              state = ATRVAL;
              continue;

            // return attribute value string
            case ATRVAL:
              // A closing quote with content returns the value. Only the quote is removed, and the
              // state returns to ATTRIBUTE for further attributes.
              if(pos-start > 1) {
                state = ATTRIBUTE;
                // only remove the metachacter
                removeChar();
                return 258;
              }
              discardConsumed();
              continue;
          }
          break;

        // replace the tab by a space and examine it again
        case '\t':
          // A tab is rewritten as a space and stepped back, so the next pass handles it through
          // the space rules.
          setByte(pos-1, (byte)' ');
          retreat();
          continue;

        case ' ':
          switch(state)
          {
            case TKBEGIN:
              // skip space prefering to interpret
              // a<_>b as a + <b> rather than as ab
              if(pos-start == 1) {
                state = INITIAL; // restart searching token,
                continue;       // space before tag name    
              }
              // get generic element name if not yet
              removeChar();
              token = matchPending();
              if(token == UNKNOWN) {
                state = INITIAL;
                discardConsumed();
                continue;
              }
              state = ATTRIBUTE;
              return token;

            case ATTRIBUTE:
              // get generic attribute if not yet
              removeChar();
              // Only a name of two or more bytes is returned as an attribute. Otherwise scanning
              // continues.
              if(pos-start > 1) return 259;
              break;

            case ATRVAL0:
              // Also in this case a separate token is returned
              if(pos-start > 1) {
                state = ATTRIBUTE;
                // only remove the metachacter
                removeChar();
                return 258;
              }
              // allow starting value with a space
              discardConsumed();
              break;

            case INITIAL:
              // to avoid generating separate text tokens for
              // each subsequent metacharaters in a string of metacharaters
              // or at least for each two subsequent metacharaters
              if(pos-start > 1 && byteAt(pos-2) == ' ') removeChar();
              break;
                
            case NBSP:
              state = INITIAL;
              // The space left by "&nbsp;" comes back as a separate ' ' token.
              return ' ';
          }

          break;

        // a line break is treated like a space
        case '\n':
          switch(state)
          {
            case INITIAL:
              // In text a newline becomes a space, or is dropped if a space precedes it.
              if(pos-start > 1 && buffer[pos-2] == ' ') removeChar();
              else buffer[pos-1] = ' ';
              break;

            case TKBEGIN:
              // A newline ends a tag name just as a space does.
              if(pos-start > 1) {
                // get generic element name if not yet
                retreat();
                token = matchPending();
                if(token == UNKNOWN) {
                  state = INITIAL;
                  discardConsumed();
                  continue;
                }
                state = ATTRIBUTE;
                return token;
              }
              retreat();
              state = INITIAL;
              break;

            case ATRVAL0:
              if(pos-start > 1) {
                state = ATTRIBUTE;
                removeChar();
                return 258;
              }
              removeChar();
              break;

            case NBSP:
              removeChar();
              state = INITIAL;
              return ' ';

            default:
              removeChar();
          }
          break;

        // if EQUALS skip space
        case '=':
          switch(state) {
            case ATTRIBUTE:
              retreat();
              state = EQUALS;
              return 257;

            case EQUALS:
              return '=';
          }
          break;

        case '!':
          // "<!" starts a declaration. It is not returned; its bytes are discarded and the comment
          // handling above takes over.
          if(state == TKBEGIN && matchPending() == 434) {
            // start of a declaration or a comment
            token = 434;
            state = COMMENT;
            discardConsumed();
          }
          break;

        case '&':
          if(state == INITIAL) state = AMPERSAND;
          break;

        case '/':
          if(state == TKBEGIN) state = TKEND;
          break;

        case ';':
          if(state == AMPERSAND) {
        
            // The reference runs from the last '&' to this ';'. For "&#65;" with firstPos 0 and
            // pos 5, the digits start at 2 with length 5-0-3 = 2, giving "65".
            int firstPos = lastIndexOf((byte)'&');
            if(byteAt(firstPos+1) == '#') {
              try {
                token = parseNumber(firstPos+2, pos-firstPos-3);

                // Map the ellipsis to three dots and curly single quotes to apostrophes
                if(token == '\u0085') {
                  for(int i = 0; i < 3; i++)
                    setByte(firstPos++, (byte)0x2E);
                }
                else if(token != '\u0091' && token != '\u0092')
                  setByte(firstPos++, (byte)token);
                else {
                  setByte(firstPos++, (byte)'\'');
                }
                // The rest of the reference after the written characters is cut out, so "&#65;"
                // collapses to "A".
                removeRange(firstPos, pos-firstPos);
              }
              catch(NumberFormatException nme){
                // Leave the reference unchanged
              }
            }
            else {
              // Entity keys include '&' and ';', for example "&lt;" gives 0x3C.
              token = lookupKeyword(firstPos, pos-firstPos);
              if(token != UNKNOWN) {
                setByte(firstPos++, (byte)token);
                removeRange(firstPos, pos-firstPos);
                // A non-breaking space is returned as a separate token
                if(token == ' ') {
                  // The space from "&nbsp;" is stepped back so text before it can be returned
                  // first as 260. The NBSP state then returns it as ' ' on the next call.
                  retreat();
                  state = NBSP;
                  if(pos > start) return 260;
                  continue;
                }
              }
              else {
                // This lookup tries again over the range without the leading '&'.
                token = lookupKeyword(firstPos+1, pos-firstPos-1);
                if(token != UNKNOWN) {
                  setByte(firstPos, (byte)token);
                  removeRange(firstPos+1, pos-firstPos-1);
                }
                else
                {
                  // Unknown entity
                  token = INITIAL;
                }
              }
            }

            state = INITIAL;
          }
          break;

        default:
          if(state == EQUALS) state = ATRVAL0;
      }
    }
  }

  /** Returns the row number of the next character to be examined. */
  public int getRow() {
    // The row is the count of finished lines, plus one when the current line already has
    // characters. Both are 0 before any input.
    return lineLengths.getSize() + (column == 0? 0: 1);
  }

  /** Returns the column number of the next character to be examined. */
  public int getColumn() {
    return column + 1;
  }

  /**
   * Gets a string of the current token.
   * @return the string between the current start and the
   * current character to be examined (excluding it).
   */
  public String getString() {
    return start < pos? new String(buffer, start, pos-start): "";
  }

  /**
   * Gets a string up to first space of the current token.
   * @return the string between the current start and first space.
   * If no space is found the string is identical to getString().
   */
  public String getFirstWord() {
    int end = indexOf((byte)' ');
    if(end == -1) end = pos;
    return start < end? new String(buffer, start, end-start): "";
  }

  /**
   * Returns the character position of the start of the current token.
   */
  public int getHead() {
    return start;
  }

  /**
   * Returns the length of the current token so far read.
   */
  public int getLength() {
    return pos-start;
  }

  /**
   * Drops the first character of the current token.
   * @return whether a character could be dropped; if the current
   * token is empty, nothing is changed.
   */
  public boolean backward() {
    // Dropping a byte from the front also shortens filled, because filled is counted from start.
    if(start < pos) {
      start++;
      filled--;
      return true;
    }
    else return false;
  }

  /**
   * Finds the first occurence of a given byte in the current token.
   * @return the position relative to the very beginning of
   * the internal buffer or -1, if no occurrence is fund.
   * @see #lastIndexOf(byte, int)
   */
  public int indexOf( byte b ) {
    return indexOf(b, start);
  }

  /**
   * Finds the first occurence of a given byte after a given absolute position.
   * @return the position relative to the very beginning of the internal buffer
   * or -1, if no occurrence is fund.
   * @see #lastIndexOf(byte, int)
   */
  public int indexOf( byte b, int i ) {
    // Positions are absolute buffer indexes. They must lie within the current token, from start to
    // pos, or -1 is returned.
    if(i < start || i >= pos) return -1;
    else for(int j = i; j < pos; j++)
      if( buffer[j] == b ) return j;
    // No match found
    return -1;
  }

  /**
   * Finds the last occurence of a given byte before the next
   * character to be examined.
   * @return the position relative to the very beginning of
   * the internal buffer or -1, if no occurrence is fund.
   * @see #indexOf(byte)
   */
  public int lastIndexOf( byte b ) {
    return lastIndexOf( b, pos-1 );
  }

  /**
   * Finds the last occurence of a given byte before a given position.
   * @return the position relative to the very beginning of
   * the internal buffer or -1, if no occurrence is fund.
   * @see #indexOf(byte, int)
   */
  public int lastIndexOf( byte b, int i ) {
    if(i < start || i >= pos) return -1;
    else for( int j = i; j >= start; j-- )
      if( buffer[j] == b ) return j;
    // No match found
    return -1;
  }

  private void discardConsumed() {
    // Discard the current token.
    filled -= pos-start;
    start = pos;
  }

  private int parseNumber(int i, int len) throws NumberFormatException {
    // An out-of-range reference is signalled the same way as a bad number, and the caller catches
    // that and leaves the text as it is.
    if(i < start || i+len > pos) throw new NumberFormatException("out of buffer range");
    char ch = (char)buffer[i];
    // a hexadecimal reference has its digits after the 'x'
    boolean hex = ch == 'x' || ch == 'X';
    // A hexadecimal reference such as "x41" skips its 'x' and is read base 16, giving 65.
    return Integer.parseInt(hex? new String(buffer, i+1, len-1): new String(buffer, i, len), hex? 16: 10);
  }

  /** Match the current buffer content */
  private int matchPending() {
    // The lookup ignores case, so "<P" and "<p" give the same token.
    Integer key = (Integer)keywords.get(new String(buffer, start, pos-start).toLowerCase());
    return key != null? key.intValue(): UNKNOWN;
  }

  /** Looks up the token of a given range of the buffer */
  private int lookupKeyword(int i, int len) {
    if(i < start || i+len > pos) return UNKNOWN;
    Integer key = (Integer)keywords.get(new String(buffer, i, len).toLowerCase());
    return key != null? key.intValue(): UNKNOWN;
  }

  private byte byteAt(int i) {
    // The last examined byte, pos-1, is outside this range. Anything outside the token also
    // returns -1.
    return i >= start && i < pos-1? buffer[i]: -1;
  }

  /**
   * Sets a byte in the token at an absolute position.
   */
  private void setByte(int i, byte b) {
    if(i >= start && i < pos) buffer[i] = b;
  }

  /** Removes the last examined character from the buffer */
  private void removeChar() {
    if(pos > start) {
      // re-adjust the count
      if(column == 0 && buffer[pos-1] == '\n') {
        column = lineLengths.pop()-1;
        lineLengths.push(column);
        column = 0;
      }

      // shift the rest of the buffer one position back
      if(pos < start+filled)
        System.arraycopy(buffer, pos, buffer, pos-1, start+filled-pos);

      filled--;
      pos--;
    }
  }

  /** Removes a range of bytes from the buffer */
  private void removeRange(int i, int len) {
    // The range is clipped to the valid bytes from start to start+filled before anything is moved.
    if(len > filled) len = filled;

    // Find how much of the actual range remains in the token
    if(i < start) {
      len = i+len-start;
      i = start;
    }
    else if(i+len > start+filled) len = filled-i;

    // Then collapse the token by removing that range
    if(len > 0) {
      System.arraycopy(buffer, i+len, buffer, i, start+filled-(i+len));
      // pos moves back to the start of the removed range when that range began before it.
      if(i < pos) pos -= pos-i;
      filled -= len;
    }
  }

  /** Moves buffer pointer one back */
  private boolean retreat() {
    if(pos > start) {
      --pos;
      // The column never drops below 0. Stepping back over a newline does not restore the previous
      // row.
      if(column > 0) --column;
      return true;
    }
    else return false;
  }

  /** Returns next character in the stream and discards '\r' characters */
  private byte nextByte() throws IOException
  {
    // Bytes from start to start+filled are valid. When pos reaches their end, more input is needed
    // before anything can be examined.
    if(pos == start+filled) {
      fill();
      if(eof) return -1;
    }

    // A '\r' is cut out of the buffer, so it never reaches the token or the column count. Inside a
    // token, the rest of the bytes shift down by one. At the token's start, start and pos simply
    // skip over it.
    if(buffer[pos] == '\r') {
      // Discard \r characters (doen't break token lenght counts)
      if(pos > start)
        System.arraycopy(buffer, pos+1, buffer, pos, start+filled-pos-1);
      else {
        ++start;
        ++pos;
      }

      --filled;
      return nextByte();
    }    
    ++column;
    // A newline is counted in its line's length. That length is pushed, and the next byte starts
    // column 0 of a new row.
    if(buffer[pos] == '\n') {
      lineLengths.push(column);
      column = 0;
    }
    return buffer[pos++];
  }

  private void fill() throws IOException {

    // The current token fills the whole buffer, so nothing can be moved out. The buffer grows by
    // BUFFER bytes, for example from 512 to 1024, and up to 512 more bytes are read. It is
    // replaced only if the read returned data.
    if(filled == buffer.length)
    {
      byte[] newBuffer = new byte[buffer.length+BUFFER];
      System.arraycopy(buffer, 0, newBuffer, 0, filled);
      int read = input.read(newBuffer, filled, BUFFER);
      if(read != -1) {
        filled += read;
        buffer = newBuffer;
      }
      else
        eof = true;
    }
    else {

      // move the current token to the beginning of the buffer
      if(start != 0) {
        // The token is moved to the front so the free space sits after it. pos keeps the same
        // offset into the token.
        if(start < buffer.length)
          System.arraycopy(buffer, start, buffer, 0, filled);
        pos -= start;
        start = 0;
      }

      // On end of stream eof is set. nextByte then returns -1 and getToken checks eof, not the
      // byte value.
      int read = input.read(buffer, filled, buffer.length-filled);
      if(read != -1)
        filled += read;
      else {
        eof = true;
      }
    }
  }
}
