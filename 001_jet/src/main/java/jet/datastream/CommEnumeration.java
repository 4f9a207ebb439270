/*
 * Enumerates DSPage objects across a Communicator and its linked communicators, walking a CommNode
 * tree with TreeIterater and fetching pages 1..getPageNum() from each communicator in turn. When
 * the communicator is exhausted, hasMoreElements moves to the next one, and initComm resets the
 * page index. With the new-PLS flag on, initComm also builds plsMapTab, mapping each key of a
 * PageACL PLS table to global page numbers. Each communicator's page numbers are shifted by the
 * pages counted before it.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import jet.JRStopEngineException;
import jet.security.PageACL;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class CommEnumeration implements Enumeration {
  /**
   * The next 1-based page to fetch from currentComm; once it passes pageCount, that communicator
   * is exhausted.
   */
  int currentIndex;
  int pageCount;
  int indexOffset = 1;
  Communicator currentComm;
  Communicator rootComm;
  TreeIterater commTree;
  private boolean newPLS = false;
  /**
   * Stays null until the first communicator with a PageACL is merged, and stays null if none has
   * one.
   */
  private Hashtable plsMapTab;
  /**
   * The total pages of communicators already initialised, e.g. after communicators of 3 and 2
   * pages the next one starts at offset 5.
   */
  private int pageOffset = 0;

  /**
   * setNewPLS must run before initComm so that the root communicator's pages enter the PLS map.
   */
  public CommEnumeration(Communicator communicator, boolean isNewPLSFile) {
    rootComm = communicator;
    setNewPLS(isNewPLSFile);
    commTree = new TreeIterater(new CommNode(communicator), false, false);
    initComm(communicator);
  }

  /**
   * Leaves newPLS false, so no PLS map is built.
   */
  public CommEnumeration(Communicator communicator) {
    rootComm = communicator;
    commTree = new TreeIterater(new CommNode(communicator), false, false);
    initComm(communicator);
  }

  private boolean commMerged = false;
  /**
   * Global numbers of pages seen before the first PLS table arrived.
   */
  private IntVector pendingIndexes;

  private void initComm(Communicator comm) {
    currentComm = comm;
    currentIndex = 1;
    pageCount = comm.getPageNum();

    // Example: root has 2 pages and no ACL, so pending holds 1,2. The next communicator has 3
    // pages and table A:[1,2], shifted to [3,4] and prefixed, giving A:[1,2,3,4]. A later 1-page
    // communicator without an ACL appends 6.
    if (newPLS) {
      PageACL pageACL = comm.getPageACL();
      if (null != pageACL) {
        Hashtable currentPLSTab = pageACL.getPLSTable();

        if (commMerged) {
          // The merge methods create plsMapTab when it is still null.
          mergePLSTable(plsMapTab, currentPLSTab, pageOffset);
        } else {
          if (null == pendingIndexes) {
            mergePLSTable(plsMapTab, currentPLSTab, pageOffset);
          } else {
            mergePLSTable(plsMapTab, pendingIndexes, currentPLSTab, pageOffset);
            pendingIndexes = null;
          }

          commMerged = true;
        }
      } else {
        // Without an ACL, this communicator's pages go to every existing key, or are queued until
        // the first table appears.
        if (commMerged) {
          mergePLSTable(plsMapTab, pageCount, pageOffset);
        } else {
          mergeTotalCountTolastComm(pendingIndexes, pageCount, pageOffset);
        }
      }

      pageOffset += pageCount;
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "in initComm of CommEnumeration, total page Number is: " +
                  pageCount);
    }
  }

  /**
   * keys are the same make value be merged into key-value pair's value,
   * else add new key-value pairs into plsMapTab.
   *
   * @param plsMapTab
   * @param currentPageTab
   * @param startIndex
   */
  public void mergePLSTable(Hashtable plsMapTab,
                            Hashtable currentPageTab,
                            int startIndex) {
    //if the plsMapTab is empty tab,just create a new tab:
    if (null == plsMapTab) {
      // Assigning only the parameter would be lost, so the new table is also stored in the field.
      plsMapTab = new Hashtable();
      this.plsMapTab = plsMapTab;
    }

    Enumeration enumeration = currentPageTab.keys();

    Object key;
    int[] value;

    while (enumeration.hasMoreElements()) {
      key = enumeration.nextElement();
      value = (int[]) currentPageTab.get(key);

      //recalculate by offset:
      if (0 != startIndex) {
        // This shifts the int[] stored in currentPageTab in place rather than a copy.
        addValueForMembers(value, startIndex);
      }

      if (plsMapTab.containsKey(key)) {
        int[] newValues = (int[]) plsMapTab.get(key);
        newValues = mergeIntArray(newValues, value);
        plsMapTab.remove(key);
        plsMapTab.put(key, newValues);
      } else {
        plsMapTab.put(key, value);
      }
    }
  }

  public int[] mergeIntArray(int[] array1, int[] array2) {
    int[] newValues = new int[array1.length + array2.length];
    System.arraycopy(array1, 0, newValues, 0, array1.length);
    System.arraycopy(array2, 0, newValues, array1.length, array2.length);

    return newValues;
  }

  public void addValueForMembers(int[] values, int offset) {
    int length = values.length;

    for (int i = 0; i < length; i++) {
      values[i] += offset;
    }
  }

  /**
   * Appends pageOffset+1..pageOffset+pageNum, e.g. offset 2 with 3 pages adds 3, 4 and 5, creating
   * pendingIndexes when it is null.
   */
  public void mergeTotalCountTolastComm(IntVector pendingDeps,
                                        int pageNum, int pageOffset) {
    if (null == pendingDeps) {
      pendingDeps = new IntVector();
      pendingIndexes = pendingDeps;
    }

    for (int i = 1; i <= pageNum; i++) {
      pendingDeps.addElement(pageOffset + i);
    }
  }

  /**
   * Appends the same global page numbers to every key; plsTab must be non-null.
   */
  public void mergePLSTable(Hashtable plsTab, int pageNum, int pageOffset) {
    int[] newValues = new int[pageNum];
    int id = 0;

    for (int i = 1; i <= pageNum; i++) {
      id = pageOffset + i;
      newValues[i - 1] = id;
    }

    Enumeration enumeration = plsTab.keys();
    int[] old;
    Object key;
    int i = 0;

    while (enumeration.hasMoreElements()) {
      key = enumeration.nextElement();
      old = (int[]) plsTab.get(key);
      old = mergeIntArray(old, newValues);
      plsTab.remove(key);
      plsTab.put(key, old);
    }
  }

  /**
   * Shifts each new value by pageOffset and puts all pending ids in front of it; pendingIDs must
   * be non-null.
   */
  public void mergePLSTable(Hashtable plsTab, IntVector pendingIDs,
                            Hashtable newPLSTab, int pageOffset) {
    Enumeration enume = newPLSTab.keys();
    IntVector dep = pendingIDs;
    int pageNum = dep.size();
    int[] allIDs = dep.getAllElements();
    Object key;
    int[] value;

    if (null == plsTab) {
      plsTab = new Hashtable();
      plsMapTab = plsTab;
    }

    while (enume.hasMoreElements()) {
      key = enume.nextElement();
      value = (int[]) newPLSTab.get(key);
      addValueForMembers(value, pageOffset);
      value = mergeIntArray(allIDs, value);
      plsTab.put(key, value);
    }
  }

  public Hashtable getPLSMapTab() {
    return plsMapTab;
  }

  /**
   * Advancing skips communicators with zero pages.
   */
  public boolean hasMoreElements() {

    // Loops so that communicators with zero pages are passed over, and each step calls initComm,
    // which also updates the PLS state.
    while (currentIndex > pageCount) {
      CommNode node = (CommNode) commTree.next();
      if (node == null)
        return false; //no more pages

      initComm(node.getComm());
    }

    return true;
  }

  public Object nextElement() throws NoSuchElementException {
    if (currentIndex > pageCount)
      if (!hasMoreElements()) {
        throw new NoSuchElementException();
      }
    Object result = null;
    try {
      // The post-increment moves to the next page only after the fetch; a cancelled engine ends
      // the enumeration as NoSuchElementException.
      result = currentComm.getPage(currentIndex++);
    } catch (JRStopEngineException ex) {
      if(JRLog.isError(2))
        JRLog.error(2, ex);
      throw new NoSuchElementException("The task has been cancelled.");
    }
    return result;
  }

  public Communicator getCurrentCommunicator() {
    return currentComm;
  }

  public boolean isNewPLS() {
    return newPLS;
  }

  public void setNewPLS(boolean newPLS) {
    this.newPLS = newPLS;
  }
}
