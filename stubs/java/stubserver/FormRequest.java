/*
 * Stand-in for the app's back end (part of the replacement server, see BackendServer): reads the
 * fields of one request. The app posts multipart/form-data (OkHttp MultipartBody: text parts plus
 * a file part named "file" for uploads); url-encoded bodies and query strings are read as well,
 * so the server can also be tried by hand.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class FormRequest {

	/** One file part of a multipart body. */
	static final class FilePart {
		final String fileName;
		final String contentType;
		final byte[] data;

		FilePart(String fileName, String contentType, byte[] data) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Text fields by name; a name sent twice keeps its last value. */
	final Map<String, String> fields = new LinkedHashMap<>();
	/** File parts by field name. */
	final Map<String, FilePart> files = new LinkedHashMap<>();
	/** The Host header as sent (e.g. "api.healthapp.example:8080"), used to build file URLs. */
	String host;

	String get(String name) {
		return fields.get(name);
	}

	/** The first of the given names that was sent, or null. */
	String first(String... names) {
		for (String name : names) {
			if (fields.containsKey(name)) {
				return fields.get(name);
			}
		}
		return null;
	}

	boolean has(String name) {
		return fields.containsKey(name);
	}

	static FormRequest read(HttpExchange exchange) throws IOException {
		FormRequest request = new FormRequest();
		request.host = exchange.getRequestHeaders().getFirst("Host");
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			request.readUrlEncoded(query);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			String boundary = headerParam(contentType, "boundary");
			if (boundary != null) {
				request.readMultipart(body, boundary);
			}
		} else if (body.length > 0) {
			request.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
		return request;
	}

	private void readUrlEncoded(String text) throws UnsupportedEncodingException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/**
	 * Body layout: "--boundary CRLF headers CRLF CRLF content CRLF --boundary ... --boundary--".
	 */
	private void readMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return;
			}
			if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
				pos += 2;
			}
			int headersEnd = indexOf(body, headerEnd, pos);
			if (headersEnd < 0) {
				return;
			}
			String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
			int contentStart = headersEnd + headerEnd.length;
			int contentEnd = indexOf(body, nextDelimiter, contentStart);
			if (contentEnd < 0) {
				return;
			}
			byte[] content = new byte[contentEnd - contentStart];
			System.arraycopy(body, contentStart, content, 0, content.length);
			addPart(headers, content);
			pos = contentEnd + 2;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = null;
		String partType = null;
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
			if (name.equals("content-disposition")) {
				disposition = line.substring(colon + 1).trim();
			} else if (name.equals("content-type")) {
				partType = line.substring(colon + 1).trim();
			}
		}
		if (disposition == null) {
			return;
		}
		String name = headerParam(disposition, "name");
		if (name == null) {
			return;
		}
		String fileName = headerParam(disposition, "filename");
		if (fileName != null) {
			files.put(name, new FilePart(fileName, partType, content));
		} else {
			fields.put(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	/** Value of "key=value" or key="value" in a header such as Content-Disposition. */
	static String headerParam(String header, String key) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) {
				continue;
			}
			String value = p.substring(eq + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			return value;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
