/*
 * Wraps a single BBAPIJF instance to answer vehicle valuation queries: cascading year, make,
 * model, series and style lists, value records looked up by description, VIN or UVC, and state and
 * region data. Most list methods fetch the library's records (HashMaps) and keep one named field
 * from each, such as "Year" or "Make". They swallow exceptions, so a failed lookup returns an
 * empty or partly filled vector, or null where noted. getMatchingVehicle chains these lookups to
 * repair a five-part selection after one level changes, filling in the first available entry from
 * the first level that no longer matches. The constructor configures myAPI, which every later call
 * shares, including the state abbreviation that region-aware lookups set on it.
 */
package com.zalbetro.utils.MMDGeneric;

import android.net.ParseException;

import com.pririlin.FullAPI.BBAPIJF;
import com.pririlin.FullAPI.FilesNotFoundException;
import com.pririlin.FullAPI.RegistrationException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class DataAccessor {
    /**
     * Selectors for the changed argument of getMatchingVehicle, naming which level of the
     * selection the caller just altered; any other value returns the five inputs unchanged.
     */
    private static final int YEAR = 0;
    private static final int MAKE = 1;
    private static final int MODEL = 2;
    private static final int SERIES = 3;

    /**
     * Shared lists that getRegions, getStateAbbrevs and getStateAbbrevsMap clear and refill on
     * each call, so they hold only the result of the most recent of those calls.
     */
    private Vector stateAbbrevs = new Vector();
    private ArrayList regionNames = new ArrayList();
 
	/**
	 * One library handle for the whole object; settings made on it by the constructor or by
	 * region-aware lookups stay in effect for every later call.
	 */
	private BBAPIJF myAPI = new BBAPIJF();
    /**
     * Configures myAPI before any query: data and ini paths both point at a_dataPath, and mileage
     * and add/deduct loading are switched on so value records carry those sections.
     */
    public DataAccessor (String a_dataPath, String a_unlockCode,String a_country) {
		myAPI.setPath(a_dataPath); // Sets up to read data directory  
		myAPI.setIniPath(a_dataPath);  
		myAPI.setHitCountOff(true);  
		// Only the exact country code "C" turns on Canadian data; if the library rejects that
		// setting the exception is ignored and the default data set stays in use.
		if (a_country.compareTo("C") == 0) {
		    try {
				myAPI.setCanadianData(true);
		    }catch(Exception exp) {
		    } 
		}
		//Set manual mileage to true
		myAPI.setLoadAddDeducts(true);
		myAPI.setLoadMileage(true);
		// A rejected unlock code is ignored here, so the object is still built and the failure
		// only appears later as empty or failing lookups.
		try {
			myAPI.setUnLockCode(a_unlockCode);
		} catch (RegistrationException e) {
		}
    }

	/**
	 * Turns each year record into its "Year" value, keeping the library's order; if the library
	 * throws partway, the years already collected are still returned.
	 */
	public Vector getYears() {
    	Vector returnYear = new Vector();
    	Vector yearVector = new Vector();
    	HashMap hm = null;
    	try {
    		yearVector = myAPI.getYears();
            for(int i = 0 ; i < yearVector.size() ; i++) {    		
                hm = (HashMap) yearVector.get(i);
                returnYear.add(hm.get("Year"));
            }
		} catch (Exception e) {
		}

		return returnYear;
    }

    /**
     * Same as getYears() but restricted to the given vehicle type, which is passed unchanged to
     * the library.
     */
    public Vector getYears(String sVehicleType) {
    	Vector returnYear = new Vector();
    	Vector yearVector =  new Vector();
        HashMap hm = null;
        try{
        	    yearVector = myAPI.getYears(sVehicleType);
                for(int i = 0 ; i < yearVector.size() ; i++) {    		
                    hm = (HashMap) yearVector.get(i);
                    returnYear.add(hm.get("Year"));
                }
		} catch(Exception e) {
		}

		return returnYear;
    }

    
    /**
     * Returns the data publication date, or null after printing the stack trace when the data
     * files cannot be read or found.
     */
    public Date getPubDate() {
    	try {
			return myAPI.getPubDate();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (FilesNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
    }

    
    /**
     * Returns the publication date as two-digit month, two-digit day and four-digit year separated
     * by slashes, or null on any caught failure.
     */
    public String getPubDateString() {

	    SimpleDateFormat dateParser;
	    SimpleDateFormat dateBuilder;
	    
	    dateParser = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");  
	    dateBuilder = new SimpleDateFormat("MM/dd/yyyy");     
	    try {
			// The date is round-tripped through dateParser's own pattern, so the text parses on
			// every JDK and locale.
			Date date = dateParser.parse(dateParser.format(myAPI.getPubDate()));
			// dateBuilder keeps only the date part, so the time of day read by dateParser is
			// dropped from the result.
			return dateBuilder.format(date);
	        
		} catch (ParseException e) {
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FilesNotFoundException e) {
			e.printStackTrace();
		}
		return null;
    }
    /**
     * Lists the "Make" values for one year in library order; an unknown year or a library error
     * yields an empty vector.
     */
    public Vector getMakes(String sYear) {
    	Vector returnMakes = new Vector();
    	Vector makeVector = new Vector();
        HashMap hm = null;
        try{
        	makeVector = myAPI.getMakes(sYear);
        	for(int i = 0 ; i < makeVector.size() ; i++) {    		
                hm = (HashMap) makeVector.get(i);
                returnMakes.add(hm.get("Make"));
            }
		} catch(Exception e) {
		}

		return returnMakes;
    }

    /**
     * Collects makes across every year from getYears(), querying the library once per year, so the
     * cost grows with the number of years.
     */
    public Vector getAllMakes() {
    	Vector returnMakes = new Vector();

    	Vector makeVector = new Vector();
    	Vector allYears = new Vector();
        HashMap hm = null;
        try{
        	allYears = getYears();
        	for (int y = 0; y <allYears.size(); y++) {
        		makeVector = myAPI.getMakes((String)allYears.elementAt(y));
	        	for(int i = 0 ; i < makeVector.size() ; i++) {
	        		hm = (HashMap)makeVector.get(i);
	        		String tmp = (String)hm.get("Make");
	        		// Vector.contains is a linear scan, which keeps each make once even when it
	        		// appears in many years.
	        		if (!returnMakes.contains(tmp)) returnMakes.add(tmp); 
	            }
        	}
		} catch(Exception e) {
		}

        // Sorts the merged makes in natural String order; makes from a year that failed to load
        // are absent but the sort still runs.
        Collections.sort(returnMakes);

        return returnMakes;
    }

    
    /**
     * Type-restricted variant of getMakes; the vehicle type comes first in the library call.
     */
    public Vector getMakes(String sVehicleType, String sYear) {
    	Vector returnMakes = new Vector();
    	Vector makeVector = new Vector();
        HashMap hm = null;
        try{
        	makeVector = myAPI.getMakes(sVehicleType, sYear);
        	for(int i = 0 ; i < makeVector.size() ; i++) {    		
                hm = (HashMap) makeVector.get(i);
                returnMakes.add(hm.get("Make"));
            }
		} catch(Exception e) {
		}
    	
    	return returnMakes;
    }

    /**
     * Lists "Model" values for a year and make; an empty result is what isYearMakeExists treats as
     * "make not offered that year".
     */
    public Vector getModels(String sYear, String sMake) {
    	Vector returnModels = new Vector();
    	Vector modelVector = new Vector();
        HashMap hm = null;
        try{
        	modelVector = myAPI.getModels(sYear, sMake);
        	for(int i = 0 ; i < modelVector.size() ; i++) {    		
                hm = (HashMap) modelVector.get(i);
                returnModels.add(hm.get("Model"));
            }
		} catch(Exception e) {
		}

		return returnModels;
    }

	public Vector getModels(String sVehicleType, String sYear, String sMake) {
		Vector returnModels = new Vector();
    	Vector modelVector = new Vector();
        HashMap hm = null;
        try{
        	modelVector = myAPI.getModels(sVehicleType, sYear, sMake);
        	for(int i = 0 ; i < modelVector.size() ; i++) {    		
                hm = (HashMap)modelVector.get(i);
                returnModels.add(hm.get("Model"));
            }
		} catch(Exception e) {
		}

		return returnModels;
    }

    /**
     * Lists "Series" values; isYearMakeModelExists tests this list for emptiness.
     */
    public Vector getSeries(String sYear, String sMake, String sModel) {
    	Vector returnSeries = new Vector();
    	Vector seriesVector = new Vector(); 
        HashMap hm = null;
        try{
        	seriesVector = myAPI.getSeries(sYear, sMake, sModel);
        	for(int i = 0 ; i < seriesVector.size() ; i++) {    		
                hm = (HashMap) seriesVector.get(i);
                returnSeries.add(hm.get("Series"));
            }
		} catch(Exception e) {
		}
    	
        return returnSeries;
    }

    public Vector getSeries(String sVehicleType, String sYear, String sMake, String sModel) {
    	Vector returnSeries = new Vector();
    	Vector seriesVector = new Vector();
        HashMap hm = null;
        try{
        	seriesVector = myAPI.getSeries(sVehicleType, sYear, sMake, sModel);
        	for(int i = 0 ; i < seriesVector.size() ; i++) {    		
                hm = (HashMap) seriesVector.get(i);
                returnSeries.add(hm.get("Series"));
            }
		} catch(Exception e) {
		}
    	
    	return returnSeries;
    }

    
    /**
     * Lists "Style" values; isYearMakeModelSeriesExists tests this list for emptiness.
     */
    public Vector getStyles(String sYear, String sMake, String sModel, String sSeries) {
    	Vector returnStyles = new Vector();
    	Vector styleVector = new Vector();
        HashMap hm = null;
        try{
        	styleVector = myAPI.getStyles(sYear, sMake, sModel, sSeries);
        	for(int i = 0 ; i < styleVector.size() ; i++) {    		
                hm = (HashMap) styleVector.get(i);
                returnStyles.add(hm.get("Style"));
            }
		} catch(Exception e) {
		}
    	
    	return returnStyles;
    }

    public Vector getStyles(String sVehicleType, String sYear, String sMake, String sModel, String sSeries) {
    	Vector returnStyles = new Vector();
    	Vector styleVector = new Vector();
        HashMap hm = null;
        try{
        	styleVector = myAPI.getStyles(sVehicleType, sYear, sMake, sModel, sSeries);
        	for(int i = 0 ; i < styleVector.size() ; i++) {    		
                hm = (HashMap) styleVector.get(i);
                returnStyles.add(hm.get("Style"));
            }
		} catch(Exception e) {
		}
    	
    	return returnStyles;
    }

    /**
     * Returns the full value records for one vehicle description without setting any region; miles
     * are passed to the library as given.
     */
    public Vector getValues(String yr, String make, String model, String series, String style, long miles) {
    	Vector vehicleVector = new Vector();
    	try {
			vehicleVector = myAPI.getValues(yr, make, model, series, style, miles);
		} catch (Exception e) {
		}
		
    	return vehicleVector;
    }
    
    /**
     * Picks a starting vehicle with changed set to YEAR and "XX" for every other level; when no
     * make named XX exists that year, each level falls back to the first entry.
     */
    public Vector getFirstAvailableVehicle(){
    	
    	Vector vehicleVector = new Vector();
    	try {
    		// getFirstYear sits inside the try, so a failure there leaves the empty vector as the
    		// result.
    		Vector firstVehicle  = getMatchingVehicle(getFirstYear(), "XX", "XX", "XX", "XX", 0);
    		// Elements 1 to 4 of the matched vector are make, model, series and style; the year is
    		// fetched again rather than read from element 0.
    		vehicleVector = myAPI.getValues(getFirstYear(), firstVehicle.get(1).toString(), firstVehicle.get(2).toString(), firstVehicle.get(3).toString(),firstVehicle.get(4).toString(),0L);
    	}catch (Exception e) {
		}
    	
    	return vehicleVector;
    	
    }
    /**
     * Finds the first year, in getYears order, in which the given make has models, then values the
     * first matching vehicle for that make in the given region.
     */
    public Vector getFirstAvailableVehicleBasedOnProfile(String make, String region){
    	
    	Vector vehicleVector = new Vector();
    	// Runs before the try, so an exception from getFirstYear here reaches the caller instead
    	// of producing an empty vector.
    	String matchingYear = getFirstYear();
    	Vector allYears = new Vector();
    	try {
    		
    		allYears = getYears();
    		// Stops at the first year whose model list for make is non-empty; if none qualifies,
    		// matchingYear keeps the first year from the library.
    		for (int i = 0; i < allYears.size(); i++) {
				String y = allYears.elementAt(i).toString();
				if(isYearMakeExists(y, make)){
					matchingYear = y;
					break;
				}
			}
    		// With changed set to YEAR, a make missing in matchingYear is replaced by that year's
    		// first make, and model, series and style fall back to first entries.
    		Vector firstVehicle  = getMatchingVehicle(matchingYear, make, "XX", "XX", "XX", 0);
    		// Goes through the region-aware getValues, so region may be either a bare abbreviation
    		// or the "Abbrev:Name" form.
    		vehicleVector = getValues(firstVehicle.get(0).toString(), firstVehicle.get(1).toString(), firstVehicle.get(2).toString(), firstVehicle.get(3).toString(),firstVehicle.get(4).toString(),0L,region);
    	}catch (Exception e) {
		}
    	
    	return vehicleVector;
    	
    }
    
    
    /**
     * Region-aware value lookup: sets the state abbreviation on the shared myAPI before querying,
     * which changes the state used by later calls on this object too.
     */
    public Vector getValues(String yr, String make, String model, String series, String style, long miles, String region) {
    	// Keeps only the text before the first colon, so "A:B" becomes "A". This is the
    	// "Abbrev:Name" form built by getStateAbbrevs.
    	if(region!=null && region.contains(":")){
			region = region.substring(0, region.indexOf(":")).trim();
    	}
    	Vector vehicleVector = new Vector();
    	
    	try {
    		// A null region or "National" (in any letter case) skips setStateAbbrev; this method
    		// does not reset an abbreviation set by an earlier call.
    		if(region!=null && !region.equalsIgnoreCase("National"))
    			myAPI.setStateAbbrev(region);
    		// Only positive miles switch mileage loading on; zero or negative miles leave the
    		// current setting, which the constructor already turned on.
    		if(miles >0)
    			myAPI.setLoadMileage(true);
			vehicleVector = myAPI.getValues(yr, make, model, series, style, miles);
		} catch (Exception e) {
		}
    	return vehicleVector;
    }

    /**
     * Reduces an "Abbrev:Name" region to the name part and walks the library's state list; the
     * result is always the empty string.
     */
    public String getRegionAdj(String region, String grp) {
    	// Keeps the text after the first colon, so "A:B" becomes "B"; region must not be null,
    	// since contains is called on it directly.
    	if(region.contains(":")){
    	region = region.substring(region.indexOf(":")+1);
    	}
    	
    	try {
    		Vector myStates = myAPI.getStates();
    		for (int s = 0; s < myStates.size(); s++) {
				HashMap st = (HashMap)myStates.get(s);
				if(st.get("Name").equals(region)) {
				}
			}
    	} catch (Exception e) {
		}
		return "";
    	
    }
    
    
    
    /**
     * Values the vehicle and returns the "Mileage" vector of the first record; an empty result
     * list or any error gives an empty vector.
     */
    public Vector getMileage(String yr, String make, String model, String series, String style, long miles) {
    	Vector mileage = new Vector();
    	HashMap single;
    	
    	try {
			single = (HashMap)myAPI.getValues(yr, make, model, series, style, miles).get(0);
			// If the first record has no "Mileage" key, HashMap.get yields null and so does the
			// method.
			mileage = (Vector) single.get("Mileage");
		} catch (Exception e) {
		}

    	return mileage;
    }
    
    /**
     * Values the vehicle and reads the "Add/Deducts" vector from the first returned record.
     */
    public Vector getAddDeducts(String yr, String make, String model, String series, String style, long miles) {
    	Vector addDeducts = new Vector();
    	Vector vehicleVector = new Vector();
    	HashMap single;
    	Vector myAddDeducts = new Vector();
    	LinkedHashMap myMap;
    	try {
			vehicleVector = myAPI.getValues(yr, make, model, series, style, miles);
			single = (HashMap)vehicleVector.get(0);
			// get Add/Deducts
			myAddDeducts = (Vector) single.get("Add/Deducts");
			    
			if (myAddDeducts != null ) {
				StringBuffer s;
				for (int i = 0; i < myAddDeducts.size(); i++) {
					myMap = (LinkedHashMap)myAddDeducts.get(i);
					s = new StringBuffer((String)myMap.get("Description"));
					if (((String) myMap.get("Add/Deduct")).equals("A"))
						s.append(": +");
					else
						s.append(": ");
        		    s.append((String) myMap.get("Amount"));
        		    addDeducts.add(s.toString());
				}
			}

		} catch (Exception e) {
		}
	    	
    	// Returns the raw list of add/deduct maps, or an empty vector when valuation fails; the
    	// key can also be absent, giving null.
    	return myAddDeducts;
    }
    
    
    /**
     * VIN counterpart of getAddDeducts: region handling comes from the three-argument
     * getVehicleByVIN.
     */
    public Vector getAddDeductsByVin(String VIN,String sMiles,String reg) {
    	Vector vehicleVector = new Vector();
    	HashMap single;
    	Vector myAddDeducts = new Vector();
    	Vector addDeducts = new Vector();
    	LinkedHashMap myMap;
    	try {
			// get Add/Deducts
			vehicleVector = getVehicleByVIN(VIN, "0", reg);
			single = (HashMap)vehicleVector.get(0);
			myAddDeducts = (Vector) single.get("Add/Deducts");
			    
			if (myAddDeducts != null ) {
				StringBuffer s;
				for (int i = 0; i < myAddDeducts.size(); i++) {
					myMap = (LinkedHashMap)myAddDeducts.get(i);
					s = new StringBuffer((String)myMap.get("Description"));
					if (((String) myMap.get("Add/Deduct")).equals("A"))
						s.append(": +");
					else
						s.append(": ");
        		    s.append((String) myMap.get("Amount"));
        		    addDeducts.add(s.toString());
				}
			}

		} catch (Exception e) {
		}
	    	
    	return myAddDeducts;
    }
    
    /**
     * Formats each add/deduct map as "Description: Amount", prefixing the amount with "+" when the
     * flag is "A"; for example Description "Sunroof", flag "A", Amount "500" gives "Sunroof:
     * +500".
     */
    public Vector getAddDeducts(Vector myAddDeducts) {
    	Vector addDeducts = new Vector();

    	LinkedHashMap myMap;
    	try {
    		
			if (myAddDeducts != null ) {
				StringBuffer s;
				for (int i = 0; i < myAddDeducts.size(); i++) {
					myMap = (LinkedHashMap)myAddDeducts.get(i);
					s = new StringBuffer((String)myMap.get("Description"));
					// Any flag other than "A" gets no sign added, so the amount appears exactly as
					// stored; a failure partway returns the lines built so far, and null input
					// gives an empty vector.
					if (((String) myMap.get("Add/Deduct")).equals("A"))
						s.append(": +");
					else
						s.append(": ");
        		    s.append((String) myMap.get("Amount"));
        		    addDeducts.add(s.toString());
				}
			}

		} catch (Exception e) {
		}
	    	
    	return addDeducts;
    }
 
    /**
     * Looks up a vehicle by its UVC; a miles string that does not parse returns null rather than
     * an empty vector.
     */
    public Vector getVehicleByUVC(String sUVC, String sMiles) {
		Vector vehicleVector = new Vector();
		
		long lMiles = verifyMiles(sMiles);

        // -1 is verifyMiles' failure value, so an explicit "-1" is also rejected with null.
        if (lMiles == -1) {
        	vehicleVector = null;
        } else {
        	try {
				vehicleVector = myAPI.getUVCValues(sUVC, lMiles);
			} catch (Exception e) {
			}
        }
       
		return vehicleVector;
    }

    /**
     * Looks up by VIN without touching the state abbreviation, so whatever region myAPI last had
     * still applies.
     */
    public Vector getVehicleByVIN(String VIN, String sMiles) {
		Vector vehicleVector = new Vector();
		
		long lMiles = verifyMiles(sMiles);

        if (lMiles == -1) {
        	vehicleVector = null;
        } else {
        	try {
				vehicleVector = myAPI.getVINValues(VIN, lMiles);
			} catch (Exception e) {
			}
        }
       
		return vehicleVector;
    }
    
    /**
     * Normalises region and miles before a VIN lookup: null region becomes "NT", and "Abbrev:Name"
     * becomes the abbreviation.
     */
    public Vector getVehicleByVIN(String VIN, String sMiles, String region) {
    	if(region==null){
    		region= "NT";
    	}
		if(region.contains(":")) {
			String[] reg = region.split(":");
			region = reg[0].trim();
		}
		// A range such as "10000-20000" keeps the lower bound 10000; a negative value such as "-5"
		// splits to an empty first part, fails to parse and makes the method return null.
		if(sMiles.contains("-")){
			String[] sMil = sMiles.split("-");
			sMiles = sMil[0].trim();
		}
		Vector vehicleVector = new Vector();
		 
        long lMiles = verifyMiles(sMiles);

        if (lMiles == -1) {
        	vehicleVector = null;
        } else {
        	try {
        		myAPI.setStateAbbrev(region);
				vehicleVector = myAPI.getVINValues(VIN, lMiles);
			} catch (Exception e) {
			}
        }
       
		return vehicleVector;
    }
    
    /**
     * Parses miles as a long, returning -1 for null, empty or non-numeric text; values beyond the
     * long range also fail and give -1.
     */
    public long verifyMiles(String sMiles) {
    	long l = -1;
        
        try {
        	l = Long.parseLong(sMiles);
        } catch (Exception e) {
        }

        return l;
    }
    
    /**
     * Returns the library's state records as-is and, as a side effect, refills stateAbbrevs with
     * bare abbreviations and regionNames with names.
     */
    public Vector getRegions() {
		String sNational = "";
		
		// Both shared lists are cleared first, so entries from a previous region call never mix
		// with this one.
		stateAbbrevs.clear();
		regionNames.clear();
		Vector regionVector = new Vector();
    	HashMap hm = null;
    	
    	try {
    		regionVector = myAPI.getStates();
    		
    		for(int i = 0 ; i < regionVector.size() ; i++) {    		
                hm = (HashMap) regionVector.get(i);
                
                stateAbbrevs.add(hm.get("Abbrev"));
                regionNames.add(hm.get("Name"));

                if (hm.get("Abbrev").equals(sNational)) {
                }
            }
    		
    	} catch (Exception e) {
		}

		return regionVector;
    }

    /**
     * Fills stateAbbrevs with "Abbrev:Name" strings, the form that getValues and getVehicleByVIN
     * split back into the abbreviation.
     */
    public Vector getStateAbbrevs() {
		String sNational = "";
		
		stateAbbrevs.clear();
		regionNames.clear();
		Vector regionVector = new Vector();
    	HashMap hm = null;
    	
    	try {
    		regionVector = myAPI.getStates();
    		
    		for(int i = 0 ; i < regionVector.size() ; i++) {    		
                hm = (HashMap) regionVector.get(i);
                
                // String concatenation turns a missing Abbrev or Name into the text "null" instead
                // of throwing.
                stateAbbrevs.add(hm.get("Abbrev")+":"+hm.get("Name"));
                regionNames.add(hm.get("Name"));

                if (hm.get("Abbrev").equals(sNational)) {
                }
            }
    		
    	} catch (Exception e) {
		}

		// Returns the shared field itself, so a later call to any of the three region methods
		// clears and refills the vector the caller holds.
		return stateAbbrevs;
    }

    /**
     * Builds an abbreviation-to-name map from the state records while also refilling the shared
     * lists with bare abbreviations and names.
     */
    public HashMap getStateAbbrevsMap() {
		String sNational = "";
		
		stateAbbrevs.clear();
		regionNames.clear();
		Vector regionVector = new Vector();
    	HashMap hm = null;
    	HashMap regions = new HashMap();
    	
    	try {
    		regionVector = myAPI.getStates();
    		
    		for(int i = 0 ; i < regionVector.size() ; i++) {    		
                hm = (HashMap) regionVector.get(i);
                
                stateAbbrevs.add(hm.get("Abbrev"));
                regionNames.add(hm.get("Name"));
                // If two records share an abbreviation, the later record's name replaces the
                // earlier one in the map.
                regions.put(hm.get("Abbrev"), hm.get("Name"));
                if (hm.get("Abbrev").equals(sNational)) {
                }
            }
    		
    	} catch (Exception e) {
		}

		return regions;
    }
    
    /**
     * Scans the state records for stateCode and returns its CarRegion when groupNumber is below
     * 6999, otherwise its TruckRegion; each scanned abbreviation is also appended to stateAbbrevs
     * without clearing it.
     */
    public int getRegionCode(String stateCode, int groupNumber){
    	String sc = stateCode;
    	int gn = groupNumber;
    	HashMap hm = null;
    	int regionCode=0;
    	Vector regionVector = new Vector();
    
    	try {
    		regionVector = myAPI.getStates();
    		
    		for(int i = 0 ; i < regionVector.size() ; i++) {    		
                hm = (HashMap) regionVector.get(i);
                
                stateAbbrevs.add(hm.get("Abbrev"));
               
                // For stateCode "X" with groupNumber 100 the loop stops at X's row with CarRegion;
                // with 7000 it falls to the else branch and stops there with X's TruckRegion.
                if (hm.get("Abbrev").equals(sc) && gn< 6999) {
                	regionCode = Integer.parseInt((String)hm.get("CarRegion"));
                	break;
                	
                }else{
                	// Every non-matching row overwrites regionCode, so an unknown stateCode
                	// returns the last row's TruckRegion, and a non-numeric field ends the scan
                	// keeping the value reached so far, starting from 0.
                	regionCode = Integer.parseInt((String)hm.get("TruckRegion"));
                	if (hm.get("Abbrev").equals(sc)) break;
                }
            }
    		
    	}catch (Exception e) {
		}
    	return regionCode;
    }
    
	/**
	 * Expects a five-element vector of year, make, model, series and style, and appends the first
	 * value record's VIN and UVC to that same vector, giving seven elements.
	 */
	public Vector addVinToMatchingVehicle (Vector vehicle) {
		try {
			HashMap h = (HashMap) myAPI.getValues(vehicle.get(0).toString(), vehicle.get(1).toString(), vehicle.get(2).toString(), vehicle.get(3).toString(), vehicle.get(4).toString(),0L).get(0);
			// If valuation fails nothing is appended; if VIN is present but UVC is missing, only
			// the VIN is added before the exception is swallowed.
			vehicle.add(h.get("VIN").toString());
			vehicle.add(h.get("UVC").toString());
		} catch (Exception e) {
			
		}
		return vehicle;
	
	}
	
	/**
	 * Returns the "Year" of the library's first year record; a failed lookup leaves h null, so the
	 * final line then throws NullPointerException.
	 */
	public String getFirstYear() {
		HashMap h = null;
		try {
			h = (HashMap) myAPI.getYears().get(0);
		} catch (Exception e) {
			
		}
		return h.get("Year").toString();
	
	}
	
	/**
	 * getFirstMake, getFirstModel, getFirstSeries and getFirstStyle all take element 0 of a list,
	 * so an empty list throws ArrayIndexOutOfBoundsException to the caller.
	 */
	public String getFirstMake(String yr) {
		Vector v = getMakes(yr);
		return v.get(0).toString();
	
	}
	
	public String getFirstModel(String yr, String make) {
		Vector v = getModels(yr, make);
		
		return v.get(0).toString();
	
	}
	
	public String getFirstSeries(String yr, String make, String model) {
		Vector v = getSeries(yr, make, model);
		
		return v.get(0).toString();
	
	}
	
	public String getFirstStyle(String yr, String make, String model, String series) {
		Vector v = getStyles(yr, make, model, series);
		
		return v.get(0).toString();
	
	}
	
	/**
	 * Returns a five-element vector of year, make, model, series and style that the data supports,
	 * keeping the inputs above the changed level and replacing the first level that fails, and
	 * every level below it, with the first available entries.
	 */
	public Vector getMatchingVehicle(String yr, String make, String model, String series, String style, int changed) {
		Vector validVehicle = new Vector();
    	// After a year change the whole selection is tried first; otherwise the year is kept and
    	// make, then model, then series is checked in turn, so for example a valid make with a
    	// missing model keeps year and make and takes the first model, series and style.
    	if(changed==YEAR){
			if(isYearMakeModelSeriesStyleExists(yr, make, model, series, style)){
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style);
			}
			else if(isYearMakeExists(yr, make)){
				if(isYearMakeModelExists(yr, make, model)){
					if(isYearMakeModelSeriesExists(yr, make, model, series)){
						String style1 = getFirstStyle(yr, make, model, series);
						validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style1);
					
					}else {
						String series1 = getFirstSeries(yr, make, model);
						String style1 = getFirstStyle(yr, make, model, series1);
						validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series1);validVehicle.add(style1);
							
					}	
				}else{
					String model1 = getFirstModel(yr, make);
					String series1 = getFirstSeries(yr, make, model1);
					String style1 = getFirstStyle(yr, make, model1, series1);
					validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model1);validVehicle.add(series1);validVehicle.add(style1);
					
				}
			} else{
				String make1 = getFirstMake(yr);
				String model1 = getFirstModel(yr, make1);
				String series1 = getFirstSeries(yr, make1, model1);
				String style1 = getFirstStyle(yr, make1, model1, series1);
				validVehicle.add(yr);validVehicle.add(make1);validVehicle.add(model1);validVehicle.add(series1);validVehicle.add(style1);
			}
			
		}else if(changed==MAKE){
			// After a make change the levels are checked top-down and the full style is validated
			// last, so a matching selection is returned unchanged only once every level exists.
			if(isYearMakeExists(yr, make)){
				if(isYearMakeModelExists(yr, make, model)){
					if(isYearMakeModelSeriesExists(yr, make, model, series)){
						if(isYearMakeModelSeriesStyleExists(yr, make, model, series, style)){
							
							validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style);
							
						}else{
							String style1 = getFirstStyle(yr, make, model, series);
							validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style1);
								
						}
						
					}else {
						String series1 = getFirstSeries(yr, make, model);
						String style1 = getFirstStyle(yr, make, model, series1);
						validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series1);validVehicle.add(style1);
							
					}	
				}else{
					String model1 = getFirstModel(yr, make);
					String series1 = getFirstSeries(yr, make, model1);
					String style1 = getFirstStyle(yr, make, model1, series1);
					validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model1);validVehicle.add(series1);validVehicle.add(style1);
					
				}
			} else{
				String make1 = getFirstMake(yr);
				String model1 = getFirstModel(yr, make1);
				String series1 = getFirstSeries(yr, make1, model1);
				String style1 = getFirstStyle(yr, make1, model1, series1);
				validVehicle.add(yr);validVehicle.add(make1);validVehicle.add(model1);validVehicle.add(series1);validVehicle.add(style1);
			}
			
		}else if(changed==MODEL){
			// After a model change year and make are assumed valid; only series and style are
			// checked, and the first series is taken if the model has none matching.
			if(isYearMakeModelSeriesStyleExists(yr, make, model, series, style)){
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style);
			} else if(isYearMakeModelSeriesExists(yr, make, model, series)) {
				String style1 = getFirstStyle(yr, make, model, series);
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style1);
					
			}else {
				String series1 = getFirstSeries(yr, make, model);
				String style1 = getFirstStyle(yr, make, model, series1);
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series1);validVehicle.add(style1);
					
			}	
			
		}else if (changed == SERIES) {
			// After a series change only the style is checked, replaced by the first style of that
			// series when the full combination has no values.
			if(isYearMakeModelSeriesStyleExists(yr, make, model, series, style)){
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style);
			}else {
				String style1 = getFirstStyle(yr, make, model, series);
				validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style1);
					
			}
			
		}else {
			// Any changed value outside YEAR to SERIES skips all checks and echoes the inputs
			// back.
			validVehicle.add(yr);validVehicle.add(make);validVehicle.add(model);validVehicle.add(series);validVehicle.add(style);
		}
		

		return validVehicle;
    	
    }

	/**
	 * Each existence check calls the next level's list, so "exists" means the list below is
	 * non-empty; because those lookups swallow errors, a library failure also reads as "does not
	 * exist".
	 */
	private boolean isYearMakeModelSeriesExists(String yr, String make,String model, String series) {
		
		return getStyles(yr, make, model, series).size() > 0;
		
	}

	private boolean isYearMakeModelExists(String yr, String make, String model) {
		
		return getSeries(yr, make, model).size() > 0;
		
	}

	private boolean isYearMakeExists(String yr, String make) {
		
		return getModels(yr, make).size() > 0;
		
	}

	/**
	 * Checks the full five-part description by asking for its value records with zero miles and no
	 * region change.
	 */
	private boolean isYearMakeModelSeriesStyleExists(String yr, String make,
			String model, String series, String style) {
		
		return getValues(yr, make, model, series, style,0L).size() > 0;
		
	}

    
}
