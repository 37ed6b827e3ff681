package com.mellatix.utils;

import java.awt.Color;
import java.awt.Font;

import net.sf.jasperreports.engine.JRChart;
import net.sf.jasperreports.engine.JRChartCustomizer;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;

/**
 * Same as AreaChartCustomizer, except only the first five step points keep their labels: a sixth
 * step, which falls just before the last category, is hidden too.
 */
public class AreaMyChartCustomizer implements JRChartCustomizer {
	public void customize(JFreeChart chart, JRChart jasperChart) {

		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis domainAxis = plot.getDomainAxis();
		CategoryItemRenderer renderer = plot.getRenderer();
		
		// set different color
		renderer.setSeriesPaint(0, new Color((int)(Math.random() * 0x01000000)));
		domainAxis.setTickMarksVisible(false);
		double lower = 0, upper = 1;
		if(plot.getRangeAxis().getRange().getLowerBound() >= 1){
			lower = plot.getRangeAxis().getRange().getLowerBound();
		}
		if(plot.getRangeAxis().getRange().getUpperBound() >= 1){
			upper = plot.getRangeAxis().getRange().getUpperBound();
		}
		ValueAxis axis=plot.getRangeAxis();
		//Y-Axis Range setting
		axis.setRange(lower,upper);
		plot.setRangeAxis(axis);
		
		Font font = new Font(Font.DIALOG, Font.PLAIN, 0);
		int modValue = (plot.getCategories().size())/5;
		if (plot.getCategories().size() == 168) {
			modValue = (plot.getCategories().size())/6;
		}
		int j=1;
		for (int i=0; i< plot.getCategories().size()-1; i++) {
			
			if( modValue > 0) {
				
				if (i%modValue == 0) {
					// For 102 categories the step is 20, so indexes 0 to 80 keep their labels and
					// index 100, the sixth step, gets the hidden font.
					if (j > 5) {
						domainAxis.setTickLabelFont((String)plot.getCategories().get(i),font);
					}
					j++;
					
				} else { 
					domainAxis.setTickLabelFont((String)plot.getCategories().get(i),font);
				}
			}
			else {
				
				if (i%6 != 0) {
					domainAxis.setTickLabelFont((String)plot.getCategories().get(i),font);
				}
			}
		}
		
	}
}
