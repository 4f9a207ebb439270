/*
 * Builds a DetailTupleFilter for a filter expression. The expression is first checked against a
 * container that exposes every column of the tuple metadata and every query parameter as a named
 * entry. The checked expression is then bound to the same metadata. createAttributeContainer can
 * also be called on its own to get that lookup container.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.ParamDesc;

import toolkit.db.gui.MappingSQLType;

public class TupleFilterFactory {

  public static DetailTupleFilter getFilter(IExpression filterExpression,
                                            JRelationMetaData tupleMetadata,
                                            ParameterValueList paramList)
          throws DSException {
    // The checker receives this container, so all columns and parameters must already be in it
    // before check runs.
    AttributeContainer container = createAttributeContainer(tupleMetadata, paramList);
    // The checked expression replaces the one passed in, and only the checked one reaches the
    // filter.
    filterExpression = new ExpressionInit(container).check(filterExpression);
    return new DetailTupleFilter(filterExpression, tupleMetadata);
  }

  public static AttributeContainer createAttributeContainer(JRelationMetaData tupleMetaData, ParameterValueList paramList)
          throws DSException {
    AttributeContainer container = new AttributeContainer();
    int columnCount = tupleMetaData.getColumnCount();
    // Columns are numbered from 1, so the loop runs 1..columnCount inclusive; three columns give
    // indexes 1, 2 and 3, and zero columns add no fields.
    for(int i = 1; i <= columnCount; i++) {
      JAttribute currentAttribute =
              tupleMetaData.getAttribute(i);
      container.add(new RdbDataField(currentAttribute.getAttributeName(),
              currentAttribute.getDataType(),
              currentAttribute.getPrecision(),
              currentAttribute.getScale(),
              currentAttribute.getLength(),
              currentAttribute.isCurrency(),
              currentAttribute.isNullable(),
              currentAttribute.isCaseSensitive()));
    }

    for (ParamDesc desc : paramList.getParameterDescriptions()) {
      // The descriptor's type goes through two conversions: MappingSQLType turns it into a SQL
      // type code, then Types.sqlTypeToType turns that code into the engine type.
      AParameter param = new NormalParameter(
              desc.getName(),
              desc.isReferedBy(),
              desc.getValue(),
              Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(desc.getType())),
              desc.getFormat(),
              -1, -1, -1, desc);
      // The mapping is keyed by the parameter's name, and its alias is set to that same descriptor
      // name.
      ParameterMapping newParam = new ParameterMapping(param.getName(), param);
      newParam.setAliasName(desc.getName());
      container.add(newParam);
    }

    return container;
  }

}
