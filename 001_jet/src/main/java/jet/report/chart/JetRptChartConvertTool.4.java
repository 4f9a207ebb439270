package jet.report.chart;

import chart.chart3d.ChartMatrix;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChartCoordinatepaper;

public class JetRptChartConvertTool {

	/**
	 * Copies the settings of a coordinate paper onto a chart paper (background, hint text,
	 * walls, floor, axes, contour, thresholds and rotation) and then copies the change
	 * markers of the same values. When useAxisYStyle is set, the hint text takes the
	 * Y axis label style and contour is switched off.
	 */
	private static void BUILTINTYPES(JetRptChartPaper paper, JetRptChartCoordinatepaper coordinatepaper, boolean useAxisYStyle) {
		// A null coordinate paper leaves the chart paper exactly as it was, with no values and no
		// change markers touched.
		if (coordinatepaper == null)
			return;
		// From here down the method makes two passes. This first pass copies values; the second
		// pass, after the forced settings below, copies change markers for the same property
		// pairs. Add any new property to both passes.
		paper.x.set(coordinatepaper.x.get());
		paper.y.set(coordinatepaper.y.get());
		paper.height.set(coordinatepaper.height.get());
		paper.width.set(coordinatepaper.width.get());
		paper.background.left.set(coordinatepaper.left.get());
		paper.background.right.set(coordinatepaper.right.get());
		paper.background.top.set(coordinatepaper.top.get());
		paper.background.bottom.set(coordinatepaper.bottom.get());
		paper.background.borderStyle.set(coordinatepaper.borderStyle.get());
		paper.background.borderPen.color.set(coordinatepaper.penColor.get());
		paper.background.borderPen.endCaps.set(coordinatepaper.endCaps.get());
		paper.background.borderPen.lineJoint.set(coordinatepaper.lineJoint.get());
		paper.background.borderPen.outlined.set(coordinatepaper.outlined.get());
		paper.background.borderPen.style.set(coordinatepaper.penStyle.get());
		paper.background.borderPen.thickness.set(coordinatepaper.penThickness.get());
		paper.background.borderPen.transparency.set(coordinatepaper.borderTrans.get());
		paper.background.borderPen.variabledDash.set(coordinatepaper.variabledDash.get());
		paper.background.fillPattern.type.set(coordinatepaper.fillPattern.get());
		paper.background.fillPattern.transparency.set(coordinatepaper.bgTrans.get());
		paper.background.fillPattern.color.set(coordinatepaper.bgColor.get());
		paper.background.fillPattern.gradientStartColor.set(coordinatepaper.startColor.get());
		paper.background.fillPattern.gradientStartX.set(coordinatepaper.gradX1.get());
		paper.background.fillPattern.gradientStartY.set(coordinatepaper.gradY1.get());
		paper.background.fillPattern.gradientEndColor.set(coordinatepaper.endColor.get());
		paper.background.fillPattern.gradientEndX.set(coordinatepaper.gradX2.get());
		paper.background.fillPattern.gradientEndY.set(coordinatepaper.gradY2.get());
		paper.background.fillPattern.gradientStyle.set(coordinatepaper.gradientStyle.get());
		paper.background.fillPattern.textureBackColor.set(coordinatepaper.tBackColor.get());
		paper.background.fillPattern.textureForeColor.set(coordinatepaper.tForeColor.get());
		paper.background.fillPattern.textureStyle.set(coordinatepaper.textureStyle.get());
		paper.background.fillPattern.imageFile.set(coordinatepaper.image.get());
		paper.background.fillPattern.imageHeight.set(coordinatepaper.imgHeight.get());
		paper.background.fillPattern.imageLayout.set(coordinatepaper.layout.get());
		paper.background.fillPattern.imageWidth.set(coordinatepaper.imgWidth.get());
		paper.background.fillPattern.imageX.set(coordinatepaper.imgX.get());
		paper.background.fillPattern.imageY.set(coordinatepaper.imgY.get());
		// Scales are enlarged by 9/8, and the multiply runs before the divide. A source scale of 8
		// gives 9. A source of 100 gives 112 if the value is an integer, or 112.5 if it is
		// floating point.
		paper.scaleX.set(coordinatepaper.xscale.get() * 9 / 8);
		paper.scaleY.set(coordinatepaper.yscale.get() * 9 / 8);
		paper.scaleZ.set(coordinatepaper.zscale.get() * 9 / 8);
		// angleX and angleY are set again, along with angleZ, after the rotation matrix is built
		// below. Keep both sets in step.
		paper.angleX.set(coordinatepaper.xangle.get());
		paper.angleY.set(coordinatepaper.yangle.get());
		paper.perspective.set(coordinatepaper.perspective.get());
		// Hint
		if (!useAxisYStyle) {
			paper.hintTextStyle.pen.color.set(coordinatepaper.hintFontPenColor.get());
			paper.hintTextStyle.pen.endCaps.set(coordinatepaper.hintFontPenEndCaps.get());
			paper.hintTextStyle.pen.lineJoint.set(coordinatepaper.hintFontPenLineJoint.get());
			paper.hintTextStyle.pen.outlined.set(coordinatepaper.hintFontPenOutlined.get());
			paper.hintTextStyle.pen.style.set(coordinatepaper.hintFontPenStyle.get());
			paper.hintTextStyle.pen.transparency.set(coordinatepaper.hintFontPenTrans.get());
			paper.hintTextStyle.pen.variabledDash.set(coordinatepaper.hintFontPenVariabledDash.get());
			paper.hintTextStyle.pattern.type.set(coordinatepaper.hintFillPattern.get());
			paper.hintTextStyle.pattern.transparency.set(coordinatepaper.hintBgTrans.get());
			paper.hintTextStyle.pattern.color.set(coordinatepaper.hintColor.get());
			paper.hintTextStyle.pattern.gradientStartColor.set(coordinatepaper.hintStartColor.get());
			paper.hintTextStyle.pattern.gradientStartX.set(coordinatepaper.hintGradX1.get());
			paper.hintTextStyle.pattern.gradientStartY.set(coordinatepaper.hintGradY1.get());
			paper.hintTextStyle.pattern.gradientEndColor.set(coordinatepaper.hintEndColor.get());
			paper.hintTextStyle.pattern.gradientEndX.set(coordinatepaper.hintGradX2.get());
			paper.hintTextStyle.pattern.gradientEndY.set(coordinatepaper.hintGradY2.get());
			paper.hintTextStyle.pattern.gradientStyle.set(coordinatepaper.hintGradientStyle.get());
			paper.hintTextStyle.pattern.textureBackColor.set(coordinatepaper.hintBackColor.get());
			paper.hintTextStyle.pattern.textureForeColor.set(coordinatepaper.hintForeColor.get());
			paper.hintTextStyle.pattern.textureStyle.set(coordinatepaper.hintTextureStyle.get());
			paper.hintTextStyle.fontName.set(coordinatepaper.hintFontName.get());
			paper.hintTextStyle.fontSize.set(coordinatepaper.hintFontSize.get());
			paper.hintTextStyle.fontStyle.set(coordinatepaper.hintFontStyle.get());
			paper.hintTextStyle.rotation.set(coordinatepaper.hintFontRotation.get());
			paper.hintTextStyle.shearing.set(coordinatepaper.hintFontShearing.get());
			paper.hintTextStyle.strikethrough.set(coordinatepaper.hintStrikeThrough.get());
			paper.hintTextStyle.underline.set(coordinatepaper.hintUnderline.get());
			paper.hintTextStyle.specialEffect1.set(coordinatepaper.hintFontEffect1.get());
			paper.hintTextStyle.specialEffect2.set(coordinatepaper.hintFontEffect2.get());
		} else {
			paper.hintTextStyle.pen.color.set(coordinatepaper.axisYFontPenColor.get());
			paper.hintTextStyle.pen.endCaps.set(coordinatepaper.axisYFontPenEndCaps.get());
			paper.hintTextStyle.pen.lineJoint.set(coordinatepaper.axisYFontPenLineJoint.get());
			paper.hintTextStyle.pen.outlined.set(coordinatepaper.axisYFontPenOutlined.get());
			paper.hintTextStyle.pen.style.set(coordinatepaper.axisYFontPenStyle.get());
			paper.hintTextStyle.pen.transparency.set(coordinatepaper.axisYFontPenTrans.get());
			paper.hintTextStyle.pen.variabledDash.set(coordinatepaper.axisYFontPenVariabledDash.get());
			paper.hintTextStyle.pattern.type.set(coordinatepaper.axisYFillPattern.get());
			paper.hintTextStyle.pattern.transparency.set(coordinatepaper.axisYBgTrans.get());
			paper.hintTextStyle.pattern.color.set(coordinatepaper.axisYColor.get());
			paper.hintTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisYStartColor.get());
			paper.hintTextStyle.pattern.gradientStartX.set(coordinatepaper.axisYGradX1.get());
			paper.hintTextStyle.pattern.gradientStartY.set(coordinatepaper.axisYGradY1.get());
			paper.hintTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisYEndColor.get());
			paper.hintTextStyle.pattern.gradientEndX.set(coordinatepaper.axisYGradX2.get());
			paper.hintTextStyle.pattern.gradientEndY.set(coordinatepaper.axisYGradY2.get());
			paper.hintTextStyle.pattern.gradientStyle.set(coordinatepaper.axisYGradientStyle.get());
			paper.hintTextStyle.pattern.textureBackColor.set(coordinatepaper.axisYBackColor.get());
			paper.hintTextStyle.pattern.textureForeColor.set(coordinatepaper.axisYForeColor.get());
			paper.hintTextStyle.pattern.textureStyle.set(coordinatepaper.axisYTextureStyle.get());
			paper.hintTextStyle.fontName.set(coordinatepaper.axisYFontName.get());
			paper.hintTextStyle.fontSize.set(coordinatepaper.axisYFontSize.get());
			paper.hintTextStyle.fontStyle.set(coordinatepaper.axisYFontStyle.get());
			paper.hintTextStyle.rotation.set(coordinatepaper.axisYFontRotation.get());
			paper.hintTextStyle.shearing.set(coordinatepaper.axisYFontShearing.get());
			paper.hintTextStyle.strikethrough.set(coordinatepaper.axisYStrikeThrough.get());
			paper.hintTextStyle.underline.set(coordinatepaper.axisYUnderline.get());
			paper.hintTextStyle.specialEffect1.set(coordinatepaper.axisYFontEffect1.get());
			paper.hintTextStyle.specialEffect2.set(coordinatepaper.axisYFontEffect2.get());

		}
		// X, Y, Z 墙
		paper.showWall.set(coordinatepaper.showwall.get());
		// The wall border colour is read from yPenColor, the same field used for the Y axis grid
		// pen and the floor border. Changing that one source value changes all three.
		paper.wallProperties.borderPen.color.set(coordinatepaper.yPenColor.get());
		paper.wallProperties.fillPattern.type.set(coordinatepaper.xyFillPattern.get());
		paper.wallProperties.fillPattern.transparency.set(coordinatepaper.xyBgTrans.get());
		paper.wallProperties.fillPattern.color.set(coordinatepaper.xyBgColor.get());
		paper.wallProperties.fillPattern.gradientStartColor.set(coordinatepaper.xyStartColor.get());
		paper.wallProperties.fillPattern.gradientStartX.set(coordinatepaper.xyGradX1.get());
		paper.wallProperties.fillPattern.gradientStartY.set(coordinatepaper.xyGradY1.get());
		paper.wallProperties.fillPattern.gradientEndColor.set(coordinatepaper.xyEndColor.get());
		paper.wallProperties.fillPattern.gradientEndX.set(coordinatepaper.xyGradX2.get());
		paper.wallProperties.fillPattern.gradientEndY.set(coordinatepaper.xyGradY2.get());
		paper.wallProperties.fillPattern.gradientStyle.set(coordinatepaper.xyGradientStyle.get());
		paper.wallProperties.fillPattern.textureBackColor.set(coordinatepaper.xyBackColor.get());
		paper.wallProperties.fillPattern.textureForeColor.set(coordinatepaper.xyForeColor.get());
		paper.wallProperties.fillPattern.textureStyle.set(coordinatepaper.xyTextureStyle.get());

		// The bound fill has its own set of source fields, separate from the xy wall fill above.
		paper.wallProperties.boundFillPattern.type.set(coordinatepaper.wallBoundFillPattern.get());
		paper.wallProperties.boundFillPattern.transparency.set(coordinatepaper.wallBoundFillBgTrans.get());
		paper.wallProperties.boundFillPattern.color.set(coordinatepaper.wallBoundFillBgColor.get());
		paper.wallProperties.boundFillPattern.gradientStartColor.set(coordinatepaper.wallBoundFillStartColor.get());
		paper.wallProperties.boundFillPattern.gradientStartX.set(coordinatepaper.wallBoundFillGradX1.get());
		paper.wallProperties.boundFillPattern.gradientStartY.set(coordinatepaper.wallBoundFillGradY1.get());
		paper.wallProperties.boundFillPattern.gradientEndColor.set(coordinatepaper.wallBoundFillEndColor.get());
		paper.wallProperties.boundFillPattern.gradientEndX.set(coordinatepaper.wallBoundFillGradX2.get());
		paper.wallProperties.boundFillPattern.gradientEndY.set(coordinatepaper.wallBoundFillGradY2.get());
		paper.wallProperties.boundFillPattern.gradientStyle.set(coordinatepaper.wallBoundFillGradientStyle.get());
		paper.wallProperties.boundFillPattern.textureBackColor.set(coordinatepaper.wallBoundFillBackColor.get());
		paper.wallProperties.boundFillPattern.textureForeColor.set(coordinatepaper.wallBoundFillForeColor.get());
		paper.wallProperties.boundFillPattern.textureStyle.set(coordinatepaper.wallBoundFillTextureStyle.get());

		// 地板
		paper.showFloor.set(coordinatepaper.showwall.get());
		paper.floorProperties.borderPen.color.set(coordinatepaper.yPenColor.get());
		paper.floorProperties.fillPattern.type.set(coordinatepaper.floorFillPattern.get());
		paper.floorProperties.fillPattern.transparency.set(coordinatepaper.floorBgTrans.get());
		paper.floorProperties.fillPattern.color.set(coordinatepaper.floorBgColor.get());
		paper.floorProperties.fillPattern.gradientStartColor.set(coordinatepaper.floorStartColor.get());
		paper.floorProperties.fillPattern.gradientStartX.set(coordinatepaper.floorGradX1.get());
		paper.floorProperties.fillPattern.gradientStartY.set(coordinatepaper.floorGradY1.get());
		paper.floorProperties.fillPattern.gradientEndColor.set(coordinatepaper.floorEndColor.get());
		paper.floorProperties.fillPattern.gradientEndX.set(coordinatepaper.floorGradX2.get());
		paper.floorProperties.fillPattern.gradientEndY.set(coordinatepaper.floorGradY2.get());
		paper.floorProperties.fillPattern.gradientStyle.set(coordinatepaper.floorGradientStyle.get());
		paper.floorProperties.fillPattern.textureBackColor.set(coordinatepaper.floorBackColor.get());
		paper.floorProperties.fillPattern.textureForeColor.set(coordinatepaper.floorForeColor.get());
		paper.floorProperties.fillPattern.textureStyle.set(coordinatepaper.floorTextureStyle.get());
		// Axes X and Z copy labelEveryNTickMarks and numOfLabels. Axis Y copies the value range,
		// tick count and increment instead.
		paper.showAxisX.set(coordinatepaper.showXAxis.get());
		paper.axisX.axisPen.color.set(coordinatepaper.axisXPenColor.get());
		paper.axisX.axisPen.endCaps.set(coordinatepaper.axisXEndCaps.get());
		paper.axisX.axisPen.lineJoint.set(coordinatepaper.axisXLineJoint.get());
		paper.axisX.axisPen.outlined.set(coordinatepaper.axisXOutlined.get());
		paper.axisX.axisPen.style.set(coordinatepaper.axisXPenStyle.get());
		paper.axisX.axisPen.thickness.set(coordinatepaper.axisXPenThickness.get());
		paper.axisX.axisPen.transparency.set(coordinatepaper.axisXTrans.get());
		paper.axisX.axisPen.variabledDash.set(coordinatepaper.axisXVariabledDash.get());
		paper.axisX.gridPen.color.set(coordinatepaper.xPenColor.get());
		paper.axisX.gridPen.endCaps.set(coordinatepaper.xEndCaps.get());
		paper.axisX.gridPen.lineJoint.set(coordinatepaper.xLineJoint.get());
		paper.axisX.gridPen.outlined.set(coordinatepaper.xOutlined.get());
		paper.axisX.gridPen.style.set(coordinatepaper.xPenStyle.get());
		paper.axisX.gridPen.thickness.set(coordinatepaper.xPenThickness.get());
		paper.axisX.gridPen.transparency.set(coordinatepaper.gridXTrans.get());
		paper.axisX.gridPen.variabledDash.set(coordinatepaper.xVariabledDash.get());
		paper.axisX.tickMarkPen.color.set(coordinatepaper.tickXPenColor.get());
		paper.axisX.tickMarkPen.endCaps.set(coordinatepaper.tickXEndCaps.get());
		paper.axisX.tickMarkPen.lineJoint.set(coordinatepaper.tickXLineJoint.get());
		paper.axisX.tickMarkPen.outlined.set(coordinatepaper.tickXOutlined.get());
		paper.axisX.tickMarkPen.style.set(coordinatepaper.tickXPenStyle.get());
		paper.axisX.tickMarkPen.thickness.set(coordinatepaper.tickXPenThickness.get());
		paper.axisX.tickMarkPen.transparency.set(coordinatepaper.tickXTrans.get());
		paper.axisX.tickMarkPen.variabledDash.set(coordinatepaper.tickXVariabledDash.get());
		paper.axisX.labelTextStyle.pen.color.set(coordinatepaper.axisXFontPenColor.get());
		paper.axisX.labelTextStyle.pen.endCaps.set(coordinatepaper.axisXFontPenEndCaps.get());
		paper.axisX.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisXFontPenLineJoint.get());
		paper.axisX.labelTextStyle.pen.outlined.set(coordinatepaper.axisXFontPenOutlined.get());
		paper.axisX.labelTextStyle.pen.style.set(coordinatepaper.axisXFontPenStyle.get());
		paper.axisX.labelTextStyle.pen.transparency.set(coordinatepaper.axisXFontPenTrans.get());
		paper.axisX.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisXFontPenVariabledDash.get());
		paper.axisX.labelTextStyle.pattern.type.set(coordinatepaper.axisXFillPattern.get());
		// The label pattern transparency is read from axisXTrans, the same source as the axis pen
		// transparency above. Both follow one value.
		paper.axisX.labelTextStyle.pattern.transparency.set(coordinatepaper.axisXTrans.get());
		paper.axisX.labelTextStyle.pattern.color.set(coordinatepaper.axisXColor.get());
		paper.axisX.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisXStartColor.get());
		paper.axisX.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisXGradX1.get());
		paper.axisX.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisXGradY1.get());
		paper.axisX.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisXEndColor.get());
		paper.axisX.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisXGradX2.get());
		paper.axisX.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisXGradY2.get());
		paper.axisX.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisXGradientStyle.get());
		paper.axisX.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisXBackColor.get());
		paper.axisX.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisXForeColor.get());
		paper.axisX.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisXTextureStyle.get());
		paper.axisX.labelTextStyle.fontName.set(coordinatepaper.axisXFontName.get());
		paper.axisX.labelTextStyle.fontSize.set(coordinatepaper.axisXFontSize.get());
		paper.axisX.labelTextStyle.fontStyle.set(coordinatepaper.axisXFontStyle.get());
		paper.axisX.labelTextStyle.rotation.set(coordinatepaper.axisXFontRotation.get());
		paper.axisX.labelTextStyle.shearing.set(coordinatepaper.axisXFontShearing.get());
		paper.axisX.labelTextStyle.strikethrough.set(coordinatepaper.axisXStrikeThrough.get());
		paper.axisX.labelTextStyle.underline.set(coordinatepaper.axisXUnderline.get());
		paper.axisX.labelTextStyle.specialEffect1.set(coordinatepaper.axisXFontEffect1.get());
		paper.axisX.labelTextStyle.specialEffect2.set(coordinatepaper.axisXFontEffect2.get());

		paper.axisX.showGrid.set(coordinatepaper.showGridlineX.get());
		paper.axisX.showTickMarkLabels.set(coordinatepaper.showXTickLabels.get());
		paper.axisX.tickMarkType.set(coordinatepaper.tickTypeX.get());
		paper.axisX.labelEveryNTickMarks.set(coordinatepaper.labelEveryNTickMarksX.get());
		paper.axisX.numOfLabels.set(coordinatepaper.numOfXLabels.get());
		paper.axisX.isBestEffort.set(coordinatepaper.drawtickXbesteffort.get());
		// For axis Y, only these fields carry a value range: maxValue, minValue, numOfTickMarks
		// and increment.
		paper.showAxisY.set(coordinatepaper.showYAxis.get());
		paper.axisY.axisPen.color.set(coordinatepaper.axisYPenColor.get());
		paper.axisY.axisPen.endCaps.set(coordinatepaper.axisYEndCaps.get());
		paper.axisY.axisPen.lineJoint.set(coordinatepaper.axisYLineJoint.get());
		paper.axisY.axisPen.outlined.set(coordinatepaper.axisYOutlined.get());
		paper.axisY.axisPen.style.set(coordinatepaper.axisYPenStyle.get());
		paper.axisY.axisPen.thickness.set(coordinatepaper.axisYPenThickness.get());
		paper.axisY.axisPen.transparency.set(coordinatepaper.axisYTrans.get());
		paper.axisY.axisPen.variabledDash.set(coordinatepaper.axisYVariabledDash.get());
		paper.axisY.gridPen.color.set(coordinatepaper.yPenColor.get());
		paper.axisY.gridPen.endCaps.set(coordinatepaper.yEndCaps.get());
		paper.axisY.gridPen.lineJoint.set(coordinatepaper.yLineJoint.get());
		paper.axisY.gridPen.outlined.set(coordinatepaper.yOutlined.get());
		paper.axisY.gridPen.style.set(coordinatepaper.yPenStyle.get());
		paper.axisY.gridPen.thickness.set(coordinatepaper.yPenThickness.get());
		paper.axisY.gridPen.transparency.set(coordinatepaper.gridYTrans.get());
		paper.axisY.gridPen.variabledDash.set(coordinatepaper.yVariabledDash.get());
		paper.axisY.tickMarkPen.color.set(coordinatepaper.tickYPenColor.get());
		paper.axisY.tickMarkPen.endCaps.set(coordinatepaper.tickYEndCaps.get());
		paper.axisY.tickMarkPen.lineJoint.set(coordinatepaper.tickYLineJoint.get());
		paper.axisY.tickMarkPen.outlined.set(coordinatepaper.tickYOutlined.get());
		paper.axisY.tickMarkPen.style.set(coordinatepaper.tickYPenStyle.get());
		paper.axisY.tickMarkPen.thickness.set(coordinatepaper.tickYPenThickness.get());
		paper.axisY.tickMarkPen.transparency.set(coordinatepaper.tickYTrans.get());
		paper.axisY.tickMarkPen.variabledDash.set(coordinatepaper.tickYVariabledDash.get());
		paper.axisY.labelTextStyle.pen.color.set(coordinatepaper.axisYFontPenColor.get());
		paper.axisY.labelTextStyle.pen.endCaps.set(coordinatepaper.axisYFontPenEndCaps.get());
		paper.axisY.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisYFontPenLineJoint.get());
		paper.axisY.labelTextStyle.pen.outlined.set(coordinatepaper.axisYFontPenOutlined.get());
		paper.axisY.labelTextStyle.pen.style.set(coordinatepaper.axisYFontPenStyle.get());
		paper.axisY.labelTextStyle.pen.transparency.set(coordinatepaper.axisYFontPenTrans.get());
		paper.axisY.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisYFontPenVariabledDash.get());
		paper.axisY.labelTextStyle.pattern.type.set(coordinatepaper.axisYFillPattern.get());
		// Like axis X, the Y label pattern transparency is read from axisYTrans, which also sets
		// the Y axis pen transparency.
		paper.axisY.labelTextStyle.pattern.transparency.set(coordinatepaper.axisYTrans.get());
		paper.axisY.labelTextStyle.pattern.color.set(coordinatepaper.axisYColor.get());
		paper.axisY.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisYStartColor.get());
		paper.axisY.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisYGradX1.get());
		paper.axisY.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisYGradY1.get());
		paper.axisY.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisYEndColor.get());
		paper.axisY.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisYGradX2.get());
		paper.axisY.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisYGradY2.get());
		paper.axisY.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisYGradientStyle.get());
		paper.axisY.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisYBackColor.get());
		paper.axisY.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisYForeColor.get());
		paper.axisY.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisYTextureStyle.get());
		paper.axisY.labelTextStyle.fontName.set(coordinatepaper.axisYFontName.get());
		paper.axisY.labelTextStyle.fontSize.set(coordinatepaper.axisYFontSize.get());
		paper.axisY.labelTextStyle.fontStyle.set(coordinatepaper.axisYFontStyle.get());
		paper.axisY.labelTextStyle.rotation.set(coordinatepaper.axisYFontRotation.get());
		paper.axisY.labelTextStyle.shearing.set(coordinatepaper.axisYFontShearing.get());
		paper.axisY.labelTextStyle.strikethrough.set(coordinatepaper.axisYStrikeThrough.get());
		paper.axisY.labelTextStyle.underline.set(coordinatepaper.axisYUnderline.get());
		paper.axisY.labelTextStyle.specialEffect1.set(coordinatepaper.axisYFontEffect1.get());
		paper.axisY.labelTextStyle.specialEffect2.set(coordinatepaper.axisYFontEffect2.get());

		paper.axisY.showGrid.set(coordinatepaper.showGridlineY.get());
		paper.axisY.showTickMarkLabels.set(coordinatepaper.showYTickLabels.get());
		paper.axisY.tickMarkType.set(coordinatepaper.tickTypeY.get());
		paper.axisY.isBestEffort.set(coordinatepaper.drawtickYbesteffort.get());
		paper.axisY.maxValue.set(coordinatepaper.maxValue.get());
		paper.axisY.minValue.set(coordinatepaper.minValue.get());
		paper.axisY.numOfTickMarks.set(coordinatepaper.numOfTick.get());
		// axisIncrement is read through doubleValue() rather than get(), so the chart paper always
		// receives a double here.
		paper.axisY.increment.set(coordinatepaper.axisIncrement.doubleValue());
		paper.showAxisZ.set(coordinatepaper.showZAxis.get());
		paper.axisZ.axisPen.color.set(coordinatepaper.axisZPenColor.get());
		paper.axisZ.axisPen.endCaps.set(coordinatepaper.axisZEndCaps.get());
		paper.axisZ.axisPen.lineJoint.set(coordinatepaper.axisZLineJoint.get());
		paper.axisZ.axisPen.outlined.set(coordinatepaper.axisZOutlined.get());
		paper.axisZ.axisPen.style.set(coordinatepaper.axisZPenStyle.get());
		paper.axisZ.axisPen.thickness.set(coordinatepaper.axisZPenThickness.get());
		paper.axisZ.axisPen.transparency.set(coordinatepaper.axisZTrans.get());
		paper.axisZ.axisPen.variabledDash.set(coordinatepaper.axisZVariabledDash.get());
		paper.axisZ.gridPen.color.set(coordinatepaper.zPenColor.get());
		paper.axisZ.gridPen.endCaps.set(coordinatepaper.zEndCaps.get());
		paper.axisZ.gridPen.lineJoint.set(coordinatepaper.zLineJoint.get());
		paper.axisZ.gridPen.outlined.set(coordinatepaper.zOutlined.get());
		paper.axisZ.gridPen.style.set(coordinatepaper.zPenStyle.get());
		paper.axisZ.gridPen.thickness.set(coordinatepaper.zPenThickness.get());
		paper.axisZ.gridPen.transparency.set(coordinatepaper.gridZTrans.get());
		paper.axisZ.gridPen.variabledDash.set(coordinatepaper.zVariabledDash.get());
		paper.axisZ.tickMarkPen.color.set(coordinatepaper.tickZPenColor.get());
		paper.axisZ.tickMarkPen.endCaps.set(coordinatepaper.tickZEndCaps.get());
		paper.axisZ.tickMarkPen.lineJoint.set(coordinatepaper.tickZLineJoint.get());
		paper.axisZ.tickMarkPen.outlined.set(coordinatepaper.tickZOutlined.get());
		paper.axisZ.tickMarkPen.style.set(coordinatepaper.tickZPenStyle.get());
		paper.axisZ.tickMarkPen.thickness.set(coordinatepaper.tickZPenThickness.get());
		paper.axisZ.tickMarkPen.transparency.set(coordinatepaper.tickZTrans.get());
		paper.axisZ.tickMarkPen.variabledDash.set(coordinatepaper.tickZVariabledDash.get());
		paper.axisZ.labelTextStyle.pen.color.set(coordinatepaper.axisZFontPenColor.get());
		paper.axisZ.labelTextStyle.pen.endCaps.set(coordinatepaper.axisZFontPenEndCaps.get());
		paper.axisZ.labelTextStyle.pen.lineJoint.set(coordinatepaper.axisZFontPenLineJoint.get());
		paper.axisZ.labelTextStyle.pen.outlined.set(coordinatepaper.axisZFontPenOutlined.get());
		paper.axisZ.labelTextStyle.pen.style.set(coordinatepaper.axisZFontPenStyle.get());
		paper.axisZ.labelTextStyle.pen.transparency.set(coordinatepaper.axisZFontPenTrans.get());
		paper.axisZ.labelTextStyle.pen.variabledDash.set(coordinatepaper.axisZFontPenVariabledDash.get());
		paper.axisZ.labelTextStyle.pattern.type.set(coordinatepaper.axisZFillPattern.get());
		// The Z label pattern transparency shares axisZTrans with the Z axis pen.
		paper.axisZ.labelTextStyle.pattern.transparency.set(coordinatepaper.axisZTrans.get());
		paper.axisZ.labelTextStyle.pattern.color.set(coordinatepaper.axisZColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartColor.set(coordinatepaper.axisZStartColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartX.set(coordinatepaper.axisZGradX1.get());
		paper.axisZ.labelTextStyle.pattern.gradientStartY.set(coordinatepaper.axisZGradY1.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndColor.set(coordinatepaper.axisZEndColor.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndX.set(coordinatepaper.axisZGradX2.get());
		paper.axisZ.labelTextStyle.pattern.gradientEndY.set(coordinatepaper.axisZGradY2.get());
		paper.axisZ.labelTextStyle.pattern.gradientStyle.set(coordinatepaper.axisZGradientStyle.get());
		paper.axisZ.labelTextStyle.pattern.textureBackColor.set(coordinatepaper.axisZBackColor.get());
		paper.axisZ.labelTextStyle.pattern.textureForeColor.set(coordinatepaper.axisZForeColor.get());
		paper.axisZ.labelTextStyle.pattern.textureStyle.set(coordinatepaper.axisZTextureStyle.get());
		paper.axisZ.labelTextStyle.fontName.set(coordinatepaper.axisZFontName.get());
		paper.axisZ.labelTextStyle.fontSize.set(coordinatepaper.axisZFontSize.get());
		paper.axisZ.labelTextStyle.fontStyle.set(coordinatepaper.axisZFontStyle.get());
		paper.axisZ.labelTextStyle.rotation.set(coordinatepaper.axisZFontRotation.get());
		paper.axisZ.labelTextStyle.shearing.set(coordinatepaper.axisZFontShearing.get());
		paper.axisZ.labelTextStyle.strikethrough.set(coordinatepaper.axisZStrikeThrough.get());
		paper.axisZ.labelTextStyle.underline.set(coordinatepaper.axisZUnderline.get());
		paper.axisZ.labelTextStyle.specialEffect1.set(coordinatepaper.axisZFontEffect1.get());
		paper.axisZ.labelTextStyle.specialEffect2.set(coordinatepaper.axisZFontEffect2.get());

		paper.axisZ.showGrid.set(coordinatepaper.showGridlineZ.get());
		paper.axisZ.showTickMarkLabels.set(coordinatepaper.showZTickLabels.get());
		paper.axisZ.tickMarkType.set(coordinatepaper.tickTypeZ.get());
		paper.axisZ.labelEveryNTickMarks.set(coordinatepaper.labelEveryNTickMarksZ.get());
		paper.axisZ.numOfLabels.set(coordinatepaper.numOfZLabels.get());
		paper.axisZ.isBestEffort.set(coordinatepaper.drawtickZbesteffort.get());

		// With useAxisYStyle, contour is always switched off whatever the source says. The contour
		// pen fields below are still copied in both cases.
		if (useAxisYStyle) {
			paper.contour.set(false);
		} else {
			paper.contour.set(coordinatepaper.contour.get());
		}
		paper.contourPen.color.set(coordinatepaper.contourPenColor.get());
		paper.contourPen.endCaps.set(coordinatepaper.contourPenEndCaps.get());
		paper.contourPen.lineJoint.set(coordinatepaper.contourPenLineJoint.get());
		paper.contourPen.outlined.set(coordinatepaper.contourPenOutlined.get());
		paper.contourPen.style.set(coordinatepaper.contourPenStyle.get());
		paper.contourPen.thickness.set(coordinatepaper.contourPenThickness.get());
		paper.contourPen.transparency.set(coordinatepaper.contourPenTrans.get());
		paper.contourPen.variabledDash.set(coordinatepaper.contourPenVariabledDash.get());

		// Each of the two threshold lines has its own show flag, value and colour. Both are copied
		// the same way.
		paper.showThresholdLine.set(coordinatepaper.showThreshold.get());
		paper.thresholdValue.set(coordinatepaper.thresholdValue.get());
		paper.thresholdLineColor.set(coordinatepaper.thresholdLineColor.get());

		paper.showThresholdLine2.set(coordinatepaper.showThreshold2.get());
		paper.thresholdValue2.set(coordinatepaper.thresholdValue2.get());
		paper.thresholdLineColor2.set(coordinatepaper.thresholdLineColor2.get());

		paper.fillTransparent.set(coordinatepaper.fillTransparent.get());

		// The rotations are applied in the order X, then Y, then Z. Matrix rotations do not
		// commute, so changing this order changes the stored orientation for the same three
		// angles.
		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(coordinatepaper.xangle.get());
		matrix.yrot(coordinatepaper.yangle.get());
		matrix.zrot(coordinatepaper.zangle.get());
		// The matrix is stored in list form through mapRotationMatrixList. The angles are also
		// stored on their own just below, so the matrix and the angles must come from the same
		// three source values.
		paper.rotationMatrix.set(JetChartPropertyValues.mapRotationMatrixList(matrix.getMatrix())); //x轴转角,y轴转角,z轴转角

		// These repeat the angleX and angleY values set above and add angleZ. angleZ is set only
		// here.
		paper.angleX.set(coordinatepaper.xangle.get()); //x轴转角
		paper.angleY.set(coordinatepaper.yangle.get()); //y轴转角
		paper.angleZ.set(coordinatepaper.zangle.get()); //z轴转角

		paper.lineThickness.set(coordinatepaper.linethickness.get()); //线宽
		// Bar width is always 60, whatever the source holds. No change marker is copied for it in
		// the second pass.
		paper.barWidth.set(60); //柱形图柱宽

		paper.axisX.tickMarkLength.set(coordinatepaper.tickMarkLengthX.get());
		paper.axisX.labelAxisGap.set(coordinatepaper.labelAxisGapX.get());
		// Word wrap is copied for the X and Z label styles only.
		paper.axisX.labelTextStyle.wordWrap.set(coordinatepaper.axisXWordWrap.get());
		paper.axisY.tickMarkLength.set(coordinatepaper.tickMarkLengthY.get());
		paper.axisY.labelAxisGap.set(coordinatepaper.labelAxisGapY.get());

		paper.axisZ.tickMarkLength.set(coordinatepaper.tickMarkLengthZ.get());
		paper.axisZ.labelAxisGap.set(coordinatepaper.labelAxisGapZ.get());
		paper.axisZ.labelTextStyle.wordWrap.set(coordinatepaper.axisZWordWrap.get());

		// This runs after every value above is set. The three settings after it run later still,
		// so they win over anything it sets on the same fields.
		RadarArrowStyle(paper, coordinatepaper, useAxisYStyle);
		// These are forced on every conversion and have no source field. No change marker is
		// copied for them.
		paper.varyColorByValues.set(true);
		paper.axisX.labelFontAutomaticOrientation.set(false);
		paper.axisY.labelFontAutomaticOrientation.set(false);
		paper.axisZ.labelFontAutomaticOrientation.set(false);

		//标记change
		paper.x.setChangeByObject(coordinatepaper.x.getChangeByObject());
		paper.y.setChangeByObject(coordinatepaper.y.getChangeByObject());
		paper.height.setChangeByObject(coordinatepaper.height.getChangeByObject());
		paper.width.setChangeByObject(coordinatepaper.width.getChangeByObject());
		paper.background.left.setChangeByObject(coordinatepaper.left.getChangeByObject());
		paper.background.right.setChangeByObject(coordinatepaper.right.getChangeByObject());
		paper.background.top.setChangeByObject(coordinatepaper.top.getChangeByObject());
		paper.background.bottom.setChangeByObject(coordinatepaper.bottom.getChangeByObject());
		paper.background.borderStyle.setChangeByObject(coordinatepaper.borderStyle.getChangeByObject());
		paper.background.borderPen.color.setChangeByObject(coordinatepaper.penColor.getChangeByObject());
		paper.background.borderPen.endCaps.setChangeByObject(coordinatepaper.endCaps.getChangeByObject());
		paper.background.borderPen.lineJoint.setChangeByObject(coordinatepaper.lineJoint.getChangeByObject());
		paper.background.borderPen.outlined.setChangeByObject(coordinatepaper.outlined.getChangeByObject());
		paper.background.borderPen.style.setChangeByObject(coordinatepaper.penStyle.getChangeByObject());
		paper.background.borderPen.thickness.setChangeByObject(coordinatepaper.penThickness.getChangeByObject());
		paper.background.borderPen.transparency.setChangeByObject(coordinatepaper.borderTrans.getChangeByObject());
		paper.background.borderPen.variabledDash.setChangeByObject(coordinatepaper.variabledDash.getChangeByObject());
		paper.background.fillPattern.type.setChangeByObject(coordinatepaper.fillPattern.getChangeByObject());
		paper.background.fillPattern.transparency.setChangeByObject(coordinatepaper.bgTrans.getChangeByObject());
		paper.background.fillPattern.color.setChangeByObject(coordinatepaper.bgColor.getChangeByObject());
		paper.background.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.startColor.getChangeByObject());
		paper.background.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.gradX1.getChangeByObject());
		paper.background.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.gradY1.getChangeByObject());
		paper.background.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.endColor.getChangeByObject());
		paper.background.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.gradX2.getChangeByObject());
		paper.background.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.gradY2.getChangeByObject());
		paper.background.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.gradientStyle.getChangeByObject());
		paper.background.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.tBackColor.getChangeByObject());
		paper.background.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.tForeColor.getChangeByObject());
		paper.background.fillPattern.textureStyle.setChangeByObject(coordinatepaper.textureStyle.getChangeByObject());
		paper.background.fillPattern.imageFile.setChangeByObject(coordinatepaper.image.getChangeByObject());
		paper.background.fillPattern.imageHeight.setChangeByObject(coordinatepaper.imgHeight.getChangeByObject());
		paper.background.fillPattern.imageLayout.setChangeByObject(coordinatepaper.layout.getChangeByObject());
		paper.background.fillPattern.imageWidth.setChangeByObject(coordinatepaper.imgWidth.getChangeByObject());
		paper.background.fillPattern.imageX.setChangeByObject(coordinatepaper.imgX.getChangeByObject());
		paper.background.fillPattern.imageY.setChangeByObject(coordinatepaper.imgY.getChangeByObject());
		paper.scaleX.setChangeByObject(coordinatepaper.xscale.getChangeByObject());
		paper.scaleY.setChangeByObject(coordinatepaper.yscale.getChangeByObject());
		paper.scaleZ.setChangeByObject(coordinatepaper.zscale.getChangeByObject());
		paper.angleX.setChangeByObject(coordinatepaper.xangle.getChangeByObject());
		paper.angleY.setChangeByObject(coordinatepaper.yangle.getChangeByObject());
		paper.perspective.setChangeByObject(coordinatepaper.perspective.getChangeByObject());
		// The hint markers always come from the hint fields, even when useAxisYStyle took the hint
		// values from the Y axis fields.
		paper.hintTextStyle.pen.color.setChangeByObject(coordinatepaper.hintFontPenColor.getChangeByObject());
		paper.hintTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.hintFontPenEndCaps.getChangeByObject());
		paper.hintTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.hintFontPenLineJoint.getChangeByObject());
		paper.hintTextStyle.pen.outlined.setChangeByObject(coordinatepaper.hintFontPenOutlined.getChangeByObject());
		paper.hintTextStyle.pen.style.setChangeByObject(coordinatepaper.hintFontPenStyle.getChangeByObject());
		paper.hintTextStyle.pen.transparency.setChangeByObject(coordinatepaper.hintFontPenTrans.getChangeByObject());
		paper.hintTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.hintFontPenVariabledDash.getChangeByObject());
		paper.hintTextStyle.pattern.type.setChangeByObject(coordinatepaper.hintFillPattern.getChangeByObject());
		paper.hintTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.hintBgTrans.getChangeByObject());
		paper.hintTextStyle.pattern.color.setChangeByObject(coordinatepaper.hintColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.hintStartColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.hintGradX1.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.hintGradY1.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.hintEndColor.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.hintGradX2.getChangeByObject());
		paper.hintTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.hintGradY2.getChangeByObject());
		paper.hintTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.hintGradientStyle.getChangeByObject());
		paper.hintTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.hintBackColor.getChangeByObject());
		paper.hintTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.hintForeColor.getChangeByObject());
		paper.hintTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.hintTextureStyle.getChangeByObject());
		paper.hintTextStyle.fontName.setChangeByObject(coordinatepaper.hintFontName.getChangeByObject());
		paper.hintTextStyle.fontSize.setChangeByObject(coordinatepaper.hintFontSize.getChangeByObject());
		paper.hintTextStyle.fontStyle.setChangeByObject(coordinatepaper.hintFontStyle.getChangeByObject());
		paper.hintTextStyle.rotation.setChangeByObject(coordinatepaper.hintFontRotation.getChangeByObject());
		paper.hintTextStyle.shearing.setChangeByObject(coordinatepaper.hintFontShearing.getChangeByObject());
		paper.hintTextStyle.strikethrough.setChangeByObject(coordinatepaper.hintStrikeThrough.getChangeByObject());
		paper.hintTextStyle.underline.setChangeByObject(coordinatepaper.hintUnderline.getChangeByObject());
		paper.hintTextStyle.specialEffect1.setChangeByObject(coordinatepaper.hintFontEffect1.getChangeByObject());
		paper.hintTextStyle.specialEffect2.setChangeByObject(coordinatepaper.hintFontEffect2.getChangeByObject());
		// X, Y, Z 墙
		paper.showWall.setChangeByObject(coordinatepaper.showwall.getChangeByObject());
		// As with the values, the wall border marker comes from yPenColor.
		paper.wallProperties.borderPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.wallProperties.fillPattern.type.setChangeByObject(coordinatepaper.xyFillPattern.getChangeByObject());
		paper.wallProperties.fillPattern.transparency.setChangeByObject(coordinatepaper.xyBgTrans.getChangeByObject());
		paper.wallProperties.fillPattern.color.setChangeByObject(coordinatepaper.xyBgColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.xyStartColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.xyGradX1.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.xyGradY1.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.xyEndColor.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.xyGradX2.getChangeByObject());
		paper.wallProperties.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.xyGradY2.getChangeByObject());
		paper.wallProperties.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.xyGradientStyle.getChangeByObject());
		paper.wallProperties.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.xyBackColor.getChangeByObject());
		paper.wallProperties.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.xyForeColor.getChangeByObject());
		paper.wallProperties.fillPattern.textureStyle.setChangeByObject(coordinatepaper.xyTextureStyle.getChangeByObject());
		
		paper.wallProperties.boundFillPattern.type.setChangeByObject(coordinatepaper.wallBoundFillPattern.getChangeByObject());
		paper.wallProperties.boundFillPattern.transparency.setChangeByObject(coordinatepaper.wallBoundFillBgTrans.getChangeByObject());
		paper.wallProperties.boundFillPattern.color.setChangeByObject(coordinatepaper.wallBoundFillBgColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartColor.setChangeByObject(coordinatepaper.wallBoundFillStartColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartX.setChangeByObject(coordinatepaper.wallBoundFillGradX1.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStartY.setChangeByObject(coordinatepaper.wallBoundFillGradY1.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndColor.setChangeByObject(coordinatepaper.wallBoundFillEndColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndX.setChangeByObject(coordinatepaper.wallBoundFillGradX2.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientEndY.setChangeByObject(coordinatepaper.wallBoundFillGradY2.getChangeByObject());
		paper.wallProperties.boundFillPattern.gradientStyle.setChangeByObject(coordinatepaper.wallBoundFillGradientStyle.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureBackColor.setChangeByObject(coordinatepaper.wallBoundFillBackColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureForeColor.setChangeByObject(coordinatepaper.wallBoundFillForeColor.getChangeByObject());
		paper.wallProperties.boundFillPattern.textureStyle.setChangeByObject(coordinatepaper.wallBoundFillTextureStyle.getChangeByObject());
		
		// 地板
		paper.showFloor.setChangeByObject(coordinatepaper.showwall.getChangeByObject());
		paper.floorProperties.borderPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.floorProperties.fillPattern.type.setChangeByObject(coordinatepaper.floorFillPattern.getChangeByObject());
		paper.floorProperties.fillPattern.transparency.setChangeByObject(coordinatepaper.floorBgTrans.getChangeByObject());
		paper.floorProperties.fillPattern.color.setChangeByObject(coordinatepaper.floorBgColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartColor.setChangeByObject(coordinatepaper.floorStartColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartX.setChangeByObject(coordinatepaper.floorGradX1.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStartY.setChangeByObject(coordinatepaper.floorGradY1.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndColor.setChangeByObject(coordinatepaper.floorEndColor.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndX.setChangeByObject(coordinatepaper.floorGradX2.getChangeByObject());
		paper.floorProperties.fillPattern.gradientEndY.setChangeByObject(coordinatepaper.floorGradY2.getChangeByObject());
		paper.floorProperties.fillPattern.gradientStyle.setChangeByObject(coordinatepaper.floorGradientStyle.getChangeByObject());
		paper.floorProperties.fillPattern.textureBackColor.setChangeByObject(coordinatepaper.floorBackColor.getChangeByObject());
		paper.floorProperties.fillPattern.textureForeColor.setChangeByObject(coordinatepaper.floorForeColor.getChangeByObject());
		paper.floorProperties.fillPattern.textureStyle.setChangeByObject(coordinatepaper.floorTextureStyle.getChangeByObject());
		
		paper.showAxisX.setChangeByObject(coordinatepaper.showXAxis.getChangeByObject());
		paper.axisX.axisPen.color.setChangeByObject(coordinatepaper.axisXPenColor.getChangeByObject());
		paper.axisX.axisPen.endCaps.setChangeByObject(coordinatepaper.axisXEndCaps.getChangeByObject());
		paper.axisX.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisXLineJoint.getChangeByObject());
		paper.axisX.axisPen.outlined.setChangeByObject(coordinatepaper.axisXOutlined.getChangeByObject());
		paper.axisX.axisPen.style.setChangeByObject(coordinatepaper.axisXPenStyle.getChangeByObject());
		paper.axisX.axisPen.thickness.setChangeByObject(coordinatepaper.axisXPenThickness.getChangeByObject());
		paper.axisX.axisPen.transparency.setChangeByObject(coordinatepaper.axisXTrans.getChangeByObject());
		paper.axisX.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisXVariabledDash.getChangeByObject());
		paper.axisX.gridPen.color.setChangeByObject(coordinatepaper.xPenColor.getChangeByObject());
		paper.axisX.gridPen.endCaps.setChangeByObject(coordinatepaper.xEndCaps.getChangeByObject());
		paper.axisX.gridPen.lineJoint.setChangeByObject(coordinatepaper.xLineJoint.getChangeByObject());
		paper.axisX.gridPen.outlined.setChangeByObject(coordinatepaper.xOutlined.getChangeByObject());
		paper.axisX.gridPen.style.setChangeByObject(coordinatepaper.xPenStyle.getChangeByObject());
		paper.axisX.gridPen.thickness.setChangeByObject(coordinatepaper.xPenThickness.getChangeByObject());
		paper.axisX.gridPen.transparency.setChangeByObject(coordinatepaper.gridXTrans.getChangeByObject());
		paper.axisX.gridPen.variabledDash.setChangeByObject(coordinatepaper.xVariabledDash.getChangeByObject());
		paper.axisX.tickMarkPen.color.setChangeByObject(coordinatepaper.tickXPenColor.getChangeByObject());
		paper.axisX.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickXEndCaps.getChangeByObject());
		paper.axisX.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickXLineJoint.getChangeByObject());
		paper.axisX.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickXOutlined.getChangeByObject());
		paper.axisX.tickMarkPen.style.setChangeByObject(coordinatepaper.tickXPenStyle.getChangeByObject());
		paper.axisX.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickXPenThickness.getChangeByObject());
		paper.axisX.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickXTrans.getChangeByObject());
		paper.axisX.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickXVariabledDash.getChangeByObject());
		paper.axisX.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisXFontPenColor.getChangeByObject());
		paper.axisX.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisXFontPenEndCaps.getChangeByObject());
		paper.axisX.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisXFontPenLineJoint.getChangeByObject());
		paper.axisX.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisXFontPenOutlined.getChangeByObject());
		paper.axisX.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisXFontPenStyle.getChangeByObject());
		paper.axisX.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisXFontPenTrans.getChangeByObject());
		paper.axisX.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisXFontPenVariabledDash.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisXFillPattern.getChangeByObject());
		// The X label pattern transparency marker comes from axisXTrans, matching its value.
		paper.axisX.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisXTrans.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisXColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisXStartColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisXGradX1.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisXGradY1.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisXEndColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisXGradX2.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisXGradY2.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisXGradientStyle.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisXBackColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisXForeColor.getChangeByObject());
		paper.axisX.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisXTextureStyle.getChangeByObject());
		paper.axisX.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisXFontName.getChangeByObject());
		paper.axisX.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisXFontSize.getChangeByObject());
		paper.axisX.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisXFontStyle.getChangeByObject());
		paper.axisX.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisXFontRotation.getChangeByObject());
		paper.axisX.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisXFontShearing.getChangeByObject());
		paper.axisX.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisXStrikeThrough.getChangeByObject());
		paper.axisX.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisXUnderline.getChangeByObject());
		paper.axisX.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisXFontEffect1.getChangeByObject());
		paper.axisX.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisXFontEffect2.getChangeByObject());

		paper.axisX.showGrid.setChangeByObject(coordinatepaper.showGridlineX.getChangeByObject());
		paper.axisX.showTickMarkLabels.setChangeByObject(coordinatepaper.showXTickLabels.getChangeByObject());
		paper.axisX.tickMarkType.setChangeByObject(coordinatepaper.tickTypeX.getChangeByObject());
		paper.axisX.labelEveryNTickMarks.setChangeByObject(coordinatepaper.labelEveryNTickMarksX.getChangeByObject());
		paper.axisX.numOfLabels.setChangeByObject(coordinatepaper.numOfXLabels.getChangeByObject());
		paper.axisX.isBestEffort.setChangeByObject(coordinatepaper.drawtickXbesteffort.getChangeByObject());
		paper.showAxisY.setChangeByObject(coordinatepaper.showYAxis.getChangeByObject());
		paper.axisY.axisPen.color.setChangeByObject(coordinatepaper.axisYPenColor.getChangeByObject());
		paper.axisY.axisPen.endCaps.setChangeByObject(coordinatepaper.axisYEndCaps.getChangeByObject());
		paper.axisY.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisYLineJoint.getChangeByObject());
		paper.axisY.axisPen.outlined.setChangeByObject(coordinatepaper.axisYOutlined.getChangeByObject());
		paper.axisY.axisPen.style.setChangeByObject(coordinatepaper.axisYPenStyle.getChangeByObject());
		paper.axisY.axisPen.thickness.setChangeByObject(coordinatepaper.axisYPenThickness.getChangeByObject());
		paper.axisY.axisPen.transparency.setChangeByObject(coordinatepaper.axisYTrans.getChangeByObject());
		paper.axisY.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisYVariabledDash.getChangeByObject());
		paper.axisY.gridPen.color.setChangeByObject(coordinatepaper.yPenColor.getChangeByObject());
		paper.axisY.gridPen.endCaps.setChangeByObject(coordinatepaper.yEndCaps.getChangeByObject());
		paper.axisY.gridPen.lineJoint.setChangeByObject(coordinatepaper.yLineJoint.getChangeByObject());
		paper.axisY.gridPen.outlined.setChangeByObject(coordinatepaper.yOutlined.getChangeByObject());
		paper.axisY.gridPen.style.setChangeByObject(coordinatepaper.yPenStyle.getChangeByObject());
		paper.axisY.gridPen.thickness.setChangeByObject(coordinatepaper.yPenThickness.getChangeByObject());
		paper.axisY.gridPen.transparency.setChangeByObject(coordinatepaper.gridYTrans.getChangeByObject());
		paper.axisY.gridPen.variabledDash.setChangeByObject(coordinatepaper.yVariabledDash.getChangeByObject());
		paper.axisY.tickMarkPen.color.setChangeByObject(coordinatepaper.tickYPenColor.getChangeByObject());
		paper.axisY.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickYEndCaps.getChangeByObject());
		paper.axisY.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickYLineJoint.getChangeByObject());
		paper.axisY.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickYOutlined.getChangeByObject());
		paper.axisY.tickMarkPen.style.setChangeByObject(coordinatepaper.tickYPenStyle.getChangeByObject());
		paper.axisY.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickYPenThickness.getChangeByObject());
		paper.axisY.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickYTrans.getChangeByObject());
		paper.axisY.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickYVariabledDash.getChangeByObject());
		paper.axisY.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisYFontPenColor.getChangeByObject());
		paper.axisY.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisYFontPenEndCaps.getChangeByObject());
		paper.axisY.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisYFontPenLineJoint.getChangeByObject());
		paper.axisY.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisYFontPenOutlined.getChangeByObject());
		paper.axisY.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisYFontPenStyle.getChangeByObject());
		paper.axisY.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisYFontPenTrans.getChangeByObject());
		paper.axisY.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisYFontPenVariabledDash.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisYFillPattern.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisYTrans.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisYColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisYStartColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisYGradX1.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisYGradY1.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisYEndColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisYGradX2.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisYGradY2.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisYGradientStyle.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisYBackColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisYForeColor.getChangeByObject());
		paper.axisY.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisYTextureStyle.getChangeByObject());
		paper.axisY.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisYFontName.getChangeByObject());
		paper.axisY.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisYFontSize.getChangeByObject());
		paper.axisY.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisYFontStyle.getChangeByObject());
		paper.axisY.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisYFontRotation.getChangeByObject());
		paper.axisY.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisYFontShearing.getChangeByObject());
		paper.axisY.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisYStrikeThrough.getChangeByObject());
		paper.axisY.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisYUnderline.getChangeByObject());
		paper.axisY.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisYFontEffect1.getChangeByObject());
		paper.axisY.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisYFontEffect2.getChangeByObject());

		paper.axisY.showGrid.setChangeByObject(coordinatepaper.showGridlineY.getChangeByObject());
		paper.axisY.showTickMarkLabels.setChangeByObject(coordinatepaper.showYTickLabels.getChangeByObject());
		paper.axisY.tickMarkType.setChangeByObject(coordinatepaper.tickTypeY.getChangeByObject());
		paper.axisY.isBestEffort.setChangeByObject(coordinatepaper.drawtickYbesteffort.getChangeByObject());
		paper.axisY.maxValue.setChangeByObject(coordinatepaper.maxValue.getChangeByObject());
		paper.axisY.minValue.setChangeByObject(coordinatepaper.minValue.getChangeByObject());
		paper.axisY.numOfTickMarks.setChangeByObject(coordinatepaper.numOfTick.getChangeByObject());
		// This marker uses getChangeByObject on axisIncrement, even though its value was read with
		// doubleValue().
		paper.axisY.increment.setChangeByObject(coordinatepaper.axisIncrement.getChangeByObject());
		paper.showAxisZ.setChangeByObject(coordinatepaper.showZAxis.getChangeByObject());
		paper.axisZ.axisPen.color.setChangeByObject(coordinatepaper.axisZPenColor.getChangeByObject());
		paper.axisZ.axisPen.endCaps.setChangeByObject(coordinatepaper.axisZEndCaps.getChangeByObject());
		paper.axisZ.axisPen.lineJoint.setChangeByObject(coordinatepaper.axisZLineJoint.getChangeByObject());
		paper.axisZ.axisPen.outlined.setChangeByObject(coordinatepaper.axisZOutlined.getChangeByObject());
		paper.axisZ.axisPen.style.setChangeByObject(coordinatepaper.axisZPenStyle.getChangeByObject());
		paper.axisZ.axisPen.thickness.setChangeByObject(coordinatepaper.axisZPenThickness.getChangeByObject());
		paper.axisZ.axisPen.transparency.setChangeByObject(coordinatepaper.axisZTrans.getChangeByObject());
		paper.axisZ.axisPen.variabledDash.setChangeByObject(coordinatepaper.axisZVariabledDash.getChangeByObject());
		paper.axisZ.gridPen.color.setChangeByObject(coordinatepaper.zPenColor.getChangeByObject());
		paper.axisZ.gridPen.endCaps.setChangeByObject(coordinatepaper.zEndCaps.getChangeByObject());
		paper.axisZ.gridPen.lineJoint.setChangeByObject(coordinatepaper.zLineJoint.getChangeByObject());
		paper.axisZ.gridPen.outlined.setChangeByObject(coordinatepaper.zOutlined.getChangeByObject());
		paper.axisZ.gridPen.style.setChangeByObject(coordinatepaper.zPenStyle.getChangeByObject());
		paper.axisZ.gridPen.thickness.setChangeByObject(coordinatepaper.zPenThickness.getChangeByObject());
		paper.axisZ.gridPen.transparency.setChangeByObject(coordinatepaper.gridZTrans.getChangeByObject());
		paper.axisZ.gridPen.variabledDash.setChangeByObject(coordinatepaper.zVariabledDash.getChangeByObject());
		paper.axisZ.tickMarkPen.color.setChangeByObject(coordinatepaper.tickZPenColor.getChangeByObject());
		paper.axisZ.tickMarkPen.endCaps.setChangeByObject(coordinatepaper.tickZEndCaps.getChangeByObject());
		paper.axisZ.tickMarkPen.lineJoint.setChangeByObject(coordinatepaper.tickZLineJoint.getChangeByObject());
		paper.axisZ.tickMarkPen.outlined.setChangeByObject(coordinatepaper.tickZOutlined.getChangeByObject());
		paper.axisZ.tickMarkPen.style.setChangeByObject(coordinatepaper.tickZPenStyle.getChangeByObject());
		paper.axisZ.tickMarkPen.thickness.setChangeByObject(coordinatepaper.tickZPenThickness.getChangeByObject());
		paper.axisZ.tickMarkPen.transparency.setChangeByObject(coordinatepaper.tickZTrans.getChangeByObject());
		paper.axisZ.tickMarkPen.variabledDash.setChangeByObject(coordinatepaper.tickZVariabledDash.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.color.setChangeByObject(coordinatepaper.axisZFontPenColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.endCaps.setChangeByObject(coordinatepaper.axisZFontPenEndCaps.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.lineJoint.setChangeByObject(coordinatepaper.axisZFontPenLineJoint.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.outlined.setChangeByObject(coordinatepaper.axisZFontPenOutlined.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.style.setChangeByObject(coordinatepaper.axisZFontPenStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.transparency.setChangeByObject(coordinatepaper.axisZFontPenTrans.getChangeByObject());
		paper.axisZ.labelTextStyle.pen.variabledDash.setChangeByObject(coordinatepaper.axisZFontPenVariabledDash.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.type.setChangeByObject(coordinatepaper.axisZFillPattern.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.transparency.setChangeByObject(coordinatepaper.axisZTrans.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.color.setChangeByObject(coordinatepaper.axisZColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartColor.setChangeByObject(coordinatepaper.axisZStartColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartX.setChangeByObject(coordinatepaper.axisZGradX1.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStartY.setChangeByObject(coordinatepaper.axisZGradY1.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndColor.setChangeByObject(coordinatepaper.axisZEndColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndX.setChangeByObject(coordinatepaper.axisZGradX2.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientEndY.setChangeByObject(coordinatepaper.axisZGradY2.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.gradientStyle.setChangeByObject(coordinatepaper.axisZGradientStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureBackColor.setChangeByObject(coordinatepaper.axisZBackColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureForeColor.setChangeByObject(coordinatepaper.axisZForeColor.getChangeByObject());
		paper.axisZ.labelTextStyle.pattern.textureStyle.setChangeByObject(coordinatepaper.axisZTextureStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.fontName.setChangeByObject(coordinatepaper.axisZFontName.getChangeByObject());
		paper.axisZ.labelTextStyle.fontSize.setChangeByObject(coordinatepaper.axisZFontSize.getChangeByObject());
		paper.axisZ.labelTextStyle.fontStyle.setChangeByObject(coordinatepaper.axisZFontStyle.getChangeByObject());
		paper.axisZ.labelTextStyle.rotation.setChangeByObject(coordinatepaper.axisZFontRotation.getChangeByObject());
		paper.axisZ.labelTextStyle.shearing.setChangeByObject(coordinatepaper.axisZFontShearing.getChangeByObject());
		paper.axisZ.labelTextStyle.strikethrough.setChangeByObject(coordinatepaper.axisZStrikeThrough.getChangeByObject());
		paper.axisZ.labelTextStyle.underline.setChangeByObject(coordinatepaper.axisZUnderline.getChangeByObject());
		paper.axisZ.labelTextStyle.specialEffect1.setChangeByObject(coordinatepaper.axisZFontEffect1.getChangeByObject());
		paper.axisZ.labelTextStyle.specialEffect2.setChangeByObject(coordinatepaper.axisZFontEffect2.getChangeByObject());

		paper.axisZ.showGrid.setChangeByObject(coordinatepaper.showGridlineZ.getChangeByObject());
		paper.axisZ.showTickMarkLabels.setChangeByObject(coordinatepaper.showZTickLabels.getChangeByObject());
		paper.axisZ.tickMarkType.setChangeByObject(coordinatepaper.tickTypeZ.getChangeByObject());
		paper.axisZ.labelEveryNTickMarks.setChangeByObject(coordinatepaper.labelEveryNTickMarksZ.getChangeByObject());
		paper.axisZ.numOfLabels.setChangeByObject(coordinatepaper.numOfZLabels.getChangeByObject());
		paper.axisZ.isBestEffort.setChangeByObject(coordinatepaper.drawtickZbesteffort.getChangeByObject());

		// The contour marker is copied from the source even when useAxisYStyle forced the value to
		// false.
		paper.contour.setChangeByObject(coordinatepaper.contour.getChangeByObject());
		paper.contourPen.color.setChangeByObject(coordinatepaper.contourPenColor.getChangeByObject());
		paper.contourPen.endCaps.setChangeByObject(coordinatepaper.contourPenEndCaps.getChangeByObject());
		paper.contourPen.lineJoint.setChangeByObject(coordinatepaper.contourPenLineJoint.getChangeByObject());
		paper.contourPen.outlined.setChangeByObject(coordinatepaper.contourPenOutlined.getChangeByObject());
		paper.contourPen.style.setChangeByObject(coordinatepaper.contourPenStyle.getChangeByObject());
		paper.contourPen.thickness.setChangeByObject(coordinatepaper.contourPenThickness.getChangeByObject());
		paper.contourPen.transparency.setChangeByObject(coordinatepaper.contourPenTrans.getChangeByObject());
		paper.contourPen.variabledDash.setChangeByObject(coordinatepaper.contourPenVariabledDash.getChangeByObject());

		paper.showThresholdLine.setChangeByObject(coordinatepaper.showThreshold.getChangeByObject());
		paper.thresholdValue.setChangeByObject(coordinatepaper.thresholdValue.getChangeByObject());
		paper.thresholdLineColor.setChangeByObject(coordinatepaper.thresholdLineColor.getChangeByObject());

		paper.showThresholdLine2.setChangeByObject(coordinatepaper.showThreshold2.getChangeByObject());
		paper.thresholdValue2.setChangeByObject(coordinatepaper.thresholdValue2.getChangeByObject());
		paper.thresholdLineColor2.setChangeByObject(coordinatepaper.thresholdLineColor2.getChangeByObject());

		paper.fillTransparent.setChangeByObject(coordinatepaper.fillTransparent.getChangeByObject());

		// angleX and angleY markers are set a second time here, to the same source markers as
		// before. angleZ gets its marker only here.
		paper.angleX.setChangeByObject(coordinatepaper.xangle.getChangeByObject()); //x轴转角
		paper.angleY.setChangeByObject(coordinatepaper.yangle.getChangeByObject()); //y轴转角
		paper.angleZ.setChangeByObject(coordinatepaper.zangle.getChangeByObject()); //z轴转角

		paper.lineThickness.setChangeByObject(coordinatepaper.linethickness.getChangeByObject()); //线宽

		paper.axisX.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthX.getChangeByObject());
		paper.axisX.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapX.getChangeByObject());
		paper.axisX.labelTextStyle.wordWrap.setChangeByObject(coordinatepaper.axisXWordWrap.getChangeByObject());
		paper.axisY.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthY.getChangeByObject());
		paper.axisY.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapY.getChangeByObject());

		paper.axisZ.tickMarkLength.setChangeByObject(coordinatepaper.tickMarkLengthZ.getChangeByObject());
		paper.axisZ.labelAxisGap.setChangeByObject(coordinatepaper.labelAxisGapZ.getChangeByObject());
		paper.axisZ.labelTextStyle.wordWrap.setChangeByObject(coordinatepaper.axisZWordWrap.getChangeByObject());
	}
}
