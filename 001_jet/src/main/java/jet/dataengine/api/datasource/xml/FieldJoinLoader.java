/*
 * Adds equality joins to a TransformRelationSchema by linking XML mapping rules across its
 * relation models. For each mapping rule of type 2 in every model's XML transform rules, the
 * rule's source XPath is looked up among all models' transform sources. The field targeted by the
 * first type-1 mapping rule found there is joined with "=" to the field the type-2 rule fills in
 * the current model. Each join is added to the schema as soon as it is built.
 */
package jet.dataengine.api.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformFieldJoin;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

public class FieldJoinLoader
{
	/**
	 * load Field and Table join according datafield lookup rule.
	 * @throws DSException 
	 */
	public static void loadFieldJoin(MetadataContainer container, TransformRelationSchema schema) throws DSException
	{
		// Every relation model must be a TransformRelationModel whose transform is an
		// XmlTransformToRelation, or the casts below throw ClassCastException.
		JRelationModel[] relationModels = schema.getRelationModels();
		for (int i = 0; i < relationModels.length; ++i)
		{
			TransformRelationModel targetTable = (TransformRelationModel)relationModels[i]; 
			XmlTransformToRelationRule[] transformRules = 
				((XmlTransformToRelation)targetTable.getTransformToRelation()).getXmlTransformRules();
			for (int j = 0; j < transformRules.length; ++j)
			{
				IXmlMappingRule[] mappingRules = transformRules[j].getXmlMappingRules();
				for  (int k = 0; k < mappingRules.length; ++k)
				{
					IXmlMappingRule rule = mappingRules[k];
					if (rule.getType() == 2) // non foreign key rule
					{
						// A null result means no transform source has this XPath, or the matching
						// rule has no type-1 mapping; in that case no join is made.
						JDataField dfDataField = findDataFieldByXpath(
							relationModels, ((XmlNFKMappingRule)rule).getSource_xpath());
						if (dfDataField != null)
						{
							JDataField joinedDataField = targetTable.getDataField(
								rule.getXmlTransformTarget().getTransformDataFieldName());
							// The join name is the target model's name, two underscores, then the
							// name of the found field's container, for example Order__Customer.
							String name = targetTable.getName() + "__" + dfDataField.getContainer().getName();
							TransformFieldJoin join = new TransformFieldJoin(name, null, "=",
								(TransformDataField)joinedDataField, (TransformDataField)dfDataField);
							schema.addJoin(join);
						}
					}
				}
			}
		}
	}

	/**
	 * find the transformed-data field by xpath
	 */
	private static JDataField findDataFieldByXpath(JRelationModel[] relationModels, String xpath)
	{
		// Scans models in array order and returns the first hit, so when several transform sources
		// share the XPath only the earliest one counts. The current target model is included in
		// the scan.
		for (int i = 0; i < relationModels.length; ++i)
		{		
			TransformRelationModel rm = (TransformRelationModel)relationModels[i];
			XmlTransformToRelationRule[] rules = 
				((XmlTransformToRelation)rm.getTransformToRelation()).getXmlTransformRules();
			for (int j = 0; j < rules.length; ++j)
			{
				XmlTransformToRelationRule rule = rules[j];
				if (rule.getXmlTransformSource().getXpath().equals(xpath))
				{
					IXmlMappingRule[] mappingRules = rule.getXmlMappingRules();
					for (int k = 0; k < mappingRules.length; ++k)
					{
						IXmlMappingRule mappingRule = mappingRules[k];
						if (mappingRule.getType() == 1) // foreign key rule
						{
							return rm.getDataField(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
						}
					}
				}
			}
		}
		return null;
	}
}
