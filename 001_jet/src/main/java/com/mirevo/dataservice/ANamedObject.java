package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JNamedObject;
import com.mirevo.dataservice.api.NamedObjectId;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * The base implementation class of JNamedObject interface for JAVA.
 */
public abstract class ANamedObject implements JNamedObject {

    private static String indentName = "ANamedObject";

    /**
     * The name of this JDataServiceObject. When it is null, getName returns the string form of the unique NamedObjectId of this object.
     */
    protected String name = null;

    /**
     * Unique Id assigned to this NamedObject by the constructor.
     */
    private NamedObjectId id = new NamedObjectId();

    /**
     * The aliasName name of this object. It can be indicated in other places instead of name.
     */
    protected String aliasName = null;

    /**
     * The DSLog object to define the log in this class.
     */
    protected DSLog log = DSLog.getDSLog(this.getClass().getName());

    /**
     * Default constructor.
     */
    private ANamedObject() {
    }

    /**
     * Constructor with the given name and the empty aliasName name.
     * 
     * @param aName -
     *            The given name.
     */
    public ANamedObject(String aName) throws DSException {
        // An empty alias is stored, not null.
        this(aName, "");
    }

    /**
     * Constructor with the given name and the given aliasName name.
     * 
     * @param aName -
     *            The given name.
     * @param aAliasName -
     *            The given aliasName name.
     */
    public ANamedObject(String aName, String aAliasName) throws DSException {
        // A null name is allowed; getName then falls back to the id text, so unnamed objects still
        // get distinct names.
        setName(aName);
        setAliasName(aAliasName);
    }

    /**
     * Gets the name of this JNamedObject. When the name is equal to null then the getId().toString() will be returned
     * 
     * @return the name of the ANamedObject
     */
    public String getName() {

        if (name == null) {
            // The id text is a plain number, so it can clash with a real name made only of digits.
            return (id.toString());
        }

        return name;

    }

    /**
     * Sets the name of this JNamedObject
     * 
     * @param aName -
     *            name of the ANamedObject
     */
    public void setName(String aName) throws DSException {

        // Both branches store aName as given; no check or trimming is done, and "" is kept as a
        // real name.
        if (aName == null) {
            name = null;
        } else {
            name = aName;
        }

    }

    /**
     * Gets the NamedObjectId for this JNamedObject.
     */
    public NamedObjectId getId() {

        return id;

    }

    public void dump() {
        // The indent is undone at the end, so nested dumps stay balanced.
        log.indent(indentName);
        log.debug("");
        log.debug("Name: " + this.getName() + " =============");
        log.debug("Id: " + this.getId());
        log.deIndent(indentName);
    }

    /**
     * Get the aliasName of this object.
     * 
     * @return the aliasName
     */
    final public String getAliasName() {
        return aliasName;
    }

    /**
     * Set the aliasName of this object.
     * 
     * @param aliasName
     *            the aliasName to set
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

}
