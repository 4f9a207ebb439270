/*
 * Maps report property names to an action level, held as a cumulative bit mask, and to an integer
 * op code, either of which a single object type can override. On first construction, the static
 * text table propertySpec is parsed into a static Hashtable of PropertyActionType records. Each
 * record holds a default mask plus per-type level and op maps. The two-argument lookups read that
 * table and fall back to -1, the record's default mask, or op 11. The int-argument methods convert
 * between a mask and its index in levelMasks.
 */
package jet.reportLogic.service;

import java.util.Hashtable;

import jet.util.JStringToolKit;

/**
 * ActionTypeForObjectProperty定义了所有的业务对象属性和其对应的ActionType。
 */
public class ActionTypeForObjectProperty
{
	/**
	 * Index i holds 2^(i+1)-1, so each mask contains every bit of the one before it; index 2
	 * corresponds to mask 7 and back.
	 */
	private static final int[] levelMasks=
	{
		1,3,7,15,31,63
	};

	/**
	 * Filled once by loadPropertyTypes and shared by all instances; keys are the leading name of
	 * each spec entry, values are PropertyActionType records.
	 */
	private static Hashtable propertyTypes=null;
	/**
	 * Entries follow the grammar noted inside loadPropertyTypes, and entries without a level get
	 * mask 31. A repeated name keeps the record made by its first entry, so "WordWrap", first
	 * listed without a level, keeps default 31 although a later entry says layoutaction.
	 */
	private static String[]  propertySpec=
	{
		"Name;layoutaction;TableComp,layoutaction;TableCell,layoutaction",
		"X;layoutaction",
		"Y;layoutaction",
		"Width;layoutaction",
		"Height;layoutaction",
		"Background;styleaction",
		"position;layoutaction",
		"inline;layoutaction;TableGroupHeader,,110",
		"BorderColor;styleaction",
		"BorderWidth;layoutaction",
		"TopLine;layoutaction",
		"BottomLine;layoutaction",
		"LeftLine;layoutaction",
		"RightLine;layoutaction",
		"TOCAnchor;layoutaction",
		"SuppressedIfNoRecords;layoutaction",
		"ExportToXLS;styleaction",
		"ExportToCSV;styleaction",
		"Horizontal;layoutaction",
		"HasBorder;layoutaction",
		"HorizontalGap;layoutaction",
		"VerticalGap;layoutaction",
		"VerticalLayout;layoutaction",
		"BoundaryValue;layoutaction",
		"RowTotalOnTop;layoutaction",
		"ColumnTotalOnLeft;layoutaction",
		"RepeatRowHeader;layoutaction",
		"AvoidOrphanHeader;layoutaction",
		"BolockGap;layoutaction",
		"SuppressRowHeader;layoutaction",
		"SuppressColumnHeader;layoutaction",
		"IsTableStyle;layoutaction",
		"RepeatAgg;layoutaction",
		"CanExpandData;layoutaction",
		"IsoutSideAggTitle;layoutaction",
		"SuppressedIfNull;layoutaction",
		"CurrentRowBlockIndex;layoutaction",
		"CurrentColBlockIndex;layoutaction",
		"ItemsPerRowBlock;layoutaction",
		"ItemsPerColBlock;layoutaction",
		"AutoSizeBand;layoutaction",
		"SuppressedBlankSection;layoutaction",
		"ShowBottomLine;layoutaction",
		"IsExpandData;layoutaction",
		"ShrinkFooter;layoutaction",
		"Sort;layoutaction",
		"Special Funtion;layoutaction",
		"KeepGroupTogether;layoutaction",
		"RepeatWhileGF;layoutaction",
		"VerticalAutoSize;layoutaction",
		"HorizontalAutoSize;layoutaction",
		"RepeatContent;layoutaction",
		"HorizontalAlignment;layoutaction;TableCell,,108",
		"VerticalAlignment;layoutaction;TableCell,,109",
		"FontFace;styleaction",
		"FontSize;styleaction",
		"Bold;styleaction",
		"Italic;styleaction",
		"Foreground;styleaction",
		"CanCrossPage;styleaction",
		//chart
		"FillType",
		"PlatformBackgroundFillPatternColor",
		"PlatformBackgroundFillPatternTransparency",
		"SortCategory",
		"SortSeries",
		"ReverseCategory",
		"ReverseSeries",
		"CategoryStartOffset",
		"CategoryEndOffset",
		"SeriesStartOffset",
		"SeriesEndOffset",
		"GroupValueFormat",
		"SeriesValueEncoding",
		"SwapGroup",
		"BorderType",
		"BorderStyle",
		"BorderColor",
		"BorderTransparency",
		"BorderThickness;layoutaction",
		"FillTransparency",
		"ScaleX",
		"ScaleY",
		"ScaleZ",
		"AngleX",
		"AngleY",
		"AngleZ",
		"Perspective",
		"Interactive",

		"BarWidth",
		"LineThickness",
		"ShowWall",
		"ShowFloor",
		"UseDepth",
		"BarDepth",
		"BarDepthDirection",
		"ValueLabelPositionList",
		"ValueLabelType",
		"ShowPieName",
		"ShowThresholdLine1",
		"ThresholdValue1",
		"ThresholdLineColor1",
		"ShowThresholdLine2",
		"ThresholdValue2",
		"ThresholdLineColor2",
		"FillTRansparent",

		"ShowAxis",
		"Placement",
		"MaxValue",
		"MinValue",
		"Increment",
		"UseStartValue",
		"StartValue",

		"ShowAxis",
		"Placement",
		"MaxValue",
		"MinValue",
		"Increment",
		"UseStartValue",
		"StartValue",

		"ShowAxis",
		"Placement",
		"SubPlacement",
		"LabelVSpacing",
		"LabelHSpacing",
		"ReverseLabels",
		"FontStyle",
		"FontRotation",
		"FontUnderline",
		"FontStrikeout",
		"FontEffect",
		"WordWrap",
		"FillType",
		"FontColor",
		"LabelTextShearing",
		"FontTransparency",
		"Text",
		"TextAlignment",
		"LabelBackgroundFillPatternType",
		"LabelBackgroundFillPatternColor",
		"LabelBackgroundFillPatternTransparency",

		//text
		"Underline;layoutaction",
		"Strikeout;layoutaction",
		"WordWrap;layoutaction",
		"Alignment;layoutaction",
		"AutoFit;layoutaction",
		"TransWhileToHtml",
		"Shadow;layoutaction",
		"ShadowColor",

		"FieldType",
		"Format;layoutaction;CTAggField,,111",

		"Padding-top;layoutaction",
		"Padding-left;layoutaction",
		"Padding-bottom;layoutaction",
		"Padding-right;layoutaction",

		"PictureName;layoutaction",
		"ScalingMode;layoutaction",
		"Rotation;layoutaction",
		"Alt;layoutaction",
		"Title;layoutaction",

		//ReportRuntimeInfo
		"RecordsPerPage",
		"PageBackground",
		"MaxPageNumber",
		"MaxRecords",
		"ResultBufferSize",
		"ParaListAuto",
		"CompressIfNoRecord",
		"EmbeddedFonts",
		"nationalLanguageSuppor",
		"ZipResult",
		"ExcelBufferSize",
		"FastPass",
		"RowsPerSheet",
		"AppletWidth",
		"AppletHeight",
		"PageType;layoutaction",
		"Orientation;layoutaction",
		"TopMargin;layoutaction",
		"LeftMargin;layoutaction",
		"BottomMargin;layoutaction",
		"RightMargin;layoutaction",

		//Barcode
		"DefaultImagePath",
		 "DefaultName",
		 "Symbology",
		 "ScaleMode",
                 "QuietZone",
                 "NarrowWidth",
                 "Supplement",
                 "BarHeight;layoutaction",
		 "Message",
		 "Ratio",
		 "UseDefaultMessage",

		//edi
		"CheckEnable",
		
		//qrcode
		"Orientation",
		"HRDisplay",

		//Image
		"Src",
		"Name",
		"ScalingMode;layoutaction",
		"Rotation",
		"Alt",
		"MaxScalingRatio",
		"Image_Display_Height;layoutaction",
		"Image_Display_Height;layoutaction",
		"Original_Size",
		"WebValue",

		"TextFieldType",
		"WebValue;layoutaction",
		"rTitle",
		"CharactorWidth",
		"Maxlength",
		"ReadOnly",
		"Disabled",
		"Autowarp",
		"Check_Condition",
		"ValueFromDB"
		
	};


