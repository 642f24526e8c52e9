/*
 * Holds one row of column values in a positional Object array and turns them into SQL literal
 * fragments or JSON text, or fills them from HTTP request parameters. Column names, qualified
 * names and type codes come from a PyVOInterface passed into each call. Index i of vals lines up
 * with index i of getFields(), getTypes() and getFieldsFullName(), so the array must be at least
 * as long as the field list. Stored dates are expected as yyyy-MM-dd text and can be shown as
 * dd/MM/yyyy in JSON.
 */
package Py.DB.VO;

import Py.DB.Common.Functions;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class PyVO {
	/**
	 * SimpleDateFormat keeps mutable parse state, so every use of these shared formatters in this
	 * class first locks on the formatter instance.
	 */
	public static final SimpleDateFormat Dfuser = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat Dfdb = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Stored in place of a missing value when defaultBlank is set. The SQL helpers then emit ''
	 * for text or null for numbers and dates, rather than returning no fragment as they do for an
	 * empty string.
	 */
	public static final String BLANK_VAL = "#BLANK#";
	/**
	 * Type codes are compared against meta.getTypes()[field]; getValorSqlAtributo returns null for
	 * a code outside these three.
	 */
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_DATE = 2;
	/**
	 * A single Gson instance is reused to quote string values in toJSONField.
	 */
	public static final Gson g = new Gson();
	
	/**
	 * The no-argument constructor leaves this null, so vals must be assigned before any accessor
	 * is called on such an instance.
	 */
	public Object[] vals;
	
	public PyVO(int cols) {
		vals = new Object[cols];
	}

	public PyVO() {
	}

	public void setValue(int field, String val) {
		setValue(field, val, false);
	}
	
	/**
	 * A null input becomes BLANK_VAL when defaultBlank is set and an empty string otherwise, so
	 * this overload never leaves the slot null.
	 */
	public void setValue(int field, String val, boolean defaultBlank) {
		vals[field] = val==null ? (defaultBlank ? BLANK_VAL : "") : val;
	}

	public void setValue(int field, Object val) {
		vals[field] = val;
	}
	
	/**
	 * Takes the bytes of val in the platform default charset and rereads them as encode, then
	 * doubles each single quote for use inside a quoted SQL literal, so O'Brien becomes O''Brien.
	 */
	public void setValue(int field, String val, String encode, boolean defaultBlank) throws Exception {
		vals[field] = val != null ? new String(val.getBytes(), encode).replaceAll("'", "''") : (defaultBlank ? BLANK_VAL : "");
	}
	
	/**
	 * URL-decodes with the named charset, for example a+b%27c becomes a b'c, then doubles single
	 * quotes to give a b''c. A null val gives an empty string, never BLANK_VAL.
	 */
	public void setDecodedValue(int field, String val, String decode) throws Exception {
		vals[field] = val != null ? URLDecoder.decode(val, decode).replaceAll("'", "''") : "";
	}

	/**
	 * Returns null for an empty slot, while getValueTrim and getValueStrToDouble throw
	 * NullPointerException on one.
	 */
	public String getValue(int field) {
		return vals[field] != null ? vals[field].toString() : null;
	}

	public String getValueTrim(int field) {
		return vals[field].toString().trim();
	}

	public Object getValueObj(int field) {
		return vals[field];
	}
	
	/**
	 * The slot must hold a Double object; a String such as one read from a request throws
	 * ClassCastException, and getValueStrToDouble parses one instead.
	 */
	public Double getValueDouble(int field) {
		return (Double)vals[field];
	}
	
	public double getValueStrToDouble(int field) {
		return new Double(vals[field].toString());
	}

	/**
	 * A null slot or unparsable text is caught and yields null, which toJSONField uses to decide
	 * whether a date can be reformatted.
	 */
	public Date getValueStrToDate(int field) {
		Date retorna;
		try{
			synchronized(Dfdb){ retorna = Dfdb.parse(vals[field].toString()); }
		}catch(Exception exe){
			retorna = null;
		}
		return retorna;
	}

	/**
	 * Only non-empty String values produce a literal, so a Double stored through setValue(int,
	 * Object) or an empty string gives null. Text and dates are wrapped in single quotes and
	 * numbers are inlined bare, each padded with a space on both sides.
	 */
	public String getValorSqlAtributo(int field, PyVOInterface meta){
		String retorna = null;
		if (vals[field] != null && vals[field].getClass() == String.class && !Functions.vacio(vals[field])) {
			if(meta.getTypes()[field]==PyVO.TYPE_TEXT){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " '' ";
				} else {
					retorna = " '" + vals[field] + "' ";
				}
			} else if(meta.getTypes()[field]==PyVO.TYPE_NUMBER){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " " + vals[field] + " ";
				}
			} else if(meta.getTypes()[field]==PyVO.TYPE_DATE){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " '" + vals[field] + "' ";
				}
			}
		}
		return retorna;
	}

	public String toJSONField(int field, PyVOInterface meta){
		return toJSONField(field, meta, false);
	}
	
	public String toJSONField(int field, PyVOInterface meta, boolean dateUser){
		return toJSONField(field, meta, dateUser, false);
	}
	
	/**
	 * Numbers are written bare, with null for a missing or whitespace-only value. Dates become
	 * dd/MM/yyyy only when dateUser is set and the value parses. Anything else goes through Gson
	 * as a JSON string after each double quote is swapped for a single quote. With trim set, a
	 * null slot is first overwritten with an empty string, so this call can change the row.
	 */
	public String toJSONField(int field, PyVOInterface meta, boolean dateUser, boolean trim){
	    if(meta.getTypes()[field] == PyVO.TYPE_NUMBER) {
			return "\"" + meta.getFields()[field] + "\": " + ((vals[field] != null && !vals[field].toString().trim().isEmpty() ? vals[field] : "null")) + " ";
		} else if(dateUser && meta.getTypes()[field] == PyVO.TYPE_DATE && getValueStrToDate(field) != null) {
			synchronized(Dfuser){ return "\"" + meta.getFields()[field] + "\": \"" + Dfuser.format(getValueStrToDate(field)) + "\" "; }
		} else {
			if(vals[field] == null && trim) {
				vals[field] = "";
			}
			return "\"" + meta.getFields()[field] + "\": " + g.toJson((vals[field] != null ? vals[field].toString().replaceAll("\\\"", "'") : "")) + " ";
		}
	}
	
	public String toJSONsinCierre(PyVOInterface meta){
		return toJSONsinCierre(meta, false, false);
	}
	
	/**
	 * Appends a fragment and a comma separator for each field, then cuts the final separator. With
	 * zero fields the result is an empty string and toJSON gives {  }.
	 */
	public String toJSONsinCierre(PyVOInterface meta, boolean dateUser, boolean trim){
    	String retorna = "";
	    for(int i=0; i<meta.getFields().length; i++) {
	    	retorna += toJSONField(i, meta,dateUser, trim) + ", ";
	    }
	    if(retorna.endsWith(", ")) {
	    	retorna = retorna.substring(0, retorna.length()-2);
	    }
	    return retorna;
	}
	
	public String toJSON(PyVOInterface meta){
        return "{ " + toJSONsinCierre(meta) + " }";
	}
	
	public String toJSON(PyVOInterface meta, boolean dateUser){
        return "{ " + toJSONsinCierre(meta, dateUser, false) + " }";
	}

	/**
	 * Absent parameters are stored as null, unlike getDataFromYBlank, which stores BLANK_VAL for
	 * them.
	 */
	public void getDataFrom(PyVOInterface meta, HttpServletRequest request){
		for(int i=0; i<meta.getFields().length; i++) {
			vals[i] = request.getParameter(meta.getFields()[i]);
		}
	}
	
	public void getDataFromYBlank(PyVOInterface meta, HttpServletRequest request){
		for(int i=0; i<meta.getFields().length; i++) {
			this.setValue(i, request.getParameter(meta.getFields()[i]), true);
		}
	}
	
	public static String getWhereFieldValue(PyVOInterface meta, int field, String value) {
		return getWhereFieldValue(meta, field, value, " = ");
	}

	/**
	 * Uses the same literal rules as getValorSqlAtributo, then prefixes the qualified name and
	 * logic. logic is inserted as given, so it must carry its own spaces. For example, with
	 * qualified name t.nombre, a TEXT value abc and the default logic, the result is t.nombre =
	 * 'abc' . A null or empty value returns null.
	 */
	public static String getWhereFieldValue(PyVOInterface meta, int field, String value, String logic) {
		String retorna = null;
		if (value != null && !Functions.vacio(value)) {
			if(meta.getTypes()[field]==PyVO.TYPE_TEXT) {
				if (value.equals(BLANK_VAL)) {
					retorna = " '' ";
				} else {
					retorna = " '" + value + "' ";
				}
			} else if(meta.getTypes()[field]==PyVO.TYPE_NUMBER) {
				if (value.equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " " + value + " ";
				}
			} else if(meta.getTypes()[field]==PyVO.TYPE_DATE) {
				if (value.equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " '" + value + "' ";
				}
			}
			retorna = meta.getFieldsFullName()[field] + logic + retorna;
		}
		return retorna;
	}
}
