/*
 * Drives the data editor the way a user would. It opens a grid on a fresh emp table and waits for
 * the background fetch, then edits one row, deletes another and inserts a third. After the save it
 * checks the grid and reads the table back from the database. A second test asks the cell editor
 * from a BLOB cell and then from a text cell, and expects the text back from the same editor
 * object.
 */
package oracle.dbtools.raptor.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.models.EditorDb;

/** A data editor session of an update, an insert and a delete, saved and read back. */
class DataEditorPanelTest {
	@Test
	void savesEdits() throws Exception {
		Connection c = EditorDb.connect();
		EditorDb.table(c, "create table emp (id number(6) primary key, name varchar2(30), hired date)",
				"insert into emp values (1, 'Ann', date '2001-02-03')", "insert into emp values (2, 'Bob', date '2002-03-04')");
		DataEditorPanel p = new DataEditorPanel("grid", "emp");
		EditableResultSetTable t = p.getTable();
		// Rows are fetched off this thread. The loop polls up to 100 times at 50 ms, about five
		// seconds, and goes on even if the count never reaches 2, so the asserts below report the
		// failure.
		for (int i = 0; i < 100 && t.getRowCount() != 2; i++)
			Thread.sleep(50);
		assertEquals(3, t.getColumnCount()); // the row numbers are the row header
		t.setValueAt("Anne", 0, 1);
		t.setRowSelectionInterval(1, 1);
		// deleteRow works on the selected row, here row 1 (Bob); the selection is cleared so the
		// insert that follows does not depend on it.
		t.deleteRow();
		t.clearSelection();
		t.insertRow(); // at the top
		t.setValueAt("3", 0, 0);
		t.setValueAt("Cy", 0, 1);
		t.setValueAt("05-MAY-04", 0, 2);
		assertTrue(t.getChanged());
		assertTrue(t.save());
		assertFalse(t.getChanged());
		// After the save the deleted row is gone and the new row stays first, so the grid shows Cy
		// then Anne, while the query below, ordered by id, gives 1 then 3.
		assertEquals(2, t.getRowCount());
		assertEquals("Cy", t.getValueAt(0, 1));
		assertEquals("Anne", t.getValueAt(1, 1));
		ResultSet rs = c.createStatement().executeQuery("select id, name, to_char(hired, 'YYYY-MM-DD') from emp order by id");
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(';');
		assertEquals("1 Anne 2001-02-03;3 Cy 2004-05-05;", rows.toString());
	}

	@Test
	void textCellEditedAfterBlobCellKeepsItsText() throws Exception {
		Connection c = EditorDb.connect();
		EditorDb.table(c, "create table pics (name varchar2(30), pic blob)", "insert into pics values ('Ann', hextoraw('0102'))");
		EditableResultSetTable t = new DataEditorPanel("grid", "pics").getTable();
		for (int i = 0; i < 100 && t.getRowCount() != 1; i++)
			Thread.sleep(50);
		// The editor for the BLOB column is asked for the text column next; its value must then be
		// that cell's text, with nothing kept from the BLOB cell.
		TableCellEditor e = t.getCellEditor(0, 1);
		e.getTableCellEditorComponent(t, t.getValueAt(0, 1), true, 0, 1);
		e.getTableCellEditorComponent(t, t.getValueAt(0, 0), true, 0, 0);
		assertEquals("Ann", e.getCellEditorValue());
	}
}
