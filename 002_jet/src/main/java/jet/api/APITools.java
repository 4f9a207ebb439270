package jet.api;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Measure;

/**
 * Each entry of intops below is the index of its operator text in this array, so the two arrays
 * must keep the same order and length; reordering one without the other pairs codes with the wrong
 * text.
 */
public class APITools {
	public static String[] ops = new String[] { ">", ">=", "=", "!=", "<=", "<", "like", "not like", "in", "not in",
			"between", "not between", "is null", "is not null" };

	public static int GREAT = 0;
	public static int GREATEQUAL = 1;
	public static int EQUAL = 2;
	public static int NOTEQUAL = 3;
	public static int LESSEQUAL = 4;
	public static int LESS = 5;
	public static int LIKE = 6;
	public static int NOTLIKE = 7;
	public static int IN = 8;
	public static int NOTIN = 9;
	public static int BETWEEN = 10;
	public static int NOTBETWEEN = 11;
	public static int ISNULL = 12;
	public static int NOTNULL = 13;
	/**
	 * Built from the constants above, so intops[i] == i and ops[intops[i]] is the text of that
	 * operator code.
	 */
	public static int[] intops = new int[] { GREAT, GREATEQUAL, EQUAL, NOTEQUAL, LESSEQUAL, LESS, LIKE, NOTLIKE, IN,
			NOTIN, BETWEEN, NOTBETWEEN, ISNULL, NOTNULL };

	/**
	 * Get all elements from container<br/>
	 * if the children of container are containers, recursive add <br/>
	 * 
	 * @param container
	 *            the container
	 * @return all elements
	 */
	public static BLNode[] getAll(BLContainer container) {
		// Result order is all direct children first, then each child container's full subtree
		// appended in child order. For children A (holding x, y) and B, the result is [A, B, x,
		// y].
		BLNode[] bls = container.getBLChildren();
		BLNode[] tmp = new BLNode[bls.length];
		if (bls != null && bls.length > 0) {
			tmp = new BLNode[bls.length];
			System.arraycopy(bls, 0, tmp, 0, bls.length);
			for (int i = 0; i < bls.length; i++) {
				// A nested container appears itself in the parent's copy and again at the head of
				// its own recursive result, so its descendants come after every direct child of
				// the level above.
				if (bls[i] instanceof BLContainer) {
					BLNode[] bls1 = getAll((BLContainer) bls[i]);
					BLNode[] tmp1 = new BLNode[tmp.length + bls1.length];
					System.arraycopy(tmp, 0, tmp1, 0, tmp.length);
					System.arraycopy(bls1, 0, tmp1, tmp.length, bls1.length);
					tmp = tmp1;
				}
			}
		}
		return tmp;
	}

	/**
	 * Get all elements from container<br/>
	 * if the children of container are containers, recursive add <br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param userName
	 *            user name
	 * @param container
	 *            the container
	 * @return all elements the user has P_VISIBLE on, at every level
	 */
	public static BLNode[] getAll(CatalogAPI api, String userName, BLContainer container) {
		// Direct children are tested for P_VISIBLE; the subtree of a visible container is then
		// added through a recursive call that tests each level the same way.
		int realLength = 0;
		BLNode[] bls = container.getBLChildren();
		BLNode[] tmp = new BLNode[bls.length];
		// Visible children are packed to the front of tmp in order; realLength counts them so the
		// copy below trims the unused tail.
		for (int i = 0; i < bls.length; i++) {
			if (hasPermission(api, userName, bls[i].getBLQualifyName(), Permissions.P_VISIBLE)) {
				tmp[realLength] = bls[i];
				realLength++;
			}
		}
		BLNode[] visible = new BLNode[realLength];
		System.arraycopy(tmp, 0, visible, 0, realLength);
		BLNode[] result = new BLNode[visible.length];
		if (visible != null && visible.length > 0) {
			result = new BLNode[visible.length];
			System.arraycopy(visible, 0, result, 0, visible.length);
			for (int i = 0; i < visible.length; i++) {
				if (visible[i] instanceof BLContainer) {
					BLNode[] bls1 = getAll(api, userName, (BLContainer) visible[i]);
					BLNode[] tmp1 = new BLNode[result.length + bls1.length];
					System.arraycopy(result, 0, tmp1, 0, result.length);
					System.arraycopy(bls1, 0, tmp1, result.length, bls1.length);
					result = tmp1;
				}
			}
		}
		return result;
	}

