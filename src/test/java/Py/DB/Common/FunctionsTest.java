/*
 * Pins down which values Functions.vacio treats as empty: null, "" and a Vector with no elements.
 */
package Py.DB.Common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

public class FunctionsTest {

	@Test
	public void vacioSoloParaNullCadenaVaciaYVectorVacio() {
		assertTrue(Functions.vacio(null));
		assertTrue(Functions.vacio(""));
		assertTrue(Functions.vacio(new Vector<String>()));
		Vector<String> lleno = new Vector<String>();
		lleno.add("a");
		assertFalse(Functions.vacio(lleno));
		// A blank space and the number 0 both count as not empty, so no trimming or zero test
		// applies.
		assertFalse(Functions.vacio(" "));
		assertFalse(Functions.vacio(0));
	}
}
