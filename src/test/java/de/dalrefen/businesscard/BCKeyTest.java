/*
 * Checks BCKey's static helpers: labels, SQL column names, SELECT lists, view-key filtering,
 * deriving the federal state from a zip code, and XSL rendering. Cards are built and changed only
 * through BusinessCard's set and get. The XML-to-HTML test repeats the DOM building that the
 * example program does, so the example's output path is covered.
 */
package de.dalrefen.businesscard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class BCKeyTest {

	@Test
	void everyKeyHasALabel() {
		for (BCKey key : BCKey.values()) {
			// key.name() is the failure message, so a failing assertion names the constant that
			// has an empty label.
			assertFalse(key.getViewString().isEmpty(), key.name());
		}
	}

	@Test
	void sqlColumnNames() {
		// false gives the table-qualified form "account.Name", while true gives the bare column
		// "Name".
		assertEquals("account.Name", BCKey.NAME.getSQLColumnName(false));
		assertEquals("Name", BCKey.NAME.getSQLColumnName(true));
		String select = BCKey.asterisc(List.of(BCKey.NAME), true);
		// The prefix also fixes the column order, and it shows that only the listed key, NAME,
		// gets the A_ alias.
		assertTrue(select.startsWith("Address,Title,Name AS A_Name,ChristianName,Organization,Street,"), select);
		// Guards against joining artifacts: null entries, empty columns between commas, or a
		// trailing separator.
		assertFalse(select.contains("null") || select.contains(",,") || select.endsWith(","), select);
		// A null list is accepted, and with no listed keys no column gets an alias.
		assertFalse(BCKey.asterisc(null, false).contains(" AS "));
	}

	@Test
	void viewValuesHoldUserAndRoleOnlyWhenAsked() {
		// All four flag combinations are covered, and NAME must be present in each one.
		for (boolean user : new boolean[] { true, false }) {
			for (boolean role : new boolean[] { true, false }) {
				List<BCKey> keys = Arrays.asList(BCKey.viewValues(user, role));
				assertEquals(user, keys.contains(BCKey.USER_ID));
				assertEquals(role, keys.contains(BCKey.ROLE_ID));
				assertTrue(keys.contains(BCKey.NAME));
			}
		}
	}

	@Test
	void federalStateFromZipCode() {
		BusinessCard card = new BusinessCard();
		card.set(BCKey.ZIPCODE, "80331");
		BCKey.checkFederalState(card);
		assertEquals("Bayern", card.get(BCKey.FEDERAL_STATE));
		// A state containing "?" counts as unknown, so the value derived from zip 80331 replaces
		// it.
		card.set(BCKey.FEDERAL_STATE, "Bay?");
		BCKey.checkFederalState(card);
		assertEquals("Bayern", card.get(BCKey.FEDERAL_STATE));
		// A real state is kept even when it does not match the zip code: "Hessen" survives zip
		// 80331.
		card.set(BCKey.FEDERAL_STATE, "Hessen");
		BCKey.checkFederalState(card);
		assertEquals("Hessen", card.get(BCKey.FEDERAL_STATE));
		// The state is set to "?" before the zip changes, so the check has to derive a state from
		// "00000". That zip yields no state, and the field ends up null.
		card.set(BCKey.FEDERAL_STATE, "?");
		card.set(BCKey.ZIPCODE, "00000");
		BCKey.checkFederalState(card);
		assertNull(card.get(BCKey.FEDERAL_STATE));
		assertNull(BCKey.federalState4zipcode(null));
		assertNull(BCKey.federalState4zipcode(""));
	}

	@Test
	void xslTurnsCardIntoHtml() throws Exception {
		BusinessCard card = new BusinessCard();
		card.set(BCKey.NAME, "Mustermann");
		card.set(BCKey.CITY, "Kiel");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(BusinessCard.getBCXMLDocumentElementTagName()));
		for (BCKey key : BCKey.valuesForXMLDocument()) {
			if (card.get(key) != null) {
				doc.getDocumentElement().appendChild(doc.createElement(key.getBCXMLTagName()))
						.setTextContent(card.get(key));
			}
		}
		StringWriter html = new StringWriter();
		TransformerFactory.newInstance().newTransformer(new StreamSource(BusinessCard.getBCXSLAsStream()))
				.transform(new DOMSource(doc), new StreamResult(html));
		// Each set value is expected inside its own div element.
		assertTrue(html.toString().contains("<div>Mustermann</div>"), html.toString());
		assertTrue(html.toString().contains("<div>Kiel</div>"), html.toString());
		// No phone number was set, so the stylesheet must not print the "Telefon" label.
		assertFalse(html.toString().contains("Telefon"), html.toString());
	}
}
