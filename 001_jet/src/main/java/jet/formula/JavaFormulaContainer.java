/*
 * Forwards report-wide values to a set of executable formulas held in a Vector, so one container
 * can stand in for all of them. Each setter stores the value in the container's own field and then
 * passes it to every contained formula. Each getter re-sends the stored value to every child
 * before returning it. Through bindJetRptFormula, setCurrentExecutingFormula picks the one child
 * that accepts a given report formula, and schedule is delegated to that report formula's
 * executable. clone and copyTo carry over clones of the contained formulas only.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;

/**
* Container of Executable Java Formula,
* forwards environment and system values to every contained formula.
*/
public class JavaFormulaContainer extends JavaFormula
{
    /**
     * Returns true so that copyTo can recognise a target that is a container before casting it.
     */
    public boolean isJavaFormulaContainer()
    {
        return true;
    }

    /******************************************
    * Managing for a set of Java Formula      *
    ******************************************/
    protected Vector executableJavaFormulas = new Vector();
    /**
     * A null argument is ignored, and a formula equal to one already held is skipped
     * (Vector.contains uses equals), so each forwarded value reaches each distinct formula once.
     */
    public void addJavaFormula(ExecutableJavaFormula f)
    {
        if (f == null) return;
        if (!executableJavaFormulas.contains(f))
           executableJavaFormulas.add(f);
    }

    /**
     * Adds clones of this container's formulas to the target and keeps whatever the target already
     * holds. When the target is not a container it is returned unchanged and nothing is copied.
     */
    public JavaFormula copyTo(JavaFormula to)
    {
        if (!to.isJavaFormulaContainer()) return to;
        JavaFormulaContainer toCon = (JavaFormulaContainer)to;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           toCon.addJavaFormula((ExecutableJavaFormula)((ExecutableJavaFormula)executableJavaFormulas.elementAt(i)).clone());
        return to;
    }

    /******************************************
    *            Wrapping Methods             *
    *******************************************/
    /**
    * return a clone of current container holding clones of all contained formulas
    */
    public Object clone()
    {
        // Only the formula list is carried over. The stored system values, record, parameters and
        // other fields are not copied from this container and must be set again on the clone.
        JavaFormulaContainer to = new JavaFormulaContainer();
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           to.addJavaFormula((ExecutableJavaFormula)((ExecutableJavaFormula)executableJavaFormulas.elementAt(i)).clone());
        return to;
    }

    /**
     * Asks each contained formula in list order and stops at the first one that accepts, so at
     * most one child binds per call. Returns false when none accepts or the list is empty.
     */
    protected boolean bindJetRptFormula(JetRptFormula formula)
    {
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           if (((ExecutableJavaFormula)executableJavaFormulas.elementAt(i)).bindJetRptFormula(formula))
               return true;
        return false;
    }

    public DbValue schedule(int expNO)
    {
        // Depends on setCurrentExecutingFormula having stored a report formula whose
        // executableJavaFormula is set; the expression number is passed through untouched.
        return currentExecutingFormula.executableJavaFormula.schedule(expNO);
    }

    public synchronized void setEnvironment(Record rr)
    {
        // Kept as rec here as well as in every child. This is the only forwarding setter declared
        // synchronized on the container.
        rec = rr;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
        {
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setEnvironment(rr);
        }
    }

