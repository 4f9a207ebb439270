/*
 * Holds BurstingSchemas in insertion order and hands them back as an array. addBurstingSchema
 * first runs assertion checks that each schema shares the first schema's data set names and holds
 * all bursting keys of the schema added just before it. These checks run only when Java assertions
 * are enabled. The static helpers read a schema's key columns and compare data set names, and
 * BurstingSchemaOptimized uses the latter for bucketing.
 */
package jet.dataengine.api;

import java.util.ArrayList;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
  *A class represents a BurstingSchema queue. The BurstingSchemas should be executed by a FIFO sequence.
 * 
 */
public class BurstingSchemaQueue {
  private ArrayList schemas = new ArrayList();
  
  public void addBurstingSchema(BurstingSchema schema) {
    check(schema);
    schemas.add(schema);    
  }
  
  private void check(BurstingSchema schema) {
    if (schemas.isEmpty()) {
      return;
    }
    
    BurstingSchema first = (BurstingSchema) schemas.get(0); 
    assert isEqualBurstingDataSet(first, schema) : "Different BurstingDataSet can not put in one BurstingSchemaQueue";
    
    BurstingSchema last = (BurstingSchema) schemas.get(schemas.size() - 1);
    assert containsAllBurstingKeys(last, schema);
  }
  
  /**
   * Returns true when every keyMaster key appears among keyDiscipler's keys, ignoring case, and an
   * empty keyMaster gives true. For example, master [ID] and discipler [id, REGION] give true.
   */
  private boolean containsAllBurstingKeys(BurstingSchema keyMaster, BurstingSchema keyDiscipler) {
    String[] masterKeys = getBurstingKey(keyMaster);
    String[] disciplerKeys = getBurstingKey(keyDiscipler);
    for (int i = 0; i < masterKeys.length; i++) {
      boolean contains = false;
      for (int j = 0; j < disciplerKeys.length; j++) {
        if (masterKeys[i].equalsIgnoreCase(disciplerKeys[j])) {
          contains = true;
        }
      }
      if (!contains){
        return false;
      }      
    }
    return true;
  }
    
  public BurstingSchema[] getBurstingSchemaQueue() {
    BurstingSchema[] burstingSchemas = new BurstingSchema[schemas.size()];
    schemas.toArray(burstingSchemas);
    return burstingSchemas;  
  }  
  
  public static String[] getBurstingKey (BurstingSchema burstingSchema) {
    RecipientMappingIdentifier[] mappings = burstingSchema.getBurstingRecipientSchema().getRecipientMappingIdentifiers();
    String[] keys = new String[mappings.length];
    for (int i = 0; i < mappings.length; i++) {
      keys[i] = mappings[i].getBurstingKeyColumn();      
    }
    return keys;
  }
  
  /**
   * Names must match in the same order and with case sensitivity, so [a, b] and [b, a] are not
   * equal.
   */
  public static boolean isEqualBurstingDataSet(BurstingSchema bs1, BurstingSchema bs2) {
    String[] datasetNames1 = bs1.getBurstingDataSetNames();
    String[] datasetNames2 = bs2.getBurstingDataSetNames();
    if (datasetNames1.length != datasetNames2.length) {
      return false;
    }
    for (int i = 0; i < datasetNames2.length; i++) {
      if (!datasetNames1[i].equals(datasetNames2[i])) {
        return false;
      }
    }
    return true;
  }
}
