/*
 * Holds one data container's runtime state for report generation: used column descriptions,
 * groupables, Java formula objects, the group model, inherited columns, and sort, group and record
 * index fields.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.util.HashVector;
import jet.util.IntVector;

public class ContainerRuntimeInfo
{
	public Hashtable usedColDescs = new Hashtable();
	protected LeafGroupList groupable = null;
	protected JavaFormulaContainer javaFormula = null;
	protected JavaFormula catJavaFormula = null;
	protected JavaFormula rptJavaFormula = null;
	protected FormulaQueue fQueue = null;
	RecordModelInfo recordModelInfo = null;
	protected Vector specFormulas = new Vector();
	protected Vector specFormulasGName = new Vector();
	protected GroupModel groupModel = null;
	protected Vector inheritColDescs = null;
	protected int inheritGroupIdx = -1;

	protected HashVector frmlsBuff;

	protected Hashtable groupables = null;

	protected Hashtable fmlToBranch;

	protected Vector branchNames = null;
	protected Hashtable dbFields_self = null;
	protected IExpression ie = null;

	boolean pendingRecalc = false;
	boolean sorted = false;
	Vector sortFields = null;
	boolean hasGroupFilter = false;
	int groupLevel = -1;
	int lastRecordIndex = -1;
	String sortKey = null;
	int currentIndex = -1;
	int markIndex = -1;
	
	IntVector usedIndexes=null;

	/**
	 * Empties frmlsBuff, specFormulas and usedColDescs in place, and nulls the other references it
	 * touches after clearing them. catJavaFormula, rptJavaFormula, fQueue, specFormulasGName,
	 * branchNames, ie, the flags, sort fields and all indexes are left as they are.
	 */
	public void clearMem()
	{
		groupModel = null;
		if (frmlsBuff != null)
			frmlsBuff.clear();
		if (inheritColDescs != null)
		{
			inheritColDescs.clear();
			inheritColDescs = null;
		}
		if (fmlToBranch != null)
		{
			fmlToBranch.clear();
			fmlToBranch = null;
		}
		groupable = null;
		groupables = null;
		recordModelInfo = null;
		specFormulas.removeAllElements();
		usedColDescs.clear();
		javaFormula = null;
		if (dbFields_self != null)
		{
			dbFields_self.clear();
			dbFields_self = null;
		}
		if(usedIndexes!=null)
		{
			usedIndexes.removeAllElements();
			usedIndexes=null;	
		}
	}

}
