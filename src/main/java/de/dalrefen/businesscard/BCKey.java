/*
 * Lists the fields a business card can hold; each constant may carry a table-qualified SQL name, a
 * short SQL column name and a metadata container name, any of which may be null. Static helpers
 * build an SQL column list, return fixed key orders for views, searches and XML, and look up a
 * federal state for a zip code in a lazily loaded properties resource. checkFederalState reads and
 * writes a BusinessCard by constant name through its get and set.
 */
package de.dalrefen.businesscard;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Definition der zulaessigen Schluesselnamen fuer ein {@link BusinessCard Geschaeftskarte}.
 * 
 */
public enum BCKey {

	/**
	 * Null SQL names, as for ORGANIZATIONUNIT and USER_CERTIFICATE, make asterisc leave these keys
	 * out of the column list.
	 */
	ADDRESS("account.Address", "Address", "Address"), TITLE("account.Title", "Title", "Title"), NAME("account.Name", "Name", "Name"), CHRISTIANNAME(
			"account.ChristianName", "ChristianName", "ChristianName"), ORGANIZATION(
			"account.Organization", "Organization", "Organization"), ORGANIZATIONUNIT(
			null, null, "OrganisationalUnit"), STREET("account.Street", "Street",
			"Street"), STREETNUMBER("account.StreetNumber", "StreetNumber",
			"StreetNumber"), ZIPCODE("account.ZipCode", "ZipCode", "ZipCode"), CITY(
			"account.City", "City", "City"), COUNTRY("account.Country", "Country", "Country"), FEDERAL_STATE(
			"account.FederalState", "FederalState", "FederalState"), EMAIL("account.Email",
			"Email", "Email"), CELLPHONE("account.CellPhone", "CellPhone",
			"CellPhone"), PHONE("account.Phone", "Phone", "Phone"), FAX("account.Fax",
			"Fax", "Fax"), USER_ID("account.UserID", "UserID", "UserID"), FINGERPRINT(
			"account.CertificateHash", "CertificateHash", null), ROLE_ID(
			"account.FilterID", "FilterID", "FilterID"), EXTERNAL_ID("account.Role",
			"Role", "Role"), GROUP("account.AccountGroup", "AccountGroup", null), USER_CERTIFICATE(
			null, null, null);

	private final static Logger LOG = LogManager.getLogger(BCKey.class);

	private final static ResourceBundle RESOURCE_BUNDLE;

	static {
		// The bundle name is the enum's fully qualified class name; if it cannot be found,
		// initialising the enum fails.
		RESOURCE_BUNDLE = ResourceBundle.getBundle(BCKey.class.getName());
	}

	private final String sqlTableAndColumnName;

	private final String sqlColumnName;

	private final String metaDataContainerName;

	private BCKey(String _sqlTableAndColumnName, String _sqlColumnName,
			String _metaDataContainerName) {
		this.sqlTableAndColumnName = _sqlTableAndColumnName;
		this.sqlColumnName = _sqlColumnName;
		this.metaDataContainerName = _metaDataContainerName;
	}

	public String getViewString() {
		// Throws MissingResourceException when the bundle has no entry for this constant's name.
		return RESOURCE_BUNDLE.getString(this.name());
	}

	/**
	 * True gives the bare column, for example "Name"; false gives the qualified form, for example
	 * "account.Name".
	 */
	public String getSQLColumnName(boolean _short) {
		return _short ? this.sqlColumnName : this.sqlTableAndColumnName;
	}

	public String getMetaDataContainerName() {
		return this.metaDataContainerName;
	}

	/**
	 * Only NAME has a column alias; every other key returns null.
	 */
	public String getSubstitute() {
		if (this == NAME) {
			return "A_Name";
		} else {
			return null;
		}
	}

