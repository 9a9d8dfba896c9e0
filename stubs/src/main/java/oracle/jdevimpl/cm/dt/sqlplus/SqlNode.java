/* Stand-in for the IDE host's node of a .sql file (oracle.jdevimpl.cm.dt.sqlplus.SqlNode): its text buffer
   holds the file's text; releasing a changed buffer writes it back to the file. */
package oracle.jdevimpl.cm.dt.sqlplus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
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
				_saved = Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			_buffer = new TextBuffer(_saved);
		}
		return _buffer;
	}

	public void releaseTextBuffer() {
		try {
			save();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the buffer to the file when its text differs from the file's. */
	@Override
	public void save() throws IOException {
		if (_buffer != null && !_buffer.getText().equals(_saved)) {
			Files.write(path(), _buffer.getText().getBytes(StandardCharsets.UTF_8));
			_saved = _buffer.getText();
		}
	}

	private Path path() throws IOException {
		try {
			return Paths.get(getURL().toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}
}
