/* Stand-in for the IDE host's node of a .sql file (oracle.jdevimpl.cm.dt.sqlplus.SqlNode): its text buffer
   holds the file's text and stays with the node when released; saving the node writes it to the file. */
package oracle.jdevimpl.cm.dt.sqlplus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.ide.model.Node;
import oracle.javatools.buffer.TextBuffer;

public class SqlNode extends Node {
	private TextBuffer _buffer;
	private String _saved;

	public TextBuffer acquireTextBuffer() {
		if (_buffer == null) {
			try {
				Path p = path();
				_saved = Files.exists(p) ? Files.readString(p) : "";
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			_buffer = new TextBuffer(_saved);
		}
		return _buffer;
	}

	public void releaseTextBuffer() {
	}

	/** Writes the buffer to the file when its text differs from the file's. */
	@Override
	public void save() throws IOException {
		if (_buffer != null && !_buffer.getText().equals(_saved)) {
			Files.writeString(path(), _buffer.getText());
			_saved = _buffer.getText();
		}
	}

	private Path path() {
		return Paths.get(URI.create(getURL().toString()));
	}
}
