/*
 * Shifts the private thread-local start time of ExecutionTime back two days by reflection, then
 * checks the value endTimer returns in each unit. Every call measures from the same shifted start,
 * and the tolerances leave room for the real time the test takes.
 */
package com.quavedex.framework.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class ExecutionTimeTest {

	@Test
	public void endTimerInEachMode() throws Exception {
		// startTimer must run first, because the shifted value is read from the thread-local and a
		// null there would fail on unboxing.
		ExecutionTime.startTimer();
		Field start = ExecutionTime.class.getDeclaredField("start");
		start.setAccessible(true);
		ThreadLocal<Long> started = (ThreadLocal<Long>) start.get(null);
		started.set(started.get() - 2L * 24 * 60 * 60 * 1000);

		assertEquals(172800000f, ExecutionTime.endTimer(ExecutionTime.MilliSecondMode), 1000);
		assertEquals(172800f, ExecutionTime.endTimer(ExecutionTime.SecondMode), 1);
		assertEquals(2880f, ExecutionTime.endTimer(ExecutionTime.MinuteMode), 0.1);
		assertEquals(48f, ExecutionTime.endTimer(ExecutionTime.HourMode), 0.01);
		assertEquals(2f, ExecutionTime.endTimer(ExecutionTime.DayMode), 0.001);
		// A mode with no named constant, such as 9, is expected to give milliseconds.
		assertEquals(172800000f, ExecutionTime.endTimer(9), 1000);
	}
}
