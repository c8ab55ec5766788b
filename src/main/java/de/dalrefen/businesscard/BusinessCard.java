package de.dalrefen.businesscard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

/**
 * Eine Geschaeftskarte mit allen Angaben, wie sie in der Tabelle {@link BCKey} aufgefuehrt sind. <br>
 * Aenderungen der Schluesselwerte der gespeicherten Daten werden an Interessenten gemeldet
 * ({@link #addPropertyChangeListener(PropertyChangeListener) Registrierte Interessenten}).
 * 
 */
public class BusinessCard implements Serializable {

	static final long serialVersionUID = -6585029359984762666L;

	private boolean dirty = false;

	/**
	 * Transient, so it is rebuilt in readObject after deserialization.
	 */
	private transient EventListenerList listenerList = new EventListenerList();

	/**
	 * Hashtable accepts no null keys or values, so a null value is stored by removing the key. The
	 * constructors also drop blank values.
	 */
	protected final Map<String, String> card = new Hashtable<String, String>();

	public BusinessCard() {
	}

	/**
	 * Kopiere alle Eintraege der Eigenschaften.
	 * 
	 * @param _props
	 */
	public BusinessCard(Properties _props) {
		this();
		// Keys and values must be Strings, otherwise the cast throws ClassCastException. Values
		// that are whitespace only are not copied.
		for (Map.Entry<Object, Object> entry : _props.entrySet()) {
			String k = (String) entry.getKey();
			String v = (String) entry.getValue();
			if (v != null && !v.trim().isEmpty()) {
				this.card.put(k, v);
			}
		}
	}

	public BusinessCard(BusinessCard _copy) {
		// Copies only the entries; the copy has no listeners and is not dirty.
		this(_copy.card);
	}

	public BusinessCard(Map<String, String> _props) {
		this();
		for (Map.Entry<String, String> entry : _props.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			if (v != null && !v.trim().isEmpty()) {
				this.card.put(k, v);
			}
		}
	}

	/**
	 * Wurde die Kartenbeschreibung veraendert?
	 * 
	 * @return true Die Kartenbeschreibung wurde veraendert <br>
	 *         false Die Kartenbeschreibung wurde nicht verandert
	 */
	public boolean isDirty() {
		return this.dirty;
	}

	/**
	 * Kartenbeschreibung wurde nicht verandert.
	 */
	public void clean() {
		this.dirty = false;
	}

	/**
	 * Ermittele den {@link String} fuer den signalisierten Schluessel.
	 * 
	 * @param _key
	 *            Schluessel (Anzeigewert)
	 * @return Gespeicherter String fuer {@code _key}
	 */
	public String get(BCKey _key) {
		// The enum constant name is the map key, so get(BCKey.NAME) and get("NAME") read the same
		// entry.
		return this.card.get(_key.name());
	}

	/**
	 * Ermittele den {@link String} fuer den signalisierten Schluessel.
	 * 
	 * @param _key
	 *            Schluessel (Anzeigewert)
	 * @return Gespeicherter String fuer {@code _key}
	 */
	public String get(String _key) {
		return this.card.get(_key);
	}

	/**
	 * Ersetze den bisherigen Wert zum Schluessel {@code _key} durch den neuen Wert {@code _value} .
	 * 
	 * @param _key
	 *            Schluessel (Anzeigewert)
	 * @param _value
	 *            neuer Wert
	 * @return alter Wert
	 */
	public String set(BCKey _key, String _value) {
		return set(_key.name(), _value);
	}

	/**
	 * Ersetze den bisherigen Wert zum Schluessel {@code _key} durch den neuen Wert {@code _value} .
	 * 
	 * @param _key
	 *            Schluessel (Anzeigewert)
	 * @param _value
	 *            neuer Wert
	 * @return alter Wert
	 */
	public String set(String _key, String _value) {
		String oldValue = this.card.get(_key);
		boolean changed;
		// An equal value, or null replacing a missing entry, is no change: it fires no event and
		// leaves dirty untouched.
		if (oldValue != null) {
			changed = !oldValue.equals(_value);
		} else {
			changed = _value != null;
		}
		if (!changed) {
			return oldValue;
		}
		if (_value != null) {
			this.card.put(_key, _value);
		} else {
			this.card.remove(_key);
		}
		// Fired after the map is updated, so listeners already see the new value.
		this.firePropertyChangeEvent(new PropertyChangeEvent(this, _key, oldValue, _value));
		return oldValue;
	}

