/*
 * Each findNext call carries the full search arguments, so the text or options may change between
 * calls.
 */
package guitools.toolkit;

/**
 * A component whose text can be searched: findNext looks for the next match (whole word, match
 * case, direction as flags) and tells whether one was found; endFind closes the search.
 */
public interface Find
{
    public boolean findNext(String text, boolean wholeWord, boolean matchCase, boolean direction);

    public void endFind();
}
