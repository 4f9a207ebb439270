/*
 * Resolves relation-model expressions against an XML data source and binds the resulting relation
 * data into the caller's context under the expression's name. execute hands the expression to
 * getResultRelation, which stores the schema, connection and model in fields and reuses an open
 * result already held by the schema. Otherwise getResult parses the XML at the connection URL and
 * holds one pool per model back on the schema. getResult and parseToGetResult read those fields,
 * so getResultRelation must run first on the same instance. getAllResultSets is a separate path
 * that parses from an instance source's stream factory or URI, and cancel signals the handler that
 * path created.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.datasource.xml.SaxParseProcess;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLDSTool;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.datasource.InputStreamFactory;

public class XMLQueryExecutor implements IRelationExpressionExecutor {


  /**
   * Starts empty and is replaced by the expression's name on each execute call.
   */
  private String variableName = "";
  private JXmlSchema schema;
  private JXmlConnection connection;
  private JXmlRelationModel relationModel;
  private IRelationModelExpression relationExpression;
  /**
   * Set only by getAllResultSets, so cancel has an effect only after that method has run.
   */
  private SaxParseProcess dataHandler;
  /**
   * Stays null until getResult runs, then holds the models parsed in the last pass, in the same
   * order as the returned pools.
   */
  JXmlRelationModel[] models = null;
  private DSLog logger = DSLog.getDSLog(this.getClass().getName());

  @Override
  public VRelation execute(IContextable contextable, IExpression expression) throws DSException {
    // 229440: relation model expression
    if (expression.expressionType() == 229440) {
      relationExpression = (IRelationModelExpression) expression;
      // A ConditionException from getName is rethrown as a DSException that keeps only the
      // message.
      try {
        variableName = relationExpression.getName();
      } catch (ConditionException e) {
        throw new DSException(e.getMessage());
      }
      IRelationData relation = getResultRelation(relationExpression);
      contextable.setVariable(variableName, relation);
      // Returns whatever the context stores under the name, cast to VRelation, rather than the raw
      // relation that was set.
      return (VRelation) contextable.getVariable(variableName);
    }
    // Any other expression type gives null, so callers should check canResolveExpression first.
    return null;
  }


  @Override
  public InstructionSet getInstructionSet() {
    return null;
  }

  @Override
  public boolean canResolveExpression(IContextable contextable, IExpression expression) {

    if (expression.expressionType() == 229440) {
      return true;
    } else {
      return false;
    }
  }

  public IRelationData getResultRelation(IRelationModelExpression expression) throws DSException {
    // These casts assume the expression belongs to an XML schema and model, and a
    // ClassCastException is thrown otherwise.
    schema = (JXmlSchema) expression.getRelationalSchema();
    connection = (JXmlConnection) schema.getDSConnection();
    relationModel = (JXmlRelationModel) expression.getRecordModel();
    Object relationResult = schema.getResult(relationModel.getQualifyName());
    // A held result is reused only while still open; a closed one is dropped from the schema so
    // that the parse below stores a fresh pool under the same name.
    if (relationResult != null && relationResult instanceof IRelationData) {
      if (!((IRelationData) relationResult).isClosed()) {
        return (IRelationData) relationResult;
      } else {
        schema.removeResult(relationModel.getQualifyName());
      }
    }
    return getResult();

  }

  public JXmlRelationModel[] getModels() {
    return models;
  }

  public RelationPool getResult() throws DSException {
    RelationPool[] pools = null;
    // At level 0 every model in the schema is parsed in one pass, for example three models giving
    // three pools, so later requests for the other models hit the schema cache. At level 1 only
    // the requested model is parsed.
    if (schema.getExecuteLevel() == 0) {
      JRelationModel[] tmpModel = schema.getRelationModels();
      models = new JXmlRelationModel[tmpModel.length];
      for (int i = 0, l = tmpModel.length; i < l; i++) {
        models[i] = (JXmlRelationModel) tmpModel[i];
      }
    } else if (schema.getExecuteLevel() == 1) {
      models = new JXmlRelationModel[1];
      models[0] = relationModel;
    }
    pools = parseToGetResult(models);

    // Pools are matched to models by index, which relies on getAllResult returning them in the
    // order the models were added to the vector.
    for (int i = 0; i < models.length; i++) {
      schema.holdResult(models[i].getQualifyName(), pools[i]);
    }
    // Reads the requested model's pool back from the schema rather than indexing pools, which
    // works for both execute levels.
    return (RelationPool) schema.getResult(relationModel.getQualifyName());
  }


  public RelationPool[] parseToGetResult(JXmlRelationModel[] models) {
    // Uses the connection field set in getResultRelation, so calling this method before that one
    // finds no connection.
    String url = connection.getUrl();
    Vector v = new Vector();
    for (int i = 0; i < models.length; i++) {
      v.add(models[i]);
    }
    return (SaxParseProcess.getAllResult(url, v));
  }

  public Map getAllResultSets(TransformRelationModel[] models, XMLInstanceSource xmlInstance) throws
          DSException {
    long start = System.currentTimeMillis();
    // The time zone and locale from the instance source are given to the parser, presumably for
    // reading date and number values.
    TimeZone tz = TimeZone.getTimeZone(xmlInstance.getTimeZone());
    Locale lc = xmlInstance.getLocale();
    dataHandler = new SaxParseProcess(models, tz, lc);
    // Parses from a stream factory when the instance supplies stream info, and from the instance
    // URI otherwise; both branches optionally validate first and then time the fetch.
    if (xmlInstance.wasStreaminfo()) {
      InputStreamFactory isf = xmlInstance.getStreamInfo().getStreamFactory();
      assert tz != null : "the timezone is null";
      assert lc != null : "the locale is null";

      logger.debug(" *** xmlinstance is input stream factory.");
      logger.debug(" *** [input stream factory]:'" + isf + "' .***");
      logger.debug(" *** [timeZone]:'" + tz + "' .***");

      if (xmlInstance.needValidate()) {
        xmlInstance.getXMLModelSource();
        XMLDSTool.isValidate(xmlInstance.getXMLModelSource(), xmlInstance);
      }
      Map result = dataHandler.getAllRelationData(isf);
      long end = System.currentTimeMillis();
      // Converts elapsed milliseconds to seconds for the log, for example 2500 ms becomes 2.5.
      double sl = (end - start) / 1000.0D;
      logger.debug(" *** complete xml data fetch. use time:" + sl + " seconds");

      return result;
    } else {
      String xmlUri = xmlInstance.getInstURI();
      assert tz != null : "the timezone is null";
      assert lc != null : "the locale is null";

      logger.debug(" *** xmlinstance is uri.");
      logger.debug(" *** [xmlUri]:'" + xmlUri + "' .***");
      logger.debug(" *** [timeZone]:'" + tz + "' .***");

      if (xmlInstance.needValidate()) {
        XMLDSTool.isValidate(xmlInstance.getXMLModelSource(), xmlInstance);
      }
      Map result = dataHandler.getAllRelationData(xmlUri);
      long end = System.currentTimeMillis();
      double sl = (end - start) / 1000.0D;
      logger.debug(" *** complete xml data fetch. use time:" + sl + " seconds");
      return result;
    }

  }

  /**
   * Only sets a flag on the handler, so a parse already running stops only if the handler checks
   * that flag, and the call does nothing before getAllResultSets has run.
   */
  public void cancel() {
    if (dataHandler != null) {
      dataHandler.setCancel(true);
    }
  }
}
