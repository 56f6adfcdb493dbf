/*
 * Stand-in for AChartEngine, which no registry serves: a view that draws each series of the
 * dataset as a plain line through its points, with the x text labels below the axis. The x range
 * is widened to hold every point, since this plain view does not pan.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2] - 20;
		canvas.drawColor(renderer.getMarginsColor());
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				xMax = Math.max(xMax, series.getX(i) + 0.2);
			}
		}
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		// The y range comes only from the renderer. Left unset, both ends are 0 and the range
		// becomes 0 to 1, where AChartEngine would fit the data.
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1f);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextSize(12f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(renderer.getXLabelsColor());
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), px(label.getKey(), xMin, xMax, left, right), bottom + 14, paint);
		}
		paint.setColor(renderer.getLabelsColor());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, 14, paint);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			if (r instanceof XYSeriesRenderer) {
				paint.setStrokeWidth(((XYSeriesRenderer) r).getLineWidth());
			}
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = px(series.getX(i), xMin, xMax, left, right);
				float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				// Each point is a filled circle of radius 4 whatever PointStyle was set, unlike
				// AChartEngine, which draws the chosen style.
				canvas.drawCircle(x, y, 4f, paint);
				if (r.isDisplayChartValues()) {
					paint.setTextSize(r.getChartValuesTextSize());
					canvas.drawText(String.valueOf(series.getY(i)), x, y - 6, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}

	private static float px(double x, double min, double max, float left, float right) {
		return (float) (left + (x - min) / (max - min) * (right - left));
	}
}
