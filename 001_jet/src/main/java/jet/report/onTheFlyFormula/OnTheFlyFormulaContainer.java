/*
 * Resolves formula names, field types and parameter types for on-the-fly formulas against a Scope,
 * giving the formula engine a lookup context built for that scope. Each instance has its own empty
 * VarsTable and a caller-supplied list of JetRptFormula objects. That list is checked before the
 * scope's fly formulas and the catalog database.
 */
package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

/*
    当计算动态公式的时候使用为动态公式服务的作用域
 
 */
public class OnTheFlyFormulaContainer implements FormulaContainer {
    private final Scope scope;
    private final VarsTable varsTable;
    private final Vector formulas;

    public OnTheFlyFormulaContainer(Scope scope, Vector rr) {
        this.scope = scope;
        varsTable = new VarsTable();
        varsTable.clear();
        formulas = rr;
    }

    /**
     * With an empty list, names resolve only through the scope and its catalog.
     */
    public OnTheFlyFormulaContainer(Scope scope) {
        this(scope, new Vector(0));
    }

    /**
     * Returns the column description only when the named resource in the scope's data source is a
     * database field; otherwise it returns null.
     */
    public DbColDesc getDbSQLType(String mappingName) {
        DbColDesc desc = null;
        JetUResourceEntity re = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(mappingName);
        if (re != null && re instanceof JetUDBField) {
            desc = re.getColDesc();
        }
        return desc;
    }


    /**
     * Earlier sources win on a name clash: a listed formula shadows a fly formula with the same
     * mapping name, which in turn shadows a catalog formula. Matching ignores case.
     */
    public JetRptFormula getFormula(String mappingName) {
        // 首先在自己的虚拟的域中寻找这个公式
        for (int i = 0; i < formulas.size(); i++) {
            JetRptFormula ctl = (JetRptFormula) formulas.get(i);
            if (ctl.name.get().equalsIgnoreCase(mappingName)) {
                return ctl;
            }
        }
        // 到动态公式中寻找这个公式
        JetRptFlyFormula node = scope.getOnTheFlyFormulaByMappingName(mappingName);
        // The variable is already typed as JetRptFlyFormula, so this test only rules out null.
        if (node instanceof JetRptFlyFormula) {
            JetRptFlyFormula jf = node;
            return jf.getJetUFormula().getRptFormula();
        }
        // 再到目录的数据库中寻找这个公式
        JetUResourceEntity re = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(mappingName);
        if (re instanceof JetUFormula) {
            return ((JetUFormula) re).getRptFormula();
        }
        return null;
    }

    public VarsTable getGVarTable() {
        return varsTable;
    }

    public SymbolInfo getParameterType(String mappingName) {
        // Expects the named resource to be a JetUParameter; the cast throws for other resource
        // types.
        JetUParameter parm = (JetUParameter) scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(mappingName);
        return parm.getInfo();
    }

    public void parseFormulas(boolean scanDependent) throws FormulaRingException, ParseFormulaFailedException {
    }

    public ParserOption getParserOption() {
        // Builds a new option object on each call, with global support turned off.
        ParserOption po = new ParserOption();
        po.setSupportGlobal(false);
        return po;
    }

}
