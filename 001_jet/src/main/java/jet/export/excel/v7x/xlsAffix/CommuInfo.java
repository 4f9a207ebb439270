/*
 * Pairs a communicator with an int offset, both set by the constructor and read back through
 * getCommu and getOffset.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

public class CommuInfo
{
	Communicator communicator;

	//坐标偏移量
	private int offset;


	public CommuInfo(Communicator communicator,int offset)
	{
		this.communicator=communicator;
		this.offset=offset;
	}
	 public Communicator getCommu(){
		 return this.communicator;
	 }
	 
	 public int getOffset(){
		 return this.offset;
	 }

}
