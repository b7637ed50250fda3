/*
 * Checks GCJ-02 to BD-09 conversion and back for one point; the last argument sets the decimal
 * places, so 6 gives 116.374821 and 2 gives 116.37, and the reverse lands within 1e-5.
 */
package cn.drabevel.sdk.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MapPointUtilTest {

	@Test
	void convertsBothWaysWithRounding() {
		assertArrayEquals(new double[] { 116.374821, 39.92105 }, MapPointUtil.gcj02ToBd09(116.3683244, 39.9150850, 6));
		assertArrayEquals(new double[] { 116.37, 39.92 }, MapPointUtil.gcj02ToBd09(116.3683244, 39.9150850, 2));
		double[] back = MapPointUtil.bd09ToGcj02(116.37482145579153, 39.92104980202905, 7);
		assertEquals(116.3683244, back[0], 1e-5);
		assertEquals(39.9150850, back[1], 1e-5);
	}

}
