/*
 * Supplies per-row metadata: field names, types, qualified names, keys, ordering and tables.
 */
package Py.DB.VO;

public interface PyVOInterface {
	String[] getFields();
	int[] getTypes();
	String[] getFieldsFullName();
	int[] getPks();
	int[] getOrderBy();
	int[] getOrderByAD();
	String getTables();
}
