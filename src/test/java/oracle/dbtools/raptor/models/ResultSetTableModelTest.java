package oracle.dbtools.raptor.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.Test;

import oracle.dbtools.raptor.query.Query;

/** A grid over a query fetches its rows in batches. */
class ResultSetTableModelTest {
	@Test
	void fetchesInBatches() throws Exception {
		Connection c = EditorDb.connect();
		EditorDb.table(c, "create table nums as select x n, 'row ' || x label from system_range(1, 130)");
		ResultSetTableModel m = new ResultSetTableModel(c, null, new Query(
				"select n, label, 'SCOTT' sdev_link_owner, 'T' || n sdev_link_name, 'TABLE' sdev_link_type from nums where n <= ? order by n",
				new ArrayList<Object>(Arrays.asList(120)), null));
		// one batch of 50; the grid is told of more rows, so that showing them fetches the next batch
		assertEquals(50, m.getLoadedCount());
		// The row count runs past the 50 loaded rows, so the grid asks for rows beyond them.
		assertEquals(101, m.getRowCount());
		assertFalse(m.allFetched());
		assertEquals(3, m.getColumnCount()); // the row numbers, N and LABEL: the link columns are hidden
		assertEquals("#", m.getColumnName(0));
		// Column 0 is the row number, counting from 1.
		assertEquals(1, m.getValueAt(0, 0));
		// the table hears of fetched rows on the event thread
		final List<Boolean> onEventThread = new ArrayList<Boolean>();
		m.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		// Row 100 lies past the first batch; reading it fetches the next batch of 50.
		m.getValueAt(100, 1);
		assertEquals(100, m.getLoadedCount());
		m.fetchAll();
		assertTrue(m.allFetched());
		// The bind value 120 caps the rows at 120 of the table's 130.
		assertEquals(120, m.getRowCount());
		// Column 2 is LABEL because column 0 holds the row numbers.
		assertEquals("row 120", m.getValueAt(119, 2).toString());
		// There is one drill URL per row, built from the hidden link columns; row 120's link name
		// is T120.
		assertEquals(120, m.getDrillUrls().size());
		assertTrue(m.getDrillUrls().get(119).toString().contains("T120"), m.getDrillUrls().get(119).toString());
		// An empty task on the event thread waits for the listener calls queued before it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue(onEventThread.contains(true) && !onEventThread.contains(false), onEventThread.toString());
		// refresh runs the query again and closes the statement of the old result set
		Statement s = m.getResultSet().getStatement();
		m.refresh();
		assertTrue(s.isClosed());
		assertEquals(50, m.getLoadedCount());
	}

	@Test
	void hidesTheQuerysColumnsAndFetchesRowsWithoutALinkType() throws Exception {
		Connection c = EditorDb.connect();
		EditorDb.table(c, "create table nums as select x n, 'row ' || x label from system_range(1, 130)");
		// The third Query argument lists the columns to hide, here LABEL, so only the row numbers
		// and N are shown.
		ResultSetTableModel m = new ResultSetTableModel(c, null, new Query(
				"select n, label, 'SCOTT' sdev_link_owner, 'T' || n sdev_link_name, decode(n, 3, null, 'TABLE') sdev_link_type from nums order by n",
				null, new ArrayList<String>(Arrays.asList("LABEL"))));
		assertEquals(2, m.getColumnCount()); // the row numbers and N
		assertEquals(50, m.getLoadedCount());
		// Row 3 has a null link type, yet all 130 rows are still fetched.
		m.fetchAll();
		assertEquals(130, m.getLoadedCount());
		assertEquals("N", m.getColumnName(1));
		assertEquals("1 130", m.getValueAt(0, 1) + " " + m.getValueAt(129, 1));
		// Column 2 lies past the visible columns and reads as null.
		assertEquals(null, m.getValueAt(0, 2));
	}
}
