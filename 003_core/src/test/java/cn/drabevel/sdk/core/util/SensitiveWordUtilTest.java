/*
 * Checks SensitiveWordUtil with three words and replacements paired by position. analyze gives
 * each word's count, start offsets and replacement, longest word first. filter swaps the
 * replacements in literally.
 */
package cn.drabevel.sdk.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SensitiveWordUtilTest {

	/**
	 * Pairing by position means ab maps to *, abc to # and x$ to $1. The $ signs check that no
	 * regex meaning is applied.
	 */
	private final SensitiveWordUtil util = new SensitiveWordUtil(Arrays.asList("ab", "abc", "x$"),
			Arrays.asList("*", "#", "$1"));

	@Test
	void analyzeCountsPositionsLongestFirst() {
		Map<String, Map<String, Object>> result = util.analyze("abc ab x$ abcab");
		assertEquals(List.of("abc", "ab", "x$"), List.copyOf(result.keySet()));
		assertEquals(2, result.get("abc").get("count"));
		assertEquals(List.of(0, 10), result.get("abc").get("positions"));
		// In "abc ab x$ abcab", abc takes offsets 0 and 10, so ab counts only at 4 and 13.
		assertEquals(List.of(4, 13), result.get("ab").get("positions"));
		assertEquals("$1", result.get("x$").get("replacement"));
	}

	@Test
	void filterReplacesLiterally() {
		// The closing abcab becomes #*, and $1 comes out as plain text rather than a group
		// reference.
		assertEquals("# * $1 #* none", util.filter("abc ab x$ abcab none"));
		assertEquals("abc", new SensitiveWordUtil(List.of(), List.of()).filter("abc"));
	}

}
