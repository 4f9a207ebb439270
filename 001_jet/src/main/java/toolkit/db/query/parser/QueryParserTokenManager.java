/*
 * Splits a character stream into query tokens and returns them one at a time from getNextToken.
 * getNextToken skips a masked set of low characters, then jjMoveStringLiteralDfa0_0 and its
 * numbered successors follow fixed operator and keyword spellings one character at a time, holding
 * the still-possible kinds as bits in two longs. When no spelling can continue, jjStartNfa_0 or
 * jjStartNfaWithStates_0 passes the current character to jjMoveNfa_0, which steps a set of pattern
 * states and keeps the longest accepting position. Every stage reports through the shared fields
 * jjmatchedKind, jjmatchedPos and curChar; getNextToken then pushes back characters read past the
 * match and builds the Token with jjFillToken. All scan state lives in instance fields, and ReInit
 * resets it for a new stream.
 */
package toolkit.db.query.parser;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Kind numbers index jjstrLiteralImages and the tables below. In every candidate pair, bit k of
 * the first long stands for kind k and bit k of the second for kind 64 + k. getNextToken uses the
 * same split when it reads jjtoToken[kind >> 6].
 */
public class QueryParserTokenManager
    implements QueryParserConstants
{

    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream ds)
    {
        debugStream = ds;
    }

    // Matches operators and keywords by their literal images; anything else goes to the NFA.
    private final int jjMoveStringLiteralDfa0_0()
    {
        // Each case either ends a one-character operator through jjStopAtPos or moves to position
        // 1 carrying the kinds whose spelling begins with this character. Upper- and lowercase
        // letters share a case, so keywords match whatever their case in the input.
        switch (curChar)
        {
        case 33: // '!'
            // '!' sets no kind of its own. Only bit 23 of the second long, kind 87 ("!=" in
            // jjstrLiteralImages), stays open, so a '!' not followed by '=' ends with
            // jjmatchedKind unset and getNextToken throws TokenMgrError.
            return jjMoveStringLiteralDfa1_0(0L, 0x800000L);

        case 40: // '('
            return jjStopAtPos(0, 72);

        case 41: // ')'
            return jjStopAtPos(0, 73);

        case 42: // '*'
            return jjStopAtPos(0, 68);

        case 43: // '+'
            // Kind 83 is recorded at position 0, but the NFA goes on from state 107, which can
            // lead to kind 61. A later NFA accept overwrites jjmatchedKind, so the lone '+' is
            // returned only when nothing that state 107 accepts follows it.
            return jjStartNfaWithStates_0(0, 83, 107);

        case 44: // ','
            return jjStopAtPos(0, 70);

        case 45: // '-'
            // Handled like '+': kind 84 stands unless state 107 carries the scan further.
            return jjStartNfaWithStates_0(0, 84, 107);

        case 46: // '.'
            // Kind 80 is preset so that a lone '.' still matches. Bit 7 of the second long keeps
            // kind 71 (".*") open for position 1. If neither applies, jjStopStringLiteralDfa_0
            // starts the NFA in state 12, so a '.' followed by a state-12 character becomes kind
            // 61.
            jjmatchedKind = 80;
            return jjMoveStringLiteralDfa1_0(0L, 128L);

        case 47: // '/'
            return jjStopAtPos(0, 86);

        case 58: // ':'
            return jjStopAtPos(0, 82);

        case 60: // '<'
            // '<' is already kind 76 on its own. Bits 11 and 14 of the second long keep "<>" (75)
            // and "<=" (78) open. Trace for "<x": position 1 reads 'x', no case matches, the NFA
            // finds nothing, curPos is 2 and jjmatchedPos is 0, so getNextToken backs up one
            // character and returns kind 76.
            jjmatchedKind = 76;
            return jjMoveStringLiteralDfa1_0(0L, 0x4800L);

        case 61: // '='
            return jjStopAtPos(0, 74);

        case 62: // '>'
            // Kind 77 is preset; bit 15 of the second long keeps ">=" (79) open.
            jjmatchedKind = 77;
            return jjMoveStringLiteralDfa1_0(0L, 0x8000L);

        case 64: // '@'
            return jjStopAtPos(0, 81);

        case 65: // 'A'
        case 97: // 'a'
            // 992 is bits 5 through 9, so kinds 5 to 9 remain candidates after 'a'. Trace for
            // "all": at position 1 'l' offers 0x20 (bit 5), and the intersection leaves kind 5. A
            // second 'l' at position 2 then completes kind 5 through jjStartNfaWithStates_0.
            return jjMoveStringLiteralDfa1_0(992L, 0L);

        case 66: // 'B'
        case 98: // 'b'
            return jjMoveStringLiteralDfa1_0(3072L, 0L);

        case 67: // 'C'
        case 99: // 'c'
            return jjMoveStringLiteralDfa1_0(12288L, 0L);

        case 68: // 'D'
        case 100: // 'd'
            return jjMoveStringLiteralDfa1_0(507904L, 0L);

        case 69: // 'E'
        case 101: // 'e'
            return jjMoveStringLiteralDfa1_0(0x180000L, 0L);

        case 70: // 'F'
        case 102: // 'f'
            return jjMoveStringLiteralDfa1_0(14680064L, 0L);

        case 71: // 'G'
        case 103: // 'g'
            return jjMoveStringLiteralDfa1_0(0x1000000L, 0L);

        case 72: // 'H'
        case 104: // 'h'
            return jjMoveStringLiteralDfa1_0(0x6000000L, 0L);

        case 73: // 'I'
        case 105: // 'i'
            return jjMoveStringLiteralDfa1_0(0x78000000L, 0L);

        case 74: // 'J'
        case 106: // 'j'
            return jjMoveStringLiteralDfa1_0(0x80000000L, 0L);

        case 76: // 'L'
        case 108: // 'l'
            return jjMoveStringLiteralDfa1_0(0x300000000L, 0L);

        case 77: // 'M'
        case 109: // 'm'
            return jjMoveStringLiteralDfa1_0(257698037760L, 0L);

        case 78: // 'N'
        case 110: // 'n'
            return jjMoveStringLiteralDfa1_0(1924145348608L, 0L);

        case 79: // 'O'
        case 111: // 'o'
            return jjMoveStringLiteralDfa1_0(68169720922112L, 0L);

        case 80: // 'P'
        case 112: // 'p'
            return jjMoveStringLiteralDfa1_0(70368744177664L, 0L);

        case 82: // 'R'
        case 114: // 'r'
            return jjMoveStringLiteralDfa1_0(140737488355328L, 0L);

        case 83: // 'S'
        case 115: // 's'
            return jjMoveStringLiteralDfa1_0(1970324836974592L, 0L);

        case 84: // 'T'
        case 116: // 't'
            return jjMoveStringLiteralDfa1_0(33776997205278720L, 0L);

        case 85: // 'U'
        case 117: // 'u'
            return jjMoveStringLiteralDfa1_0(540431955284459520L, 0L);

        case 87: // 'W'
        case 119: // 'w'
            return jjMoveStringLiteralDfa1_0(576460752303423488L, 0L);

        case 89: // 'Y'
        case 121: // 'y'
            return jjMoveStringLiteralDfa1_0(1152921504606846976L, 0L);

        case 124: // '|'
            // As with '!', only kind 85 ("||") stays open, so a single '|' produces no match and
            // an error.
            return jjMoveStringLiteralDfa1_0(0L, 0x200000L);
        }
        // A character that no spelling starts with goes straight to the NFA in state 0 at position
        // 0, and curChar is still that first character.
        return jjMoveNfa_0(0, 0);
    }

    /**
     * Reads the second character and tests it against the position-1 spellings. The successors up
     * to position 8 repeat this pattern: intersect the candidates with the kinds that allow this
     * letter next, finish a kind whose spelling ends here, and otherwise hand the remaining
     * candidates to the NFA.
     */
    private final int jjMoveStringLiteralDfa1_0(long active0, long active1)
    {
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            // The input ended after one character. jjStopStringLiteralDfa_0 may set kind 69 for a
            // letter prefix, and returning 1 tells getNextToken that one character was consumed.
            jjStopStringLiteralDfa_0(0, active0, active1);
            return 1;
        }
        switch (curChar)
        {
        case 42: // '*'
            // Only a first '.' sets bit 7, so this finishes ".*" as kind 71.
            if((active1 & 128L) != 0L)
                return jjStopAtPos(1, 71);
            break;

        case 61: // '='
            // Three first characters reach this '=' case: '<' sets bit 14 (kind 78), '>' sets bit
            // 15 (kind 79) and '!' sets bit 23 (kind 87). Each first character sets only its own
            // bit, so at most one branch applies.
            if((active1 & 16384L) != 0L)
                return jjStopAtPos(1, 78);
            else
            if((active1 & 32768L) != 0L)
                return jjStopAtPos(1, 79);
            else
            if((active1 & 0x800000L) != 0L)
                return jjStopAtPos(1, 87);
            break;

        case 62: // '>'
            // Only a first '<' sets bit 11, so this finishes "<>" as kind 75.
            if((active1 & 0x800L) != 0L)
                return jjStopAtPos(1, 75);
            break;

        case 65: // 'A'
        case 97: // 'a'
            // The constant lists every kind whose second letter is this one.
            // jjMoveStringLiteralDfa2_0 intersects it with active0, so only spellings that agree
            // on both letters go on. The check is made there rather than here, which is why the
            // case does not test active0 first.
            return jjMoveStringLiteralDfa2_0(active0, 70660837654528L, active1, 0L);

        case 69: // 'E'
        case 101: // 'e'
            return jjMoveStringLiteralDfa2_0(active0, 1153765933832143872L, active1, 0L);

        case 72: // 'H'
        case 104: // 'h'
            return jjMoveStringLiteralDfa2_0(active0, 0x800000000000000L, active1, 0L);

        case 73: // 'I'
        case 105: // 'i'
            return jjMoveStringLiteralDfa2_0(active0, 6896179879346176L, active1, 0L);

        case 76: // 'L'
        case 108: // 'l'
            return jjMoveStringLiteralDfa2_0(active0, 0x20L, active1, 0L);

        case 78: // 'N'
        case 110: // 'n'
            // Kind 27 ends here, but longer spellings share these two letters, so it is recorded
            // rather than returned. Trace for "in ": kind 27 is set at position 1, and the space
            // at position 2 matches no case. jjStopStringLiteralDfa_0(1, …) returns state 94
            // without touching the kind, the NFA accepts nothing, and getNextToken backs up one
            // character and returns kind 27.
            if((active0 & 0x8000000L) != 0L)
            {
                jjmatchedKind = 27;
                jjmatchedPos = 1;
            } else
            if((active0 & 0x20000000000L) != 0L)
                return jjStartNfaWithStates_0(1, 41, 109);
            return jjMoveStringLiteralDfa2_0(active0, 252201579938054336L, active1, 0L);

        case 79: // 'O'
        case 111: // 'o'
            // Kind 53 completes after two letters. State 109 then lets a following word character
            // turn the whole run into a longer kind 69 match.
            if((active0 & 0x20000000000000L) != 0L)
                return jjStartNfaWithStates_0(1, 53, 109);
            return jjMoveStringLiteralDfa2_0(active0, 1126658035683328L, active1, 0L);

        case 82: // 'R'
        case 114: // 'r'
            // Kind 42 is recorded at position 1 while the candidates passed on keep longer
            // spellings open.
            if((active0 & 0x40000000000L) != 0L)
            {
                jjmatchedKind = 42;
                jjmatchedPos = 1;
            }
            return jjMoveStringLiteralDfa2_0(active0, 18023194623483904L, active1, 0L);

        case 83: // 'S'
        case 115: // 's'
            // Kind 8 is recorded, not returned, for the same reason as kind 27. Kind 30 in the
            // else branch is finished at once and the NFA continues from state 109.
            if((active0 & 0x100L) != 0L)
            {
                jjmatchedKind = 8;
                jjmatchedPos = 1;
            } else
            if((active0 & 0x40000000L) != 0L)
                return jjStartNfaWithStates_0(1, 30, 109);
            return jjMoveStringLiteralDfa2_0(active0, 288230376152236544L, active1, 0L);

        case 85: // 'U'
        case 117: // 'u'
            return jjMoveStringLiteralDfa2_0(active0, 18691706060800L, active1, 0L);

        case 86: // 'V'
        case 118: // 'v'
            return jjMoveStringLiteralDfa2_0(active0, 35184372088832L, active1, 0L);

        case 88: // 'X'
        case 120: // 'x'
            return jjMoveStringLiteralDfa2_0(active0, 0x100000L, active1, 0L);

        case 89: // 'Y'
        case 121: // 'y'
            // 'y' completes kind 11 only if the first character made it a candidate. Otherwise the
            // break falls through to the NFA.
            if((active0 & 0x800L) != 0L)
                return jjStartNfaWithStates_0(1, 11, 109);
            break;

        case 124: // '|'
            // Only a first '|' sets bit 21, so this finishes "||" as kind 85.
            if((active1 & 0x200000L) != 0L)
                return jjStopAtPos(1, 85);
            break;
        }
        // No spelling continues with this character. jjStartNfa_0 turns the surviving candidates
        // into an NFA start state and a fallback kind for position 0, then scans from position 1
        // with curChar unchanged.
        return jjStartNfa_0(0, active0, active1);
    }

    /**
     * Performs the position-2 step. old0 and old1 are the candidates after position 1; active0 and
     * active1 are the kinds the second letter allows.
     */
    private final int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1)
    {
        // An empty intersection means the second letter already broke every spelling. The NFA is
        // then started from the position-0 candidates (old0, old1), so a prefix such as a bare
        // letter can still become kind 69.
        if(((active0 &= old0) | (active1 &= old1)) == 0L)
            return jjStartNfa_0(0, old0, old1);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            // 0L is passed for the second long because every call into this step supplies 0L
            // there, so the intersection above leaves active1 empty.
            jjStopStringLiteralDfa_0(1, active0, 0L);
            return 2;
        }
        switch (curChar)
        {
        case 65: // 'A'
        case 97: // 'a'
            return jjMoveStringLiteralDfa3_0(active0, 0x1000000000000000L);

        case 67: // 'C'
        case 99: // 'c'
            // Kind 9 ends with 'c' at position 2. Any other candidates sharing this letter go on
            // to position 3.
            if((active0 & 0x200L) != 0L)
                return jjStartNfaWithStates_0(2, 9, 109);
            return jjMoveStringLiteralDfa3_0(active0, 281474977234944L);

        case 68: // 'D'
        case 100: // 'd'
            if((active0 & 0x40L) != 0L)
                return jjStartNfaWithStates_0(2, 6, 109);
            return jjMoveStringLiteralDfa3_0(active0, 8864812498944L);

        case 69: // 'E'
        case 101: // 'e'
            return jjMoveStringLiteralDfa3_0(active0, 576495936675512320L);

        case 70: // 'F'
        case 102: // 'f'
            return jjMoveStringLiteralDfa3_0(active0, 4295032832L);

        case 71: // 'G'
        case 103: // 'g'
            return jjMoveStringLiteralDfa3_0(active0, 0x800000000000L);

        case 73: // 'I'
        case 105: // 'i'
            return jjMoveStringLiteralDfa3_0(active0, 396316769357135872L);

        case 75: // 'K'
        case 107: // 'k'
            return jjMoveStringLiteralDfa3_0(active0, 144115196665790464L);

        case 76: // 'L'
        case 108: // 'l'
            // Kind 5 ends here; see the trace of "all" at the first-character switch.
            if((active0 & 0x20L) != 0L)
                return jjStartNfaWithStates_0(2, 5, 109);
            return jjMoveStringLiteralDfa3_0(active0, 564049475538944L);

        case 77: // 'M'
        case 109: // 'm'
            return jjMoveStringLiteralDfa3_0(active0, 7881299347898368L);

        case 78: // 'N'
        case 110: // 'n'
            return jjMoveStringLiteralDfa3_0(active0, 172067127296L);

        case 79: // 'O'
        case 111: // 'o'
            return jjMoveStringLiteralDfa3_0(active0, 20979712L);

        case 82: // 'R'
        case 114: // 'r'
            return jjMoveStringLiteralDfa3_0(active0, 0x400000000000L);

        case 83: // 'S'
        case 115: // 's'
            return jjMoveStringLiteralDfa3_0(active0, 0x60000L);

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x8000000000L) != 0L)
                return jjStartNfaWithStates_0(2, 39, 109);
            return jjMoveStringLiteralDfa3_0(active0, 17884780708864L);

        case 85: // 'U'
        case 117: // 'u'
            return jjMoveStringLiteralDfa3_0(active0, 18014398576590848L);

        case 86: // 'V'
        case 118: // 'v'
            return jjMoveStringLiteralDfa3_0(active0, 0x2000000L);

        case 89: // 'Y'
        case 121: // 'y'
            // 'y' ends kind 7 or kind 15. The first letter decides which can be set, because 992
            // (after 'a') has no bit 15 and 507904 (after 'd') has no bit 7.
            if((active0 & 0x80L) != 0L)
                return jjStartNfaWithStates_0(2, 7, 109);
            if((active0 & 0x8000L) != 0L)
                return jjStartNfaWithStates_0(2, 15, 109);
            break;
        }
        // The third character broke every remaining spelling. The NFA restarts from the position-1
        // candidates, which keeps a recorded kind such as 27 intact through the jjmatchedPos guard
        // in jjStopStringLiteralDfa_0.
        return jjStartNfa_0(1, active0, 0L);
    }

    /**
     * Performs the position-3 step. From here on only the first long carries candidates, because
     * every spelling of three or more characters has a kind below 64.
     */
    private final int jjMoveStringLiteralDfa3_0(long old0, long active0)
    {
        // An empty intersection falls back to the NFA using the candidates as they stood after
        // position 2.
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(1, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            // The input ended after three characters. The fallback for position 2 is applied, and
            // 3 is returned as the number of characters consumed.
            jjStopStringLiteralDfa_0(2, active0, 0L);
            return 3;
        }
        switch (curChar)
        {
        case 65: // 'A'
        case 97: // 'a'
            return jjMoveStringLiteralDfa4_0(active0, 0x90000L);

        case 67: // 'C'
        case 99: // 'c'
            if((active0 & 0x20000L) != 0L)
                return jjStartNfaWithStates_0(3, 17, 109);
            return jjMoveStringLiteralDfa4_0(active0, 0x400000000L);

        case 69: // 'E'
        case 101: // 'e'
            if((active0 & 0x4000L) != 0L)
                return jjStartNfaWithStates_0(3, 14, 109);
            if((active0 & 0x200000000L) != 0L)
                return jjStartNfaWithStates_0(3, 33, 109);
            if((active0 & 0x4000000000000L) != 0L)
                return jjStartNfaWithStates_0(3, 50, 109);
            // Kind 51 ends here, yet kind 52 shares the spelling. Trace: 5092938665164800 includes
            // bit 52 but not bit 51, so kind 51 is recorded at position 3 and kind 52 goes on
            // until it completes at position 8. The else stops the bit-54 test once kind 51 has
            // been recorded.
            if((active0 & 0x8000000000000L) != 0L)
            {
                jjmatchedKind = 51;
                jjmatchedPos = 3;
            } else
            if((active0 & 0x40000000000000L) != 0L)
                return jjStartNfaWithStates_0(3, 54, 109);
            // The mask passed on holds the longer spellings through this 'e'. Its bits 28 and 29
            // are the kinds that jjStopStringLiteralDfa_0 later maps to states 92 through 25.
            return jjMoveStringLiteralDfa4_0(active0, 5092938665164800L);

        case 72: // 'H'
        case 104: // 'h'
            return jjMoveStringLiteralDfa4_0(active0, 0x800000000000L);

        case 73: // 'I'
        case 105: // 'i'
            return jjMoveStringLiteralDfa4_0(active0, 0x2000000L);

        case 76: // 'L'
        case 108: // 'l'
            if((active0 & 0x800000L) != 0L)
                return jjStartNfaWithStates_0(3, 23, 109);
            if((active0 & 0x10000000000L) != 0L)
                return jjStartNfaWithStates_0(3, 40, 109);
            return jjMoveStringLiteralDfa4_0(active0, 4096L);

        case 77: // 'M'
        case 109: // 'm'
            if((active0 & 0x400000L) != 0L)
                return jjStartNfaWithStates_0(3, 22, 109);
            break;

        case 78: // 'N'
        case 110: // 'n'
            if((active0 & 0x80000000L) != 0L)
                return jjStartNfaWithStates_0(3, 31, 109);
            return jjMoveStringLiteralDfa4_0(active0, 0x600000000000000L);

        case 79: // 'O'
        case 111: // 'o'
            return jjMoveStringLiteralDfa4_0(active0, 36310271995674624L);

        case 81: // 'Q'
        case 113: // 'q'
            return jjMoveStringLiteralDfa4_0(active0, 0x100000000000000L);

        case 82: // 'R'
        case 114: // 'r'
            if((active0 & 0x4000000L) != 0L)
                return jjStartNfaWithStates_0(3, 26, 109);
            if((active0 & 0x1000000000000000L) != 0L)
                return jjStartNfaWithStates_0(3, 60, 109);
            // Candidates that were not completed above continue to position 4 with the kinds that
            // take 'r' here.
            return jjMoveStringLiteralDfa4_0(active0, 576495936675512320L);

        case 83: // 'S'
        case 115: // 's'
            return jjMoveStringLiteralDfa4_0(active0, 3153920L);

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x100000000L) != 0L)
                return jjStartNfaWithStates_0(3, 32, 109);
            return jjMoveStringLiteralDfa4_0(active0, 70506183393280L);

        case 85: // 'U'
        case 117: // 'u'
            return jjMoveStringLiteralDfa4_0(active0, 377973899264L);

        case 87: // 'W'
        case 119: // 'w'
            return jjMoveStringLiteralDfa4_0(active0, 1024L);
        }
        return jjStartNfa_0(2, active0, 0L);
    }

    /**
     * Performs the position-4 step, with the same intersect, finish or fall back pattern.
     */
    private final int jjMoveStringLiteralDfa4_0(long old0, long active0)
    {
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(2, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            // The input ended after four characters, so position 3's fallback is applied.
            jjStopStringLiteralDfa_0(3, active0, 0L);
            return 4;
        }
        switch (curChar)
        {
        case 65: // 'A'
        case 97: // 'a'
            return jjMoveStringLiteralDfa5_0(active0, 4096L);

        case 67: // 'C'
        case 99: // 'c'
            return jjMoveStringLiteralDfa5_0(active0, 562949953421312L);

        case 69: // 'E'
        case 101: // 'e'
            if((active0 & 0x200000L) != 0L)
                return jjStartNfaWithStates_0(4, 21, 109);
            if((active0 & 0x800000000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 59, 109);
            return jjMoveStringLiteralDfa5_0(active0, 1024L);

        case 72: // 'H'
        case 104: // 'h'
            if((active0 & 0x400000000L) != 0L)
                return jjStartNfaWithStates_0(4, 34, 109);
            if((active0 & 0x2000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 37, 109);
            // 'h' can only finish kind 34 or 37. No longer spelling continues past it, so every
            // other candidate goes to the NFA.
            break;

        case 71: // 'G'
        case 103: // 'g'
            if((active0 & 0x400000000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 58, 109);
            break;

        case 73: // 'I'
        case 105: // 'i'
            return jjMoveStringLiteralDfa5_0(active0, 70368744439808L);

        case 76: // 'L'
        case 108: // 'l'
            return jjMoveStringLiteralDfa5_0(active0, 35253091565568L);

        case 78: // 'N'
        case 110: // 'n'
            if((active0 & 0x80000000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 55, 109);
            return jjMoveStringLiteralDfa5_0(active0, 281475010265088L);

        case 79: // 'O'
        case 111: // 'o'
            return jjMoveStringLiteralDfa5_0(active0, 0x200000000000000L);

        case 80: // 'P'
        case 112: // 'p'
            if((active0 & 0x1000000L) != 0L)
                return jjStartNfaWithStates_0(4, 24, 109);
            return jjMoveStringLiteralDfa5_0(active0, 0x80000L);

        case 82: // 'R'
        case 114: // 'r'
            if((active0 & 0x10000000L) != 0L)
                return jjStartNfaWithStates_0(4, 28, 109);
            if((active0 & 0x80000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 43, 109);
            if((active0 & 0x100000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 44, 109);
            // Candidates still open after 'r' move to position 5.
            return jjMoveStringLiteralDfa5_0(active0, 275414777856L);

        case 83: // 'S'
        case 115: // 's'
            if((active0 & 0x2000L) != 0L)
                return jjStartNfaWithStates_0(4, 13, 109);
            return jjMoveStringLiteralDfa5_0(active0, 0x10000000000000L);

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x800000000000L) != 0L)
                return jjStartNfaWithStates_0(4, 47, 109);
            return jjMoveStringLiteralDfa5_0(active0, 34360786944L);

        case 85: // 'U'
        case 117: // 'u'
            return jjMoveStringLiteralDfa5_0(active0, 72057594037993472L);
        }
        return jjStartNfa_0(3, active0, 0L);
    }

    /**
     * Performs the position-5 step, still on the first long only.
     */
    private final int jjMoveStringLiteralDfa5_0(long old0, long active0)
    {
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(3, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            jjStopStringLiteralDfa_0(4, active0, 0L);
            return 5;
        }
        switch (curChar)
        {
        case 65: // 'A'
        case 97: // 'a'
            return jjMoveStringLiteralDfa6_0(active0, 105827994173440L);

        case 68: // 'D'
        case 100: // 'd'
            if((active0 & 0x1000000000000L) != 0L)
                return jjStartNfaWithStates_0(5, 48, 109);
            break;

        case 71: // 'G'
        case 103: // 'g'
            if((active0 & 0x2000000L) != 0L)
                return jjStartNfaWithStates_0(5, 25, 109);
            break;

        case 69: // 'E'
        case 101: // 'e'
            if((active0 & 0x80000L) != 0L)
                return jjStartNfaWithStates_0(5, 19, 109);
            if((active0 & 0x800000000L) != 0L)
                return jjStartNfaWithStates_0(5, 35, 109);
            if((active0 & 0x1000000000L) != 0L)
                return jjStartNfaWithStates_0(5, 36, 109);
            if((active0 & 0x100000000000000L) != 0L)
                return jjStartNfaWithStates_0(5, 56, 109);
            // 'e' here finishes kind 19, 35, 36 or 56. Any remaining candidate (bit 10) continues
            // to position 6.
            return jjMoveStringLiteralDfa6_0(active0, 1024L);

        case 83: // 'S'
        case 115: // 's'
            if((active0 & 0x100000L) != 0L)
                return jjStartNfaWithStates_0(5, 20, 109);
            break;

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x2000000000000L) != 0L)
                return jjStartNfaWithStates_0(5, 49, 109);
            // 't' finishes kind 49 or keeps the position-6 candidates, which include kind 52 (bit
            // 52).
            return jjMoveStringLiteralDfa6_0(active0, 4503599627374592L);

        case 76: // 'L'
        case 108: // 'l'
            return jjMoveStringLiteralDfa6_0(active0, 65536L);

        case 78: // 'N'
        case 110: // 'n'
            return jjMoveStringLiteralDfa6_0(active0, 0x40000L);

        case 86: // 'V'
        case 118: // 'v'
            return jjMoveStringLiteralDfa6_0(active0, 0x20000000L);

        case 87: // 'W'
        case 119: // 'w'
            return jjMoveStringLiteralDfa6_0(active0, 144115188075855872L);
        }
        return jjStartNfa_0(4, active0, 0L);
    }

    /**
     * Performs the position-6 step.
     */
    private final int jjMoveStringLiteralDfa6_0(long old0, long active0)
    {
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(4, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            jjStopStringLiteralDfa_0(5, active0, 0L);
            return 6;
        }
        switch (curChar)
        {
        case 65: // 'A'
        case 97: // 'a'
            return jjMoveStringLiteralDfa7_0(active0, 4503600164241408L);

        case 69: // 'E'
        case 101: // 'e'
            if((active0 & 0x1000L) != 0L)
                return jjStartNfaWithStates_0(6, 12, 109);
            break;

        case 76: // 'L'
        case 108: // 'l'
            if((active0 & 0x4000000000L) != 0L)
                return jjStartNfaWithStates_0(6, 38, 109);
            if((active0 & 0x400000000000L) != 0L)
                return jjStartNfaWithStates_0(6, 46, 109);
            break;

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x10000L) != 0L)
                return jjStartNfaWithStates_0(6, 16, 109);
            break;

        case 80: // 'P'
        case 112: // 'p'
            return jjMoveStringLiteralDfa7_0(active0, 35184372088832L);

        case 67: // 'C'
        case 99: // 'c'
            return jjMoveStringLiteralDfa7_0(active0, 262144L);

        case 78: // 'N'
        case 110: // 'n'
            // 'n' ends kind 10 or kind 57, the last spellings that finish at seven characters.
            if((active0 & 0x400L) != 0L)
                return jjStartNfaWithStates_0(6, 10, 109);
            if((active0 & 0x200000000000000L) != 0L)
                return jjStartNfaWithStates_0(6, 57, 109);
            break;
        }
        return jjStartNfa_0(5, active0, 0L);
    }

    /**
     * Performs the position-7 step. Only kinds 18, 29, 45 and 52 can reach it.
     */
    private final int jjMoveStringLiteralDfa7_0(long old0, long active0)
    {
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(5, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            jjStopStringLiteralDfa_0(6, active0, 0L);
            return 7;
        }
        switch (curChar)
        {
        case 77: // 'M'
        case 109: // 'm'
            return jjMoveStringLiteralDfa8_0(active0, 0x10000000000000L);

        case 76: // 'L'
        case 108: // 'l'
            // Kind 29 resumes the NFA at state 26 rather than 109. State 26 accepts the same word
            // characters, which lead to state 98 and kind 69. It also opens states 27 and 28, so a
            // quoted part may follow this keyword within one token.
            if((active0 & 0x20000000L) != 0L)
                return jjStartNfaWithStates_0(7, 29, 26);
            break;

        case 83: // 'S'
        case 115: // 's'
            if((active0 & 0x200000000000L) != 0L)
                return jjStartNfaWithStates_0(7, 45, 109);
            break;

        case 84: // 'T'
        case 116: // 't'
            if((active0 & 0x40000L) != 0L)
                return jjStartNfaWithStates_0(7, 18, 109);
            break;
        }
        return jjStartNfa_0(6, active0, 0L);
    }

    /**
     * Performs the last spelled position, which only kind 52 reaches (mask 0x10000000000000 from
     * position 7).
     */
    private final int jjMoveStringLiteralDfa8_0(long old0, long active0)
    {
        if((active0 &= old0) == 0L)
            return jjStartNfa_0(6, old0, 0L);
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e) { 
            jjStopStringLiteralDfa_0(7, active0, 0L);
            return 8;
        }
        switch (curChar)
        {
        case 80: // 'P'
        case 112: // 'p'
            if((active0 & 0x10000000000000L) != 0L)
                return jjStartNfaWithStates_0(8, 52, 109);
            break;
        }
        return jjStartNfa_0(7, active0, 0L);
    }

    /**
     * Records kind at pos and reads one more character. At end of input, pos + 1 characters were
     * consumed and the match stands. Otherwise the NFA runs from state at pos + 1 and may find a
     * longer match that replaces it, such as a keyword followed by more word characters becoming
     * kind 69.
     */
    private final int jjStartNfaWithStates_0(int pos, int kind, int state)
    {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        try { curChar = input_stream.readChar(); }
        catch(IOException e) { return pos + 1; }
        return jjMoveNfa_0(state, pos + 1);
    }

    /**
     * jjCanMove_0 indexes this set by high byte for characters above 255. Every bit is set except
     * bit 0 of word 0, and that bit is never consulted because high byte 0 is routed to jjbitVec2.
     */
    static final long jjbitVec0[] = {
        0xfffffffffffffffeL, -1L, -1L, -1L
    };
    /**
     * jjCanMove_0 indexes this set by low byte when the high byte is 0. Words 2 and 3 cover low
     * bytes 128 to 255 and are all ones.
     */
    static final long jjbitVec2[] = {
        0L, 0L, -1L, -1L
    };

    // Runs the token NFA from the given state and records the longest match found.
    private final int jjMoveNfa_0(int startState, int curPos)
    {
        // jjstateSet is two halves of 107 entries. One half holds the states for the current
        // character, read downward from i to startsAt, while jjnewStateCnt writes the states for
        // the next character into the other half, starting here at 107.
        int startsAt = 0;
        jjnewStateCnt = 107;
        int i = 1;
        jjstateSet[0] = startState;
        // The maximum int means no accept in this round. Each state that accepts lowers kind, so
        // the smallest accepting kind wins among matches of equal length.
        int kind = 0x7fffffff;
        do
        {
            // jjround tags the states added in this round so that jjCheckNAdd skips duplicates.
            // Before the counter would wrap, ReInitRounds resets every tag so no stale tag can
            // equal a new round.
            if(++jjround == 0x7fffffff)
                ReInitRounds();
            // The character mask is formed in one of three ways. Below 64, bit curChar is used;
            // from 64 to 127, bit curChar − 64 (the & 0x3f); above that, jjCanMove_0 is used. The
            // same mask constant therefore stands for different characters in the first two
            // branches.
            if(curChar < '@')
            {
                long l = 1L << curChar;
                do
                    switch(jjstateSet[--i])
                    {
                    case 0:
                        // Start state: a character in mask 0x3ff000000000000 begins kind 61 and
                        // queues states 1, 2 and 4 (jjnextStates 0 to 2). A character in
                        // 0x280000000000 instead leads to states 1 and 11, which need further
                        // characters before any accept.
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddStates(0, 2);
                        } else
                        if((0x280000000000L & l) != 0L)
                            jjCheckNAddTwoStates(1, 11);
                        else
                        if(curChar == '"')
                            jjCheckNAddStates(3, 5);
                        else
                        if(curChar == '\'')
                            jjCheckNAddStates(6, 8);
                        else
                        if(curChar == '.')
                            jjCheckNAdd(12);
                        break;

                    case 1:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddStates(0, 2);
                        }
                        break;

                    case 2:
                        if(curChar == '.')
                            jjCheckNAdd(3);
                        break;

                    case 3:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddTwoStates(3, 4);
                        }
                        break;

                    case 5:
                        if((0x280000000000L & l) != 0L)
                            jjCheckNAddTwoStates(6, 9);
                        break;

                    case 6:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddTwoStates(6, 7);
                        }
                        break;

                    case 7:
                        if(curChar == '.')
                            jjCheckNAdd(8);
                        break;

                    case 8:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAdd(8);
                        }
                        break;

                    case 9:
                        if(curChar == '.')
                            jjCheckNAdd(10);
                        break;

                    case 10:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAdd(10);
                        }
                        break;

                    case 11:
                        if(curChar == '.')
                            jjCheckNAdd(12);
                        break;

                    case 12:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddTwoStates(12, 4);
                        }
                        break;

                    case 14:
                    case 16:
                        if(curChar == '\'')
                            jjCheckNAddStates(6, 8);
                        break;

                    case 15:
                        if((0xffffff7fffffffffL & l) != 0L)
                            jjCheckNAddStates(6, 8);
                        break;

                    case 17:
                        // Entries are appended straight into jjstateSet, without the round tag,
                        // when a state has only one successor and cannot already be queued twice
                        // this round.
                        if(curChar == '\'')
                            jjstateSet[jjnewStateCnt++] = 16;
                        break;

                    case 18:
                        // Closing quote of a single-quoted run. The kind > 63 test keeps a smaller
                        // kind already accepted in this round.
                        if(curChar == '\'' && kind > 63)
                            kind = 63;
                        break;

                    case 20:
                        // State 20 either continues a word run (kind 69 through state 98) or, on
                        // '\'', enters 21 and 18. State 21 loops on mask 0x3000000000000 until the
                        // closing quote in state 18 gives kind 63.
                        if((0x3ff001000000000L & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        } else
                        if(curChar == '\'')
                            jjCheckNAddTwoStates(21, 18);
                        break;

                    case 21:
                        if((0x3000000000000L & l) != 0L)
                            jjCheckNAddTwoStates(21, 18);
                        break;

                    case 23:
                        if(curChar == '\'')
                            jjCheckNAddTwoStates(24, 18);
                        break;

                    case 24:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddTwoStates(24, 18);
                        break;

                    case 25:
                        if((0x3ff001000000000L & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        break;

                    case 26:
                        if((0x3ff001000000000L & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        } else
                        if((0x280000000000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 27;
                        else
                        if(curChar == '\'')
                            jjCheckNAdd(28);
                        break;

                    case 27:
                        if(curChar == '\'')
                            jjCheckNAdd(28);
                        break;

                    case 28:
                        // State 28 fans out to states 28, 29, 88, 31 and 33 (jjnextStates 9 to
                        // 13). These are the inner paths of the quoted part, which close with '\''
                        // in state 33.
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddStates(9, 13);
                        break;

                    case 29:
                        if(curChar == '-')
                            jjCheckNAdd(30);
                        break;

                    case 30:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddStates(14, 16);
                        break;

                    case 31:
                        if(curChar == '.')
                            jjCheckNAdd(32);
                        break;

                    case 32:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddTwoStates(32, 33);
                        break;

                    case 33:
                        // After the closing quote, jjnextStates 17 to 20 queue states 71, 74, 77
                        // and 78, the heads of the letter chains that end in kind 64.
                        if(curChar == '\'')
                            jjAddStates(17, 20);
                        break;

                    case 35:
                        if(curChar == '(')
                            jjCheckNAdd(36);
                        break;

                    case 36:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddTwoStates(36, 37);
                        break;

                    case 37:
                        if(curChar == ')')
                        {
                            // Kind 64 is accepted on ')' and state 68 is queued, so a further
                            // letter chain may extend the same token.
                            if(kind > 64)
                                kind = 64;
                            jjstateSet[jjnewStateCnt++] = 68;
                        }
                        break;

                    case 40:
                        if(curChar == '(')
                            jjCheckNAdd(41);
                        break;

                    case 41:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddTwoStates(41, 42);
                        break;

                    case 42:
                        if(curChar == ')' && kind > 64)
                            kind = 64;
                        break;

                    case 88:
                        if(curChar == ':')
                            jjCheckNAdd(89);
                        break;

                    case 89:
                        if((0x3ff000000000000L & l) != 0L)
                            jjCheckNAddStates(21, 24);
                        break;

                    case 90:
                    case 91:
                    case 92:
                    case 93:
                    case 94:
                    case 95:
                    case 98:
                    case 109:
                        // States 90 to 95, 98 and 109 share this low-character rule. Each
                        // continues a word run as kind 69 through state 98.
                        if((0x3ff001000000000L & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        break;

                    case 99:
                    case 101:
                        if(curChar == '"')
                            jjCheckNAddStates(3, 5);
                        break;

                    case 100:
                        if((0xfffffffbffffffffL & l) != 0L)
                            jjCheckNAddStates(3, 5);
                        break;

                    case 102:
                        if(curChar == '"')
                            jjstateSet[jjnewStateCnt++] = 101;
                        break;

                    case 103:
                        if(curChar == '"' && kind > 69)
                            kind = 69;
                        break;

                    case 105:
                        // State 105 has no test. Every character below 64 stays inside the
                        // backtick run, and 105 and 106 are re-queued from jjnextStates 25 and 26.
                        jjAddStates(25, 26);
                        break;

                    case 107:
                        if((0x3ff000000000000L & l) != 0L)
                        {
                            if(kind > 61)
                                kind = 61;
                            jjCheckNAddStates(0, 2);
                        } else
                        if(curChar == '.')
                            jjCheckNAdd(12);
                        break;

                    case 108:
                        if((0x3ff001000000000L & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        } else
                        if(curChar == '\'')
                            jjCheckNAddStates(6, 8);
                        break;

                    default:
                        break;
                    }
                while(i != startsAt);
            } else
            if(curChar < '\200')
            {
                long l = 1L << (curChar & 0x3f);
                do
                    switch(jjstateSet[--i])
                    {
                    case 0:
                        // In this branch a character in 0x7fffffe07fffffe starts a kind 69 run
                        // through states 97 and 98. '`' opens states 105 and 106, which read up to
                        // a closing '`' that also gives kind 69.
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        } else
                        if(curChar == '`')
                            jjCheckNAddTwoStates(105, 106);
                        // This is a separate if, not an else. The same first character can both
                        // start a word run and enter one of states 95, 23, 20 or 14, which lead to
                        // quoted forms or to the 95-to-25 chain.
                        if((0x20000000200L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 95;
                        else
                        if((0x100000001000000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 23;
                        else
                        if((0x400000004L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 20;
                        else
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 14;
                        break;

                    case 4:
                        // State 4 queues states 5, 6 and 9 (jjnextStates 29 to 31), which allow
                        // more mask 0x3ff000000000000 characters after a kind 61 run.
                        if((0x2000000020L & l) != 0L)
                            jjAddStates(29, 31);
                        break;

                    case 13:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 14;
                        break;

                    case 15:
                        jjCheckNAddStates(6, 8);
                        break;

                    case 19:
                        if((0x400000004L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 20;
                        break;

                    case 20:
                    case 26:
                    case 108:
                    case 109:
                        // Two checks apply: the wider mask continues a run through state 98, and
                        // the narrower one restarts it at 97. Both give kind 69, so the order does
                        // not change the result.
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        break;

                    case 22:
                        if((0x100000001000000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 23;
                        break;

                    case 24:
                        // In this branch state 24 uses a second mask and in the low branch
                        // 0x3ff000000000000. Together they form its character class, which loops
                        // until state 18 closes the run with kind 63.
                        if((0x7e0000007eL & l) != 0L)
                            jjCheckNAddTwoStates(24, 18);
                        break;

                    case 25:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        // Besides the word-run checks, state 25 queues states 26 and 27
                        // (jjnextStates 27 and 28) on this mask. That is the same pair kind 29
                        // reaches through jjStartNfaWithStates_0(7, 29, 26).
                        if((0x100000001000L & l) != 0L)
                            jjAddStates(27, 28);
                        break;

                    case 34:
                        // States 34 to 87 form chains. Each step tests one two-bit mask and queues
                        // the next state, and the chain ends accept kind 64, some re-entering
                        // states 35 and 68 so the token can grow.
                        if((0x4000000040000L & l) != 0L)
                        {
                            if(kind > 64)
                                kind = 64;
                            jjCheckNAddTwoStates(35, 68);
                        }
                        break;

                    case 38:
                        // State 38 fans out to chain heads 47, 51, 54, 57 and 58 (jjnextStates 32
                        // to 36).
                        if((0x800000008000L & l) != 0L)
                            jjAddStates(32, 36);
                        break;

                    case 39:
                        if((0x1000000010L & l) != 0L)
                        {
                            if(kind > 64)
                                kind = 64;
                            jjstateSet[jjnewStateCnt++] = 40;
                        }
                        break;

                    case 43:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 39;
                        break;

                    case 44:
                        if((0x800000008000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 43;
                        break;

                    case 45:
                        if((0x800000008L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 44;
                        break;

                    case 46:
                        if((0x2000000020L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 45;
                        break;

                    case 47:
                        if((0x8000000080000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 46;
                        break;

                    case 48:
                        if((0x4000000040000L & l) != 0L && kind > 64)
                            kind = 64;
                        break;

                    case 49:
                        if((0x20000000200000L & l) != 0L)
                            jjCheckNAdd(48);
                        break;

                    case 50:
                        if((0x800000008000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 49;
                        break;

                    case 51:
                        if((0x10000000100L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 50;
                        break;

                    case 52:
                        if((0x200000002000000L & l) != 0L && kind > 64)
                            kind = 64;
                        break;

                    case 53:
                        if((0x200000002L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 52;
                        break;

                    case 54:
                        if((0x1000000010L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 53;
                        break;

                    case 55:
                        if((0x200000002L & l) != 0L)
                            jjCheckNAdd(48);
                        break;

                    case 56:
                        if((0x2000000020L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 55;
                        break;

                    case 57:
                        if((0x200000002000000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 56;
                        break;

                    case 58:
                        if((0x200000002000L & l) != 0L)
                            jjAddStates(37, 38);
                        break;

                    case 59:
                        if((0x2000000020L & l) != 0L && kind > 64)
                            kind = 64;
                        break;

                    case 60:
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 59;
                        break;

                    case 61:
                        if((0x20000000200000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 60;
                        break;

                    case 62:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 61;
                        break;

                    case 63:
                        if((0x20000000200L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 62;
                        break;

                    case 64:
                        if((0x10000000100L & l) != 0L && kind > 64)
                            kind = 64;
                        break;

                    case 65:
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 64;
                        break;

                    case 66:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 65;
                        break;

                    case 67:
                        if((0x800000008000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 66;
                        break;

                    case 68:
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 38;
                        break;

                    case 69:
                        if((0x200000002L & l) != 0L)
                            jjCheckNAdd(34);
                        break;

                    case 70:
                        if((0x2000000020L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 69;
                        break;

                    case 71:
                        if((0x200000002000000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 70;
                        break;

                    case 72:
                        if((0x200000002000000L & l) != 0L)
                        {
                            if(kind > 64)
                                kind = 64;
                            jjCheckNAddTwoStates(35, 68);
                        }
                        break;

                    case 73:
                        if((0x200000002L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 72;
                        break;

                    case 74:
                        if((0x1000000010L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 73;
                        break;

                    case 75:
                        if((0x20000000200000L & l) != 0L)
                            jjCheckNAdd(34);
                        break;

                    case 76:
                        if((0x800000008000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 75;
                        break;

                    case 77:
                        if((0x10000000100L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 76;
                        break;

                    case 78:
                        if((0x200000002000L & l) != 0L)
                            jjAddStates(39, 40);
                        break;

                    case 79:
                        if((0x10000000100L & l) != 0L)
                        {
                            if(kind > 64)
                                kind = 64;
                            jjCheckNAddTwoStates(35, 68);
                        }
                        break;

                    case 80:
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 79;
                        break;

                    case 81:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 80;
                        break;

                    case 82:
                        if((0x800000008000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 81;
                        break;

                    case 83:
                        if((0x2000000020L & l) != 0L)
                        {
                            if(kind > 64)
                                kind = 64;
                            jjCheckNAddTwoStates(35, 68);
                        }
                        break;

                    case 84:
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 83;
                        break;

                    case 85:
                        if((0x20000000200000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 84;
                        break;

                    case 86:
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 85;
                        break;

                    case 87:
                        if((0x20000000200L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 86;
                        break;

                    case 90:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        // States 95 down to 90 each keep the word run alive while testing one more
                        // mask. On a match they step to the next state in the chain, and state 90
                        // leads on to 25.
                        if((0x200000002L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 25;
                        break;

                    case 91:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        if((0x40000000400000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 90;
                        break;

                    case 92:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        if((0x4000000040000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 91;
                        break;

                    case 93:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        if((0x2000000020L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 92;
                        break;

                    case 94:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        if((0x10000000100000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 93;
                        break;

                    case 95:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        if((0x400000004000L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 94;
                        break;

                    case 96:
                        if((0x20000000200L & l) != 0L)
                            jjstateSet[jjnewStateCnt++] = 95;
                        break;

                    case 97:
                        if((0x7fffffe07fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAddTwoStates(97, 98);
                        }
                        break;

                    case 98:
                        if((0x7fffffe87fffffeL & l) != 0L)
                        {
                            if(kind > 69)
                                kind = 69;
                            jjCheckNAdd(98);
                        }
                        break;

                    case 100:
                        jjAddStates(3, 5);
                        break;

                    case 104:
                        if(curChar == '`')
                            jjCheckNAddTwoStates(105, 106);
                        break;

                    case 105:
                        if((0xfffffffeffffffffL & l) != 0L)
                            jjCheckNAddTwoStates(105, 106);
                        break;

                    case 106:
                        if(curChar == '`' && kind > 69)
                            kind = 69;
                        break;

                    default:
                        break;
                    }
                while(i != startsAt);
            } else
            {
                // For characters from 128 up, the high byte selects the jjbitVec0 word and bit,
                // and the low byte selects the jjbitVec2 word and bit. Only the three quoted-body
                // states 15, 100 and 105 react here.
                int hiByte = curChar >> 8;
                int i1 = hiByte >> 6;
                long l1 = 1L << (hiByte & 0x3f);
                int i2 = (curChar & 0xff) >> 6;
                long l2 = 1L << (curChar & 0x3f);
                do
                    switch(jjstateSet[--i])
                    {
                    case 15:
                        if(jjCanMove_0(hiByte, i1, i2, l1, l2))
                            jjAddStates(6, 8);
                        break;

                    case 100:
                        if(jjCanMove_0(hiByte, i1, i2, l1, l2))
                            jjAddStates(3, 5);
                        break;

                    case 105:
                        if(jjCanMove_0(hiByte, i1, i2, l1, l2))
                            jjAddStates(25, 26);
                        break;

                    default:
                        break;
                    }
                while(i != startsAt);
            }
            // The best kind of this round is committed at curPos. A later, longer accept replaces
            // it, so an earlier literal match survives only if the NFA never accepts again.
            if(kind != 0x7fffffff)
            {
                jjmatchedKind = kind;
                jjmatchedPos = curPos;
                kind = 0x7fffffff;
            }
            curPos++;
            // Swaps the halves: i takes the write cursor, jjnewStateCnt moves back to the old
            // startsAt, and startsAt becomes 107 minus that. Trace: in round one startsAt is 0,
            // and two writes leave jjnewStateCnt at 109, so i becomes 109, jjnewStateCnt 0 and
            // startsAt 107. Equality means nothing was queued and no state is live.
            if((i = jjnewStateCnt) == (startsAt = 107 - (jjnewStateCnt = startsAt)))
                return curPos;
            try
            {
                curChar = input_stream.readChar();
            }
            catch(IOException e) { 
                // At end of input the characters scanned so far are returned. Any accept has
                // already been committed above.
                return curPos;
            }
        } while(true);
    }

    /**
     * A flat list of follow-on state groups, addressed by inclusive index ranges. For example, (0,
     * 2) gives states 1, 2 and 4, (6, 8) gives 15, 17 and 18, and (25, 26) gives 105 and 106.
     */
    static final int jjnextStates[] = {
        1, 2, 4, 100, 102, 103, 15, 17, 18, 28, 
        29, 88, 31, 33, 30, 31, 33, 71, 74, 77, 
        78, 88, 89, 31, 33, 105, 106, 26, 27, 5, 
        6, 9, 47, 51, 54, 57, 58, 63, 67, 82, 
        87
    };

    /**
     * Every character that reaches this returns true. For high byte 0 the character is 128 to 255,
     * so i2 is 2 or 3 and jjbitVec2 has those words all ones. High bytes 1 to 63 use bits 1 to 63
     * of jjbitVec0[0], all set. High bytes from 64 use jjbitVec0 words 1 to 3, all ones.
     */
    private static final boolean jjCanMove_0(int hiByte, int i1, int i2, long l1, long l2)
    {
        switch(hiByte)
        {
        case 0:
            return (jjbitVec2[i2] & l2) != 0L;

        default:
            if((jjbitVec0[i1] & l1) != 0L)
            {
                return true;
            } else
            {
                return false;
            }
        }
    }

    /**
     * Fixed images for kinds with one spelling. jjFillToken uses these instead of the input text,
     * and null means the text is copied from the stream. Entry 0, the empty string, is the image
     * of the end-of-input token (kind 0).
     */
    public static final String jjstrLiteralImages[] = {
        "", null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, null, null, 
        null, null, null, null, null, null, null, null, "*", null, 
        ",", ".*", "(", ")", "=", "<>", "<", ">", "<=", ">=", 
        ".", "@", ":", "+", "-", "||", "/", "!="
    };
    public static final String lexStateNames[] = {
        "DEFAULT"
    };
    /**
     * Kinds whose bit is set are returned to the caller, and the others are dropped while scanning
     * continues. Example: kind 87 is word 1, bit 23, which is set in 16777201.
     */
    static final long jjtoToken[] = {
        -4611686018427387935L, 16777201L
    };
    /**
     * 30 sets bits 1 to 4, so this marks kinds 1 to 4, whose bits are clear in jjtoToken[0].
     */
    static final long jjtoSkip[] = {
        30L, 0L
    };
    protected JavaCharStream input_stream;
    /**
     * Per-state round tags that jjCheckNAdd compares with jjround.
     */
    private final int jjrounds[] = new int[107];
    /**
     * 214 entries form the two 107-state halves that jjMoveNfa_0 alternates between.
     */
    private final int jjstateSet[] = new int[214];
    /**
     * Shared by every stage. Each stage reads the next character into curChar before dispatching,
     * so the NFA starts on the character that stopped the literal matcher.
     */
    protected char curChar;

    public QueryParserTokenManager(JavaCharStream stream)
    {
        input_stream = stream;
    }

    public QueryParserTokenManager(JavaCharStream stream, int lexState)
    {
        this(stream);
        // An out-of-range state throws from SwitchTo after the stream is already stored.
        SwitchTo(lexState);
    }

    public void ReInit(JavaCharStream stream)
    {
        // Resets the counters so that the next getNextToken starts a clean scan. curLexState
        // returns to defaultLexState, which no shown code sets away from 0.
        jjnewStateCnt = 0;
        jjmatchedPos = 0;
        curLexState = defaultLexState;
        input_stream = stream;
        ReInitRounds();
    }

    private void ReInitRounds()
    {
        // jjround is set one above the value written into every tag, so no state counts as already
        // added. The first ++jjround then moves further away from it.
        jjround = 0x80000001;
        for(int i = 107; i-- > 0;)
            jjrounds[i] = 0x80000000;

    }

    public void ReInit(JavaCharStream stream, int lexState)
    {
        ReInit(stream);
        SwitchTo(lexState);
    }

    public void SwitchTo(int lexState)
    {
        // Only state 0 is valid, matching the single entry in lexStateNames. Code 2 is the reason
        // passed to TokenMgrError.
        if(lexState >= 1 || lexState < 0)
            throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
        else
            curLexState = lexState;
    }

    protected Token jjFillToken()
    {
        String curTokenImage = jjstrLiteralImages[jjmatchedKind];
        // Keywords have null entries, so their image keeps the case used in the input.
        String im = curTokenImage != null ? curTokenImage : input_stream.GetImage();
        int beginLine = input_stream.getBeginLine();
        int beginColumn = input_stream.getBeginColumn();
        int endLine = input_stream.getEndLine();
        int endColumn = input_stream.getEndColumn();
        // Positions are read from the stream before the token is built, so they cover the span
        // from BeginToken to the last character not backed up.
        Token t = Token.newToken(jjmatchedKind, im);
        t.beginLine = beginLine;
        t.endLine = endLine;
        t.beginColumn = beginColumn;
        t.endColumn = endColumn;
        return t;
    }

    int curLexState;
    int defaultLexState;
    int jjnewStateCnt;
    int jjround;
    int jjmatchedPos;
    int jjmatchedKind;

    public Token getNextToken()
    {
        do
        {
            try {
                // End of input before any token returns kind 0 with image "" from
                // jjstrLiteralImages.
                curChar = input_stream.BeginToken();
            }
            catch(IOException e)
            {
                jjmatchedKind = 0;
                return jjFillToken();
            }
            try
            {
                input_stream.backup(0);
                // Each character at or below ' ' whose bit is set in 0x100002600 restarts the
                // token one position later, so it never appears in an image. The <= ' ' test keeps
                // the shift below 64.
                while(curChar <= ' ' && (0x100002600L & 1L << curChar) != 0L) 
                    curChar = input_stream.BeginToken();
            }
            catch(IOException e1)
            {
                // The input ended while skipping. The loop restarts, BeginToken fails, and kind 0
                // is returned.
                continue;
            }
            jjmatchedKind = 0x7fffffff;
            jjmatchedPos = 0;
            // curPos is the number of characters read for this attempt. jjmatchedPos is the
            // zero-based index of the last character of the best match.
            int curPos = jjMoveStringLiteralDfa0_0();
            if(jjmatchedKind != 0x7fffffff)
            {
                if(jjmatchedPos + 1 < curPos)
                    input_stream.backup((curPos - jjmatchedPos) - 1);
                if((jjtoToken[jjmatchedKind >> 6] & 1L << (jjmatchedKind & 0x3f)) != 0L)
                {
                    Token matchedToken = jjFillToken();
                    return matchedToken;
                }
                // The match is a kind with a clear jjtoToken bit, so it is dropped and the next
                // token is scanned.
                continue;
            }
            int error_line = input_stream.getEndLine();
            int error_column = input_stream.getEndColumn();
            String error_after = null;
            boolean EOFSeen = false;
            try
            {
                // Probes for end of input, then backs up so the probe consumes nothing.
                input_stream.readChar();
                input_stream.backup(1);
            }
            catch(IOException e1)
            {
                EOFSeen = true;
                error_after = curPos > 1 ? input_stream.GetImage() : "";
                // At end of input the error position moves past the last character: to the next
                // line after a line break, otherwise one column right.
                if(curChar == '\n' || curChar == '\r')
                {
                    error_line++;
                    error_column = 0;
                } else
                {
                    error_column++;
                }
            }
            if(!EOFSeen)
            {
                // Not at end of input: one more backup leaves curChar unread, so error_after holds
                // only the text before the bad character, which is reported separately.
                input_stream.backup(1);
                error_after = curPos > 1 ? input_stream.GetImage() : "";
            }
            throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
        } while(true);
    }

    /**
     * Finishes a fixed spelling that ends at pos, and returns pos + 1 as the number of characters
     * read.
     */
    private int jjStopAtPos(int pos, int kind)
    {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        return pos + 1;
    }

    /**
     * Turns the candidates still open at pos into an NFA start state, or -1 for none. Where a
     * candidate prefix can also be read as a word, it records kind 69 at pos as the fallback
     * match.
     */
    private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1)
    {
        switch(pos)
        {
        case 0:
            // Bits 27 to 30 are the candidates after 'i'. They become kind 69 and start the NFA at
            // state 95, whose chain can still reach the quoted forms.
            if((active0 & 0x78000000L) != 0L)
            {
                jjmatchedKind = 69;
                return 95;
            }
            if((active1 & 0x10080L) != 0L)
                return 12;
            if((active1 & 0x180000L) != 0L)
                return 107;
            if((active0 & 0xc00L) != 0L)
            {
                jjmatchedKind = 69;
                return 20;
            }
            if((active0 & 0x1c000000000L) != 0L)
            {
                jjmatchedKind = 69;
                return 108;
            }
            if((active0 & 0x1ffffe3f87fff3e0L) != 0L)
            {
                jjmatchedKind = 69;
                return 109;
            }
            return -1;

        case 1:
            // These candidates return state 94 without touching the kind. This is why "in" keeps
            // kind 27 when its third character breaks every spelling.
            if((active0 & 0x38000000L) != 0L)
                return 94;
            if((active0 & 0x1fdff1ff87fff4e0L) != 0L)
            {
                // The guard keeps a literal kind that was recorded at exactly this position, for
                // example kind 8 or 42, instead of replacing it with the kind 69 fallback.
                if(jjmatchedPos != 1)
                {
                    jjmatchedKind = 69;
                    jjmatchedPos = 1;
                }
                return 109;
            }
            if((active0 & 0x200e0040000b00L) != 0L)
                return 109;
            return -1;

        case 2:
            if((active0 & 0x1fdff97f97ff7400L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 2;
                return 109;
            }
            if((active0 & 0x80000082e0L) != 0L)
                return 109;
            if((active0 & 0x20000000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 2;
                return 93;
            }
            return -1;

        case 3:
            if((active0 & 0x20000000L) != 0L)
            {
                if(jjmatchedPos != 3)
                {
                    jjmatchedKind = 69;
                    jjmatchedPos = 3;
                }
                return 92;
            }
            if((active0 & 0x105c010384c24000L) != 0L)
                return 109;
            if((active0 & 0xf83f87c133d3400L) != 0L)
            {
                if(jjmatchedPos != 3)
                {
                    jjmatchedKind = 69;
                    jjmatchedPos = 3;
                }
                return 109;
            }
            return -1;

        case 4:
            if((active0 & 0x3136058021d1400L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 4;
                return 109;
            }
            if((active0 & 0xc80982411202000L) != 0L)
                return 109;
            if((active0 & 0x20000000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 4;
                return 91;
            }
            return -1;

        case 5:
            if((active0 & 0x210604000051400L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 5;
                return 109;
            }
            if((active0 & 0x20000000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 5;
                return 90;
            }
            if((active0 & 0x103001802180000L) != 0L)
                return 109;
            return -1;

        case 6:
            if((active0 & 0x20000000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 6;
                return 25;
            }
            if((active0 & 0x200404000011400L) != 0L)
                return 109;
            if((active0 & 0x10200000040000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 6;
                return 109;
            }
            return -1;

        case 7:
            if((active0 & 0x10000000000000L) != 0L)
            {
                jjmatchedKind = 69;
                jjmatchedPos = 7;
                return 109;
            }
            if((active0 & 0x200000040000L) != 0L)
                return 109;
            if((active0 & 0x20000000L) != 0L)
                return 26;
            return -1;
        }
        return -1;
    }

    /**
     * Combines the fallback with a scan: the NFA starts from the mapped state at pos + 1 with the
     * current curChar. A -1 start gives no live state, so it stops after one round.
     */
    private final int jjStartNfa_0(int pos, long active0, long active1)
    {
        return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
    }

    /**
     * Appends the state only once per round, by comparing and then setting its tag in jjrounds.
     */
    private final void jjCheckNAdd(int state)
    {
        if(jjrounds[state] != jjround)
        {
            jjstateSet[jjnewStateCnt++] = state;
            jjrounds[state] = jjround;
        }
    }

    /**
     * Appends jjnextStates[start..end], end included, with no tag check. It is used where the
     * caller's state cannot already be queued this round.
     */
    private final void jjAddStates(int start, int end)
    {
        do
            jjstateSet[jjnewStateCnt++] = jjnextStates[start];
        while(start++ != end);
    }

    private final void jjCheckNAddTwoStates(int state1, int state2)
    {
        jjCheckNAdd(state1);
        jjCheckNAdd(state2);
    }

    /**
     * Does the same as jjAddStates over the inclusive range, but skips states already queued this
     * round.
     */
    private final void jjCheckNAddStates(int start, int end)
    {
        do
            jjCheckNAdd(jjnextStates[start]);
        while(start++ != end);
    }

}
