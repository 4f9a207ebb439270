/*
 * Splits an RTF character stream into tokens: braces, semicolons, backslash escapes and runs of
 * other characters. getNextToken starts each token with BeginToken and skips line breaks.
 * matchStart then settles single-character tokens directly and hands the rest to scan, a
 * set-of-states automaton that records the longest accepted match in tokenKind and tokenLength.
 * Characters read past that match are pushed back, makeToken builds the token, and finishToken
 * remaps its kind and, for some keyword ids, reads extra raw characters from the stream with
 * readChars or readBytes. A backslash-star match is not returned itself but chained as a special
 * token onto the next token, where finishToken uses it to set isExt.
 */
package jet.textobj.rtf;

import java.io.IOException;
import java.util.Arrays;

public class RTFRawLexerTokenManager implements RTFRawLexerConstants {

  /* Lexer action methods */
  char[] readChars(int param) throws IOException {
    // The result always has exactly param characters. The buffer starts at no more than 8192 and
    // doubles, capped at param, so 20000 grows 8192, 16384, 20000, and param 0 yields an empty
    // array.
    if (param < 0)
      throw new IOException("Invalid character count: " + param);
    // grow the buffer as characters arrive instead of trusting the count up front
    char[] data = new char[Math.min(param, 8192)];
    int count = 0;
    while (count < param) {
      if (count == data.length)
        data = Arrays.copyOf(data, (int)Math.min((long)param, 2L * data.length));
      data[count++] = input.readChar();
    }
    return data;
  }

  byte[] readBytes(int param) throws IOException {
    // Each char is cut to its low 8 bits; a negative param fails with NegativeArraySizeException
    // rather than IOException.
    byte[] data = new byte[param];
    for(int i = 0; i < data.length; i++) {
      data[i] = (byte)input.readChar();
    }
    return data;
  }

  private final int suffixFor(int state, long active) {
    // Only state 0 with bit 3 of active set has a continuation state, 5; every other case yields
    // -1.
    switch(state) {
      case 0:
        if ((active & 8L) != 0L)
          return 5;
        return -1;
      default:
        return -1;
    }
  }

  private final int stateColumn(int state, long active) {
    int suffix = suffixFor(state, active);
    // Restarts the automaton one position later, so after a backslash the next character is
    // scanned from state 5 at position 1.
    return scan(suffix, state + 1);
  }

  private final int accept( int length, int kind ) {
    tokenKind = kind;
    tokenLength = length;
    // Returns the count of characters consumed, one more than the index of the match's last
    // character; accept(1, 3) gives 2 for backslash plus '*'.
    return length + 1;
  }

  private final int matchStart() {
    // Single-character tokens record length 0 (the match ends at index 0) and report one character
    // consumed; any other first character except a backslash starts the automaton in state 0 at
    // position 0.
    switch(curChar) {
      case 59: // ';'
        tokenKind = 8;
        tokenLength = 0;
        return 1;
      case 92: // '\\'
        return readEscapeChar(8L);
      case 123: // '{'
        tokenKind = 4;
        tokenLength = 0;
        return 1;
      case 125: // '}'
        tokenKind = 5;
        tokenLength = 0;
        return 1;
      default:
        return scan( 0, 0);
    }
  }

  private final int readEscapeChar(long active) {
    try {
      // Reads the character after the backslash; at end of input tokenKind stays at its sentinel,
      // so getNextToken raises a lexical error for a trailing backslash.
      curChar = input.readChar();
    } catch (IOException e) {
      suffixFor(0, active);
      return 1;
    }
    switch(curChar) {
      case 42: // '*'
        if ((active & 8L) != 0L)
          return accept(1, 3);
        break;
    }
    // Any character other than '*' continues in the automaton from state 5.
    return stateColumn(0, active);
  }

