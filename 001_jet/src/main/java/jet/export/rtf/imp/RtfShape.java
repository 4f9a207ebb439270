/*
 * Writes one RTF drawing shape into a buffer. setBounds opens the \shp and \shpinst groups with
 * position, z-order and a new shape id, later calls append shape properties, and toRtf closes both
 * groups once. peekRtf writes the fill default but leaves the groups open, so a caller such as
 * RtfTable can add more and close them. reset starts a new buffer, so one object can write several
 * shapes in turn.
 */
package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;

class RtfShape extends WriteTool{

	RtfShape(GlobalDoc globalDoc){
		this.globalDoc = globalDoc;
		reset();
	}
	
	void reset(){
		buffer = new StringBuffer(420);
		noFillColor = true;
		open = true;
	}
	
	void setHeaderFlag(boolean header){
		if(header){
			buffer.append("\\shpfhdr1");
		}else{
			buffer.append("\\shpfhdr0");
		}
	}
	
	void setBounds(int x,int y,int r,int b){
		// Each call draws a fresh z-order and shape id from GlobalDoc; the arguments are left,
		// top, right, bottom.
		buffer.append("{\\shp{\\*\\shpinst")
				.append("\\shpfhdr").append(0)
				//x,y和right,buttom的位置坐标
				.append("\\shpleft").append(x)
				.append("\\shptop").append(y)
				.append("\\shpbottom").append(b)
				.append("\\shpright").append(r)				
				.append("\\shpbxmargin\\shpbymargin")				
				.append("\\shpwr1\\shpfblwtxt0\\shpz")
				.append(globalDoc.getZorder()).append("\\shplid").append(globalDoc.getNewShapeId());
	}
	
	void setShapeType(int shape){
		buffer.append("{\\sp{\\sn shapeType}{\\sv ")
				.append(ShapeType[shape]).append("}}");
	}
	
	void setFill(FillInfo fill){
		// A filled FillInfo with a null colour still clears noFillColor but writes nothing, so
		// neither fill word appears.
		if(fill != null && fill.isFilled()){
			noFillColor = false;
			Color color = fill.getColor();
			if(color != null){
				buffer.append("{\\sp{\\sn fillColor}{\\sv ")
						.append(getColor(color)).append("}}")
						.append("{\\sp{\\sn fFilled}{\\sv 1}}");
			}
		}
	}
	
	void setBorder(LineInfo line){
		super.setBorderStyle(buffer, line);
	}
	
	String toRtf(){
		if(open){
			// When no fill was set, fFilled 0 is written explicitly.
			if(noFillColor){
				buffer.append("{\\sp{\\sn fFilled}{\\sv 0}}");
			}
			open = false;
			buffer.append("}}");
		}
		return buffer.toString();
	}
	
	String peekRtf(){
		if(open){
			if(noFillColor){
				buffer.append("{\\sp{\\sn fFilled}{\\sv 0}}");
			}
			open = false;
		}
		return buffer.toString();
	}
	/**
	 * 设置为文字后方
	 */
	void setBehindDocument(boolean behind){
		if(behind){
			buffer.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
		}
	}
	private boolean open;
	private StringBuffer buffer;
	private GlobalDoc globalDoc;
	private boolean noFillColor;
}
