/*
 * Declares what the output layer uses from the data layer: records per level (plain, calculation,
 * synchronised), templates, NLS and communicator access, header info and a sub index.
 */
package jet.datastream;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;

/**
 * Report输出层的使用数据层方法的规定<br>
 * 将数据管理层和输出程序去关联<br>
  */


public interface DSDataStreamable
{
	public JRecord getRecord(int level);

	public JRecord getCalculateRecord(int level);

	public JRecord getSynRecord(int level);

	public DSTemplatible getTemplate(short level);

	public JFieldValueNLSManager getNlsManager();

	public Communicator getCommunicator();

	public ReportHeaderInfo getHeaderInfo();

	public int getSubIndex();

}