  /* Pushes a state onto the stack unless it was already marked in this round */
  private final void mark(int tableLoc) {
    // stateMarks holds the epoch in which each state was last pushed, so a state enters the next
    // round's stack at most once without clearing the array every round.
    if (stateMarks[tableLoc] != markEpoch) {
      stateStack[markCount++] = tableLoc;
      stateMarks[tableLoc] = markEpoch;
    }
  }

  private final void markPair(int tableLoc1, int tableLoc2) {
    mark(tableLoc1);
    mark(tableLoc2);
  }

  private final void markRange(int tableLoc1, int tableLoc2) {
    do {
      // Pushes markIds entries from tableLoc1 through tableLoc2 inclusive; markRange(0, 3) pushes
      // states 1, 2, 3 and 4.
      mark(markIds[tableLoc1]);
    } while(tableLoc1++ != tableLoc2);
  }

  /**
   * Indexed by bits 6-7 of a character's low byte, so a low byte of 128-255 matches: 0xE9 (index
   * 3) matches, 0x141 (low byte 0x41, index 1) does not.
   */
  static final long[] highMasks = {
    0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL,
  };

  /* State and lexer dispatch method */
  private final int scan(int initial, int curPos) {
    int nextUnmark = 0;
    // The first round pops the lower half, where only slot 0 holds the start state, and pushes
    // into the upper half from slot 8.
    markCount = 8;
    int nextPos = 1;
    stateStack[0] = initial;
    // Integer.MAX_VALUE means nothing accepted this round; keeping the minimum makes the lower
    // kind win when several states accept the same character, e.g. 6 over 7.
    int nextAccept = Integer.MAX_VALUE;
    while (true) {
      // Each round gets a new epoch that invalidates all earlier marks; before the counter
      // overflows the marks are rewound.
      if(++markEpoch == Integer.MAX_VALUE) {
        resetMarks();
      }
      if (curChar < 0x40) {
        // Below 64 the character code is the bit index into each state's mask; codes 64-127 use
        // code & 63 against separate masks.
        long markBits = 1L << curChar;
        do
          switch(stateStack[--nextPos]) {
            case 0:
              // States 0 and 7 accept kind 7 and re-push state 7, so the token grows while
              // characters keep matching.
              if ((0xf7ffffffffffd9ffL & markBits) != 0L) {
                if(nextAccept > 7) nextAccept = 7;
                mark(7);
                continue;
              }
              else if (curChar == '\t') {
                if (nextAccept > 6)
                  nextAccept = 6;
              }
              continue;
            case 2:
              // State 2 accepts nothing itself and only leads to state 3 on '-'.
              if (curChar == '-')
                mark(3);
              continue;
            case 3:
              // State 3 accepts kind 6 and re-pushes itself while characters match, also offering
              // state 4 so a following space is taken into the same token.
              if((0x3ff000000000000L & markBits) != 0L) {
                if(nextAccept > 6) nextAccept = 6;
                markPair(3, 4);
              }
              continue;
            case 4:
              if (curChar == ' ') {
                if (nextAccept > 6)
                  nextAccept = 6;
              }
              continue;
            case 5:
              if((0xfc00fbffffffffffL & markBits) != 0L) {
                if (nextAccept > 6)
                  nextAccept = 6;
              }
              continue;
            case 6:
              if (curChar == '\t') {
                if (nextAccept > 6)
                  nextAccept = 6;
              }
              continue;
            case 7:
              if ((0xf7ffffffffffd9ffL & markBits) != 0L) {
                if (nextAccept > 7)
                  nextAccept = 7;
                mark(7);
                continue;
              }
              continue;
          }
        while(nextPos != nextUnmark);
      }
      else if (curChar < 0x80) {
        long markBits = 1L << (curChar & 0x3f);
        do
          switch(stateStack[--nextPos]) {
            case 0:
              if ((0xd7ffffffefffffffL & markBits) != 0L) {
                if(nextAccept > 7) nextAccept = 7;
                mark(7);
                continue;
              }
              else if (curChar == ('\\')) {
                markPair(1, 5);
              }
              continue;
            case 1:
              // A matching character here accepts kind 6 and pushes states 1-4, so the token
              // continues.
              if ((0x7fffffe00000000L & markBits) != 0L) {
                if(nextAccept > 6) nextAccept = 6;
                markRange(0, 3);
              }
              continue;
            case 5:
              if ((0x7fffffe00000000L & markBits) != 0L) {
                if (nextAccept > 6)
                  nextAccept = 6;
                markRange(0, 3);
              }
              else if ((0xf8000001f8000001L & markBits) != 0L) {
                if (nextAccept > 6)
                  nextAccept = 6;
              }
              continue;
            case 7:
              if ((0xd7ffffffefffffffL & markBits) != 0L) {
                if (nextAccept > 7)
                  nextAccept = 7;
                mark(7);
                continue;
              }
              continue;
          }
        while(nextPos != nextUnmark);
      }
      else {
        // Only the low byte is used, so characters above 255 are classified by their low byte
        // alone.
        int hiByte = (curChar & 0xff) >> 6;
        long markBits = 1L << (curChar & 0x3f);
        do
          switch(stateStack[--nextPos]) {
            case 0:
            case 7:
              if ((highMasks[hiByte] & markBits) != 0L) {
                if(nextAccept > 7) nextAccept = 7;
                mark(7);
                continue;
              }
              continue;
            case 5:
              if ((highMasks[hiByte] & markBits) != 0L) {
                if(nextAccept > 6) nextAccept = 6;
              }
              continue;
          }
        while(nextPos != nextUnmark);
      }
      // Every accepting round overwrites the recorded match, so the longest accepted prefix is
      // kept, with tokenLength as the index of its last character.
      if (nextAccept != Integer.MAX_VALUE) {
        tokenKind = nextAccept;
        tokenLength = curPos;
        nextAccept = Integer.MAX_VALUE;
      }
      curPos++;
      // the stack is split in two halves that swap roles every round
      int stackTop = nextPos = markCount;
      markCount = nextUnmark;
      // nextUnmark flips to the base of the half just filled; if its top equals that base, nothing
      // was pushed and scanning stops with curPos characters read.
      if (stackTop == (nextUnmark = 8 - nextUnmark))
        return curPos;
      try {
        curChar = input.readChar();
      } catch (IOException e) {
        // At end of input the count read so far is returned; getNextToken backs up anything after
        // the last accepted match.
        return curPos;
      }
    }
  }

