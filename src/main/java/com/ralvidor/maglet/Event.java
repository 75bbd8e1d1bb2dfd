package com.ralvidor.maglet;

/**
 * This is a fixed-capacity priority queue over preallocated Event slots that are reused, so
 * posting never allocates. Live events occupy slots 0 to size-1. A negative type marks a free
 * slot, and the scans stop at the first one.
 */
public class Event {
	/* Priority queue fields */
	private static final Object mutex = new Object();
	private static Event[] events;
	private static Event lastRemoved;
	private static int size;
	private static int[] insertOrder;
	private static int inserts;
	
	int type;
	int paramInt1;
	int paramInt2;
	Object paramObj;
	long postedTime;
	int priority;
	
	public Event(int type, int paramInt1, int paramInt2, Object paramObj, int priority) {
		init(type, paramInt1, paramInt2, paramObj, priority);
	}
	
	public void init(int type, int paramInt1, int paramInt2, Object paramObj, int priority) {
		this.type = type;
		this.paramInt1 = paramInt1;
		this.paramInt2 = paramInt2;
		this.paramObj = paramObj;
		this.priority = priority;
		this.postedTime = System.currentTimeMillis();
	}

	public void init() {
		type = -1;
		paramInt1 = -1;
		paramInt2 = -1;
		paramObj = null;
		priority = -1;
		postedTime = 0;		
	}

	/**
	 * A higher priority wins. At equal priority the earlier insertion wins, because the later one
	 * counts as less, so equal priorities come out first in, first out.
	 */
	private static boolean less(int i, int j) {
		if (events[i].priority < events[j].priority) {
			return true;
		} else if (events[i].priority == events[j].priority) {
			if (insertOrder[i] > insertOrder[j]) {
				return true;
			}
		}
		return false;
	}

	private static void swap(int i, int j) {
		Event tmp = events[i];
		events[i] = events[j];
		events[j] = tmp;
		int tmp2 = insertOrder[i];
		insertOrder[i] = insertOrder[j];
		insertOrder[j] = tmp2;
	}

	/**
	 * This must be called before any other static method. Capacity stays fixed at numEvents until
	 * it is called again.
	 */
	public static void initPriorityQueue(int numEvents) {
		synchronized (mutex) {
			events = new Event[numEvents];
			for (int i = 0; i < numEvents; ++i) {
				events[i] = new Event(-1, -1, -1, null, -1);
			}
			lastRemoved = new Event(-1, -1, -1, null, -1);
			size = 0;
			insertOrder = new int[numEvents];
			inserts = 0;
		}
	}

	public static boolean isEmpty() {
		synchronized (mutex) {
			return size == 0;
		}
	}

	public static void add(int type, int paramInt1, int paramInt2, Object paramObj, int priority, int maxSameTypeCount) {
		synchronized (mutex) {

			if (maxSameTypeCount > 0) {
				// limit number of events of certain type
				int count = 0;
				for (int i = 0; i < events.length; ++i) {
					// The scan can stop at the first free slot because live events are packed at
					// the front.
					if (events[i].type < 0)
						break;
					// count events of the same type
					if (events[i].type == type) {
						count += 1;
					}
				}
				if (count >= maxSameTypeCount) {
					// don't add this event
					return;
				}
			}
			
			if (size >= events.length) {
				// the queue is full: drop this event
				return;
			}
			// assign increasing integers so that we can resolve ties at the same priority level
			insertOrder[size] = ++inserts;
			events[size++].init(type, paramInt1, paramInt2, paramObj, priority);
		}
	}
	
