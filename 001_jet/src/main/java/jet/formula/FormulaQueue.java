/*
 * Sorts parsed report formulas into separate work queues by how they are evaluated: constant,
 * per-record by pass, aggregate functions and aggregate formulas by pass and info index, per-group
 * header and footer sums, section and container (page-level) formulas, and formulas computed after
 * the query. Each add method creates its container lazily on first use, and most skip a formula
 * already present, so a getter returns null until something has been added. The queues hold
 * references only, and the same formula object may sit in several queues. addByRecordFormula and
 * addSumFormula also write the queue's pass into the formula itself.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;
import jet.universe.JetUFormula;

/**
 * <p>紧接JetFormula,JetFormula解析后得到包含某特定需计算的JetRptFormula对象集合后,<br>
 * 该FormulaQueue将JetRptFormula按性质加以分组成队列,即把formula分别加入了队列:</p>
 */
public class FormulaQueue
{
	/**
	 * PASS1 and PASS2 match the two slots that byRecordQueues and sumFuncQueues start with, so a
	 * pass value doubles as the outer index into them.
	 */
	public static final int PASS1 = 0;
	public static final int PASS2 = 1;

	private Hashtable sectionFormulas; 	//放置属于节的计算公式,以节为键
	private Vector containerQueue; 		//放置属于容器(包括页眉/页脚对象)的计算公式
	private Vector constFmlQueue;  		//常量计算公式队列
	/**
	 * Starts with two null slots, and addByRecordFormula widens it when an order beyond them
	 * arrives.
	 */
	private Vector[] byRecordQueues = new Vector[2];	//记录驱动计算公式队列,按pass分组
	/**
	 * The outer length is fixed at two here; each inner array of infoSize vectors is created by
	 * addSumFunction the first time that pass is used.
	 */
	private Vector[][] sumFuncQueues = new Vector[2][]; //合计函数队列,按pass和信息索引分两级
	/**
	 * Unlike sumFuncQueues, this starts null; addSumFormula creates it from the first order and
	 * infoSize it sees.
	 */
	private Vector[][] sumFmlQueues; //合计计算公式队列,按pass和信息索引分两级
	
	/**
	 * Indexed by group; getGroupIndex searches this array before globalFSumQueues.
	 */
	private Vector[] globalHSumQueues;
	private Vector[] globalFSumQueues;

	private Vector fWhereQueue; //放置需要基于查询后进行计算的公式
	private Hashtable fmlToGroupIdx;  //公式到组索引的映射
	private int groupSize = 0;
	
	//queues只是对formula的引用表
	// 指示是否有在汇总区的公式引用明细区的数据。也就是在汇总区出现fv公式。
    // 如果是真的话，不能在自由表格中使用简单压缩算法。
	private boolean summaryReferenced = false;
	
	public boolean hasSummaryReferncedFml(){
		return summaryReferenced;
	}

	public void setHasSummaryReferncedFml(boolean summaryReferenced){
		this.summaryReferenced = summaryReferenced;
	}

	public void addFWhere(JetRptFormula formual){
		if(fWhereQueue == null)
			fWhereQueue = new Vector();
		if(!fWhereQueue.contains(formual))
			fWhereQueue.addElement(formual);
	}
	
	public Vector getFWhere(){
		return fWhereQueue;
	}
	
	public Vector getGlobalHSumQueue(int index){
		if(globalHSumQueues == null || globalHSumQueues[index] == null)
			return null;
		return globalHSumQueues[index];
	}

	/**
	 * The array length comes from size only on the first call; later calls ignore size, so index
	 * must stay below that first size.
	 */
	public void addGlobalHSumQueue(JetRptFormula formual,int index,int size){
		if(globalHSumQueues == null)
			globalHSumQueues = new Vector[size];
		if(globalHSumQueues[index] == null)
			globalHSumQueues[index] = new Vector();
		if(!globalHSumQueues[index].contains(formual))
			globalHSumQueues[index].addElement(formual);
	}
	
	public Vector getGlobalFSumQueue(int index){
		if(globalFSumQueues == null || globalFSumQueues[index] == null)
			return null;
		return globalFSumQueues[index];
	}

	/**
	 * Same sizing rule as addGlobalHSumQueue, applied to the footer sum queues.
	 */
	public void addGlobalFSumQueue(JetRptFormula formual,int index,int size){
		if(globalFSumQueues == null)
			globalFSumQueues = new Vector[size];
		if(globalFSumQueues[index] == null)
			globalFSumQueues[index] = new Vector();
		if(!globalFSumQueues[index].contains(formual))
			globalFSumQueues[index].addElement(formual);
	}
	
	public Vector getConstFmlQueue()
	{
		return constFmlQueue;
	}

	public void addConstFmlQueue(JetRptFormula formual){
		if(constFmlQueue == null)
			constFmlQueue = new Vector();
		if(!constFmlQueue.contains(formual))
			constFmlQueue.addElement(formual);
	}
	
