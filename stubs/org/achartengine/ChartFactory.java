/*
 * Stand-in for AChartEngine, which no registry serves: makes the line chart view.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static GraphicalView getLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		// Nothing checks that the dataset and renderer are set and hold as many series, whereas
		// AChartEngine throws IllegalArgumentException on that.
		return new GraphicalView(context, dataset, renderer);
	}
}
