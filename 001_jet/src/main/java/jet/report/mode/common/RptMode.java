package jet.report.mode.common;

/**
 * @jet.chinese 不同模式的总体描述
 * @jet.ref RptEventTypeDef
 * @jet.ref RptRenderer
 * @jet.ref RptContainer
 * @jet.ref RptInstance
 * @jet.ref RptAtomicAction
 */
public interface RptMode{

	/**
	 * @jet.chinese 获取Mode的名字
	 * @return Mode的名字
	 */
	String getDisplayName();
	
	/**
	 * @jet.chinese 设置Mode的名字,不同Instance所属的Mode的名字尽量不同 
	 * @param name Mode的名字
	 */
	void setDispName(String name);

	/**
	 * @jet.chinese 获取当前的Render
	 * @return 当前的Render
	 */
	RptRenderer getCurrentRender();

	/**
     * @jet.chinese 获取当前CurrentRenderer在renderTable的位置
     * @return 当前CurrentRenderer在renderTable的位置
     */
	int getCurrentRenderIndex();
	
	/**
	 * @jet.chinese 获取给定Renderer在本Mode的位置
	 * @param render 给定的Renderer
	 * @return renderTable中给定的Renderer的位置
	 */
	int positionOfRenderer(RptRenderer render);
	
	/**
	 * @jet.chinese 获取第一个指定类型的Renderer
	 * @param type Renderer的类型
	 * @return 不存在指定类型的Renderer时返回-1,否则返回指定类型的Renderer在renderTable中的位置
	 */
	int getRenderPositionByType(int type);
	
	/**
	 * @jet.chinese 设置当前的Renderer,必须保证index是有效的Renderer位置
	 * @param index 当前的Renderer在RendererTable中的位置
	 */
	void setCurrentRendererAt(int index);
	/**
	 * @jet.chinese 获取Renderer的个数
	 * @return Renderer的个数
	 */
	int getRenderCount();
	
	/**
	 * Looks up a renderer by the type code that getRenderType() returns. getRenderPositionByType
	 * returns that renderer's position in the render table instead. What comes back when no
	 * renderer has the type is left to the implementation.
	 */
	RptRenderer getRenderByType(int type);
	
	/**
	 * @jet.chinese 判定本对象与另一个RptMode的描述是否相同
	 * @param mode 给定的RptMode
	 * @return false:不为同一Mode
	 */
	boolean equalAs(RptMode mode);
}
