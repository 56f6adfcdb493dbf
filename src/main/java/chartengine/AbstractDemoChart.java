/*
 * Helpers that subclasses combine to set up an AChartEngine XY chart. buildDataset turns parallel
 * title, x and y arrays into series, and buildRenderer makes one styled renderer per series.
 * setChartSettings then writes titles, axis ranges and colors onto that renderer. Series and
 * renderers are matched only by position, so the color at index i styles the series built from
 * title i; the caller keeps the counts equal.
 */
package chartengine;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Shared building blocks of the charts: renderers, axis settings and datasets.
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * One series renderer per color, each with the point style at the same index.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles must hold at least as many entries as colors, or styles[i] throws
		// ArrayIndexOutOfBoundsException; any extra styles are ignored.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// The axis limits are stored as given, with nothing checking that min is below max.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * One series per title, its points paired from the x and y lists at the same index.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// xValues and yValues need at least titles.length arrays each, since get(i) is called for
		// every title.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The x array sets the point count, so each y array must be at least as long: x
			// {1,2,3} with y {4,5,6} gives points (1,4), (2,5), (3,6).
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
