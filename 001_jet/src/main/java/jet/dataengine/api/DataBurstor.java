/*
 * Splits the rows of a source relation into groups by each schema's key columns, and attaches to
 * each group the recipients whose key columns match. Each group is written to its own temporary
 * file as a DataBlockSet. burst reads the source once and keeps one open buffer per schema. A
 * schema's block closes when its key changes, and each closed block is linked after the previous
 * one, forming a circular list that starts at the caller's head set. releaseDataBlock can later
 * unlink blocks, and close deletes the temporary directories that nextBlockFile created under
 * baseDir.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImplCompareAble;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.util.RelationDisplayer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class DataBurstor {
	
	DSLog logger = DSLog.getDSLog(DataBurstor.class.getName());
	
	/**
	 * Public and not final, so changing it affects every later DataBurstor() construction.
	 */
	public static  int DEFAULT_MAXFILENUMBER = 3000;
	
	private final int maxFilesPerDir;
	
	/**
	 * Counts the files already named in currentDir; it starts equal to maxFilesPerDir so that the
	 * first nextBlockFile call creates a directory.
	 */
	private int nextFileIndex;
	
	private File baseDir;
	
	private static String fileExtension = "dat";

	private static String filePrefix = "Burst";
	
	/**
	 * Every directory created by nextBlockFile; close and finalize delete them.
	 */
	private List burstDirs = new ArrayList();
	
	private File currentDir;
	
	/**
	 * First set of the circular block list; burst points it at the caller's set and
	 * releaseDataBlock walks from it.
	 */
	private DataBlockSet blockSetHead;
	
	/**
	 * Static, so directory numbers keep rising across all instances in the JVM; it is only changed
	 * under dirLock.
	 */
	private static int dirCounter = 0;
	
	/**
	 * Whole-source block set returned by getNormalResult.
	 */
	private DataBlockSet resultBlockSet;
	
	public DataBurstor (){
		this(DEFAULT_MAXFILENUMBER);
	}
	
	public DataBurstor (int maxFilesPerDir) {
		// The default base directory is the temporary path from the environment properties.
		this(maxFilesPerDir, EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath());		
	}
	
	public DataBurstor (int maxFilesPerDir, String baseDirPath) {		
		this.maxFilesPerDir = maxFilesPerDir;
		this.nextFileIndex = maxFilesPerDir;
		this.baseDir = new File (baseDirPath);
	}


	/**
	 * When bursting is false, all work goes to the seven-argument burst.
	 */
	public  void burst (IRelationData[] sourceRD, String[] burstRDSets, IRelationData[] recipientRD,
			BurstingSchema[] burstSchemas, DataBlockSet burstDataBlockSets, boolean resultSet,
			DataBlockSetIDGenerator idGenerator, boolean bursting){
		
		// when set, the whole source is kept as the normal result and no bursting is done
		if(bursting){
			DataBlock[] src = new DataBlock[1];
			File file = nextBlockFile();
			try {
				src[0] = new DataBlock(new ResultSetAdapterRelationData(sourceRD[0]), burstRDSets[0],file);
			} catch (DSException e) {
				throw new RuntimeException(e);
			}
			// Key and recipients are null because this block holds every source row, not one
			// group.
			resultBlockSet = new DataBlockSet(idGenerator.getNextID(),null,null,src,burstSchemas[0].getName());
			blockSetHead = burstDataBlockSets;
			// With no blocks appended, the head links to itself so releaseDataBlock still walks a
			// closed ring.
			blockSetHead.setNext(blockSetHead);
			return;
		}
		burst(sourceRD,burstRDSets,recipientRD,burstSchemas,burstDataBlockSets,resultSet, idGenerator);
	}

	/**
	 * Burst the data to the burstDataBlockSets linked to
	 * 
	 * @param sourceRD
	 * @param burstRDSets
	 * @param recipientRD
	 * @param burstSchemas
	 * @param burstDataBlockSets
	 * @param resultSet
	 * @param idGenerator
	 * 
	 * if resultSet is set true, the result will be kept and after the burst is finished, the result can be
	 * 
	 * got by getNormalResult method
	 * 
	 */

	public  void burst (IRelationData[] sourceRD, String[] burstRDSets, IRelationData[] recipientRD,
						BurstingSchema[] burstSchemas, DataBlockSet burstDataBlockSets, boolean resultSet,
						DataBlockSetIDGenerator idGenerator) {

		// Debug mode writes HTML layouts of the source and of each recipient relation into
		// baseDir; a DSException there is ignored so debug output cannot stop the burst.
		if (logger.isDebugEnabled()) {
			try {

				RelationDisplayer.layoutRelation(sourceRD[0].createRelation(), baseDir.getAbsolutePath()
						+ File.separatorChar
						+ "burstTables.html");

				for (int i = 0; i < recipientRD.length; i++) {
					RelationDisplayer.layoutRelation(recipientRD[i].createRelation(), baseDir.getAbsolutePath()
							+ File.separatorChar
							+ "recipientTable_" + i + ".html");
				}
			} catch (DSException e) {
			}
		}

		//take the first position of the defined DataBlockSets 
				
		blockSetHead = burstDataBlockSets; //keep the head of the JDataBlockSets
		DataBlockSet currentBlockSet = blockSetHead;

		try {
			// Element i holds schema i's burst key column names; collectRecipientKeys returns the
			// matching recipient columns at the same positions.
			List keysList = collectBurstKeys(burstSchemas);

			//	get the DbBufferCursor
			DbBufferDataAdapterRelation sortBuffer = new DbBufferDataAdapterRelation(sourceRD[0], true, new DbValue[0]);
			// Every burst buffer and the result buffer share this column layout, so each can take
			// the source row as it is.
			RecordModelInfo info = new RecordModelInfo(sortBuffer.getRecordModel().getColDescs());
			JDbBufferCursor sortCursor = sortBuffer.createCursor();

			//	create the record from the source DbBufferCursor
			JRecord sourceRecord = sortCursor.createRecord();

			//	break keys in the groupBy set will be taken from sourceRecord	
			JRecord[] burstKeyRecords = createRecords(sourceRD[0].getMetaData(), keysList);

			//	recipient key lookups which will be compared to burstKeyRecords as the join key
			KeyComparator keyComparators[] = createKeyComparators(recipientRD, collectRecipientKeys(burstSchemas));

			//	create the recipient creators
			RecipientCreator recipientCreators[] = createRecipientCreators(recipientRD, burstSchemas);

			// Key of the block currently open for each schema; the row's key in burstKeyRecords is
			// compared against it to detect a break.
			JRecord[] prevBurstKeyRecords = createRecords(sourceRD[0].getMetaData(), keysList);

			RecordConvertor burstKeyConvertors[] = createConvertors(sourceRecord.getRecordModel(), burstKeyRecords);

			// Per schema, true while a block is open and collecting rows; a schema stays closed
			// for rows whose key has no recipients.
			boolean needReleaseDbBufferInfo[] = new boolean[burstSchemas.length];

			// All per-schema arrays are indexed alike: recipientRD and burstSchemas must have the
			// same length, with recipientRD[i] serving burstSchemas[i].
			DbBufferDataImpl[] burstDbBuffers = new DbBufferDataImpl[burstSchemas.length];

			List recipientsList = new ArrayList();

			//	create the first DbBuffer and fill in the first record

			for (int i = 0; i < burstDbBuffers.length; i++) {
				// Placeholders; a buffer only receives rows once a block opens, and it is replaced
				// at every new block.
				burstDbBuffers[i] = new DbBufferDataImpl(info, 0, 0);
				// Gives recipientsList one slot per schema so that set(i) works later.
				recipientsList.add(null);
			}

			//	index of the last bursting schema
			int tailBufferIdx = burstSchemas.length - 1;

			DbBufferDataImpl resultBuffer = null;

			if (resultSet == true) {
				resultBuffer = new DbBufferDataImpl(info, 0, 0);
			}
			// A block holds a run of consecutive rows with one key, so rows that share a key must
			// arrive together to share a block.
			while (sortCursor.next() == true) {

				sourceRecord.setPosition(sortCursor.getPosition());
				sourceRecord.refresh();

				if (resultSet == true)
					resultBuffer.addRecord(sourceRecord);

				//	create the burstKeyRecords and set by the sourceRecord
				burstKeyRecords = createRecords(sourceRD[0].getMetaData(), keysList);

				//				Refresh the burstKeyRecords
				burstKeyConvertors[tailBufferIdx].Refresh(sourceRecord, burstKeyRecords[tailBufferIdx]);

				// Key records are rebuilt for every row because prevBurstKeyRecords holds
				// references to them. The last schema is tested first: while its block is open and
				// its key holds, the row goes to every open buffer without testing the other
				// schemas' keys.
				if (needReleaseDbBufferInfo[tailBufferIdx] == true
						&& isSameRecord(burstKeyRecords[tailBufferIdx], prevBurstKeyRecords[tailBufferIdx]) == true) {
					for (int i = 0; i < burstDbBuffers.length; i++)
						if (needReleaseDbBufferInfo[i] == true)
							burstDbBuffers[i].addRecord(sourceRecord);
				} else {

					// The last schema's key changed or its block is closed. Close that block if it
					// is open, then test the other schemas one by one.
					if (needReleaseDbBufferInfo[tailBufferIdx]) {
						//create the current DataBlockSet and save it, put the cursor to break group level,
						appendBlockSet(prevBurstKeyRecords[tailBufferIdx],
								currentBlockSet,
								burstDbBuffers[tailBufferIdx],
								burstRDSets[0],
								idGenerator.getNextID(),
								(Recipient[]) recipientsList.get(tailBufferIdx),
								burstSchemas[tailBufferIdx]);

						// appendBlockSet links the new set after currentBlockSet, so moving
						// forward keeps the next append at the tail.
						currentBlockSet = currentBlockSet.getNext();
						needReleaseDbBufferInfo[tailBufferIdx] = false;
					}

					// Only schemas before the last are tested here; the last one was handled
					// above.
					for (int i = 0; i < burstSchemas.length - 1; i++) {

						//Refresh the burstKeyRecords
						burstKeyConvertors[i].Refresh(sourceRecord, burstKeyRecords[i]);

						//					if the burstRecord[i] and prevBurstKeyRecords[i] equal, the row belongs to the open block
						if (needReleaseDbBufferInfo[i] == true
								&& isSameRecord(burstKeyRecords[i], prevBurstKeyRecords[i]) == true) {
							//							put the row to this JDbBuffer
							burstDbBuffers[i].addRecord(sourceRecord);
						} else {
							if (needReleaseDbBufferInfo[i] == true) {
								//create the current DataBlockSet and save it, put the cursor to break group level,
								appendBlockSet(prevBurstKeyRecords[i],
										currentBlockSet,
										burstDbBuffers[i],
										burstRDSets[0],
										idGenerator.getNextID(),
										(Recipient[]) recipientsList.get(i),
										burstSchemas[i]);

								currentBlockSet = currentBlockSet.getNext();
								needReleaseDbBufferInfo[i] = false;
							}
						}
					}

					// open a new block for every schema whose key has recipients
					for (int i = 0; i < burstSchemas.length; i++) {
						// getRecipient removes the entry it finds. A key that has already had a
						// block therefore never opens another, and rows whose key has no
						// recipients go to no block for that schema.
						if (needReleaseDbBufferInfo[i] == false) {

							JRecord[] findRecipientRecords = keyComparators[i].getRecipient(burstKeyRecords[i]);

							if (findRecipientRecords != null) {
								// Example: two recipient rows that yield 2 and 1 recipients merge
								// into 3, kept in that order.
								Recipient[] recipients = new Recipient[0];
								for (int j = 0; j < findRecipientRecords.length; j++) {
									Recipient[] recips = recipientCreators[i].createRecipient(findRecipientRecords[j]);
									recipients = mergeRecipients(recipients, recips);

								}
								recipientsList.set(i, recipients);
								needReleaseDbBufferInfo[i] = true;
								// Stores this row's key record itself, which stays intact because
								// burstKeyRecords is rebuilt for the next row.
								prevBurstKeyRecords[i] = burstKeyRecords[i];
								// The old buffer was already finished by appendBlockSet or is
								// still the empty placeholder; the new block starts with this row.
								burstDbBuffers[i].close();
								burstDbBuffers[i] = new DbBufferDataImpl(info, 0, 0);
								burstDbBuffers[i].addRecord(sourceRecord);
							}
						}
					}
				}
			}

			//			All last records will be dumped in the list, no compare
			//			DbBuffer close
			for (int i = 0; i < needReleaseDbBufferInfo.length; i++) {
				// Blocks still open after the last row are closed without a key test.
				if (needReleaseDbBufferInfo[i] == true) {
					//create the current DataBlockSet and save it, put the cursor to break group level,
					appendBlockSet(prevBurstKeyRecords[i],
							currentBlockSet,
							burstDbBuffers[i],
							burstRDSets[0],
							idGenerator.getNextID(),
							(Recipient[]) recipientsList.get(i),
							burstSchemas[i]);
					currentBlockSet = currentBlockSet.getNext();

				}
			}

			//make the burstDataBlockSets into the linked list
			currentBlockSet.setNext(blockSetHead);

			//close the all resources
			sourceRD[0].close();
			for (int i = 0; i < recipientRD.length; i++) {
				recipientRD[i].close();
			}

//			keep result 
			if (resultSet == true) {
				// The result block set has no key and no recipients; it holds every source row in
				// read order and takes the first schema's name.
				resultBuffer.finish();
				DataBlock[] src = new DataBlock[1];
				File file = nextBlockFile();
				src[0] = new DataBlock(new ResultSetAdapterRelationData(resultBuffer.getRd()),
						burstRDSets[0],
						file);
				resultBlockSet = new DataBlockSet(idGenerator.getNextID(),
						null,
						null,
						src,
						burstSchemas[0].getName());
			}
		} catch(Throwable e){
			//restore the blockSetHead
			blockSetHead.setNext(blockSetHead);
			// Resets the head to a one-element ring and also links currentBlockSet back to it, so
			// releaseDataBlock can still walk the list; sets appended before the failure are no
			// longer reachable from the head.
			currentBlockSet.setNext(blockSetHead);
			throw new RuntimeException(e);
		}

	}

	/**
	 * One convertor per key group, copying that group's key columns from a source record into its
	 * key record.
	 */
	private RecordConvertor[] createConvertors(JRecordModel sourceRecordModel, JRecord[] burstKeyRecords) {
		RecordConvertor[] ret = new RecordConvertor[burstKeyRecords.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new RecordConvertor(sourceRecordModel, burstKeyRecords[i].getRecordModel());
		}
		return ret;
	}

	/**
	 * Pairs recipientRD[i] with the recipient schema of burstSchemas[i].
	 */
	private RecipientCreator[] createRecipientCreators(IRelationData[] recipientRD, BurstingSchema[] burstSchemas)
			throws DSException {
		RecipientCreator[] ret = new RecipientCreator[recipientRD.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new RecipientCreator(recipientRD[i], burstSchemas[i].getBurstingRecipientSchema());
		}
		return ret;
	}

	/**
	 * One lookup map per recipient relation, keyed on the recipient columns found at position i of
	 * list.
	 */
	private KeyComparator[] createKeyComparators(IRelationData[] recipientRD, List list) throws DSException {

		KeyComparator[] ret = new KeyComparator[recipientRD.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new KeyComparator(recipientRD[i], (String[]) list.get(i));
		}
		return ret;
	}

	/**
	 * merge two recipient arrays to one
	 */

	private Recipient[] mergeRecipients(Recipient[] recipients1, Recipient[] recipients2) {
		// Plain concatenation: recipients1 first, then recipients2, with duplicates kept.
		List combine = new ArrayList();

		for (int i = 0; i < recipients1.length; i++) {
			combine.add(recipients1[i]);
		}

		for (int i = 0; i < recipients2.length; i++) {
			combine.add(recipients2[i]);
		}

		Recipient[] ret = new Recipient[recipients1.length + recipients2.length];

		combine.toArray(ret);

		return ret;
	}

	/**
	 * Keys are taken in mapping-identifier order, the same order collectRecipientKeys uses, so
	 * burst and recipient key records line up column by column.
	 */
	private List collectBurstKeys(BurstingSchema[] burstSchemas) {
		List ret = new ArrayList();
		String info = "";
		for (int i = 0; i < burstSchemas.length; i++) {

			RecipientMappingIdentifier[] mappingIdentiers = burstSchemas[i].getBurstingRecipientSchema().getRecipientMappingIdentifiers();
			String[] keys = new String[mappingIdentiers.length];
			for (int j = 0; j < mappingIdentiers.length; j++) {
				keys[j] = mappingIdentiers[j].getBurstingKeyColumn();
				info += keys[j] + ",";
			}
			logger.debug("Data Bursting key: [" + info + "]");
			ret.add(keys);

		}

		return ret;
	}

	/**
	 * Same shape as collectBurstKeys, but using the recipient-side column of each mapping
	 * identifier.
	 */
	private List collectRecipientKeys(BurstingSchema[] burstSchemas) {
		List ret = new ArrayList();
		String info = "";
		for (int i = 0; i < burstSchemas.length; i++) {

			RecipientMappingIdentifier[] mappingIdentiers = burstSchemas[i].getBurstingRecipientSchema().getRecipientMappingIdentifiers();
			String[] keys = new String[mappingIdentiers.length];
			for (int j = 0; j < mappingIdentiers.length; j++) {
				keys[j] = mappingIdentiers[j].getRecipientColumn();
				info += keys[j] + ",";
			}
			logger.debug("Recipient Bursting key: [" + info + "]");
			ret.add(keys);

		}

		return ret;
	}

	/**
	 * create one block to be linked to the next
	 */

	private void appendBlockSet(JRecord lastRecord,
			DataBlockSet currentBlockSet,
			DbBufferDataImpl burstDbBuffers,
			String blockSetName,
			int nextID,
			Recipient[] recipients,
			BurstingSchema burstingSchema)
			throws DSException {

		//		finish the dbBuffer
		burstDbBuffers.finish();

		// The buffer is finished just above so its rows can be read through getRd; each block gets
		// its own file from nextBlockFile.
		DataBlock[] src = new DataBlock[1];
		File file = nextBlockFile();
		src[0] = new DataBlock(new ResultSetAdapterRelationData(burstDbBuffers.getRd()), blockSetName, file);
		// lastRecord is the group's key record and is stored with the set.
		DataBlockSet newBlockSet = new DataBlockSet(nextID, lastRecord, recipients, src, burstingSchema.getName());
		if (logger.isDebugEnabled()) {
			//debug
			String keyStr = newBlockSet.getKeyStr(); 
			String reStr = "";
			for (int i = 0; i < recipients.length; i++) {
				reStr += " " + recipients[i].toString();
			}
			logger.debug("DataBlockSet : " + " id = " + nextID + " key= " + keyStr + " recipients= " + reStr + "  size = "
					+ burstDbBuffers.getcurrentEnd());

		}

		// Overwrites currentBlockSet's next link; the caller must move currentBlockSet forward
		// before the next append.
		currentBlockSet.setNext(newBlockSet);

	}

	/**
	 * Static, so directory and file naming is serialized across all instances, matching the static
	 * dirCounter.
	 */
	private static final Object dirLock = new Object();

	private File nextBlockFile() {
		File file = null;
		synchronized (dirLock) {
			// Only an exact match opens a new directory. Example with 3000: files Burst0.dat to
			// Burst2999.dat fill one directory, and the next call opens a new Burst directory and
			// resets the index to 0.
			if (this.nextFileIndex == this.maxFilesPerDir) {
				this.currentDir = new File(this.baseDir.getAbsolutePath()
						+ File.separatorChar + filePrefix + (dirCounter++));
				// Skips directory names that already exist on disk.
				while (this.currentDir.exists()) {
				
					this.currentDir = new File(this.baseDir.getAbsolutePath()
							+ File.separatorChar + filePrefix + (dirCounter++));
				}
				this.currentDir.mkdirs();
				this.burstDirs.add(currentDir);
				this.nextFileIndex = 0;
			}

			String fileName = filePrefix + this.nextFileIndex + "." + fileExtension;
			file = new File(currentDir, fileName);
			// make sure the file will be removed at the end of the current VM
			// run

			file.deleteOnExit();

			this.nextFileIndex++;
		}

		return file;
	}

	/**
	 * Relies on JRecord.equals; KeyComparator's HashMap lookups depend on the same equality.
	 */
	private boolean isSameRecord(JRecord key1, JRecord key2) {
		return (key1.equals(key2) == true);
	}

	/**
	 * Builds one comparable key record per name group by matching names to metadata columns
	 * case-insensitively; a name with no matching column leaves a null descriptor in its slot.
	 */
	private JRecord[] createRecords(JRelationMetaData metaData, List groupByFiedNames) throws DSException {

		JRecord[] ret = new JRecord[groupByFiedNames.size()];

		for (int i = 0; i < groupByFiedNames.size(); i++) {

			DbColDesc[] colDescs = MetaDataTool.getCols(metaData);

			String[] names = (String[]) groupByFiedNames.get(i);

			DbColDesc[] sub = new DbColDesc[names.length];

			for (int j = 0; j < names.length; j++) {

				int columnCount = metaData.getColumnCount();
				for (int k = 0; k < columnCount; k++) {

					// Metadata columns are numbered from 1, while colDescs is indexed from 0.
					int index = k + 1;
					if (metaData.getColumnName(index).equalsIgnoreCase(names[j])) {
						sub[j] = colDescs[k];
						break;
					}
				}
			}

			ret[i] = new RecordImplCompareAble(sub);
		}

		return ret;
	}
	
	
	/**
	 * Single-group form of createRecords, used by KeyComparator.
	 */
	JRecord createKeyRecord(JRelationMetaData metaData, String[] names) throws DSException {
		DbColDesc[] colDescs = MetaDataTool.getCols(metaData);

		DbColDesc[] sub = new DbColDesc[names.length];
		
		for (int j = 0; j < names.length; j++) {

				int columnCount = metaData.getColumnCount();
				for (int k = 0; k < columnCount; k++) {

					int index = k + 1;
					if (metaData.getColumnName(index).equalsIgnoreCase(names[j])) {
						sub[j] = colDescs[k];
						break;
					}
				}
		}

		return new RecordImplCompareAble(sub);

	}
	
	
	/**
	 * the Map key is the break keys recipient record
	 * the Map value is the recipient record or a Array List of the recipient record
	 */
	class KeyComparator {
		HashMap keyMap = new HashMap();
		
		/**
		 * Reads the whole recipient relation into keyMap once. Each row's values are moved by the
		 * convertor into a new record, because localRecord is reused as the cursor moves.
		 */
		KeyComparator(IRelationData rd, String[] recipientKeys) throws DSException {
			JRecord keyRecord;
			JDbBufferCursor cursor = new DbBufferDataAdapterRelation(rd, true, new DbValue[0]).createCursor();
			JRecord t = cursor.createRecord();
			keyRecord = createKeyRecord(rd.getMetaData(),recipientKeys);
			RecordConvertor converter = new RecordConvertor(t.getRecordModel(),keyRecord.getRecordModel());
			JRecord localRecord = cursor.createRecord();
			RecordModel localModel = new RecordModel(new RecordModelInfo(localRecord.getRecordModel().getColDescs()));
			RecordConvertor elseConvertor = new RecordConvertor(localModel,localModel);
			while(cursor.next() == true){
				 t = new RecordImplCompareAble(localModel);
				localRecord.setPosition(cursor.getPosition());
				localRecord.refresh();
				elseConvertor.Refresh(localRecord,t);
				 // A fresh key record for each row, since the map keeps the one the entry is
				 // stored under.
				 keyRecord = createKeyRecord(rd.getMetaData(),recipientKeys);
				converter.Refresh(t,keyRecord);
				// The first row for a key is stored alone, the second turns the entry into a list,
				// and later rows are appended; three rows with key A give a list of 3.
				if(keyMap.containsKey(keyRecord)){
					Object recipient = keyMap.get(keyRecord);
					if(recipient instanceof JRecord){
						List recipients = new ArrayList();
						recipients.add(recipient);
						recipients.add(t);
						keyMap.put(keyRecord,recipients);
					}
					else{
						((List)recipient).add(t);
					}
				}else{
					keyMap.put(keyRecord,t);
				}
			}
		}
		/**
		 * Removes the entry, so a key's recipients are returned only once; returns null when the
		 * key is absent or already taken.
		 */
		public JRecord[] getRecipient(JRecord key){
			Object o = keyMap.remove(key);
			if(o == null)
				return null;
			if(o instanceof JRecord)
				return new JRecord[]{(JRecord)o};
				
			List recs = (List)o;
			JRecord[] rec = new JRecord[recs.size()];
			recs.toArray(rec);
			return rec;
		}
	}
	
	/**
	 * Walks the ring from the set after the head until it returns to the head, unlinking and
	 * closing the set with the given id. burst must have run first so that blockSetHead is set and
	 * the ring is closed. A DSException from close is ignored.
	 */
	public void releaseDataBlock(int id){
		try {
		DataBlockSet pref = blockSetHead;
		DataBlockSet current = blockSetHead.getNext();
			do{
				if(current.getId() == id){
					pref.setNext(current.getNext());
					current.close();
					return;
				}
				   pref = current;
				   current = current.getNext();
			}while(current != blockSetHead);
		logger.debug("realease ID["+id+"] not found");
		
		} catch (DSException e) {}	
	}
	
	public void close(){
		deleteAllDirs();
	}
	
	@Override
	protected void finalize() {
		deleteAllDirs();		
	}
	
	/**
	 * burstDirs keeps its entries after they are deleted.
	 */
	private void deleteAllDirs(){
		int size = this.burstDirs.size();
		for(int i = 0; i < size;i++){
			deleteDirectory((File)burstDirs.get(i));
		}
	}
	
	/**
	 * Deletes files and subdirectories recursively, then the directory itself. A null or
	 * non-directory argument throws IllegalArgumentException; failed deletes are not reported.
	 */
	public static void deleteDirectory(File dir) {
		if (dir == null || !dir.isDirectory()) {
			throw new IllegalArgumentException("Argument " + dir + " is not a directory. ");
		}

		File[] entries = dir.listFiles();
		int sz = entries.length;

		for (int i = 0; i < sz; i++) {
			if (entries[i].isDirectory()) {
				deleteDirectory(entries[i]);
			} else {
				entries[i].delete();
			}
		}

		dir.delete();
	}

	
	
	/**
	 * Holds the whole-source set from the latest burst that built one, or null if none has.
	 */
	public DataBlockSet getNormalResult(){
		return resultBlockSet;
	}
}