	/**
	 * Entferne den zum Schluessel gehoerigen Eintrag.
	 * 
	 * @param _bcKey
	 *            Schluessel
	 * @return bisheriger Wert aus der BusinessCard
	 */
	public String remove(BCKey _bcKey) {
		return remove(_bcKey.name());
	}

	/**
	 * Entferne den zum Schluessel gehoerigen Eintrag.
	 * 
	 * @param _key
	 *            Schluessel
	 * @return bisheriger Wert aus der BusinessCard
	 */
	public String remove(String _key) {
		String value = this.card.remove(_key);
		// Removing a missing key fires nothing and leaves dirty untouched.
		if (value != null) {
			this.firePropertyChangeEvent(new PropertyChangeEvent(this, _key, value, null));
		}
		return value;
	}

	/**
	 * Loesche alle gespeicherten Daten.
	 */
	public void clear() {
		if (this.card.isEmpty()) {
			return;
		}
		this.card.clear();
		// A null property name signals that all entries changed. An empty card fires nothing.
		this.firePropertyChangeEvent(new PropertyChangeEvent(this, null, null, null));
	}

	/**
	 * Registriere einen neuen Interessenten, der ueber Aenderungen an den Kartendaten informiert werden moechte.
	 * 
	 * @param l
	 *            Interessent
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.listenerList.add(PropertyChangeListener.class, l);
	}

	/**
	 * Entferne einen Interessanten (wieder), der nicht mehr ueber Aenderungen an den Kartendaten informiert werden
	 * moechte.
	 * 
	 * @param l
	 *            Interessent
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.listenerList.remove(PropertyChangeListener.class, l);
	}

	/**
	 * Die (transiente) Liste der Interessenten nach dem Deserialisieren neu anlegen.
	 */
	private void readObject(ObjectInputStream _in) throws IOException, ClassNotFoundException {
		// Restores dirty and card; the listener list is not serialized and starts empty.
		_in.defaultReadObject();
		this.listenerList = new EventListenerList();
	}

	private void firePropertyChangeEvent(PropertyChangeEvent _event) {
		// Set for every change, even without listeners; only clean() resets it.
		this.dirty = true;
		for (PropertyChangeListener l : this.listenerList
				.getListeners(PropertyChangeListener.class)) {
			l.propertyChange(_event);
		}
	}

	/**
	 * @see #BusinessCard(Properties)
	 */
	public Properties asProperties() {
		// Returns a separate Properties object; changing it does not change the card.
		Properties p = new Properties();
		for (Map.Entry<String, String> entry : this.card.entrySet()) {
			if (entry.getValue() == null) {
				entry.setValue("");
			}
			p.put(entry.getKey(), entry.getValue());
		}
		return p;
	}

	/**
	 * Liefere das XSL-Stylesheet fuer Geschaeftskarten, das die XML-Definition aus dem Verlauf dieser Klasse dediziert
	 * in ein Darstellungsformat transformiert.
	 * 
	 * @return Resourcenstream
	 */
	public static InputStream getBCXSLAsStream() {
		String s = BusinessCard.class.getName();
		s = s.substring(0, s.lastIndexOf('.') + 1);
		ResourceBundle bundle = ResourceBundle.getBundle(s + "bc");
		// Turns the package into a resource path and appends the "xsl" bundle entry. The result is
		// null if no such resource exists.
		s = "/" + s.replace('.', '/');
		s = s + bundle.getString("xsl");
		return BusinessCard.class.getResourceAsStream(s);
	}

	/**
	 * Das Elternelement, in dem die Geschaeftskarte verschachtelt werden kann.
	 */
	public static String getBCXMLDocumentElementTagName() {
		String s = BusinessCard.class.getName();
		s = s.substring(0, s.lastIndexOf('.') + 1);
		return ResourceBundle.getBundle(s + "bc").getString("ROOT");
	}
}