	/**
	 * Checks if an event with the specified <b>type</b> is in the event queue.
	 * 
	 * @param type
	 *            The event type to check
	 * @return True if the event is in the event queue, else false.
	 */
	public static boolean contains(int type) {
		synchronized (mutex) {
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return false;
				}
				if (events[i].type == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if an event with the specified <b>type</b>, <b>paramInt1</b>, and
	 * <b>paramInt2</b> is in the event queue.
	 * 
	 * @param type
	 *            The maglet event type to check
	 * @param paramInt1
	 *            The first integer parameter to check
	 * @param paramInt2
	 *            The second integer parameter to check
	 * @return True if the event is in the event queue, else false.
	 */
	public static boolean contains(int type, int paramInt1, int paramInt2) {
		synchronized (mutex) {
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return false;
				}
				if (events[i].type == type && events[i].paramInt1 == paramInt1
						&& events[i].paramInt2 == paramInt2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if an event with the specified <b>type</b>, <b>paramInt1</b>,
	 * <b>paramInt2</b>, and <b>paramObj</b> is in the event queue.
	 * 
	 * @param type
	 *            The maglet event type to check
	 * @param paramInt1
	 *            The first integer parameter to check
	 * @param paramInt2
	 *            The second integer parameter to check
	 * @param paramObj
	 *            The object parameter to check
	 * @return True if the event is in the event queue, else false.
	 */
	public static boolean contains(int type, int paramInt1, int paramInt2, Object paramObj) {
		synchronized (mutex) {
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return false;
				}
				if (events[i].type == type && events[i].paramInt1 == paramInt1
						&& events[i].paramInt2 == paramInt2 && events[i].paramObj == paramObj) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if an event with the specified <b>type</b>, <b>paramInt1</b>,
	 * <b>paramInt2</b>, <b>paramObj</b>, and <b>priority</b> is in the event queue.
	 * 
	 * @param type
	 *            The maglet event type to check
	 * @param paramInt1
	 *            The first integer parameter to check
	 * @param paramInt2
	 *            The second integer parameter to check
	 * @param paramObj
	 *            The object parameter to check
	 * @param priority
	 *            The priority to check
	 * @return True if the event is in the event queue, else false.
	 */
	public static boolean contains(int type, int paramInt1, int paramInt2, Object paramObj, int priority) {
		synchronized (mutex) {
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return false;
				}
				if (events[i].type == type && events[i].paramInt1 == paramInt1
						&& events[i].paramInt2 == paramInt2 && events[i].paramObj == paramObj
						&& events[i].priority == priority) {
					return true;
				}
			}
		}
		return false;
	}

	public static int count(int type) {
		synchronized (mutex) {
			int count = 0;
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return count;
				}
				if (events[i].type == type) {
					count++;
				}
			}
			return count;
		}
	}
	
	public static int count(int type, int paramInt1, int paramInt2) {
		synchronized (mutex) {
			int count = 0;
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type < 0) {
					return count;
				}
				if (events[i].type == type && events[i].paramInt1 == paramInt1
						&& events[i].paramInt2 == paramInt2) {
					count++;
				}
			}
			return count;
		}
	}

	public static void empty() {
		synchronized (mutex) {
			for (int i = 0; i < events.length; ++i) {
				events[i].init();
			}
			lastRemoved.init();
			size = 0;
			inserts = 0;
		}
	}

	public static void emptyAllExcept(int type) {
		synchronized (mutex) {
			int targetIndex = 0;
			size = 0;
			// Swapping each kept event forward to targetIndex, which is never past i, packs the
			// kept events at the front in their existing order.
			for (int i = 0; i < events.length; ++i) {
				if (events[i].type == type) {
					swap(targetIndex++, i);
					size++;
				} else {
					events[i].init();
				}
			}
			// inserts is reset only when nothing is kept, so the insertOrder of kept events stays
			// comparable with new ones.
			if (size == 0) {
				lastRemoved.init();
				inserts = 0;
			}
		}
	}

	public static void removeAllOfType(int type) {
		synchronized (mutex) {
			for (int i = 0; i < size; ++i) {
				if (events[i].type == type) {
					swap(i, size - 1);
					events[size - 1].type = -1;
					size--;
					// slot i now holds the event that was last; check it too
					i--;
				}
			}
		}
	}

	public static void removeAllOfType(int type, int paramInt1, int paramInt2) {
		synchronized (mutex) {
			for (int i = 0; i < size; ++i) {
				if (events[i].type == type && events[i].paramInt1 == paramInt1
						&& events[i].paramInt2 == paramInt2) {
					swap(i, size - 1);
					events[size - 1].type = -1;
					size--;
					// slot i now holds the event that was last; check it too
					i--;
				}
			}
		}
	}

	/**
	 * Removes the event with the highest priority from the queue.
	 * 
	 * @return The highest priority event in the queue
	 */
	public static Event remove() {
		// This is a linear scan over the live slots. The winner is moved to the last live slot so
		// removing it just shrinks size. Its fields are copied into lastRemoved, so the returned
		// object is overwritten by the next remove.
		synchronized (mutex) {
			int targetIndex = 0;
			for (int i = 1; i < size; ++i) {
				if (less(targetIndex, i)) {
					targetIndex = i;
				}
			}
			swap(targetIndex, size - 1);
			lastRemoved.init(events[size - 1].type, events[size - 1].paramInt1,
					events[size - 1].paramInt2, events[size - 1].paramObj, events[size - 1].priority);
			events[size - 1].type = -1;
			size--;
			return lastRemoved;
		}
	}

	/**
	 * Retrieve a temporary reference to the event most recently removed from
	 * the priority queue, <b>do not store this reference</b>.
	 * 
	 * @return A reference to the last removed event
	 */
	static Event getLastRemoved() {
		return lastRemoved;
	}
}
