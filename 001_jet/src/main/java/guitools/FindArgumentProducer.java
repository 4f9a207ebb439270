/*
 * A TextProducer is given one of these and reads the search text, the replacement and the match
 * options from it.
 */
package guitools;

/**
 * Supplies what a find or replace command looks for (typically a find dialog).
 */
public interface FindArgumentProducer
{
    public String getFindString();

    public String getReplaceString();

    public boolean matchWholeWord();

    public boolean isCaseSensitive();

    /**
     * true to search backward.
     */
    public boolean getDirection();
}
