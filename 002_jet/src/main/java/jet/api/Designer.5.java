package jet.api;
import java.util.ArrayList;
import java.util.Vector;
import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.report.JetRptTextObject;
import jet.reportLogic.service.ActionManager;
import jet.universe.JetUResourceEntity;

public class Designer extends API
{
	/**
	 * Width given to every group header and footer created here. The field is static, so all
	 * Designer instances share it.
	 */
	protected static int pw=0;
	String B;
	// chart types that may be used in a combo chart
	static final String[] GetCurrentUniverse={"2DBarSideBySide",
		"2DBarStack",
		"2DBarPercent",
		"2DBenchSideBySide",
		"2DBenchStack",
		"2DBenchPercent",
		"2DLineArray",
		"2DLineStack",
		"2DLinePercent",
		"2DAreaStack",
		"2DAreaPercent",
		"2DAreaArray"};
	/**
	 * Created on the first crosstab insert and reused after that.
	 */
	CrosstabHandler J;
	private ActionManager Save;

	public String insert(
		String argSectionHandle,
		String argCrosstabInstName,
		boolean rowGrandTotal ,
		boolean columnGrandTotal,
		boolean topGrandTotal,
		boolean repeatColumnHeadings,
		boolean vertical,
		int fill,
		CTRowColFieldInfo rowInfos[],
		CTRowColFieldInfo columnInfos[],
		CTAggFieldInfo aggInfos[])
	{
		clearMsg();
		// At least one aggregate field is required. A null or empty array is rejected before the
		// handle is looked up.
		if (aggInfos == null || aggInfos.length == 0)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+I("CTRowColFieldInfo", rowInfos)+','+I("CTRowColFieldInfo", columnInfos)+','+I("CTAggFieldInfo", aggInfos)+"): In a crosstab at least there is a aggregate field.");
			return null;
		}


		JetObject jet=(JetObject)handles.get(argSectionHandle);
		if (jet==null)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+I("CTRowColFieldInfo", rowInfos)+','+I("CTRowColFieldInfo", columnInfos)+','+I("CTAggFieldInfo", aggInfos)+"): Illegal handle "+argSectionHandle+'.');
			return null;
		}

		if (!(jet instanceof JetContainable))
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+I("CTRowColFieldInfo", rowInfos)+','+I("CTRowColFieldInfo", columnInfos)+','+I("CTAggFieldInfo", aggInfos)+"): The "+argSectionHandle+" is not a container.");
			return null;
		}
		// A crosstab is accepted only in a report header or footer, or in a group header or
		// footer. Any other container, including page panels, is refused.
		if (
			!(jet instanceof JetRptReportHeaderPanel) &&
			!(jet instanceof JetRptReportFooterPanel) &&
			!(jet instanceof JetRptGroupHeaderPanel) &&
			!(jet instanceof JetRptGroupFooterPanel)
		)
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+I("CTRowColFieldInfo", rowInfos)+','+I("CTRowColFieldInfo", columnInfos)+','+I("CTAggFieldInfo", aggInfos)+"): The crosstab can not be put in the "+
				   jet.getInstName()+". Because of it only is put in the header/footer of page or group.");
			return null;
		}

		String dbFields[]=getDBFields(argSectionHandle);
		String formulaHandles[]=getFormulae(argSectionHandle);

		// Rows, columns and aggregates must each pass the check against either the section's DB
		// fields or its formulas. If any of the three fails, nothing is created.
		if (!(I(dbFields, rowInfos) || I(formulaHandles, rowInfos)) ||
		    !(I(dbFields, columnInfos)||  I(formulaHandles, columnInfos)) ||
		    !(I(dbFields, aggInfos) || I(formulaHandles, aggInfos)))
		{
			setError("insert(\""+argSectionHandle+"\",\""+argCrosstabInstName+"\","+I("CTRowColFieldInfo", rowInfos)+','+I("CTRowColFieldInfo", columnInfos)+','+I("CTAggFieldInfo", aggInfos)+"): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
			return null;
		}

		if (J==null)
			J=new CrosstabHandler();

		// The crosstab is built from the data source of the report that holds the section. It is
		// made editable before the options are set.
		JetRptCTCrossTab crossTab=J.create((B(jet.getQualifyName()).getDataSource()),
			rowInfos,
			columnInfos,
			aggInfos);
		crossTab.setEditable();
		crossTab.boundaryValue.set(fill);
		crossTab.rowTotalOnTop.set(topGrandTotal);
		crossTab.columnTotalOnLeft.set(columnGrandTotal);
		crossTab.repeatRowHeader.set(repeatColumnHeadings);
		crossTab.verticalLayout.set(vertical);
		crossTab.avoidOrphanHeader.set(rowGrandTotal);
		if (argCrosstabInstName!=null && argCrosstabInstName.length()>0)
			crossTab.setInstName(argCrosstabInstName);
		((JetContainable)jet).add(crossTab);
		String handleCrosstab=crossTab.getQualifyName();
		// The crosstab handle is registered before its children's handles are created, so each
		// part can be addressed by its own handle.
		handles.put(handleCrosstab, crossTab);
		createHandles(crossTab, handleCrosstab);
		crossTab.setEditable();
		return handleCrosstab;
}

	public String insert(
		String argSectionHandle,
		CTRowColFieldInfo rowInfos,
		CTRowColFieldInfo columnInfos,
		CTAggFieldInfo aggInfos)
	{
		clearMsg();
		JetObject jet=(JetObject)handles.get(argSectionHandle);
		if (jet==null)
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): Illegal handle "+argSectionHandle+'.');
			return null;
		}

		if (!(jet instanceof JetRptCTCrossTab))
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): The "+argSectionHandle+" is not a crosstab.");
			return null;
		}
		String dbFields[]=getDBFields(argSectionHandle);
		String formulaHandles[]=getFormulae(argSectionHandle);
		// Adds fields to an existing crosstab. Each info argument is dereferenced here, so passing
		// null throws a NullPointerException instead of recording an error.
		if (!(Z(dbFields, rowInfos.D) || Z(formulaHandles, rowInfos.D)) ||
		!(Z(dbFields, columnInfos.D)|| Z(formulaHandles, columnInfos.D)) ||
		!(Z(dbFields, aggInfos.D) || Z(formulaHandles, aggInfos.D)))
		{
			setError("insert(\""+argSectionHandle+"\","+rowInfos+','+columnInfos+','+aggInfos+"): Mapping name cannot be used in current query or the summary or parameter mapping name are beening used. Because of summary and parameter can not be put in the crosstab.");
			return null;
		}
		if (J==null)
			J=new CrosstabHandler();
		JetRptCTCrossTab crossTab=(JetRptCTCrossTab)jet;
		J.insert(crossTab, rowInfos, columnInfos, aggInfos);
		String handleCrosstab=crossTab.getQualifyName();
		// Handles are created again so that the parts just added to the crosstab get handles.
		createHandles(crossTab, handleCrosstab);
		crossTab.setEditable();
		return handleCrosstab;
}
	/**
	 * Inserts a chart with a single series label.
	 * @param argSectionHandle
	 * @param argChartPlatformInstName
	 * @param argCoordinatePaperInstName
	 * @param argChartType
	 * @param argSeriesLabels
	 * @param argXLabel
	 * @param argXYLabels
	 * @param chartLegendInfo
	 * @param labelInfo
	 */

	public String insert(
		String argSectionHandle,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType,
		String argSeriesLabels,
		String argXLabel,
		String argXYLabels,
		ChartLegendInfo chartLegendInfo,
		ChartLabelInfo labelInfo)
	{
		// The single label is wrapped in a one-element array. The legend is always placed on the
		// right.
		String seriesLabels[]=new String[1];
		seriesLabels[0]=argSeriesLabels;

		return insert(
		argSectionHandle,
		argChartPlatformInstName,
		argCoordinatePaperInstName,
		argChartType,
		true,
		argXLabel,
		argXYLabels,
		seriesLabels,
		chartLegendInfo,
		labelInfo);
	}
	public String insert(
		String argSectionOrGroupHandle,
		String argChartPlatformInstName,
		int chartType,
		boolean legendOnRight,
		String argxLabel,
		String Ylabels,
		String argseriesLabels[])
	{
		// Supplies a default legend named "Legend1" and an empty label info. The coordinate paper
		// is always named "Coordinatepaper1".
		ChartLegendInfo chartLegendInfo=new ChartLegendInfo(
			"Legend1", false);

		ChartLabelInfo labelInfo=new ChartLabelInfo();

		return insert(
			argSectionOrGroupHandle,
			argChartPlatformInstName,
			"Coordinatepaper1",
			chartType,
			legendOnRight,
			argxLabel,
			Ylabels,
			argseriesLabels,
			chartLegendInfo,
			labelInfo);
	}

	// Same as insert() with seven parameters, but without legend and label info.
	public String insertChartCRY(
		String argSectionOrGroupHandle,
		String argChartPlatformInstName,
		int chartType,
		boolean legendOnRight,
		String argxLabel,
		String Ylabels,
		String argseriesLabels[])
	{
		// Legend and label info are passed as null.
		return insert(
			argSectionOrGroupHandle,
			argChartPlatformInstName,
			"Coordinatepaper1",
			chartType,
			legendOnRight,
			argxLabel,
			Ylabels,
			argseriesLabels,
			null,
			null);
	}
	/**
	 *@param argChartPlatformHandleToBeOperatedOn
	 *@param argCryChartLabelInfo
	 *@return a string that stand for current label's handle
	 */
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		ChartLabelInfo argCryChartLabelInfo)
	{
		// Only a CryChartLabelInfo is handled. Any other info, or null, gives null. Otherwise the
		// first of the inserted labels' handles is returned, or null if none were inserted.
		if (argCryChartLabelInfo instanceof CryChartLabelInfo)
		{
			String tmpInsertedChartlabelHandleArray[]= insertCryLabel(
				argChartPlatformHandleToBeOperatedOn,
				(CryChartLabelInfo)argCryChartLabelInfo);
			if (tmpInsertedChartlabelHandleArray!=null &&
				tmpInsertedChartlabelHandleArray.length>0)
			{
				return tmpInsertedChartlabelHandleArray[0];
			}
		}
		return null;

	}
	/**
	 *@param argChartPlatformHandleToBeOperatedOn
	 *@param argCryChartLabelInfo
	 *@return String[] that stand for current inserted chart label's handles
	 */
	public  String[] insertCryLabel(
		String argChartPlatformHandleToBeOperatedOn,
		CryChartLabelInfo argCryChartLabelInfo)
	{

		JetObject jetObjToBeOperatedOn=(JetObject)handles.get(argChartPlatformHandleToBeOperatedOn);
		// Returns null without recording an error for an unknown handle, for an object that is not
		// a chart platform, or for null label info.
		if (jetObjToBeOperatedOn==null ||
			! (jetObjToBeOperatedOn instanceof JetRptChartPlatform) ||
			argCryChartLabelInfo==null)
		{
			return null;
		}

		ChartHandler chartHandler=new ChartHandler();
		JetRptChartLabel[] tmpJetRptCrytalInternalChartLabels=
			chartHandler.I(
				(JetRptChartPlatform)jetObjToBeOperatedOn,
				argCryChartLabelInfo);

		String returnedChartLabelHandles[]=null;
		if (jetObjToBeOperatedOn!=null &&
			tmpJetRptCrytalInternalChartLabels!=null &&
			tmpJetRptCrytalInternalChartLabels.length > 0)
		{
			returnedChartLabelHandles=new String[tmpJetRptCrytalInternalChartLabels.length];
			// A null label keeps its slot in the returned array as null, so indexes match the
			// labels returned by the handler.
			for (int i=0; i<tmpJetRptCrytalInternalChartLabels.length; i++)
			{
				if (tmpJetRptCrytalInternalChartLabels[i]!=null)
				{
					returnedChartLabelHandles[i]=tmpJetRptCrytalInternalChartLabels[i].getQualifyName();
					JetObject tmpChartLabel=tmpJetRptCrytalInternalChartLabels[i];
					String chartLabelHandle = tmpChartLabel.getQualifyName();
					handles.put(chartLabelHandle, tmpChartLabel);
					createHandles((JetRptChartLabel)tmpChartLabel, chartLabelHandle);
				}
			}
		}

		return returnedChartLabelHandles;
	}

	/**
		Inserts a legend into the chart platform and returns its handle.
	*/
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		ChartLegendInfo chartLegendInfo,
		String tobeMappingDatabaseField)
	{
		JetObject jetObjToBeOperatedOn=(JetObject)handles.get(argChartPlatformHandleToBeOperatedOn);
		// Returns null without recording an error for an unknown handle, for an object that is not
		// a chart platform, or for null legend info.
		if (jetObjToBeOperatedOn==null ||
			! (jetObjToBeOperatedOn instanceof JetRptChartPlatform) ||
			chartLegendInfo==null)
		{
			return null;
		}

		ChartHandler chartHandler=new ChartHandler();
		JetObject crystalInternalChartLegend=
			chartHandler.I(
				(JetRptChartPlatform)jetObjToBeOperatedOn,
				chartLegendInfo,
				tobeMappingDatabaseField);
		// The legend is registered under its qualified name, and handles for its children are
		// created too.
		String chartLabelHandle = crystalInternalChartLegend.getQualifyName();
		handles.put(chartLabelHandle, crystalInternalChartLegend);
		createHandles((JetContainable)crystalInternalChartLegend, chartLabelHandle);
		return chartLabelHandle;

	}
	public String insertCry(
		String section,
		int beforeOrAfter,
		String newObjectInstanceName,
		String newObjectTag)
	{
		clearMsg();
		// Types 0 and 1 are refused before the handle is looked up. D is indexed by the type only
		// to name it in the message.
		if (beforeOrAfter==0 ||
		beforeOrAfter==1)
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\","+newObjectTag+"\"): The "+D[beforeOrAfter]+" can not be inserted into "+section+".");
			return null;
		}

		JetObject jet=(JetObject)handles.get(section);
		if (jet==null)
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal handle "+section+'.');
			return null;
		}

		if (!(jet instanceof JetContainable))
		{
			setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): The "+section+" is not a container.");
			return null;
		}

		JetObject newObj=null;
		Vector v=null;
		switch (beforeOrAfter)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 61:
				// These types only record an error. newObj stays null, so the method returns null.
				setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Insert "+D[beforeOrAfter]+" unnecessary mapping name.");
				break;
			case 2:
				if (jet instanceof JetRptPagePanel || jet instanceof JetRptGroupPanel)
				{
					newObj=new JetRptGroupPanel();
					((JetRptGroupPanel)newObj).setEditable();
					((JetRptGroupPanel)newObj).groupBy.set(newObjectTag);
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\"): Cannot insert group into "+section+", because of the "+section+" is not a page or group instance.");
					break;
				}
				// move the detail and group panels into the new group
				v=((JetContainable)jet).getChildren();
				for (int i=0; i<v.size(); i++)
				{
					JetObject tmp=(JetObject)v.elementAt(i);
					if (tmp instanceof JetRptDetailPanel ||
						tmp instanceof JetRptGroupPanel)
					{
						String handle=tmp.getQualifyName();
						handles.remove(handle);
						destroyHandles((JetContainable)tmp, handle);
						((JetContainable)jet).remove(tmp);
						((JetContainable)newObj).add(tmp);
					}
				}

				// Each new group gets a header and a footer with width pw. Both are added after
				// the moved panels, so the group's child order is moved panels, header, footer.
				JetObject groupHeader=new JetRptGroupHeaderPanel();
				((JetRptSection)groupHeader).setEditable();
				((JetRptSection)groupHeader).width.set(pw);
				groupHeader.setInstName("GroupHeader");
				((JetContainable)newObj).add(groupHeader);

				JetObject groupFooter=new JetRptGroupFooterPanel();
				((JetRptSection)groupFooter).setEditable();
				((JetRptSection)groupFooter).width.set(pw);
				groupFooter.setInstName("GroupFooter");
				((JetContainable)newObj).add(groupFooter);
				break;
			case 11:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					JetRptReportPanel root=(JetRptReportPanel)JetObject.getRoot(jet);
					JetRptDataSource ds=root.getDataSource();
					JetUResourceEntity objectR=ds.getUniverse().getResourceByName(
							ds.sourceName.get(), ds.uQueryName.get(),
							newObjectTag);
					// A tag that the universe marks as a media field becomes a media field without
					// a format. Every other tag, including one the universe does not know, becomes
					// a DB field formatted by getFormat.
					if (objectR != null && objectR.isMediaField())
					{
						newObj=new JetRptMediaField();
						((JetRptMediaField)newObj).setEditable();
						((JetRptMediaField)newObj).columnName.set(newObjectTag);
					}
					else
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
					}
				}
			}
			break;
			case 12:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					// A DB field for type 12 is created only when the tag is one of the section's
					// DB fields. Otherwise only an error is recorded.
					if (Z(getDBFields(section), newObjectTag))
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
					}
					else
					{
						setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal mapping name of parameter.");
					}
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert parameter into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 14:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					if (jet instanceof JetRptPageHeaderPanel || jet instanceof JetRptPageFooterPanel)
					{
						setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): "+JResource.getMessage("RPT_CANNOT_INS_AGG")+' '+section+'.');
					}
					newObj=new JetRptDBField();
					((JetRptDBField)newObj).setEditable();
					((JetRptDBField)newObj).columnName.set(newObjectTag);
					((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert summary into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 15:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptParameterField();
					((JetRptParameterField)newObj).setEditable();
					((JetRptParameterField)newObj).param.set(newObjectTag);
					((JetRptParameterField)newObj).format.set(getFormat(jet, newObjectTag));
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert parameter into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 13:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					JetRptReportPanel root=(JetRptReportPanel)JetObject.getRoot(jet);
					JetRptDataSource ds=root.getDataSource();

					JetUResourceEntity objectR=ds.getUniverse().getResourceByName(
							ds.sourceName.get(), ds.uQueryName.get(),
							newObjectTag);

					if (objectR != null && objectR.isMediaField())
					{
						newObj=new JetRptMediaField();
						((JetRptMediaField)newObj).setEditable();
						((JetRptMediaField)newObj).columnName.set(newObjectTag);
					}
					else
					{
						newObj=new JetRptDBField();
						((JetRptDBField)newObj).setEditable();
						((JetRptDBField)newObj).columnName.set(newObjectTag);
						((JetRptDBField)newObj).format.set(getFormat(jet, newObjectTag));

					}

				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert formula into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;
			case 60:
			{
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptBarcode();
					((JetRptBarcode)newObj).setEditable();
					if (Z(getDBFields(section), newObjectTag))
					{
						((JetRptDBField)newObj).columnName.set(newObjectTag);
					}
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert barcode field into "+section+
					", because of the "+section+" is not a section or text object.");
				}
			}
			break;

			case 56:
				// Columns go only into tables. The tag is not used for the column itself, only for
				// the field created for it below.
				if (jet  instanceof JetRptTable)
				{

					newObj=new JetRptColumn();
					((JetRptColumn)newObj).setEditable();
				}

				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert column into "+section+
					", because of the ["+section+"] is not a table instance.");
				}
			break;

			case 57:
				if (jet instanceof JetRptSection || jet instanceof JetRptTextObject)
				{
					newObj=new JetRptMediaField();
					((JetRptMediaField)newObj).setEditable();
					((JetRptMediaField)newObj).columnName.set(newObjectTag);
				}
				else
				{
					setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Cannot insert database field into "+section+
					", because of the "+section+" is not a section or text object.");
				}
				break;

			// Any type without a case is rejected. The method returns null.
			default:
				setError("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): Illegal class type.");
		}
		if (newObj!=null)
		{
			// A duplicate instance name is reported, but the insert still goes ahead. The name is
			// dropped, so the object keeps the name it got on creation.
			if (I(((JetContainable)jet), newObjectInstanceName))
			{
				I("insert(\""+section+"\","+beforeOrAfter+",\""+newObjectInstanceName+"\",\""+newObjectTag+"\"): The "+newObjectInstanceName+" has existed in "+section+'.');
				newObjectInstanceName=null;
			}

			if (newObjectInstanceName!=null && newObjectInstanceName.length()>0)
				newObj.setInstName(newObjectInstanceName);

			// Sections take the new object at index 0, ahead of their existing children. Every
			// other container appends it at the end.
			if(jet instanceof JetRptSection)
			{
				((JetRptSection)jet).add(newObj,0);

			}else
			{
				((JetContainable)jet).add(newObj);
			}


			String handle=newObj.getQualifyName();
			handles.put(handle, newObj);
			// Only group panels get child handles here. They hold the moved detail and group
			// panels plus the new header and footer.
			if (newObj instanceof JetRptGroupPanel)
			{
				createHandles((JetContainable)newObj, handle);
			}
			if (newObj instanceof JRObjectTemplate)
			{
				((JRObjectTemplate)(handles.get(handle))).afterInit();
			}
			// A new table column is backed by a field of type 11 (a DB or media field, as in case
			// 11), placed in the table's first detail section. The column refers to that field
			// when the nested insert returns a handle. The table is resized whether or not a
			// detail section was found.
			if((jet instanceof JetRptTable)&&newObj instanceof JetRptColumn)
			{
				int ttpe=11;
				//get detail Panel in table to construct a jetrptcolumn
				String [] detSections=getSections(handle,true,9);
				// If the table has no detail section, the column is added with nothing for it to
				// refer to.
				if(detSections.length>0)
				{
                	String handledet=insert(detSections[0],ttpe,null,newObjectTag);
                	
                	if (handledet!=null)
                	{
                		((JetRptColumn)newObj).refers.set(getObj(handledet));
					}
                	((JetRptColumn)newObj).refers.get();
				}
				((JetRptTable)jet).adjustSize();
			}

			return handle;
		}
		return null;
	}

	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType,
		boolean chartLegendOnRight,
		String argXLabel,
		String argXYLabels,
		String argseriesLabels[],
		ChartLegendInfo p_chartLegendInfo,
		ChartLabelInfo p_chartLabelInfo
		)
	{
		// One mapped type gives a single chart with secondType left at -1. Two or more give a
		// combo built from the first two entries. For example, a mapping to [a, b] gives mainType
		// a, secondType b and combo true.
		ArrayList mappedChartType=mapChartType(argChartType);
		if (mappedChartType==null || mappedChartType.size()==0)
		{   String chartTypeHintMsg=F[0];
			for (int k=1; k<F.length; k++)
			chartTypeHintMsg+=(", "+F[k]);
			chartTypeHintMsg+='.';
			setError("insert chart: "+"Illegal chart type "+argChartType+". The type must be one of the "+chartTypeHintMsg+" that have been defined in the Designer.");
			return null;
		}
		int mainType, secondType;
		mainType=-1;secondType=-1;
		boolean combo=false;

		if (mappedChartType.size()==1)
		{
			mainType=	(int)((Integer)mappedChartType.get(0)).intValue();
		}
		else
		{
			mainType=	(int)((Integer)mappedChartType.get(0)).intValue();
			secondType=	(int)((Integer)mappedChartType.get(1)).intValue();
			combo=true;
		}

		return Save(argChartPlatformHandleToBeOperatedOn,
			argChartPlatformInstName,
			argCoordinatePaperInstName,
			combo,
			mainType,
			secondType,
			chartLegendOnRight,
			argXLabel,
			argXYLabels,
			argseriesLabels,
			p_chartLegendInfo,
			p_chartLabelInfo);
	}

	// inserts a combo chart made of two chart types
	public String insert(
		String argChartPlatformHandleToBeOperatedOn,
		String argChartPlatformInstName,
		String argCoordinatePaperInstName,
		int argChartType1,
		int argChartType2,
		boolean chartLegendOnRight,
		String argXLabel,
		String argXYLabels,
		String argseriesLabels[],
		ChartLegendInfo p_chartLegendInfo,
		ChartLabelInfo p_chartLabelInfo
		)
	{
		clearMsg();
		String errorMsg=null;
		// Both types are checked. If both fail, the message names only type2, because the second
		// assignment replaces the first.
		if (!isPermittedComboType(argChartType1))
		{
			errorMsg="Illegal chart type1 "+String.valueOf(argChartType1);
		}
		if (!isPermittedComboType(argChartType2))
		{
			errorMsg="Illegal chart type2 "+String.valueOf(argChartType2);
		}
		if (errorMsg!=null)
		{   String chartTypeHintMsg=GetCurrentUniverse[0];
			for (int k=1; k<GetCurrentUniverse.length; k++)
			chartTypeHintMsg+=(", "+GetCurrentUniverse[k]);
			chartTypeHintMsg+='.';
			setError("insert chart: "+errorMsg+". The type must be one of the "+chartTypeHintMsg+".");
			return null;
		}

		// Each type is mapped on its own, and only the first entry of each mapping is used.
		return Save(argChartPlatformHandleToBeOperatedOn,
			argChartPlatformInstName,
			argCoordinatePaperInstName,
			true,
			(int)((Integer)mapChartType(argChartType1).get(0)).intValue(),
			(int)((Integer)mapChartType(argChartType2).get(0)).intValue(),
			chartLegendOnRight,
			argXLabel,
			argXYLabels,
			argseriesLabels,
			p_chartLegendInfo,
			p_chartLabelInfo);
	}
}
