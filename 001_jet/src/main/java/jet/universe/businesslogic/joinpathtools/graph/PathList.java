/*
 * Holds Path objects through typed add, addAll and set overloads on an untyped ArrayList, and
 * prints one path per line.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class PathList extends ArrayList
{
    public boolean add(final Path path)
    {
        return super.add(path);
    }

    public void add(int index, final Path path)
    {
        super.add(index, path);
    }

    public boolean addAll(final PathList pathList)
    {
        return super.addAll(pathList);
    }

    public boolean addAll(int index, final PathList pathList)
    {
        return super.addAll(index, pathList);
    }

    public Path set(int index, final Path path)
    {
        return (Path) super.set(index, path);
    }

    /**
     * Uses Path.equals(Path), so a reversed path, or a loop read from another start, counts as
     * present. This overload is chosen only when the argument's static type is Path;
     * ArrayList.contains(Object) keeps its own test.
     */
    public boolean contains(final Path path)
    {
        for (int i = 0, length = this.size(); i < length; i++)
        {
            if (((Path) this.get(i)).equals(path))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Each entry is printed by Path.toString and followed by a newline.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        int length = super.size();

        for (int i = 0; i < length; i++)
        {
            result.append((Path) super.get(i) + "\n");
        }

        return result.toString();
    }
}
