// Stand-in replacement of the app's content server, written from the app's client code: the XML writer for its replies.
package stubs.server;

/** Builds a reply: plain values, no whitespace between tags. */
final class Xml {
	private final StringBuilder b = new StringBuilder();
	/** An XML document; otherwise markup inside an HTML page, where values are escaped instead. */
	private final boolean xml;

	Xml() {
		this(true);
	}

	Xml(boolean declaration) {
		xml = declaration;
		if (declaration) {
			b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		}
	}

	/** Opens a tag; attrs are name/value pairs, written in the order given. */
	Xml open(String tag, String... attrs) {
		b.append('<').append(tag);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		}
		b.append('>');
		return this;
	}

	Xml close(String tag) {
		b.append("</").append(tag).append('>');
		return this;
	}

	/**
	 * Writes each name/value pair as an element. In XML a value with markup characters goes in a CDATA section, as a
	 * server escapes such text.
	 */
	Xml els(Object... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			String v = kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]);
			open((String) kv[i]);
			b.append(!xml ? esc(v) : v.matches("(?s).*[&<>].*") ? "<![CDATA[" + v.replace("]]>", "]]]]><![CDATA[>") + "]]>" : v);
			close((String) kv[i]);
		}
		return this;
	}

	Xml raw(String s) {
		b.append(s);
		return this;
	}

	static Xml result(int code, String msg) {
		return new Xml().open("result").els("err_code", code, "err_msg", msg);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return b.toString();
	}
}
