/*
 * Scans SQL text for parameter markers introduced by '@' or ':' and returns a Vector of Position
 * entries, each giving a marker's leader, name and character span. A single-pass state machine
 * skips double-quoted, single-quoted and backtick-quoted text, so leaders inside those are not
 * treated as markers.
 */
package jet.util;

import java.util.Vector;

public class SQLTraveler
{
  public static final char LEADER_0 = '@';
  public static final char LEADER_1 = ':';
  public static final char DOUBLE_QUOTA = '"';
  public static final char SINGLE_QUOTA = '\'';
  public static final char APOSTROPHE_QUOTA = '`';
  public static final char SPACE = ' ';

  /**
   * Returns null for null or blank input. States: 0 outside any token, 1 just after a leader, 2 in
   * a bare name, 3 in a double-quoted name, 4 to 6 inside the three quote styles. Example: "id =
   * :p1 and x" gives leader ':', name "p1", start 6, end 8.
   */
  public static Vector find(String sql) {
    if(sql == null || sql.trim().length() == 0)
      return null;

    Vector result = new Vector();
    int state = 0; // start

    Position pos = new Position();
    StringBuffer buf = new StringBuffer();
    StringBuffer sbName = new StringBuffer();

    int length = sql.length();
    for(int i = 0; i < length; i++) {
      char c = sql.charAt(i);

      switch(state) {
        case 0:
          switch(c){
            case LEADER_0: case LEADER_1:
              state = 1;
              sbName.setLength(0);
              pos = new Position();
              pos.leader = c;
              result.addElement(pos);
              break;
            case DOUBLE_QUOTA:
              state = 4;
              break;
            case SINGLE_QUOTA:
              state = 5;
              break;
            case APOSTROPHE_QUOTA:
              state = 6;
              break;
          }
          break;

        case 1:
          // A double quote right after the leader starts a quoted name, which may contain spaces;
          // start points past the opening quote.
          if(c == DOUBLE_QUOTA){
            state = 3;
            pos.start = i + 1;
          }
          else if(c != SPACE) {
            state = 2;
            pos.start = i;
            sbName.append(c);
          }

          break;

        case 2:
          if(c == ')' || c == SPACE) { //the end
            state = 0;
            pos.end = i;
            pos.name = sbName.toString();
            pos = null;
          }
          else {
            sbName.append(c);
          }

          break;

        case 3:
          if(c == DOUBLE_QUOTA) {
            state = 0;
            pos.end = i;
            pos.name = sbName.toString();
            pos = null;
          }
          else {
            sbName.append(c);
          }

          break;

        case 4:
          if(c == DOUBLE_QUOTA)
            if(i == length - 1 || sql.charAt(i + 1) != DOUBLE_QUOTA)
              state = 0;
          break;

        case 5:
          if(c == SINGLE_QUOTA)
            if(i == length - 1 || sql.charAt(i + 1) != SINGLE_QUOTA)
              state = 0;
          break;

        case 6:
          if(c == APOSTROPHE_QUOTA)
            state = 0;

          break;
      }
    }

    // an unterminated quote after a finished parameter leaves no open position
    if(state != 0 && pos != null) {
      // Example: "where a=:p" ends in state 2, so the entry gets name "p" and an end equal to the
      // text length.
      pos.end = sql.length();
      pos.name = sbName.toString();
    }

    return result;
  }

  /**
   * start is the index of the name's first character and end the index just past its last one, so
   * substring(start, end) gives the name; both stay -1 until set.
   */
  public static class Position {
    public int start = -1;
    public int end = -1;
    public char leader;
    public String name;

    public String toString(){

      return "[" + leader + ", " + name + ", " + start + " - " + end + "] ";
    }
  }
}
