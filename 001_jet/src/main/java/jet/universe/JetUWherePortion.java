/*
 * Stores a reusable where clause either as free text or as a list of condition groups. In
 * structured mode each group becomes a JetSCGroup child and the text is rebuilt from the groups
 * through PsqlQuery; switching to free text clears those children. To decide whether the clause
 * can be used with a query, the mapping field names in its text are checked against that query
 * through the parent database. Static property index and group tables feed the generic property
 * handling of the base container.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUWherePortion extends JetUResourceContainer{
	private static JRLogger logger =
		JRLogger.getLogger(JetUWherePortion.class.getName());
	/**
	 * Selects which representation defines the clause: true means the JetSCGroup children define
	 * it and wherePortion is derived from them. Only setGroups and setWherePortion change it in
	 * this class.
	 */
	public JetBoolean structured = new JetBoolean(this, "Structured");
	public JetString wherePortion = new JetString(this, "WherePortion");
	public JetString queryName = new JetString(this, "QueryName");
	public JetString sourceName = new JetString(this, "DataSourceName");
	public JetUWherePortion(){
		super();
		initGroup();
	}
	public JetUWherePortion(String name,String desc,String where){
		super(name,desc);
		initGroup();
		wherePortion.set(where);
	}
	private void initGroup(){
		String group = "General";
	}
	public JetUWherePortion(String name,String desc,Vector struct){
		super(name,desc);
		initGroup();
		setGroups(struct);
	}
	/**
	 * Copies the groups one level deep: each inner group Vector is cloned, so changing the copy's
	 * group list does not touch this one. copyProperties then transfers the remaining properties,
	 * such as the query and source names.
	 */
	public JetUWherePortion cloneEntity(){
		JetUWherePortion uw;
		if(isStructured()){
			Vector coll = null;
			Vector gps = getGroups();
			if(gps!=null){
				int size = gps.size();
				coll = new Vector(size);
				for(int i=0;i<size;i++)
					coll.addElement(((Vector) gps.elementAt(i)).clone());
			}
			uw = new JetUWherePortion(getResourceName(),
							getDesc(),
							coll);
		}else{
			uw = new JetUWherePortion(getResourceName(),
							getDesc(),
							getWherePortion());
		}
		JetObject.copyProperties(uw,this);
		return uw;
	}
	public void setGroups(Vector gps){
		// Existing children are dropped first, so repeated calls replace the groups rather than
		// append to them. A null argument leaves the container empty but still structured.
		removeall();
		structured.set(true);
		if(gps!=null){
			int size = gps.size();
			JetSCGroup gp = null;
			for(int i=0;i<size;i++){
				gp = new JetSCGroup((Vector) gps.elementAt(i));
				add(gp,-1);
			}
		}
		// The text is regenerated from the same input vector, so wherePortion stays consistent
		// with the groups just added.
		wherePortion.set(getWherePortionString(gps));
	}
	public Vector getGroups(){
		// Returns null both in free-text mode and when no child group yields a non-null vector; it
		// never returns an empty Vector, which is why cloneEntity tests for null.
		if(structured.get()){
			Vector vect=null;
			Vector uz = getChildren();
			int size = uz.size();
			for(int i=0;i<size;i++){
				Object obj = uz.elementAt(i);
				if(obj instanceof JetSCGroup){
					Vector vtgp = ((JetSCGroup) obj).getGroup();
					if(vtgp!=null){
						if(vect==null)
							vect = new Vector();
						vect.addElement(vtgp);
					}
				}
			}
			return vect;
		}else
			return null;
	}
	public void setWherePortion(String where){
		// Switching to free text discards any group children, so the string becomes the only
		// definition.
		removeall();
		structured.set(false);
		wherePortion.set(where);
	}
	public String getWherePortion(){
		return wherePortion.get();
	}
	public String getQueryName(){
		return queryName.get();
	}
	public void setQueryName(String qn){
		queryName.set(qn);
	}
	public String getSourceName(){
		return sourceName.get();
	}
	public void setSourceName(String qn){
		sourceName.set(qn);
	}
	public boolean isStructured(){
		return structured.get();
	}
	protected String getWherePortionString(Vector groups){
		return PsqlQuery.getStringOfWPGroups(groups);
	}
	@Override
	public JetUDatabase getDatabase(){
		// Assumes the parent is a JetUDatabase; the cast throws ClassCastException for any other
		// parent.
		return (JetUDatabase)getParent();
	}
	public boolean isValidToQuery(JetUQuery uq){
		// The where portion is valid when no mapping field in its text was rejected. With a null
		// query the result list stays empty, so the answer is true.
		Vector str = checkIfWhereportionValidToQuery(
						getDatabase(),
						uq,
						getWherePortion());
		return str.isEmpty();
	}
	/**
	 * 
	 * @param directUniv
	 * @param uq
	 * @param where
	 * @return the mapping field names in the where portion that are not valid
	 *                           for the query; empty when the query is null
	 */
	public static Vector checkIfWhereportionValidToQuery(
			JetUDatabase directUniv,
			JetUQuery uq,
			String where){
		// Each mapping name extracted from the raw SQL is tested against the query in the
		// database's universe. A name is reported when the query rejects it, or when resolving it
		// throws a grammar, formula-reference or entity error, so failures are collected rather
		// than propagated. Example: text that uses two mapping fields, only the second of them
		// unknown, yields a one-element vector holding that second name.
		Vector str = new Vector();
		if(uq!=null){
			Vector fields = DbTools.getMappingNamesInRawSql(where);
			int size = fields.size();
			String mp = null;
			for(int i=0;i<size;i++){
				mp = (String) fields.elementAt(i);
				try{
					if(!uq.isFieldValidToQuery(
											directUniv.getUniverse(),
											mp,
											directUniv.getResourceName()))
						str.addElement(mp);
				}catch(FormulaHasGrammarError e){
					str.addElement(mp);
				}catch(CannotFindFrmlRefFld e){
					//formula definition not found
					str.addElement(mp);
				}catch(CannotFindEntity e){
					//entity not found
					str.addElement(mp);
				}
				
			}//for
		}//if
		return str;
	}
	/**
	 * Returns the mapping field names used in the where portion.
	 */
	public Vector getMappingFields(){
		String wpText = getWherePortion();
		if(wpText==null)
			return new Vector();
		else
			return DbTools.getMappingNamesInRawSql(wpText);
	}
	@Override
	public boolean isSimilar(JetUResourceContainer obj){
		// Unlike isEqual, the query and source names are not compared directly. Instead the other
		// object's query is looked up by name in this portion's database, and this text must be
		// valid for it. The cast to JetUWherePortion runs only after the class-name test succeeds,
		// because && short-circuits.
		return( getClass().getName().equals(obj.getClass().getName()) &&
				this.name.equal(((JetUWherePortion)obj).name) &&
				this.wherePortion.equal(((JetUWherePortion)obj).wherePortion) &&
				isValidToQuery(
					getDatabase().GetQueryByResourceName(
									((JetUWherePortion)obj).queryName.get())));
	}
	@Override
	public boolean isEqual(JetUResourceContainer obj){
			// Compares class name, name, text, query name and source name. The structured flag and
			// the group children are not compared, so two portions with the same generated text
			// count as equal.
			return( getClass().getName().equals(obj.getClass().getName()) &&
				this.name.equal(((JetUWherePortion)obj).name) &&
				this.wherePortion.equal(((JetUWherePortion)obj).wherePortion) &&
				this.queryName.equal(((JetUWherePortion)obj).queryName) &&
				this.sourceName.equal(((JetUWherePortion)obj).sourceName));
	
	}
	/**
	 *@see
	 * jet.universe.JetUResourceContainer#getInstancePrefix()
	 */
	@Override
	public String getInstancePrefix() {
		return "WherePortion";
	}

	
	@Override
	public String toString(){
		return "JetUWherePortion"+hashCode();
	}	
	/**
	 * Map for property indexes.
	 */
	private static final HashMap propertyIndex = new HashMap(6);
	/**
	 * Maps each property name, including the inherited Name and Description, to the fixed index
	 * that getIndecialMap exposes.
	 */
	static
	{
		propertyIndex.put("Description", new Integer(0));
		propertyIndex.put("Structured", new Integer(1));
		propertyIndex.put("Name", new Integer(2));
		propertyIndex.put("DataSourceName", new Integer(3));
		propertyIndex.put("QueryName", new Integer(4));
		propertyIndex.put("WherePortion", new Integer(5));
	}
	private static final HashVector propGroupDescs;
	static
	{
		// Places all six property names in a single group keyed General.
		propGroupDescs = new HashVector(1);
		String key = "General";
		Vector val = null;
		int intArrayLength = 6;
		val = new Vector(intArrayLength);
		val.add("Name");
		val.add("Description");
		val.add("Structured");
		val.add("DataSourceName");
		val.add("QueryName");
		val.add("WherePortion");
		propGroupDescs.put(key,val);
	}
	
	@Override
	public HashMap getIndecialMap() {
		return propertyIndex;
	}
	
	@Override
	public HashVector getPropGrpsDesc() {
		return propGroupDescs;
	}
	

}
