package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

/**
 * 控制导出rst类对象,导出文件的通用接口.
 * 
 * @see AbstractRSTExporter
 */
public class RSTSaveControler extends AbstractRSTExporter {

	
	/**
	 * 构造方法。
	 * 
	 */
	public RSTSaveControler() {

		//定义Hashtable
		_communicators = new Hashtable();

		//定义Hashtable
		_nlsManager = new Hashtable();

		//以不压缩方式进行导出
		_isZipRst = false;

	}

	/**
	 * 根据文件路径构造方法。
	 * @param fileName 文件路径
	 *  
	 */
	public RSTSaveControler(String fileName) {

		//文件名称
		setFileName(fileName);

		//定义Hashtable
		_communicators = new Hashtable();

		//定义Hashtable
		_nlsManager = new Hashtable();

		//以不压缩方式进行导出
		_isZipRst = false;

	}

	/**
	 * 导出文件.
	 * @throws VersionException
	 * @throws JRStopEngineException
	 */
	@Override
	public void saveRSTFile() throws VersionException, JRStopEngineException {

		java.io.File file = null;
		RAFile raFile = null;
		PJFDataOutput output = null;

		try {
			if (JRLog.isTrace(4)) {

				JRLog.trace(4, 4407001);
				JRLog.trace(4, 4407002, _fileName);
				JRLog.trace(4, 4407003, new Integer(262416));

			}

			//根据给定的文件路径创建文件对象
			file = new java.io.File(_fileName);

			// The file is deleted first so that "rw" mode does not leave stale bytes past the new
			// end of the file.
			if (file.exists()) {
				//如果文件存在，则删除后再创建
				file.delete();
			}

			//根据给定的文件对象和打开模式创建一个新的输出流对象
			raFile = new RAFile(file, "rw");
			//根据输出流对象生成构建PJF文件格式的输出流对象
			output = new PJFDataOutput(new FileBlockOutputStream(raFile));

			//标识数据
			output.write(PJF_TAG);

			writeHeader(output);

			//mapInfo
			if (_mapInfo == null) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2407001);
				}
				throw new VersionException(407001);
			} else {
				//写入map信息
				rstTool.writeMapInfo(_mapInfo, output);

			}

			//attachInfo
			if (_attachInfo == null) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2407001);
				}
				throw new VersionException(407001);
			} else {
				//写入attatch信息
				rstTool.writeMapInfo(_attachInfo, output);

			}

			//写入数据
			writeIndex(output);

			//写入NLS信息.
			rstTool.writeNLSManagers(output, _nlsManager);

			// The RAFile is closed before the output stream wrapping it; on an exception neither
			// is closed here.
			raFile.close();
			output.close();

			if (JRLog.isTrace(4)) {

				JRLog.trace(4, 4407004);

			}

		} catch (Throwable t) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407002);
			}
			// Every failure, including VersionException and JRStopEngineException thrown inside,
			// comes out wrapped as VersionException 407002.
			throw new VersionException(407002, t);

		}

	}

	/**
	 * 写入PJF标识数据
	 * @param output   
	 * @throws IOException
	 */
	private void writeHeader(PJFDataOutput output) throws IOException {

		// Header layout: int format, long tag, int, then the compression flag, all written in this
		// order.
		output.writeInt(262416);
		output.writeLong(1311768467294899695L);
		output.writeInt(4386);

		output.writeBoolean(_isZipRst);
	}

	/**
	 * 导出数据
	 * @param output
	 * @throws VersionException
	 * @throws JRStopEngineException
	 */
	private void writeIndex(PJFDataOutput output) throws VersionException,
			JRStopEngineException {
		try {
			//生成Hashtable对象
			Hashtable lookup;
			//申请空间保存开始位置
			long indexStart = output.getPosition();
			//在当前开始位置写入0L
			output.writeLong(0L);
			//生成Hashtable对象
			lookup = new Hashtable(_communicators.size());

			Enumeration keys = _communicators.keys();

			// write out communicators and save their positions within the lookup table
			// 循环集合
			while (keys.hasMoreElements()) {
				//读取主键
				String commGroupName = (String) keys.nextElement();
				JCommunicator comm = (JCommunicator) (_communicators
						.get(commGroupName));

				//当前指针位置写入
				lookup.put(commGroupName, new Long(output.getPosition()));
				writeCommunicator(comm, output);
			}

			// write out lookup table
			long lookupStart = output.getPosition();
			// write lookup size
			output.writeInt(lookup.size());

			// Hashtable order is not defined, so lookup entries can come out in a different order
			// from the communicator blocks; readers must go by name.
			Enumeration entries = lookup.keys();

			while (entries.hasMoreElements()) {
				String commGroupName = (String) entries.nextElement();
				long entry = ((Long) lookup.get(commGroupName)).longValue();
				output.writeUTF(commGroupName);
				output.writeLong(entry);
			}

			//定义末端位置
			long end = output.getPosition();
			output.seek(indexStart);

			//写入查找表开始位置
			output.writeLong(lookupStart);

			// Returns to the end so that the NLS data written next follows the lookup table.
			output.seek(end);

		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407004);
			}

			throw new VersionException(407004, e);
		}
	}

	/**
	 * 写入数据
	 * @param comm 写入数据
	 * @param output 输出
	 * @throws VersionException
	 * @throws JRStopEngineException
	 */
	private void writeCommunicator(JCommunicator comm, PJFDataOutput output)
			throws VersionException, JRStopEngineException {

		try {

			RSTBlockWriter blockWriter = new RSTBlockWriter(comm, _isZipRst);
			blockWriter.setCatalogPath(_catalogPath);

			//header
			long start = output.getPosition();

			//占位,稍后写入长度
			output.writeLong(0L);

			blockWriter.write(output);

			//计算数据长度
			long end = output.getPosition();
			// The length placeholder is an 8-byte long and is taken off; a block of 100 bytes after
			// a start at 0 ends at 108 and stores 100.
			long dataSize = end - start - 8;

			//设定开始位置
			output.seek(start);
			output.writeLong(dataSize);

			//回到末位置
			output.seek(end);

		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407004);
			}

			throw new VersionException(407004, e);
		}
	}

	/**
	 * 加入communicator
	 * @param resultTableName   
	 * @param resultTableTitle
	 * @param comm
	 * @throws VersionException
	 */
	@Override
	public void setCommunicators(String resultTableName,
			String resultTableTitle, Communicator comm)
			throws VersionException {

		// Length prefixes keep keys apart: name "ab" with title "c" gives "2ab1c", while "a" with
		// "bc" gives "1a2bc".
		String key = resultTableName.length() + resultTableName
				+ resultTableTitle.length() + resultTableTitle;

		if (comm instanceof PageFilter) {
			// PageFilter communicators are wrapped so that writeIndex can cast every stored value
			// to JCommunicator.
			_communicators.put(key, new ConvertToJCommunicator(
					(PageFilter) comm));

		} else {

			_communicators.put(key, comm);

		}

	}

	/**
	 * 加入NLS管理器
	 * @param resultTableName   
	 * @param resultTableTitle
	 * @param nlsManager
	 */
	@Override
	public void setNLSManager(String resultTableName,
			String resultTableTitle, JFieldValueNLSManager nlsManager) {

		String key;

		//判断当前对象是否为空
		if (nlsManager != null) {
			// Built the same way as the communicator key, so NLS data and communicators for one
			// table share a key.
			key = resultTableName.length() + resultTableName
					+ resultTableTitle.length() + resultTableTitle;

			_nlsManager.put(key, nlsManager);
		}

	}

}
