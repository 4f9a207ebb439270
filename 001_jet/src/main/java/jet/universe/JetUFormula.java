/*
 * Models a named calculated field of a database. The expression text and the result's SQL type,
 * precision, scale, length and radix are JetProperty objects created in init, and formulainfo
 * holds the parsed form of the expression. Parsing results arrive through a JetRptFormula:
 * createFormula attaches one, and HandleRptFormula copies its result into formulainfo and the SQL
 * type via setFormulaType and then drops it. Creation and changes to the name or expression call
 * FormulaModified so the parent database is notified. Static tables map each property name to an
 * index and group the names into editor sections.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

/**
 * In universe, the formula class is used to represent the calculation functionality.
 */
public class JetUFormula extends JetUResourceField implements
    JetUFormulaInterface, JetUCloneable {

    // SQL type of this field
    public JetNumber sqlType;
    // SQL precision of this field
    public JetNumber precision;
    // SQL max length of this field if it's a string type
    public JetNumber length;
    // SQL scale of this field
    public JetNumber scale;
    // Radix fof this number
    public JetNumber radix;
    // Formula expression
    public JetString expr;
    // Temp use for RPT formula
    protected JetRptFormula rptFormula = null;
    // Parsed formula information for JetUFormula
    public FormulaInfo formulainfo;
    // Parsed results
    protected boolean bParsedOK = false;

    // Logger
    private static  JRLogger logger =
	    JRLogger.getLogger(JetUFormula.class.getName());
    
    public JetUFormula() {
        super();
    }

    public JetUFormula(String name, String description, String expression) {
        super(name, description);
        // expr is assigned only in init, so init must already have run during the superclass
        // constructor for this set to succeed.
        expr.set(expression);
    }

    void init() {
        super.init();
        // Each property is built with this object as owner and under the same name that the index
        // and group tables at the end of the class use.
        sqlType = new JetNumber(this, "SQLType");
        // The SQL type is edited in a combo box whose choices come from DataTypeUtils.
        sqlType.setPropertyChoice(DataTypeUtils.
                                  getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        precision = new JetNumber(this, "Precision");
        length = new JetNumber(this, "Length");
        scale = new JetNumber(this, "Scale");
        radix = new JetNumber(this, "Radix");
        expr = new JetString(this, "Expression");

        formulainfo = new FormulaInfo(this, "formulainfo");
    }

    public JetUFormula createNew() {
        // Builds a fresh formula under the same resource name with this description and
        // expression; unlike copy, it does not copy the other properties or search for a free
        // name.
        return createFormula(getResourceName());
    }

    /**
     * 复制某个公式项：
     * */
    public JetUDBTreeNode copy() {
        JetUDatabase db = getDatabase();
        String rn = getResourceName();
        int index = 1;
        // For resource name "Sum1" the names tried are "Copy_of_Sum1", then "Copy_(2)_of_Sum1",
        // "Copy_(3)_of_Sum1" and so on, until the database reports the mapping name as unused;
        // because index starts at 1, the first numbered try is 2.
        String tempn = "Copy_of_" + rn;
        while (db.IsMappingNameExist(tempn)) {
            index++;
            tempn = "Copy_(" + String.valueOf(index) + ")_of_" + rn;
        }
        JetUFormula copiedF = createFormula(tempn);
        JetObject.copyProperties(copiedF, this);
        // re-apply the new name after copying properties; setResourceName also notifies the database
        copiedF.setResourceName(tempn);
        return copiedF;
    }

    /**
     * Creates a JetUFormula with the given name and this formula's description and expression.
     */
    private JetUFormula createFormula(String rn) {
        JetUFormula copiedF = new JetUFormula(rn, getDesc(),
                                              getExpression());
        // The copy takes this formula's pending report formula, or a new one built from the
        // current expression and parse info. HandleRptFormula then moves that parse state into the
        // copy's formulainfo and SQL type. createProperties must come last because it derives
        // precision and scale from the SQL type just set.
        copiedF.rptFormula = getRptFormula();
        copiedF.HandleRptFormula();
        copiedF.createProperties();
        return copiedF;
    }

    public void InitAfterCreate() {
        super.InitAfterCreate();
        // The database is notified only after the base class has finished creation, since
        // FormulaModified looks up the parent database.
        FormulaModified();
    }

    public void InitAfterLoad() {
        super.InitAfterLoad();
        // The SQL type is restored from the stored parse result unless this is a JetUSummary whose
        // SQL type is already 3; that one keeps its type.
        if (formulainfo.formulatype != null &&
            (getSqlType() != 3 ||
             !(this instanceof JetUSummary))) {
            if (DataTypeDef.isArray(formulainfo.formulatype.getDataType())) {
                int nSQLType = formulainfo.formulatype.getDataType();
                // An array type code is reduced by 11 before conversion, the same offset
                // setFormulaType applies. Here sqlType is set directly, so the alignment defaults
                // are not reset on load.
                nSQLType -= 11;
                sqlType.set(DataTypeDef.FmlToSql(nSQLType));
            }
            else {
                sqlType.set(DataTypeDef.FmlToSql(formulainfo.formulatype.
                    getDataType()));
            }
        }

        // A zero precision makes createProperties rebuild precision and scale from the SQL type.
        if (getPrecision() == 0) {
            createProperties();
        }

        // The parse flag is taken from the loaded parse info rather than recomputed.
        bParsedOK = formulainfo.parseOK;
    }

    /**
     * 写入Formula后触发
     */
    public void FormulaModified() {
        JetUDatabase db = getDatabase();
        // With assertions disabled, a formula with no parent database simply skips the
        // notification.
        assert db != null : "database can not be null when in aftercreate";
        if (db != null) {
            db.FormulaModified();
        }
    }

    /************************************************************************************************************/
    /*******                get and set methods                                               *****************/
    /***********************************************************************************************************/
    /*
     * Get parsed formula information.
     */
    public FormulaInfo getFormulaInfo() {
        return formulainfo;
    }

    /**
     * Set resource name of formula.
     * Also notifies the database that formulas were modified.
     */
    public void setResourceName(String resourceName) {
        super.setResourceName(resourceName);
        FormulaModified();
    }

    /**
     * Get the formula expression.
     */
    public String getExpression() {
        return expr.get();
    }

    /**
     * Set the formula expression.
     */
    public void setExpression(String expr) {
        this.expr.set(expr);
        // The text is stored and the database is notified; this method itself does not reparse
        // formulainfo.
        FormulaModified();
    }


    /**
     * Get the SQL type of formula result.
     */
    public int getSqlType() {
        return sqlType.get();
    }

    /**
     * Set the SQL type of formula result.
     */
    public void setSqlType(int sqlType) {
        int old = this.sqlType.get();

        // Horizontal and vertical alignment defaults are reset only when the type actually
        // changes, so setting the same type keeps the current alignment.
        if (old != sqlType) {
            setHAlignmentDefault(sqlType);
            setVAlignmentDefault(sqlType);
        }
        this.sqlType.set(sqlType);
    }

    /**
     * Get the SQL precision of formula result.
     */
    public int getPrecision() {
        return precision.get();
    }

    /**
     * Set the SQL precision of formula result.
     */
    public void setPrecision(int precision) {
        this.precision.set(precision);
    }

    /**
     * Get the SQL max length of formula result. 
     */
    public int getLength() {
        return length.get();
    }

    /**
     * Set the SQL max length of formula result.
     */
    public void setLength(int length) {
        this.length.set(length);
    }

    /**
     * Get the SQL scale of formula result.
     */
    public int getScale() {
        return scale.get();
    }

    /**
     * Set the SQL scale of formula result.
     */
    public void setScale(int scale) {
        this.scale.set(scale);
    }

    /**
     * Get the Radis od formula result.
     */
    public int getRadix() {
        return radix.get();
    }

    /**
     * Set the Radix od formula result.
     */
    public void setRadix(int radix) {
        this.radix.set(radix);
    }

    /**
     * Returns the parent database which conatins this formula.
     */
    public JetUDatabase getDatabase() {
        // The parent is cast without a check; a null parent gives null.
        return (JetUDatabase) getParent();
    }

    /**
     * Returns the column description of formula.
     */
    public DbColDesc getColDesc() {
        // Returns null until a successful parse; otherwise the description is built from the name,
        // SQL type, precision and scale.
        if (formulainfo == null || !formulainfo.parseOK) {
            return null;
        }

        int formulaType = formulainfo.formulatype.getDataType();

        DbColDesc desc = new DbColDesc(getResourceName(), getSqlType(),
                                       getPrecision(), getScale(),
                                       2);
        // Formula data type 3 sets the currency flag, and groupability follows the parsed type's
        // IsSum flag.
        if (formulaType == 3) {
            desc.setCurrency(true);
        }

        desc.setGroupable(formulainfo.formulatype.IsSum());
        addCaseSensitiveInfo(desc);
        addEncodingPattern(desc);

        return desc;
    }

    /**
     * Creates formula properties,
     * when the JetUFormula instance is loaded from disk, some properties are not available.
     * It is according to the sql type
     */
    public void createProperties() {
        // Index 0 of the returned array becomes the precision and index 2 the scale; index 1 is
        // not used here.
        int[] modifer = MappingSQLType.getColumnProperty(getSqlType());
        setPrecision(modifer[0]);
        setScale(modifer[2]);
    }

    /**
     * 生成RPT组件可用的JetRptFormula
     */
    public JetRptFormula createRptFormula() {
        // A pending report formula is reused if there is one, and its data source, name and
        // expression are refreshed in either case.
        if (rptFormula == null) {
            rptFormula = new JetRptFormula();
        }

        rptFormula.setDataSource(getDatabase());
        rptFormula.setName(getResourceName());
        rptFormula.setExpression(getExpression());
        return rptFormula;
    }

    public boolean isParsedOK() {
        return bParsedOK;
    }

    public JetRptFormula getRptFormula() {
        JetRptFormula rptf = null;
        // Unlike createRptFormula, the object built below is never stored in rptFormula, so each
        // call without a pending one builds a new object that also carries the current parse info
        // and column description.
        if (rptFormula != null) {
            rptf = rptFormula;
        }
        else {
            rptf = new JetRptFormula();
            rptf.setDataSource(getDatabase());
            rptf.setName(getResourceName());
            rptf.setExpression(getExpression());
            rptf.setFormulaInfo(formulainfo);
            rptf.setColDesc(getColDesc());
        }
        return rptf;
    }

    /**
     * 取得公式的解析结果
     */
    public void HandleRptFormula() {
        try {
            // rptFormula must be set before this call; createFormula sets it first.
            if (rptFormula.isparsedOK()) {
                bParsedOK = true;
                // A successful parse is copied into formulainfo and the SQL type, and a failed one
                // resets formulainfo to an empty state.
                setFormulaType(rptFormula.getFormulaInfo(null));
            }
            else {
                bParsedOK = false;
                setFormulaType(null);
            }
        } catch (FormulaSyntaxErrorException e) {
            // A syntax error is only logged and not rethrown.
            if (logger.isErrorEnabled()) {
                logger.error("",e);
            }
        }
        // rptFormula is cleared in every case, so it serves a single hand-off; later getRptFormula
        // calls build a fresh one.
        rptFormula = null;
    }

    public void setFormulaType(FormulaInfo newFI) {
        if (newFI != null) {
            formulainfo.formulatype = newFI.formulatype;
            // A JetUSummary whose SQL type is already 3 keeps its type; every other formula takes
            // the type from the parse result.
            if (getSqlType() != 3 ||
                !(this instanceof JetUSummary)) {
                if (DataTypeDef.isArray(formulainfo.formulatype.getDataType())) {
                    // For array types the offset of 11 is subtracted before FmlToSql. setSqlType
                    // is used here, so the alignment defaults follow a type change.
                    int sqlType = DataTypeDef.FmlToSql(newFI.formulatype.
                        getDataType()
                        - 11);
                    setSqlType(sqlType);
                }
                else {
                    setSqlType(DataTypeDef.FmlToSql(newFI.formulatype.
                        getDataType()));
                }
            }

            // The Vector and Hashtable references are shared with newFI, not duplicated.
            formulainfo.setState(newFI.getState());
            formulainfo.isGlobal = newFI.isGlobal;
            formulainfo.isGroupby = newFI.isGroupby;
            formulainfo.GroupbyNames = newFI.GroupbyNames;
            formulainfo.refFormula = newFI.refFormula;
            formulainfo.refDBfield = newFI.refDBfield;
            formulainfo.refParameter = newFI.refParameter;
            formulainfo.refAggregation = newFI.refAggregation;
            formulainfo.callee = newFI.callee;
            formulainfo.parseOK = newFI.parseOK;
            formulainfo.root = newFI.root;
            formulainfo.aggdesc = newFI.aggdesc;

            formulainfo.refEnFormula = newFI.refEnFormula;
            formulainfo.refEnDbField = newFI.refEnDbField;
            formulainfo.refEnParameter = newFI.refEnParameter;
            formulainfo.refUDFClass = newFI.refUDFClass;
            formulainfo.refSysVars = newFI.refSysVars;
            formulainfo.globalVars = newFI.globalVars;
            formulainfo.refBuildInFunctions = newFI.refBuildInFunctions;
        }
        else {
            // A null argument resets formulainfo to an unparsed state with new empty collections,
            // so callers can iterate them without null checks; isConstant then returns false.
            formulainfo.formulatype = null;
            formulainfo.setState( (byte) 0);
            formulainfo.isGlobal = false;
            formulainfo.isGroupby = false;
            formulainfo.GroupbyNames = new Vector();
            formulainfo.refFormula = new Vector();
            formulainfo.refDBfield = new Vector();
            formulainfo.refParameter = new Vector();
            formulainfo.refAggregation = new Vector();
            formulainfo.callee = 0;
            formulainfo.parseOK = false;
            formulainfo.root = null;
            formulainfo.aggdesc = null;

            formulainfo.refEnFormula = new Vector();
            formulainfo.refEnDbField = new Vector();
            formulainfo.refEnParameter = new Vector();
            formulainfo.refUDFClass = new Vector();
            formulainfo.refSysVars = new Vector();
            formulainfo.globalVars = new Hashtable();
            formulainfo.refBuildInFunctions = new Vector();
        }
    }

    /**
     * 判断该公式是否引用系统变量
     */
    public boolean useSysVars() {
        return formulainfo.isSysVar();
    }

    /**
     * 判断该公式表达式内装的是否是常量
     */
    public boolean isConstant() {
        if (formulainfo.formulatype != null) {
            // Attribute code 9 of the parsed type marks a constant; with no parsed type the
            // formula is not constant.
            return formulainfo.formulatype.getAttr() == 9;
        }
        else {
            return false;
        }
    }

    /**
     * 判断该公式是否引用了变量数据域
     */
    public boolean isUsePageVars() {
        return formulainfo.isUsePageVar();
    }

    /**
     * 获取该公式所引用的全部数据域
     */
    public Vector getRefDbFld() {
        // Returns the vector held inside formulainfo itself, so changing it changes the parse
        // info.
        return formulainfo.refDBfield;
    }

    public Vector getRefFormuFld() {
        return formulainfo.refFormula;
    }

    /**
     * 获取该公式所引用的全部参数
     * @return Vector
     */
    public Vector getRefParamFld() {
        return formulainfo.refParameter;
    }

    /**
     * 获取该公式对应的Group By名称表
     * @return Vector
     */
    public Vector getGroupByVector() {
        return formulainfo.GroupbyNames;
    }

    /**
     * 判断某个名字是否是group by表达式里的
     * @return boolean
     */
    public boolean isGroupBy(String name) {
        // Only the upper-cased form of name is looked up, so matches depend on GroupbyNames
        // holding upper-case names; a null name throws NullPointerException.
        if (formulainfo.GroupbyNames.contains(name.toUpperCase())) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isGroupBy() {
        return formulainfo.GroupbyNames.size() != 0;
    }

    public String getDefinition() {
        return "expression: " + getExpression();
    }

    public String toString() {
        return "Formula [ " + getExpression() + " ]";
    }

    /**
     * 建立一个JetRptFormula, 供RPT相关代码使用
     * @return JetRptFormula
     */
    public JetRptFormula createJetRptFormula() {
        JetRptFormula repf = createRptFormula();

        // Unlike createRptFormula alone, this also attaches the current parse info.
        repf.setFormulaInfo(formulainfo);

        return repf;
    }

    public SqlwNode getSqlWhere() throws Exception {
        // Returns the parse tree root, which is null after a failed or reset parse.
        return formulainfo.root;
    }

    public boolean canSummary() {
        // A formula can be summarized only when it is parsed, not constant, not global and has no
        // group-by names.
        return isParsedOK() && !isConstant() && !formulainfo.isGlobal &&
            !isGroupBy();
    }

    /**
     * 得到该对象实例的缺省前缀, 如 Folder Field 等
     * @ return String
     */
    public String getInstancePrefix() {
        return "Formula";
    }

    /**
     * 判断两个公式是否相似：SQL类型和表达式都必须相同。
     * @return boolean
     * @param uField JetUFormula
     */
    public boolean isSimilar(JetUResourceEntity uField) {

        if (super.isSimilar(uField)) {
            // Once the base check passes, uField is cast to JetUFormula; both the SQL type and the
            // expression must then match.
            if (!sqlType.equal(( (JetUFormula) uField).sqlType)) {
                return false;
            }
            if (!expr.equal( ( (JetUFormula) uField).expr)) {
                return false;
            }
            return true;
        }
        else {
            return false;
        }
    }

  /**
   * Maps each of the 41 property names to an index from 0 to 40, returned by getIndecialMap.
   */
  private static final HashMap FmlToSql = new HashMap(41);

  static {
    FmlToSql.put("SQLType", new Integer(0));
    FmlToSql.put("padding-right", new Integer(1));
    FmlToSql.put("RightLine", new Integer(2));
    FmlToSql.put("HorizontalAlignment", new Integer(3));
    FmlToSql.put("Expression", new Integer(4));
    FmlToSql.put("PatternStyle", new Integer(5));
    FmlToSql.put("Format", new Integer(6));
    FmlToSql.put("Precision", new Integer(7));
    FmlToSql.put("Length", new Integer(8));
    FmlToSql.put("Bold", new Integer(9));
    FmlToSql.put("AutoFit", new Integer(10));
    FmlToSql.put("Width", new Integer(11));
    FmlToSql.put("formulainfo", new Integer(12));
    FmlToSql.put("GUIField", new Integer(13));
    FmlToSql.put("Height", new Integer(14));
    FmlToSql.put("Radix", new Integer(15));
    FmlToSql.put("padding-bottom", new Integer(16));
    FmlToSql.put("Name", new Integer(17));
    FmlToSql.put("ShadowColor", new Integer(18));
    FmlToSql.put("BottomLine", new Integer(19));
    FmlToSql.put("padding-top", new Integer(20));
    FmlToSql.put("Description", new Integer(21));
    FmlToSql.put("BorderWidth", new Integer(22));
    FmlToSql.put("Background", new Integer(23));
    FmlToSql.put("Scale", new Integer(24));
    FmlToSql.put("DisplayWidth", new Integer(25));
    FmlToSql.put("VerticalAlignment", new Integer(26));
    FmlToSql.put("PatternColor", new Integer(27));
    FmlToSql.put("TopLine", new Integer(28));
    FmlToSql.put("FontSize", new Integer(29));
    FmlToSql.put("Underline", new Integer(30));
    FmlToSql.put("LeftLine", new Integer(31));
    FmlToSql.put("FontFace", new Integer(32));
    FmlToSql.put("Alignment", new Integer(33));
    FmlToSql.put("padding-left", new Integer(34));
    FmlToSql.put("WordWrap", new Integer(35));
    FmlToSql.put("Italic", new Integer(36));
    FmlToSql.put("StrikeOut", new Integer(37));
    FmlToSql.put("BorderColor", new Integer(38));
    FmlToSql.put("Foreground", new Integer(39));
    FmlToSql.put("Shadow", new Integer(40));

  }

  public HashMap getIndecialMap() {
    return FmlToSql;
  }

  /**
   * Groups property names into seven named sections, returned by getPropGrpsDesc; every name in
   * the index map appears in a group except formulainfo and Alignment.
   */
  private static final HashVector FormulaModified = new HashVector(7);

  static {
    HashVector FmlGrp = null;
    String grpName;
    Vector vFmlNames;

    grpName = "General";
    vFmlNames = new Vector(11);
    vFmlNames.add("Name");
    vFmlNames.add("Description");
    vFmlNames.add("GUIField");
    vFmlNames.add("DisplayWidth");
    vFmlNames.add("SQLType");
    vFmlNames.add("Precision");
    vFmlNames.add("Scale");
    vFmlNames.add("Length");
    vFmlNames.add("Radix");
    vFmlNames.add("Expression");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "TextFormat";
    vFmlNames = new Vector(11);
    vFmlNames.add("FontFace");
    vFmlNames.add("FontSize");
    vFmlNames.add("Bold");
    vFmlNames.add("Italic");
    vFmlNames.add("StrikeOut");
    vFmlNames.add("Underline");
    vFmlNames.add("Format");
    vFmlNames.add("AutoFit");
    vFmlNames.add("WordWrap");
    vFmlNames.add("VerticalAlignment");
    vFmlNames.add("HorizontalAlignment");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "Padding";
    vFmlNames = new Vector(4);
    vFmlNames.add("padding-top");
    vFmlNames.add("padding-bottom");
    vFmlNames.add("padding-left");
    vFmlNames.add("padding-right");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "Geometry";
    vFmlNames = new Vector(2);
    vFmlNames.add("Width");
    vFmlNames.add("Height");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "Color";
    vFmlNames = new Vector(2);
    vFmlNames.add("Background");
    vFmlNames.add("Foreground");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "Border";
    vFmlNames = new Vector(8);
    vFmlNames.add("BorderWidth");
    vFmlNames.add("TopLine");
    vFmlNames.add("BottomLine");
    vFmlNames.add("LeftLine");
    vFmlNames.add("RightLine");
    vFmlNames.add("Shadow");
    vFmlNames.add("BorderColor");
    vFmlNames.add("ShadowColor");

    FormulaModified.put(grpName, vFmlNames);
    grpName = "Pattern";
    vFmlNames = new Vector(2);
    vFmlNames.add("PatternColor");
    vFmlNames.add("PatternStyle");

    FormulaModified.put(grpName, vFmlNames);
  }

  public HashVector getPropGrpsDesc() {
    return FormulaModified;
  }
}
