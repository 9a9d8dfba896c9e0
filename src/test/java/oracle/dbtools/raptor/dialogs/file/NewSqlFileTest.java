package oracle.dbtools.raptor.dialogs.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import oracle.ide.component.NewFilePanel;
import oracle.ide.net.URLFactory;

/**
 * invoke() builds its dialog (a JDialog, not possible headless) before anything else; the file is made by the
 * dialog's "closed" listener, which these tests reach without the dialog (made with the panel, dialog null).
 */
class NewSqlFileTest {
	@TempDir
	Path dir;

	/** OK pressed on the new-file panel with that name. */
	private void ok(String name) throws Exception {
		NewFilePanel pan = new NewFilePanel();
		pan.setDirectoryURL(URLFactory.newDirURL(dir.toString()));
		pan.setFileName(name);
		// $1 is the first anonymous class declared in NewSqlFile, taken here as the dialog's
		// closed listener. Reordering its anonymous classes breaks this.
		Constructor<?> k = Class.forName(NewSqlFile.class.getName() + "$1").getDeclaredConstructors()[0];
		k.setAccessible(true);
		Object[] args = new Object[k.getParameterCount()];
		// The enclosing instance and the panel are supplied; the dialog, and any other parameter,
		// is null.
		for (int i = 0; i < args.length; i++)
			args[i] = k.getParameterTypes()[i] == NewSqlFile.class ? new NewSqlFile() : k.getParameterTypes()[i] == NewFilePanel.class ? pan : null;
		((VetoableChangeListener) k.newInstance(args)).vetoableChange(new PropertyChangeEvent(pan, "closed", false, true));
	}

	@Test
	void createsAnEmptyFile() throws Exception {
		ok("a.sql");
		// The new file is empty: 0 bytes.
		assertEquals(0, Files.size(dir.resolve("a.sql")));
	}

	@Test
	void aNameThatCannotBeWrittenKeepsTheDialogOpen() throws Exception {
		// f is a plain file, so f/x.sql has no directory to go in. The listener vetoes, and the
		// dialog stays open.
		Files.createFile(dir.resolve("f"));
		assertThrows(PropertyVetoException.class, new Executable() {
			public void execute() throws Throwable {
				ok("f/x.sql");
			}
		});
		assertFalse(Files.exists(dir.resolve("f/x.sql")));
	}
}
