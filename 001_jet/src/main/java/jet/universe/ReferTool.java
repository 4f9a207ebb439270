/*
 * Finds which universe resources, business-logic nodes and reports a given object refers to, and
 * pushes renames through the objects that refer to it. A class-to-integer table gives each type a
 * refer code, and the type tests and isRequired check ReferObjects and classes against those
 * codes. Field, parameter and query names are pulled out of expressions, raw SQL and the parsed
 * query model, then resolved to live objects by findResources against a JetUDatabase. toJetObject
 * turns stored ReferObjects (a code plus a dotted name) back into objects. renameReferredEntities
 * runs a RenameTool over the referring objects, formulas first, and collects the universe objects
 * it changed.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BCFilter;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.Prefilter;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public final class ReferTool extends ReferRelationConstants {
    /**
     * Keys are exact Class objects, so a subclass that is not listed is not found and
     * getType(Class) throws for it. Code 6 is shared by JetUHierDataSource and JetUHDSTable, so
     * the two cannot be told apart by code alone.
     */
    private static final Hashtable typeCodeByClass = new Hashtable();

    // refer type codes; 0 marks field classes whose code depends on their owner
    static {
        typeCodeByClass.put(JetUField.class, new Integer(0));
        typeCodeByClass.put(JetUFileQueryField.class, new Integer(0));
        typeCodeByClass.put(JetUUDSField.class, new Integer(0));
        typeCodeByClass.put(JetUHDSField.class, new Integer(0));
        typeCodeByClass.put(JetUProcField.class, new Integer(0));
        typeCodeByClass.put(JetUTable.class, new Integer(1));
        typeCodeByClass.put(JetUTableView.class, new Integer(2));
        typeCodeByClass.put(JetUProcedure.class, new Integer(3));
        typeCodeByClass.put(JetUFileQuery.class, new Integer(4));
        typeCodeByClass.put(JetUUserDataSource.class, new Integer(5));
        typeCodeByClass.put(JetUHierDataSource.class, new Integer(6));
        typeCodeByClass.put(JetUHDSTable.class, new Integer(6));
        typeCodeByClass.put(JetUQuery.class, new Integer(7));
        typeCodeByClass.put(JetUFormula.class, new Integer(8));
        typeCodeByClass.put(JetUSummary.class, new Integer(9));
        typeCodeByClass.put(JetUParameter.class, new Integer(10));
        typeCodeByClass.put(RefReport.class, new Integer(11));
        typeCodeByClass.put(Dimension.class, new Integer(12));
        typeCodeByClass.put(Measure.class, new Integer(13));
        typeCodeByClass.put(DetailInfo.class, new Integer(14));
        typeCodeByClass.put(Category.class, new Integer(16));

        typeCodeByClass.put(JetUDemandQuery.class, new Integer(15));
        typeCodeByClass.put(BusinessLogic.class, new Integer(17));
        typeCodeByClass.put(BCFilter.class, new Integer(18));
        typeCodeByClass.put(Prefilter.class, new Integer(19));
    }

    /**
     * Assigned only in the static block at the end of the class, which runs after the code table
     * above has been filled; the constructor is private, so this is the only instance.
     */
    private static ReferTool instance;

    private ReferTool() {
    }

    public static ReferTool getInstance() {
        return instance;
    }

    /**
     * Codes 3 to 7 are JetUProcedure, JetUFileQuery, JetUUserDataSource, JetUHierDataSource or
     * JetUHDSTable, and JetUQuery in the table above. JetUDemandQuery (15) is not in this set;
     * toJetObject sends it down the business-logic branch instead.
     */
    public boolean isJetUQueriable(ReferObject refer) {
        int type = refer.getType();

        if (type == 4 
        		|| type == 6
        		|| type == 3
        		|| type == 7
        		|| type == 5) {
            return true;
        }
        return false;
    }

    /**
     * Codes 1 and 2 are the ones getType gives to JetUTableView objects, depending on their table
     * type.
     */
    public boolean isTableOrView(ReferObject refer) {
        int type = refer.getType();

        if (type == 1
        	|| type == 2) {
            return true;
        }
        return false;
    }

    public boolean isReport(ReferObject refer) {
        if (refer.getType() == 11) {
            return true;
        }
        return false;
    }

    /**
     * A JetUTableView gets its code from getTableType rather than from the class table, so a
     * single class yields code 1 or 2. Any other table type throws instead of falling back to the
     * class lookup. Every other object is looked up by its exact runtime class.
     */
    public Integer getType(JetObject jetObj) throws RefResourceException {
        if (jetObj instanceof JetUTableView) {
            int Type = ((JetUTableView) jetObj).getTableType();

            if (Type == 1) {
                return new Integer(1);
            } else {
                if (Type == 2) {
                    return new Integer(2);
                }
            }
            throw new RefResourceException("UNKNOWN TABLEVIEW TYPE");
        }
        return getType(jetObj.getClass());
    }
    
    /**
     * Throws for any class missing from the table instead of returning null, so callers never have
     * to check for a missing code.
     */
    public Integer getType(Class theClass) throws RefResourceException {
        if (!typeCodeByClass.containsKey(theClass)) {
            throw new RefResourceException("Not Found Defined Class: "+ theClass);
        }

        return (Integer) typeCodeByClass.get(theClass);
    }
    
    /**
     * Picks the reference collector by the first instanceof that matches, so the order of the
     * tests decides which collector handles a node that fits more than one type. Table and view
     * nodes yield their own fields. Hierarchical sources and HDS tables yield their children. The
     * other node types resolve names taken from their definitions. A node matching none of the
     * types throws.
     */
    private Vector getTreeNodeReferences(JetUDBTreeNode treeNode) throws RefResourceException {
        if (treeNode instanceof JetUUserDataSource) {
            return getUserSourceReferences((JetUUserDataSource) treeNode);
        } else if (treeNode instanceof JetUHierDataSource) {
            return getHierSourceReferences((JetUHierDataSource) treeNode);
        } else if (treeNode instanceof JetUQuery) {
            return getQueryReferences((JetUQuery) treeNode);
        } else if (treeNode instanceof JetUSummary) {
            return getSummaryReferences((JetUSummary) treeNode);
        } else if (treeNode instanceof JetUParameter) {
            return getParameterReferences((JetUParameter) treeNode);
        } else if (treeNode instanceof JetUFormula) {
            return getFormulaReferences((JetUFormula) treeNode);
        } else if (treeNode instanceof JetUTable) {
            return getTableFields((JetUTable) treeNode);
        } else if (treeNode instanceof JetUTableView) {
            return getViewFields((JetUTableView) treeNode);
        } else if (treeNode instanceof JetUFileQuery) {
            return getFileQueryReferences((JetUFileQuery) treeNode);
        } else if (treeNode instanceof JetUHDSTable) {
            return getHDSTableReferences((JetUHDSTable) treeNode);
        } else if (treeNode instanceof JetUProcedure) {
            return getProcedureReferences((JetUProcedure) treeNode);
        }
        
        throw new RefResourceException("!!!WARNING: Unknown JetUDBTreeNode!: "+ treeNode);
    }
    
    /**
     * Public entry point for the objects jetObj refers to. Reports are scanned container by
     * container, universe tree nodes go to the per-type collectors, and data containers resolve
     * the fields of their dataset. The universe argument is used only by the business-logic
     * branch. Any other object throws RefResourceException.
     */
    public Vector getReferringObj(JetObject jetObj, JetUUniverse universe, JetRptReportSet reportSet) throws RefResourceException {
        if (jetObj instanceof RefReport) {
            return getReportReferences((RefReport) jetObj);
        } else if (jetObj instanceof JetUDBTreeNode) {
       		return getTreeNodeReferences((JetUDBTreeNode) jetObj);	   	
        } else if (jetObj instanceof JetRptDataContainer) {
        	return getContainerReferences((JetRptDataContainer) jetObj);  
        } else if (jetObj instanceof BLNodeImpl) {
        	return getBLNodeReferences(universe, (BLNodeImpl)jetObj);	    	
        } 

        throw new RefResourceException("!!!WARNING: Unknown JetObject!: "+ jetObj);
    }
    
    /**
     * A DataElement refers to at most one resource: its ref mapping name, looked up in the
     * universe under the database of the business logic's query. The database name stays null when
     * that query is not a JetUQueriable. BusinessLogic and Category nodes contribute nothing and
     * return an empty vector. A FilterInfo yields its referred resource entities followed by its
     * referred data elements.
     */
    private Vector getBLNodeReferences(JetUUniverse universe, BLNodeImpl blNodeImpl) {
    	Vector result = new Vector();

		if (blNodeImpl instanceof DataElement) {
			String refName = ((DataElement)blNodeImpl).getRefMappingName();
			JetObject queriable = blNodeImpl.getBusinessLogic().getQuery();
			
			String dataBaseName = null; 
			if (queriable instanceof JetUQueriable) {
				dataBaseName = (((JetUQueriable)queriable).getDatabase()).name.get();		
			}
			
			JetUResourceEntity resource = universe.getResourceByName(dataBaseName, null, refName);
			if (resource != null) {
				result.add(resource);				
			}					
		}
		else if (blNodeImpl instanceof BusinessLogic) {
			BusinessLogic blNode = (BusinessLogic) blNodeImpl;
			
		} else if (blNodeImpl instanceof Category) {
			Category blNode = (Category) blNodeImpl;
			
			
		} else if (blNodeImpl instanceof FilterInfo) {
			FilterInfo filterInfo = (FilterInfo) blNodeImpl;
			
			result = filterInfo.getReferredResourceEntities();
			result.addAll(filterInfo.getReferredDataElements());			
		}
		
		return result;
	}

    /**
     * Returns an empty vector when the container has no dataset. Otherwise it matches the
     * container's used mapping names against the dataset's database, then adds the tables that own
     * any matched JetUField, and finally adds the queriable named by the dataset's query name.
     * That queriable is added even when the database lookup returned null.
     */
    private Vector getContainerReferences(JetRptDataContainer container) {
    	Vector referObjects = new Vector();
    	DataContainerLogic container_Logic = ObjectLogicFactory.getDataContainerLogic();
    	DataSet usedDataSet = container_Logic.getUsedDataSet(container);
    	if (usedDataSet == null) {
    		return referObjects;
    	}
    	
   		JetUUniverse universe = usedDataSet.getCurrentUniverse();   		
   		JetUDatabase database = universe.getDatabase(usedDataSet.getDataSourceName());   		
   		List usedMappingNames = container_Logic.getUsedMappingNames(container, false);
   		
   		if (database != null) {
   			Vector fields = findResources(database, usedMappingNames);
   			referObjects.addAll(fields);
   			referObjects.addAll(getFieldTables(fields));	
   		}   	    		
    	
   		JetUQueriable object = universe.getQueriableByResourceName(usedDataSet.getDataSourceName(), usedDataSet.getQueryName());
   		referObjects.add(object);
    	
    	return referObjects;
    }

    /**
     * Restricts the scan to JetRptSection and JetRptTableCell containers in every report of the
     * set. References from all containers are merged into one vector. Duplicates are removed with
     * contains, which compares with equals, so the first occurrence keeps its position.
     */
    private Vector getReportReferences(RefReport refReport) {
    	Vector classes = new Vector();
		classes.add(JetRptSection.class);
		classes.add(JetRptTableCell.class);
	
		Vector referObjects = new Vector();
		JetRptReportSet reportSet = refReport.getReport();
		ReportSetLogic set_Logic = ObjectLogicFactory.getReportSetLogic();
		String[] reportNames = reportSet.getAllReportsName();
		for (int i=0; i < reportNames.length; i++) {
			Vector dataContainers = set_Logic.getDataContainers(reportSet.getReport(reportNames[i]), classes);
			
			int size = dataContainers.size();
			for (int j=0; j < size; j++) {
				JetRptDataContainer container = (JetRptDataContainer) dataContainers.get(j);
				Vector containerRefers = getContainerReferences(container);
				
				Iterator iter = containerRefers.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();

					if (!referObjects.contains(obj)) {
						referObjects.add(obj);
					}					
				}				
			}
		}

		return referObjects;
    }

	/**
	 * Procedure fields are references in their own right. Parameters are collected by name and
	 * resolved together afterwards, so a parameter name that matches nothing in the database is
	 * silently dropped. Children of any other type are only logged.
	 */
	private Vector getProcedureReferences(JetUProcedure procedure) {
		Vector returnPtr = new Vector();
		Vector paraArr = new Vector();
		
		Vector children = procedure.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.get(i);
			
			if (child instanceof JetUProcField) 
				returnPtr.addElement(child);
			else if (child instanceof JetUProcParameter) {
				JetUProcParameter jetparam = (JetUProcParameter) child;
				paraArr.addElement(jetparam.name.get());
			} else if (logger.isErrorEnabled())
				logger.error("UNKNOWN TYPE IN JetUProcedure: "+ procedure);
		}

		Vector temp = findResources(procedure.getDatabase(), paraArr);		
		returnPtr.addAll(temp);
		
		return returnPtr;
		
	}
	
	/**
	 * The summary's referenced database field, formula field and parameter names are concatenated
	 * in that order, then resolved in one pass. Unresolved names are dropped, and a name appearing
	 * in two lists yields its object twice.
	 */
	private Vector getSummaryReferences(JetUSummary summary) {
		Vector prop1 = summary.getRefDbFld();
		Vector prop2 = summary.getRefFormuFld();
		Vector props = summary.getRefParamFld();

		Vector tempV = new Vector();
		tempV.addAll(prop1);
		tempV.addAll(prop2);
		tempV.addAll(props);
		
		return findResources(summary.getDatabase(), tempV);
	}

	/**
	 * Combines the file query's own fields with whatever the mapping names inside its raw SQL
	 * resolve to, so a query refers both to its columns and to the resources its SQL names.
	 */
	private Vector getFileQueryReferences(JetUFileQuery fileQuery) {
		Vector returnPtr = new Vector();
		returnPtr.addAll(fileQuery.getFields());

		String tempSQL = fileQuery.getSQLString();
		List tempV = DbTools.getMappingNamesInRawSql(tempSQL);
		Vector vec = findResources(fileQuery.getDatabase(), tempV);
		returnPtr.addAll(vec);

		return returnPtr;
	}
	
	/**
	 * Clones the parameter's column list so that appending the default column does not grow the
	 * vector held by the ParamDesc. Vector.clone is a shallow copy, which is enough here because
	 * only the list itself is modified.
	 */
	private Vector getParameterReferences(JetUParameter jetparam) {
		ParamDesc paramDesc = jetparam.getParamDesc();
		String defColumn = paramDesc.getColumn();
		Vector vColumns = (Vector) paramDesc.getColumns().clone();

		if (defColumn != null && defColumn != "")
			vColumns.add(defColumn);

		Vector tempV = findResources(jetparam.getDatabase(), vColumns);
		return tempV;
	}

	/**
	 * The children of a hierarchical data source are taken directly as its references, with no
	 * name resolution.
	 */
	private Vector getHierSourceReferences(JetUHierDataSource hierDataSource) {
		return hierDataSource.getChildren();
	}

	private Vector getHDSTableReferences(JetUHDSTable hDSTable) {
		return hDSTable.getChildren();
	}
	
	/**
	 * Concatenates seven reference kinds in a fixed order: computed and field columns, formulas,
	 * table views, search conditions, unions, select-column conditions, and join columns. No
	 * duplicate removal is done, so an object reached by two routes appears twice.
	 */
	private Vector getQueryReferences(JetUQuery query) {
		Vector returnPtr = new Vector();

		Vector fields = query.getDBFields();
		Vector children = getQueryFieldReferences(fields);
		Vector tableViews = getTableReferences(query);
		Vector formulas = getFormulas(query.getFormulas());
		Vector categories = getConditionReferences(query);
		Vector vUnion = getUnionReferences(query);
		Vector selColReferences = getSelectColumnReferences(query);
		Vector joinReferences = getJoinReferences(query);
		
		returnPtr.addAll(children);
		returnPtr.addAll(formulas);
		returnPtr.addAll(tableViews);
		returnPtr.addAll(categories);
		returnPtr.addAll(vUnion);
		returnPtr.addAll(selColReferences);
		returnPtr.addAll(joinReferences);

		return returnPtr;
	}
	
	/**
	 * Depth-first walk that appends to the caller's vector and returns that same vector. A
	 * category's own detail infos come before those of its subcategories. Null arrays at any level
	 * are treated as empty.
	 */
	public Vector getDetailInfo(CategoryInfo categoryInfo, Vector vector) {
		DetailInformation[] detailInfo = categoryInfo.getDetailInfos();
		if (detailInfo != null) {
			for (int i = 0; i < detailInfo.length; i++) {
				vector.add(detailInfo[i]);
			}
		}
		
		CategoryInfo[] categories = categoryInfo.getCategories();
		if (categories != null) {
			for(int j = 0; j < categories.length; j++) {
				getDetailInfo(categories[j], vector);				
			}
		}
		
		return vector;
	}
	
	/**
	 * Same depth-first walk as the detail-info version, collecting measures: a category's own
	 * measures first, then each subcategory's, recursively.
	 */
	public Vector getMeasure(CategoryInfo categoryInfo, Vector vector) {
		MeasureInfo[] measures = categoryInfo.getMeasures();
		if (measures != null) {
			for (int i = 0; i < measures.length; i++) {
				vector.add(measures[i]);
			}
		}
		
		CategoryInfo[] categories = categoryInfo.getCategories();
		if (categories != null) {
			for(int j = 0; j < categories.length; j++) {
				getMeasure(categories[j], vector);				
			}
		}
		
		return vector;
	}
	
	/**
	 * Same depth-first walk as the detail-info version, collecting dimensions.
	 */
	public Vector getDimension(CategoryInfo categoryInfo, Vector vector) {
		DimensionInfo[] dimensions = categoryInfo.getDimensions();
		if (dimensions != null) {
			for (int i = 0; i < dimensions.length; i++) {
				vector.add(dimensions[i]);
			}
		}
		
		CategoryInfo[] categories = categoryInfo.getCategories();
		if (categories != null) {
			for(int j = 0; j < categories.length; j++) {
				getDimension(categories[j], vector);				
			}
		}
		
		return vector;
	}
	
	/**
	 * Starts from the business logic's top-level detail infos, then recurses into every top-level
	 * category through the overload above. For example, with one top-level detail D0 and a
	 * category C holding D1 and subcategory C2 holding D2, the result is D0, D1, D2.
	 */
	public Vector getDetailInfo(JBusinessLogic businessLogic) {
		Vector vec = new Vector();
		DetailInformation[] detailInfo = businessLogic.getDetailInfos();
		if (detailInfo != null) {
			for (int i = 0; i < detailInfo.length; i++) {
				vec.add(detailInfo[i]);
			}
		}
		
		CategoryInfo[] categories = businessLogic.getCategories();
		if (categories != null) {
			for (int j = 0; j < categories.length; j++) {
				getDetailInfo(categories[j], vec);
			}
		}
		
		return vec;
	}

	public Vector getMeasure(JBusinessLogic businessLogic) {
		Vector vec = new Vector();
		MeasureInfo[] measures = businessLogic.getMeasures();
		if (measures != null) {
			for (int i = 0; i < measures.length; i++) {
				vec.add(measures[i]);
			}
		}
		
		CategoryInfo[] categories = businessLogic.getCategories();
		if (categories != null) {
			for (int j = 0; j < categories.length; j++) {
				getMeasure(categories[j], vec);
			}
		}
		
		return vec;
	}
	
	public Vector getDimension(JBusinessLogic businessLogic) {
		Vector vec = new Vector();
		DimensionInfo[] dimensions = businessLogic.getDimensions();
		if (dimensions != null) {
			for (int i = 0; i < dimensions.length; i++) {
				vec.add(dimensions[i]);
			}
		}
		
		CategoryInfo[] categories = businessLogic.getCategories();
		if (categories != null) {
			for (int j = 0; j < categories.length; j++) {
				getDimension(categories[j], vec);
			}
		}
		
		return vec;
	}

    /**
     * The business logic itself is not included; only its categories, at every depth.
     */
    public Vector getCategory(JBusinessLogic businessLogic) {
        Vector vec = new Vector();

        CategoryInfo[] categories = businessLogic.getCategories();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                getCategory(categories[i], vec);
            }
        }
        
        return vec;
    }

    /**
     * Pre-order: each category is added before any of its subcategories. For a category A with
     * children B and C, where B has child D, the order is A, B, D, C.
     */
    public Vector getCategory(CategoryInfo category, Vector vec) {
        vec.add(category);
        
        CategoryInfo[] categories = category.getCategories();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                getCategory(categories[i], vec);
            }
        }
        
        return vec;
    }  
	
	/**
	 * Each table in the parsed query is resolved by its own connection name and mapping name.
	 * Tables that resolve to nothing are skipped rather than added as null.
	 */
	private Vector getTableReferences(JetUQuery query) {
		JetUDatabase database = query.getDatabase();
		Vector TVs = new Vector();
		Vector vTables = query.psqlQuery.vTables;

		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable table = (PsqlTable) vTables.get(i);
			JetUTableView tableView = database.GetTableOrViewByResourceName(table.connection, table.mappingName);

			if (tableView != null)
				TVs.add(tableView);
		}

		return TVs;
	}

	/**
	 * Collects both end columns of every join, skipping null or empty mapping names. The vector
	 * may be null, so that case is checked. The database lookup runs only when at least one name
	 * was found.
	 */
	private Vector getJoinReferences(JetUQuery query) {
		Vector fields = new Vector();
		Vector vPsqlJoin = query.psqlQuery.vPsqlJoin;
		if (vPsqlJoin != null) {
			for (int i = 0; i < vPsqlJoin.size(); i++) {
				PsqlJoin join = (PsqlJoin) vPsqlJoin.get(i);
				String field_from = join.getColumnFrom().getMappingName();
				String field_to = join.getColumnTo().getMappingName();
				if (field_from != null && !field_from.equals(""))
					fields.add(field_from);
				if (field_to != null && !field_to.equals(""))
					fields.add(field_to);
			}
		}
		
		Vector vec = new Vector();
		if (fields.size() > 0) {
			JetUDatabase database = query.getDatabase();
			vec = findResources(database, fields);
		}
		return vec;
	}
	

	/**
	 * Takes only the first parameter name from each condition string on a selected column.
	 * getParameterNames, by contrast, loops to collect them all, so any later names within a
	 * single condition are not reported here. A fresh buffer is built per condition so that one
	 * condition's parsing does not affect the next.
	 */
	private Vector getSelectColumnReferences(JetUQuery query) {
		Vector selColsVector = query.psqlQuery.getSelColsVector();
		Vector vec = new Vector();
		Vector condition;

		for (int i = 0; i < selColsVector.size(); i++) {
			PsqlSelColumn selCol = (PsqlSelColumn) selColsVector.get(i);
			condition = selCol.vConditions;
			String temp = new String();
			for (int j = 0; j < condition.size(); j++) {
				String sCondition = (String) condition.get(j);
				if (sCondition != null) {
					StringBuffer fldnameBuf = new StringBuffer();
					StringBuffer formulaBuf = new StringBuffer();
					formulaBuf = new StringBuffer(sCondition);
					
					temp = DbTools.getFirstParameterNameInString(formulaBuf, fldnameBuf);
					if (temp != null)
						vec.add(temp);
				}
			}
		}
		
		Vector vvec = new Vector();
		if (vec.size() > 0) {
			JetUDatabase database = query.getDatabase();
			vvec = findResources(database, vec);
		}

		return vvec;
	}

	/**
	 * Resolves each union's query name against the query's database and adds the result in union
	 * order, without a null check on the lookup.
	 */
	private Vector getUnionReferences(JetUQuery query) {
		Vector vUnion = query.psqlQuery.vUnion;
		Vector returnPtr = new Vector();
		JetUDatabase database = query.getDatabase();

		for (int i = 0; i < vUnion.size(); i++) {
			PsqlUnion union = (PsqlUnion) vUnion.get(i);
			JetUQueriable q = database.getQueriableByResourceName(union.getUnionQuery());
			returnPtr.add(q);
		}

		return returnPtr;
	}

	/**
	 * Field names are taken from the rendered search condition groups and resolved. Then the saved
	 * AND expression, when non-empty, is scanned for parameter names, and the contents of vec_fld
	 * are resolved again and appended. A ConditionException while rendering is logged, and the
	 * saved-expression step still runs.
	 */
	private Vector getConditionReferences(JetUQuery query) {
		Vector vector = new Vector();
		Vector vec_fld = new Vector();
		JetUDatabase database = query.getDatabase();

		IExpression exp = query.psqlQuery.getSearchConditionGroups();
		if (exp != null) {
		    try {
        		String condition = exp.getStringValue(true);
        		vec_fld = parseFieldNames(condition, database);
        		Vector tempV = findResources(database, vec_fld);
        		vector.addAll(tempV);
		    } catch (ConditionException e) {
		        logger.error(e.getMessage());
		    }
		}

		String condition_saved = query.psqlQuery.sAndExpression;
		if (condition_saved != null && !condition_saved.equals("")) {
			vec_fld = getParameterNames(condition_saved);
		}

		vec_fld = findResources(database, vec_fld);
		vector.addAll(vec_fld);

		return vector;
	}
	
	/**
	 * Keeps only JetUField entries and returns their owning tables, in input order. Tables are not
	 * de-duplicated, so two fields of one table give that table twice.
	 */
	private Vector getFieldTables(Vector temp) {
		Vector tables = new Vector();
		for (int i = 0; i < temp.size(); i++) {
			if (temp.elementAt(i) instanceof JetUField) {
				JetUTableView jetTable = ((JetUField) temp.elementAt(i)).getTable();
				if (jetTable != null)
					tables.addElement(jetTable);
			}
		}
		return tables;

	}

	private Vector getTableFields(JetUTable table) {
		return table.getFields();
	}

	private Vector getViewFields(JetUTableView view) {
		return view.getFields();
	}

	private Vector getUserSourceReferences(JetUUserDataSource uds) {
		Vector returnPtr = new Vector();
		Vector fields = uds.getFields();
		String userDataSrcExp = uds.getParameter();

		Vector vec = new Vector();
		vec = getParameterNames(userDataSrcExp);
		vec = findResources(uds.getDatabase(), vec);

		returnPtr.addAll(fields);
		returnPtr.addAll(vec);

		return returnPtr;
	}

	/**
	 * Collects every parameter name in the expression. The loop ends only when the DbTools call
	 * returns null, so it relies on each call moving past the name it just returned within sb.
	 */
	private Vector getParameterNames(String userDataSrcExp) {
		Vector vector = new Vector();
		StringBuffer sb = new StringBuffer(userDataSrcExp);
		StringBuffer sbuf = new StringBuffer();
		String temp = null;
		
		while ((temp = DbTools.getFirstParameterNameInString(sb, sbuf)) != null) {
			vector.add(temp);
		}
		
		return vector;
	}

	/**
	 * Referenced database fields, formula fields and parameters of the formula are resolved
	 * together; names that match nothing are dropped.
	 */
	private Vector getFormulaReferences(JetUFormula f) {
		Vector prop1 = f.getRefDbFld();
		Vector prop2 = f.getRefFormuFld();
		Vector props = f.getRefParamFld();

		Vector returnPtr = new Vector();
		returnPtr.addAll(prop1);
		returnPtr.addAll(prop2);
		returnPtr.addAll(props);
		
		Vector vec = findResources(f.getDatabase(), returnPtr);

		return vec;
	}

	/**
	 * Computed columns contribute whatever their expression's field names resolve to. Plain field
	 * columns contribute their referenced JetUField when it is set. Any other query field type is
	 * logged as an error with a stack trace and skipped.
	 */
	private Vector getQueryFieldReferences(Vector queryFields) {
		JetUQueryField queryField = null;
		Vector returnPtr = new Vector();
		Vector vec = null;

		for (int i = 0; i < queryFields.size(); i++) {
			queryField = (JetUQueryField) queryFields.elementAt(i);
			if (queryField instanceof JetUCompColQueryField) {
				vec = getCompColReferences((JetUCompColQueryField) queryField);
				returnPtr.addAll(vec);
			} else if (queryField instanceof JetUFldQueryField) {
				JetUField field = ((JetUFldQueryField) queryField).getRefField();
				if (field != null) {
				    returnPtr.addElement(field);
				}
			} else if (logger.isErrorEnabled()) {
				Exception e = new Exception("\n!!!WARNING: Unknown JetUQueryField: "+ queryField);
				logger.error(e);
			}
		}
		
		return returnPtr;
	}

	private Vector getCompColReferences(JetUCompColQueryField queryField) {
		String expression = queryField.getExpression();
		JetUDatabase database = queryField.getDatabase();
		
		Vector vec_fld = parseFieldNames(expression, database);
		return findResources(database, vec_fld);
	}

	/**
	 * Scans the text for names introduced by ':' or '.' (field names) and by '@' (parameter
	 * names). A backtick after ':' or '.', or a double quote after '@', quotes the name up to the
	 * matching close; an unclosed quote yields nothing. An unquoted name is a run of letters,
	 * digits and '_' that does not start with a digit. Returns an empty vector for null input.
	 */
	private Vector parseFieldNames(String fullColumn, JetUDatabase database) {
		Vector vec_Column = new Vector();
		if (fullColumn == null)
			return vec_Column;
		
		int iLen = fullColumn.length();
		StringBuffer sbuf = new StringBuffer();
		
		int i = 0;
		while (i < iLen) {
			char sChar = fullColumn.charAt(i);

			if (sChar == ':' || sChar == '.') {
				i++;
				if (i >= iLen)
					break;

				sChar = fullColumn.charAt(i);
				sbuf.setLength(0);
				if (sChar == '`') {
					i++;
					while (i < iLen) {
						sChar = fullColumn.charAt(i);
						if (sChar == '`') {
							vec_Column.add(sbuf.toString());
							break;
						}
						sbuf.append(sChar);
						i++;
					}
					continue;
				}
				// mapName is all the text before the separator, so for "Orders.amount" it is
				// "Orders" and the field name is "amount". The pair is mapped to the field's
				// resource name when the table and field are found; otherwise the bare field name
				// is kept and an error is logged.
				int j = i;
				String mapName = fullColumn.substring(0, j - 1);
				while (i < iLen) {
					sChar = fullColumn.charAt(i);

					// A digit right after the separator ends the scan with an empty buffer, so
					// nothing is added; for example ".5" adds no name. The outer loop then moves
					// past the digit through its final else branch.
					if (i == j && sChar >= '0' && sChar <= '9')
						break;
					else if ((sChar < 'a' || sChar > 'z') && (sChar < 'A' || sChar > 'Z') && sChar != '_' && (sChar < '0' || sChar > '9'))
						break;
					sbuf.append(sChar);
					i++;
				}
				if (sbuf.length() > 0) {
					String fieldName = sbuf.toString();

					JetUField jetField = null;
					JetUTableView jettableView = null;

					String sResourceName = null;
					String connectName = database.getConnection().name.get();
					jettableView = database.GetTableOrViewByResourceName(connectName, mapName);
					if (jettableView != null) {
						jetField = jettableView.getFieldByFieldName(fieldName);
						if (jetField != null) {
							sResourceName = jetField.getResourceName();
						}
					}

					if (sResourceName != null && sResourceName.length() > 0) {
						vec_Column.add(sResourceName);
					} else {
						vec_Column.add(sbuf.toString());
						if (logger.isErrorEnabled()) {
							Exception e = new RefResourceException("Can't find JetUField: "+ mapName+ "."+ fieldName+ " in UDB"+ database.getResourceName());
							logger.error(e);
						}
					}
				}
			}
			
			else if (sChar == '@') {
				// '@' names are added as written, with no table lookup. For example, "@region"
				// gives "region" and "@\"sales area\"" gives "sales area".
				i++;
				if (i >= iLen)
					break;
				sChar = fullColumn.charAt(i);
				sbuf.setLength(0);
				if (sChar == '"') {
					i++;
					while (i < iLen) {
						sChar = fullColumn.charAt(i);
						if (sChar == '"') {
							vec_Column.add(sbuf.toString());
							break;
						}
						sbuf.append(sChar);
						i++;
					}
					// After a quoted name, i points at the closing quote, which the outer loop
					// then steps over as an ordinary character.
					continue;
				}
				int j = i;
				while (i < iLen) {
					sChar = fullColumn.charAt(i);

					if (i == j && sChar >= '0' && sChar <= '9')
						break;
					else if ((sChar < 'a' || sChar > 'z') && (sChar < 'A' || sChar > 'Z') && sChar != '_' && (sChar < '0' || sChar > '9'))
						break;
					sbuf.append(sChar);
					i++;
				}
				if (sbuf.length() > 0) {
					vec_Column.add(sbuf.toString());
				}
			}
			else
				i++;
		}
		
		return vec_Column;
	}

	/**
	 * Each name is tried in a fixed order: resource by name, query, queriable, then a scan of
	 * every queriable's fields. The first hit wins. A JetUFldQueryField found in that scan is
	 * replaced by the JetUField it refers to. Names that match nothing are dropped, so the result
	 * can be shorter than the input, and every entry must be a String.
	 */
	private Vector findResources(JetUDatabase database, List vec_Column) {
		Object res = null;
		Vector vec = new Vector();
		for (int i = 0; i < vec_Column.size(); i++) {
			String sResourceName = (String) vec_Column.get(i);
			res = database.getResourceByName(sResourceName);

			if (res == null)
				res = database.GetQueryByResourceName(sResourceName);

			if (res == null)
				res = database.getQueriableByResourceName(sResourceName);

			if (res == null) {
				Vector vec_Queriables = database.getQueriables();
				for (int j = 0; j < vec_Queriables.size(); j++) {
					JetUQueriable qryObj = (JetUQueriable) vec_Queriables.get(j);
					res = qryObj.getFieldByResourceName(sResourceName);
					if (res != null) {
						if (res instanceof JetUFldQueryField) {
							res = ((JetUFldQueryField) res).getRefField();
							break;
						}
						break;
					}
				}
			}

			if (res != null)
				vec.add(res);
		}
		return vec;
	}

	/**
	 * Casts every element to JetUFmlQueryField, so the caller must pass a vector holding only
	 * formula query fields. Each entry is replaced by its formula, in the same order.
	 */
	private Vector getFormulas(Vector fields) {
		Vector formulas = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			JetUFmlQueryField field = (JetUFmlQueryField) (fields.elementAt(i));
			formulas.add(field.getFormula());
		}
		return formulas;
	}

	private JetObject createRefReport(String column_str, String column_name) {
	    RefReport jetReport = null;
	    jetReport = new RefReport(column_str, column_name);
		return jetReport;
	}
	
	/**
	 * Entries that cannot be resolved are logged and skipped. The result can therefore be shorter
	 * than the input, and positions do not line up with it.
	 */
	public Vector convertReferObjectToJetObject(Vector vec, JetUDatabase database) {
		Vector result = new Vector();
		for (int i = 0; i < vec.size(); i++) {
		    JetObject object = null;		    
		    
		    try {
		        object = toJetObject((ReferObject)vec.elementAt(i), database);		        
		    } catch (RefResourceException e) {
		        if (logger.isErrorEnabled()) {
		            logger.error("",e);
		        }
		        continue;
		    }
			result.add(object);
		}
		return result;
	}
	
	/**
	 * The type code picks the lookup. A report becomes a RefReport built from the universe's file
	 * path and the refer name. Queriables are looked up by resource name, and tables or views by
	 * the connection name plus the refer name. Business-logic types are found by splitting the
	 * dotted name. Anything else is looked up by resource name. A null result always throws.
	 */
	private JetObject toJetObject(ReferObject referObject, JetUDatabase database) throws RefResourceException {
		JetObject object = null;
		if (isReport(referObject)) {
			object = createRefReport(database.getUniverse().getFilePath(), referObject.getName());
		} else if (isJetUQueriable(referObject)) {
			object = (JetObject)database.getQueriableByResourceName(referObject.getName());
		} else if(isTableOrView(referObject)){
			object = database.GetTableOrViewByResourceName(database.getConnection().name.get(), referObject.getName());
		} else if (isBusinessLogicType(referObject)) {
			// For the name "u.q1.dim1", getQueriableName gives "q1" and getNodeName gives "dim1".
			// If no queriable "q1" exists, the name is split one level deeper: "u.x.q2.n" gives
			// queriable "q2" and node "n".
			String containerName = getQueriableName(referObject.getName());
			String blNodeName = getNodeName(referObject.getName());
			JetUQueriable queriable = database.getQueriableByResourceName(containerName);
			
			if (queriable == null) {
				containerName = getNestedQueriableName(referObject.getName());
				blNodeName = getNestedNodeName(referObject.getName());
				queriable = database.getQueriableByResourceName(containerName);
			}
			
			if (ReferenceResource.getBusinessLogic(queriable) != null) {
				object = (JetObject)ReferenceResource.getBusinessLogic(queriable).get(blNodeName);
			}			
		} else {
			object = database.getResourceByName(referObject.getName());
		}
			
		if (object == null) {
			throw new RefResourceException("Not Found Corresponding Object "+ referObject.getName()+ " in JetUDatabase: "+ database);
	    }
			
	    return object;
	}
	
	/**
	 * Drops the first three dot-separated segments, so "a.b.c.d" gives "d". When there are fewer
	 * dots, indexOf returns -1, the substring keeps the whole remainder, and the last segment is
	 * returned. Returns null for null or blank input.
	 */
	private String getNestedNodeName(String oldPath) {
		String currentUnName = null;
		if (!StringTools.isEmptyStringWithTrim(oldPath)) {
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			
			currentUnName = oldPath;
		}
		
		return currentUnName;
	}
	
	/**
	 * Returns the third segment; for "a.b.c.d" this gives "c". When no dot follows that segment,
	 * the rest of the string is returned.
	 */
	private String getNestedQueriableName(String oldPath) {
		String dbqueryName = null;
		if (!StringTools.isEmptyStringWithTrim(oldPath)) {
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			if (oldPath.indexOf(".") != -1) {
				oldPath = oldPath.substring(0, oldPath.indexOf("."));
			}
			
			dbqueryName = oldPath;
		}
		
		return dbqueryName;
	}
	
	/**
	 * Everything after the second dot: "a.b.c.d" gives "c.d". Returns null for null or blank
	 * input.
	 */
	private String getNodeName(String oldPath) {
		String containerLogic = null;
		if (!StringTools.isEmptyStringWithTrim(oldPath)) {
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);	
			
			containerLogic = oldPath;
		}
		
		return containerLogic;
	}
	
	/**
	 * The second dot-separated segment: "a.b.c" gives "b". With only one dot, as in "a.b", the
	 * remainder "b" is returned.
	 */
	private String getQueriableName(String oldPath) {
		String dataContainers = null;
		if (!StringTools.isEmptyStringWithTrim(oldPath)) {
			oldPath = oldPath.substring(oldPath.indexOf(".") + 1);
			if(oldPath.indexOf(".") != -1){
				oldPath = oldPath.substring(0, oldPath.indexOf("."));
			}
			
			dataContainers = oldPath;
		}
		
		return dataContainers;
	}
	
	/**
	 * Codes 12 to 19 cover Dimension, Measure, DetailInfo, JetUDemandQuery, Category,
	 * BusinessLogic, BCFilter and Prefilter from the class table.
	 */
	private boolean isBusinessLogicType(ReferObject referObject) {
		int type = referObject.getType();
		
		if (type == 12 
				|| type == 13
				|| type == 14
				|| type == 15
				|| type == 17
				|| type == 16
				|| type == 19
				|| type == 18) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Returns bare file names, not paths. A missing path, a path that is not a directory, or a
	 * File.list failure (which returns null) all give an empty vector.
	 */
	public Vector searchReportByCatPath(String catPath) {
		Vector vec = new Vector();
		File catFile = new File(catPath);
		String[] reports = null;
		if (catFile.exists() && catFile.isDirectory()) {
			reports = catFile.list();
		}
		if (reports == null) {
			return vec;
		}
		
		String tempReport = null;
		for (int i = 0; i < reports.length; i++) {
			tempReport = reports[i];			
			if (isSupportReportType(tempReport)) {
				vec.add(tempReport);
			}
		}
		
		return vec;
	}
	
	/**
	 * Suffix match ignoring case, so "Sales.CLS" counts as a report for the ".cls" type.
	 */
	public boolean isSupportReportType(String reportName) {		
		for (int k = 0; k < supportReportType.length; k++) {
			String sType = supportReportType[k];
			if (reportName.toLowerCase().endsWith(sType.toLowerCase())) {
				return true;
			}
		}

		return false;
	}
	
	public boolean isEverCreatedDB(String path, String dbFileName) {
		boolean applicable = false;
		
		// The path is concatenated without a separator, so it must already end with one. For
		// example, "dir/" and "u1" give "dir/u1_ref.script".
		String dbFile = path
			   	 + dbFileName
				 + DB_FILE_SUFFIX;
		
		File file = new File(dbFile);
		if (file.exists() && file.isFile()) {
			applicable = true;
		}
		
		return applicable;
	}
	
	/**
	 * Most branches compare exact classes with getClass().equals, so a subclass of a listed type
	 * falls through to the later checks; FilterInfo is the one instanceof test. Universe objects
	 * that were updated are returned so the caller can collect them. Reports are rewritten through
	 * renameInReport and return null. A target that is the parent of the renamed object is left as
	 * is. Anything else is logged.
	 */
	private Object renameTarget(RenameTool renameTool, JetObject renamedObj, JetObject updateObj, String Name_After, String Name_Before, Hashtable reportSets) {
		
		if (updateObj.getClass().equals(JetUFormula.class)) {
			renameTool.updateFormula((JetUFormula) updateObj, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(JetUFileQuery.class)) {
			JetUFileQuery fq = (JetUFileQuery) updateObj;
			// Inside a file query, renaming one of its own fields is a different edit from
			// renaming an outside resource that its SQL mentions.
			if (renamedObj instanceof JetUFileQueryField && (renamedObj.getParent().equals(fq)))
				renameTool.updateFileQueryField(fq, Name_Before, Name_After);
			else
				renameTool.updateFileQuery(fq, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(JetUSummary.class)) {
			renameTool.updateSummary((JetUSummary) updateObj, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(JetUQuery.class) || updateObj.getClass().equals(JetUDemandQuery.class)) {
			renameInQuery(renameTool, renamedObj, (JetUQuery)updateObj, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(JetUUserDataSource.class) && (renamedObj.getClass().equals(JetUParameter.class))) {
			renameTool.updateUDSParameter((JetUUserDataSource) updateObj, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(JetUProcedure.class) && (renamedObj.getClass().equals(JetUParameter.class))) {
			renameTool.updateProcedureParameter((JetUProcedure) updateObj, Name_Before, Name_After);
			return updateObj;
		} else if (updateObj.getClass().equals(Dimension.class)) {
			// Data elements follow only renames of field-like or formula objects. The element's
			// mapping name is set to the new name, and the same rename is then applied to the
			// business logic's underlying query through updateBCParent.
			if (renamedObj instanceof JetUField || renamedObj instanceof JetUFormula || renamedObj instanceof JetUFileQueryField || renamedObj instanceof JetUUDSField 
					|| renamedObj instanceof JetUProcField) {
				Dimension dimension = (Dimension)updateObj;
				dimension.setRefMappingName(Name_After);
				updateBCParent(renameTool, dimension.getBusinessLogic().getQuery(), Name_Before, Name_After);
			}
			return updateObj;
		} else if (updateObj.getClass().equals(Measure.class)) {
			if (renamedObj instanceof JetUField || renamedObj instanceof JetUFormula || renamedObj instanceof JetUFileQueryField || renamedObj instanceof JetUUDSField 
					|| renamedObj instanceof JetUProcField) {
				Measure measure = (Measure)updateObj;
				measure.setRefMappingName(Name_After);
				updateBCParent(renameTool, measure.getBusinessLogic().getQuery(), Name_Before, Name_After);
			}
			return updateObj;
		} else if (updateObj.getClass().equals(DetailInfo.class)) {
			if (renamedObj instanceof JetUField || renamedObj instanceof JetUFormula || renamedObj instanceof JetUFileQueryField || renamedObj instanceof JetUUDSField 
					|| renamedObj instanceof JetUProcField) {
				DetailInfo detailinfo = (DetailInfo)updateObj;
				detailinfo.setRefMappingName(Name_After);
				updateBCParent(renameTool, detailinfo.getBusinessLogic().getQuery(), Name_Before, Name_After);
			}							
			return updateObj;
		} else if (updateObj.getClass().equals(Category.class)) {
			if (renamedObj instanceof Category) {
				Category category = (Category)updateObj;
				// Failures from updateCategory are printed and swallowed, so the category is still
				// returned as updated.
				try {
					renameTool.updateCategory(category, Name_Before, Name_After);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			return updateObj;	
		} else if (updateObj.getClass().equals(BusinessLogic.class)) {
			if (renamedObj instanceof BusinessLogic) {
				BusinessLogic businessLogic = (BusinessLogic)updateObj;
				try {
					renameTool.updateBusinessLogic(businessLogic, Name_Before, Name_After);
				} catch(Exception e) {
					e.printStackTrace();				
				}	
			}
			
			// Field-like renames are also applied to the business logic's query. The cast assumes
			// that query is a JetUQuery and throws ClassCastException for other queriables.
			if (renamedObj instanceof JetUField || renamedObj instanceof JetUFormula || renamedObj instanceof JetUFileQueryField || renamedObj instanceof JetUUDSField 
					|| renamedObj instanceof JetUProcField) {
				JetUQuery query = (JetUQuery) ((BusinessLogic)updateObj).getQuery();
				renameInQuery(renameTool, renamedObj, query, Name_Before, Name_After);
			}
			return updateObj;
		} else if (updateObj instanceof FilterInfo) {
			FilterInfo filterInfo = (FilterInfo)updateObj;
			filterInfo.updateReferenceName(Name_Before, Name_After);
			return updateObj;			
		} else if (updateObj.getClass().equals(RefReport.class)) {
			RefReport RefReport = (RefReport) updateObj;
			// When the caller has already loaded this report's set, it is attached so that the
			// rename edits the in-memory copy instead of going through the file name.
			if (reportSets.containsKey(RefReport.getFileName()))
				RefReport.setReport((JetRptReportSet) reportSets.get(RefReport.getFileName()));

			try {
				renameInReport(renameTool, renamedObj, RefReport, Name_Before, Name_After);
			} catch (RefResourceException e) {
				if (logger.isErrorEnabled()) {
					logger.error("Rename ReferredBy Report failed: "+ RefReport);
				}
			}				
			return null;
		} else if (renamedObj.getParent().equals(updateObj)) {
			return null;
		} else if (logger.isErrorEnabled()) 
			logger.error("UNKNOWN Type To Rename, renamedObj: "+ renamedObj+ " ,updateObj: "+ updateObj);

		return null;
	}
	
	/**
	 * Edits the loaded report set when there is one, otherwise the report file by its full name.
	 * Read and write failures both surface as RefResourceException with the report's full name.
	 */
	private void renameInReport(RenameTool renameTool, JetObject renamedObj, RefReport refReport, String name_Before, String name_After) throws RefResourceException {
		JetRptReportSet reportSet = refReport.getReport();		
		try {
			if(reportSet == null){
				renameTool.replace(refReport.getFullName(), renamedObj.getClass(), name_Before, name_After);
			}else{
				renameTool.replace(reportSet, renamedObj.getClass(), name_Before, name_After);
			}
		} catch (ReadFailureException e) {
			throw new RefResourceException("save report failed: "+ refReport.getFullName());
		} catch (WriteFailureException e) {
			throw new RefResourceException("save report failed: "+ refReport.getFullName());
		}
	}
	
	/**
	 * Chooses the query edit from the exact class of the renamed object. A renamed queriable is
	 * treated as a union member only when the query's unions name it; otherwise it is treated as a
	 * subquery.
	 */
	private void renameInQuery(RenameTool renameTool, JetObject renamedObj,JetUQuery jetUQuery,String name_Before,String name_After) {
		if (renamedObj.getClass().equals(JetUFormula.class)) {
			renameTool.updateQueryFormula(jetUQuery, name_Before, name_After);
		} else if (renamedObj.getClass().equals(JetUField.class)) {
			renameTool.updateQueryField(jetUQuery, name_Before, name_After);
		} else if (renamedObj.getClass().equals(JetUParameter.class)) {
			renameTool.updateQueryParameter(jetUQuery, name_Before, name_After);
		} else if (renamedObj.getClass().equals(JetUTableView.class) || renamedObj.getClass().equals(JetUTable.class)) {
			renameTool.updateQueryTable(jetUQuery, name_Before, name_After);
		} else if (renamedObj instanceof JetUQueriable) {
			if (isUnionMember(renamedObj, jetUQuery)) {
				renameTool.updateQueryUnion(jetUQuery, name_Before, name_After);
			} else
				renameTool.updateQuerySubquery(jetUQuery, name_Before, name_After);
		} else if (logger.isErrorEnabled()) 
			logger.error("Rename ReferredBy JetUQuery, Unknown type: "+ renamedObj);
		
	}
	
	/**
	 * Only JetUQuery objects can be union members. Names are compared ignoring case against the
	 * object's current name.
	 */
	private boolean isUnionMember(JetObject jetObject, JetUQuery jetUQuery) {
		if (!(jetObject instanceof JetUQuery))
			return false;

		JetUQuery jetUQuery2 = (JetUQuery) jetObject;

		Vector Unions = jetUQuery.psqlQuery.vUnion;
		for (int i = 0; i < Unions.size(); i++) {
			PsqlUnion union = (PsqlUnion) Unions.get(i);
			if (union.getUnionQuery().equalsIgnoreCase(jetUQuery2.name.get())) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * The vector holds Integer refer codes. Table views are checked by their table type, and every
	 * other object by its exact class. Returns false for null.
	 */
	public boolean isRequired(JetObject jetObject, Vector vector) {
		if (jetObject == null)
			return false;
		
		if (jetObject instanceof JetUTableView) {
			return isTableViewRequired((JetUTableView) jetObject, vector);
		}

		return isRequired(jetObject.getClass(), vector);
	}
	
	/**
	 * Unlike getType, an unknown table type returns false here instead of throwing.
	 */
	private boolean isTableViewRequired(JetUTableView tableView, Vector vector) {
		int Type = tableView.getTableType();
		if (Type == 1) {
			return isRequired(1, vector);
		} else if (Type == 2) {
			return isRequired(2, vector);
		}
		return false;
	}
	
	public boolean isRequired(int intValue, Vector vector) {
		return vector.contains(new Integer(intValue));
	}
	
	/**
	 * An unmapped class counts as not required. Field classes (code 0) have no code of their own,
	 * so they are judged by the codes of the sources that own such fields.
	 */
	public boolean isRequired(Class refObj, Vector vector) {
		Integer refN = null;
		try {
			refN = getType(refObj);
		} catch (RefResourceException e) {
			return false;
		}
		
		if (refN.equals(new Integer(0))) {
			try {
				return isFieldRequired(refObj, vector);
			} catch (RefResourceException e) {
				return false;
			}
		} else
			return isRequired(refN.intValue(), vector);
	}
	
	/**
	 * For example, a JetUField is required when the wanted codes include 1, 2 or 7; a
	 * JetUProcField only when they include 3. Any other class throws, and isRequired turns that
	 * into false.
	 */
	private boolean isFieldRequired(Class refObj, Vector vector) throws RefResourceException {
		if (refObj.equals(JetUField.class) || refObj.equals(JetUFldQueryField.class)) {
			if (isRequired(1, vector) || isRequired(2, vector) || isRequired(7, vector))
				return true;
			else
				return false;
		} else if (refObj.equals(JetUProcField.class)) {
			if (isRequired(3, vector))
				return true;
			else
				return false;
		} else if (refObj.equals(JetUFileQueryField.class)) {
			if (isRequired(4, vector))
				return true;
			else
				return false;
		} else if (refObj.equals(JetUUDSField.class)) {
			if (isRequired(5, vector))
				return true;
			else
				return false;
		} else if( refObj.equals(JetUHDSField.class)){
			if (isRequired(6, vector))
				return true;
			else
				return false;
		} else
			throw new RefResourceException("Not support Field Type: "+ refObj);
	}
	
	/**
	 * Formulas are handled before all other referrers. The returned vector holds only the objects
	 * renameTarget reports as changed, so reports and skipped entries are left out.
	 */
	public Vector renameReferredEntities(JetObject renamedObj, Vector referredBy_vector, String Name_After, String Name_Before, JetUDatabase database, Hashtable reportSets) {
		Vector vector = new Vector();
		RenameTool renameTool = new RenameTool(database);		
		Vector vec = formulasFirst(referredBy_vector);

		for (int i = 0; i < vec.size(); i++) {
			JetObject updateObj = (JetObject) vec.elementAt(i);
			Object object = renameTarget(renameTool, renamedObj, updateObj, Name_After, Name_Before, reportSets);
			if (object != null) {
				vector.add(object);
			}
		}
		
		return vector;
	}
	
	/**
	 * Inserting each formula at index 0 moves formulas to the front but reverses their relative
	 * order. For example, A, f1, B, f2 becomes f2, f1, A, B.
	 */
	private Vector formulasFirst(Vector referredBy_vector) {
		Vector vec_Num = new Vector();
		for (int i = 0; i < referredBy_vector.size(); i++) {
			Object o = referredBy_vector.get(i);
			if (o instanceof JetUFormula) {
				vec_Num.insertElementAt(o, 0);
			} else {
				vec_Num.add(o);
			}
		}

		return vec_Num;
	}
	
	
	/**
	 * Removes one trailing occurrence of the suffix: "sales.cls" with ".cls" gives "sales". A null
	 * name or null suffix returns the name unchanged.
	 */
	public String cutStringTail(String objectName, String suffix) {
		if(objectName == null || objectName == "" || suffix == null || suffix ==""){
			return objectName;
		}
		
		if(objectName.endsWith(suffix)){
			return objectName.substring(0, objectName.length() - suffix.length());
		}
		
		return objectName;
	}
	
	/**
	 * Only JetUQuery and JetUFileQuery parents are updated; any other queriable is left untouched.
	 */
	public void updateBCParent(RenameTool renameTool, JetObject queriable, String name_Before, String name_After) {
		if (queriable instanceof JetUQuery) {
			renameTool.updateQueryField((JetUQuery)queriable, name_Before, name_After);
		}else if(queriable instanceof JetUFileQuery) {
			renameTool.updateFileQueryField((JetUFileQuery)queriable, name_Before, name_After);
		}
	}
	
	/**
	 * Suffixes accepted by isSupportReportType; they are compared ignoring case.
	 */
	public static final String[] supportReportType = {".cls"};
	private static JRLogger logger; 
	/**
	 * Appended to a path and a database name by isEverCreatedDB to form the reference script file
	 * name.
	 */
	public static final String DB_FILE_SUFFIX = "_ref.script";
	
	static{
    	// Runs after the type-code block because static initializers execute in textual order.
    	// getInstance returns this object once class initialization is complete, and logger is set
    	// here, before any instance method can use it.
    	instance = new ReferTool();
    	logger = JRLogger.getLogger(ReferTool.class.getName());
    }
}
