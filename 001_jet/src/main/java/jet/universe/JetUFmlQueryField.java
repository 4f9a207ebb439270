/*
 * Represents a query column that stands for a formula. The column's field name doubles as the
 * formula's resource name. Each JetUFormulaInterface method looks that name up in the query's
 * database and forwards to the JetUFormula it finds. When no formula of that name exists, those
 * methods return null instead of failing. A static map shared by all instances gives each property
 * name a fixed index.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.formula.FormulaInfo;

import toolkit.db.PsqlSelColumn;

public class JetUFmlQueryField extends JetUQueryField implements
    JetUFormulaInterface {

    public JetUFmlQueryField() {
        super();
    }

    public JetUFmlQueryField(String rn, String fn, PsqlSelColumn col) {
        super(rn, fn, col);
        // Sets edit flag 3 on the inherited currency property; the no-argument constructor leaves
        // it as it is.
        currency.setEditFlag(3);
    }

    public String getDefaultMapingName() {
        // Query "Q" and formula "Total" give the default mapping name "Q_Total".
        return getQueryName() + "_" + getFomulaName();
    }

    /**
     * 获取该参数域对应的公式名称:
     * @return String
     */
    public String getFomulaName() {
        return getFldName();
    }

    /**
     * 获取该参数域对应的公式:
     * @return JetUFormula
     */
    public JetUFormula getFormula() {
        // Resolves the name in this query's own database; the overload below resolves the same
        // name in a database the caller supplies.
        return getDatabase().getFormulaByResourceName(getFomulaName());
    }

    public JetUFormula getFormula(JetUDatabase db) {
        return db.getFormulaByResourceName(getFomulaName());
    }

    /**
     * 剩余部分，JetUFormulaInterface接口的实现。
     **/
    /**
     * 获取参数公式的表达式内容
     * @return String
     */
    public String getExpression() {
        JetUFormula f = getFormula();
        if (f != null) {
            return f.getExpression();
        }
        else {
            return null;
        }
    }

    /**
     * 获取表达式被系统解析后得到的全部公式信息。
     * @return FormulaInfo
     */
    public FormulaInfo getFormulaInfo() {
        JetUFormula f = getFormula();
        if (f != null) {
            return f.getFormulaInfo();
        }
        else {
            return null;
        }
    }

    /**
     * 获取表达式里面所有用到的参数公式的名字
     * @return Vector
     */
    public Vector getRefFormuFld() {
        JetUFormula f = getFormula();
        if (f != null) {
            return f.getRefFormuFld();
        }
        else {
            return null;
        }
    }

    /**
     * Maps ten property names to the indexes 0 to 9, returned by getIndecialMap.
     */
    private static final HashMap fieldIndexMap = new HashMap(10);

    static {
        fieldIndexMap.put("DisplayWidth", new Integer(0));
        fieldIndexMap.put("Name", new Integer(1));
        fieldIndexMap.put("ColumnName", new Integer(2));
        fieldIndexMap.put("Array", new Integer(3));
        fieldIndexMap.put("Precision", new Integer(4));
        fieldIndexMap.put("Description", new Integer(5));
        fieldIndexMap.put("SQLType", new Integer(6));
        fieldIndexMap.put("GUIField", new Integer(7));
        fieldIndexMap.put("Scale", new Integer(8));
        fieldIndexMap.put("Nullable", new Integer(9));
    }

    public HashMap getIndecialMap() {
        return fieldIndexMap;
    }
}
