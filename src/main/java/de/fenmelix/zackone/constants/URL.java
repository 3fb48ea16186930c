/*
 * Builds the full request URLs of the shop backend by joining one chosen server base (Host) with a
 * fixed path (Endpoint). The public string constants are computed during class initialization from
 * the host field, which is declared ahead of them so it is already set when they are built.
 */
package de.fenmelix.zackone.constants;

/**
 * All resources and their urls.
 */
public class URL{
	public enum Host{
		LIVE("https://www.shop.example"),
		TEST("http://test.shop.example:8080/shop_app"),
		DENNIS("http://203.0.113.23:8080/shop_app"),
		FORWARD("http://203.0.113.22:2020/shop_app"),
		HOME("http://203.0.113.37:1234/shop_app")
		;
		private String name;
		Host(String name) {
			this.name = name;
		}
		public String getName() {
			// Only the selected host consults the system property; any other Host constant returns
			// its hard-coded base even when the property is set.
			return this == host ? System.getProperty("zackone.host", name) : name;
		}
	}

	public enum Endpoint {
		CURRENT("/rest/v2/deals/current"),
		STATS("/rest/v2/deals/stats/"),
		AUTH("/rest/v2/auth"),
		SUBSCRIBER("/rest/subscriber/add"),
		CHECKOUT("/rest/v2/checkout"),
		CHANGE_SHIPPING_ADDRESS("/rest/v2/auth/changeShippingAddress"),
		CHANGE_INVOICE_ADDRESS("/rest/v2/auth/changeInvoiceAddress"),
		SHARE_ME("/redirectToApp"),
		PASSWORD("/rest/auth/password"),
		RATINGS("/rest/deals/ratings/"),
		STATIC_CONTENT("/static.xhtml?content="),
		REGISTER("/rest/auth/register"),
		GET_INVOICE("/rest/auth/invoiceAddress");

		private String name;
		Endpoint(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}

	/**
	 * Every URL below is built once from this host when the class loads, so switching servers only
	 * needs this line changed. The system property "zackone.host" (e.g. "http://localhost:8080")
	 * replaces this host's base URL at run time.
	 */
	public static final Host host = Host.LIVE;

	/**
	 * Concatenation adds no separator, so each path must begin with a slash; CURRENT becomes the
	 * chosen base followed by /rest/v2/deals/current.
	 */
	public static final String CURRENT = host.getName() + Endpoint.CURRENT.getName();

	/**
	 * Ends in a slash so callers can append an identifier directly; RATINGS is built the same way.
	 */
	public static final String STATS = host.getName() + Endpoint.STATS.getName();

	public static final String AUTH = host.getName() + Endpoint.AUTH.getName();

	public static final String SUBSCRIBER = host.getName() + Endpoint.SUBSCRIBER.getName();

	public static final String CHECKOUT = host.getName() + Endpoint.CHECKOUT.getName();

	public static final String CHANGE_SHIPPING_ADDRESS = host.getName() + Endpoint.CHANGE_SHIPPING_ADDRESS.getName();

	public static final String CHANGE_INVOICE_ADDRESS = host.getName() + Endpoint.CHANGE_INVOICE_ADDRESS.getName();

	public static final String SHARE_ME = host.getName() + Endpoint.SHARE_ME.getName();

	public static final String PASSWORD = host.getName() + Endpoint.PASSWORD.getName();

	public static final String RATINGS = host.getName() + Endpoint.RATINGS.getName();

	/**
	 * Ends in the query parameter content= with no value, so callers append the value themselves.
	 */
	public static final String STATIC_CONTENT = host.getName() + Endpoint.STATIC_CONTENT.getName();

	public static final String REGISTER = host.getName() + Endpoint.REGISTER.getName();

	public static final String GET_INVOICE = host.getName() + Endpoint.GET_INVOICE.getName();

}
