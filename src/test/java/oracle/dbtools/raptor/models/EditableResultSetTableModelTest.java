/*
 * Checks the data editor's model on an emp table that is recreated before each test. It covers
 * change tracking, the marks in the row-number column, save, rollback and per-row errors. Model
 * column 0 is the row number and columns 1 to 3 are ID, NAME and HIRED, so setValueAt(v, 0, 2)
 * edits the first name. save returns the number of rows in error. A changed row's number gets a
 * leading "*" and a deleted row's a "-".
 */
package oracle.dbtools.raptor.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.utils.NLSUtils;

/** The rules of the data editor's model. */
class EditableResultSetTableModelTest {
	static Connection c;
	EditableResultSetTableModel m;
	ResultSetTable t;

	@BeforeAll
	static void connect() throws Exception {
		c = EditorDb.connect();
	}

	@BeforeEach
	void emp() throws Exception {
		EditorDb.table(c, "create table emp (id number(6) primary key, name varchar2(30), hired date)",
				"insert into emp values (1, 'Ann', date '2001-02-03')", "insert into emp values (2, 'Bob', date '2002-03-04')");
		m = EditorDb.open(c, "emp");
		t = new ResultSetTable();
		t.setModel(m);
		m.setColumnModel(t.getColumnModel()); // as the table hands it over on save
	}

	@Test
	void editedBackToTheFetchedValue() {
		m.setValueAt("Anna", 0, 2);
		assertTrue(m.isRowChanged(0));
		m.setValueAt("Ann", 0, 2);
		// Setting a value equal to the fetched one clears the row's change when no other column
		// differs.
		assertFalse(m.isRowChanged(0));
		assertEquals("1", m.getValueAt(0, 0).toString());
		// another column still edited keeps the row changed
		m.setValueAt("Anna", 0, 2);
		m.setValueAt("7", 0, 1);
		m.setValueAt("Ann", 0, 2);
		assertTrue(m.isRowChanged(0));
		assertEquals("*1", m.getValueAt(0, 0));
	}

	@Test
	void newAndDeletedRowIsNeverWritten() throws Exception {
		m.addRow(0);
		m.setValueAt("1", 0, 1); // a duplicate key: inserting it would fail
		// A new row marked deleted before any save is dropped without an INSERT, so save reports 0
		// errors.
		m.markRowDeleted(0, true);
		assertEquals("-1", m.getValueAt(0, 0));
		assertEquals(0, m.save());
		assertEquals(2, m.getRowCount());
		assertFalse(m.getChanged());
	}

	@Test
	void rollbackDropsEveryChange() throws Exception {
		m.setValueAt("Anna", 0, 2);
		m.markRowDeleted(1, true);
		m.addRow(0);
		m.setValueAt("3", 0, 1);
		assertEquals(3, m.getRowCount());
		m.rollback();
		assertFalse(m.getChanged());
		assertEquals(2, m.getRowCount());
		assertEquals("Ann", m.getValueAt(0, 2));
		assertFalse(m.isRowChanged(0) || m.isRowDeleted(1));
		assertEquals("Ann Bob ", names());
	}

	@Test
	void errorsAreReportedPerRowAndNothingIsWritten() throws Exception {
		m.setValueAt("Anna", 0, 2); // a good update
		m.setValueAt("B".repeat(40), 1, 2); // too long
		m.addRow(2);
		m.setValueAt("1", 2, 1); // a duplicate key
		c.createStatement().execute("update emp set name = 'Bo' where id = 2");
		c.commit();
		// Two rows fail: row 1 is too long and row 2 repeats a key. Row 0 has no error, yet the
		// table still shows Ann, so no row was written.
		assertEquals(2, m.save());
		assertFalse(m.isRowError(0));
		assertTrue(m.isRowError(1) && m.getErrorMessage(1).contains("NAME"), m.getErrorMessage(1));
		assertTrue(m.isRowError(2));
		assertTrue(m.getChanged());
		assertEquals("Ann Bo ", names());
		// a row deleted by another session is not updated: the row says so
		c.createStatement().execute("delete from emp where id = 2");
		c.commit();
		m.rollback();
		m.setValueAt("Bobby", 1, 2);
		// The update finds no row. The row gets its message and the model records a change by
		// another session.
		assertEquals(1, m.save());
		assertTrue(m.getErrorMessage(1).startsWith("Row not updated"), m.getErrorMessage(1));
		assertTrue(m.getUpdatedByAnotherUser());
	}