	/**
	 * Get the measures' name of the same sql type as parameter 'fieldBLName'<br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category or dimension name
	 * @param fieldBLName
	 *            the field
	 * @return an array of measures' name
	 */
	public static String[] getBLMeasureHandles(CatalogAPI api, String categoryBLName, String fieldBLName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		// Any other kind of object, or a name that resolves to nothing, yields an empty array
		// rather than null.
		if (obj != null && (obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
			String[] tmp = null;
			alls = getAll((BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			// If the field cannot be resolved to a DataElement the result is also empty, even when
			// the category holds measures.
			if (blField != null && blField instanceof DataElement) {
				// Elements are matched on the SQL type of their mapped database resource; an
				// element whose resource is not found gets -1, so two unmapped elements match each
				// other.
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {
					// element type 5: measure
					if (alls[i].getElementType() != 5) {
						continue;
					}
					// The cast assumes every node of element type 5 is a DataElement.
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						tmp[count] = ((JetObject) alls[i]).getQualifyName();
						count++;
					}
				}
				// tmp was sized for every node in the subtree; only the first count slots hold
				// matches, so it is trimmed to exactly count.
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get the measures' name of the same sql type as parameter 'fieldBLName'<br/>
	 * only add into list if the user has permission P_VISIBLE
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category or dimension name
	 * @param fieldBLName
	 *            the field
	 * @param userName
	 *            user name
	 * @return an array of measures' name
	 */
	public static String[] getBLMeasureHandlesByUser(CatalogAPI api, String categoryBLName, String fieldBLName,
			String userName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && (obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
			String[] tmp = null;
			// Uses the permission-filtered walk, so visibility is checked on the category's direct
			// children only.
			alls = getAll(api, userName, (BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {
					// element type 5: measure
					if (alls[i].getElementType() != 5) {
						continue;
					}
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						tmp[count] = ((JetObject) alls[i]).getQualifyName();
						count++;
					}
				}
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get the detail info and formula(for dimension) of the same sql type
	 * as parameter 'fieldBLName'<br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category name
	 * @param fieldBLName
	 *            the field
	 * @return an array of detailinfo and formula
	 */
	public static String[] getBLDetailHandles(CatalogAPI api, String categoryBLName, String fieldBLName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && obj instanceof CategoryInfo) {
			String[] tmp = null;
			alls = getAll((BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {
					// element type 7: detail
					if (alls[i].getElementType() != 7) {
						continue;
					}
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						JetUResourceEntity entity = getResourceEntity((DataElement) alls[i]);
						// Formula-backed details are kept only for the two formula types accepted
						// here; any other resource kind, including null, is kept without that
						// test.
						if (entity instanceof JetUFormula) {
							int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
							if (formulaType == 104 || formulaType == 100) {
								tmp[count] = ((JetObject) alls[i]).getQualifyName();
								count++;
							}
						} else {
							tmp[count] = ((JetObject) alls[i]).getQualifyName();
							count++;
						}
					}
				}
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get the detail info and formula(for dimension) of the same sql type
	 * as parameter 'fieldBLName'<br/>
	 * only add into list if the user has permission P_VISIBLE
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category name
	 * @param fieldBLName
	 *            the field
	 * @param userName
	 *            user name
	 * @return an array of detailinfo and formula
	 */
	public static String[] getBLDetailHandlesByUser(CatalogAPI api, String categoryBLName, String fieldBLName,
			String userName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && obj instanceof CategoryInfo) {
			String[] tmp = null;
			alls = getAll(api, userName, (BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {
					// element type 7: detail
					if (alls[i].getElementType() != 7) {
						continue;
					}
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						JetUResourceEntity entity = getResourceEntity((DataElement) alls[i]);
						if (entity instanceof JetUFormula) {
							int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
							if (formulaType == 104 || formulaType == 100) {
								tmp[count] = ((JetObject) alls[i]).getQualifyName();
								count++;
							}
						} else {
							tmp[count] = ((JetObject) alls[i]).getQualifyName();
							count++;
						}
					}
				}
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get all the direct detail info and formula(for dimension) children of
	 * parameter 'blCategoryName'<br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param blCategoryName
	 *            category or dimension name
	 * @return an array of detailinfo and formula
	 */
	public static String[] getBLDetailHandles(CatalogAPI api, String blCategoryName) {
		BLNode[] children;
		JetObject obj = api.getObj(blCategoryName);
		if (obj != null && (obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {

			// Unlike the overloads taking a field name, this looks at direct children only and
			// applies no SQL type filter.
			children = ((BLContainer) obj).getBLChildren();
			String[] tmp = new String[children.length];
			int count = 0;
			for (int i = 0; i < children.length; i++) {
				// element type 7: detail
				if (children[i].getElementType() == 7) {
					JetUResourceEntity entity = getResourceEntity((DataElement) children[i]);
					if (entity instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
						if (formulaType == 104 || formulaType == 100) {
							tmp[count] = ((JetObject) children[i]).getQualifyName();
							count++;
						}
					} else {
						tmp[count] = ((JetObject) children[i]).getQualifyName();
						count++;
					}
				}
			}

			String[] hds = new String[count];
			System.arraycopy(tmp, 0, hds, 0, count);
			return hds;
		}
		return new String[0];
	}

	/**
	 * Get all the direct detail info and formula(for dimension) children of
	 * parameter 'blCategoryName'<br/>
	 * only add into list if the user has permission P_VISIBLE
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param blCategoryName
	 *            category or dimension name
	 * @param userName
	 *            user name
	 * @return an array of details and formula(for dimension)
	 */
	public static String[] getBLDetailHandlesByUser(CatalogAPI api, String blCategoryName, String userName) {
		BLNode[] children;
		JetObject obj = api.getObj(blCategoryName);
		if (obj != null && (obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
			int realSize = 0;
			children = ((BLContainer) obj).getBLChildren();
			BLNode[] blTmp = new BLNode[children.length];
			for (int i = 0; i < children.length; i++) {
				// Children are filtered by P_VISIBLE first, keeping their order; the detail
				// selection then runs over the visible ones only.
				if (hasPermission(api, userName, children[i].getBLQualifyName(), Permissions.P_VISIBLE)) {
					blTmp[realSize] = children[i];
					realSize++;
				}
			}
			BLNode[] visible = new BLNode[realSize];
			System.arraycopy(blTmp, 0, visible, 0, realSize);
			children = visible;
			String[] tmp = new String[children.length];
			int count = 0;
			for (int i = 0; i < children.length; i++) {
				// element type 7: detail
				if (children[i].getElementType() == 7) {
					JetUResourceEntity entity = getResourceEntity((DataElement) children[i]);
					if (entity instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
						if (formulaType == 104 || formulaType == 100) {
							tmp[count] = ((JetObject) children[i]).getQualifyName();
							count++;
						}
					} else {
						tmp[count] = ((JetObject) children[i]).getQualifyName();
						count++;
					}
				}
			}
			String[] hds = new String[count];
			System.arraycopy(tmp, 0, hds, 0, count);
			return hds;
		}
		return new String[0];
	}

	/**
	 * Get the dimension's name(or formula for dimension) of<br/>
	 * the same sql type as parameter 'fieldBLName'<br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category name
	 * @param fieldBLName
	 *            the field
	 * @return an array of dimension's name
	 */
	public static String[] getBLDimensionHandles(CatalogAPI api, String categoryBLName, String fieldBLName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		// Only a CategoryInfo is accepted here, while the measure lookup above also accepts a
		// DimensionInfo.
		if (obj != null && obj instanceof CategoryInfo) {
			String[] tmp = null;
			alls = getAll((BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {

					// element type 4: dimension
					if (alls[i].getElementType() != 4) {
						continue;
					}
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						JetUResourceEntity entity = getResourceEntity((DataElement) alls[i]);
						if (entity instanceof JetUFormula) {
							int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
							if (formulaType == 104 || formulaType == 100) {
								tmp[count] = ((JetObject) alls[i]).getQualifyName();
								count++;
							}
						} else {
							tmp[count] = ((JetObject) alls[i]).getQualifyName();
							count++;
						}
					}
				}
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get the dimension's name(or formula for dimension) of<br/>
	 * the same sql type as parameter 'fieldBLName'<br/>
	 * only add into list if the user has permission P_VISIBLE
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param categoryBLName
	 *            category name
	 * @param fieldBLName
	 *            the field
	 * @param userName
	 *            user name
	 * @return an array of dimension's name(or formula for dimension)
	 */
	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String categoryBLName, String fieldBLName,
			String userName) {
		BLNode[] alls;
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && obj instanceof CategoryInfo) {
			String[] tmp = null;
			alls = getAll(api, userName, (BLContainer) obj);
			tmp = new String[alls.length];
			int count = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				for (int i = 0; i < alls.length; i++) {
					// element type 4: dimension
					if (alls[i].getElementType() != 4) {
						continue;
					}
					if (getSqlType((DataElement) alls[i]) == sqlType) {
						JetUResourceEntity entity = getResourceEntity((DataElement) alls[i]);
						if (entity instanceof JetUFormula) {
							int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
							if (formulaType == 104 || formulaType == 100) {
								tmp[count] = ((JetObject) alls[i]).getQualifyName();
								count++;
							}
						} else {
							tmp[count] = ((JetObject) alls[i]).getQualifyName();
							count++;
						}
					}
				}
				String[] hds = new String[count];
				System.arraycopy(tmp, 0, hds, 0, count);
				return hds;
			}
		}
		return new String[0];
	}

	/**
	 * Get all the direct dimension and formula(for dimension) children of
	 * parameter 'blCategoryName'<br/>
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param blCategoryName
	 *            category name
	 * @return an array of dimensions and formula
	 */
	public static String[] getBLDimensionHandles(CatalogAPI api, String blCategoryName) {
		BLNode[] children;
		JetObject obj = api.getObj(blCategoryName);
		if (obj != null && obj instanceof CategoryInfo) {
			children = ((BLContainer) obj).getBLChildren();
			String[] tmp = new String[children.length];
			int count = 0;
			for (int i = 0; i < children.length; i++) {
				// element type 4: dimension
				if (children[i].getElementType() == 4) {
					JetUResourceEntity entity = getResourceEntity((DataElement) children[i]);
					if (entity instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
						if (formulaType == 104 || formulaType == 100) {
							tmp[count] = ((JetObject) children[i]).getQualifyName();
							count++;
						}
					} else {
						tmp[count] = ((JetObject) children[i]).getQualifyName();
						count++;
					}
				}
			}

			String[] hds = new String[count];
			System.arraycopy(tmp, 0, hds, 0, count);
			return hds;
		}
		return new String[0];
	}

	/**
	 * Get all the direct dimension and formula(for dimension) children of
	 * parameter 'blCategoryName'<br/>
	 * only add into list if the user has permission P_VISIBLE
	 * 
	 * @param api
	 *            CatalogAPI
	 * @param blCategoryName
	 *            category name
	 * @param userName
	 *            user name
	 * @return an array of dimensions and formula(for dimension)
	 */
	public static String[] getBLDimensionHandlesByUser(CatalogAPI api, String blCategoryName, String userName) {
		BLNode[] children;
		JetObject obj = api.getObj(blCategoryName);
		if (obj != null && obj instanceof CategoryInfo) {
			int realSize = 0;
			children = ((BLContainer) obj).getBLChildren();
			BLNode[] blTmp = new BLNode[children.length];
			for (int i = 0; i < children.length; i++) {
				if (hasPermission(api, userName, children[i].getBLQualifyName(), Permissions.P_VISIBLE)) {
					blTmp[realSize] = children[i];
					realSize++;
				}
			}
			BLNode[] visible = new BLNode[realSize];
			System.arraycopy(blTmp, 0, visible, 0, realSize);
			children = visible;
			String[] tmp = new String[children.length];
			int count = 0;
			for (int i = 0; i < children.length; i++) {
				// element type 4: dimension
				if (children[i].getElementType() == 4) {
					JetUResourceEntity entity = getResourceEntity((DataElement) children[i]);
					if (entity instanceof JetUFormula) {
						int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula) entity);
						if (formulaType == 104 || formulaType == 100) {
							tmp[count] = ((JetObject) children[i]).getQualifyName();
							count++;
						}
					} else {
						tmp[count] = ((JetObject) children[i]).getQualifyName();
						count++;
					}
				}
			}
			String[] hds = new String[count];
			System.arraycopy(tmp, 0, hds, 0, count);
			return hds;
		}
		return new String[0];
	}

	public static String[] getParameterHandles(CatalogAPI api, String dbHandle, String fieldBLName) {
		// Returns an empty array when the database handle or the field cannot be resolved.
		JetUDatabase database = api.getUniverse().getDatabase(dbHandle);
		String[] tmp = null;
		if (database != null) {
			Vector v = database.getParameters();
			tmp = new String[v.size()];
			int realLength = 0;
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				int sqlType = getSqlType((DataElement) blField);
				JetUParameter parameter = null;
				for (int i = 0; i < v.size(); i++) {
					parameter = (JetUParameter) v.elementAt(i);
					// Parameters are matched on their own column SQL type against the field's
					// mapped resource type.
					if (parameter.getColDesc().getSqlType() == sqlType) {
						tmp[realLength] = parameter.getQualifyName();
						realLength++;
					}
				}
				String[] hds = new String[realLength];
				System.arraycopy(tmp, 0, hds, 0, realLength);
				return hds;
			}
		}
		return new String[0];
	}

	public static String[] getOperators(CatalogAPI api, String categoryBLName, String fieldHandleOrName) {
		// Returns the shared static array itself, so a caller that writes into it changes the
		// operators seen by every later caller. The arguments do not affect the result.
		return ops;
	}

	public static int[] getIntOperators(CatalogAPI api, String categoryBLName, String fieldHandleOrName) {
		return intops;
	}

	public static String[] getSpecialFields(CatalogAPI api, String categoryBLName, String fieldBLName) {
		JetObject blField = api.getObj(fieldBLName);
		if (blField != null && blField instanceof DataElement) {
			int sqlType = getSqlType((DataElement) blField);
			// Only character columns (CHAR, VARCHAR) offer the "username" special field; every
			// other type gets an empty array.
			switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:

				return new String[] { "username" };
			}
		}
		return new String[0];
	}

	/**
	 * Climbs the parent chain to the nearest JetUDatabase, which owns the resources the element
	 * maps to; the element must sit beneath one.
	 */
	private static int getSqlType(DataElement blField) {
		JetContainable container = blField.getParent();
		while (container != null && !(container instanceof JetUDatabase)) {
			container = ((JetObject) container).getParent();
		}
		// -1 is returned when the mapped resource name is not found in that database.
		int sqlType = -1;
		JetUResourceEntity field = ((JetUDatabase) container).getResourceByName(blField.getRefMappingName());
		if (field != null) {
			sqlType = field.getColDesc().getSqlType();
		}
		return sqlType;
	}

	/**
	 * Same database lookup as getSqlType, but returns the resource itself, or null when the mapped
	 * name is not found.
	 */
	private static JetUResourceEntity getResourceEntity(DataElement blField) {
		JetContainable container = blField.getParent();
		while (container != null && !(container instanceof JetUDatabase)) {
			container = ((JetObject) container).getParent();
		}
		int sqlType = -1;
		JetUResourceEntity field = ((JetUDatabase) container).getResourceByName(blField.getRefMappingName());
		return field;
	}

	public static IExpressionFactory getIExpressionFactory(CatalogAPI api, String dbHandle, String blCatalogName) {
		JetUDatabase database = api.getUniverse().getDatabase(dbHandle);
		if (database != null) {
			JetObject obj = api.getObj(blCatalogName);
			// Null is returned unless both the database handle resolves and the name denotes a
			// JBusinessLogic.
			if (obj != null && obj instanceof JBusinessLogic) {
				return new ExpressionFactoryImpl(api.getUniverse(), dbHandle, (JBusinessLogic) obj);
			}
		}
		return null;
	}

	public static Vector[] getValues(CatalogAPI api, String categoryBLName, String fieldBLName) {
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && obj instanceof CategoryInfo) {
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				JetContainable container = blField.getParent();
				while (container != null && !(container instanceof JetUDatabase)) {
					container = ((JetObject) container).getParent();
				}
				JetUUniverse universe = api.getUniverse();

				String field = ((DataElement) blField).getRefMappingName();
				String view = ((JetUDatabase) container).getResourceName();
				Vector[] rows = null;
				JetUResourceEntity entity = ((JetUDatabase) container).getResourceByName(field);
				// Formula resources have no stored column to read values from, so null is returned
				// instead of rows.
				if (entity instanceof JetUFormula) {
					return null;
				}

				try {
					DataCollection dc = new DataCollection();
					// Caps the fetch at 500 records so a large column does not load in full.
					dc.setRecordsToDisplay(500);
					// Any failure is reported through api.I(e) and leaves rows null, so callers
					// must handle null as well as the empty array returned below.
					rows = dc.getResultSet(universe, view, field, (Vector) null, true);
				} catch (ClassCastException e) {
					api.I(e);
				} catch (Exception e) {
					api.I(e);
				}
				return rows;
			}
		}
		// Reached when the category or field does not resolve; distinct from the null returned for
		// computed fields or failures.
		return new Vector[0];
	}

	public static Vector[] getValues(CatalogAPI api, String categoryBLName, String fieldBLName, String query) {
		JetObject obj = api.getObj(categoryBLName);
		if (obj != null && obj instanceof CategoryInfo) {
			JetObject blField = api.getObj(fieldBLName);
			if (blField != null && blField instanceof DataElement) {
				JetContainable container = blField.getParent();
				while (container != null && !(container instanceof JetUDatabase)) {
					container = ((JetObject) container).getParent();
				}
				JetUUniverse universe = api.getUniverse();

				String field = ((DataElement) blField).getRefMappingName();
				String view = ((JetUDatabase) container).getResourceName();
				Vector[] rows = null;
				JetUResourceEntity entity = ((JetUDatabase) container).getResourceByName(field);
				// Fields computed by formula, user data source, procedure, file query or formula
				// query have no plain column to query, so they return null.
				if (entity instanceof JetUFormula || entity instanceof JetUUDSField || entity instanceof JetUProcField
						|| entity instanceof JetUFileQueryField || entity instanceof JetUFmlQueryField) {
					return null;
				}
				try {
					DataCollection dc = new DataCollection();
					dc.setRecordsToDisplay(500);
					// The query argument is passed through to the result-set fetch; the 500 record
					// cap still applies.
					rows = dc.getResultSet(universe, view, field, (Vector) null, true, query);
				} catch (ClassCastException e) {
					api.I(e);
				} catch (Exception e) {
					api.I(e);
					e.printStackTrace();
				}
				return rows;
			}
		}
		return new Vector[0];
	}

	public static String getBLNodeHandle(CatalogAPI api, String dbHandle, String blCatalogName, String blNodeName) {
		JetObject blField = null;
		JetObject obj = api.getObj(blCatalogName);
		if (obj != null && obj instanceof JBusinessLogic) {
			blField = (JetObject) ((JBusinessLogic) obj).get(blNodeName);
			return blField.getQualifyName();
		}
		return null;
	}

	private static boolean hasPermission(CatalogAPI api, String user, String resourceName, Permission p) {
		// The authorize manager is looked up per call from the universe's file name.
		AuthorizeManager am = SecurityService.getInstance().getCubeAuthorizeManager(api.getUniverse().getFullFileName());
		boolean result = false;
		try {
			result = am.checkPermission(user, resourceName, p);
		} catch (InvalidResource ex) {
			api.I(ex);
		}
		return result;
	}

	/*
	 * Inserts a formula built from the measure's summary function and field
	 * under a name not yet used in the report, and returns that name
	 */
	public static String createFmlBySum(CatalogAPI api, String blReportName, String measureBLName) {
		String usfName = null;
		if (measureBLName != null) {
			JetObject blField = api.getObj(measureBLName);
			if (blField != null && blField instanceof jet.universe.businesslogic.impl.Measure) {
				JetObject obj = null;
				// An existing summary on the measure's mapped field takes precedence; the
				// measure's own aggregate function is used only when none is found.
				String summary = api.getHandle(blReportName,
						((Measure) blField).getRefMappingName(),
						10);
				if (summary == null) {
					String grouBy = ((Measure) blField).getAggFunction() + ((Measure) blField).getRefMappingName();
					String oldDecs = ((Measure) blField).getRefMappingName();
					// Field names containing a space are wrapped in quotes so the @ reference
					// stays one token in the formula text.
					if (oldDecs.indexOf(" ") != -1) {
						oldDecs = "\"" + oldDecs + "\"";
					}
					// For function "Sum" and field "Order Total" this builds "Sum"+" "+@"Order
					// Total", a formula yielding the text Sum followed by the field.
					String fmlStr = "\"" + ((Measure) blField).getAggFunction() + "\"+\" \"+@" + oldDecs;
					int i = 0;
					String temp = grouBy;
					// Names are tried as the base, then base0, base1, ... until one is free; for
					// base "SumAmount" with "SumAmount" and "SumAmount0" taken, "SumAmount1" is
					// used.
					while (api.isNameExist(blReportName, temp)) {
						temp = grouBy + i++;
					}
					// If the insert returns null the method returns null, so callers cannot assume
					// a name even when the measure resolved.
					if (api.insert(blReportName, temp, "", fmlStr) != null) {
						usfName = temp;
					}
				} else {
					// The handle is assumed to resolve to a JetUSummary; its function and group-by
					// field replace the measure's values in both the name and the formula.
					obj = api.getObj(summary);
					String grouBy = ((JetUSummary) obj).function.get() + ((JetUSummary) obj).groupbyFld.get();
					String oldDecs = ((JetUSummary) obj).groupbyFld.get();

					if (oldDecs.indexOf(" ") != -1) {
						oldDecs = "\"" + oldDecs + "\"";
					}
					String fmlStr = "\"" + ((JetUSummary) obj).function.get() + "\"+\" \"+@" + oldDecs;
					int i = 0;
					String temp = grouBy;
					while (api.isNameExist(blReportName, temp)) {
						temp = grouBy + i++;
					}
					if (api.insert(blReportName, temp, "", fmlStr) != null) {
						usfName = temp;
					}
				}

			}
		}
		return usfName;
	}

	/*
	 * Returns the function of the existing summary for the measure, or the
	 * measure's own aggregate function if there is no such summary
	 */
	public static String getMeasureFunction(CatalogAPI api, String blReportName, String measureBLName) {
		if (measureBLName != null) {
			JetObject blField = api.getObj(measureBLName);
			if (blField != null && blField instanceof jet.universe.businesslogic.impl.Measure) {
				JetObject obj = null;
				// Same summary lookup as createFmlBySum, so both report the same function for a
				// measure.
				String summary = api.getHandle(blReportName,
						((Measure) blField).getRefMappingName(),
						10);
				if (summary == null) {
					return (((Measure) blField).getAggFunction());
				} else {
					obj = api.getObj(summary);
					return (((JetUSummary) obj).function.get());
				}
			}
		}
		return null;
	}

	/*
	 * Returns the field name of the existing summary for the measure, or the
	 * measure's mapped field name if there is no such summary
	 */
	public static String getMeasureField(CatalogAPI api, String blReportName, String measureBLName) {
		if (measureBLName != null) {
			JetObject blField = api.getObj(measureBLName);
			if (blField != null && blField instanceof jet.universe.businesslogic.impl.Measure) {
				JetObject obj = null;
				String summary = api.getHandle(blReportName,
						((Measure) blField).getRefMappingName(),
						10);
				if (summary == null) {
					return (((Measure) blField).getRefMappingName());
				} else {
					obj = api.getObj(summary);
					// With a summary present this returns its fldName, not the group-by field that
					// createFmlBySum uses.
					return (((JetUSummary) obj).fldName.get());
				}
			}
		}
		return null;
	}

	public static String getBLViewName(CatalogAPI api, String blHandle, boolean isUpdateName) {
		JetObject obj = api.getObj(blHandle);
		if (obj != null && obj instanceof jet.universe.businesslogic.CategoryInfo) {
			// isUpdateName selects the display name; otherwise the internal name is returned.
			// Non-category handles yield null.
			if (isUpdateName) {
				return ((CategoryInfo) obj).getDisplayName();
			} else {
				return ((CategoryInfo) obj).getName();
			}
		}
		return null;
	}

}
