package jet.universe;

import java.awt.Event;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;

/**
 * This is the base class of the leaf node of the data-source tree, which can be mapped to certain
 * fields in a database.
 *
 * @see JetUTree
 */
abstract public class JetUResourceEntity extends JetUDBTreeNode {
    /**
     * This prefix escapes quotes and backslashes in transferQuote.
     */
    private static char escapeChar = '\\';
    private static String quoteChar = "\"";

    public JetString guiField = new JetString(this, "GUIField");
    public JetUnitNumber displaywidth = new JetUnitNumber(this, "DisplayWidth");

    /**
     * The upper-case name is cached. It is refreshed on Name property events, after load and after
     * create, and stays null until one of these runs.
     */
    private String resourceNameUpper = null;

    private static JRLogger logger = JRLogger.getLogger(JetUResourceEntity.class.getName());

    /*-----------------------------------
     *  Constructors
     *-----------------------------------
    */
    public JetUResourceEntity() {
        guiField.set("Standard_DBField");
        displaywidth.set(0);
    }

    public JetUResourceEntity(String name, String desc) {
        super(name, desc);

        guiField.set("Standard_DBField");
        displaywidth.set(0);
    }

    /**
     * Set the resource name and update it in the map table.
     */
    public void setResourceName(String newName) {
        // Read before the rename so the map table can find the entry under its previous key.
        String oldName = resourceNameUpper;
        super.setResourceName(newName);
        UMapTable mapTable = getMapTable();
        if (mapTable != null) {
            mapTable.updateElementName(this, oldName);
        }
    }

    /**
     * Return the resource name in UPPER CASE.
     */
    public String getResourceNameInUpperCase() {
        return resourceNameUpper;
    }

    /**
     * Returns whether the column type is supported; true when there is no column description.
     */
    public boolean IsTypeSupported() {
        // An entity with no column description counts as supported.
        DbColDesc colDesc = getColDesc();
        if (colDesc != null) {
            return SupportedSQLType.isSupported(colDesc);
        }
        return true;
    }

    /**
     * To investigate the GUI field.
     */
    public String getGUIField() {
        return guiField.get();
    }

    /**
     * To set the GUI field.
     */
    public void setGUIField(String newGUIField) {
        guiField.set(newGUIField);
    }

    /**
     * Create description automatically.
     */
    public void createDescription() {
        DbColDesc desc = getColDesc();
        if (desc != null) {
            setDesc(JResource.getMessage("CAT_41", Db.toTypeString(desc.sqlType)));
        } else {
            setDesc("");
        }
    }

    /**
     * Event id -1000 is a property change. A change to "Name" refreshes the upper-case cache.
     */
    public boolean handleEvent(Event evt) {
        // -1000: property changed event
        if (evt.id == -1000) {
            if (evt.arg != null && ((String) evt.arg).equalsIgnoreCase("Name")) {
                // update name in upper case
                resourceNameUpper = name.get().toUpperCase();
            }
        }

        return super.handleEvent(evt);
    }

    public void InitAfterLoad() {
        // update name in upper case
        resourceNameUpper = name.get().toUpperCase();
        super.InitAfterLoad();
    }

    public void InitAfterCreate() {
        // update name in upper case
        resourceNameUpper = name.get().toUpperCase();

        // check description
        if (desc.get() == null || desc.get().length() == 0) {
            createDescription();
        }

        AfterAdd();
    }

    /**
     * If connected with a map table, remove it from table.
     *
     * @see UMapTable
     */
    public void BeforeRemove() {
        UMapTable mapTable = getMapTable();

        if (mapTable != null) {
            mapTable.removeElement(this);
        }
    }

    /**
     * If connected with a map table, add it to table.
     *
     * @see UMapTable
     */
    public void AfterAdd() {
        UMapTable mapTable = getMapTable();

        if (mapTable != null) {
            mapTable.addElement(this);
        }
    }

    /**
     * Escapes each double quote and backslash with a backslash, so a"b\c becomes a\"b\\c. The
     * index skips the inserted character.
     */
    public static String transferQuote(String quotedName) {
        StringBuffer buffer = new StringBuffer(quotedName);
        for (int i = 0; i < buffer.length(); i++) {
            char c = buffer.charAt(i);
            if (c == '\"' || c == '\\') {
                buffer = buffer.insert(i, escapeChar);
                i++;
            }
        }
        return buffer.toString();
    }

