// Stand-in replacement of the app's content server, written from the app's client code: the in-memory tables and the XML writer.
package stubs.server;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Rows of the data file by table (element name); each row maps field to value, its text under "text". */
final class Db {
	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	static Db load(File file) throws Exception {
		Db db = new Db();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			NamedNodeMap attrs = n.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				row.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			}
			StringBuilder text = new StringBuilder();
			for (String line : n.getTextContent().trim().split("\n")) {
				text.append(text.length() > 0 ? "\n" : "").append(line.trim());
			}
			row.put("text", text.toString());
			db.all(n.getNodeName()).add(row);
		}
		return db;
	}

	List<Map<String, String>> all(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(table, rows);
		}
		return rows;
	}

	Map<String, String> one(String table) {
		List<Map<String, String>> rows = all(table);
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : all(table)) {
			if (value != null && value.equals(row.get(field))) {
				out.add(row);
			}
		}
		return out;
	}

	Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row under the next free number in idField (the largest so far plus one). */
	Map<String, String> add(String table, String idField, Map<String, String> row) {
		int max = 0;
		for (Map<String, String> r : all(table)) {
			max = Math.max(max, num(r.get(idField), 0));
		}
		row.put(idField, String.valueOf(max + 1));
		if (!row.containsKey("date")) {
			row.put("date", now());
		}
		all(table).add(row);
		return row;
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return row;
	}

	/** Increments a numeric field and returns the new value. */
	static int bump(Map<String, String> row, String field) {
		int v = num(row.get(field), 0) + 1;
		row.put(field, String.valueOf(v));
		return v;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String get(Map<String, String> row, String field) {
		String v = row == null ? null : row.get(field);
		return v == null ? "" : v;
	}

	/** Newest first by a date field; on equal dates the later added first. */
	static List<Map<String, String>> newest(List<Map<String, String>> rows, final String field) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(rows);
		Collections.reverse(out);
		Collections.sort(out, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(epoch(get(b, field)), epoch(get(a, field)));
			}
		});
		return out;
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static String now() {
		return format("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Seconds since 1970 of a "yyyy-MM-dd HH:mm" date (0 when empty). */
	static long epoch(String date) {
		try {
			return format("yyyy-MM-dd HH:mm").parse(date).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	static String rfc822(String date) {
		return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'").format(new Date(epoch(date) * 1000));
	}
}
