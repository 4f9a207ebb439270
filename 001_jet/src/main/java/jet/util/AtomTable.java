/*
 * Keeps two Hashtables in step: byAtom maps each atom to its object, byName maps each object back
 * to one atom, and maxAtom tracks the highest atom ever added.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A two-way table between int atoms and the objects they name (the font and color tables of an
 * RTF document).
 */
public class AtomTable {
    private final Hashtable byAtom = new Hashtable();
    private final Hashtable byName = new Hashtable();
    private int maxAtom = -1;

    public void addAtom(int atom, Object name) {
        Integer key = new Integer(atom);
        // When an atom is reassigned, the old object's reverse entry is dropped only if that entry
        // pointed at this atom.
        Object old = byAtom.put(key, name);
        if (old != null && key.equals(byName.get(old)))
            byName.remove(old);
        // When two atoms share an object, the first one added keeps the reverse entry, so getAtom
        // returns that one.
        if (!byName.containsKey(name))
            byName.put(name, key);
        // maxAtom never shrinks: after adding atoms 0 and 5, getNextAvailableAtom returns 6.
        if (atom > maxAtom)
            maxAtom = atom;
    }

    /**
     * The object named by atom, or null.
     */
    public Object getName(int atom) {
        return byAtom.get(new Integer(atom));
    }

    /**
     * The (first) atom of name, or -1.
     */
    public int getAtom(Object name) {
        if (name == null)
            return -1;
        Integer atom = (Integer)byName.get(name);
        return atom == null ? -1 : atom.intValue();
    }

    public Enumeration names() {
        return byAtom.elements();
    }

    public int size() {
        return byAtom.size();
    }

    /**
     * One more than the largest atom in use; 0 for an empty table.
     */
    public int getNextAvailableAtom() {
        return maxAtom + 1;
    }
}
