/*
 * Converts between a sort expression inside an expression chain and plain arrays of sort field
 * names and directions. setSortConditions builds a sort expression from parallel field and
 * direction arrays, flattens the existing chain into a Vector with addSortInformation, puts the
 * sort node in place of the first formula node or in front, and relinks the Vector with linkChain.
 * toSortConditions goes the other way: createReference finds the first formula node, and its
 * operator information is read into rows of {field, direction}. Chains with unexpected node types
 * are rejected with JDException after an error log when logging is enabled.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;

public class DExpression {
  public static String Formula = "formula";
  public static String DbFiled = "dbfiled";

  private static IExpression linkChain(Vector chain) throws jet.JDException, ConditionException {
    IExpression rootExpression = null;
    IExpression prevExpression = null;
    // The first element becomes the root. Each later element is hung under the one before it
    // through setExpression, so the Vector order becomes the nesting order.
    for (int i = 0; i < chain.size(); i++) {
      IExpression expression = (IExpression) chain.get(i);
      if (i == 0) {
        rootExpression = expression;
        prevExpression = expression;
      } else {
        // Only a db-field node can take a child. Any other node followed by more elements stops
        // the linking with JDException.
        if (isDbField(prevExpression)) {
          if (isDbField(expression)) {
            // The last db-field element has its own child cleared, so nothing from its previous
            // nesting stays attached below it.
            if (i == chain.size() - 1) {
              ( (ISetExpression) expression).setExpression( (IExpression) null);
            }
            ( (ISetExpression) prevExpression).setExpression(expression);
          } else if (isCondition(expression)) {
            ( (ISetExpression) prevExpression).setExpression(expression);
          }
        } else {
          if (JDLog.isError(2)) {
            JDLog.error(2, 2910282);
          }
          throw new jet.JDException(910043);
        }
        prevExpression = expression;
      }
    }
    return rootExpression;
  }

  private static boolean isDbField(IExpression expression) {
    // The formula codes 139265 and 139266 also have the 0x2000 bit set, so formulas pass this test
    // too. This is why createReference checks isFormula first.
    if ( (expression.expressionType() & 0x2000) == 8192) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isFormula(IExpression expression) {
    if (expression.expressionType() == 139265) {
      return true;
    } else {
      return false;
    }
  }
  private static boolean isSecondaryFormula(IExpression expression) {
    if (expression.expressionType() == 139266) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isCondition(IExpression expression) {
    if ( (expression.expressionType() & 0x1000) == 4096) {
      return true;
    } else {
      return false;
    }
  }

  private static Vector addSortInformation(IExpression expression) throws jet.JDException {
  	Vector chain = new Vector();
    boolean bPrimaryFormulaFound = false;
    boolean bSecondaryFormulaFound = false;

    // A null expression yields an empty chain, and a lone condition yields a one-element chain.
    if (expression != null) {
      if (isDbField(expression)) {
        if (isFormula(expression) && !bPrimaryFormulaFound ||
            isSecondaryFormula(expression) && !bSecondaryFormulaFound) {
          chain.add(expression);
          IExpression tmpExpression = ( (ISetExpression) expression).getExpression();
          // Follows nested expressions through formula nodes until a condition ends the walk or a
          // formula has no child. Any other db-field node or unknown node throws JDException.
          while (tmpExpression != null) {
            if (isDbField(tmpExpression)) {
              if (isFormula(tmpExpression) && !bPrimaryFormulaFound ||
                  isSecondaryFormula(tmpExpression) && !bSecondaryFormulaFound) {
                chain.add(tmpExpression);
                tmpExpression = ( (ISetExpression) tmpExpression).getExpression();
              } else {
                if (JDLog.isError(2)) {
                  JDLog.error(2, 2910282);
                }
                throw new jet.JDException(910043);
              }
            } else if (isCondition(tmpExpression)) {
              chain.add(tmpExpression);
              tmpExpression = null;
            } else {
              if (JDLog.isError(2)) {
                JDLog.error(2, 2910282);
              }
              throw new jet.JDException(910043);
            }
          }
        } else {
          if (JDLog.isError(2)) {
            JDLog.error(2, 2910282);
          }
          throw new jet.JDException(910043);
        }
      } else if (isCondition(expression)) { //First node
      	chain.add(expression);
      } else {
        if (JDLog.isError(2)) {
          JDLog.error(2, 2910282);
        }
        throw new jet.JDException(910043);
      }
    }

    return chain;
  }

  private static ISortExpression createReference(IExpression expression) {
    if (expression != null) {
      if (isFormula(expression))
        return (ISortExpression) expression;
      else if (isDbField(expression))
        return createReference( ( (ISetExpression) expression).getExpression());
      else {
        return null;
      }
    } else {
      return null;
    }
  }

  
  public static IExpression setSortConditions(IExpression exp, String[] sortFields, String[] sortDirs) throws jet.JDException,
      ConditionException {
    return createSortExp(exp, buildSortExpression(sortFields, sortDirs));
  }

  private static ISortExpression buildSortExpression(String[] sortFields, String[] sortDirs) throws ConditionException {
    IExpressionFactory eFactory = ExpressionFactoryCreator.getIExpressionFactory();
    IOperatorFactory oFactory = ExpressionFactoryCreator.getIOperatorFactory();
    IOperatorInforFactory iFactory = ExpressionFactoryCreator.getIOperatorInforFactory();

    ISortInformationCollector collector = iFactory.createSortInfoCollector();
    ISortExpression sortExpression = null;

    if (sortFields != null && sortDirs != null){
      for (int i = 0; i < sortFields.length; i++) {
        ISortInformation sortInfo = iFactory.createSortInfo();
        // Each field takes the direction at the same index, so sortDirs must be at least as long
        // as sortFields. A direction equal to ASCENDING, ignoring case, gives type 1; any other
        // string gives 2.
        sortInfo.setReference(eFactory.createReference(sortFields[i]));
        // sort type 1 is ascending, 2 is descending
        sortInfo.setSortType(sortDirs[i].equalsIgnoreCase(DHTMLConstant.ASCENDING) ? 1 : 2);

        collector.addSortInformation(sortInfo);
      }
      // Null arrays give a null sort expression, which createSortExp treats as removing the sort.
      // Empty arrays give a sort over an empty collector.
      sortExpression = eFactory.createSortExp(oFactory.createSortOp(collector));
    }

    return sortExpression;

  }
  private static IExpression createSortExp(IExpression exp, ISortExpression sortExp) throws JDException,
      ConditionException {

    Vector chain = addSortInformation(exp);
    boolean bLinked = false;

    // Only the first formula node is replaced. For example, [formula F, condition C] with sort S
    // becomes [S, C].
    for (int i = 0; i < chain.size(); i++) {
      IExpression temp = (IExpression) chain.get(i);
      if (isFormula(temp)) {
        if (sortExp != null) {
          chain.set(i, sortExp);
        } else {
          // With no sort, the formula node is dropped. If it was first, the next element becomes
          // the root.
          chain.remove(i);
        }
        bLinked = true;
        break;
      }
    }

    // A chain without a formula gets the sort node in front, so the sort becomes the new root.
    if (!bLinked && sortExp != null) {
      chain.add(0, sortExp);
    }

    // An empty chain, such as a null input with no sort, gives a null root.
    IExpression rootExpression = linkChain(chain);

    return rootExpression;
  }

  public static String[][] toSortConditions(IExpression expression) throws ConditionException, jet.JDException {
  	
    // Descends through db-field nodes to the first formula node and reads it as the sort. A null
    // result means no sort is present, and the method returns null.
    ISortExpression sExp = createReference(expression);

    if (sExp != null) {      
      IOperatorInformation oInfo = ( (ISortOperator) sExp.getOperator()).getOperatorInformation();
      String ds = "";
      Vector sortFields = new Vector();
      Vector sortDirs = new Vector();
      
      // A collector yields one row per sort entry, in its order, and a single sort information
      // yields one row. Any other information type yields an empty array.
      if (OperatorInfoToolkit.isSortInformationCollector(oInfo.informationType())) {
        ISortInformationCollector collector = (ISortInformationCollector) oInfo;
        for (int i = 0; i < collector.size(); i++) {
          ISortInformation sortInfo = collector.getSortInformation(i);
          sortFields.add(sortInfo.getReference().getName());
          // Only types 1 and 2 map to directions. Any other value is rejected with JDException, so
          // no partial result is returned.
          switch (sortInfo.getSortType()) {
            case 1:
              ds = DHTMLConstant.ASCENDING;
              break;
            case 2:
              ds = DHTMLConstant.DESCENDING;
              break;
            default:
              if (JDLog.isError(2)) {
                JDLog.error(2, 2910284);
              }
              throw new jet.JDException(910051);

          }
          sortDirs.add(ds);
        }
      } else if (OperatorInfoToolkit.isSortInformation(oInfo.informationType())) {
        ISortInformation sortInfo = (ISortInformation) oInfo;

          sortFields.add(sortInfo.getReference().getName());
          switch (sortInfo.getSortType()) {
            case 1:
              ds = DHTMLConstant.ASCENDING;
              break;
            case 2:
              ds = DHTMLConstant.DESCENDING;
              break;
            default:
              if (JDLog.isError(2)) {
                JDLog.error(2, 2910284);
              }
              throw new jet.JDException(910051);

          }
          sortDirs.add(ds);

      }
      
      // Each row is {field name, direction}, taken at the same position from the two Vectors
      // filled above.
      String[][] sortConditions = new String[sortFields.size()][2];
      
      for (int i = 0; i < sortFields.size(); i++) {
      		sortConditions[i][0] = (String)sortFields.get(i);
      		sortConditions[i][1] = (String)sortDirs.get(i);
      }
      
      return sortConditions;

    }

    return null;
  }
}
