/*
 * Carries the numeric code and text of a failed request to an upload service, along with optional
 * request details held in public fields that callers fill in after construction. toString prints
 * every field, leaving out any string field that is null.
 */
package upyun;

public class UpYunException extends Exception {
	public int code;
	public String message;
	public String url;
	public long time;
	public String signString;
	public boolean isSigned;
	private static final long serialVersionUID = 3854772125385537971L;

	public UpYunException(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UpYunException [");
		builder.append("code=").append(code).append(", ");
		if (message != null) {
			builder.append("message=").append(message).append(", ");
		}
		if (url != null) {
			builder.append("url=").append(url).append(", ");
		}
		builder.append("time=").append(time).append(", ");
		if (signString != null) {
			builder.append("signString=").append(signString).append(", ");
		}
		builder.append("isSigned=").append(isSigned).append("]");
		return builder.toString();
	}
}
