/*
 * Builds a 200 by 200 pixel map with one circular area and renders it through createMapImage to
 * encoded image bytes. It decodes those bytes and checks the box enclosing the dark pixels.
 */
package com.mirevo.dataservice.map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import guitools.toolkit.Unit;
import jet.report.JetRptArea;
import jet.report.JetRptMap;

import org.junit.jupiter.api.Test;

/** A map's areas are drawn onto its image: a circle is given as centre and radius. */
class MapToolsTest {

	@Test
	void drawsACircleAroundItsCentre() throws Exception {
		JetRptMap map = new JetRptMap();
		// Sizes and coordinates are held in units, so pixel values go through convertPixelToUnit
		// and the rendered image comes back in pixels.
		map.actWidth.setUnitValue(Unit.convertPixelToUnit(200));
		map.actHeight.setUnitValue(Unit.convertPixelToUnit(200));
		JetRptArea circle = new JetRptArea();
		circle.type.set(2);
		// The three comma-joined coordinates are the centre's x, the centre's y and the radius.
		circle.coords.set(Unit.convertPixelToUnit(100) + "," + Unit.convertPixelToUnit(100) + "," + Unit.convertPixelToUnit(30));
		map.add(circle);

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(MapTools.createMapImage(map)));
		int minX = image.getWidth(), minY = image.getHeight(), maxX = -1, maxY = -1;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int rgb = image.getRGB(x, y);
				// A channel sum under 300 counts as dark. The box must then run from 70 to 130 on
				// both axes, the centre of 100 minus and plus the radius of 30, with both edges
				// included.
				if (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255) < 300) {
					minX = Math.min(minX, x);
					minY = Math.min(minY, y);
					maxX = Math.max(maxX, x);
					maxY = Math.max(maxY, y);
				}
			}
		assertArrayEquals(new int[] { 70, 70, 130, 130 }, new int[] { minX, minY, maxX, maxY });
	}
}
