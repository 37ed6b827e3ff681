/*
 * Restyles a JasperReports category chart after it is built: series 0 gets a random color, domain
 * tick marks are hidden, the range axis is widened to at least 0 to 1, and category labels are
 * thinned so only every step-th one stays readable.
 */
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

public class AreaChartCustomizer implements JRChartCustomizer {
	public void customize(JFreeChart chart, JRChart jasperChart) {

		CategoryPlot plot = chart.getCategoryPlot();
		CategoryAxis domainAxis = plot.getDomainAxis();
		CategoryItemRenderer renderer = plot.getRenderer();
		
		// set different color
		renderer.setSeriesPaint(0, new Color((int)(Math.random() * 0x01000000)));
		domainAxis.setTickMarksVisible(false);
		// A lower bound under 1 becomes 0 and an upper bound under 1 becomes 1, so small or
		// all-zero data still gets a 0 to 1 axis.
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
		
		// A size-0 font hides a label without removing its category.
		Font font = new Font(Font.DIALOG, Font.PLAIN, 0);
		// For 100 categories the step is 20, keeping labels 0, 20, 40, 60 and 80; 168 categories
		// use 28 instead of 33; under 5 categories the step is 0, so every sixth label is kept
		// instead.
		int modValue = (plot.getCategories().size())/5;
		if (plot.getCategories().size() == 168) {
			modValue = (plot.getCategories().size())/6;
		}
		// The loop stops before the last index, so the last category always keeps its label.
		for (int i=0; i< plot.getCategories().size()-1; i++) {
			
			if( modValue > 0) {
				
				if (i%modValue != 0) {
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
