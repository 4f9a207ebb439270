/*
 * Checks whether resource entities come from compatible branches of hierarchical data source (HDS)
 * trees. Each public check first expands formulas, recursively, into the database fields they
 * refer to. It then compares the resulting HDS fields through getActualParent, which treats a run
 * of attribute tables as part of the entity above it. Branch and layer tests compare those
 * effective parents by walking getParentNode upward. The replace helpers rewrite the caller's
 * toAdd vector in place, so callers see the expanded field list afterwards.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.convert.NodeInfo;
import jet.formula.FormulaInfo;
import jet.report.JetRptHDSDataSource;

public class HDSValidationRule
{
	private HDSValidationRule()
	{
		
	}
	/**
	 * The only instance; the class holds no per-call state, so every caller shares it.
	 */
	private static HDSValidationRule instance = new HDSValidationRule();
	public static HDSValidationRule getInstance()
	{
		return instance;
	}
	/**
	 * Property name read from each ancestor table to decide whether it is an attribute table; the
	 * value is cast to JetBoolean.
	 */
	private final static String PROPERTY_ATTRIBUTES = "Attributes";
	/**
	 * Walks up only while ancestors are JetUHDSTable, keeping the highest table whose Attributes
	 * flag is true. Example: field -> T2(attr) -> T1(attr) -> T0(not attr) -> non-table. lastTbl
	 * ends as T1, so T0 is returned. With no attribute tables the direct parent T2 is returned.
	 */
	private NodeInfo getActualParent(JetUHDSField f)
	{
		NodeInfo parent = f.getParentNode();
		NodeInfo lastTbl = null;
		while(parent!= null && parent instanceof JetUHDSTable)
		{
			JetBoolean isAtt = (JetBoolean) parent.getPropertyValue(PROPERTY_ATTRIBUTES);
			if(isAtt.get())
				lastTbl = parent;
			parent = parent.getParentNode();
		}
		if(lastTbl == null)//entity field
			return f.getParentNode();
		else//attribute field
			return lastTbl.getParentNode();
	}
	
	/**
	 * True when f2's effective parent equals f1's effective parent or one of its ancestors. The
	 * check is one-directional, so isInSameBranch calls it both ways.
	 */
	private boolean hasSameAncestor(JetUHDSField f1, JetUHDSField f2)
	{
		NodeInfo parent = getActualParent(f1);
		NodeInfo parent2= getActualParent(f2);
		boolean isSameAncestor = false;
		while(parent != null && !isSameAncestor)
		{			
			if(parent.equals(parent2))
				isSameAncestor = true;
			parent = parent.getParentNode();
		}
		return isSameAncestor;
	}
	//true if either field is an ancestor of the other
	private boolean isInSameBranch(JetUHDSField f1, JetUHDSField f2)
	{
		boolean isInSameBranch = hasSameAncestor(f1, f2);
		if(isInSameBranch)
			return true;
		return hasSameAncestor(f2, f1);
		
	}	
	/**
	 * Resolves each collected name in this HDS's database and appends whatever the lookup returns,
	 * without filtering by type.
	 */
	private void convertDBNamesToDBEntities(JetUHierDataSource hds, Vector containerFields, Vector dbEntities)
	{
		String refFieldName = null;
		for(int i=0; i<containerFields.size();i++)
		{
			refFieldName = (String) containerFields.elementAt(i);
			JetUResourceEntity refDBField = hds.getDatabase().getResourceByName(refFieldName);
			dbEntities.add(refDBField);
		}
	}
	/**
	 * Names are collected again for every HDS in allHDS, so with two sources each referenced field
	 * can appear twice in the result.
	 */
	private Vector getDBEntities(JetUFormula formula, Vector allHDS)
	{
		Vector dbEntities = new Vector();
		String dbName = null;
		JetUResourceEntity refDBEntity = null;		
		for(int i=0;i<allHDS.size();i++)
		{
			Vector containerFields = new Vector();
			JetUHierDataSource hds = (JetUHierDataSource) allHDS.elementAt(i);
			//collect db entity related to the formula
			getFormulaReferedDBEntityNames(hds, formula, containerFields);
			convertDBNamesToDBEntities(hds, containerFields, dbEntities);
		}
		return dbEntities;
	}
	private Vector getHDSFields(JetUFormula formula, Vector allHDS)
	{
		Vector hdsFields = new Vector();
		String dbName = null;
		JetUResourceEntity refDBEntity = null;		
		for(int i=0;i<allHDS.size();i++)
		{
			Vector containerFields = new Vector();
			JetUHierDataSource hds = (JetUHierDataSource) allHDS.elementAt(i);
			//collect db entity related to the formula
			getFormulaReferedDBEntityNames(hds, formula, containerFields);
			convertDBNamesToHDSFields(hds, containerFields, hdsFields);
		}
		return hdsFields;
	}
	/**
	 * Like convertDBNamesToDBEntities, but keeps only lookups that are HDS fields, silently
	 * dropping other entity types.
	 */
	private void convertDBNamesToHDSFields(JetUHierDataSource hds, Vector containerFields, Vector hdsFields)
	{
		String refFieldName = null;
		for(int i=0; i<containerFields.size();i++)
		{
			refFieldName = (String) containerFields.elementAt(i);
			JetUResourceEntity refDBField = hds.getDatabase().getResourceByName(refFieldName);
			if(refDBField instanceof JetUHDSField)
				hdsFields.add(refDBField);
		}
	}
	/**
	 * Adds the formula's direct field names, then recurses into each referenced name that resolves
	 * to a formula in this HDS's database. Nested formulas therefore contribute their fields too.
	 * Duplicates are not removed.
	 */
	private void getFormulaReferedDBEntityNames(JetUHierDataSource hds, JetUFormula formula, Vector containerFields)
	{
        FormulaInfo info = formula.getFormulaInfo();
        for(int i=0; i < info.refDBfield.size(); i ++){
        	containerFields.addElement(info.refDBfield.elementAt(i));
        }
        for(int i=0; i < info.refFormula.size(); i ++){
        	JetUResourceEntity refFormula = hds.getDatabase().getResourceByName((String)info.refFormula.elementAt(i));
        	if(refFormula != null && refFormula instanceof JetUFormula)
				getFormulaReferedDBEntityNames(hds, (JetUFormula) refFormula, containerFields);
        }    
	}
	/**
	 * A non-formula entity is returned as a one-element vector without checking its type.
	 */
	private Vector getDBEntities(JetUResourceEntity e, Vector allHDS)
	{
		Vector dbEntities = null;
		if(e instanceof JetUFormula)
			dbEntities = getDBEntities((JetUFormula) e, allHDS);
		else
		{
			dbEntities = new Vector();
			dbEntities.add(e);
		}
		return dbEntities;
	}
	
	/**
	 * Unlike getDBEntities, anything that is neither a formula nor an HDS field is rejected with a
	 * ClassCastException.
	 */
	private Vector getHDSFields(JetUResourceEntity e, Vector allHDS)
	{
		Vector hdsFields = null;
		if(e instanceof JetUFormula)
			hdsFields = getHDSFields((JetUFormula) e, allHDS);
		else //JetUHDSField
			if(e instanceof JetUHDSField)
		{
			hdsFields = new Vector();
			hdsFields.add(e);
		}
		else
			throw new ClassCastException("toAdd must be JetUHDSField or JetUFormula");
		return hdsFields;
	}
	/**
	 * Mutates dataContainers: formulas are removed in place and their expanded entities are
	 * appended at the end, after the scan, so the loop never revisits them.
	 */
	private void replaceFormulaeWithRefEntities(Vector allHDS, Vector dataContainers)
	{
		Vector refEntities = new Vector();
		JetUResourceEntity refHDSField = null;
		// The index advances only when the element is kept, because removeElementAt shifts the
		// next element into slot i.
		for(int i = 0; i < dataContainers.size();)
		{
			JetUResourceEntity e = (JetUResourceEntity) dataContainers.elementAt(i);
			if(e instanceof JetUFormula)
			{
				Vector dbEntities = getDBEntities((JetUFormula) e, allHDS);
				if(dbEntities.size() > 0)
					refEntities.addAll(dbEntities);
				dataContainers.removeElementAt(i);
			}
			else
				 i++;
		}
		if(refEntities.size() > 0)
			dataContainers.addAll(refEntities);
	}
	private void replaceFormulaeWithRefFields(Vector allHDS, Vector dataContainers)
	{
		Vector refHDSFields = new Vector();
		JetUResourceEntity refHDSField = null;
		for(int i = 0; i < dataContainers.size();)
		{
			JetUResourceEntity e = (JetUResourceEntity) dataContainers.elementAt(i);
			if(e instanceof JetUFormula)
			{
				Vector hdsFields = getHDSFields((JetUFormula) e, allHDS);
				if(hdsFields.size() > 0)
					refHDSFields.addAll(hdsFields);
				dataContainers.removeElementAt(i);
			}
			else
				 i++;
		}
		if(refHDSFields.size() > 0)
			dataContainers.addAll(refHDSFields);		
	}
	/**
	 * True only if e shares a branch with every field in checkingFields; an empty checkingFields
	 * gives true. Both e and the entries are cast to JetUHDSField.
	 */
	private boolean findInSameBranch(Vector checkingFields, JetUResourceEntity e)
	{
		boolean isValidContainerField = true;
		JetUHDSField containerField = null;
		for(int i=0;i<checkingFields.size();i++)
		{
			containerField = (JetUHDSField) checkingFields.elementAt(i);
			if(! isInSameBranch((JetUHDSField) e, containerField)) //fields are in different branch
			{
				isValidContainerField = false;
				break;
			}
		}
		return isValidContainerField;
	}
	/**
	 * Requires every data container to pass the per-entity check, i.e. all pairs across the two
	 * vectors share a branch.
	 */
	private boolean findInSameBranch(Vector checkingFields, Vector dataContainers)
	{
		boolean isValidField = true;
		JetUHDSField checkingField = null;
		for( int k=0;k<dataContainers.size();k++)
		{
			if(! findInSameBranch(checkingFields, (JetUResourceEntity)dataContainers.elementAt(k)))
			{
				isValidField = false;
				break;
			}
		}
		return isValidField;
	}
	/**
	 * Matches by field name against the report source's selected-field list, not by object
	 * identity.
	 */
	private boolean isInRptHDS(JetRptHDSDataSource rptHDS, JetUHDSField f)
	{
    	Vector v = rptHDS.getSelFields();
		String hdsFieldName = f.name.get();	
    	return v.contains(hdsFieldName);
	}		
	private Vector getAllCurrUniverseHDS(JetUResourceEntity e)
	{
		JetUDatabase db = e.getUniverse().getDatabase();
		Vector allHDS = db.getHierDataSources();
		return allHDS;
	}
	private boolean hasHDSField(Vector checkingFields)
	{
		boolean hasField = false;
		JetUResourceEntity e = null;
		for(int i=0;i<checkingFields.size();i++)
		{
			e = (JetUResourceEntity) checkingFields.elementAt(i);
			if(e instanceof JetUHDSField)
			{
				hasField = true;
				break;				
			}
		}
		return hasField;		
	}
	private boolean hasOtherTypeEntity(Vector checkingFields)
	{
		boolean hasOther = false;
		JetUResourceEntity e = null;
		for(int i=0;i<checkingFields.size();i++)
		{
			e = (JetUResourceEntity) checkingFields.elementAt(i);
			if(! (e instanceof JetUHDSField))
			{
				hasOther = true;
				break;				
			}
		}
		return hasOther;		
	}
	/**
	 * Expands b and toAdd into database entities, then accepts if no HDS field is involved. It
	 * rejects a mix of HDS fields with other entities, and otherwise requires every pair to share
	 * a branch. toAdd is rewritten in place.
	 */
	public boolean isInSameHDSBranchForUni(JetUResourceEntity b, Vector toAdd)
	{
		boolean isInSameBranch = false;
		Vector allHDS = getAllCurrUniverseHDS(b);
		//the best check is based on db entities
		//get all db entities related to b
		Vector dbEntities = getDBEntities(b,allHDS);
		//get all input db entities related to b
		replaceFormulaeWithRefEntities(allHDS, toAdd);
		//3. If all db entities based on B and <NewObjects> do not include hds field,it is valid.
		boolean hasHDSField = hasHDSField(dbEntities);
		boolean hasHDSField2 = hasHDSField(toAdd);
		boolean hasOtherTypeEntities = hasOtherTypeEntity(dbEntities);
		boolean hasOtherTypeEntities2 = hasOtherTypeEntity(toAdd);
		// With no HDS field on either side the branch rule does not apply.
		if(!hasHDSField && !hasHDSField2)
			return true;
		// Reached only when at least one side has an HDS field, so any non-HDS entity means a mix
		// and is rejected.
		if(hasOtherTypeEntities || hasOtherTypeEntities2)
			return false;
		//4. Constructs the new db entity list to perform the validation.
		isInSameBranch = findInSameBranch(toAdd, dbEntities);
		
		return isInSameBranch;
	}
	/**
	 * Uses only the HDS fields behind b, so non-field references of a formula are dropped rather
	 * than rejected.
	 */
	public boolean isInSameHDSBranchForRpt(JetUResourceEntity b, JetRptHDSDataSource rptHDS, Vector toAdd)
	{
		boolean isInSameBranch = false;
		Vector allHDS = getAllCurrUniverseHDS(b);
		//get all db entities related to b
		Vector dataContainers = getHDSFields(b, allHDS);
		replaceFormulaeWithRefFields(allHDS, toAdd);
		boolean isInRptHDS = true;
		JetUHDSField hdsField = null;
    	// Every field behind b must already be selected in the report's HDS source before the
    	// branch check runs.
    	for(int i=0;i<dataContainers.size();i++)
    	{    		
    		hdsField = (JetUHDSField) dataContainers.elementAt(i);
    		isInRptHDS = isInRptHDS(rptHDS, hdsField);    		
    		if(! isInRptHDS)
    			return false;
    	}
		isInSameBranch = findInSameBranch(toAdd, dataContainers);
		return isInSameBranch;
	}
	/*
	 * referedNames contains refered entities of formula if
	 * formula is not in same branch for referedDBFields,
	 * if any.
	 */
	public boolean isReferedFieldsInSameBranch(JetUFormula formula, JetUDatabase database, Vector referedNames)
	{
		// Fills referedNames with the first offending pair found; the names stay empty when true
		// is returned.
		Vector allHDS = database.getHierDataSources();
		Vector dbEntities = getDBEntities(formula, allHDS);
		JetUResourceEntity e = null;
		boolean hasHDSField = false;
		for(int i=0;i<dbEntities.size();i++)
		{
			e = (JetUResourceEntity) dbEntities.elementAt(i);
			if(e instanceof JetUHDSField)
			{
				hasHDSField = true;
				break;
			}
		}
		if(!hasHDSField)
			return true;
		JetUResourceEntity f1 = null;
		JetUResourceEntity f2 = null;
		JetUHDSField hdsField1 = null;
		JetUHDSField hdsField2 = null;
		// Compares each unordered pair once; pairs where neither entity is an HDS field are
		// skipped.
		for(int k=0; k<dbEntities.size()-1;k++)
		{
			f1 = (JetUResourceEntity) dbEntities.elementAt(k);
			for(int j=k+1;j<dbEntities.size();j++)
			{
				f2= (JetUResourceEntity) dbEntities.elementAt(j);
				if((f1 instanceof JetUHDSField || f2 instanceof JetUHDSField))
				{										
					// Exactly one of the pair is an HDS field, which is treated as a branch
					// conflict.
					if((f1 instanceof JetUHDSField &&  !(f2 instanceof JetUHDSField)) || (f2 instanceof JetUHDSField && !(f1 instanceof JetUHDSField)))
					{
						if(f1 != null)
							referedNames.add(f1.getResourceName());
						if(f2 != null)
							referedNames.add(f2.getResourceName());
						return false;
					}
					hdsField1 = (JetUHDSField) dbEntities.elementAt(k);
					hdsField2 = (JetUHDSField) dbEntities.elementAt(j);								
					if(!isInSameBranch(hdsField1, hdsField2))
					{
						referedNames.add(hdsField1.getResourceName());
						referedNames.add(hdsField2.getResourceName());
						return false;						
					}
				}				
			}
		}
		return true;
	}
	/**
	 * Rewrites toAdd in place, then requires each field behind b to sit in the same layer as, or
	 * above, each added field.
	 */
	public boolean isNotUnder(JetUResourceEntity b, Vector toAdd)
	{
		Vector allHDS = getAllCurrUniverseHDS(b);
		Vector dataContainers = getHDSFields(b, allHDS);
		replaceFormulaeWithRefFields(allHDS, toAdd);
		return isNotUnder(dataContainers, toAdd);
	}
	/**
	 * Every added element is cast to JetUHDSField. An empty hdsFields or toAdd returns true.
	 */
	private boolean isNotUnder(Vector hdsFields, Vector toAdd)
	{
		boolean isUpper = false;
		boolean isSameLayer = false;
		JetUHDSField addingField = null;
		JetUHDSField tmpField = null;
		for(int i=0; i < hdsFields.size(); i++)
		{
			tmpField = (JetUHDSField)hdsFields.elementAt(i);
			for(int j=0; j < toAdd.size(); j++)
			{
				addingField = (JetUHDSField) toAdd.elementAt(j);
				isUpper = isUpper(tmpField, addingField);
				isSameLayer = isInSameLayer(tmpField, addingField);
				if(!isUpper && !isSameLayer)
					return false;
			}
		}
		return true;
	}
	/**
	 * True when b's effective parent is a strict ancestor of newFt's effective parent; the
	 * same-layer case is excluded first.
	 */
	private boolean isUpper(JetUHDSField b, JetUHDSField newFt)
	{
		//b is upper of newFt
		if(isInSameLayer(b, newFt))
			return false;
		boolean isUpper = false;
		NodeInfo bParent= getActualParent(b);
		NodeInfo parent = getActualParent(newFt);
		while(parent != null)
		{
			if(parent.equals(bParent))
			{
				isUpper = true;
				break;
			}
			parent = parent.getParentNode();
		}
		return isUpper;
	}
	/**
	 * Two fields share a layer when their effective parents from getActualParent are equal.
	 */
	private boolean isInSameLayer(JetUHDSField b, JetUHDSField newFt)
	{
		NodeInfo bParent = getActualParent(b);
		NodeInfo newParent = getActualParent(newFt);
		if(!bParent.equals(newParent))
			return false;
		return true;
	}	
}
