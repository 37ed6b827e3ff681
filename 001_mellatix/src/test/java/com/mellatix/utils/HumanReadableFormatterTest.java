/*
 * Checks HumanReadableFormatter.getHumanReadableFormat, which returns the scaled value and its
 * unit as a two-element array.
 */
package com.mellatix.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class HumanReadableFormatterTest {

	@Test
	void scalesSizesUpAndRatesDown() {
		// 3145728 is 3 × 1024 × 1024, giving 3.0 MB; 0.5 Mbps times 1024 gives 512 Kbps.
		assertArrayEquals(new Object[] {3.0, "MB"}, HumanReadableFormatter.getHumanReadableFormat(3145728, "Bytes", false, false));
		assertArrayEquals(new Object[] {512.0, "Kbps"}, HumanReadableFormatter.getHumanReadableFormat(0.5, "Mbps", false, false));
	}

	@Test
	void roundsDownOnlyWhenAsked() {
		assertArrayEquals(new Object[] {1.0, "KB"}, HumanReadableFormatter.getHumanReadableFormat(1843, "bytes", true, false));
		// 1843 / 1024 is about 1.7998, so rounding down gives 1.0, and without it the value is cut
		// to two decimals as 1.79.
		assertArrayEquals(new Object[] {1.79, "KB"}, HumanReadableFormatter.getHumanReadableFormat(1843, "bytes", false, false));
	}

	@Test
	void leavesAnUnknownUnitAsGiven() {
		assertArrayEquals(new Object[] {1843.0, "ms"}, HumanReadableFormatter.getHumanReadableFormat(1843, "ms", false, false));
	}
}
