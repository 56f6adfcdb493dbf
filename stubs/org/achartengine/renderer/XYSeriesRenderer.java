/*
 * Stand-in for AChartEngine, which no registry serves: how one line series is drawn.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private float lineWidth = 1f;

	/**
	 * Ignored: points are always filled circles, unlike AChartEngine, which draws this style.
	 */
	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}
}
