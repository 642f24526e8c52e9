package Py.DB.Common;

import java.util.Vector;

/**
 * Contiene metodos que son generales y de uso frecuente para todos los proyectos.
 */
public class Functions {
	
	/**
	 * Indica si es null o empty
	 * @param obj The object to be evaluated
	 * @return Return true si es null o empty. 
	 */
	public static boolean vacio(Object obj) {
		// Only the exact classes String and Vector are checked for emptiness. Any other non-null
		// object, including "   " or an empty ArrayList, counts as not empty.
		boolean retorna = true;
		if (obj != null) {
			retorna = false;
			if (obj.getClass() == String.class) {
				if (((String) obj).equals("")) {
					retorna = true;
				}
			} else if (obj.getClass() == Vector.class) {
				if(((Vector) obj).size() == 0) {
					retorna = true;
				}
			}
		}
		return retorna;
	}
}
