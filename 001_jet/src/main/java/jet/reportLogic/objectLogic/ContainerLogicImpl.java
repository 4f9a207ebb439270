package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;

/**
 * Shared placement rules for containers whose children run as leading headers, then body panels,
 * then footers.
 */
abstract class 
ContainerLogicImpl {

	protected BasicComponentLogic basicComponentLogic;
	protected SimpleComponentLogic simpleComponentLogic;
	
	ContainerLogicImpl(){
		this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
		this.simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();
	}

	/**
	 * 
	 * @param targetContainer
	 * @return int[0]:total component number
	 * 		   int[1]:first postion of header
	 *         int[2]:first postion of body
	 *  	   int[3]:first postion of Footer
	 */
	protected int[] 
	getHeaderFooterPostion(JetContainable targetContainer) {
		// Positions that are not found stay -1, and a null children vector gives {0,-1,-1,-1}.
		// Example: children [header, header, body, body, footer] give {5,0,2,4}.
		int[] ret = new int[]{0,-1,-1,-1};
		
		Vector children = targetContainer.getChildren();
		
		if( children != null){
			int cnt = children.size();
			
			ret[0] = cnt;
			
			int i=0;
			for(;i<cnt;i++){
				if( children.elementAt(i) instanceof JetRptHeaderPanel){
					if( ret[1] == -1)
						ret[1] = i;
				}else
					break;
			}
			// The body run ends at the next header or footer. A footer is recorded only when it
			// directly follows that run.
			while(i<cnt){
				if( (children.elementAt(i) instanceof JetRptHeaderPanel) ||
					(children.elementAt(i) instanceof JetRptFooterPanel))
					break;
				
				if( ret[2] == -1)
					ret[2] = i;
				 
				i++;
			}
			
			//if happened to be a footer
			if( i<cnt){
				if( children.elementAt(i) instanceof JetRptFooterPanel){
					if( ret[3] == -1)
						ret[3] = i;
				}
			}
		}
			
		return ret;
	}

	protected void
	addHeader(JetContainable targetContainer, JetRptHeaderPanel header, int pos) 
{
		int[] info = getHeaderFooterPostion( targetContainer);

		basicComponentLogic.add(targetContainer, header,getAvailabeHeaderPosition( info, pos));
}

	/**
	 * An empty container gives -1, which means append. Otherwise a header goes no later than the
	 * first body panel, or the first footer when there is no body, and a negative or later pos is
	 * clamped to that point. With {5,0,2,4}, pos 1 stays 1, while pos 4 or -1 becomes 2. When
	 * there are only headers, p1 is -1 and the header is appended.
	 */
	protected int 
	getAvailabeHeaderPosition(int[] info, int pos) {
		if( info[0] == 0)
			pos = -1;
		else
		{
			int p1 = info[2];// first body pos
			if( p1 == -1)
				p1 = info[3];// first footer pos
			
			if( p1 < 0 || pos > p1 || pos < 0)
				pos = p1;
		}
		return pos;
	}

	protected void 
	addFooter(JetContainable targetContainer, JetRptFooterPanel panel, int pos) {
		int[] info = getHeaderFooterPostion( targetContainer);
		basicComponentLogic.add(targetContainer, panel,this.validateFooterPosition(info, pos));
	}

	/**
	 * Returns -1 (append) when pos is negative, not below the count, or before the first footer.
	 * With {5,0,2,4}, pos 4 stays 4 and pos 2 becomes -1.
	 */
	private int validateFooterPosition(int[] info, int pos) {
		if( pos >= info[0] || pos < info[3] || pos < 0)
			pos = -1;
		return pos;
	}

	//pos < 0 : append a body panel
	protected int
	getAvailabelBodyPos(int[] headFootInfo, int pos) {
		if(pos < 0)
			pos = headFootInfo[3];//append after last body
		else if( pos >= headFootInfo[0])//last body
			pos = headFootInfo[3];
		else if( headFootInfo[3] == -1)//no footers
		{
			if( headFootInfo[2] == -1)
				pos = -1;//append to last
			else if( pos < headFootInfo[2])
				pos = headFootInfo[2];//insert to first body postion
		}
		else if( pos > headFootInfo[3])
			pos = headFootInfo[3];//insert before first footer
		else if( headFootInfo[2] == -1 || pos < headFootInfo[2])//insert to first body postion
		{
			if( headFootInfo[2] == -1)//no body panels
				pos = headFootInfo[3];//insert before first footer
			else
				pos = headFootInfo[2];
		}
		return pos;
	}

	/**
	 * Walks depth-first in child order. A data container component is added without searching
	 * inside it, so only the outermost ones are collected. Results are appended to the caller's
	 * list.
	 */
	protected void getOutestDataContainerComponents(JetContainable target, List result){
		Vector children = target.getChildren();
		for(Object obj : children){
			if( ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(obj)){
				result.add(obj);
			}
			else if( obj instanceof JetContainable){
				getOutestDataContainerComponents( (JetContainable)obj, result);
			}
		}
	}
}
