/*
 * Immutable name and value pair; AsyncHttpPost URL-encodes both parts when it builds the form
 * body.
 */
package httpbase;

/**
 * One form field of a request: a name and its value.
 */
public class RequestParameter {
	private String name;
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
