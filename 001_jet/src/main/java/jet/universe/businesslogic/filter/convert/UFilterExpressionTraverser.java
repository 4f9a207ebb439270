/*
 * Recursive walk that hands each node of a filter expression tree to an observer, choosing the
 * children to follow from the node's type code. Variable nodes are leaves, while variable lists,
 * calculate, logic, condition and sort nodes recurse into their operands. Observers only receive
 * callbacks, so the same walk serves both collecting and renaming.
 */
package jet.universe.businesslogic.filter.convert;

import java.util.Vector;

import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UBinaryCalculateExpression;
import jet.universe.businesslogic.filter.calculate.USingleCalculateExpression;
import jet.universe.businesslogic.filter.calculate.UTripleCalculateExpression;
import jet.universe.businesslogic.filter.set.USortExpression;
import jet.universe.businesslogic.filter.set.USortInfo;
import jet.universe.businesslogic.filter.set.UTopNSortExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryConditionExpression;
import jet.universe.businesslogic.filter.tuple.UBinaryLogicExpression;
import jet.universe.businesslogic.filter.tuple.USingleConditionExpression;
import jet.universe.businesslogic.filter.tuple.USingleLogicExpression;
import jet.universe.businesslogic.filter.tuple.UTripleConditionExpression;
import jet.universe.businesslogic.filter.variable.UConstantExpression;
import jet.universe.businesslogic.filter.variable.UFormulaExpression;
import jet.universe.businesslogic.filter.variable.UParameterExpression;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.universe.businesslogic.filter.variable.UVariableListExpression;

public class UFilterExpressionTraverser
{
	public void traverseExpressionTree(UFilterExpression expression, UFilterExpressionObserver observer)
	{
		// Operand getters return null for unset slots, so recursing on them is allowed and just
		// stops here.
		if(expression == null)
			return;
		
		// the expression type codes are the ones set by each expression class
		switch(expression.getType())
		{
		// Leaf cases: the node goes to the observer with no recursion.
		case 32769:
			observer.findExpressionTreeNode((UReferenceExpression)expression);
			break;
		case 32770:
			observer.findExpressionTreeNode((UConstantExpression)expression);
			break;
		case 32772:
			observer.findExpressionTreeNode((UFormulaExpression)expression);
			break;
		case 32776:
			observer.findExpressionTreeNode((UParameterExpression)expression);
			break;
		case 32784:
			// The list node is reported first, then each item by position.
			UVariableListExpression variableList = (UVariableListExpression)expression;
			observer.findExpressionTreeNode(variableList);
			int variableListSize = variableList.variableListSize();
			for(int i = 0; i < variableListSize; i++)
				traverseExpressionTree(variableList.getVariableListItem(i), observer);
			break;
			
		// Operand first, then the node, unlike the other composite cases.
		case 147456:
			USingleCalculateExpression singlCalculate = (USingleCalculateExpression)expression;
			traverseExpressionTree(singlCalculate.getExpression(), observer);
			observer.findExpressionTreeNode(singlCalculate);
			break;
		case 278528:
			UBinaryCalculateExpression binaryCalculate = (UBinaryCalculateExpression)expression;
			observer.findExpressionTreeNode(binaryCalculate);
			traverseExpressionTree(binaryCalculate.getExpression1(), observer);
			traverseExpressionTree(binaryCalculate.getExpression2(), observer);
			break;
		case 540672:
			UTripleCalculateExpression tripleCalculate = (UTripleCalculateExpression)expression;
			observer.findExpressionTreeNode(tripleCalculate);
			traverseExpressionTree(tripleCalculate.getExpression1(), observer);
			traverseExpressionTree(tripleCalculate.getExpression2(), observer);
			traverseExpressionTree(tripleCalculate.getExpression3(), observer);
			break;
			
		// Logic and condition nodes are reported before their operands, left to right.
		case 1183745:
			USingleLogicExpression singlLogic = (USingleLogicExpression)expression;
			observer.findExpressionTreeNode(singlLogic);
			traverseExpressionTree(singlLogic.getExpression(), observer);
			break;
		case 1183746:
			USingleConditionExpression singlCondition = (USingleConditionExpression)expression;
			observer.findExpressionTreeNode(singlCondition);
			traverseExpressionTree(singlCondition.getExpression(), observer);
			break;
		case 1314817:
			UBinaryLogicExpression binaryLogic = (UBinaryLogicExpression)expression;
			observer.findExpressionTreeNode(binaryLogic);
			traverseExpressionTree(binaryLogic.getExpression1(), observer);
			traverseExpressionTree(binaryLogic.getExpression2(), observer);
			break;
		case 1314818:
			UBinaryConditionExpression binaryCondition = (UBinaryConditionExpression)expression;
			observer.findExpressionTreeNode(binaryCondition);
			traverseExpressionTree(binaryCondition.getExpression1(), observer);
			traverseExpressionTree(binaryCondition.getExpression2(), observer);
			break;
		case 1576962:
			UTripleConditionExpression tripleCondition = (UTripleConditionExpression)expression;
			observer.findExpressionTreeNode(tripleCondition);
			traverseExpressionTree(tripleCondition.getExpression1(), observer);
			traverseExpressionTree(tripleCondition.getExpression2(), observer);
			traverseExpressionTree(tripleCondition.getExpression3(), observer);
			break;
			
		case 139265:
			// The sort child is traversed like any other subtree, then the sort keys' references.
			USortExpression sortExpression = (USortExpression)expression;
			observer.findExpressionTreeNode(sortExpression);
			traverseExpressionTree(sortExpression.getExpression(), observer);
			// Each sort info contributes only its reference expression.
			Vector sortInfos = sortExpression.getSortInfoList();
			for(int i = 0; i < sortInfos.size(); i++)
				traverseExpressionTree(((USortInfo)sortInfos.elementAt(i)).getReference(), observer);
			break;
		// Only the node and its child expression are visited; type codes without a case are
		// skipped with their whole subtree.
		case 139266:
			UTopNSortExpression topnExpression = (UTopNSortExpression)expression;
			observer.findExpressionTreeNode(topnExpression);
			traverseExpressionTree(topnExpression.getExpression(), observer);
			break;
		}
	}
}