	/**
	 * An index past the array returns null instead of throwing.
	 */
	public Vector getByRecordQueue(int infoIdx){
		if(byRecordQueues != null && byRecordQueues.length > infoIdx)
			return byRecordQueues[infoIdx];
		else
			return null;
	}

	public Vector getSumFuncQueue(int loop,int infoIdx){
		if(sumFuncQueues != null && sumFuncQueues[loop] != null)
			return sumFuncQueues[loop][infoIdx];
		return null;
	}
	public Vector getSumFmlQueue(int loop,int infoIdx){
		if(sumFmlQueues != null && sumFmlQueues[loop] != null)
			return sumFmlQueues[loop][infoIdx];
		return null;
	}

	/**
	 * When order reaches past the array, a copy of length order+1 keeps the existing queues; for
	 * example, order 3 on a length-2 array gives slots 0 to 3, with 0 and 1 kept.
	 */
	public void addByRecordFormula(JetRptFormula formual,int order){
		if(byRecordQueues == null)
			byRecordQueues = new Vector[order+1];
		if(order >= byRecordQueues.length){
			Vector[] tmpFunctionQueue = new Vector[order+1];
			System.arraycopy(byRecordQueues,0,tmpFunctionQueue,0,byRecordQueues.length);
			byRecordQueues = tmpFunctionQueue;
		}
		if(byRecordQueues[order] == null)
			byRecordQueues[order] = new Vector();
		if(!byRecordQueues[order].contains(formual)){
			byRecordQueues[order].addElement(formual);
			// The pass is set only when the formula is newly queued; a formula already present
			// keeps the pass it had.
			formual.pass = order;
		}
	}
	public void addSumFunction(Aggregation sf,int order,int infoIdx,int infoSize){
		if(sumFuncQueues[order] == null)
			sumFuncQueues[order] = new Vector[infoSize];
		if(order >= sumFuncQueues.length){
			Vector[][] tmpSumFuncQueues = new Vector[order+1][infoSize];
			System.arraycopy(sumFuncQueues,0,tmpSumFuncQueues,0,order);
			sumFuncQueues = tmpSumFuncQueues;
		}
		if(sumFuncQueues[order][infoIdx] == null)
			sumFuncQueues[order][infoIdx] = new Vector();
		int iSize = sumFuncQueues[order][infoIdx].size();
		for(int ii=0;ii<iSize;ii++){
			// The comparison uses equals, so an Aggregation equal to one already queued is dropped
			// rather than added twice.
			if( ((Aggregation)sumFuncQueues[order][infoIdx].elementAt(ii)).equals(sf)){
				return;
			}
		}
		sumFuncQueues[order][infoIdx].addElement(sf);
	}
	public void addSumFormula(JetRptFormula formual,int order,int infoIdx,int infoSize){
		if(sumFmlQueues == null)
			sumFmlQueues = new Vector[order+1][infoSize];
		if(order >= sumFmlQueues.length){
			Vector[][] tmpSumFmlQueues = new Vector[order+1][infoSize];
			System.arraycopy(sumFmlQueues,0,tmpSumFmlQueues,0,order);
			sumFmlQueues = tmpSumFmlQueues;
		}
		if(sumFmlQueues[order][infoIdx] == null)
			sumFmlQueues[order][infoIdx] = new Vector();
		if(!sumFmlQueues[order][infoIdx].contains(formual)){
			sumFmlQueues[order][infoIdx].addElement(formual);
			// As in addByRecordFormula, the pass is recorded only on first insertion.
			formual.pass = order;
		}
	}

