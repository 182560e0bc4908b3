/* Stand-in back end (see Stand_In_Server): the text parts and the file part of one multipart POST. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	private final Map<String, String> fields = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (m == null || !m.find()) return;
		byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, delimiter, start);
			if (next < 0) break;
			part(body, start + 2, next - 2); // skip the CRLF after the delimiter and before the next
			at = next;
		}
	}

	private void part(byte[] body, int from, int to) {
		int headers_end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
		if (headers_end < 0 || headers_end > to) return;
		String headers = new String(body, from, headers_end - from, StandardCharsets.UTF_8);
		Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
		if (!name.find()) return;
		byte[] value = new byte[to - headers_end - 4];
		System.arraycopy(body, headers_end + 4, value, 0, value.length);
		if (headers.contains("filename=")) files.put(name.group(1), value);
		else fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** A text part, "" when it was not sent. */
	public String get(String name) {
		String v = fields.get(name);
		return v == null ? "" : v;
	}

	/** The file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}
}