	@Test
	void datesCompareAndSaveInTheSessionFormat() throws Exception {
		// Values equal to the fetched ones after conversion leave the model unchanged: the date in
		// the session's DD-MON-RR form, and 1.0 for 1.
		m.setValueAt("03-FEB-01", 0, 3); // the fetched date as the session shows it
		m.setValueAt("1.0", 0, 1); // the same number
		assertFalse(m.getChanged());
		// In the new session format, 2001-02-03 still matches the fetched date, and 2001-02-04 is
		// a real change.
		nls("YYYY-MM-DD");
		m.setValueAt("2001-02-03", 0, 3);
		assertFalse(m.getChanged());
		m.setValueAt("2001-02-04", 0, 3);
		assertTrue(m.isRowChanged(0));
		assertEquals(0, m.save());
		ResultSet rs = c.createStatement().executeQuery("select to_char(hired, 'DD.MM.YYYY') from emp where id = 1");
		rs.next();
		assertEquals("04.02.2001", rs.getString(1));
		// Set back so later tests see the DD-MON-RR format again.
		nls("DD-MON-RR");
	}

	@Test
	void savesToTheColumnsOfTheModelAfterTheUserMovesThem() throws Exception {
		// Moving the view's columns must not change which database column each model column saves
		// to.
		t.moveColumn(0, 1); // NAME before ID
		m.setValueAt("Anna", 0, 2);
		m.addRow(2);
		m.setValueAt("3", 2, 1);
		m.setValueAt("Cy", 2, 2);
		// A null date in the new row is inserted as null.
		m.setValueAt(null, 2, 3); // no date
		assertEquals(0, m.save(), m.getErrorMessage(2));
		assertEquals("Anna Bob Cy ", names());
	}

	@Test
	void refreshedModelSavesDatesAndFetchesTheRestAfterASave() throws Exception {
		EditorDb.table(c, "create table big as select x id, 'n' || x name, dateadd(day, x, date '2001-01-01') hired from system_range(1, 80)");
		m = EditorDb.open(c, "big");
		t.setModel(m);
		m.setColumnModel(t.getColumnModel());
		m.refresh();
		// Waits for the first batch of 50 of the 80 rows before editing.
		for (int i = 0; i < 100 && m.getLoadedCount() < 50; i++)
			Thread.sleep(50);
		m.setValueAt("04-FEB-01", 0, 3);
		assertEquals(0, m.save());
		// asked again as a table's repaint would, since a fetch still finishing starts none
		for (int i = 0; i < 100 && !m.allFetched(); i++) {
			m.getValueAt(60, 1);
			Thread.sleep(50);
		}
		// All 80 rows arrive after the save.
		assertEquals(80, m.getRowCount());
		ResultSet rs = c.createStatement().executeQuery("select to_char(hired, 'DD.MM.YYYY') from big where id = 1");
		rs.next();
		assertEquals("04.02.2001", rs.getString(1));
	}

	@Test
	void opensATableWithAColumnOfTypeOther() throws Exception {
		EditorDb.table(c, "create table spans (span interval day to second, name varchar2(10))", "insert into spans values (interval '1' day, 'x')");
		m = EditorDb.open(c, "spans");
		// An interval column does not stop the table from opening, and the other column reads
		// normally.
		assertEquals(1, m.getRowCount());
		assertEquals("x", m.getValueAt(0, 2));
	}

	/** As the host does after ALTER SESSION: the session's NLS settings are read again. */
	static void nls(String dateFormat) throws Exception {
		c.createStatement().execute("alter session set nls_date_format = '" + dateFormat + "'");
		NLSUtils.populateNLS(c);
	}

	static String names() throws Exception {
		ResultSet rs = c.createStatement().executeQuery("select name from emp order by id");
		String s = "";
		while (rs.next())
			s += rs.getString(1) + " ";
		return s;
	}
}
