package jet.jetc.util;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.InputStream;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.universe.JetUUniverse;

/**
 * ObjectItem is a cache item that holds an object.
 */

public class ObjectItem {
    private JetObject content = null;
    private boolean forceHold = false;
    private boolean inManager = false;
    private long styleFileModified = 0;
    private long fileModified = 0;
    private boolean[] lock = { false };

    /**
     * returns true if the content is loaded, not held, and object has not been
     * referenced.
     */
    protected boolean canFree() {
        // The lock is only checked here, not held; an item in use by getContent or clearContent is
        // never freeable.
        synchronized (lock) {
            if (lock[0]) {
                return false;
            }
        }
        if (forceHold) {
            return false;
        }
        if (content == null) {
            return false;
        }
        // JetRootable content may be freed only when nothing still refers to it.
        if (content instanceof JetRootable) {
            return (((JetRootable) content).getRefCount() == 0);
        }
        return true;
    }

    /**
     * Gets the object content, loading it from the source if necessary. Using a
     * JetCReader, the object's type is determined and the proper object is read
     * into memory. The object is then post-read initialized as normal. If the
     * object is a JetRootable, a reference to it is also added to its internal
     * reference count.
     * 
     * @param key
     *            the key holding information about the object
     * @param is
     *            the inputstream containing the object. If none is passed to it
     *            (null), it attempts to load the name contained in key.
     * @param initialize
     *            a flag for initializing the object. if true, the object is
     *            initialized after being read. if false, it is not.
     */

    public JetObject getContent(CacheKey key, InputStream is, boolean initialize) throws ReadFailureException {
        acquireLock();
        try {
            // Staleness is checked even when content is loaded, so a changed file on disk is
            // reread. isStale may also reload the style group as a side effect.
            if (content == null || isStale(key)) {
                JetObject newObject = readContent(key, is, initialize);
                // The timestamp is taken after the read succeeds. If readContent throws, the old
                // content and timestamp stay unchanged.
                fileModified = key.getFile().lastModified();

                // A replaced object drops any forced hold that was set on the old one.
                if (content != null)
                    forceHold = false;

                content = newObject;
            }

            // Every call adds a reference, so each caller's use counts against canFree until the
            // reference is released.
            if (content instanceof JetRootable) {
                ((JetRootable) content).setCached(inManager);
                ((JetRootable) content).refer();
            }
            return content;
        } finally {
            releaseLock();
        }
    }

    /**
     * Clear the object's content from memory.
     */
    public void clearContent() {
        acquireLock();
        try {
            if (content != null) {
                if (content instanceof JetRootable) {
                    // Memory is released only when no references remain and the object is not
                    // marked as cached. Otherwise only this item's pointer is dropped.
                    if (((JetRootable) content).getRefCount() == 0 && !((JetRootable) content).isCached())
                        ((JetRootable) content).clearMem();
                }
                content = null;
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * identifies the JetObject as being in the cache manager.
     */
    protected void setInManager(boolean managed) {
        // The flag is written before the lock is taken, so content loaded later also gets it
        // through getContent.
        inManager = managed;
        acquireLock();
        try {
            if (content != null) {
                if (content instanceof JetRootable) {
                    ((JetRootable) content).setCached(inManager);
                }
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * forces the ObjectItem to keep its content in memory.
     */
    protected void setForceHold(boolean hold) {
        forceHold = hold;
    }

    private boolean isStale(CacheKey key) {
        long styleModified = key.getStyleFile().lastModified();
        // A newer style file causes its group to be reloaded. This alone does not mark the item
        // stale.
        if (styleModified > styleFileModified) {
            loadStyle(key.getStyleName());
            styleFileModified = styleModified;
        }
        if (key.getFile().lastModified() > fileModified)
            return true;

        return false;
    }

    private JetObject readContent(CacheKey key, InputStream is, boolean initialize) throws ReadFailureException {
        JetCReader reader = new JetCReader(key.getFile().toString());

        reader.setEditable();
        JetObject contentToReturn = null;

        if (is != null)
            contentToReturn = reader.read(new DataInputStream(is));
        else
            contentToReturn = reader.read(key.getFile().getAbsolutePath());

        if (contentToReturn != null) {
            if (contentToReturn instanceof JetRootable) {
                // older file versions use the legacy naming system
                if (reader.getVersion() < 65553)
                    contentToReturn.createNamingSystemB();
                else
                    contentToReturn.createNamingSystem(true);

                if (initialize) {
                    // A universe is given its file before afterNewTree runs.
                    if (contentToReturn instanceof JetUUniverse)
                        ((JetUUniverse) contentToReturn).setFullFileName(key.getFile());

                    JetObject.afterNewTree(contentToReturn);
                }
            }
        }
        return contentToReturn;
    }

    private void loadStyle(String styleName) {
        // Blank names and "None", in any case, mean no style group is loaded.
        if (styleName != null && styleName.trim().length() > 0 && !styleName.trim().equalsIgnoreCase("None")) {
            // Removing the group first forces StyleLoader to read it again rather than keep the
            // old copy.
            if (StyleLoader.loadedGroups.containsKey(styleName))
                StyleLoader.loadedGroups.remove(styleName);

            StyleLoader loader = new StyleLoader();
            try {
                loader.loadStyleGroup(ReportEnv.stylePath + styleName + "_stl.xsd");
            } catch (LoadXSDException e) {
                // A style that fails to load is logged and the report still loads.
                JRLog.error(2, e);
            }
        }
    }

    /**
     * The boolean in lock marks exclusive use of this item across the content methods. Waiters
     * block on the array's monitor until releaseLock clears the flag.
     */
    private void acquireLock() {
        synchronized (lock) {
            while (lock[0]) {
                try {
                    lock.wait();
                } catch (Exception e) {
                }
            }
            lock[0] = true;
        }
    }

    private void releaseLock() {
        synchronized (lock) {
            lock[0] = false;
            // Wakes a single waiter.
            lock.notify();
        }
    }
}
