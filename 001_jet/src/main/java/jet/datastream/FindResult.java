/*
 * Plain public fields that a search reads and advances as it goes; the defaults start a new search
 * at page 1.
 */
package jet.datastream;

/**
 * Where a text search last found its text: the page (-1 when nothing more is found), the section
 * on it, the template index of the object and the object's position on the page. A new search
 * starts at the first page (1).
 */
public class FindResult {

    public int page = 1;

    public int section = 0;

    public short object = 0;

    public int currentPos = 0;
}
