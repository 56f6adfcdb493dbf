/*
 * Stand-in for AChartEngine, which no registry serves: the point styles of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has SQUARE, TRIANGLE and other styles.
	 */
	CIRCLE
}