    // __sys__ functions
    public void REPORT_NAME(String value)
    {
        // Each setter below first stores the value in the container's field and then pushes it to
        // every contained formula, so the children hold the same value as the container.
        REPORT_NAME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).REPORT_NAME(value);
    }

    public void LOCAL_LANGUAGE(String value)
    {
        LOCAL_LANGUAGE = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           ((JavaFormula)executableJavaFormulas.elementAt(i)).LOCAL_LANGUAGE(value);
    }

    public void __sys__USERNAME(DbChar value)
    {
        __sys__USERNAME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__USERNAME(value);
    }

    public DbChar __sys__USERNAME()
    {
        // Reading re-sends the stored value to every child before returning it. For example, a
        // formula added after __sys__USERNAME(x) was called still receives x on the next read of
        // __sys__USERNAME().
        __sys__USERNAME(__sys__USERNAME);
        return __sys__USERNAME;
    }

    public void __sys__PRINTDATE(DbDate value)
    {
        __sys__PRINTDATE = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__PRINTDATE(value);
    }

    public DbDate __sys__PRINTDATE()
    {
        __sys__PRINTDATE(__sys__PRINTDATE);
        return __sys__PRINTDATE;
    }

    public void __sys__PRINTTIME(DbTime value)
    {
        __sys__PRINTTIME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__PRINTTIME(value);
    }

    public DbTime __sys__PRINTTIME()
    {
        __sys__PRINTTIME(__sys__PRINTTIME);
        return __sys__PRINTTIME;
    }

    public void __sys__FETCHDATE(DbDate value)
    {
        __sys__FETCHDATE = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__FETCHDATE(value);
    }

    public DbDate __sys__FETCHDATE()
    {
        __sys__FETCHDATE(__sys__FETCHDATE);
        return __sys__FETCHDATE;
    }

    public void __sys__FETCHTIME(DbTime value)
    {
        __sys__FETCHTIME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__FETCHTIME(value);
    }

    public DbTime __sys__FETCHTIME()
    {
        __sys__FETCHTIME(__sys__FETCHTIME);
        return __sys__FETCHTIME;
    }

    public void __sys__MODIFIEDDATE(DbDate value)
    {
        __sys__MODIFIEDDATE = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
           ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__MODIFIEDDATE(value);
    }

    public DbDate __sys__MODIFIEDDATE()
    {
        __sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
        return __sys__MODIFIEDDATE;
    }

    public void __sys__MODIFIEDTIME(DbTime value)
    {
        __sys__MODIFIEDTIME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__MODIFIEDTIME(value);
    }

    public DbTime __sys__MODIFIEDTIME()
    {
        __sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
        return __sys__MODIFIEDTIME;
    }

    public void __sys__RECORDNUMBER(DbBigInt value)
    {
        __sys__RECORDNUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__RECORDNUMBER(value);
    }

    public DbBigInt __sys__RECORDNUMBER()
    {
        __sys__RECORDNUMBER(__sys__RECORDNUMBER);
        return __sys__RECORDNUMBER;
    }

    public void __sys__GROUPNAME(DbChar value)
    {
        __sys__GROUPNAME = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__GROUPNAME(value);
    }

    public DbChar __sys__GROUPNAME()
    {
        __sys__GROUPNAME(__sys__GROUPNAME);
        return __sys__GROUPNAME;
    }

    public void __sys__GROUPNUMBER(DbBigInt value)
    {
        __sys__GROUPNUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__GROUPNUMBER(value);
    }

    public DbBigInt __sys__GROUPNUMBER()
    {
        __sys__GROUPNUMBER(__sys__GROUPNUMBER);
        return __sys__GROUPNUMBER;
    }

    public void __sys__TOTALGROUPNUMBER(DbBigInt value)
    {
        __sys__TOTALGROUPNUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__TOTALGROUPNUMBER(value);
    }

    public DbBigInt __sys__TOTALGROUPNUMBER()
    {
        __sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);
        return __sys__TOTALGROUPNUMBER;
    }

    public void __sys__PAGENUMBER(DbBigInt value)
    {
        __sys__PAGENUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__PAGENUMBER(value);
    }

    public DbBigInt __sys__PAGENUMBER()
    {
        __sys__PAGENUMBER(__sys__PAGENUMBER);
        return __sys__PAGENUMBER;
    }

    public void __sys__TOTALPAGENUMBER(DbBigInt value)
    {
        __sys__TOTALPAGENUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__TOTALPAGENUMBER(value);
    }

    public DbBigInt __sys__TOTALPAGENUMBER()
    {
        __sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);
        return __sys__TOTALPAGENUMBER;
    }

    public void __sys__SQLSTATEMENT(DbChar value)
    {
        __sys__SQLSTATEMENT = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__SQLSTATEMENT(value);
    }

    public DbChar __sys__SQLSTATEMENT()
    {
        __sys__SQLSTATEMENT(__sys__SQLSTATEMENT);
        return __sys__SQLSTATEMENT;
    }

    public void __sys__GLOBALPAGENUMBER(DbBigInt value)
    {
        __sys__GLOBALPAGENUMBER = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__GLOBALPAGENUMBER(value);
    }

    public DbBigInt __sys__GLOBALPAGENUMBER()
    {
        __sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);
        return __sys__GLOBALPAGENUMBER;
    }

    public void __sys__TOTALRECORDS(DbBigInt value)
    {
        __sys__TOTALRECORDS = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__TOTALRECORDS(value);
    }

    public DbBigInt __sys__TOTALRECORDS()
    {
        __sys__TOTALRECORDS(__sys__TOTALRECORDS);
        return __sys__TOTALRECORDS;
    }

    public void __sys__TOTALFETCHEDRECORDS(DbBigInt value)
    {
        __sys__TOTALFETCHEDRECORDS = value;
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).__sys__TOTALFETCHEDRECORDS(value);
    }

    public DbBigInt __sys__TOTALFETCHEDRECORDS()
    {
        __sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);
        return __sys__TOTALFETCHEDRECORDS;
    }


    public void setSecurityContext(DbSecurityContext rc)
    {
        // Children are updated first and super is called last, so the container's own copy of the
        // context is set after all children. The two bursting setters below follow the same order.
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setSecurityContext(rc);
        super.setSecurityContext(rc);
    }

    public void setIsRunningBursting(boolean value)
    {
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setIsRunningBursting(value);
        super.setIsRunningBursting(value);
    }

    public void setCurrentBurstingSchema(String value)
    {
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setCurrentBurstingSchema(value);
        super.setCurrentBurstingSchema(value);
    }

    public void setRecord(Record value)
    {
        // Does the same job as setEnvironment but is not synchronized, and it assigns rec only
        // after every child has been updated.
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setRecord(value);
        rec = value;
    }

    public void setAggObject(AggObject value)
    {
        // Every child receives the same AggObject instance, and the container keeps it as agg.
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setAggObject(value);
        agg = value;
    }

    public void setParameters(Hashtable value)
    {
        // The same Hashtable is handed to every child, not one copy per child, and the container
        // keeps it as params.
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setParameters(value);
        params = value;
    }

    public void setNoRecord(boolean value)
    {
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setNoRecord(value);
        bNoRecord = value;
    }

    public JetRptFormula getCurrentExecutingFormula()
    {
        return currentExecutingFormula;
    }

    public void setCurrentExecutingFormula(JetRptFormula value)
    {
        // The field is stored before binding. When a child accepts the formula, that formula's own
        // executableJavaFormula is also told it is current. When no child accepts, only the field
        // changes, and schedule relies on whatever executableJavaFormula the formula already
        // holds.
        currentExecutingFormula = value;
        if (bindJetRptFormula(currentExecutingFormula))
           currentExecutingFormula.executableJavaFormula.setCurrentExecutingFormula(currentExecutingFormula);
    }
    
    /**
     * 设置变量访问的作用域封装对象 
     * @param scopeType 变量作用域类型
     * @param scope 实现了 IGlobalVariableScope 接口的对象
     */
    public void setScope(int scopeType, IGlobalVariableScope scope)
    {
        // The same scope type and scope object go to every child, and super then records them for
        // the container itself.
        for (int i = 0; i < executableJavaFormulas.size(); i++)
            ((JavaFormula)executableJavaFormulas.elementAt(i)).setScope(scopeType, scope);
        super.setScope(scopeType, scope);
    }
}