	/**
	 * Walks all constants in declaration order, not in the order of _keys, and skips those with a
	 * null column name. For _keys [NAME] and _short true, the NAME entry becomes "Name AS A_Name".
	 * The last comma is deleted, so no columns give an empty string.
	 */
	public static String asterisc(List<BCKey> _keys, boolean _short) {
		StringBuilder sb = new StringBuilder();
		for (BCKey key : BCKey.values()) {
			String columnName = key.getSQLColumnName(_short);
			if (columnName != null) {
				sb.append(columnName);
				if (_keys != null && _keys.contains(key)) {
					sb.append(" AS ").append(key.getSubstitute());
				}
				sb.append(',');
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * The four arrays differ only in whether USER_ID leads and ROLE_ID trails. A new array is
	 * built on each call, so callers may change it.
	 */
	public static BCKey[] viewValues(boolean _withUserID, boolean _withFilterID) {
		if (_withUserID && _withFilterID) {
			return new BCKey[] { USER_ID, ORGANIZATION, ADDRESS, TITLE, NAME,
					CHRISTIANNAME, STREET, STREETNUMBER, ZIPCODE, CITY, EMAIL,
					PHONE, CELLPHONE, FAX, ROLE_ID };
		} else if (_withUserID) {
			return new BCKey[] { USER_ID, ORGANIZATION, ADDRESS, TITLE, NAME,
					CHRISTIANNAME, STREET, STREETNUMBER, ZIPCODE, CITY, EMAIL,
					PHONE, CELLPHONE, FAX };
		} else if (_withFilterID) {
			return new BCKey[] { ORGANIZATION, ADDRESS, TITLE, NAME,
					CHRISTIANNAME, STREET, STREETNUMBER, ZIPCODE, CITY, EMAIL,
					PHONE, CELLPHONE, FAX, ROLE_ID };
		} else {
			return new BCKey[] { ORGANIZATION, ADDRESS, TITLE, NAME,
					CHRISTIANNAME, STREET, STREETNUMBER, ZIPCODE, CITY, EMAIL,
					PHONE, CELLPHONE, FAX };
		}
	}

	public static BCKey[] valuesForSearch() {
		return new BCKey[] { ROLE_ID, ORGANIZATION, ORGANIZATIONUNIT, ADDRESS,
				TITLE, CHRISTIANNAME, NAME, STREET, STREETNUMBER, ZIPCODE,
				CITY, FEDERAL_STATE, COUNTRY, EMAIL, CELLPHONE, PHONE, FAX,
				USER_ID, EXTERNAL_ID };
	}

	public static BCKey[] valuesForSearchDB() {
		return new BCKey[] { ORGANIZATION, ADDRESS, TITLE, CHRISTIANNAME, NAME,
				STREET, STREETNUMBER, ZIPCODE, CITY, FEDERAL_STATE, COUNTRY,
				EMAIL, CELLPHONE, PHONE, FAX, USER_ID, ROLE_ID, EXTERNAL_ID };
	}

	public static BCKey[] valuesForXMLDocument() {
		return new BCKey[] { ORGANIZATION, ORGANIZATIONUNIT, ADDRESS, TITLE,
				CHRISTIANNAME, NAME, STREET, STREETNUMBER, ZIPCODE, CITY,
				FEDERAL_STATE, COUNTRY, EMAIL, CELLPHONE, PHONE, FAX, USER_ID,
				ROLE_ID, EXTERNAL_ID };
	}

	private static Properties zipcode2federalstate;
	private final static Object lock = new Object();

	/**
	 * The map is loaded once under the lock and then reused. If loading throws an IOException, the
	 * error is logged and the map stays empty, with no further attempt.
	 */
	private static Properties getMap() {
		synchronized (lock) {
			if (zipcode2federalstate == null) {
				zipcode2federalstate = new Properties();
				try {
					zipcode2federalstate.load(BCKey.class
							.getResourceAsStream("/zipcode2federalstate.properties"));
				} catch (IOException e) {
					LOG.error(e.getMessage());
				}
			}

		}
		return zipcode2federalstate;
	}

	/**
	 * A state that is missing, blank or contains '?' is replaced by the lookup for the zip code as
	 * stored, untrimmed. If that zip code has no mapping, set(FEDERAL_STATE, null) removes the
	 * entry and notifies listeners.
	 */
	public static void checkFederalState(BusinessCard _bc) {
		String fState = _bc.get(FEDERAL_STATE);
		if (fState == null || fState.trim().isEmpty() || fState.indexOf('?') > -1) {
			String zipCode = _bc.get(ZIPCODE);
			if (zipCode != null && !zipCode.isEmpty()) {

				fState = getMap().getProperty(zipCode);
				_bc.set(FEDERAL_STATE, fState);
			}
		}
	}

	public static String federalState4zipcode(String _zipcode) {
		// Null or empty input returns null without loading the map.
		if (_zipcode == null || _zipcode.isEmpty()) {
			return null;
		}
		return getMap().getProperty(_zipcode);

	}
	
	public String getBCXMLTagName() {
		String s = BusinessCard.class.getName();
		// Keeps the package prefix with its trailing dot, so the bundle name becomes
		// "de.dalrefen.businesscard.bc". The bundle is fetched on every call.
		s = s.substring(0,s.lastIndexOf('.')+1);
		return ResourceBundle.getBundle(s+"bc").getString(name());
	}
}
