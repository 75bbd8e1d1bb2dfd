/*
 * Checks Event's static priority queue. Higher priority comes out first, and equal priorities come
 * out in the order they were added. The last argument of add caps how many events of a type can be
 * queued. The test also covers counts, lookups and removals by type, with or without matching
 * parameters, and shows that a full queue drops new events whatever their priority.
 */
package com.ralvidor.maglet;

import static org.junit.Assert.*;

import org.junit.Test;

public class EventTest {

	private static int removeParam() {
		return Event.remove().paramInt1;
	}

	@Test
	public void queueKeepsPriorityOrderCapsTypesAndRemovesByType() {
		Event.initPriorityQueue(8);
		Event.add(1, 10, 0, null, 5, 0);
		Event.add(2, 20, 0, null, 7, 0);
		Event.add(1, 11, 0, null, 5, 0);
		// The cap of 2 for type 3 drops the third add, so 32 is never queued.
		Event.add(3, 30, 0, null, 5, 2);
		Event.add(3, 31, 1, null, 5, 2);
		Event.add(3, 32, 0, null, 5, 2);
		assertEquals(2, Event.count(3));
		assertEquals(1, Event.count(3, 31, 1));
		assertTrue(Event.contains(1, 11, 0));
		assertFalse(Event.contains(3, 32, 0));
		assertEquals(20, removeParam());
		assertEquals(10, removeParam());
		assertEquals(11, removeParam());
		assertEquals(30, removeParam());
		assertEquals(31, removeParam());
		assertTrue(Event.isEmpty());

		Event.add(1, 1, 0, null, 0, 0);
		Event.add(2, 2, 0, null, 0, 0);
		Event.add(4, 3, 0, null, 0, 0);
		Event.add(4, 4, 0, null, 0, 0);
		Event.removeAllOfType(4);
		assertFalse(Event.contains(4));
		Event.add(4, 3, 0, null, 0, 0);
		Event.add(4, 4, 0, null, 0, 0);
		Event.removeAllOfType(4, 3, 0);
		assertEquals(1, Event.count(4));
		// Two equal events plus the one left over make three. Removing by type and parameters
		// takes both matches and leaves one.
		Event.add(4, 3, 0, null, 0, 0);
		Event.add(4, 3, 0, null, 0, 0);
		Event.removeAllOfType(4, 3, 0);
		assertEquals(1, Event.count(4));

		// Only the type 2 event is kept, and later adds queue behind it.
		Event.emptyAllExcept(2);
		assertEquals(1, Event.count(2));
		assertFalse(Event.contains(1));
		Event.add(1, 5, 0, null, 0, 0);
		assertEquals(2, removeParam());
		assertEquals(5, removeParam());
		assertTrue(Event.isEmpty());
	}

	@Test
	public void fullQueueDropsNewEvents() {
		Event.initPriorityQueue(2);
		Event.add(1, 1, 0, null, 0, 0);
		Event.add(1, 2, 0, null, 0, 0);
		Event.add(1, 3, 0, null, 9, 0);
		assertEquals(2, Event.count(1));
		assertEquals(1, removeParam());
		assertEquals(2, removeParam());
	}
}