	/**
	 * Splits an entry into its property name, optional level and per-type segments.
	 */
	private String fieldSeparator=";";
	/**
	 * Splits a per-type segment into type name, optional level and optional op.
	 */
	private String valueSeparator=",";


	/**
	 * Runs on every construction, but the null check makes only the first call parse; after that
	 * propertySpec is null, so parsing again would throw a NullPointerException on
	 * propertySpec.length.
	 */
	private void loadPropertyTypes()
	{
		if (propertyTypes!=null)
		{
			return;
		}

		propertyTypes=new Hashtable();

		for (int i=0;i<propertySpec.length;i++)
		{
			/*
			 * 语法为   属性名  [ ;  actionlevel ]? [ ; 共享类型名 [ ,  actionlevel ]?[ ,  操作类型 ]? ]*
			 */
			String[] fieldSpec=JStringToolKit.splitString(propertySpec[i],fieldSeparator);
			int length=fieldSpec.length;
			if (fieldSpec.length<=0)
			{
				continue;
			}

			String propertyName=fieldSpec[0];

			// Reusing an existing record lets a later duplicate entry add per-type overrides
			// without replacing the default level.
			PropertyActionType propertyActionType=(PropertyActionType)propertyTypes.get(propertyName);
			if (propertyActionType==null)
			{
				// The level field is optional; when it is absent, toLevelMask(null) gives 31.
				propertyActionType=new PropertyActionType(fieldSpec[0],toLevelMask(fieldSpec.length>1?fieldSpec[1]:null));
				propertyTypes.put(fieldSpec[0],propertyActionType);
			}

			// Fields from index 2 on are per-type overrides;
			// "Name;layoutaction;TableComp,layoutaction" gives default 3, then TableComp level 3
			// and op 11.
			for (int j=2;j<length;j++)
			{
				String[] fieldValue=JStringToolKit.splitString(fieldSpec[j],valueSeparator);
				String name=(fieldValue.length>0)?fieldValue[0]:null;
				String value=(fieldValue.length>1)?fieldValue[1]:null;
				String action=(fieldValue.length>2)?fieldValue[2]:null;
				if (name==null)
				{
					continue;
				}

				// A missing or blank level leaves that type on the record's default level.
				if (value!=null&&value.trim().length()!=0)
				{
					propertyActionType.putLevel(name,toLevelMask(value));
				}

				// 11 is used when the segment gives no op or a non-numeric one; an op is stored
				// for every named type even when none is written.
				int actionlevel=11;
				if (action!=null)
				{
					try
					{
						actionlevel=Integer.parseInt(action);
					}catch(NumberFormatException e)
					{
					}
				}
				propertyActionType.putOp(name,actionlevel);

			}
		}

		// The static guard above keeps this now-null array from being read again.
		propertySpec=null;
	}

