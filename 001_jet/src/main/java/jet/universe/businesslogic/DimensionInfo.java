package jet.universe.businesslogic;

/**
 * this interface provide function for Dimension Info
 */
public interface DimensionInfo extends DataElementInfo,Attachable,BLContainer {

			/**
			 * Although a container, a dimension below the top level of a business logic is not
			 * searched into by UniverseUtil.
			 */
			public static final String defaultName="Dimension";
			
            /**
             * get all Attributes of the Dimension
             *
             * */
			@Override
			public DetailInformation[] getInformations();
			
			public DimensionInfo copy();

}
