/*
 * Holds a flushed text piece with its position relative to the body and supports find: search
 * finds a string forward or backward in the text, and selected highlights a range and returns
 * where it starts.
 */
package html;

import java.awt.Point;

class TextInfo {
    int x, y;
    GUIText text;

    TextInfo(int x, int y, GUIText text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    int search(String s, boolean wholeWord, boolean matchCase, boolean prev, int start) {
        String search = matchCase? text.text : text.text.toLowerCase();
        int len = search.length(), searchLen = s.length();
        if( start == -1 )
            start = prev? len - 1 : 0;

        for( ; start != -1; start += prev? -1 : 1 ) {
            start = prev? search.lastIndexOf(s, start) : search.indexOf(s, start);
            // A whole-word match needs a space or the string's edge on both sides; on a miss the
            // loop steps one character past the hit and searches again. The result is -1 when
            // nothing is found.
            if( start == -1 || !wholeWord
                || ((start == 0 || search.charAt(start-1) == ' ')
                    && (start + searchLen == len || search.charAt(start+searchLen) == ' ')) ) {
                break;
            }
        }

        return start;
    }

    Point selected(int start, int end) {
        text.selected(start, end);
        return new Point(x + text.selectionX, y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextInfo && (this == o || text.text.equals(((TextInfo)o).text.text));
    }
}
