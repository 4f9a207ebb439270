/*
 * Wraps map creation or map formatting as a single undoable step. A prepare method chooses the
 * mode (1 creates, 4 formats) and stores the inputs, and doAtomicAction then runs that mode
 * through the MapLogic taken from ObjectLogicFactory. For formatting, the map's settings are read
 * before the change so that undo can reapply them. Undo and redo only switch the two flags that
 * report which of them is currently allowed.
 */
package jet.reportLogic.action;

import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 专门编辑地图对象的Action。
 * @see jet.reportLogic.objectLogic.MapLogic
 */
public class MapObjectAction 
	extends AtomicAction
	implements Creatable, UndoRedoable
{
	private MapLogic mapLogic;
	
	/** 编辑地图分组对象 */
	public static final int EDIT_SECTIONOBJECT_FORMAT=125;
	
	//创建的地图对象
	private JetRptMap map;
	//需要创建或设置的地图属性信息。
	private MapInfo mapInfo;
	//修改前的地图属性。
	private MapInfo originalMapInfo;

	private boolean redoable=false;
	
	private boolean undoable=false;
	
	/**
	 * 构造方法
	 */
	public MapObjectAction()
	{
		super(-1);
	}

	/**
	 * Only types 1 and 4 fetch a MapLogic, so any other type leaves mapLogic unset. A freshly
	 * prepared action reports neither undo nor redo.
	 */
	private void initForType(int actionType)
	{
		this.actionType=actionType;
		
		switch(actionType)
		{
			case(1):
				mapLogic=ObjectLogicFactory.getMapLogic();
				break;
			case(4):
				mapLogic=ObjectLogicFactory.getMapLogic();
				break;
		};
		this.redoable=false;
		this.undoable=false;
	}

	/**
	 * 通过设置要创建的信息，形成一个地图创建
	 * Action
	 */
	public void prepareToCreate(MapInfo mapInfo)
	{
		this.initForType(1);
		this.mapInfo=mapInfo;
	}
	
	public void prepareToFormat(JetRptMap map,MapInfo mapInfo)
	{
		this.initForType(4);
		this.map=map;
		this.mapInfo=mapInfo;
		// Snapshot taken before anything changes; restoreFormat reapplies it on undo.
		originalMapInfo=mapLogic.getMapInfo(map);
		// If the data set changes and the map already had one, the conditional settings in the
		// incoming MapInfo are cleared, which alters the caller's object.
		if(!isSameDataSet(originalMapInfo,this.mapInfo))
		{
			if(originalMapInfo.getDataSet()!=null)
			{
				this.mapInfo.setConditionalSettings(null,null);
			}
		}
	}

	/**
	 * Two infos match when both inherit a data set, or when neither inherits and both hold the
	 * very same data set instance (==). If first inherits and second does not, the result is
	 * false.
	 */
	private boolean isSameDataSet(MapInfo first, MapInfo second)
	{
		if(first.isInheritDataSet())
		{
			return second.isInheritDataSet();
		}
		if(second.isInheritDataSet())
		{
			return false;
		}
		return first.getDataSet()==second.getDataSet();
	}
	
	@Override
	protected Object doAtomicAction()
	{
		// Only the format branch enables undo, so a creation done here never reports as undoable.
		switch(actionType)
		{
			case(1):
				this.create();
				break;
			case(4):
				this.edit();
				this.undoable=true;
				break;
		}
		return map;
	}

	@Override
	public void create()
	{
		// A null mapInfo falls back to the default creator.
		if(this.mapInfo!=null)
		{
			map=this.mapLogic.createMapObject(mapInfo);			
		}
		else
			map=this.mapLogic.createMapObject();
	}

	@Override
	public Object getCreation()
	{
		return map;
	}
	
	public void edit()
	{		
		this.format();
	}

	@Override
	public Object undo()
	{
		// Only a format is reverted; for other types undo just flips the flags.
		switch(this.actionType)
		{
			case(4):
				this.restoreFormat();
				break;
		}
		this.undoable=false;		
		this.redoable=true;
		return map;
	}

	@Override
	public Object redo()
	{
		// Reruns the format with the same mapInfo, which also sets undoable again.
		this.doAtomicAction();
		this.redoable=false;
		return map;
	}

	@Override
	public AtomicAction getConverse()
	{
		return null;
	}

	@Override
	public boolean isUndoable()
	{
		return this.undoable;
	}

	@Override
	public boolean isRedoable()
	{
		return this.redoable;
	}

	private void format()
	{
		this.mapLogic.formatMap(this.map,this.mapInfo);
	}

	private void restoreFormat()
	{
		this.mapLogic.formatMap(this.map,this.originalMapInfo);
	}
}
