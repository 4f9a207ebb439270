package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Walks depth first: a directory's files come before any file in its subdirectories. The filter
 * applies only to files; directories are always entered. One element is kept ahead in next.
 */
public class FileEnumerater implements Enumeration {
    File root;
    FilenameFilter filter;

    // The directory whose files are currently being enumerated
    File[] subDirs;     // Files in dir that are directories
    int subDirIndex;    // Last directory we returned
    File[] files;       // Files in dir that are not directories
    int fileIndex;      // Next file we've yet to return

    File next;
    Stack dirStack;     // List of previous File[] directories.
    IntStack indexStack;    // List of corresponding subDirIndexes.
    Hashtable visited;      // Canonical paths of directories already entered or queued.

    public FileEnumerater(String rootName, FilenameFilter filter) {
        this.root = new File(rootName);
        this.filter = filter;
        this.reset();
    }

    public File getRoot(){
        return root;    
    }
    
    public FileEnumerater(String rootName) {
        this.root = new File(rootName);
        this.filter = null;
        this.reset();
    }

    public FileEnumerater(File root) {
        this.root = root;
        this.filter = null;
        this.reset();
    }

    public FileEnumerater(File root, FilenameFilter filter) {
        this.root = root;
        this.filter = filter;
        this.reset();
    }

    /**
     * (Re)initalize enumerater to start again
     * with the root directory passed to the constructor.
     */
    public void reset() {
        // A missing root or plain file gives an empty enumeration; next is not computed.
        if (!this.root.exists() || !this.root.isDirectory()) {
            // Error case -- there is no file enumeration.
            this.subDirs = null;
            this.files = null;
        } else {
            this.dirStack = new Stack();
            this.indexStack = new IntStack();
            this.visited = new Hashtable();
            this.firstVisit(this.root);
            this.subDirs = null;
            this.scanDirectory(this.root);
            // Precomputed so hasMoreElements is only a null check.
            this.next = this.computeNext();
        }
    }
    
    /**
    * Advances to the next file to return, or null when the
    * enumeration is finished.
    */
    private File computeNext()
    {
        // Loops until a file is found or every directory level has been popped.
        while (true) {
            if (this.subDirs == null && this.files == null) {
                // Finished enumeration
                return null;

            // Currently enumerating files in subDirs[subDirIndex].
            // Advance through this list, looking for a non-empty list.
            } else if (this.fileIndex < this.files.length) {
                return this.files[this.fileIndex++];
            }

            // Currently enumerating a directory and we're done with it,
            // move on to the subdirectories.
            else if (this.subDirs.length > 0) {
                // Scan the first subdirectory.
                this.scanDirectory(this.subDirs[0]);
    
            // No subdirectories, or we're done with subdirectories.
            // Pop back to the parent directory looking for more subdirectories.
            } else {
                // popDirectory restores the nearest parent that still has an unvisited
                // subdirectory, with subDirIndex pointing at it.
                this.popDirectory();
                if (this.subDirs != null) {
                    // scanDirectory saves this level with subDirIndex already advanced, so the
                    // sibling now entered is not visited again.
                    this.scanDirectory(this.subDirs[this.subDirIndex]);
                } // now loop back to top of while loop, this time looking for files.
            }
        }
    }

    // Returns the next element typed as File.
    public File nextFile() {
        // Follows the Enumeration contract once exhausted.
        if (this.next == null) {
            throw new NoSuchElementException();
        }

        File rval = this.next;
        this.next = this.computeNext();
        return rval;
    }

    /**
     * Return the next File in an enumeration.
     */
    public Object nextElement() {
        return this.nextFile();
    }

    /**
     * Return whether there are more elements in the enumeration.
     */
    public boolean hasMoreElements() {
        return this.next != null;
    }

    /**
     * Change the FileEnumerater to enter a new directory.
     *
     * Store a copy of the state required to resume
     * scanning the previous directory, 
     * so we can return to it later.
     */
    private void scanDirectory(File dir) {
        if (this.subDirs != null) {
            this.dirStack.push(this.subDirs);
            // The saved index is the next sibling to enter: entering subDirs[0] saves 1.
            this.indexStack.push(++this.subDirIndex);
        }
        String[] entries = dir.list();
        // File.list returns null for an unreadable directory; it is treated as empty instead of
        // ending the walk.
        if (entries == null) {
            // unreadable directory
            entries = new String[0];
        }
        Vector sd = new Vector();
        Vector f = new Vector();
        
        for (int i = 0; i < entries.length; i++) {
            File entry = new File(dir, entries[i]);
            if (entry.isDirectory()) {
                if (this.firstVisit(entry)) {
                    sd.addElement(entry);
                }
            } else if (this.filter == null
                        || this.filter.accept(dir, entries[i])) {
                f.addElement(entry);
            }
        }

        // Pull all available values into the object fields.
        this.subDirs = new File[sd.size()];
        sd.copyInto(this.subDirs);
        this.subDirIndex = 0;
        this.files = new File[f.size()];
        f.copyInto(this.files);
        this.fileIndex = 0;
    }

    // Records a directory by canonical path; false if it was already recorded.
    private boolean firstVisit(File dir) {
        try {
            return this.visited.put(dir.getCanonicalPath(), dir) == null;
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * When we come to the end of one directory, pop back up
     * to its parent.
     */
    private void popDirectory() {
        // If nothing on the dirStack, then finished.
        while (!this.dirStack.empty()) {
            // Levels whose subdirectories are all visited are discarded on the way up.
            this.subDirs = (File[]) this.dirStack.pop();
            this.subDirIndex = this.indexStack.pop();
            if (this.subDirIndex < this.subDirs.length) {
                return;
            }
        }
        // Pop back beyond the root. We must be finished.
        this.subDirs = null;
        this.files = null;
        return;
    }

    /**
     * Scans the whole file system from the root, or every existing drive letter on Windows, so it
     * can take long; results are not deduplicated.
     */
    public static Vector findFiles(String filterString) {
        // If windows, search entire drive letter space
        boolean onWindows = System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") >= 0 ? true : false;
        WildcardMatcher wildcardMatcher = new WildcardMatcher(filterString, !onWindows);
        Vector searchMatches = new Vector();
        if (!onWindows) {
            FileEnumerater fe = new FileEnumerater(File.separator, wildcardMatcher);
            while (fe.hasMoreElements()) {
                File f = fe.nextFile();
                searchMatches.addElement(f);
            }
        } else {
            // Traverse all drives for now.  Note that we could check for an
            // absolute path & only traverse that drive, but we don't.  Another enhancement
            // would be that we could check if there is an * in the drive letter & if 
            // so traverse all drives; if not, only traverse the drive specified.  We don't
            // handle this now.
            for (char driveLetter = 'A'; driveLetter <= 'Z'; driveLetter++) {
                // For 'C' this gives "C:\".
                String physicalDriveName = String.valueOf(driveLetter) + ":\\";
                File file = new File(physicalDriveName);
                if (file.exists()) {
                    FileEnumerater fe = new FileEnumerater(physicalDriveName, wildcardMatcher);
                    while (fe.hasMoreElements()) {
                        File f = fe.nextFile();
                        searchMatches.addElement(f);
                    }
                }
            }
        }
        return searchMatches;
    }
}