	/**
	 * Unknown strings and null both give 31, the widest named mask; mask 63 has no name and is
	 * reachable only through getPropertyActionType(int).
	 */
	private static int toLevelMask(String levelStr)
	{
		int mask=31;
		if (levelStr==null)
		{
			return mask;
		}

		if (levelStr.compareTo("styleaction")==0)
		{
			mask=1;
		}else if (levelStr.compareTo("layoutaction")==0)
		{
			mask=3;
		}else if (levelStr.compareTo("gotoaction")==0)
		{
			mask=7;
		}else if (levelStr.compareTo("browsedataaction")==0)
		{
			mask=15;
		}else if (levelStr.compareTo("wholedataaction")==0)
		{
			mask=31;
		}
		return mask;
	}

	public ActionTypeForObjectProperty()
	{
		loadPropertyTypes();
	}

	/**
	 * The first argument is matched against the leading names of spec entries and the second
	 * against per-type names. Returns -1 when no entry matches, otherwise the type's level, or the
	 * entry default when the type is unknown or null.
	 */
	public int getPropertyActionType(String objectType,String propertyName)
	{
		int result=-1;
		PropertyActionType propertyActionType=(PropertyActionType)propertyTypes.get(objectType);
		if (propertyActionType==null)
		{
			return result;
		}
		return propertyActionType.getLevel(propertyName);
	}

	/**
	 * Same lookup as the level query, but for the op code; both a missing entry and a missing type
	 * give 11.
	 */
	public int getPropertyActionOp(String objectType,String propertyName)
	{
		int result=11;
		PropertyActionType propertyActionType=(PropertyActionType)propertyTypes.get(objectType);
		if (propertyActionType==null)
		{
			return result;
		}
		return propertyActionType.getOp(propertyName);
	}


	/**
	 * Inverse of levelMasks: 3 gives 1 and 31 gives 4; a value that is not exactly a mask, such as
	 * 5, gives -1.
	 */
	public int getPropertyActionLevel(int level)
	{
		for (int i=0;i<levelMasks.length;i++)
		{
			if (levelMasks[i]==level)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Out-of-range indexes such as -1 or 6 give 31 instead of failing.
	 */
	public int getPropertyActionType(int actionLevel)
	{
		if (actionLevel>=0&&actionLevel<levelMasks.length)
		{
			return levelMasks[actionLevel];
		}
		return 31;
	}

	/**
	 * One record per distinct spec name, holding the default mask and per-type maps of level and
	 * op keyed by type name.
	 */
	private class PropertyActionType
	{
		private int defaultLevel;

		private Hashtable levelByName;

		private Hashtable opByName;

		private PropertyActionType(String name,int defaultLevel)
		{
			levelByName=new Hashtable();
			opByName=new Hashtable();
			this.defaultLevel=defaultLevel;
		}

		private void putLevel(String name,int level)
		{
			levelByName.put(name,new Integer(level));
		}

		/**
		 * Both a null and an unknown type name fall back to the default level given by the entry's
		 * second field.
		 */
		private int getLevel(String name)
		{
			if (name==null)
			{
				return defaultLevel;
			}
			Integer level=(Integer)levelByName.get(name);
			if (level!=null)
			{
				return level.intValue();
			}
			return defaultLevel;
		}

		private void putOp(String name,int level)
		{
			opByName.put(name,new Integer(level));
		}

		/**
		 * Ops have no per-record default, so a null or unknown type gives 11, the same value the
		 * parser uses.
		 */
		private int getOp(String name)
		{
			if (name==null)
			{
				return 11;
			}
			Integer op=(Integer)opByName.get(name);
			if (op!=null)
			{
				return op.intValue();
			}
			return 11;
		}

	}


}
