/*
 * Wraps each request in two form fields in fixed order, "action" and then "data" holding the JSON
 * text, which AsyncHttpPost sends as action=...&data=....
 */
package httpbase;

import java.util.ArrayList;

/**
 * Base of the httpapi classes: every request carries its action and the JSON text of its fields.
 */
public class BindParam {
	public static ArrayList<RequestParameter> bindParams(String action, String json) {
		ArrayList<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("action", action));
		params.add(new RequestParameter("data", json));
		return params;
	}
}
