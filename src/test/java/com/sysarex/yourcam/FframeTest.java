/*
 * Checks that Fframe.fromString splits a stored program at each '!' into frames and each frame at
 * ';' into fields, keeping empty fields as empty strings; that toString gives back the same
 * string; and that an empty string is an empty list.
 */
package com.sysarex.yourcam;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.List;

public class FframeTest {
	@Test
	public void listsRoundTripThroughTheirStoredString() {
		String stored = "mono;Mono;night;Night;1;daylight;1;macro;3!none;;auto;;-1;;2;;0!none;;;;0;;0;;";
		List<Fframe> frames = Fframe.fromString(stored);
		assertEquals(3, frames.size());
		assertEquals("Night", frames.get(0).getSceneTxt());
		assertEquals("-1", frames.get(1).getCorrection());
		assertEquals("", frames.get(1).getWhiteBalance());
		assertEquals("0", frames.get(1).getZoom());
		assertEquals("", frames.get(2).getZoom());
		assertEquals(stored, Fframe.toString(frames));
	}

	@Test
	public void emptyStringIsAnEmptyList() {
		assertTrue(Fframe.fromString("").isEmpty());
		assertEquals("", Fframe.toString(Fframe.fromString("")));
	}
}
