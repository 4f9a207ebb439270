/*
 * Static string helpers for splitting on a character or substring, literal replace-all, and
 * joining arrays with a separator. Every method is static synchronized, so concurrent calls
 * serialise on the class lock even though none keep state.
 */
package jet.util;

public class JStringToolKit {
    /**
     * split a string using a particular character.
     */
    static synchronized public String[] splitString(String s, char ch) {
        // Two passes: the first counts separators, the second cuts between them, so the result
        // always has count+1 entries and empty pieces are kept. For "a,b" with ',': count becomes
        // 2, then substring(0,1) gives "a" and substring(2,3) gives "b"; ",a" gives ["", "a"].
        int count = 0, i1 = -1, i2 = -1;
        while( (i2=s.indexOf(ch, i2+1)) != -1) {
            count++;
        }
        String[] ret = new String[++count];

        for(int i=0; i < count; i1=i2, i++) {
            if( (i2=s.indexOf(ch, i1+1)) == -1)
                i2 = s.length();
            ret[i] = s.substring(i1+1, i2);
        }
        return ret;
    }

    /**
     * split a string using a particular string.
     */
    static synchronized public String[] splitString(String s, String sOfSplit) {
        // Starting both indexes at -split makes the first search begin at 0 and the first piece
        // start at 0. Matches do not overlap: "aaa" split on "aa" counts one match and yields ["",
        // "a"].
        int count = 0, split=sOfSplit.length(), i1 = -split, i2 = -split;
        while( (i2=s.indexOf(sOfSplit, i2+split)) != -1) {
            count++;
        }
        String[] ret = new String[++count];

        for(int i=0; i < count; i1=i2, i++) {
            if( (i2=s.indexOf(sOfSplit, i1+split)) == -1)
                i2 = s.length();
            ret[i] = s.substring(i1+split, i2);
        }
        return ret;
    }
    /**
     * Replace all the string s1 with s2 in s
     */
    static synchronized public String replaceAll(String s, String s1, String s2) {
        // Scans left to right, trying s1 at every position; a match appends s2 and jumps past it,
        // otherwise one character is copied. replaceAll("aXbX", "X", "--") gives "a--b--". With an
        // empty s1 the inner loop never runs, found stays false, and s comes back unchanged.
        char[] src = s.toCharArray();
        char[] d = s1.toCharArray();
        StringBuffer buf = new StringBuffer();
        boolean found = false;
        int last = src.length;
        int dl = d.length;
        for(int i=0; i<last; i++) {
            int j = i;
            for(int ii=0; ii < dl; ii++) {
                // The j < last check stops a match that would run past the end of s.
                if(j < last && src[j] == d[ii]) {
                    j++;
                    found = true;
                } else {
                    found = false;
                    break;
                }
            }
            if(found) {
                buf.append(s2);
                // Together with the loop's i++ this skips the whole matched text, so the scan
                // resumes after it.
                i += dl-1;
            } else {
                buf.append(src[i]);
            }
        }
        return buf.toString();
    }
    /**
     * combine a StringArray to String using a char. like ["aa", "bb", "cc"]
     * use ':' to combine, will be "aa:bb:cc"
     */
    static synchronized public String CombineString(String[] uncombinedString, char separator) {
        // An empty array yields ""; otherwise the separator goes only between elements, never at
        // the ends.
        if (uncombinedString.length==0) return "";
        StringBuffer combinedString = new StringBuffer();
        combinedString.append(uncombinedString[0]);
        for (int i = 1; i<uncombinedString.length; i++) {
            combinedString.append(separator);
            combinedString.append(uncombinedString[i]);
        }
        return combinedString.toString();
    }
    /**
     * combine a StringArray to String using a string. like ["aa", "bb", "cc"]
     * use "in" to combine, will be "aainbbincc"
     */
    static synchronized public String CombineString(String[] uncombinedString, String separator) {
        if (uncombinedString.length==0) return "";
        StringBuffer combinedString = new StringBuffer();
        combinedString.append(uncombinedString[0]);
        for (int i = 1; i<uncombinedString.length; i++) {
            combinedString.append(separator);
            combinedString.append(uncombinedString[i]);
        }
        return combinedString.toString();
    }
    
    /**
     * combine a int[] to String using a string. like [11, 22, 33]
     * use "in" to combine, will be "11in22in33"
     */
    static synchronized public String CombineString(int[] uncombinedInt, String separator) {
        // Same joining as above for ints, each appended in decimal form.
        if (uncombinedInt.length==0) return "";
        StringBuffer combinedString = new StringBuffer();
        combinedString.append(uncombinedInt[0]);
        for (int i = 1; i<uncombinedInt.length; i++) {
            combinedString.append(separator);
            combinedString.append(uncombinedInt[i]);
        }
        return combinedString.toString();
    }
    

}
