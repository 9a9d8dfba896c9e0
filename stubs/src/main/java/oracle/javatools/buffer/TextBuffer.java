/* Stand-in for the IDE host's text buffer (oracle.javatools.buffer.TextBuffer): the text of an open file,
   held in memory. */
package oracle.javatools.buffer;

public class TextBuffer {
	private final StringBuilder _text;

	public TextBuffer(String text) {
		_text = new StringBuilder(text);
	}

	public int getLength() {
		return _text.length();
	}

	public void remove(int offset, int length) {
		_text.delete(offset, offset + length);
	}

	public String getText() {
		return _text.toString();
	}
}