  /* States pushed by markRange */
  static final int[] markIds =
  {1, 2, 3, 4};

  /**
   * Fixed images by token kind; a null entry makes makeToken copy the matched text from the stream
   * instead.
   */
  public static final String[] jjstrLiteralImages = {
    "", null, null, null, "{", "}", null, null, ";", };
  public static final String[] lexStateNames = {
    "DEFAULT", };

  // bit vectors of token kinds that are returned
  static final long[] tokenMasks = {
    0x1f1L, 
  };
  static final long[] columnMasks = {
    0xeL, 
  };
  // bit vectors of special tokens
  static final long[] skipMasks = {
    0x8L
  };

  private ASCII_CharStream input;

  /**
   * One epoch stamp for each automaton state 0-7.
   */
  private final int[] stateMarks = new int[8];
  /**
   * Two halves of eight slots; eight suffices because the marks keep each state to one push per
   * round.
   */
  private final int[] stateStack = new int[16];

  public RTFRawLexerTokenManager(ASCII_CharStream stream){
    input = stream;
  }

  public RTFRawLexerTokenManager (ASCII_CharStream stream, int lexState) {
    this(stream);
    SwitchTo(lexState);
  }

  /**
   * Resetting the marks keeps stale epoch stamps from the previous stream from hiding states in
   * the first rounds on the new one.
   */
  public void ReInit(ASCII_CharStream stream) {
    markCount = 0;
    tokenLength = 0;
    lexState = defaultLexState;
    input = stream;
    resetMarks();
  }