    /**
     * An identifier starts with an ASCII letter or underscore, followed by letters, digits or
     * underscores. The assert runs only with -ea, and without it an empty name throws
     * StringIndexOutOfBoundsException.
     */
    private static boolean isIdentifier(String name) {
        assert (name != null && name.length() != 0) : "Can not accept null identifer as Resource Entity!";

        char begin = name.charAt(0);
        if ((begin >= 'a' && begin <= 'z') || (begin >= 'A' && begin <= 'Z') || (begin == '_')) {
            // continue checking
        } else {
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c == '_') || (c >= '0' && c <= '9')) {
                // continue checking
            } else {
                return false;
            }
        }

        return true;
    }

    public static String qutoedWhenNeed(String name) {
        if (!isIdentifier(name)) {
            name = quoteChar + name + quoteChar;
        }

        return '@' + name;
    }

    /*
     * return this entity name as string with necessary quoted.
     */
    public String getResourceNameString() {
        String name = new String(this.name.get());
        // Escaping comes before quoting, so the surrounding quotes added next are not escaped.
        name = transferQuote(name);
        name = qutoedWhenNeed(name);

        return name;
    }

    /*-----------------------------------
     *  Report related methods
     *-----------------------------------
    */
    JetObject createRptDBField() {
        // Created by reflection. Null is returned when the class cannot be loaded or instantiated.
        try {
            return ((JetObject) java.lang.Class.forName("jet.report.JetRptDBField").newInstance());
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    void setColumnName(JetObject fld) {
        fld.nameToProperty("ColumnName").set(getResourceName());
    }

    /**
     * Returns a new report DB field bound to this entity's name.
     *
     * @param sError not used
     * @return the created field, or null if it cannot be created
     */
    public JetObject getGUIFieldObject(StringBuffer sError) {
        JetObject retGUI = null;

        retGUI = createRptDBField();

        // Set the connections
        if (retGUI != null) {
            setColumnName(retGUI);
        }

        return retGUI;
    }

    public boolean isMediaField() {
        boolean retVal = false;

        DbColDesc desc = getColDesc();
        if (desc != null) {
            // -2: BINARY, -4: LONGVARBINARY
            retVal = (desc.getSqlType() == -2 || desc.getSqlType() == -4);
        }

        return retVal;
    }

    /*-----------------------------------
     *  Abstract methods
     *-----------------------------------
    */
    public abstract DbColDesc getColDesc();

    public abstract String getDefinition();

    public abstract String toString();

    /*-----------------------------------
     *  Add case sensitivity and encoding info to dbcoldesc.
     *-----------------------------------
    */

    public String getRealName() {
        return null;
    }

    public void addCaseSensitiveInfo(DbColDesc fldDesc) {
        JetUDatabase db = getDatabase();
        if (db != null) {
            JetUConnection uconn = db.getConnection();
            if (uconn != null) {
                fldDesc.setIgnoreCase(!uconn.isSQLTypeCaseSensitive(fldDesc.getSqlType()));
            }
        }
    }

    public void addEncodingPattern(DbColDesc fldDesc) {
        JetUDatabase db = getDatabase();
        if (db != null) {
            JetUConnection uconn = db.getConnection();
            if (uconn != null) {
                int encodePattern = uconn.getEncodingPattern();

                // Pattern 0 means auto-encode, and any other value turns auto-encode off. Pattern
                // 1 forces encoding and 2 disables it, while other values leave the encode flag as
                // it was.
                if (encodePattern == 0) {
                    //default is auto encode
                    fldDesc.setNotAutoEncode(false);
                } else {
                    fldDesc.setNotAutoEncode(true);
                }

                //need encode
                if (encodePattern == 1) {
                    fldDesc.setEncode(true);
                }
                //dont need to encode
                if (encodePattern == 2) {
                    fldDesc.setEncode(false);
                }
            }
        }
    }

    public boolean isSimilar(JetUResourceEntity resourceEntity) {
        // Similar means the same name and exactly the same class.
        return this.name.equal(resourceEntity.name) && (this.getClass().getName().equals(resourceEntity.getClass().getName()));
    }

    public boolean isSimilar(JetUDBTreeNode another) {
        return (another instanceof JetUResourceEntity) && isSimilar((JetUResourceEntity) another);
    }

}
