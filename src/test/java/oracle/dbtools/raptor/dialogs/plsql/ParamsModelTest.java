/*
 * Tests the parameter table of the PL/SQL dialogs and the verifier that checks it on commit. init
 * fills a ParamsModel from a DeclarativePlSql. For a Function, row 0 is a fixed <Return> row whose
 * type becomes the return type, and the rows below it are the parameters. commit writes the rows
 * back to the object only when the verifier accepts them; after a refused commit the object keeps
 * what it had.
 */
package oracle.dbtools.raptor.dialogs.plsql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;

class ParamsModelTest {
	private final DBObjectProvider prov = new DBObjectProvider();

	private ParamsModel model(DeclarativePlSql plsql) {
		ParamsModel m = new ParamsModel();
		m.init(prov, plsql, plsql instanceof Function);
		return m;
	}

	private static String names(DeclarativePlSql plsql) {
		StringBuilder sb = new StringBuilder();
		for (PlSqlParameter p : plsql.getParameters())
			sb.append(p.getName()).append(' ').append(p.getMode()).append(' ').append(p.getDataType()).append(';');
		return sb.toString();
	}

	@Test
	void commitsTheEditedParametersToTheFunction() throws TraversalException {
		Function f = new Function();
		f.setParameters(new PlSqlParameter[] { new PlSqlParameter("a", prov.getDataType("DATE")) });
		ParamsModel m = model(f);
		assertEquals("<Return>", m.getValueAt(0, ParamsModel.NAME_POS));
		m.addParameter();
		m.addParameter();
		m.setValueAt("NUMBER", 0, ParamsModel.TYPE_POS);
		m.setValueAt("NUMBER", 2, ParamsModel.TYPE_POS);
		m.setValueAt(PlSqlParameter.Mode.OUT, 2, ParamsModel.MODE_POS);
		// The rows start as 0 <Return>, 1 a DATE, 2 param1 NUMBER OUT, 3 param2. moveUp(3) puts
		// param2 above param1, and removing row 1 drops a, which leaves param2 then param1.
		m.moveUp(3);
		m.removeParameter(1);
		m.commit(f, new PlSqlParametersVerifier(f));
		// Row 0's type, set to NUMBER above, becomes the return type. Added parameters default to
		// VARCHAR2 with no mode, which prints as null.
		assertEquals("NUMBER", f.getReturnType().getName());
		assertEquals("param2 null VARCHAR2;param1 OUT NUMBER;", names(f));
	}

	@Test
	void theReturnRowStaysFirst() {
		ParamsModel m = model(new Function());
		m.addParameter();
		assertEquals("param1", m.getValueAt(1, ParamsModel.NAME_POS));
		assertFalse(m.canRemoveRow(0));
		assertFalse(m.canMoveRowDown(0));
		// Row 1 cannot go above the return row, so moveUp(1) below leaves the order unchanged.
		assertFalse(m.canMoveRowUp(1));
		m.moveUp(1);
		assertEquals("<Return>", m.getValueAt(0, ParamsModel.NAME_POS));
		assertFalse(m.isCellEditable(0, ParamsModel.NAME_POS));
		assertTrue(m.canRemoveRow(1));
	}

	@Test
	void theVerifierRefusesBadNamesDuplicatesAndMissingTypes() throws TraversalException {
		DeclarativePlSql p = new DeclarativePlSql();
		PlSqlParametersVerifier v = new PlSqlParametersVerifier(p);
		ParamsModel m = model(p);
		m.addParameter();
		m.addParameter();
		m.setValueAt("Total", 0, ParamsModel.NAME_POS);
		m.setValueAt("TOTAL", 1, ParamsModel.NAME_POS);
		// Unquoted names are compared without regard to case, so Total and TOTAL clash and the
		// commit throws.
		assertEquals("Parameter name TOTAL is used twice.", assertThrows(TraversalException.class, new Executable() {
			public void execute() throws Throwable {
				m.commit(p, v);
			}
		}).getMessage());
		// A quoted name keeps its case, so "Total" no longer clashes with Total and this commit
		// passes.
		m.setValueAt("\"Total\"", 1, ParamsModel.NAME_POS);
		m.commit(p, v);
		// A name that begins with a digit is refused.
		m.setValueAt("1st", 0, ParamsModel.NAME_POS);
		assertThrows(TraversalException.class, new Executable() {
			public void execute() throws Throwable {
				m.commit(p, v);
			}
		});
		// The refused commit left the two parameters of the last good commit in place.
		assertEquals(2, p.getParameters().length);
		assertThrows(TraversalException.class, new Executable() {
			public void execute() throws Throwable {
				v.verifyParameter(new PlSqlParameter("p", prov.getDataType("NOSUCH")));
			}
		});
		assertThrows(TraversalException.class, new Executable() {
			public void execute() throws Throwable {
				v.verifyReturnType(null);
			}
		});
		// The refused null return type leaves the object's return type unset.
		assertNull(p.getReturnType());
	}

	/** A committed name can be used again by another parameter in the next commit. */
	@Test
	void eachCommitIsVerifiedOnItsOwn() throws TraversalException {
		// param1 is committed and then removed, and the next added row is named param1 again. The
		// verifier must not count the name already on the object as a duplicate.
		DeclarativePlSql p = new DeclarativePlSql();
		PlSqlParametersVerifier v = new PlSqlParametersVerifier(p);
		ParamsModel m = model(p);
		m.addParameter();
		m.commit(p, v);
		m.removeParameter(0);
		m.addParameter();
		m.commit(p, v);
		assertEquals("param1 null VARCHAR2;", names(p));
	}
}
