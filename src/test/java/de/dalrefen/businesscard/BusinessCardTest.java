/*
 * Tests BusinessCard as a map of key names to strings. Values can be given as a BCKey or as its
 * name, and blank values are never stored. Listeners hear only real changes, and a dirty flag
 * records changes whether or not listeners are attached. A card must keep its values, and its
 * listener support must still work, after a Java serialization round trip.
 */
package de.dalrefen.businesscard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class BusinessCardTest {

	@Test
	void constructorsTakeEntriesButNoBlankValues() {
		Properties props = new Properties();
		props.put("NAME", "Muster");
		props.put("CITY", " ");
		BusinessCard fromProps = new BusinessCard(props);
		// The Properties, Map and copy constructors must all drop blank values: a space and an
		// empty string alike.
		BusinessCard fromMap = new BusinessCard(Map.of("NAME", "Muster", "CITY", ""));
		BusinessCard copy = new BusinessCard(fromMap);
		for (BusinessCard card : List.of(fromProps, fromMap, copy)) {
			assertEquals("Muster", card.get(BCKey.NAME));
			assertNull(card.get("CITY"));
			// Properties is a Hashtable, so this equals check compares the stored entries with the
			// given map.
			assertEquals(Map.of("NAME", "Muster"), card.asProperties());
		}
	}

	@Test
	void setGetRemoveClear() {
		BusinessCard card = new BusinessCard();
		// set returns the previous value, or null when there was none. Setting null returns the
		// old value and removes the entry.
		assertNull(card.set(BCKey.NAME, "A"));
		assertEquals("A", card.set("NAME", "B"));
		assertEquals("B", card.get("NAME"));
		assertEquals("B", card.set(BCKey.NAME, null));
		assertNull(card.get(BCKey.NAME));
		card.set("CITY", "Kiel");
		assertEquals("Kiel", card.remove(BCKey.CITY));
		// Removing a key that is already gone returns null.
		assertNull(card.remove("CITY"));
		card.set(BCKey.EMAIL, "a@b.de");
		card.clear();
		assertTrue(card.asProperties().isEmpty());
	}

	@Test
	void listenersHearEveryRealChange() {
		BusinessCard card = new BusinessCard();
		List<PropertyChangeEvent> events = new ArrayList<>();
		PropertyChangeListener listener = events::add;
		card.addPropertyChangeListener(listener);
		assertFalse(card.isDirty());
		card.set(BCKey.NAME, "A");
		card.set(BCKey.NAME, "A");
		card.set(BCKey.NAME, "B");
		card.remove(BCKey.CITY);
		// Only two events: null to "A", then "A" to "B". Repeating "A" and removing the absent
		// CITY key fire nothing.
		assertEquals(2, events.size());
		PropertyChangeEvent last = events.get(1);
		assertEquals("NAME", last.getPropertyName());
		assertEquals("A", last.getOldValue());
		assertEquals("B", last.getNewValue());
		assertTrue(card.isDirty());
		// clean only resets the dirty flag and leaves the values in place.
		card.clean();
		assertFalse(card.isDirty());

		card.removePropertyChangeListener(listener);
		card.clear();
		assertEquals(2, events.size());
		// With no listener attached, clear still marks the card dirty.
		assertTrue(card.isDirty());
	}

	@Test
	void serializedCardKeepsValuesAndWorks() throws Exception {
		BusinessCard card = new BusinessCard();
		card.set(BCKey.NAME, "Muster");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(card);
		}
		BusinessCard read = (BusinessCard) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		assertEquals("Muster", read.get(BCKey.NAME));
		// The card read back is expected to be dirty, since it was dirty when it was written.
		assertTrue(read.isDirty());
		List<PropertyChangeEvent> events = new ArrayList<>();
		read.addPropertyChangeListener(events::add);
		// Listeners can be attached to the card read back, and they fire, so its change support
		// works after reading.
		assertEquals("Muster", read.set(BCKey.NAME, "Neu"));
		assertEquals(1, events.size());
	}
}
