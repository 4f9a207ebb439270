/*
 * Supplies the formula compiler with the type, formula, parameter and global-variable lookups it
 * needs for one formatable object's conditional-format formulas, resolving names against that
 * object's dataset. getDbSQLType decodes crosstab names of the form [dimension][business-logic
 * name][measure index] into a dataset name or a fixed column description; other names go straight
 * to the dataset. getFormula prefers a dataset formula and otherwise falls back to an on-the-fly
 * formula found through a Scope built from the object's report. Both methods store the Scope they
 * build in one shared field, replacing the earlier one.
 */
package jet.report.conditionalFormatting;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.MeasureInfo;

public class ConditionalFormattingFormulaContainer implements FormulaContainer
{
    private JetRptDataSet dataSet;
    /**
     * Global variable table handed out by getGVarTable; it is created empty here, and the same
     * instance is returned on every call.
     */
    private VarsTable  aggFunc;
    private ConditionalFormatable formatable;
    /**
     * Holds the Scope built by the most recent getDbSQLType or getFormula call that needed one;
     * each such call replaces it.
     */
    private jet.report.onTheFlyFormula.Scope scope;

    public ConditionalFormattingFormulaContainer(ConditionalFormatable fc, JetRptDataSet ds)
    {
        formatable = fc;
        dataSet = ds;
        aggFunc = new VarsTable();
        aggFunc.clear();
    }

    public ConditionalFormatable getObject()
    {
        return formatable;
    }

    @Override
    public DbColDesc getDbSQLType(String fieldName)
    {
        boolean inCrossTab = false;
        // A leading bracket marks a crosstab mapping name; the code then assumes formatable is a
        // JetRptObject whose parent is a JetRptCTCrossTab.
        if (fieldName.startsWith("["))
        {
            inCrossTab = true;//must be in crosstab

            //build mapping name for crosstab conditional format
            JetRptObject object = (JetRptObject)formatable;
            JetRptCTCrossTab cr = (JetRptCTCrossTab) (object.getParent());

            // The lazy group stops at the first closing bracket, so
            // "[Sales.Region][BL.Orders.Amount][2]" yields dimName "Sales.Region", blName
            // "BL.Orders.Amount" and measureIndex "2"; groups past the third are counted but
            // ignored.
            Pattern p = Pattern.compile("\\[(.*?)\\]");
            Matcher m = p.matcher(fieldName);
            String dimName = null;
            String blName = null;
            String measureIndex = null;

            int i = 0;
            while (m.find())
            {
                if (i == 0)
                {
                    dimName = m.group(1);
                }
                else if (i == 1)
                {
                    blName = m.group(1);
                }
                else if (i == 2)
                {
                    measureIndex = m.group(1);
                }
                i++;
            }
            // Fewer than three bracketed groups leave measureIndex null; an
            // empty or blank third group is treated as "no measure" and takes the dimension
            // branch.
            if (measureIndex != null && measureIndex.trim().length() == 0)
                measureIndex = null;
            if (measureIndex != null)
            {
                // A non-numeric index makes parseInt throw NumberFormatException. The loop below
                // looks for the crosstab child JetRptCTAggInfo with this index; if none matches,
                // fieldName keeps the bracketed text and reaches the dataset lookup unchanged.
                int nIndex = Integer.parseInt(measureIndex);
                //find the aggregate info of the crosstab with this measure index
                Vector vec = cr.getChildren();
                for (int zz = 0; zz < vec.size(); zz++)
                {
                    Object obj = vec.get(zz);
                    if (obj instanceof JetRptCTAggInfo)
                    {
                        JetRptCTAggInfo info = (JetRptCTAggInfo) obj;
                        if (info.index.get() == nIndex)
                        {
                            // Special aggregate fields, like every aggregate other than Maximum or
                            // Minimum, get a description built from the relative field with fixed
                            // arguments, skipping the dataset lookup.
                            if(object instanceof JetRptCTAggSpecialField) 
                                return new DbColDesc(info.getRelativeField(), 3, 0,0, 0);
                            String strAggFun = info.aggFunc.get();
                            // Maximum and Minimum keep the measured field's own type, so the name
                            // is swapped for the relative field and resolved against the dataset
                            // below.
                            if (strAggFun.equalsIgnoreCase("Maximum") || strAggFun.equalsIgnoreCase("Minimum"))
                            {
                                fieldName = info.getRelativeField();
                                // With no relative field, the aggregate's business-logic column is
                                // looked up in a new Scope and its measure's reference mapping
                                // name is used instead.
                                if (fieldName == null || fieldName.equals(""))
                                {
                                    
                                    String fieldN =info.blColumnName.get();
                                    JetRptReport rpt = formatable.getRptReport();
                                    
                                    scope = new jet.report.onTheFlyFormula.Scope(rpt,dataSet);   
                                    jet.universe.businesslogic.BLNode  node = scope.getBLNodeByBLQualifyName(fieldN);
                                    MeasureInfo m_Info =(MeasureInfo) node;                                
                                    fieldName =m_Info.getRefMappingName();
                                }
                            }
                            else
                            {                                    
                                return new DbColDesc(info.getRelativeField(), 3, 0, 0, 0);
                            }                                   
                            break;
                        }
                    }
                }
            }
            else 
            {
                //for dimension
                if (blName == null || blName.trim().length() == 0)//on the fly formula
                {
                    String[] strs = dimName.split("\\.");
                    fieldName = strs[strs.length-1];                    
                }
                else
                {
                    String[] strs = blName.split("\\.");
                    fieldName = strs[strs.length-1].trim();
                }                                    
            }
        }
        
        // Inside a crosstab, any matching resource's description is returned; outside one,
        // parameters and formulas yield null, as does an unknown name.
        JetUResourceEntity res = (JetUResourceEntity)dataSet.getResourceByName(fieldName);
        if (res != null && inCrossTab)
            return res.getColDesc();
        return (res != null && !(res instanceof JetUParameter) && !(res instanceof JetUFormula)) ? res.getColDesc() : null;  
    }
    
    /**
     * Tries the dataset formula under this mapping name first; if there is none, it uses the
     * on-the-fly formula with that mapping name, found through a new Scope over the report and
     * dataset.
     */
    @Override
    public JetRptFormula getFormula(String mapping)
    {
        JetRptFormula result = null;
        
        JetUResourceEntity entity =(JetUResourceEntity) dataSet.getResourceByName(mapping);
        if (entity != null && entity instanceof JetUFormula) 
            result = ((JetUFormula)entity).getRptFormula();
        if (result == null)
        {
            JetRptReport report = formatable.getRptReport();
            scope = new jet.report.onTheFlyFormula.Scope(report, dataSet);
            
            JetRptFlyFormula flyFormula = scope.getOnTheFlyFormulaByMappingName(mapping);
            result = flyFormula.getJetUFormula().getRptFormula();            
        }
        return result;
    }

    @Override
    public VarsTable getGVarTable()
    {
        return aggFunc;
    }

    @Override
    public SymbolInfo getParameterType(String parameterName)
    {
        return (((JetUParameter)dataSet.getResourceByName(parameterName)).getInfo());
    }
    
    @Override
    public void parseFormulas(boolean needParse)throws FormulaRingException,ParseFormulaFailedException
    {
        
    }    
    
    /**
     * Builds a new option object on each call, with global support switched off.
     */
    @Override
    public ParserOption getParserOption()
    {
        ParserOption option = new ParserOption();
        option.setSupportGlobal(false);
        return option;
    }


    

}
