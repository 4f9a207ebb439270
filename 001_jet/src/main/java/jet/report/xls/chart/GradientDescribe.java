/*
 * GelFrame subtype that adds no body of its own; _output writes nothing.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public
class GradientDescribe extends GelFrame {

	public GradientDescribe( int [] gv ) {
		gradientValues	= gv;

		// With 29 values: 29*6+6 = 180, so length is 188.
		dataLength = gradientValues.length * 6 + 6;
		length = dataLength + 8;

	}

	int _output( RandomAccessStream out ) throws IOException {
		return 0;
	}

	void _input( RandomAccessStream out ) throws IOException {
	}
}
