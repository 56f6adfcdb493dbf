/*
 * Maps server error codes to text for the user: any code starting with "ST" gets the maintenance
 * text, known codes get their fixed text, and anything else gets a generic message.
 */
package httpcontrol;

import java.util.HashMap;
import java.util.Map;

/**
 * Readable text for the error codes that the server answers with.
 */
public class ErrorMsg {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();

	static {
		MESSAGES.put("ER1001", "Request not understood");
		MESSAGES.put("ER1002", "This account name is already taken");
		MESSAGES.put("ER1003", "Wrong account name or password");
		MESSAGES.put("ER1004", "Please log in again");
		MESSAGES.put("ER1005", "The old password is wrong");
		MESSAGES.put("ER1006", "No account has this e-mail address");
		MESSAGES.put("ER1007", "This e-mail address is already bound to another account");
	}

	public static String getErrorMessage(String code) {
		// Checked before the table, so ST codes never reach it; code must not be null, or
		// startsWith throws.
		if (code.startsWith("ST")) {
			return "The server is under maintenance, please try again later (" + code + ")";
		}
		String message = MESSAGES.get(code);
		// Example: "ER9999" is not in the table and yields "Server error ER9999".
		return message != null ? message : "Server error " + code;
	}
}
