/*
 * Reads the properties file named by the first argument into a card, then prints every later
 * property change through a listener, because that listener is registered before the federal-state
 * check. It then lists the fields, prints a SELECT column list, and builds a DOM document holding
 * only the non-null fields. Finally it sends that document through the card's XSL stylesheet to
 * standard output.
 */
import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import de.dalrefen.businesscard.BCKey;
import de.dalrefen.businesscard.BusinessCard;

/**
 * Beispiel: liest eine Geschaeftskarte aus einer .properties-Datei (Schluessel sind BCKey-Namen), ergaenzt das
 * Bundesland, zeigt die Felder, die SQL-Spaltenliste und die Karte als HTML.
 */
public class BusinessCardExample {

	/**
	 * Without an argument, _args[0] throws ArrayIndexOutOfBoundsException before any file is
	 * opened.
	 */
	public static void main(String[] _args) throws Exception {
		Properties props = new Properties();
		try (Reader in = new FileReader(_args[0])) {
			props.load(in);
		}
		BusinessCard card = new BusinessCard(props);
		// Changes made while the constructor loads the values happen before this registration, so
		// they are not printed.
		card.addPropertyChangeListener(e -> System.out.println("Aenderung " + e.getPropertyName() + ": "
				+ e.getOldValue() + " -> " + e.getNewValue()));
		BCKey.checkFederalState(card);

		// With false, false, BCKeyTest expects USER_ID and ROLE_ID to be left out, and NAME to
		// stay. A null value prints as an empty string rather than "null".
		for (BCKey key : BCKey.viewValues(false, false)) {
			System.out.println(key.getViewString() + ": " + (card.get(key) == null ? "" : card.get(key)));
		}
		// Per BCKeyTest, listed keys get an alias when the flag is true: NAME appears as "Name AS
		// A_Name" among the other bare column names.
		System.out.println("SELECT " + BCKey.asterisc(List.of(BCKey.NAME), true));

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement(BusinessCard.getBCXMLDocumentElementTagName());
		doc.appendChild(root);
		// Keys with no value get no element at all, so the stylesheet only sees fields that are
		// set.
		for (BCKey key : BCKey.valuesForXMLDocument()) {
			if (card.get(key) != null) {
				root.appendChild(doc.createElement(key.getBCXMLTagName())).setTextContent(card.get(key));
			}
		}
		TransformerFactory.newInstance().newTransformer(new StreamSource(BusinessCard.getBCXSLAsStream()))
				.transform(new DOMSource(doc), new StreamResult(System.out));
	}
}
