/*
 * Converts a report field into a new field created through SimpleComponentLogic and returns that
 * new object. upgrade picks a converter by field subtype. Many converters build a simple field
 * from one value of the source, such as a column name, parameter, system type key or text; the
 * others recreate the field from the source's own class. copyProperties then carries the remaining
 * properties over, sending names that the target's current renderer knows to that renderer and the
 * rest to the field itself, unless listed as exceptions. After conversion the shared steps run in
 * order: alignment, zero padding, link and detail target instances, and the link target frame.
 */
package jet.upgrade;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;

class UpgradeRptFieldToV8Impl implements UpgradeRpt
{
	/**
	 * Every target field in this class is created through this logic object, which is fetched once
	 * per instance.
	 */
	private jet.reportLogic.objectLogic.SimpleComponentLogic simpleComponentLogic =
		jet.reportLogic.objectLogic.ObjectLogicFactory.getSimpleComponentLogic();

	public JetRptObject upgrade(JetRptObject obj)
	{
		// Input that is not a field yields null, unlike the later returns, which always hand back
		// the built target.
		if (!(obj instanceof JetRptField))
			return null;

		JetRptField source = (JetRptField)obj;

		JetRptField target = null;

		// The instanceof checks run in this order, so a source that matches more than one branch
		// takes the first one.
		if (source instanceof JetRptDBField)
		{
			target = convertDbField((JetRptDBField)source);
		}
		else if (source instanceof JetRptParameterField)
		{
			JetRptParameterField field = (JetRptParameterField)source;
			String param = field.param.get();
			// The cast below assumes createSimpleField with 45 returns a JetRptParameterField; any
			// other type makes that line throw ClassCastException.
			target = simpleComponentLogic.createSimpleField(param, 45);
			// For the listed names the target keeps the values it was created with, unless the
			// renderer also holds that name, since exceptions filter only the field's own
			// properties.
			copyProperties(target, field,
						   new String[] {PropertyNameConstant.getNameByID(1353), PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411)});

			((JetRptParameterField) target).dataSource.set((String) null);
		}
		else if (source instanceof JetRptSystemField)
		{
			JetRptSystemField field = (JetRptSystemField)source;

			// use the enumeration key rather than its index
			String type = field.fieldType.getCurKey();
			target = simpleComponentLogic.createSimpleField(type, 37);

			copyProperties(target, field,
						   new String[] {PropertyNameConstant.getNameByID(678), PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411)});
		}
		else if (source instanceof JetRptTextField)
		{
			target = convertTextField( (JetRptTextField) source);
		}
		else
		{
			// Any other field subtype is recreated as a fresh instance of its own class and gets
			// every property copied except the single exception.
			target = simpleComponentLogic.createField(source.getClass(), 0);

			copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(1977)});
		}

		UpgradeToV8Util.processAlignment(target);

		// Padding is forced to 0 on all four sides whichever branch built the target, discarding
		// the source's padding.
		target.topPadding.set(0);
		target.bottomPadding.set(0);
		target.leftPadding.set(0);
		target.rightPadding.set(0);

		addLinkTarget(target);

		// With addJoins false, only the detail target instance is ensured here and the root join
		// values stay as they are.
		setupDetail(target, false);

		// A null detail id is treated as blank so that the trim calls below cannot throw.
		String id = target.detailRpt.get();
		if (id == null)
			id = "";

		// With no link and no detail report the field is returned as is; otherwise a link of type
		// 0 or a named detail report sets the frame to 4, while a link of another type with no
		// detail report keeps its frame.
		if ( (target.link.isEmpty() && id.trim().length() == 0 ))
			return target;
		if (target.link.getLinkType() == 0 || id.trim().length() > 0)
		{
			target.linkURLTargetFrame.set(new Integer(4));
		}

		return target;
	}

	/**
	 * Makes sure a field that names a detail report has at least one detail target component
	 * instance, adding "convert_sectionObject" when the list is missing or empty; when addJoins is
	 * true it also folds the root join values into the list-based join properties.
	 */
	private void setupDetail(JetRptField temp, boolean addJoins)
	{

		if (temp.detailRpt == null)
			return;

		String detailName = temp.detailRpt.get();

		// A null or empty name means there is no detail report, so nothing is added.
		if (detailName == null || detailName.equals(""))
			return;

		if (temp.detailTargetCompInst != null)
		{
			// An existing list with entries is left as it is; only an empty one gets the
			// placeholder.
			if (temp.detailTargetCompInst.get().size() <= 0)
			{
				temp.detailTargetCompInst.add("convert_sectionObject");
			}
		}
		else
		{
			// A missing vector is first created with the field as its owner, then given the
			// placeholder.
			temp.detailTargetCompInst = new JetVector(temp, PropertyNameConstant.getNameByID(632));
			temp.detailTargetCompInst.add("convert_sectionObject");
		}

		if (addJoins == false)
			return;

		String masterJoin = temp.masterJoin.get();
		String detailJoin = temp.detailJoin.get();
		String joinOp = temp.joinOp.get();

		// All three root values must be non-null; if any one is null the lists are left unchanged
		// and the root values are kept.
		if ( (masterJoin != null) && (detailJoin != null) && (joinOp != null))
		{

			Vector curMasterJoins = temp.masterCols.get();
			// Each root value is inserted at index 0, ahead of any joins already in the list, and
			// set writes the changed vector back.
			curMasterJoins.add(0, masterJoin);
			temp.masterCols.set(curMasterJoins);

			// lets add the joins in
			Vector curDetailJoins = temp.detailCols.get();
			curDetailJoins.add(0, detailJoin);
			temp.detailCols.set(curDetailJoins);

			Vector curJoinOp = temp.ops.get();
			curJoinOp.add(0, joinOp);
			temp.ops.set(curJoinOp);

			// ensure we have a logic present in the prefix list
			Vector prefixLogic = temp.logics.get();

			// A logic list with entries gets LOGIC[0] prepended and an empty one gets LOGIC[2], so
			// either way the list ends up with at least one entry.
			if (prefixLogic.size() > 0)
			{
				prefixLogic.add(0, JetRptField.LOGIC[0]);
			}
			else if (prefixLogic.size() == 0)
			{
				prefixLogic.add(0, JetRptField.LOGIC[2]);
			}

			temp.ops.set(prefixLogic);

			// clear the root joins now that they are in the lists
			temp.masterJoin.set( (String) null);
			temp.detailJoin.set( (String) null);
			temp.joinOp.set( (String) null);
		}

		if (temp.detailRpt != null && temp.detailRpt.get() != null)
		{

		}

		return;
	}

	/**
	 * Only a link whose SubReportLinks is filtered or names a report gets a link target instance;
	 * the placeholder is added when the list is missing or empty, and existing entries are kept.
	 */
	private void addLinkTarget(JetRptField newField)
	{
		jet.report.JetLink link = newField.link;
		if (link != null)
		{
			jet.report.SubReportLinks actionlink = link.getLink();
			if (actionlink != null)
			{
				if (actionlink.isFiltered || actionlink.rptName != null)
				{
					if (newField.linkTargetCompInst != null)
					{
						if (newField.linkTargetCompInst.get().size() <= 0)
						{
							newField.linkTargetCompInst.add(
								"convert_sectionObject");
						}
					}
					else
					{
						newField.linkTargetCompInst = new jet.controls.JetVector(newField, PropertyNameConstant.getNameByID(1247));
						newField.linkTargetCompInst.add(
							"convert_sectionObject");
					}
				}
			}
		}
	}

	/**
	 * Builds the replacement for a database-backed field: crosstab cells and crosstab DB fields
	 * are recreated by class, barcodes become simple fields from their parameter or their column,
	 * and the rest become simple fields from the column name, with arguments chosen by subtype.
	 */
	private JetRptField convertDbField(JetRptDBField source)
	{
		// This clears the data source on the source object itself, so the input is changed as well
		// as the result.
		source.dataSource.set( (String) null);

		JetRptField target = null;
		if (source instanceof jet.report.JetRptCrosstabCellField)
		{
			// Both crosstab branches keep the source's class and skip the same three property
			// names.
			target = simpleComponentLogic.createField(source.getClass(), 0);
			copyProperties(target, source,
						   new String[] {PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(648), PropertyNameConstant.getNameByID(841)});
		}
		else if (source instanceof jet.report.JetRptCTDBField)
		{
			target = simpleComponentLogic.createField(source.getClass(), 0);
			copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(648), PropertyNameConstant.getNameByID(841)});
		}
		else if (source instanceof jet.report.JetRptBarcode)
		{
			JetRptBarcode barcode = (JetRptBarcode)source;
			// When paramdatasource is true the field is created from the parameter value with 45,
			// otherwise from the column name with 10; both pass 2 as the last argument, and their
			// exception lists differ only in the first name.
			if (barcode.paramdatasource.get())
			{
				// barcode data comes from a parameter
				String value = barcode.param.get();
				target = simpleComponentLogic.createSimpleField(value, 45, 2);
				copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(1353), PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411), PropertyNameConstant.getNameByID(648), PropertyNameConstant.getNameByID(841)});
			}
			else
			{
				// take the columnName of the item
				String columnName = barcode.columnName.get();
				target = simpleComponentLogic.createSimpleField(columnName, 10, 2);
				copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(584), PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411), PropertyNameConstant.getNameByID(648), PropertyNameConstant.getNameByID(841)});

			}
		}
		else
		{
			String columnName = source.columnName.get();
			// Media fields pass 3 as the last argument, map DB fields pass 60 instead of 10, and
			// every other DB field passes 10 and 0.
			if (source instanceof JetRptMediaField)
			{
				target = simpleComponentLogic.createSimpleField(columnName, 10, 3);
			}
			else
			{
				if (source instanceof jet.report.JetRptMapDBField)
				{
					target = simpleComponentLogic.createSimpleField(columnName, 60, 0);
				}
				else
				{
					target = simpleComponentLogic.createSimpleField(columnName, 10, 0);
				}
			}

			copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(584), PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411), PropertyNameConstant.getNameByID(648), PropertyNameConstant.getNameByID(841)});

			// Media settings are written to the target's current renderer as plain values, each
			// with false as the last argument.
			if (source instanceof jet.report.JetRptMediaField)
			{
				// carry the media settings over to the renderer
				RptRenderer render = target.getJetRptMode().getCurrentRender();

				// When autoFit is false, a second renderer property is set to "false" before the
				// second scaling mode name is written.
				if (source.autoFit.get() == true)
				{
					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1489), EnumerationConstant.SCALING_MODE_STRNAME[0], false);
				}
				else
				{
					// change the value to false.
					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1307), Boolean.FALSE.toString(),
						false);

					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1489), EnumerationConstant.SCALING_MODE_STRNAME[1], false);

				}

				// change height, width values
				render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1068),
												java.lang.Integer.toString(source.height.get()),
												false);

				// Height and width are sent as decimal strings, so a source width of 80 becomes
				// "80".
				render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1069),
												java.lang.Integer.toString(source.width.get()),
												false);

				// only sync if the type is not changed by other
				if (! ( (JetRptMediaField) source).type.isChangeByOther())
				{
					// The type's int value indexes MEDIA_TYPE_NAME directly, so it has to lie
					// within that array's bounds.
					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1269),
													EnumerationConstant.MEDIA_TYPE_NAME[((JetRptMediaField)source).type.
						intValue()],
						false);
				}
			}

			// This runs for every DB field that reaches the last branch, not only media fields: a
			// change-by-other drillToDetail value is carried over as such, otherwise its plain
			// object is copied.
			if (source.drillToDetail.isChangeByOther())
			{
				target.gotoDetail.setChangeByObject(source.drillToDetail.getChangeByObject());
			}
			else
			{
				target.gotoDetail.setObject(source.drillToDetail.getObject());
			}
		}
		return target;
	}

	/**
	 * Crosstab header text fields are recreated by class with one exception; other text fields
	 * become simple fields from their text, passing 59 for map text fields and 9 otherwise, and
	 * skip one more name.
	 */
	private JetRptField convertTextField(JetRptTextField source)
	{
		JetRptField target = null;
		if (source instanceof JetRptCTHdTextField)
		{
			target = simpleComponentLogic.createField(source.getClass(), 0);

			copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(1977)});
		}
		else
		{
			String text = source.text.get();
			if (source instanceof JetRptMapTextField)
				target = simpleComponentLogic.createSimpleField(text, 59, 0);
			else
				target = simpleComponentLogic.createSimpleField(text, 9, 0);
			copyProperties(target, source, new String[] {PropertyNameConstant.getNameByID(1977), PropertyNameConstant.getNameByID(1411)});
		}

		return target;

	}

	/**
	 * Works like copyProperties, but first translates the barcode type and symbology enumerations
	 * into names from EnumerationConstant arrays and writes those names to the renderer.
	 */
	private void copyBarcodeProperties(jet.report.JetRptField target, jet.report.JetRptBarcode source, String[] exceptions)
	{

		// copying BarCodeProperties
		jet.report.mode.common.RptRenderer render = target.getJetRptMode().getCurrentRender();
		Hashtable targetProps = target.getProperties();
		Hashtable targetRenderProps = render.getRenderProperties();

		Hashtable sourceProperties = source.getProperties();
		// A null exception array counts as empty, so every plain property is copied.
		int count = exceptions == null ? 0 : exceptions.length;
		Iterator iterator = sourceProperties.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String name = (String) entry.getKey();
			jet.controls.JetProperty sourceJetProperty = (jet.controls.JetProperty) entry.getValue();

			// the current renderer property is checked first
			jet.controls.JetProperty targetRenderProperty = (jet.controls.JetProperty) targetRenderProps.get(name);
			jet.controls.JetProperty instant = (jet.controls.JetProperty) targetProps.get(name);

			// This name is checked before the renderer lookup, so it is always written as a
			// symbology name: for example, index 3 becomes SYMBOLOGY_STR_NAMES[5] and index 1
			// becomes BAR128TYPE_STR_NAMES[1].
			if (name.compareTo(PropertyNameConstant.getNameByID(507)) == 0)
			{
				int sourceIndexAfterSplit = ( (JetEnumeration) sourceJetProperty).intValue();
				if (sourceIndexAfterSplit == 3)
				{
					// index 3 is mapped to the fifth symbology name
					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1632),
						EnumerationConstant.SYMBOLOGY_STR_NAMES[5], false);
				}
				else
				{
					render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1632),
						EnumerationConstant.BAR128TYPE_STR_NAMES[sourceIndexAfterSplit],
						false);
				}
			}
			else if (targetRenderProperty != null)
			{
				targetRenderProperty.setEditorType(sourceJetProperty.getEditorType());

				// Among renderer enumerations only the symbology and scale mode are translated to
				// names; any other enumeration gets only its editor type copied.
				if (targetRenderProperty instanceof jet.controls.JetEnumeration)
				{
					int index = ( (jet.controls.JetEnumeration) sourceJetProperty).intValue();

					if (name.compareTo(PropertyNameConstant.getNameByID(1632)) == 0)
					{
						// Index 5 writes nothing, so this entry does not replace a symbology set
						// from the barcode type.
						if (index == 5)
							continue;
						render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1632),
							EnumerationConstant.SYMBOLOGY_STR_NAMES[index],
							false);
					}
					else if (name.compareTo(PropertyNameConstant.getNameByID(1485)) == 0)
					{
						render.setRenderValueByProperty(PropertyNameConstant.getNameByID(1485),
							EnumerationConstant.BARCODESCALEMODE_STR_NAMES[index],
							false);
					}

				}
				else
				{
					// Non-enumeration renderer properties pass a change-by-other object with true
					// and a plain object with false.
					if (sourceJetProperty.isChangeByOther()) //reset changeByObject if possible
					{
						render.setRenderValueByProperty(sourceJetProperty.getName(), sourceJetProperty.getChangeByObject(),
							true);
					}
					else
					{
						render.setRenderValueByProperty(sourceJetProperty.getName(), sourceJetProperty.getObject(), false);
					}
				}
			}
			else if (instant != null) //some complex properties can be copied here
			{
				// Exceptions are checked only in this branch, so they never stop a renderer
				// property from being written.
				instant.setEditorType(sourceJetProperty.getEditorType());

				// filter out items in exceptions
				boolean skip = false;
				for (int i = 0; i < count; i++)
				{
					if (name.compareTo(exceptions[i]) == 0)
					{
						skip = true;
						break;
					}
				}

				if (!skip)
				{
					UpgradeToV8Util.setProperty(target, sourceJetProperty);
				}
			}
		}
	}

		/**
		 * Copies the instance name and the properties of source to target,
		 * skipping the property names in attributeExceptions.
		 * @param target JetRptField
		 * @param source JetRptField
		 * @param attributeExceptions String[]
		 */
		protected void copyProperties(JetRptField target, JetRptField source,
									  String[] attributeExceptions)
		{
		// The instance name is copied before the barcode check, so barcodes get it too.
		target.setInstName(source.getInstName());

		if (source instanceof JetRptBarcode)
		{
			copyBarcodeProperties(target, (JetRptBarcode)source, attributeExceptions);
			return;
		}

		// copying a set of properties
		jet.report.mode.common.RptRenderer render = target.getJetRptMode().getCurrentRender();
		// Each source property is routed by name: to the current renderer if it has that name,
		// otherwise to the field's own property if present; names found in neither are dropped.
		Hashtable targetProps = target.getProperties();
		Hashtable targetRenderProps = render.getRenderProperties();

		Hashtable sourceProperties = source.getProperties();
		int count = attributeExceptions == null ? 0 : attributeExceptions.length;
		Iterator iterator = sourceProperties.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String name = (String) entry.getKey();
			jet.controls.JetProperty sourceJetProperty = (jet.controls.JetProperty) entry.getValue();

			// the current renderer property is checked first
			jet.controls.JetProperty targetRenderProperty = (jet.controls.JetProperty) targetRenderProps.get(name);
			jet.controls.JetProperty instant = (jet.controls.JetProperty) targetProps.get(name);

			// Renderer properties are written whether or not they appear in attributeExceptions;
			// only the field's own properties are filtered.
			if (targetRenderProperty != null)
			{
				targetRenderProperty.setEditorType(sourceJetProperty.getEditorType());
				if (sourceJetProperty.isChangeByOther()) //reset changeByObject if possible
				{
					render.setRenderValueByProperty(sourceJetProperty.getName(), sourceJetProperty.getChangeByObject(),
						true);
				}
				else
				{
					render.setRenderValueByProperty(sourceJetProperty.getName(), sourceJetProperty.getObject(), false);
				}
			}
			else if (instant != null)
			{
				instant.setEditorType(sourceJetProperty.getEditorType());

				//select extra name
				boolean skip = false;
				for (int i = 0; i < count; i++)
				{
					if (name.compareTo(attributeExceptions[i]) == 0)
					{
						skip = true;
						break;
					}
				}
				// A property name that appears in the exceptions keeps the target's existing
				// value.
				if (skip)
					continue;

				UpgradeToV8Util.setProperty(target, sourceJetProperty);
			}
		}
	}

}
