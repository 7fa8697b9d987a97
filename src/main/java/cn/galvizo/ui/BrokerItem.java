package cn.galvizo.ui;

/**
 * A single broker entry of {@link CBlockTelOrder}: its code plus the phone
 * number and address strings.
 */
final class BrokerItem {
	final CBlockTelOrder owner;

	/**
	 * Create a BrokerItem belonging to {@code owner}.
	 */
	BrokerItem(CBlockTelOrder owner) {
		this.owner = owner;
	}

	/**
	 * Holds the phone number, but type 2703 also parses it as a URI.
	 */
	String phone;
	String address;
	/**
	 * For type 2605 items this is changed to "name-code" before the item is added.
	 */
	String code;
}