  private final void resetMarks() {
    markEpoch = -2147483647;
    int i = 8;
    while(i-- > 0)
      stateMarks[i] = Integer.MIN_VALUE;
  }

  public void ReInit(ASCII_CharStream stream, int lexState) {
    ReInit(stream);
    SwitchTo(lexState);
  }

  public void SwitchTo(int lexState) {
    // Only state 0 exists, so any other value throws and lexState stays as it was.
    if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " +
    lexState + ". State unchanged.", 2);
    else
      this.lexState = lexState;
  }

  final private Token makeToken() {
    Token t;
    // For kind 6 this must produce a KwdToken, since finishToken casts it.
    t = Token.newToken(tokenKind);
    t.kind = tokenKind;
    // literal tokens take their image from the literal images
    String image = jjstrLiteralImages[tokenKind];
    t.image = image == null ? input.GetImage() : image;
    t.beginLine = input.getBeginLine();
    t.beginColumn = input.getBeginColumn();
    t.endLine = input.getEndLine();
    t.endColumn = input.getEndColumn();
    return t;
  }

  int lexState = 0;

  int defaultLexState = 0;

  /**
   * Next free slot in the stack half that receives states for the coming round.
   */
  int markCount;

  // marks equal to this value belong to the current round
  int markEpoch;

  int tokenLength;
  int tokenKind;

  StringBuffer imageBuffer;
  int        imageBase;
  int        imageStart;

  protected char curChar;

  /*
   * Scans the next token. Special tokens are chained and attached
   * to the returned token; a lexical error is thrown when no token matches.
   */
  public final Token getNextToken() {
  
    Token specialToken = null;
    Token t = null;
    int resumePoint;

    ContinueScan: do {
      try {
        curChar = input.BeginToken();
      } catch (IOException e) {
        // End of input before any token yields kind 0 with its fixed image, still carrying any
        // pending special tokens.
        tokenKind = 0;
        t = makeToken();
        t.specialToken = specialToken;
        return t;
      }
    
      imageBuffer = null;
      imageBase   = 0;

      // skip line breaks
      try{
      // The curChar <= 32 test keeps larger codes from wrapping onto the mask bits: 'J' is 74, and
      // 1L << 74 equals 1L << 10.
      while( curChar <= 32 && (0x2400L & (1L << curChar)) != 0L )
         curChar = input.BeginToken();
      
      } catch(IOException e) {
    	  // Restarts the loop so the next BeginToken call decides what follows.
    	  continue ContinueScan;
      }

      tokenKind = Integer.MAX_VALUE;
      tokenLength = 0;

      resumePoint = matchStart();

      if(tokenKind == Integer.MAX_VALUE)
        break ContinueScan; // error: no token could be matched

      // resumePoint counts characters read and tokenLength + 1 those matched; reading 5 with a
      // match ending at index 2 pushes back 2.
      if (tokenLength + 1 < resumePoint)
        input.backup(resumePoint - tokenLength - 1);
      
      // Kinds 0 and 4-8 are returned; kind 3, flagged in skipMasks, is collected as a special
      // token instead.
      if( (tokenMasks[tokenKind >> 6] & (1L << (tokenKind & 0x3f))) != 0L ) {
        t = makeToken();
        t.specialToken = specialToken;
        finishToken(t);
        return t;
      } else if( (skipMasks[tokenKind >> 6] & (1L << (tokenKind & 0x3f))) != 0L ) {
        t = makeToken();
        // The first special token is held and scanning resumes; later ones link forward through
        // next and back through specialToken, and the returned token points to the newest.
        if (specialToken == null) {
          specialToken = t;
          continue ContinueScan;
        }
        t.specialToken = specialToken;
        specialToken.next = t;
        specialToken = t;
      }
    } while (true);

    int error_line = input.getEndLine();
    int error_column = input.getEndColumn();
    String error_after = null;
    boolean EOFSeen = false;
    try {
    // Probing one more character separates end of input from an unmatched character; at end of
    // input the reported position moves past the last character, onto a new line if that character
    // was a line break.
    input.readChar(); input.backup(1);
    }
    catch (IOException e1) {
      EOFSeen = true;
      // With at most one character read there is no earlier text to report.
      error_after = resumePoint <= 1 ? "" : input.GetImage();
      if (curChar == '\n' || curChar == '\r') {
        error_line++;
        error_column = 0;
        }
      else
        error_column++;
    }
    if (!EOFSeen) {
      input.backup(1);
      error_after = resumePoint <= 1 ? "" : input.GetImage();
    }
    throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, 
error_after, curChar, 0);
  }

  /** Finish off the token at the lexer level */
  final void finishToken(Token t) {
  
    // Kinds are remapped only after the return mask was checked: 4 becomes 3, 7 becomes 2, 8
    // becomes 1, while 5 and 6 keep their values.
    switch(tokenKind) {
    
      case 4: /* '{' */
        if (imageBuffer == null) {
          imageBuffer = new StringBuffer(jjstrLiteralImages[4]);
        } else {
          imageBuffer.append(jjstrLiteralImages[4]);
        }
        t.kind = 3;
        break;
      case 5: /* '}' */
        if (imageBuffer == null) {
          imageBuffer = new StringBuffer(jjstrLiteralImages[5]);
        } else {
          imageBuffer.append(jjstrLiteralImages[5]);
        }
        t.kind = 5;
        break;
      case 6: /* control word */
        if (imageBuffer == null) {
          // imageStart becomes the match length, so with imageBase 0 GetSuffix returns the token's
          // own text.
          imageBuffer = new StringBuffer(new String(input.GetSuffix(imageBase + (imageStart = tokenLength + 1))));
        } else {
          imageBuffer.append(new String(input.GetSuffix(imageBase + (imageStart = tokenLength + 1))));
        }
      {
      	t.kind = 6;
      	KwdToken kt = (KwdToken)t;
      	kt.init();
      	// a keyword following the "\*" destination marker is an extension
      	if (kt.specialToken != null && kt.specialToken.kind == 3) {
      		kt.isExt = true;
      	}
      	// Ids other than 945, 107 and 12 leave the token as init set it.
      	int keywordID = kt.getId();

      	// adjust image according to keyword type
      	try{
      		// Running out of input while reading these extra characters becomes a TokenMgrError
      		// naming the token.
      		switch(keywordID){
      			case 945: 
      				kt.kind = 2;
      				kt.image = "" + (char)kt.param; //set image to actual char value, not string representation of int
      				break;
      			case 107:
      				kt.bdata = readChars(kt.param); //read kt.param number of chars into kt.bdata
      				break;
      			case 12:
      				char[] ca = new char[1];
      				// Two raw characters are parsed as hexadecimal, so '4','1' gives 65 and image
      				// "A"; non-hex input throws NumberFormatException, which the IOException
      				// handler does not catch.
      				ca[0] = (char)Integer.parseInt(new String(readBytes(2), 0), 16);
      				kt.image = new String(ca);
      				break;
      		}
      	}catch(IOException ioe){throw new TokenMgrError("Can't get enough bytes for token:"+kt, 0);}
        break;
      }
      case 7: /* control symbol */
        if (imageBuffer == null) {
          imageBuffer = new StringBuffer(new String(input.GetSuffix(imageBase + (imageStart = tokenLength + 1))));
        } else {
          imageBuffer.append(new String(input.GetSuffix(imageBase + (imageStart = tokenLength + 1))));
        }
        t.kind = 2;
        break;
      case 8: /* ';' */
      	 if (imageBuffer == null) {
           imageBuffer = new StringBuffer(jjstrLiteralImages[8]);
         } else {
           imageBuffer.append(jjstrLiteralImages[8]);
         }
         // set the token type, but beginning and ending positions stay the same
         t.kind = 1;
         break;
    }
  }

}
