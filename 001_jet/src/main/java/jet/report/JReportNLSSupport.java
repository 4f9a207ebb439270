/*
 * Pulls translatable text out of a report object tree into an NLS resource bundle, and later puts
 * translated text back into the same tree while keeping the originals so they can be restored.
 * abstractResources walks the tree recursively and writes each unbound label, column caption,
 * format, font, anchor and parameter prompt under a category key. saveNLSResources then stores
 * that bundle, either on its own or merged into the bundle already saved for the report and
 * locale. The doProcessNLS overloads load or build a bundle, or take an NLSBundleInfo, walk the
 * same tree, replace values and record the old values in a caller-supplied Hashtable.
 * undoProcessNLS and undoParameterPromptNLS read that table back, so they must run after the
 * matching do call and against the same objects.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.ParamDesc;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.ValueToUnit;

public class JReportNLSSupport 
{
	/**
	 * Category keys that group bundle entries. abstractResources writes under them and
	 * doProcessNLS reads under them, so a key that changes on one side stops matching on the
	 * other.
	 */
	public static String CATEGORY_LABEL_TEXT           = "LBL_TXT";
	public static String CATEGORY_COLUMN_TEXT          = "COL_TXT";
	public static String CATEGORY_PARAMETER_PROMPTTXT  = "PARAM_PROMPTTXT";
	public static String CATEGORY_TOC_TEXT	= "TOC_TXT";
	public static String CATEGORY_FORMAT_TEXT = "FMT_TXT";
	public static String CATEGORY_FONT_TEXT = "FONT_TXT";
	
	// Slots of the undo array stored for fields
	private static int TEXT_INDEX = 0;
	/**
	 * These four slots follow the order of the String[] built in doProcessNLS and
	 * replaceFieldText: text, format, font face, font size.
	 */
	private static int FORMAT_INDEX = 1;
	private static int FONT_FACE_INDEX = 2;
	private static int FONT_SIZE_INDEX = 3; 
	
	/**
	 * Defaults to merging into the bundle already stored for the report, unlike the report-panel
	 * overload, which defaults to overwriting it.
	 */
	public static void saveNLSResources(JetRptReportSet reportset, 
								        String reportURI, 
								        Locale locale) throws IOException
	{
		saveNLSResources(reportset, reportURI, locale, false);
	}
	
	/**
	 * The new bundle is always filled from the whole tree first. With useByGrinder it is stored as
	 * is and replaces what was saved. Otherwise the saved bundle for the URI and locale is loaded,
	 * the new entries are merged into it, and the merged bundle is the one written back.
	 */
	public static void saveNLSResources(JetRptReportSet reportset, 
										String reportURI, 
										Locale locale,
										boolean useByGrinder) throws IOException
	{
		NLSResourceBundle bundle = NLSResourceBundleManager.newNLSResourceBundleInstance();
		abstractResources(reportset, bundle);
		if(useByGrinder)
		{
			bundle.store(reportURI, locale);
		}
		else
		{
			NLSResourceBundle existBundle = NLSResourceBundleManager.loadReportNLS(reportURI, locale);
			NLSResourceBundleManager.mergeNLSResourceBundle(existBundle, bundle);
			existBundle.store(reportURI, locale);
		}
	}
	
	/**
	 * Defaults to useByGrinder true, so the fresh bundle replaces any stored one with no merge.
	 */
	public static void saveNLSResources(JetRptReportPanel reportpanel,
									    String reportURI, 
									    Locale locale) throws IOException
	{
		saveNLSResources(reportpanel, reportURI, locale, true);
	}
	
	/**
	 * Same flow as the report-set variant, but the flag is tested the other way round: false
	 * merges into the stored bundle and true stores the fresh one alone.
	 */
	public static void saveNLSResources(JetRptReportPanel reportpanel,
			 							String reportURI, 
			 							Locale locale,
			 							boolean useByGrinder) throws IOException
	{
		JRLog.trace(6, 6205000, new String[]{locale.getLanguage()});
		
		NLSResourceBundle bundle = NLSResourceBundleManager.newNLSResourceBundleInstance();
		abstractResources(reportpanel, bundle);
		if(!useByGrinder)
		{
			NLSResourceBundle existBundle = NLSResourceBundleManager.loadReportNLS(reportURI, locale);
			NLSResourceBundleManager.mergeNLSResourceBundle(existBundle, bundle);
			existBundle.store(reportURI, locale);
			
		}
		else
		{
			bundle.store(reportURI, locale);
		}
	}
	
	/**
	 * Recursive collector. Most entries use the source text as both key and value, so a later
	 * lookup by the current text finds its translation. Chart labels are keyed by instance name
	 * and parameter prompts by parameter name. Text marked as changed by another source is treated
	 * as bound and skipped.
	 */
	public static void abstractResources(JetRptObject object, NLSResourceBundle bundle) 
	{
		// The anchor is read only when the object exposes an "AnchorDispValue" property and is a
		// JRObjectTemplate. It runs before the type dispatch, so any object type can add a TOC
		// entry besides its own entries.
		if(object.nameToProperty("AnchorDispValue")!=null && object instanceof JRObjectTemplate)
		{
			boolean direct = object.anchorDispValue.isChangeByOther();
			String text = object.anchorDispValue.get();
			if(text.length() > 0 && !direct)
			{
				bundle.put(CATEGORY_TOC_TEXT, text, text);
			}
		}
		if(object instanceof JetRptReportSet) 
		{
			// Each used parameter's prompt is stored under its name, which is the key
			// doParameterPromptNLS later looks up.
			for(Map.Entry entry : (Set<Map.Entry>) ObjectLogicFactory.getReportSetLogic().getUsedParameters((JetRptReportSet)object).entrySet())
			{
				bundle.put(CATEGORY_PARAMETER_PROMPTTXT, (String) entry.getKey(), ((ParamDesc) entry.getValue()).promptText);
			}
		}
		
		// Each field adds up to three entries: label text, format and font. Each one is added only
		// when its bF flag is false and, for text and format, when the value is non-empty.
		if(object instanceof JetRptField) 
		{
			boolean direct = true;
			String fieldText = "";
			boolean formatted = ((JetRptField)object).bFFormat;
			String format = ((JetRptField)object).sNFormat;
			boolean bFontFace = ((JetRptField)object).bFFontFace;
			String sNFontFace = ((JetRptField)object).sNFontFace;
			// Integer.toString never yields null or an empty string, so even a size of 0 becomes
			// "0". The size therefore always counts as present in the check that follows.
			String iNFontSize = Integer.toString(((JetRptField)object).iNFontSize);
			if(object instanceof JetRptTextField) 
			{
				direct = ((JetRptTextField)object).bFText;
				fieldText = ((JetRptTextField)object).sNText;
				if(!direct && fieldText.length() > 0)
				{
					bundle.put(CATEGORY_LABEL_TEXT, fieldText, fieldText);
				}
			} 
			else if(object instanceof JetRptDBField) 
			{
				if(object instanceof JetRptMediaField)
				{
					direct = ((JetRptMediaField)object).bFalt;
					fieldText =  ((JetRptMediaField)object).sNalt;
				}
				else
				{
					// A plain database field has no alt of its own. Only when its current renderer
					// has type 3 is the renderer's "Alt" string used as the field's label text.
					RptMode renderMode = ((JetRptDBField)object).getJetRptMode();
					if(renderMode != null)
					{
						RptRenderer render = renderMode.getCurrentRender();
						if(render != null && render.getRenderType() == 3)
						{
							JetString altValue = (JetString)render.getRenderPropertyByName("Alt");
							direct = altValue.isChangeByOther();
							fieldText = altValue.get();
						}
					}
				}
				if(!direct && fieldText.length() > 0)
				{
					bundle.put(CATEGORY_LABEL_TEXT, fieldText, fieldText);
				}
				// The field's bFFormat flag acts as the bound marker here, as it does in the
				// parameter and system field branches.
				if(!formatted && format.length() > 0)
				{
					bundle.put(CATEGORY_FORMAT_TEXT, format, format);
				}
			}
			else if(object instanceof JetRptParameterField)
			{
				if(!formatted && format.length() > 0)
				{
					bundle.put(CATEGORY_FORMAT_TEXT, format, format);
				}
			}
			else if(object instanceof JetRptSystemField)
			{
				if(!formatted && format.length() > 0)
				{
					bundle.put(CATEGORY_FORMAT_TEXT, format, format);
				}
			}
			
			// Because fontSize is never empty, putFontText runs whenever the face is not bound,
			// even if the face name is empty. For example, an empty face and size 0 still store
			// the pair ("", "0").
			if(!bFontFace)
			{			
				String fontName = sNFontFace != null && sNFontFace.length() != 0 ? sNFontFace : "";
				String fontSize = iNFontSize != null && iNFontSize.length() != 0 ? iNFontSize : "";
				if(fontName.length() > 0 || fontSize.length() > 0)
				{
					bundle.putFontText(CATEGORY_FONT_TEXT, fontName, fontSize);
				}
			}
		}
		else if(object instanceof JetRptPicture) 
		{
			// The alt text is stored whenever it is not bound, with no length check.
			boolean direct = ((JetRptPicture)object).bFalt;
			String picAlt = ((JetRptPicture)object).sNalt;
			if(!direct)
			{
				bundle.put(CATEGORY_LABEL_TEXT, picAlt, picAlt);
			}
		}
		else if(object instanceof JHyperLinkTmpl) 
		{
			boolean direct;
			String dispText;
			// A non-empty display image means the link shows as an image, so its alt text is the
			// translatable value. Otherwise its display value is used. doProcessNLS and
			// undoProcessNLS use the same test.
			if(!((JHyperLinkTmpl)object).displayImage.get().equalsIgnoreCase(""))
			{
				direct = ((JHyperLinkTmpl)object).bFalt;
				dispText = ((JHyperLinkTmpl)object).sNalt;
			}
			else
			{
				direct = ((JHyperLinkTmpl)object).displayValue.isChangeByOther();
				dispText = ((JHyperLinkTmpl)object).displayValue.get();
			}
			if(!direct)
			{
				bundle.put(CATEGORY_LABEL_TEXT, dispText, dispText);
			}
		}
		else if(object instanceof JetRptColAttr) 
		{
			boolean direct = ((JetRptColAttr)object).displayName.isChangeByOther();
			if(!direct)
			{
				String caption = ((JetRptColAttr)object).displayName.get();
				bundle.put(CATEGORY_COLUMN_TEXT, caption, caption);
			}
		}
		else if(object instanceof JetRptChartLabel) 
		{
			boolean direct = ((JetRptChartLabel)object).text.isChangeByOther();
			String text = ((JetRptChartLabel)object).text.get();
			String instName = ((JetRptChartLabel)object).getInstName();
			if(!direct)
			{
				// Keyed by instance name rather than by text, so two labels with the same text can
				// still carry different translations.
				bundle.put(CATEGORY_LABEL_TEXT, instName, text);
			}
		}
		else if(object instanceof JetRptTOC) 
		{
			// The TOC root label is stored with no bound or emptiness check.
			String text = ((JetRptTOC)object).rootLabel.get();
			bundle.put(CATEGORY_LABEL_TEXT, text, text);
		}
		else if(object instanceof jet.report.chart.JetRptChartLabel) 
		{
			boolean direct = ((jet.report.chart.JetRptChartLabel)object).text.isChangeByOther();
			String text = ((jet.report.chart.JetRptChartLabel)object).text.get();
			String instName = ((jet.report.chart.JetRptChartLabel)object).getInstName();
			if(!direct)
			{
				bundle.put(CATEGORY_LABEL_TEXT, instName, text);
			}
		}
		else if(object instanceof JetContainable) 
		{
			// A report first walks the datasets it uses, then its children, and the report-panel
			// root label is added before the children. Children that are not JetRptObject are
			// ignored.
			if(object instanceof JetRptReport)
			{
				List datasets = ObjectLogicFactory.getReportLogic().getUsedDataSet((JetRptReport)object);
				for(int i = 0, n = datasets.size(); i < n; ++i)
				{
					abstractResources((JetRptObject) datasets.get(i), bundle);
				}
			}
			if(object instanceof JetRptReportPanel)
			{
				String sNRootLabel = ((JetRptReportPanel)object).sNRootLabel;
				if(sNRootLabel.length() > 0)
				{
					bundle.put(CATEGORY_LABEL_TEXT, sNRootLabel, sNRootLabel);
				}
			}
			
			JetObject jobj;
			Vector children = ((JetContainable)object).getChildren();
			for (int i=0; i < children.size(); i++)
			{
				jobj = (JetObject) children.elementAt(i);			
				if (jobj instanceof JetRptObject)
					abstractResources((JetRptObject) jobj, bundle);
			}
		}
	}

	
	
	/**
	 * Thin wrapper that logs the locale's language before loading.
	 */
	public static NLSResourceBundle loadNLSResources(String reportURI, Locale locale) throws IOException
	{
		JRLog.trace(6, 6205001, new String[]{locale.getLanguage()});
		
		return NLSResourceBundleManager.loadReportNLS(reportURI, locale);
	}	

	public static boolean isNLSResourceBundleReady(String reportURI, Locale locale) throws IOException
	{
		return NLSResourceBundleManager.isReportNLSReady(reportURI, locale);
	}

	/**
	 * Loads the stored bundle and applies its prompt translations to the given parameter map.
	 */
	public static void doParameterPromptNLS(String reportURI, Locale locale, Map params, Hashtable undoStorage) throws IOException
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205008);
		}
		
		NLSResourceBundle bundle = loadNLSResources(reportURI, locale);
		doParameterPromptNLS(bundle, params, undoStorage);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205009);
		}
	}
	
	/**
	 * Parameters with no entry under CATEGORY_PARAMETER_PROMPTTXT keep their prompt and are not
	 * recorded. Each replaced ParamDesc is stored with its previous prompt, so
	 * undoParameterPromptNLS can restore it.
	 */
	public static void doParameterPromptNLS(NLSResourceBundle bundle, Map params, Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205010);
		}
		
		for(Map.Entry entry : (Set<Map.Entry>) params.entrySet())
		{
			String text = bundle.get(CATEGORY_PARAMETER_PROMPTTXT, (String) entry.getKey());
			if(text != null)
			{
				ParamDesc desc = (ParamDesc) entry.getValue();
				String oldText = desc.promptText;
				desc.promptText = text;
				if(undoStorage != null)
				{
					undoStorage.put(desc, oldText);
				}
			}
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205011);
		}
	}
	
	/**
	 * The storage must hold only ParamDesc keys with String values, as filled by the prompt
	 * methods. It is cleared afterwards, so a second call does nothing.
	 */
	public static void undoParameterPromptNLS(Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205012);
		}
		
		for(Map.Entry entry : (Set<Map.Entry>) undoStorage.entrySet())
		{
			((ParamDesc) entry.getKey()).promptText = (String) entry.getValue();
		}
		undoStorage.clear();
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205013);
		}
	}

	/**
	 * Loads the bundle stored for the report and locale, then applies it to the whole tree.
	 */
	public static void doProcessNLS(JetRptObject reportObj, String reportURI, Locale locale, Hashtable undoStorage) throws IOException
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205017);
		}
		
		NLSResourceBundle bundle = loadNLSResources(reportURI, locale);
		doProcessNLS(reportObj, bundle, undoStorage);
	}

	/**
	 * Builds the bundle from in-memory properties instead of reading one stored for a report.
	 */
	public static void doProcessNLS(JetRptObject reportObj, 
								    Properties properties, 
								    String resBundleName, 
								    Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205018);
		}
		
		NLSResourceBundle bundle = NLSResourceBundleManager.buildNLSResourceBundle(properties, resBundleName);
		doProcessNLS(reportObj, bundle, undoStorage);
	}	

	/**
	 * A null properties object falls back to the bundle stored for the URI and locale. Otherwise
	 * reportObj is cast to JetRptReportPanel, so in that path it must be a report panel.
	 */
	public static void doProcessNLS(JetRptObject reportObj,
								    Properties properties, 
								    String resBundleName, 
								    String reportURI, 
								    Locale locale, 
								    Hashtable undoStorage) throws IOException
	{
		if(properties == null)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205014, new String[]{reportURI, String.valueOf(locale)});
			}
			
			doProcessNLS(reportObj, reportURI, locale, undoStorage);
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205015, new String[]{reportURI, String.valueOf(locale)});
			}
			
			NLSResourceBundle bundle = NLSResourceBundleManager.buildNLSResourceBundle(properties, resBundleName, (JetRptReportPanel)reportObj, reportURI, locale);
			doProcessNLS(reportObj, bundle, undoStorage);
		}	

		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205016, new String[]{reportURI, String.valueOf(locale)});
		}
	}

	/**
	 * Mirror of abstractResources. Each value is looked up by the same key the collector wrote,
	 * and is replaced only when the bundle has an entry. An undo entry is added only when a
	 * replacement happens and undoStorage is non-null. Bound values are never touched.
	 */
	public static void doProcessNLS(JetRptObject obj, NLSResourceBundle bundle, Hashtable undoStorage)
	{
 		// The anchor's undo entry is keyed by its JetString rather than the object, so it does not
 		// clash with the object's own entry. undoProcessNLS tests for that key type first.
 		if(obj.nameToProperty("AnchorDispValue")!=null && obj instanceof JRObjectTemplate)
		{
			boolean direct = obj.anchorDispValue.isChangeByOther();
			String oldText = obj.anchorDispValue.get();
			if(!direct)
			{
				String newText = bundle.get(CATEGORY_TOC_TEXT, oldText);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj.anchorDispValue, oldText);
					}
					obj.anchorDispValue.set(newText);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"JRObjectTemplate.AnchorDispValue", oldText, newText});
					}
				}
			}
		}
		
		// Each reserve flag marks a slot that was actually replaced. Only those slots carry the
		// original in the undo array and the rest stay null. For example, a database field whose
		// format "0.00" alone was replaced is stored as {null, "0.00", null, null}.
		if(obj instanceof JetRptField) 
		{
			int reserveText = 0;
			int reserveFmt  = 0;
			int reserveFontFace = 0;
			int reserveFontSize = 0;
			String text = "";
			String fmt  = "";
			String oldFontFace = "";
			String oldFontSize = "";
			
			if(obj instanceof JetRptTextField) 
			{
				// The original is read from sNText but the replacement goes through the text
				// property, so sNText still holds the value the next lookup or undo needs.
				boolean direct = ((JetRptTextField)obj).bFText;
				text = ((JetRptTextField)obj).sNText;
				if(!direct)
				{
					String newText = bundle.get(CATEGORY_LABEL_TEXT, text);
					if(newText != null)
					{
						((JetRptTextField)obj).text.set(newText);
						reserveText = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"TextField.Text", text, newText});
						}
					}
				}
			} 
			else if(obj instanceof JetRptDBField) 
			{
				boolean direct = ((JetRptDBField)obj).bFFormat;
				fmt = ((JetRptDBField)obj).sNFormat;
				if(!direct)
				{
					String newText = bundle.get(CATEGORY_FORMAT_TEXT, fmt);
					if(newText != null)
					{
						((JetRptDBField)obj).format.set(newText);
						reserveFmt = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"DBField.Format", fmt, newText});
						}
					}
				}
				
				// A media field can also have its alt replaced. Both this alt and the renderer alt
				// below write to the text slot of the same undo array.
				if(obj instanceof JetRptMediaField)
				{
					boolean direct2 = ((JetRptMediaField)obj).alt.isChangeByOther();
					text =  ((JetRptMediaField)obj).alt.get();
					if(!direct2)
					{
						String newText = bundle.get(CATEGORY_LABEL_TEXT, text);
						if(newText != null)
						{
							((JetRptMediaField)obj).alt.set(newText);
							reserveText = 1;
							if(JRLog.isTrace(6))
							{
								JRLog.trace(6, 6205027, new String[]{"MediaField.Alt", text, newText});
							}
						}
					}
				}
				
				RptMode renderMode = ((JetRptDBField)obj).getJetRptMode();
				if(renderMode != null)
				{
					RptRenderer render = renderMode.getCurrentRender();
					if(render != null && render.getRenderType() == 3)
					{
						JetString altValue = (JetString)render.getRenderPropertyByName("Alt");
						boolean direct2 = altValue.isChangeByOther();
						text = altValue.get();
						if(!direct2)
						{
							String newText = bundle.get(CATEGORY_LABEL_TEXT, text);
							if(newText != null)
							{
								render.setRenderValueByProperty("Alt", newText, false);
								reserveText = 1;
								if(JRLog.isTrace(6))
								{
									JRLog.trace(6, 6205027, new String[]{"ImageRender.Alt", text, newText});
								}
							}
						}
					}
				}
			}
			else if(obj instanceof JetRptParameterField)
			{
				boolean direct = ((JetRptParameterField)obj).bFFormat;
				fmt = ((JetRptParameterField)obj).sNFormat;
				if(!direct)
				{
					String newText = bundle.get(CATEGORY_FORMAT_TEXT, fmt);
					if(newText != null)
					{
						((JetRptParameterField)obj).format.set(newText);
						reserveFmt = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"Parameter.Format", fmt, newText});
						}
					}
				}
			}
			else if(obj instanceof JetRptSystemField)
			{
				boolean direct = ((JetRptSystemField)obj).bFFormat;
				fmt = ((JetRptSystemField)obj).sNFormat;
				if(!direct)
				{
					String newText = bundle.get(CATEGORY_FORMAT_TEXT, fmt);
					if(newText != null)
					{
						((JetRptSystemField)obj).format.set(newText);
						reserveFmt = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"SystemField.Format", fmt, newText});
						}
					}
				}
			}
			
			String sNFontFace = ((JetRptField)obj).sNFontFace;
			String iNFontSize = Integer.toString(((JetRptField)obj).iNFontSize);
			if(!((JetRptField)obj).bFFontFace)
			{
				// The lookup uses the current face and the size as a string. parseFontContext
				// splits the result into face at index 0 and size at index 1, and each part is
				// applied only when non-empty.
				String newFontText = bundle.getFontText(CATEGORY_FONT_TEXT, sNFontFace, iNFontSize);
				if(newFontText != null)
				{
					String newFontTxs[] = NLSResourceBundle.parseFontContext(newFontText);
					if(newFontTxs[0] != null && newFontTxs[0].length()>0)
					{
						((JetRptField)obj).fontName.set(newFontTxs[0]);
						reserveFontFace = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"Field.FontFace", sNFontFace, newFontTxs[0]});
						}
					}
					if(newFontTxs[1] != null && newFontTxs[1].length()>0)
					{
						((JetRptField)obj).fontSize.setUnitValue(newFontTxs[1]);
						reserveFontSize = 1;
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"Field.FontSize", iNFontSize, newFontTxs[1]});
						}
					}
				}
			}
			
			// Fields share a single undo entry keyed by the field, and no entry is made when
			// nothing changed.
			if(undoStorage != null && 
					(reserveText != 0 || reserveFmt != 0 || reserveFontFace != 0 || reserveFontSize != 0))
			{
				undoStorage.put(obj, new String[]{ (reserveText != 0 ? text :null), 
												   (reserveFmt  != 0 ? fmt  : null),
												   (reserveFontFace != 0 ? sNFontFace  : null),
												   (reserveFontSize != 0 ? iNFontSize  : null)});
			}
		}
		else if(obj instanceof JetRptPicture) 
		{
			boolean direct = ((JetRptPicture)obj).bFalt;
			String oldText = ((JetRptPicture)obj).sNalt;
			
			if(!direct)
			{
				String newText = bundle.get(CATEGORY_LABEL_TEXT, oldText);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					((JetRptPicture)obj).alt.set(newText);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"Picture.Alt", oldText, newText});
					}
				}
			}
		}
		else if(obj instanceof JHyperLinkTmpl) 
		{
			boolean direct;
			String oldText;
			// The same emptiness test on displayImage picks alt or display value both for the
			// lookup and for the write, so the value read is the one replaced.
			if(!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
			{
				direct = ((JHyperLinkTmpl)obj).bFalt;
				oldText = ((JHyperLinkTmpl)obj).sNalt;
			}
			else
			{	
				direct = ((JHyperLinkTmpl)obj).displayValue.isChangeByOther();
				oldText = ((JHyperLinkTmpl)obj).displayValue.get();
			}
			
			if(!direct)
			{
				String newText = bundle.get(CATEGORY_LABEL_TEXT, oldText);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					if(!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
					{
						((JHyperLinkTmpl)obj).alt.set(newText);
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"HyperLink.Alt", oldText, newText});
						}
					}
					else
					{
						((JHyperLinkTmpl)obj).displayValue.set(newText);
						if(JRLog.isTrace(6))
						{
							JRLog.trace(6, 6205027, new String[]{"HyperLink.DisplayValue", oldText, newText});
						}
					}
				}
			}
		}
		else if(obj instanceof JetRptColAttr) 
		{
			boolean direct = ((JetRptColAttr)obj).displayName.isChangeByOther();
			if(!direct)
			{
				String oldText = ((JetRptColAttr)obj).displayName.get();
				String newText = bundle.get(CATEGORY_COLUMN_TEXT, oldText);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					((JetRptColAttr)obj).displayName.set(newText);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"ColAttr.DisplayName", oldText, newText});
					}
				}	
			}
		}
		else if(obj instanceof JetRptChartLabel) 
		{
			boolean direct = ((JetRptChartLabel)obj).text.isChangeByOther();
			String oldText = ((JetRptChartLabel)obj).text.get();
			String instName = ((JetRptChartLabel)obj).getInstName();
			if(!direct)
			{
				// Looked up by instance name, matching how abstractResources keyed it. The trace
				// prints "*" in place of the old text.
				String newText = bundle.get(CATEGORY_LABEL_TEXT, instName);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					
					((JetRptChartLabel)obj).text.set(newText);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"ChartLabel.Text", "*", newText});
					}
				}
			}
		}
		else if(obj instanceof JetRptTOC) 
		{
			// As in the collector, the TOC root label has no bound check.
			String oldText = ((JetRptTOC)obj).rootLabel.get();
			String newText = bundle.get(CATEGORY_LABEL_TEXT, oldText);
			if(newText != null)
			{
				if(undoStorage != null)
				{
					undoStorage.put(obj, oldText);
				}
				
				((JetRptTOC)obj).rootLabel.set(newText);
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"TOC.RootLabel", oldText, newText});
				}
			}	
		}
		else if(obj instanceof jet.report.chart.JetRptChartLabel) 
		{
			boolean direct = ((jet.report.chart.JetRptChartLabel)obj).text.isChangeByOther();
			String oldText = ((jet.report.chart.JetRptChartLabel)obj).text.get();
			String instName = ((jet.report.chart.JetRptChartLabel)obj).getInstName();
			if(!direct)
			{
				String newText = bundle.get(CATEGORY_LABEL_TEXT, instName);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					
					((jet.report.chart.JetRptChartLabel)obj).text.set(newText);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"ChartLabel.Text", "*", newText});
					}
				}
			}
		}
		else if(obj instanceof JetContainable) 
		{
			// Recursion order matches abstractResources: datasets, then root label, then children.
			// Only this branch descends, because the else-if chain lets each object match just one
			// type.
			if(obj instanceof JetRptReport)
			{
				List datasets = ObjectLogicFactory.getReportLogic().getUsedDataSet((JetRptReport)obj);
				for(int i = 0, n = datasets.size(); i < n; ++i)
				{
					doProcessNLS((JetRptObject) datasets.get(i), bundle, undoStorage);
				}
			}
			if(obj instanceof JetRptReportPanel)
			{
				// The root label is looked up by sNRootLabel but written through the rootLabel
				// property.
				String oldRootLabel = ((JetRptReportPanel)obj).sNRootLabel;
				String newRootLabel = bundle.get(CATEGORY_LABEL_TEXT, oldRootLabel);
				if(newRootLabel != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldRootLabel);
					}
					((JetRptReportPanel)obj).rootLabel.set(newRootLabel);
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"Report.RootLabel", oldRootLabel, newRootLabel});
					}
				}
			}
			
			JetObject jobj;
			Vector children = ((JetContainable)obj).getChildren();
			for (int i=0; i < children.size(); i++)
			{
				jobj = (JetObject) children.elementAt(i);			
				if (jobj instanceof JetRptObject)
					doProcessNLS((JetRptObject) jobj, bundle, undoStorage);
			}
		}
	}
	
	/**
	 * Restores every recorded value through the same property the forward pass wrote. Unlike
	 * undoParameterPromptNLS it does not clear the table, so the caller clears or discards it. A
	 * null table is allowed and only traces.
	 */
	public static void undoProcessNLS(Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205019);
		}
		
		if(undoStorage != null) 
		{
			for(Map.Entry entry : (Set<Map.Entry>) undoStorage.entrySet())
			{
				// Anchor entries are keyed by the anchor property itself, apart from the object's
				// own entry, and are restored here before the type dispatch.
				if(entry.getKey() instanceof JetString)
				{
					((JetString)entry.getKey()).set((String)entry.getValue());
					continue;
				}
				// Every key that is not a JetString is expected to be a JetRptObject. Prompt
				// entries keyed by ParamDesc belong to undoParameterPromptNLS and not here.
				JetRptObject obj = (JetRptObject) entry.getKey();
				
				// This instanceof order puts report panels before the other cases, since the value
				// type depends on the branch: a plain String everywhere except fields, which store
				// a String[].
				if(obj instanceof JetRptReportPanel)
				{
					String oldRootLabel = (String)entry.getValue();
					((JetRptReportPanel)obj).rootLabel.set(oldRootLabel);
				}
				else if(obj instanceof JetRptPicture)
				{
					String oldText = (String)entry.getValue();
					((JetRptPicture)obj).alt.set(oldText);
				}
				else if(obj instanceof JHyperLinkTmpl)
				{
					String oldText = (String)entry.getValue();
					// Uses the current displayImage, so the image setting must not change between
					// the forward pass and the undo, or the text would be restored into the other
					// property.
					if(!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
					{
						((JHyperLinkTmpl)obj).alt.set(oldText);
					}
					else
					{
						((JHyperLinkTmpl)obj).displayValue.set(oldText);
					}
				}
				else if(obj instanceof JetRptChartLabel)
				{
					String oldText = (String)entry.getValue();
					((JetRptChartLabel)obj).text.set(oldText);
				}
				else if(obj instanceof jet.report.chart.JetRptChartLabel)
				{
					String oldText = (String)entry.getValue();
					((jet.report.chart.JetRptChartLabel)obj).text.set(oldText);
				}
				else if(obj instanceof JetRptColAttr)
				{
					String oldText = (String)entry.getValue();
					((JetRptColAttr)obj).displayName.set(oldText);
				}
				else if(obj instanceof JetRptTOC)
				{
					String oldText = (String)entry.getValue();
					((JetRptTOC)obj).rootLabel.set(oldText);
				}
				else if(obj instanceof JetRptField)
				{
					// Font slots are restored only when non-null and non-empty, while text and
					// format slots are restored whenever non-null. An empty original text or
					// format therefore still comes back.
					String oldText[] = (String[])entry.getValue();
					if(oldText[FONT_FACE_INDEX] != null && oldText[FONT_FACE_INDEX].length() > 0)
					{
						((JetRptField)obj).fontName.set(oldText[FONT_FACE_INDEX]);
					}
					if(oldText[FONT_SIZE_INDEX] != null && oldText[FONT_SIZE_INDEX].length() > 0)
					{
						((JetRptField)obj).fontSize.setUnitValue(oldText[FONT_SIZE_INDEX]);
					}
					if(obj instanceof JetRptTextField)
					{	
						if(oldText[TEXT_INDEX] != null)
						{
							((JetRptTextField)obj).text.set(oldText[TEXT_INDEX]);
						}
					}
					else if(obj instanceof JetRptDBField)
					{
						if(oldText[FORMAT_INDEX] != null)
						{
							((JetRptDBField)obj).format.set(oldText[FORMAT_INDEX]);
						}
						// The text slot is written both to the media alt and to the type-3
						// renderer alt, whichever the field has.
						if(oldText[TEXT_INDEX] != null)
						{
							if(obj instanceof JetRptMediaField)
							{
								((JetRptMediaField)obj).alt.set(oldText[TEXT_INDEX]);
							}
							RptMode renderMode = ((JetRptDBField)obj).getJetRptMode();
							if(renderMode != null)
							{
								RptRenderer render = renderMode.getCurrentRender();
								if(render != null && render.getRenderType() == 3)
								{
									render.setRenderValueByProperty("Alt", oldText[TEXT_INDEX], false);
								}
							}
						}
					}
					else if(obj instanceof JetRptParameterField)
					{
						if(oldText[FORMAT_INDEX] != null)
						{
							((JetRptParameterField)obj).format.set(oldText[FORMAT_INDEX]);
						}
					}
					else if(obj instanceof JetRptSystemField)
					{
						if(oldText[FORMAT_INDEX] != null)
						{
							((JetRptSystemField)obj).format.set(oldText[FORMAT_INDEX]);
						}
					}
				}
			}
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205020);
		}
	}
	
	/**
	 * Returns the old text only when a replacement was applied. It returns null when the string is
	 * changed by another source or the bundle info has nothing for this path. Callers use a
	 * non-null result as the signal to record undo.
	 */
	private static String replaceJetString(int objectPath, JetString jetString, NLSBundleInfo bundleInfo)
	{
		if(jetString.isChangeByOther())
		{
			return null;
		}
		String oldText = jetString.get();
		String newText = bundleInfo.getTextReplace(objectPath, oldText);
		
		if(newText != null)
		{
			jetString.set(newText);
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205027, new String[]{jetString.getName(), oldText, newText});
			}
			return oldText;
		}
		return null;
	}
	
	/**
	 * Only looks up the replacement and changes nothing. The caller writes it and records undo.
	 */
	private static String replaceText(int objectPath, String dispText, boolean changeByOther, NLSBundleInfo bundleInfo)
	{
		if(changeByOther)
		{
			return null;
		}
		
		return bundleInfo.getTextReplace(objectPath, dispText);
	}

	
	
	
	/**
	 * The stored size is converted to inches for the lookup. The size in the result is parsed as
	 * inches and converted back to the field's unit, and is returned as a string with the face. A
	 * non-numeric size in the result makes Double.parseDouble throw NumberFormatException.
	 */
	private static String[] replaceFontStyle(String fontFace, int fontSize, boolean changeByOther, NLSBundleInfo bundleInfo)
	{
		if(changeByOther)
		{
			return null;
		}
		double fontSize_in = ValueToUnit.convertUnitToInch(fontSize);
		String[] fontContext = bundleInfo.getFontStyleReplace(fontFace, fontSize_in); 
		if(fontContext == null)
		{
			return null;
		}
		int newFontSize = ValueToUnit.convertInchToUnit(Double.parseDouble(fontContext[1]));
		return new String[]{fontContext[0], String.valueOf(newFontSize)};
	}
	
	/**
	 * Font comes first, then text or format chosen by object type. When a field has no property
	 * object for a value, the raw sN or iN field is written instead.
	 */
	private static void replaceFieldText(JetRptField field, NLSBundleInfo bundleInfo, Hashtable undoStorage)
	{
		int reserveText = 0;
		int reserveFmt  = 0;
		int reserveFontFace = 0;
		int reserveFontSize = 0;
		String text = "";
		String fmt  = "";
		String oldFontFace = "";
		String oldFontSize = "";
			
		String sNFontFace = field.sNFontFace;
		String iNFontSize = Integer.toString(field.iNFontSize);
		String[] newFontTxs = replaceFontStyle(sNFontFace, field.iNFontSize, field.bFFontFace, bundleInfo);
		if(newFontTxs != null)
		{
			if(newFontTxs[0] != null && newFontTxs[0].length()>0)
			{
				if(field.fontName != null)
				{
					field.fontName.set(newFontTxs[0]);
				}
				else
				{
					field.sNFontFace = newFontTxs[0];
				}
				reserveFontFace = 1;
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"FontFace", sNFontFace, newFontTxs[0]});
				}
			}
			if(newFontTxs[1] != null && newFontTxs[1].length()>0)
			{
				if(field.fontSize != null)
				{	
					field.fontSize.setUnitValue(newFontTxs[1]);
				}
				else
				{
					field.iNFontSize = Integer.parseInt(newFontTxs[1]);
				}
				reserveFontSize = 1;
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"FontSize", iNFontSize, newFontTxs[1]});
				}
			}
		}
		// Type 257 is cast to JetRptTextField, so the type code and the class must agree.
		if(field.getObjectType() == 257)
		{ 
			text = ((JetRptTextField)field).sNText;
			String newText = replaceText(257, text, ((JetRptTextField)field).bFText, bundleInfo);
			if(newText != null)
			{
				if(((JetRptTextField)field).text != null)
				{
					((JetRptTextField)field).text.set(newText);
				}
				else
				{
					((JetRptTextField)field).sNText = newText;
				}
				reserveText = 1;
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"Text", text, newText});
				}
			}
		}
		else if(field.getObjectType() == 258 
				|| field.getObjectType() == 261
				|| field.getObjectType() == 260)
		{
			fmt = field.sNFormat;
			// All three types use lookup path 260 for their format.
			String newFmt = replaceText(260, fmt, field.bFFormat, bundleInfo);
			if(newFmt != null)
			{
				if(field.format != null)
				{
					field.format.set(newFmt);
				}
				else
				{
					field.sNFormat = newFmt;
				}
				reserveFmt = 1;
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"Text", text, newFmt});
				}
			}
			// For type 258 the type-3 renderer alt goes through replaceJetString, whose return
			// value is the old alt. That value becomes the text slot, and a null return leaves
			// reserveText at 0.
			if(field.getObjectType() == 258)
			{
				RptMode renderMode = ((JetRptDBField)field).getJetRptMode();
				if(renderMode != null)
				{
					RptRenderer render = renderMode.getCurrentRender();
					if(render != null && render.getRenderType() == 3)
					{
						JetString altValue = (JetString)render.getRenderPropertyByName("Alt");
						text = replaceJetString(257, altValue, bundleInfo);
						reserveText = (text != null? 1:0);
					}
				}
			}
		}
			
		// Same undo shape as the bundle variant: one String[] per field, with null in every slot
		// that was not replaced.
		if(undoStorage != null && 
				(reserveText != 0 || reserveFmt != 0 || reserveFontFace != 0 || reserveFontSize != 0))
		{
			undoStorage.put(field, new String[]{ (reserveText != 0 ? text :null), 
											   (reserveFmt  != 0 ? fmt  : null),
											   (reserveFontFace != 0 ? sNFontFace  : null),
											   (reserveFontSize != 0 ? iNFontSize  : null)});
		}
	}
	
	
	
	
	
	/**
	 * Variant driven by NLSBundleInfo, where each lookup passes a numeric path along with the
	 * text. It follows the same recursion as the bundle variant but skips some child containers.
	 */
	public static void doProcessNLS(JetRptObject obj, 
									NLSBundleInfo bundleInfo, 
									Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205021, new String[]{obj.getClass().getName()});
		}
		int nBundleUsage = bundleInfo.getBundleUsage();
		
		// 0x100 is 256, so this checks whether that single bit of the usage is set. For example, a
		// usage of 0x101 continues while 0x001 returns at once, with nothing replaced and nothing
		// recorded.
		if((nBundleUsage & 0x100) != 256)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205022, new String[]{obj.getClass().getName()});
			}
			return;
		}
		
		// Runs for every object before the type dispatch; the anchor's undo entry is keyed by the
		// anchor property, so a later type branch's own entry for the object does not overwrite it.
		String oldAnchorText = replaceJetString(258, obj.anchorDispValue, bundleInfo);
		if(oldAnchorText != null && undoStorage != null)
		{
			undoStorage.put(obj.anchorDispValue, oldAnchorText);
		}
		
		if(obj instanceof JetRptField) 
		{
			replaceFieldText((JetRptField)obj, bundleInfo, undoStorage);
		}
		else if(obj instanceof JetRptPicture) 
		{
			String oldText = ((JetRptPicture)obj).sNalt;
			String newText = replaceText(257, oldText, ((JetRptPicture)obj).bFalt , bundleInfo);
			
			if(newText != null)
			{
				if(((JetRptPicture)obj).alt != null)
				{
					((JetRptPicture)obj).alt.set(newText);
				}
				else
				{
					((JetRptPicture)obj).sNalt = newText;
				}
				if(undoStorage != null)
				{
					undoStorage.put(obj, oldText);
				}
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205027, new String[]{"Alt", oldText, newText});
				}
			}
		}
		else if(obj instanceof JHyperLinkTmpl) 
		{
			boolean direct;
			String oldText;
			// Computed once so the lookup and the write both refer to the same property.
			boolean bAlt = !((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase("");
			
			if(bAlt)
			{
				direct = ((JHyperLinkTmpl)obj).bFalt;
				oldText = ((JHyperLinkTmpl)obj).sNalt;
			}
			else
			{	
				direct = ((JHyperLinkTmpl)obj).displayValue.isChangeByOther();
				oldText = ((JHyperLinkTmpl)obj).displayValue.get();
			}
			
			String newText = replaceText(257, oldText, direct, bundleInfo);
			if(newText != null)
			{
				
				if(bAlt)
				{
					if(((JHyperLinkTmpl)obj).alt != null)
					{
						((JHyperLinkTmpl)obj).alt.set(newText);
					}
					else
					{
						((JHyperLinkTmpl)obj).sNalt = newText;
					}
					
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"Alt", oldText, newText});
					}
				}
				else
				{
					((JHyperLinkTmpl)obj).displayValue.set(newText);
					
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"DisplayValue", oldText, newText});
					}
				}
				
				if(undoStorage != null)
				{
					undoStorage.put(obj, oldText);
				}
			}
		}
		else if(obj instanceof JetRptColAttr) 
		{
			String oldText = replaceJetString(261, ((JetRptColAttr)obj).displayName, bundleInfo);
			if(oldText != null)
			{
				if(undoStorage != null)
				{
					undoStorage.put(obj, oldText);
				}
			}	
		}
		else if(obj instanceof JetRptTOC) 
		{
			String oldText = replaceJetString(257, ((JetRptTOC)obj).rootLabel, bundleInfo);
			if(oldText != null)
			{
				if(undoStorage != null)
				{
					undoStorage.put(obj, oldText);
				}
			}	
		}
		else if(obj instanceof jet.report.chart.JetRptChartLabel) 
		{
			boolean direct = ((jet.report.chart.JetRptChartLabel)obj).text.isChangeByOther();
			String oldText = ((jet.report.chart.JetRptChartLabel)obj).text.get();
			String instName = ((jet.report.chart.JetRptChartLabel)obj).getInstName();
			if(!direct)
			{
				// Looked up by instance name under path 257, as in the bundle variant.
				String newText = bundleInfo.getTextReplace(257, instName);
				if(newText != null)
				{
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					
					((jet.report.chart.JetRptChartLabel)obj).text.set(newText);
				}
			}
		}
		else if(obj instanceof JetContainable) 
		{
			if(obj instanceof JetRptReport)
			{
				List datasets = ObjectLogicFactory.getReportLogic().getUsedDataSet((JetRptReport)obj);
				for(int i = 0, n = datasets.size(); i < n; ++i)
				{
					doProcessNLS((JetRptObject) datasets.get(i), bundleInfo, undoStorage);
				}
			}
			if(obj instanceof JetRptReportPanel)
			{
				String oldText = ((JetRptReportPanel)obj).sNRootLabel;
				// Passes false for the bound flag, so the root label is always eligible for
				// replacement.
				String newText = replaceText(257, ((JetRptReportPanel)obj).sNRootLabel, false, bundleInfo);
				if(newText != null)
				{
					if(((JetRptReportPanel)obj).rootLabel != null)
					{
						((JetRptReportPanel)obj).rootLabel.set(newText);
					}
					else
					{
						((JetRptReportPanel)obj).sNRootLabel = newText;
					}
				
					if(undoStorage != null)
					{
						undoStorage.put(obj, oldText);
					}
					if(JRLog.isTrace(6))
					{
						JRLog.trace(6, 6205027, new String[]{"RootLabel", oldText, newText});
					}
				}
			}
			
			JetObject jobj;
			Vector children = ((JetContainable)obj).getChildren();
			for (int i=0; i < children.size(); i++)
			{
				jobj = (JetObject) children.elementAt(i);			
				// Views, mode containers and action containers are skipped completely, so nothing
				// under them is translated in this variant.
				if(jobj instanceof JetRptViews || jobj instanceof JetRptModeContainer
						|| jobj instanceof JetRptActionContainer)
				{
					continue;
				}
				
				if (jobj instanceof JetRptObject)
				{
					doProcessNLS((JetRptObject) jobj, bundleInfo, undoStorage);
				}
			}
		}
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205023, new String[]{obj.getClass().getName()});
		}
	}
	
	
	/**
	 * Same usage-bit gate as doProcessNLS. Prompts are looked up by parameter name under path 259,
	 * and replaced ones are recorded in the form undoParameterPromptNLS expects.
	 */
	public static void doParameterPromptNLS(NLSBundleInfo bundle, Map params, Hashtable undoStorage)
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205024);
		}
		int nBundleUsage = bundle.getBundleUsage();
		if((nBundleUsage & 0x100) != 256)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205025);
			}
			return;
		}
		for(Map.Entry entry : (Set<Map.Entry>) params.entrySet())
		{
			String text = bundle.getTextReplace(259, (String) entry.getKey());
			if(text != null)
			{
				ParamDesc desc = (ParamDesc) entry.getValue();
				String oldText = desc.promptText;
				desc.promptText = text;
				if(undoStorage != null)
				{
					undoStorage.put(desc, oldText);
				}
			}
		}
		
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205026);
		}
	}
}
