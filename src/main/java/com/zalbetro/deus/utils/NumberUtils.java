/*
 * Parsing, formatting and comparison helpers that log and return a fallback value instead of
 * throwing.
 */
package com.zalbetro.deus.utils;

public class NumberUtils {

	/**
	 * Returns 0 after logging for any input Integer.parseInt rejects, such as null, "", "12a" or a
	 * value beyond int range. A real 0 and a failure return the same value.
	 */
	public static int parseInt(String value){
		int intValue = 0;
		try{
			intValue = Integer.parseInt(value);
		}catch(NumberFormatException e){
			Logger.log("Exception while parssing the Integer");
		}
		return intValue;
	}

	public static long parseLong(String value){

		long longValue = 0L;
		try{
			longValue = Long.parseLong(value);
		}catch(NumberFormatException e){
			Logger.log("Exception while parssing the Integer");
		}
		return longValue;
	}

	public static String IntegerToString(int value){
		String stringValue = "";
		try{
			stringValue = Integer.toString(value);
		}catch(Exception e){
			Logger.log("Exception while converting integer to string");
		}
		return stringValue;
	}

    public static String LongToString(long value){
        String stringValue = "";
        try{
            stringValue = Long.toString(value);
        }catch(Exception e){
            Logger.log("Exception while converting integer to string");
        }
        return stringValue;
    }

	/**
	 * Case-insensitive match, so "ABC" equals "abc". It returns false when either argument is
	 * null, even when both are.
	 */
	public static boolean equals(String value1, String value2){

		if(value1 != null && value2 != null){
			if(value1.equalsIgnoreCase(value2)){
				return true;
			}else
				return false;
		}else
			return false;
	}


}
