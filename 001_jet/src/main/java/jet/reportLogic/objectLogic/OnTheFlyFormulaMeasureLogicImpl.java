/*
 * Forwards each on-the-fly formula and measure operation to the Scope passed in and keeps no state
 * of its own. Methods that take a display name first turn it into a qualified name with
 * scp.getQualifiedDisplayName and pass that on. Lookups by mapping name or BL qualify name pass
 * their string unchanged. The declared exceptions come from the Scope calls and are passed up
 * without handling.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * 所有操作都作用于传入的Scope。
 */
public class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic
{

    public JetRptFlyFormula addOnTheFlyFormula(
        Scope scp,
        String displayName,
        String formula)
        throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
    {
        // The name is qualified here, so the string given is the unqualified display name. The
        // formula text goes to the scope as given, and a parse failure surfaces as
        // ParseFormulaFailedException.
        return scp.addOnTheFlyFormula(
            scp.getQualifiedDisplayName(displayName),
            formula);
    }

    public JetRptFlyMeasure addOnTheFlyMeasure(
        Scope scp,
        String displayName,
        String expression,
        String aggFunction)
        throws DisplayNameAlreadyExistsException
    {
        // Scope takes the aggregation function first and the expression last, an order different
        // from this method's own parameters.
        return scp.addDynamicMeasure(
            aggFunction,
            scp.getQualifiedDisplayName(displayName),
            expression);
    }

    public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(
        Scope scp,
        String displayName)
    {
        // Uses the same qualification step as the add methods, so the name checked is the one they
        // would pass to Scope.
        return scp.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(scp.getQualifiedDisplayName(displayName));
    }

    public void delOnTheFlyFormula(Scope scp, String displayName)
    {
        // Removal uses the qualified form, so the name must be given in the same form used when
        // the formula was added.
        scp.delFlyFormulaByQualifiedDisplayName(scp.getQualifiedDisplayName(displayName));
    }

    public void delOnTheFlyMeasure(Scope scp, String displayName)
    {
        // Like the formula removal, the measure's display name is qualified before the scope is
        // asked to delete it.
        scp.delDynamicMeasureByQualifiedDisplayName(scp.getQualifiedDisplayName(displayName));
    }

    public BLNode getBLNode(Scope scp, String displayName)
    {
        // This lookup qualifies the display name first, while the BL qualify name lookup below
        // passes its string through untouched.
        return scp.getBLNodeByQualifiedDisplayName(scp.getQualifiedDisplayName(displayName));
    }

    public BLNode getBLNodeByBLQualifyName(Scope scp, String BLQualifyName)
    {
        return scp.getBLNodeByBLQualifyName(BLQualifyName);
    }

    public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scp)
    {
        return scp.getJetRptFlyFormulaClass();
    }

    public Vector getJetRptFlyFormulaList(Scope scp)
    {
        if(scp == null)
        {
            Vector vector = scp.getReport().getChildren();
            Vector v = new Vector();
            JetRptFlyFormulaMeasureSet grp = null;
            for(int i = 0; i < vector.size(); i++)
            {
                Object o = vector.get(i);
                if(o instanceof JetRptFlyFormulaMeasureSet)
                {
                    grp = (JetRptFlyFormulaMeasureSet)o;
                    Vector vec = grp.getChildren();
                    for(int j = 0; j < vec.size(); j++)
                    {
                        o = vec.get(i);
                        if(o instanceof JetRptFlyFormula)
                        {
                            v.add(o);
                        }
                    }
                }
            }
            return v;
        }
        // When a scope is given, the list comes straight from that scope.
        return scp.getOnTheFlyFormulaList();
    }

    public Vector getJetRptFlyMeasureList(Scope scp)
    {
        if(scp == null)
        {
            Vector vector = scp.getReport().getChildren();
            Vector v = new Vector();
            JetRptFlyFormulaMeasureSet grp = null;
            for(int i = 0; i < vector.size(); i++)
            {
                Object o = vector.get(i);
                if(o instanceof JetRptFlyFormulaMeasureSet)
                {
                    grp = (JetRptFlyFormulaMeasureSet)o;
                    Vector vec = grp.getChildren();
                    for(int j = 0; j < vec.size(); j++)
                    {
                        o = vec.get(i);
                        if(o instanceof JetRptFlyMeasure)
                        {
                            v.add(o);
                        }
                    }
                }
            }
            return v;
        }
        // When a scope is given, the measure list comes straight from that scope.
        return scp.getDynamicMeasureList();
    }

    public JetRptFlyFormula modifyOnTheFlyFormula(
        Scope scp,
        String oldDisplayName,
        String newDisplayName,
        String formula)
        throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
    {
        // The old and new names are qualified separately, so the old name must be given in the
        // same unqualified form that was used when the formula was added.
        return scp.modifyFlyFormula(scp.getQualifiedDisplayName(oldDisplayName), scp.getQualifiedDisplayName(newDisplayName), formula);
    }

    public JetRptFlyMeasure modifyOnTheFlyMeasure(
        Scope scp,
        String oldDisplayName,
        String newDisplayName,
        String expression,
        String aggFunction)
        throws DisplayNameAlreadyExistsException
    {
        // The argument order matches addDynamicMeasure: function first, then the old and new
        // qualified names, then the expression.
        return scp.modifyDynamicMeasure(
            aggFunction,
            scp.getQualifiedDisplayName(oldDisplayName),
            scp.getQualifiedDisplayName(newDisplayName),
            expression);
    }

    public JetRptFlyFormula getOnTheFlyFormulaByMappingName(
        Scope scp,
        String qualifiedMappingName)
    {
        // The mapping name is passed to the scope as given, with no qualification step.
        return scp.getOnTheFlyFormulaByMappingName(qualifiedMappingName);
    }

    /**
     * 检查formula的语法. 如果语法正确, 通过. 否则抛出异常.
     * @param scp 
     * @param formula 要检查的字符串
     */
    public void checkOnTheFlyFormulaGrammar(
        Scope scp,
        String formula) throws ParseFormulaFailedException
    {
        scp.checkOnTheFlyFormulaGrammar(formula);
    }

}
