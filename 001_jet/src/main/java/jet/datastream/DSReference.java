/*
 * Holds a link from one result object to another on a page and stores that link as a page number
 * plus a path of child positions. setRefData records the target and climbs its parent chain to
 * build the path. writeProperties saves the page, the path length and each path entry as shorts.
 * readProperties reads them back, fetches the page from data stream 0 of the communicator and
 * walks the path down again through resolvePath to recover the target. Streams older than version
 * 262176, other than version 0, instead locate the target by a section index and a position in a
 * tree iteration of that section.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.TreeIterater;
import jet.util.VersionControlable;

public final class DSReference extends JRObjectResult {

    /**
     * The linked object; after reading it is whatever the stored path resolves to, or null when
     * the path no longer leads to a child.
     */
    JRObjectResult refData;
    int pageIndex = 0;
    /**
     * Child positions ordered from the target upward. Entry 0 is the target's index in its parent
     * and the last entry is the top ancestor's index in the page. Example: target is child 3 of a
     * container that is child 1 of the page, giving {3, 1}.
     */
    int[] pathIndexes;
    // Used by streams written before version 262176
    int sectionIndex = 0;
    int childIndex = 0;


    /**
     * Climbs from the target through getParent, recording each node's index among its parent's
     * children. It stops at the first DSPage ancestor, whose page number becomes pageIndex.
     */
    private void computeRefPath(JRObjectResult ref) {
        Containable parent;
        DSPage page = null;
        IntVector indexes = new IntVector();
        Object node = ref;
        parent = ref.getParent();
        while (parent != null) {
            indexes.addElement(parent.getChildren().indexOf(node));
            if (parent instanceof DSPage) {
                page = (DSPage) parent;
                break;
            }
            node = parent;
            parent = ((JRObjectResult) parent).getParent();
        }
        indexes.trimToSize();
        pathIndexes = indexes.getAllElements();
        pageIndex = page.getPageNum();
    }


    /**
     * The target needs a DSPage ancestor, because computeRefPath reads the page number from it.
     */
    public final void setRefData(JRObjectResult ref) {
        this.refData = ref;
        computeRefPath(ref);
    }

    public final JRObjectResult getRefData() {
        return refData;
    }

    protected final void readProperties(DataInput dinput,
                                        DSDataStreamable was)
            throws IOException, JRStopEngineException {
        // The read order must match writeProperties: the page short comes first, then either the
        // old section and child pair or the path.
        pageIndex = dinput.readShort();
        DataStream was1 = (DataStream) was.getCommunicator().getDataStream(0);
        // The target is resolved only for version-aware input; version 0 is handled like the
        // current format.
        if (dinput instanceof VersionControlable) {
            DSPage page1 = was1.getPage(pageIndex);
            int version = ((VersionControlable) dinput).getVersion();
            if (version < 262176 && version != 0) {
                // Older streams locate the reference by section and iteration order.
                sectionIndex = dinput.readShort();
                childIndex = dinput.readShort();
                DSSection section = (DSSection) page1.getChildren().
                        elementAt(sectionIndex);
                TreeIterater iterator = new TreeIterater(section, false);
                Object obj = null;
                // The iterator is advanced childIndex + 1 times, so a childIndex of 2 takes the
                // third object it yields.
                for (int i = 0; i <= childIndex; i++) {
                    obj = iterator.next();
                }
                refData = (JRObjectResult) obj;
            } else {
                // A count of 0 leaves pathIndexes unchanged, and resolvePath then returns null for
                // a null or empty path.
                short size = dinput.readShort();
                if (size > 0) {
                    pathIndexes = new int[size];
                    for (int i = 0; i < size; i++) {
                        pathIndexes[i] = (int) dinput.readShort();
                    }
                }
                refData = resolvePath(page1, pathIndexes);
            }
        }
        if (was1.bufFile != null) {
            was1.bufFile.seek(was1.bufFile.getPosition());
        }
    }

    // Walks the child index path (stored from leaf to page) down from the page.
    private static JRObjectResult resolvePath(DSPage page, int[] indexes) {
        Object parent = null, node = page;
        int i,
            size = (indexes == null) ? 0 : indexes.length;
        if (size < 1) {
            return null;
        }
        // Follows the path from its last entry back to entry 0, which goes from the page down to
        // the target. With {3, 1}, the first step takes child 1 of the page and the second takes
        // child 3 of that. A non-container node or an index past the end of the children yields
        // null.
        for (i = size - 1; i >= 0; i--) {
            if (node instanceof DSContainable) {
                parent = node;
                Vector children = ((DSContainable) parent).getChildren();
                if (children != null && children.size() > indexes[i]) {
                    node = children.elementAt(indexes[i]);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        if (node != null) {
            return (JRObjectResult) node;
        } else {
            return null;
        }
    }

    protected final void writeProperties(DataOutput dinput)
            throws IOException {
        dinput.writeShort(pageIndex);
        int size = (pathIndexes == null) ? 0 : pathIndexes.length;
        dinput.writeShort(size);
        for (int i = 0; i < size; i++) {
            dinput.writeShort(pathIndexes[i]);
        }
    }


    /**
     * 4 bytes cover the page short and the count short, plus 2 bytes per path entry; {3, 1} gives
     * 8. This must agree with writeProperties.
     */
    protected int propLength() {
        int length = 0;
        length += 4;
        if (pathIndexes != null) {
            length += 2 * pathIndexes.length;
        }
        return length;
    }

    public final int getObjectType() {
        return 8192;
    }

    public Object clone() {
        return dup(new DSReference());
    }

    public DSReference dup(DSReference ref) {
        super.dup(ref);
        // The target is shared with the copy, while the path array is copied element by element so
        // the two objects do not share it.
        ref.refData = this.refData;
        ref.pageIndex = this.pageIndex;
        ref.sectionIndex = this.sectionIndex;
        ref.childIndex = this.childIndex;
        if (this.pathIndexes != null) {
            int size = this.pathIndexes.length;
            int[] tmp = new int[size];
            for (int i = 0; i < size; i++) {
                tmp[i] = this.pathIndexes[i];
            }
            ref.pathIndexes = tmp;
        }
        return ref;
    }

}
