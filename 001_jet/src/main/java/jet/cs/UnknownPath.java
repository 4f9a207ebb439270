/*
 * A checked exception whose message is the unknown path itself.
 */
package jet.cs;

/**
 * A path that names no folder or resource of the server.
 */
public class UnknownPath extends Exception
{
    public UnknownPath(String path)
    {
        super(path);
    }
}