	/**
	 * Looks up the formula's name in the map; the value is either one section or a Vector of
	 * sections, and the formula is added to every one of them, while a name with no entry adds
	 * nothing.
	 */
	public void putSectionQueue(JetRptFormula formual,Hashtable reportSectionName2PageObject){
		Object oSection = reportSectionName2PageObject.get(formual.getName());
		if(oSection != null){
			if(oSection instanceof Vector){
				Vector vSec = (Vector)oSection;
				for(int ii=0;ii<vSec.size();ii++)
					addSectionFormula(formual,reportSectionName2PageObject,
						(JetRptSection)vSec.elementAt(ii));
			}else{
				addSectionFormula(formual,reportSectionName2PageObject,
					(JetRptSection)oSection);
			}
		}
	}
		//添加一条节公式到sectionFormulas 表
	private final void addSectionFormula(JetRptFormula formual,Hashtable reportSectionName2PageObject,JetRptSection section){
		if(sectionFormulas == null)
			sectionFormulas = new Hashtable();
		Vector vFormuals = (Vector)sectionFormulas.get(section);
		if(vFormuals == null){
			vFormuals = new Vector();
			sectionFormulas.put(section,vFormuals);
		}
		// Appends without a contains check, so repeated calls list the same formula again for that
		// section.
		vFormuals.addElement(formual);
	}
		//返回节公式Hashtable
	public Hashtable getSectionQueue(){
		return sectionFormulas;
	}
		//返回容器(包括页眉/页脚对象)公式
	public Vector getContainerQueue(){
		return containerQueue;
	}
		//添加一个容器(包括页眉/页脚对象)公式
	public void addContainerQueue(JetRptFormula formual){
		if(containerQueue == null)
			containerQueue = new Vector();
		if(!containerQueue.contains(formual))
			containerQueue.addElement(formual);
	}
	/**
	 * Returns the first group index whose header sum queue, or failing that whose footer sum
	 * queue, holds a formula with this name, and -1 when none matches; for example, a name found
	 * only in globalFSumQueues[1] gives 1.
	 */
	public int getGroupIndex(String name){
		for(int gi=0;globalHSumQueues!=null && gi<globalHSumQueues.length;gi++){
			int gSize = globalHSumQueues[gi]!=null?globalHSumQueues[gi].size():0;
			for(int ii=0;ii<gSize;ii++){
				if(name.equals(((JetRptFormula)globalHSumQueues[gi].elementAt(ii)).getName()))
					return gi;
			}
		}
		for(int gi=0;globalFSumQueues!=null && gi<globalFSumQueues.length;gi++){
			int gSize = globalFSumQueues[gi]!=null?globalFSumQueues[gi].size():0;
			for(int ii=0;ii<gSize;ii++){
				if(name.equals(((JetRptFormula)globalFSumQueues[gi].elementAt(ii)).getName()))
					return gi;
			}
		}
		return -1;
	}
	/**
	 * Returns -1 when no index has been stored for the formula.
	 */
	public int getFmlToGroupIdx(JetRptFormula formual){
		int ret = -1;
		if(fmlToGroupIdx != null){
			Integer iIdx = (Integer)fmlToGroupIdx.get(formual);
			if(iIdx != null)
				ret = iIdx.intValue();
		}
		return ret;
	}
	public void addFmlToGroupIdx(JetRptFormula formual,int idx){
		if(fmlToGroupIdx == null){
			fmlToGroupIdx = new Hashtable();
		}
		// A second call for the same formula replaces the earlier index.
		fmlToGroupIdx.put(formual,new Integer(idx));
	}
	
	/**
	 * Gathers the section formulas in the Hashtable's enumeration order, then the container
	 * formulas; duplicates are kept, and an empty result comes back as null.
	 */
	public Vector getPageLevelFormular(){
		Vector vRet = new Vector();
		if(sectionFormulas != null){
			for(Enumeration enu = sectionFormulas.keys();enu.hasMoreElements();){
				Object sect = enu.nextElement();
				Vector tmp = (Vector)sectionFormulas.get(sect);
				for(int ii=0;ii< tmp.size();ii++)
					vRet.addElement((JetRptFormula)tmp.elementAt(ii));
			}
		}
		if(containerQueue != null){
			for(int ii=0;ii<containerQueue.size();ii++)
				vRet.addElement((JetRptFormula)containerQueue.elementAt(ii));
		}
		return vRet.size()>0?vRet:null;
	}
	
	/**
	 * Uses the same sources as getPageLevelFormular but collects distinct names, so a formula
	 * listed in two sections gives one entry; returns null when empty.
	 */
	public Vector getPageLevelFormulaNames(){
		Hashtable queue = getSectionQueue();
		Vector   cQueue = getContainerQueue();
		Vector vRet = new Vector();
		Vector vTmp = null;
		if(queue != null){
			for(Enumeration enu = queue.keys();enu.hasMoreElements();){
				Object sect = enu.nextElement();
				if( (vTmp = (Vector)queue.get(sect)) != null){
					for(int ii=0;ii< vTmp.size();ii++){
						String fmlName = ((JetRptFormula)vTmp.elementAt(ii)).getName();
						if(!vRet.contains(fmlName))
							vRet.add(fmlName);
					}
				}
			}
		}
		if(cQueue != null){
			for(int ii=0;ii<cQueue.size();ii++){
				String fmlName = ((JetRptFormula)cQueue.elementAt(ii)).getName();
				if(!vRet.contains(fmlName))
					vRet.add(fmlName);
			}
		}
		return vRet.size()>0?vRet:null;
	}
	
	/**
	 * groupSize is only stored and returned here.
	 */
	public void setGroupSize(int size){
		groupSize = size;
	}

	public int getGroupSize(){
		return groupSize;
	}
	/**
	 * Keyed by formula name; adding the same name again replaces the earlier formula.
	 */
	private Hashtable flyFormulas = null;
	public void addFlyFormulas(String fmlName,JetUFormula fml){
		if(flyFormulas == null)
			flyFormulas = new Hashtable();
		flyFormulas.put(fmlName,fml);
	}
	public Hashtable getFlyFormulas(){
		return flyFormulas;
	}
	/**
	 * Follows the same replace-by-name rule as flyFormulas.
	 */
	private Hashtable cfFormulas = null;
	public void addCFFormulas(String fmlName,JetUFormula fml){
		if(cfFormulas == null)
			cfFormulas = new Hashtable();
		cfFormulas.put(fmlName,fml);
	}
	public Hashtable getCFFormulas(){
		return cfFormulas;
	}
}
