/*
 * Checks the two area chart customizers on a JFreeChart area chart of twelve categories whose
 * values rise evenly from low to high. hiddenLabels applies a customizer and lists the categories
 * whose tick label font has size 0. The bounds test checks how each customizer resets the value
 * axis.
 */
package com.mellatix.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRChartCustomizer;

class AreaChartCustomizersTest {

	private static JFreeChart chart(double low, double high) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int i = 0; i < 12; i++) {
			// Dividing i by 11 spreads the twelve values evenly: chart(10, 50) gives 10 at c0,
			// about 13.64 at c1 and 50 at c11.
			dataset.addValue(low + (high - low) * i / 11, "V", "c" + i);
		}
		JFreeChart chart = ChartFactory.createAreaChart("t", "T", "V", dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.getCategoryPlot().getRangeAxis().setRange(low, high);
		return chart;
	}

	private static List<Integer> hiddenLabels(JRChartCustomizer customizer) {
		JFreeChart chart = chart(10, 50);
		customizer.customize(chart, null);
		CategoryAxis axis = chart.getCategoryPlot().getDomainAxis();
		List<Integer> hidden = new ArrayList<Integer>();
		for (int i = 0; i < 12; i++) {
			if (axis.getTickLabelFont("c" + i).getSize() == 0)
				hidden.add(i);
		}
		return hidden;
	}

	@Test
	void labelsEveryStepAndTheLastCategory() {
		// A label counts as hidden when its font size is 0. Here every odd category up to c9 is
		// hidden, while c10 and the last category c11 keep their labels.
		assertEquals(List.of(1, 3, 5, 7, 9), hiddenLabels(new AreaChartCustomizer()));
	}

	@Test
	void myChartLabelsOnlyTheFirstFiveStepsAndTheLastCategory() {
		// The my-chart customizer also hides c10, so only c0, c2, c4, c6, c8 and c11 show.
		assertEquals(List.of(1, 3, 5, 7, 9, 10), hiddenLabels(new AreaMyChartCustomizer()));
	}

	@Test
	void valueAxisKeepsBoundsFromOneUpAndOtherwiseSpansZeroToOne() {
		for (JRChartCustomizer customizer : new JRChartCustomizer[] {new AreaChartCustomizer(), new AreaMyChartCustomizer()}) {
			JFreeChart small = chart(0.2, 0.8);
			customizer.customize(small, null);
			// An axis from 0.2 to 0.8 is widened to 0 to 1, while an axis from 5 to 40 keeps its
			// bounds.
			assertEquals(0, small.getCategoryPlot().getRangeAxis().getLowerBound());
			assertEquals(1, small.getCategoryPlot().getRangeAxis().getUpperBound());

			JFreeChart large = chart(5, 40);
			customizer.customize(large, null);
			assertEquals(5, large.getCategoryPlot().getRangeAxis().getLowerBound());
			assertEquals(40, large.getCategoryPlot().getRangeAxis().getUpperBound());
		}
	}
}
