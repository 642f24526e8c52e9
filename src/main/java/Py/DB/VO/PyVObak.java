/*
 * Keeps the same row operations as PyVO, but reads field names, type codes and qualified names
 * from static arrays instead of a PyVOInterface argument. Because those arrays are static, every
 * instance and the static getWhereFieldValue share one field layout. The static arrays start
 * empty, so toJSON and the request readers produce nothing until fields and types are assigned.
 */
package Py.DB.VO;

import Py.DB.Common.Functions;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PyVObak {
	public static final String BLANK_VAL = "#BLANK#";
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_DATE = 2;
	public static final SimpleDateFormat Dfuser = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * This formatter uses dd/MM/yyyy, the same pattern as Dfuser, so getValueStrToDate expects
	 * stored dates in that order and the dateUser JSON output keeps the same format.
	 */
	public static final SimpleDateFormat Dfdb = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Index i of fields, types and fieldsFullName describes the same column for every instance.
	 */
	public static String[] fields = new String[] {};
	public static int[] 	types = new int[] {};
	public static String[] fieldsFullName = new String[] {};
	public static int[]    pks = new int[] {};
	public static int[]    orderBy = new int[] {};
	public static int[]    orderByAD = new int[] {};
	public static String tables = "";
	/**
	 * This is a zero-length array until reassigned, so any setValue or getValue before that throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Object[] vals = new Object[] {};
	public List<String> where = null;

	public PyVObak() {
	}

	public void setValue(int field, String val) {
		setValue(field, val, false);
	}
	
	public void setValue(int field, String val, boolean defaultBlank) {
		vals[field] = val==null ? (defaultBlank ? BLANK_VAL : "") : val;
	}

	public void setValue(int field, Object val) {
		vals[field] = val;
	}
	
	/**
	 * Converts the same way as in PyVO: bytes in the platform default charset are reread as encode
	 * and single quotes are doubled, while null maps to BLANK_VAL or an empty string.
	 */
	public void setValue(int field, String val, String encode, boolean defaultBlank) throws Exception {
		vals[field] = val != null ? new String(val.getBytes(), encode).replaceAll("'", "''") : (defaultBlank ? BLANK_VAL : "");
	}
	
	public void setDecodedValue(int field, String val, String decode) throws Exception {
		vals[field] = val != null ? URLDecoder.decode(val, decode).replaceAll("'", "''") : "";
	}

	/**
	 * Unlike PyVO.getValue, a null slot throws NullPointerException here instead of returning
	 * null.
	 */
	public String getValue(int field) {
		return vals[field].toString();
	}

	public String getValueTrim(int field) {
		return vals[field].toString().trim();
	}

	public Object getValueObj(int field) {
		return vals[field];
	}
	
	public Double getValueDouble(int field) {
		return (Double)vals[field];
	}
	
	public double getValueStrToDouble(int field) {
		return new Double(vals[field].toString());
	}

	/**
	 * A null slot or unparsable dd/MM/yyyy text is caught and yields null.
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
	 * Reads the type from the static types array. Only non-empty String values give a literal, and
	 * BLANK_VAL gives '' for text and null for numbers and dates.
	 */
	public String getValorSqlAtributo(int field){
		String retorna = null;
		if (vals[field] != null && vals[field].getClass() == String.class && !Functions.vacio(vals[field])) {
			if(types[field]==TYPE_TEXT){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " '' ";
				} else {
					retorna = " '" + vals[field] + "' ";
				}
			} else if(types[field]==TYPE_NUMBER){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " " + vals[field] + " ";
				}
			} else if(types[field]==TYPE_DATE){
				if (vals[field].equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " '" + vals[field] + "' ";
				}
			}
		}
		return retorna;
	}

	public String toJSONField(int field){
		return toJSONField(field, false);
	}
	
	public String toJSONField(int field, boolean dateUser){
		return toJSONField(field, dateUser, false);
	}
	
	/**
	 * A new Gson is created on each string-valued call. Numbers are bare or null, and dates are
	 * reformatted only with dateUser. With trim set, a null slot is overwritten with an empty
	 * string.
	 */
	public String toJSONField(int field, boolean dateUser, boolean trim){
	    if(types[field] == TYPE_NUMBER) {
			return "\"" + fields[field] + "\": " + ((vals[field] != null && !vals[field].toString().trim().isEmpty() ? vals[field] : "null")) + " ";
		} else if(dateUser && types[field] == TYPE_DATE && getValueStrToDate(field) != null) {
			synchronized(Dfuser){ return "\"" + fields[field] + "\": \"" + Dfuser.format(getValueStrToDate(field)) + "\" "; }
		} else {
			Gson g = new Gson();
			if(vals[field] == null && trim) {
				vals[field] = "";
			}
			return "\"" + fields[field] + "\": " + g.toJson((vals[field] != null ? vals[field].toString().replaceAll("\\\"", "'") : "")) + " ";
		}
	}
	
	public String toJSONsinCierre(){
		return toJSONsinCierre(false, false);
	}
	
	/**
	 * Adds a comma separator after each fragment, then removes the last one; with no fields it
	 * returns an empty string.
	 */
	public String toJSONsinCierre(boolean dateUser, boolean trim){
    	String retorna = "";
	    for(int i=0; i<fields.length; i++) {
	    	retorna += toJSONField(i,dateUser, trim) + ", ";
	    }
	    if(retorna.endsWith(", ")) {
	    	retorna = retorna.substring(0, retorna.length()-2);
	    }
	    return retorna;
	}
	
	public String toJSON(){
        return "{ " + toJSONsinCierre() + " }";
	}
	
	public String toJSON(boolean dateUser){
        return "{ " + toJSONsinCierre(dateUser, false) + " }";
	}

	/**
	 * Uses the static field names, so absent parameters leave null slots, while getDataFromYBlank
	 * stores BLANK_VAL for them.
	 */
	public void getDataFrom(HttpServletRequest request){
		for(int i=0; i<fields.length; i++) {
			vals[i] = request.getParameter(fields[i]);
		}
	}
	
	public void getDataFromYBlank(HttpServletRequest request){
		for(int i=0; i<fields.length; i++) {
			this.setValue(i, request.getParameter(fields[i]), true);
		}
	}
	
	public static String getWhereFieldValue(int field, String value) {
		return getWhereFieldValue(field, value, " = ");
	}

	/**
	 * Being static, it depends on types and fieldsFullName having been assigned. A NUMBER field
	 * with value 5 and the default logic gives the qualified name followed by " =  5 ". A null or
	 * empty value returns null.
	 */
	public static String getWhereFieldValue(int field, String value, String logic) {
		String retorna = null;
		if (value != null && !Functions.vacio(value)) {
			if(types[field]==TYPE_TEXT) {
				if (value.equals(BLANK_VAL)) {
					retorna = " '' ";
				} else {
					retorna = " '" + value + "' ";
				}
			} else if(types[field]==TYPE_NUMBER) {
				if (value.equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " " + value + " ";
				}
			} else if(types[field]==TYPE_DATE) {
				if (value.equals(BLANK_VAL)) {
					retorna = " null ";
				} else {
					retorna = " '" + value + "' ";
				}
			}
			retorna = fieldsFullName[field] + logic + retorna;
		}
		return retorna;
	}
}
