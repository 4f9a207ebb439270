/*
 * Base class for named OLAP objects, holding a qualified name, a name and an id. The two-argument
 * constructor draws a new id from UniqueId, while the no-argument one leaves all three null until
 * the setters run. Static dump helpers write collections and arrays of named objects to the debug
 * log, indenting one extra level for each nested element. The lookup helpers turn a miss in a list
 * or map into an OLAPException with code 3075, carrying the type label and the name or key.
 */
package jet.dataengine8.olap.metadata;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.UniqueId;

public abstract class NamedObjectSupport implements NamedObject {
    protected String theQualifyName;
    protected String theName;
    protected String theID;
    /**
     * getClass() gives the runtime subclass, so each instance logs under its concrete class name.
     */
    protected DSLog logger = DSLog.getDSLog(getClass().getName());

    protected NamedObjectSupport() {
    }

    protected NamedObjectSupport(String qName, String name) {
        this();
        theQualifyName = qName;
        theName = name;
        // Each object built through this constructor gets its own id; setId can replace it later.
        theID = UniqueId.nextId();
    }

    @Override
    public String getQualifyName() {
        return theQualifyName;
    }

    @Override
    public void setQualifyName(String qualifyName) {
        theQualifyName = qualifyName;
    }

    @Override
    public String getName() {
        return theName;
    }

    @Override
    public void setName(String name) {
        theName = name;
    }

    @Override
    public String getId() {
        return theID;
    }

    @Override
    public void setId(String _id) {
        theID = _id;
    }

    /**
     * Calls indent once per level; zero or negative depth makes no call. Each use must be paired
     * with deIndent of the same depth, or later log lines stay shifted.
     */
    private void indent(int depth) {
        for ( int i = 0; i < depth; i++ ) {
            logger.indent("NamedObjectSupport");
        }
    }

    private void deIndent(int depth) {
        for ( int i = 0; i < depth; i++ ) {
            logger.deIndent("NamedObjectSupport");
        }
    }

    /**
     * Static twin for the static dump methods, which have no instance logger of their own.
     */
    private static void indent(DSLog logger, int depth) {
        for ( int i = 0; i < depth; i++ ) {
            logger.indent("NamedObjectSupport");
        }
    }

    private static void deIndent(DSLog logger, int depth) {
        for ( int i = 0; i < depth; i++ ) {
            logger.deIndent("NamedObjectSupport");
        }
    }

    /**
     * Logs the qualified name and the name at the given indentation depth.
     * 
     * @param depth
     */
    @Override
    public void dump(int depth) {
        indent(depth);
        logger.debug("theQualifyName: " + getQualifyName());
        logger.debug("theName: " + getName());
        deIndent(depth);
    }

    /**
     * this method is used to dump list relative object
     * 
     * @param c
     * @param type
     */
    public static void dump(DSLog logger, int depth, Collection c, String type) {
        indent(logger, depth);
        logger.debug("a set of " + type);
        Iterator it = c.iterator();
        while ( it.hasNext() ) {
            // Every element must be a NamedObject, or the cast throws ClassCastException. Each
            // element dumps at depth + 1, so a set dumped at depth 2 logs its items at depth 3.
            NamedObject per = (NamedObject) it.next();
            per.dump(depth + 1);
        }
        logger.debug("end a set of " + type);
        deIndent(logger, depth);
    }

    /**
     * this method is used to dump array relative object
     * 
     * @param aryObj
     */
    public static void dump(DSLog logger, int depth, NamedObject[] aryObj, String type) {
        indent(logger, depth);
        logger.debug("a array of " + type);
        // A null array or a null element throws NullPointerException.
        for ( int i = 0; i < aryObj.length; i++ ) {
            aryObj[i].dump(depth + 1);
        }
        logger.debug("end a array of " + type);
        deIndent(logger, depth);
    }

    public static int getListElement(List l, NamedObject query, String type) throws DSException {
        // indexOf compares with the elements' equals and returns the first match, so with
        // duplicates the lowest index wins.
        int ret = l.indexOf(query);
        if ( ret == -1 ) {
            throw new OLAPException(3075, new String[] {
                type, query.getName()
            });
        }
        return ret;
    }

    public static Object getHashMapElement(Map l, String type, String key) throws DSException {
        // A key mapped to null is treated the same as a missing key, and both throw code 3075.
        Object ret = l.get(key);
        if ( ret == null ) {
            throw new OLAPException(3075, new String[] {
                type, key
            });
        }
        return ret;
    }
} // end of class NamedObjectSupport
