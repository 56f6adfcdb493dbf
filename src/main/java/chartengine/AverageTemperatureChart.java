/*
 * Draws data series as an AChartEngine line chart and adds it to a LinearLayout. A caller creates
 * it with a context and layout, stores values, titles, y bounds and x text labels through
 * initParms, and then calls addChartToLayout. That method configures a renderer, builds the
 * dataset from the stored x and y arrays, and adds the resulting GraphicalView so that it fills
 * the layout. The no-argument constructor leaves the context and layout unset, so addChartToLayout
 * needs the two-argument one.
 */
package chartengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AverageTemperatureChart extends AbstractDemoChart{
	private Context context;
	private LinearLayout layout;
	private List<double[]> values;
	private List<double[]> xList;
	private String topTitle;
	private String xTitle;
	private String yTitle;
	/**
	 * Y axis bounds passed as given to setChartSettings; ArtViewBuilder supplies them already
	 * padded by 10.
	 */
	private double yMaxData;
	private double yMinData;
	private String[] xLabels;
	 
	public  AverageTemperatureChart(Context contextParm, LinearLayout layoutParm){
		context=contextParm;
		layout=layoutParm;
      }
		
	 public  AverageTemperatureChart(){

      }
	 
	public void initParms(List<double[]> vals,String titleTop,String xTitle,String yTitle,List<double[]> xParm,
			   double yMinParm,double yMaxParm,String[] xLabelParm){
	  values=vals;
	  topTitle=titleTop;
	  this.xTitle=xTitle;
	  this.yTitle=yTitle;
	  xList=xParm;
	  yMinData=yMinParm;
	  yMaxData=yMaxParm;
	  xLabels=xLabelParm;
	  
  }
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  public String getName() {
    return "Average temperature";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  public String getDesc() {
    return "The average temperature in 4 Greek islands (line chart)";
  }
  
  public void addChartToLayout()
  {
	   
    int[] colors = new int[] { Color.GREEN };
    PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE};
    XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
    // Applies filled points, 3-wide lines and value labels to each series renderer that
    // buildRenderer created from the colour and style arrays.
    int length = renderer.getSeriesRendererCount();
    for (int i = 0; i < length; i++) {
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setLineWidth(3);
      ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setDisplayChartValues(true);
    }
    // The x range set here runs from 0.0 to 4.0, but setXAxisMin(0.8) below replaces the start, so
    // roughly points 1 to 4 show at first and horizontal panning reaches the rest.
    setChartSettings(renderer, topTitle, xTitle, yTitle, 0.0,
            4.0, yMinData, yMaxData, Color.BLACK, Color.BLACK);
    // Turning off numeric x labels leaves only the text labels added at positions 1 to n, which
    // match the x positions ArtViewBuilder generates.
    renderer.setXLabels(0);
    int num = xLabels.length;
    for (int i = 0; i < num; i++) {
        renderer.addXTextLabel(i+1, xLabels[i]);
    }
    renderer.setShowGrid(true);
    renderer.setXLabelsAlign(Paint.Align.CENTER);
    renderer.setYLabelsAlign(Paint.Align.RIGHT);
    renderer.setZoomButtonsVisible(false);
    // Panning works along x only, so the y bounds from initParms stay fixed.
    renderer.setPanEnabled(true, false);
    renderer.setLabelsColor(Color.RED);
    
    // Starting at 0.8 leaves a 0.2 gap before the first point at x = 1.
    renderer.setXAxisMin(0.8);
    renderer.setShowLegend(false);
    renderer.setAxesColor(Color.BLACK);
    renderer.setXLabelsColor(Color.BLACK);
    renderer.setYLabelsColor(0,Color.BLACK);
   
    renderer.setLegendTextSize(16f);
    renderer.setShowCustomTextGrid(true);

    // AChartEngine reads these as the top, left, bottom and right margins.
    renderer.setMargins(new int[] {20, 40, 10, 20});
    renderer.setMarginsColor(Color.WHITE);

    // Sets the value-label text size on the first series renderer only.
    SimpleSeriesRenderer rend=renderer.getSeriesRendererAt(0);
    rend.setDisplayChartValues(true);
    rend.setChartValuesTextSize(18f);
    
    // The one series title is empty, and the legend is already hidden above.
    String[] titles = new String[] { "" };
    GraphicalView chartView = ChartFactory.getLineChartView(context, buildDataset(titles, xList, values),
        renderer);
                
    layout.addView(chartView, new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   
  }

  /**
   * This chart is shown only through addChartToLayout.
   */
  public Intent execute(Context context) 
  {  
     return null;
  }
  

}
