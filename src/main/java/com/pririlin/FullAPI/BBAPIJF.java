package com.pririlin.FullAPI;

import com.zalbetro.utils.MMDGeneric.PlatformUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public final class BBAPIJF {

  private static final String Version = "BBAPIJF Version 2.2.2 Copyright Sample Publisher Co 2010";

  private String IniPath;
  private String Path;
  private RegistrationInfo _RegistrationInfo;
  private BBAddDeducts myAddDeducts;
  private BBColors myColors;
  private BBStdEquip myStdEquip;
  private BBMileage vMileage;

  /**
   * Multipliers 2^24, 2^16 and 2^8 for big-endian multi-byte numbers.
   */
  private final long Scale24 = 16777216;
  private final long Scale16 = 65536;
  private final long Scale8 = 256;
  private final long YearsRecLen = 5;
  private final long MakesRecLen = 16;
  private final long ModelsRecLen = 21;
  private final long SeriesRecLen = 21;
  private final long StylesRecLen = 21;
  private final long DescriptionsRecLen = 88;
  private final long UVCRecLen = 7;
  private final long VINRecLen = 16;
  private final long OldVINRecLen = 12;
  /**
   * VINRecLength and VINRecOffset follow the VIN file's header and are rewritten each time it is
   * read: 16 and 4 for the new format, 12 and 3 for the old.
   */
  private long VINRecLength = VINRecLen;
  private final long PIRecLen = 21;
  private final long EngineRecLen = 26;
  private final long YearMakeRecLen = 5;
  private final long VINADRecLen = 4;
  private long VINRecOffset = 4;
  private final int  ClassRecLen = 25;
  private final int ModelNumberIndexRecLen = 13;
  private final int ModelNumberRecLen = 12;
  private final int ClassYearMakeRecLen = 5;

  private final String UserProfileFName = "BBAPIP.ini";
  private final String HitCountFName = "BBAPI.ini";
  private String YearMakeFName = "file01.bbx";
  private String YearFName = "file02.bbx";
  private String MakeFName = "file03.bbx";
  private String ModelFName = "file04.bbx";
  private String SeriesFName = "file05.bbx";
  private String StyleFName = "file06.bbx";
  private String StatesFName = "file07.bbx";
  private String AddDeductsFName = "file08.bbx";
  private String DescFName = "file09.bbx";
  private String MileageFName = "file12.bbx";
  private String VINFName = "file13.bbx";
  private String UVCFName = "file21.bbx";
  private String PIFName = "file15.bbx";
  private String EngineFName = "file16.bbx";
  private String DateFName = "file17.bbx";
  private String VINADFName = "file20.bbx";
  private String ClassFName = "file23.bbx";
  private String StdEquipFName = "file30.bbx";
  private String ColorsFName = "file31.bbx";
  private String ModelNumberIndexFName = "file24.bbx";
  private String ModelNumberFName = "file25.bbx";
  private String ClassYearMakeFName = "file26.bbx";

  private boolean _HitCountsOff = false;
  private boolean doCACCalc = false;
  private boolean _loadAddDeducts = false;
  private boolean _loadMileage = false;
  private boolean _loadStdEquip = false;
  private boolean _loadColors = false;

  /**
   * Counts for the twelve months, used only while IncrementHitCounter rewrites the file.
   */
  private monthCount[] mCount = new monthCount[12];
  /**
   * Holds up to 20 VIN entries for one lookup; a cleared slot has id -1.
   */
  private VINData[] VINIds = new VINData[20];
  private boolean autoVINAddDeduct = false;
  private String StateAbbrev = "NT";
  private long CarRegionID = 1;
  private long TruckRegionID = 1;
  private boolean CanadianData = false;
  /**
   * Cache of loaded lookup files, keyed by file name. Switching to Canadian data changes every
   * name, so each data set gets its own entries. Entries are never removed.
   */
  private HashMap Descriptions = new HashMap();
  private ArrayList VINlist = new ArrayList();

  /**
   * Shared across vehicles; its region and group settings are reassigned before each use.
   */
  private BBCalc myBBCalc = new BBCalc();

  /**
   *
   * @return If true, Canadian pricing will be returned. Default is FALSE (US pricing).
   */
  public boolean getCanadianData() {
    return CanadianData;
  }

  /**
   *
   * @return If true, hit counters in BBAPI.ini will NOT be incremented.
   */
  public boolean getHitCountOff() {
    return _HitCountsOff;
  }

  /**
   *
   * @param HitCountsOff If true, hit counters in BBAPI.ini will NOT be incremented.
   */
 public void setHitCountOff(boolean HitCountsOff) {
    _HitCountsOff = HitCountsOff;
  }

  /**
   *
   * @param IsCanadianData If true, Canadian pricing will be returned. Default is FALSE (US pricing).
   */
  public void setCanadianData(boolean IsCanadianData) throws FilesNotFoundException, DrillDownException, IOException {
    // setPath must have run first, because vMileage is created there.
    CanadianData = IsCanadianData;
    String FileExtension;

    if (CanadianData) {
      FileExtension = ".cbx";
      myBBCalc.setCanadianData(true);
      vMileage.setCanadianData(true);
    } else {
      FileExtension = ".bbx";
      myBBCalc.setCanadianData(false);
      vMileage.setCanadianData(false);
    }

    // Replaces everything from the first '.', so switching back and forth works as long as each
    // name has a dot.
    MileageFName =
        MileageFName.substring(0, MileageFName.indexOf('.')) + FileExtension;

    // Recreate BBAddDeducts Object with the new file extension
    AddDeductsFName =
        AddDeductsFName.substring(0, AddDeductsFName.indexOf('.')) + FileExtension;
    // This drops any add/deduct selection held by the previous object.
    myAddDeducts = new BBAddDeducts(Path, AddDeductsFName);

    YearMakeFName =
        YearMakeFName.substring(0, YearMakeFName.indexOf('.')) + FileExtension;

    YearFName = YearFName.substring(0, YearFName.indexOf('.')) + FileExtension;
    MakeFName = MakeFName.substring(0, MakeFName.indexOf('.')) + FileExtension;
    ModelFName = ModelFName.substring(0, ModelFName.indexOf('.')) + FileExtension;
    SeriesFName =
        SeriesFName.substring(0, SeriesFName.indexOf('.')) + FileExtension;

    StyleFName = StyleFName.substring(0, StyleFName.indexOf('.')) + FileExtension;

    StatesFName = StatesFName.substring(0, StatesFName.indexOf('.')) + FileExtension;
    DescFName = DescFName.substring(0, DescFName.indexOf('.')) + FileExtension;
    VINFName = VINFName.substring(0, VINFName.indexOf('.')) + FileExtension;
    UVCFName = UVCFName.substring(0, UVCFName.indexOf('.')) + FileExtension;
    PIFName = PIFName.substring(0, PIFName.indexOf('.')) + FileExtension;
    EngineFName = EngineFName.substring(0, EngineFName.indexOf('.')) + FileExtension;
    DateFName = DateFName.substring(0, DateFName.indexOf('.')) + FileExtension;
    VINADFName = VINADFName.substring(0, VINADFName.indexOf('.')) + FileExtension;
    ClassFName = ClassFName.substring(0, ClassFName.indexOf('.')) + FileExtension;
    StdEquipFName =
        StdEquipFName.substring(0, StdEquipFName.indexOf('.')) + FileExtension;
    ColorsFName = ColorsFName.substring(0, ColorsFName.indexOf('.')) + FileExtension;
    ModelNumberIndexFName =
        ModelNumberIndexFName.substring(0, ModelNumberIndexFName.indexOf('.')) +
        FileExtension;
    ModelNumberFName =
        ModelNumberFName.substring(0, ModelNumberFName.indexOf('.')) + FileExtension;
    ClassYearMakeFName =
        ClassYearMakeFName.substring(0, ClassYearMakeFName.indexOf('.')) +
        FileExtension;

    // This overrides any earlier setStateAbbrev; the region ids are not reset. Call setStateAbbrev
    // afterwards to get Canadian regional adjustment.
    if (CanadianData) {
      StateAbbrev = "CN";
    } else {
      StateAbbrev = "NT";
    }

    // If a constructor throws, the earlier objects, possibly null, stay in use.
    try {
      myStdEquip = new BBStdEquip(StdEquipFName, Path, getPubDate());
      myColors = new BBColors(ColorsFName, Path, getPubDate());
    } catch (Exception ex) {
      // ignore exception. Should show up later on other calls as well...
    }
  }

  /**
   *
   * @return The serial number reported by the registration info.
   * @throws com.pririlin.FullAPI.RegistrationException
   */
  public static String getSerialNumber() throws RegistrationException {
    return RegistrationInfo.getSerialNumber();
  }

  /**
   *
   * @return This returns back the overall version of the BBAPIJF software.
   */
  public static String getVersion () {
    return (Version);
  }

  /**
   *
   * @return If true, add/deduct values will be included in valuation results.
   */
  public boolean getLoadAddDeducts() {
    return _loadAddDeducts;
  }
  
  /**
   *
   * @return If true, mileage adjustment values will be included in valuation results.
   */
  public boolean getLoadMileage() {
    return _loadMileage;
  }
  
  /**
   *
   * @return If true, a collection of standard equipment will be included in valuation results.
   */
  public boolean getLoadStdEquip() {
    return _loadStdEquip;
  }
  
  /**
   *
   * @return If true, a collection of colors will be included in valuation results.
   */
  public boolean getLoadColors () {
    return _loadColors;
  }
  
   /**
   * If true, a collection of colors will be included in valuation results.
   * @param value   If true, colors will be part of the data being returned.
   */
  public void setLoadColors(boolean value) throws IOException, FilesNotFoundException, RegistrationIOException, RegistrationException {
    _loadColors = value;
    // The colour data is built only if setPath has not already built it.
    if (myColors == null) {
        myColors = new BBColors(ColorsFName, Path, getPubDate());
      }
  }
  
   /**
   * If true, add/deducts will be included in valuation results. This property defaults to false.
   * @param loadAddDeducts   If true add/deducts will be included in valuation results; otherwise false.
   */
  public void setLoadAddDeducts(boolean loadAddDeducts) {
    _loadAddDeducts = loadAddDeducts;
  }
  
   /**
   * If true, mileage values will be included in valuation results.
   * @param loadMileage   If true, mileage values will be included in valuation results.
   */
  public void setLoadMileage(boolean loadMileage) {
    _loadMileage = loadMileage;
  }
  
   /**
   * If true, standard equipment will be included in valuation results.
   * @param value   If true, standard equipment will be included in valuation results.
   */
  public void setLoadStdEquip(boolean value) {
    _loadStdEquip = value;
  }
  
   /**
   * Turns the wholesale/retail summary values on or off.
   * @param CAC   If "SEY", Wholesale, cRetail, Retail, cPercent and Percent are added to valuation results.
   */
  public void setCAC(String CAC) {
    // Only the exact, case-sensitive "SEY" enables the summary values; anything else disables
    // them.
    doCACCalc = CAC.equals("SEY");
  }
  
   /**
   * Applies the built-in unlock code.
   * @param DownLoad   If "SEY", the built-in unlock code is set.
   */
  public void setDownloadable(String DownLoad) throws RegistrationException, RegistrationIOException {
    // Only the exact "SEY" applies the code; any other value leaves the current code unchanged.
    if (DownLoad.equals("SEY")) {
      _RegistrationInfo.setUnLockCode("HruIIpI6pI8puHptup9E");
    }
  }

  /**
   *
   * @return Returns the current UnLock Code in use.
   */
  public String getUnLockCode() {
    return _RegistrationInfo.getUnLockCode();
  }

   /**
   * Set the unlock code for the software.
   * @param aUnLockCode   This is the actual unlock code assigned to the end user.
   */
  public void setUnLockCode(String aUnLockCode) throws RegistrationException, RegistrationIOException {
    // Path must be set first. _RegistrationInfo is created by setIniPath or setPath.
    if (Path == null) {
  	  throw (new RegistrationIOException("Invalid File Path"));
    }
    _RegistrationInfo.setUnLockCode(aUnLockCode);
  }

  /**
   * Set the path to the location of the BBAPIP.ini file and create the registration info from it.
   * @param sPath A full path name is required. A trailing separator is appended if missing.
   */
  public void setIniPath(String sPath) {
    IniPath = sPath;
    // Either separator counts, so "/" works on every platform.
    if (!(IniPath.endsWith(File.separator) || IniPath.endsWith("/"))) {
      IniPath += File.separator;
    }
    _RegistrationInfo = new RegistrationInfo(IniPath + UserProfileFName);
  }

  /**
   *
   * @return The path to use for all of the data files.
   */
  public String getPath() {
    return Path;
  }

  /**
   * Set the path to use for all of the data files that contain the BBAPIJF data.
   * @param sPath A full path name is required. A trailing separator is appended if missing.
   */
  public void setPath(String sPath) {
    Path = sPath;
    if (!(Path.endsWith(File.separator) || Path.endsWith("/"))) {
      Path += File.separator;
    }
    // The ini path follows the data path only when setIniPath has not been called.
    if (IniPath == null) {
      setIniPath(Path);
    }

    // Data-file helpers are recreated on each setPath, dropping their state.
    vMileage = new BBMileage(Path, MileageFName);
    vMileage.setCanadianData(CanadianData);

    myAddDeducts = new BBAddDeducts(Path, AddDeductsFName);

    try {
      myStdEquip = new BBStdEquip(StdEquipFName, Path, getPubDate());
      myColors = new BBColors(ColorsFName, Path, getPubDate());
    } catch (Exception ex) {
      // ignore exception. Should show up later on other calls as well...
    }
  }

  /**
   *
   * @param parent
   * @return This will return a vector that contains each of the categories of standard equipment.
   */
  public Vector getCategories(String parent) throws FilesNotFoundException, ExpiredFileException {
    Vector myVector = myStdEquip.getCategories(parent);
    // Only non-empty results are counted as hits; the same applies to colours, standard equipment
    // and lists.
    if (myVector.size() > 0 )
      IncrementHitCounter(1);

    return myVector;
  }

  /**
   *
   * @return This function will return a unique list of color categories.
   */
  public Vector getColorCategories() throws FilesNotFoundException, ExpiredFileException {
    Vector myVector = myColors.getColorCategories();
    if (myVector.size() > 0 )
      IncrementHitCounter(1);

    return myVector;
  }
  
  /**
   *
   * @param aVINYear Indicates the year of car to return info for. Only one year must be specified.
   * @param aGroupNum Indicates the GroupNum for the given vehicle.
   * @param aCategory The category to return the standard equipment. Can be blank if all equipment is required.
   * @return This function will return all of the standard equipment that belong to the Year/GroupNum/Category passed.
   */
  public Vector getStdEquip(String aVINYear, int aGroupNum, String aCategory) throws FilesNotFoundException, StdEquipNotFoundException, ExpiredFileException, IOException {
    Vector myVector = myStdEquip.getStdEquip(aVINYear, aGroupNum, aCategory);

    if (myVector.size() > 0 )
      IncrementHitCounter(4);
    return myVector;
  }

  /**
   *
   * @param aVINYear Indicates the year of car to return info for. Only one year must be specified.
   * @param aGroupNum Indicates the GroupNum for the given vehicle.
   * @param aCategory The category to return the colors. Can be blank if all colors are required.
   * @return This function will return all of the colors that belong to the Year/GroupNum/Category passed.
   */
  public Vector getColors(String aVINYear, int aGroupNum, String aCategory) throws FilesNotFoundException, ColorsNotFoundException, ExpiredFileException, IOException {
    Vector myVector = myColors.getColors(aVINYear, aGroupNum, aCategory);

    if (myVector.size() > 0 )
      IncrementHitCounter(5);
    return myVector;
  }

  /**
   *
   * @param aStateAbbrev   The state abbreviation used to look up the car/truck region for regional adjustments.
   */
  public void setStateAbbrev(String aStateAbbrev) throws FilesNotFoundException, IOException, DrillDownException {
     HashMap StateRegion = null;

     // An empty abbreviation leaves the state and region ids unchanged.
     if (aStateAbbrev.length() > 0) {
         // StateAbbrev is set before validation. After a DrillDownException it holds the rejected
         // value while the region ids keep their old values.
         StateAbbrev = aStateAbbrev;
         Vector myStates = getStates(StateAbbrev);
         if (myStates.size() != 1)
             throw new DrillDownException("Invalid State Region Code");
         StateRegion = (HashMap)myStates.get(0);
         CarRegionID = Long.parseLong(StateRegion.get("CarRegion").toString());
         TruckRegionID = Long.parseLong(StateRegion.get("TruckRegion").toString());
     }
  }

  /**
   *
   * @return The state abbreviation used for regional adjustments.
   */
  public String getStateAbbrev() {
    return StateAbbrev;
  }

  /**
   * You should only call this function if you needed to get back all of the possible add/deducts.
   * @param sVinYear Indicates the year of the car to return info for. Only one year must be specified.
   * @param sGroupNum Indicates the GroupNum for the given vehicle.
   * @return Returns a vector with all of the add/deducts that are possible for a particular vehicle.
   */
  public Vector getAddDeducts(String sVinYear, String sGroupNum) throws FilesNotFoundException, IOException {
    // A separate object is used so this listing leaves the selection held for valuations
    // untouched.
    BBAddDeducts myAdds = new BBAddDeducts(Path, AddDeductsFName);

    return myAdds.get(sVinYear, sGroupNum);
  }

  /**
   *
   * @return The publication date of the monthly dataset in use.
   */
  public Date getPubDate() throws IOException, FilesNotFoundException {
    boolean EOF = false;
    char PDChar;
    Date	PubDate = null;
    StringBuffer PubDateString = new StringBuffer(10);

    // The date is the text before the first '~' or end of file, read as MM/dd/yyyy in the US
    // locale. The result is null when that text is empty or cannot be parsed.
    File FileName = new File(Path + DateFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + DateFName);
    }
    RandomAccessFile file = new RandomAccessFile (FileName, "r");
    file.seek (0);
    while (!EOF) {
      try {
        PDChar = (char)file.readUnsignedByte();
        if (PDChar == '~')
          EOF = true;
        else
          PubDateString.append(PDChar);
      }
      catch (EOFException ex) {
        EOF = true;
      }
    }
    file.close ();
    try {
      if (PubDateString.length() > 0) {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        PubDate = df.parse(PubDateString.toString());
      }
    } catch (ParseException ex) {
      // ignore exception
    }

    return PubDate;
  }

  /**
   * Entries are reused rather than replaced; each one is reset to id -1 and VIN null.
   */
  private void ClearVINIDs() {

    for (int i=0; i<20; i++) {
      if (VINIds[i] == null) {
        VINIds[i] = new VINData();
      } else {
        VINIds[i].clear();
      }
    }
  }

  /**
   * 
   * @param UVC   The ten digit UVC specific to a vehicle.
   * @param Miles   The mileage adjustment to be made to the car. This parameter can be zero if no mileage adjustments need to be made.
   * @return Returns the standard book value for a single vehicle.
   */
  public Vector getUVCValues(String UVC, long Miles) throws IOException, UVCNotFoundException, FilesNotFoundException, InvalidUVCException, InvalidVINException, VINNotFoundException, RegistrationException, RegistrationIOException, ExpiredFileException {
    return getUVCValues(UVC, Miles, null, null);
  }
  
  /**
   * 
   * @param UVC   Required. The ten digit UVC specific to a vehicle.
   * @param Miles   The mileage adjustment to be made to the car. This parameter can be zero if no mileage adjustments need to be made.
   * @param SelectedAdCodes   An optional parameter that is the ArrayList returned by the GetAddDeducts function. This parameter can actually be null.
   * This function will include the cost of each of the add/deducts that should be added to the car.
   * @return Returns the standard book value for a single vehicle.
   */
  public Vector getUVCValues(String UVC, long Miles, ArrayList SelectedAdCodes) throws IOException, UVCNotFoundException, FilesNotFoundException, InvalidUVCException, InvalidVINException, VINNotFoundException, RegistrationException, RegistrationIOException, ExpiredFileException {
    return getUVCValues(UVC, Miles, SelectedAdCodes, null);
  }

  /**
   * 
   * @param UVC   Required. The ten digit UVC specific to a vehicle.
   * @param Miles   The mileage adjustment to be made to the car. This parameter can be zero if no mileage adjustments need to be made.
   * @param SelectedAdCodes  This is an optional parameter that is the ArrayList returned by the GetAddDeducts function. This parameter can actually be null.
   * @param VIN   Optional 9 or 17 character VIN; may be null.
   * @return Returns the standard book value for a single vehicle.
   */
  public Vector getUVCValues(String UVC, long Miles, ArrayList SelectedAdCodes, String VIN) throws IOException, UVCNotFoundException, FilesNotFoundException, InvalidVINException, VINNotFoundException, InvalidUVCException, RegistrationException, RegistrationIOException, ExpiredFileException {
    VINData tVINData = null;

    _RegistrationInfo.CheckRegistration();
    // Clearing VINIds and autoVINAddDeduct first keeps a previous call's VIN from leaking into a
    // UVC-only lookup.
    ClearVINIDs();
    autoVINAddDeduct = false;

    if(VIN != null) {
      String tVIN = VIN.toUpperCase().trim();
      if (!((tVIN.length() == 17) | (tVIN.length() == 9)))
        throw new InvalidVINException();

      // A 17-character VIN keeps characters 1 to 8 and the 10th, skipping the check digit:
      // "ABCDEFGHJKLMNPRST" becomes "ABCDEFGHK".
      if (tVIN.length() == 17)
        tVIN = tVIN.substring(0, 8) + tVIN.substring(9, 10);

      // retrieveVINId sets VINRecLength while reading the VIN file, so this step must come before
      // the check on the next lines.
      retrieveVINId(tVIN);
      tVINData = VINIds[0];
      autoVINAddDeduct = (VINRecLength == VINRecLen);
    }

    Vector VehicleValues = new Vector();

    // Strip leading/trailing spaces
    String s = UVC.trim();
    if (s.length() != 10) {
    	throw new InvalidUVCException();
    }

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + DescFName);
    }

    // retrieveUVCId returns a 1-based id and 0 when nothing matches.
    long UVCId = retrieveUVCId(s);
    if (UVCId <= 0) {
      throw new UVCNotFoundException();
    }
    // adjust to zero-based for this file's sort order
    UVCId--;

	RandomAccessFile file = new RandomAccessFile (FileName, "r");
	// Example: UVC id 5 becomes index 4 and position 88 × 4 + 2 = 354.
	long pos = 88 * UVCId + 2; // descriptions file has 2 byte header
	file.seek(pos);

	// Both objects are shared across calls and hold the last vehicle's mileage and selection until
	// cleared.
	vMileage.clear();
	myAddDeducts.clear();

   VehicleValues.add(outputVehicle(file, Miles, SelectedAdCodes, tVINData));

	file.close ();
    if (!_HitCountsOff)
      CountValuations(VehicleValues);

	return VehicleValues;
  }

  /**
   *
   * @param VIN   Required. The 9, 10 or 17 character VIN to use for the vehicle valuation, or empty.
   * @param UVC   Optional. IF specified, this UVC number (10 or last 3 digits) is used to pick the matching vehicle. If nothing is found, VINNotFoundException will be thrown.
   * @param Miles   The mileage to adjust the vehicle to.
   * @param SelectedAdCodes   Add/deducts used when the vehicle is looked up by UVC only. This parameter should come from a call to GetAddDeducts.
   * @param returnAllModelNumbers   If true, return all of the model numbers associated with this VIN.
   */
  public Vector getVINValues(String VIN, String UVC, long Miles, ArrayList SelectedAdCodes, boolean returnAllModelNumbers) throws IOException, VINNotFoundException, FilesNotFoundException, InvalidVINException, RegistrationIOException, RegistrationException, ExpiredFileException, InvalidUVCException {
    _RegistrationInfo.CheckRegistration();

    long UVCId;
    Vector VehicleValues = new Vector();
    vMileage.clear();
    myAddDeducts.clear();

    // Just check to see if Description File Exists...
    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + DescFName);
    }

    // Allow zero length VIN string so VIN can be optional
    String s = VIN.toUpperCase().trim();
    // A 10-character value is reduced like a full VIN: first 8 characters plus the 10th. An empty
    // VIN is allowed so a vehicle can be found by UVC alone.
    if ((s.length() != 17) && (s.length() != 9) &&
        (s.length() != 10) && (s.length() != 0))
      throw new InvalidVINException();

    String tVIN;
    if (s.length() > 9) {
      tVIN = s.substring(0, 8) + s.substring(9, 10);
    } else {
    	tVIN = s;
    }

    String s1 = UVC.toUpperCase().trim();
    // Allow empty UVC and 3-digit UVC
    if ((s1.length() != 10) && (s1.length() != 3) && (s1.length() != 0))
      throw new InvalidUVCException();

    retrieveVINId(tVIN);
    // This depends on VINRecLength, which the retrieveVINId call has just set.
    autoVINAddDeduct = (VINRecLength == VINRecLen);

    RandomAccessFile file = new RandomAccessFile (FileName, "r");
    int i = 0;
    if (VINIds.length > 0) {
      // This loop ends at the first cleared slot. Each id is a zero-based description record
      // index.
      while (i < VINIds.length && VINIds[i].getVINId() > -1) {
        UVCId = VINIds[i].getVINId();
        long pos = 88 * UVCId + 2; // +2 for 2 byte header
        file.seek(pos);
        VehicleValues.add(outputVehicle(file, Miles, null, VINIds[i], returnAllModelNumbers));
        i += 1;
      }
    }

    file.close ();

    if (s1.length() > 0) {
      if (VehicleValues.size() != 0) {
    	HashMap keeper = null;
        for (i = 0; i < VehicleValues.size(); i += 1) {
          HashMap hm = (HashMap)VehicleValues.get(i);
          String sVehUVC = hm.get("UVC").toString();
          // A 3-digit UVC is compared with the last three characters of each result's 10-character
          // UVC.
          if (s1.length() == 3) {
        	  sVehUVC = sVehUVC.substring(7, 10);
          }
          if (s1.compareTo(sVehUVC) == 0) {
        	keeper = hm;
            break;
          }
        }
        // When no vehicle matches the UVC, every vehicle found for the VIN is returned unchanged.
        if(keeper != null) {
        	VehicleValues = new Vector();
        	VehicleValues.add(keeper);
        }
      }
      else {
        if (s.length() != 0)
          throw new VINNotFoundException();

        // VIN is empty, so try to find the vehicle by UVC
        try {
          // This fallback accepts only a 10-character UVC. A 3-digit UVC with an empty VIN ends in
          // InvalidUVCException.
          return getUVCValues(s1, Miles, SelectedAdCodes);
        } catch (UVCNotFoundException ex) {
          throw new VINNotFoundException();
        }
      }
    }

    // Check for zero size vector
    if (VehicleValues.size() == 0) {
      throw new VINNotFoundException();
    }
    if (!_HitCountsOff)
      CountValuations(VehicleValues);
    return (VehicleValues);
  }

  /**
   *
   * @param VIN   Required. The 9, 10 or 17 character VIN to use for the vehicle valuation.
   * @param Miles   The mileage to adjust the vehicle to.
   */
  public Vector getVINValues(String VIN, long Miles) throws IOException, VINNotFoundException, FilesNotFoundException, InvalidVINException, RegistrationIOException, RegistrationException, ExpiredFileException {
    try {
      // A fresh empty list is passed so no add/deducts from earlier calls are applied.
      return getVINValues(VIN, "", Miles, new ArrayList(), false);
    } catch (InvalidUVCException ex) {
      // an invalid UVC is reported as an invalid VIN
      throw new InvalidVINException();
    }
    
  }

  /**
   *
   * @param VIN   Required. The 9, 10 or 17 character VIN to use for the vehicle valuation.
   * @param Miles   The mileage to adjust the vehicle to.
   * @param returnAllModelNumbers   If true, return all of the model numbers associated with this VIN.
   */
  public Vector getVINValues(String VIN, long Miles, boolean returnAllModelNumbers) throws IOException, VINNotFoundException, FilesNotFoundException, InvalidVINException, RegistrationIOException, RegistrationException, ExpiredFileException {
    try {
      return getVINValues(VIN, "", Miles, new ArrayList(), returnAllModelNumbers);
    } catch (InvalidUVCException ex) {
      // an invalid UVC is reported as an invalid VIN
      throw new InvalidVINException();
    }
    
  }
  
  /**
   * Counter 2 counts vehicles whose retail and wholesale averages are both "N/A"; counter 3 counts
   * all others. List calls use counter 1, standard equipment 4 and colours 5. The casts rely on
   * outputVehicle always filling both keys.
   */
  private void CountValuations(Vector VehicleValues) throws FilesNotFoundException {
    for (int k = 0; k < VehicleValues.size(); k++) {
      HashMap hm = (HashMap)VehicleValues.get(k);

      String sRetail = (String)hm.get("RetailAverage");
      String sWholesale = (String)hm.get("WholesaleAverage");
      if ((sRetail.compareTo("N/A") == 0) && (sWholesale.compareTo("N/A") == 0)) {
          IncrementHitCounter(2);
      } else {
        IncrementHitCounter(3);
      }
    }
  }

  /**
   *
   * @param sYear   Required. Defines a specific year of the vehicle book values for which to retrieve.
   * @param sMake   Required. Defines a specific Make of the vehicle book values for which to retrieve.
   * @param sModel   Required. Defines a specific Model of the vehicle book values for which to retrieve
   * @param sSeries   Required. Defines a specific series of the vehicle book values for which to retrieve. This value can be a blank string if no specific series is required.
   * @param sStyle   Required. Defines a specific style of the vehicle book values for which to retrieve. This value must not be blank.
   * @param Miles   The mileage to adjust the vehicle to.
   */
  public Vector getValues(String sYear, String sMake, String sModel, String sSeries, String sStyle, long Miles) throws IOException, VehicleNotFoundException, FilesNotFoundException, InvalidYearException, InvalidMakeException, InvalidModelException, InvalidSeriesException, InvalidStyleException, RegistrationIOException, RegistrationException, ExpiredFileException {
    _RegistrationInfo.CheckRegistration();
    boolean MatchFound = false;
    autoVINAddDeduct = false;
    Vector VehicleValues = new Vector();

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + DescFName);
    }

    vMileage.clear();
    myAddDeducts.clear();

    long YearId = retrieveYearId(sYear);
    long MakeId = retrieveMakeId(sMake);
    long ModelId = retrieveModelId(sModel);
    long SeriesId = retrieveSeriesId(sSeries);
    long StyleId = retrieveStyleId(sStyle);
    // retrieveYearMakeId returns the 1-based record number where this year/make starts; minus 1
    // makes it zero-based.
    long YearMakeId = retrieveYearMakeId(YearId, MakeId) - 1;

    RandomAccessFile file = new RandomAccessFile (FileName, "r");
    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2) ;

    long pos = 88 * YearMakeId + 2; // descriptions file has 2 byte header
    // The 2-byte header is lost in the integer division, so this equals the record index: position
    // 178 gives 2.
    long CurrentPos = pos / 88;
    file.seek(pos);

    // Loop until end of year/make mapping is found in file
    while (((CurrentPos < DescriptionsTotal) && (MatchFound == false))) {
      CurrentPos += 1;

      // Read of first 2 bytes to compare against Year &  Make
      byte Yr = file.readByte();
      byte Mk = file.readByte();

      B1 = file.readByte();
      B2 = file.readByte();
      long MID = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      B1 = file.readByte();
      B2 = file.readByte();
      long SID = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      B1 = file.readByte();
      B2 = file.readByte();
      long STYLID = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);


      // did we hit end of year/make range?
      if (((Yr != YearId) || (Mk != MakeId) || (MID > ModelId))) {
        // Records are ordered by year, make and model, so the scan can stop at the first record
        // past this model.
        break;
      }

      // Every record matching all five ids is returned, so one description can yield several
      // vehicles.
      if (((Yr == YearId) && (Mk == MakeId) && (MID == ModelId) && (SID == SeriesId) && (STYLID == StyleId))) {
        // if needed, reset position to read full record from top
        file.seek(pos);
        VehicleValues.add(outputVehicle(file, Miles));
      }
      pos += 88;
      file.seek(pos);
    }
    file.close ();

    if (VehicleValues.size() == 0) {
      throw new VehicleNotFoundException();
    }

    if (!_HitCountsOff)
      CountValuations(VehicleValues);
    return (VehicleValues);
  }

  /**
   * An Adjustment of -1 means none. An Amount of 0 (no value) is never raised. The result is never
   * negative: 1000 with -1500 gives 0.
   */
  private long applyAdjustment(long Amount, long Adjustment) {
    long result = Amount;
    if ((result > 0) && (Adjustment != -1))
      result += Adjustment;
    if (result < 0)
      result = 0;
    return (result);
  }

  /**
   * The magnitude is in units of 25. A product of exactly 5000 counts as no adjustment, and Sign 1
   * makes the result negative: magnitude 4 with sign 1 gives -100.
   */
  private long getRegionAdjustment(long Adjustment, long Sign) {
    long result = Adjustment * 25;
    if (result == 5000)
      result = 0;
    else {
      if (Sign == 1)
        result *= -1;
    }
    return (result);
  }

  /**
   * Zero is shown as "N/A". CountValuations depends on that text.
   */
  private String GetValueAsString(long Value) {
    String result;

    if (Value == 0)
      result = "N/A";
    else
      result = Long.toString(Value);

    return(result);
  }

  private HashMap outputVehicle(RandomAccessFile file, long Miles) throws IOException, FilesNotFoundException, ExpiredFileException {

    return (outputVehicle(file, Miles, null, null, false));
  }

  private HashMap outputVehicle(RandomAccessFile file, long Miles, ArrayList SelectedAddDeducts) throws IOException, FilesNotFoundException, ExpiredFileException {

    return (outputVehicle(file, Miles, SelectedAddDeducts, null, false));
  }

  private HashMap outputVehicle(RandomAccessFile file, long Miles, ArrayList SelectedAddDeducts, VINData VIN) throws IOException, FilesNotFoundException, ExpiredFileException {

    return (outputVehicle(file, Miles, SelectedAddDeducts, VIN, false));
  }


  private HashMap outputVehicle(RandomAccessFile file, long Miles, ArrayList SelectedAddDeducts, VINData VIN, boolean returnAllModelNumbers) throws IOException, FilesNotFoundException, ExpiredFileException {

    LinkedHashMap myMap = new LinkedHashMap();
    StringBuffer ModelNumber = new StringBuffer(10);
    StringBuffer UVC = new StringBuffer(3);
    StringBuffer ManufCode = new StringBuffer(3);
    StringBuffer VehClass = new StringBuffer(1);
    VINData tVIN = VIN;

    myMap.clear();

    // This must be computed before any read. It turns the file position into a zero-based record
    // index: position 178 gives (178 - 2) / 88 = 2.
    long VID = (file.getFilePointer() - 2) / 88;
    byte B1 = file.readByte(); // Year
    String sYear = retrieveYearName(B1);
    B1 = file.readByte(); // Make
    String sMake = retrieveMakeName(B1);
    B1 = file.readByte(); // Model
    byte B2 = file.readByte();
    long ModelId = unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2);
    String sModel = retrieveModelName(ModelId);
    B1 = file.readByte(); // Series
    B2 = file.readByte();
    long SeriesId = unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2);
    String sSeries = retrieveSeriesName(SeriesId);

    B1 = file.readByte(); // Style
    B2 = file.readByte();
    long StyleId = unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2);
    String sStyle = retrieveStyleName(StyleId);

    // Each book value is a 2-byte big-endian number in units of 25. Bytes 0x01 0x90 are 400, which
    // gives 10000.
    B1 = file.readByte();
    B2 = file.readByte();
    // XClean
    long XClean = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;

    B1 = file.readByte();
    B2 = file.readByte();
    // Clean
    long Clean = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;

    B1 = file.readByte();
    B2 = file.readByte();
    // Average
    long Average = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;

    B1 = file.readByte();
    B2 = file.readByte();
    // Rough
    long Rough = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;

    B1 = file.readByte();
    B2 = file.readByte();
    // Retail XClean
    long rXClean = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Retail Clean
    long rClean = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Retail Average
    long rAverage = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Retail Rough
    long rRough = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    // Trade-in values, and Loan further down, are stored in units of 5 rather than 25.
    B1 = file.readByte();
    B2 = file.readByte();
    // Trade Clean
    long tClean = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 5 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Trade Average
    long tAverage = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 5 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Trade Rough
    long tRough = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 5 ;
    // Equipment retail and MSRP are 3-byte big-endian with no scaling: bytes 1, 2, 3 give 65536 +
    // 512 + 3 = 66051.
    B1 = file.readByte();
    B2 = file.readByte();
    byte B3 = file.readByte();
    // Equip Retail
    long eRetail = unsignedByteToInt(B1) * Scale16 + unsignedByteToInt(B2) * Scale8 + unsignedByteToInt(B3);
    B1 = file.readByte();
    B2 = file.readByte();
    B3 = file.readByte();
    // MSRP
    long MSRP = unsignedByteToInt(B1) * Scale16 + unsignedByteToInt(B2) * Scale8 + unsignedByteToInt(B3);
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid12
    long Resid12 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid24
    long Resid24 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid30
    long Resid30 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid36
    long Resid36 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid42
    long Resid42 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid48
    long Resid48 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;
    B1 = file.readByte();
    B2 = file.readByte();
    // Resid60
    long Resid60 = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 25 ;

    for (int i = 0; i < 10; i++) {
      char temp = (char)file.readByte();
      ModelNumber.append(temp);
    }

    char temp = (char)file.readByte();
    String MileageCat = String.valueOf(temp);
    B1 = file.readByte();
    B2 = file.readByte();
    long lGroupNum = unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2);
    // Group numbers are zero-padded to four digits, so 37 becomes "0037". retrieveVINAD compares
    // its padded values against this string, so both must use the same width.
    String GroupNum = PlatformUtils.LPad(Long.toString(lGroupNum), 4, '0');
    B1 = file.readByte();
    B2 = file.readByte();
    long Loan = (unsignedByteToInt(B1) * Scale8 + unsignedByteToInt(B2)) * 5;

    UVC.delete(0, 3);
    for (int i = 0; i < 3; i++) {
      temp = (char)file.readByte();
      UVC.append(temp);
    }
    B1 = file.readByte();
    B2 = file.readByte();
    B3 = file.readByte();
    long VINIndex = unsignedByteToInt(B1) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3);
    // Without a VIN from the caller, the VIN entry is fetched by the 3-byte index stored in the
    // record.
    if(tVIN == null) {
      tVIN = getVIN(VINIndex);
    }

    ManufCode.delete(0, 3);
    for (int i = 0; i < 3; i++) {
      temp = (char)file.readByte();
      ManufCode.append(temp);
    }
    B1 = file.readByte();
    String PriceIncludes = retrieveDescription(PIFName, 21, B1);

    // Engine index, then the region adjustment slots
    B1 = file.readByte();
    B2 = file.readByte();
    // These two bytes are always read to keep the record aligned. They become the engine id only
    // for the 12-byte VIN format, because the 16-byte format carries the engine id in each VIN
    // entry.
    if (VINRecLength == OldVINRecLen) {
        tVIN.setEngineID(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
    }
    
    // Each of the five region slots is a sign byte followed by a magnitude byte; see
    // getRegionAdjustment.
    long Sign = file.readByte();
    long Region2 = getRegionAdjustment(file.readUnsignedByte(), Sign);

    Sign = file.readByte();
    long Region3 = getRegionAdjustment(file.readUnsignedByte(), Sign);

    Sign = file.readByte();
    long Region4 = getRegionAdjustment(file.readUnsignedByte(), Sign);

    Sign = file.readByte();
    long Region5 = getRegionAdjustment(file.readUnsignedByte(), Sign);

    Sign = file.readByte();
    long Region6 = getRegionAdjustment(file.readUnsignedByte(), Sign);

    VehClass.delete(0, 1);
    temp = (char)file.readByte();
    VehClass.append(temp);

    String sVehClass = VehClass.toString();

    // Do regional adjustment and Categorical adjustments here
    String VINYear = getYearCode(sYear);

    // IF customer outside of NT, then do dollar amounts adjustments
    // but, if looking at Canadian data, don't appply Regional adjustments here
    if ((!CanadianData) && ((!StateAbbrev.equals("NT")))) {
        // myBBCalc keeps its settings between vehicles, so group and region ids are set before
        // every use. US regional adjustment happens here, before add/deducts and mileage. Canadian
        // data is adjusted later instead.
        myBBCalc.setGroupNum(GroupNum);
        myBBCalc.CarRegionID = CarRegionID;
        myBBCalc.TruckRegionID = TruckRegionID;
        myBBCalc.Region2Adj = Region2;
        myBBCalc.Region3Adj = Region3;
        myBBCalc.Region4Adj = Region4;
        myBBCalc.Region5Adj = Region5;
        myBBCalc.Region6Adj = Region6;

        XClean = myBBCalc.calcRegionalAdjustment(XClean);
        Clean = myBBCalc.calcRegionalAdjustment(Clean);
        Average = myBBCalc.calcRegionalAdjustment(Average);
        Rough = myBBCalc.calcRegionalAdjustment(Rough);
        rXClean = myBBCalc.calcRegionalAdjustment(rXClean);
        rClean = myBBCalc.calcRegionalAdjustment(rClean);
        rAverage = myBBCalc.calcRegionalAdjustment(rAverage);
        rRough = myBBCalc.calcRegionalAdjustment(rRough);
        tClean = myBBCalc.calcRegionalAdjustment(tClean);
        tAverage = myBBCalc.calcRegionalAdjustment(tAverage);
        tRough = myBBCalc.calcRegionalAdjustment(tRough);
        Loan = myBBCalc.calcRegionalAdjustment(Loan);
    }

    // This turns _loadMileage on for the object. After one call with Miles > 0, later calls also
    // load mileage until setLoadMileage(false).
    if (Miles > 0 || _loadMileage) {
    	_loadMileage = true;
    	vMileage.get(VINYear, MileageCat, Miles);
    }

    // Call VIN AD code to retrieve adcodes
    if (autoVINAddDeduct) {
      // This path is reached only when autoVINAddDeduct is true. That is set only after a VIN
      // lookup in the 16-byte format, and those callers always pass a non-null VIN.
      ArrayList VINAddDeduct = VIN.getVINAds(VINYear, GroupNum);
      if (SelectedAddDeducts == null) {
        SelectedAddDeducts = VINAddDeduct;
      } else {
        // The caller's list is extended in place, so a list reused across calls keeps collecting
        // the VIN add/deduct codes.
        SelectedAddDeducts.addAll(VINAddDeduct);
      }
    }

    // only consider add/deducts if there are ones to consider...
	if( SelectedAddDeducts != null && !_loadAddDeducts )
		_loadAddDeducts = (SelectedAddDeducts.size() > 0);

    // A non-empty add/deduct list above switches _loadAddDeducts on, and it stays on for later
    // calls until setLoadAddDeducts(false).
    if (_loadAddDeducts)
    {
      myAddDeducts.selectAddDeducts(SelectedAddDeducts, VINYear, GroupNum);
      // Add/deduct totals reach the residual values here. Wholesale, retail and trade values are
      // changed by them only in the Canadian branch.
      Resid12 = applyAdjustment(Resid12, myAddDeducts.getTotalRes12());
      Resid24 = applyAdjustment(Resid24, myAddDeducts.getTotalRes24());
      Resid30 = applyAdjustment(Resid30, myAddDeducts.getTotalRes30());
      Resid36 = applyAdjustment(Resid36, myAddDeducts.getTotalRes36());
      Resid42 = applyAdjustment(Resid42, myAddDeducts.getTotalRes42());
      Resid48 = applyAdjustment(Resid48, myAddDeducts.getTotalRes48());
      Resid60 = applyAdjustment(Resid60, myAddDeducts.getTotalRes60());
    }
    else {
      // Clearing keeps an earlier vehicle's selection out of this result's "Add/Deducts".
      myAddDeducts.clear();
    }

    
    // DO CANADIAN ADJUTMENTS - That way all adjustments occur after add/deducts
    if (CanadianData) {
        // The base copies keep the values before add/deducts. They serve as the base argument
        // below and as the reference for the half-of-base mileage checks.
        long baseWXClean = XClean;
        long baseWClean = Clean;
        long baseWAverage = Average;
        long baseWRough = Rough;
        
        long baseRXClean = rXClean;
        long baseRClean = rClean;
        long baseRAverage = rAverage;
        long baseRRough = rRough;

        long baseTClean = tClean;
        long baseTAverage = tAverage;
        long baseTRough = tRough;
        
        // IF based on add/deducts, then adjust wholesale/retail
        long paWXClean;
        long paWClean;
        long paWAverage;
        long paWRough;
        
        long paRXClean;
        long paRClean;
        long paRAverage;
        long paRRough;
        
        long paTClean;
        long paTAverage;
        long paTRough;
        
        if (_loadAddDeducts)
        {
           paWXClean = myBBCalc.calcCanadianAdjustedValue(XClean, baseWXClean, myAddDeducts.getTotalAmount());
           paWClean = myBBCalc.calcCanadianAdjustedValue(Clean, baseWClean, myAddDeducts.getTotalAmount());
           paWAverage = myBBCalc.calcCanadianAdjustedValue(Average, baseWAverage, myAddDeducts.getTotalAmount());
           paWRough = myBBCalc.calcCanadianAdjustedValue(Rough, baseWRough, myAddDeducts.getTotalAmount());
            
           paRXClean = myBBCalc.calcCanadianAdjustedValue(rXClean, baseRXClean, myAddDeducts.getTotalAmount());
           paRClean = myBBCalc.calcCanadianAdjustedValue(rClean, baseRClean, myAddDeducts.getTotalAmount());
           paRAverage = myBBCalc.calcCanadianAdjustedValue(rAverage, baseRAverage, myAddDeducts.getTotalAmount());
           paRRough = myBBCalc.calcCanadianAdjustedValue(rRough, baseRRough, myAddDeducts.getTotalAmount());

           paTClean = myBBCalc.calcCanadianAdjustedValue(tClean, baseTClean, myAddDeducts.getTotalAmount());
           paTAverage = myBBCalc.calcCanadianAdjustedValue(tAverage, baseTAverage, myAddDeducts.getTotalAmount());
           paTRough = myBBCalc.calcCanadianAdjustedValue(tRough, baseTRough, myAddDeducts.getTotalAmount());
        }
        else {
           paWXClean = XClean;
           paWClean = Clean;
           paWAverage = Average;
           paWRough = Rough;
            
           paRXClean = rXClean;
           paRClean = rClean;
           paRAverage = rAverage;
           paRRough = rRough;

           paTClean = tClean;
           paTAverage = tAverage;
           paTRough = tRough;
        }
        
        // IF associated with a state, then do Regional adjustments here
        if (!StateAbbrev.equals("CN")) {
            // The Canadian regional adjustment runs after add/deducts. It is skipped while
            // StateAbbrev is "CN", which setCanadianData(true) sets, so setStateAbbrev must be
            // called afterwards for it to apply.
            myBBCalc.setGroupNum(GroupNum);
            myBBCalc.CarRegionID = CarRegionID;
            myBBCalc.TruckRegionID = TruckRegionID;

            paWXClean = myBBCalc.calcRegionalAdjustment(paWXClean);
            paWClean = myBBCalc.calcRegionalAdjustment(paWClean);
            paWAverage = myBBCalc.calcRegionalAdjustment(paWAverage);
            paWRough = myBBCalc.calcRegionalAdjustment(paWRough);

            paRXClean = myBBCalc.calcRegionalAdjustment(paRXClean);
            paRClean = myBBCalc.calcRegionalAdjustment(paRClean);
            paRAverage = myBBCalc.calcRegionalAdjustment(paRAverage);
            paRRough = myBBCalc.calcRegionalAdjustment(paRRough);

            paTClean = myBBCalc.calcRegionalAdjustment(paTClean);
            paTAverage = myBBCalc.calcRegionalAdjustment(paTAverage);
            paTRough = myBBCalc.calcRegionalAdjustment(paTRough);
            
            Loan = myBBCalc.calcRegionalAdjustment(Loan);
        }
        


        // Now, use mileage adjustments to establish the base wholesale values
        if (_loadMileage) {
            
            // Money can't go backwards - adjustments need to equal mileage range
            if (vMileage.getAverage() + paWAverage < vMileage.getRough() + paWRough) {
                // IF taking adj based of wholesale doesn't work - try doing same on retail value
                // BUT, only if that adjustment doesn't also get dealt with
                if (vMileage.getAverage() + paRAverage < vMileage.getRough() + paRRough ||
                        Math.abs(vMileage.getAverage()) < paWAverage) {
                    // After mileage, each tier must stay at or above the next lower one. When
                    // Average would fall below Rough in both wholesale and retail, Average and
                    // every higher tier are zeroed. Zeroed values print as "N/A".
                    XClean = 0;
                    Clean = 0;
                    Average = 0;
                    rXClean = 0;
                    rClean = 0;
                    rAverage = 0;
                    tClean = 0;
                    tAverage = 0;
                }
                
                // IF mileage adjustment is too big - just dont go further 
                if (Math.abs(vMileage.getAverage()) > (baseWAverage / 2) && 
                        Math.abs(vMileage.getAverage()) > (baseRAverage / 2)) {
                    XClean = 0;
                    Clean = 0;
                    Average = 0;
                    rXClean = 0;
                    rClean = 0;
                    rAverage = 0;
                    tClean = 0;
                    tAverage = 0;
                }
            }
            
            // Same check one tier up: Clean against Average. Only Clean, XClean and trade Clean
            // are zeroed.
            if (vMileage.getClean() + paWClean < vMileage.getAverage() + paWAverage) {
                // IF taking adj based of wholesale doesn't work - try doing same on retail value
                // BUT, only if that adjustment doesn't also get dealt with
                if (vMileage.getClean() + paRClean < vMileage.getAverage() + paRAverage || 
                        Math.abs(vMileage.getClean()) < paWClean) {
                    XClean = 0;
                    Clean = 0;
                    rXClean = 0;
                    rClean = 0;
                    tClean = 0;
                }
                
                // IF mileage adjustment is too big - just dont go further 
                if (Math.abs(vMileage.getClean()) > (baseWClean / 2) && 
                        Math.abs(vMileage.getClean()) > (baseRClean / 2)) {
                    XClean = 0;
                    Clean = 0;
                    rXClean = 0;
                    rClean = 0;
                    tClean = 0;
                }
            }
            
            // Same check at the top tier: XClean against Clean.
            if (vMileage.getXClean() + paWXClean < vMileage.getClean() + paWClean) {
                // IF taking adj based of wholesale doesn't work - try doing same on retail value
                // BUT, only if that adjustment doesn't also get dealt with
                if (vMileage.getXClean() + paRXClean < vMileage.getClean() + paRClean ||
                        Math.abs(vMileage.getXClean()) < paWXClean) {
                    XClean = 0;
                    rXClean = 0;
                }
                
                // IF mileage adjustment is too big - just dont go further 
                if (Math.abs(vMileage.getXClean()) > (baseWXClean / 2) && 
                        Math.abs(vMileage.getXClean()) > (baseRXClean / 2)) {
                    XClean = 0;
                    rXClean = 0;
                }
            }
            

            
            // If every mileage adjustment exceeds half of its base value, suppress the values
            if (Math.abs(vMileage.getXClean()) > (baseWXClean / 2) && 
                    Math.abs(vMileage.getClean()) > (baseWClean / 2) && 
                    Math.abs(vMileage.getAverage()) > (baseWAverage / 2) && 
                    Math.abs(vMileage.getRough()) > (baseWRough / 2)) 
            {
                // When every mileage adjustment exceeds half its wholesale base, all values except
                // Rough are dropped. For example, a base of 10000 and an adjustment of -6000
                // exceeds 5000.
                XClean = 0;
                Clean = 0;
                Average = 0;
                rXClean = 0;
                rClean = 0;
                rAverage = 0;
            }
            
            // Money can't go backwards
            if (XClean > 0)
                XClean = myBBCalc.calcCanadianAdjustedValue(paWXClean, baseWXClean, vMileage.getXClean());
            // Only values still above zero are recomputed, so anything zeroed by the checks above
            // stays zero.
            if (Clean > 0)
                Clean = myBBCalc.calcCanadianAdjustedValue(paWClean, baseWClean, vMileage.getClean());
            if (Average > 0)
                Average = myBBCalc.calcCanadianAdjustedValue(paWAverage, baseWAverage, vMileage.getAverage());
            if (Rough > 0)
                Rough = myBBCalc.calcCanadianAdjustedValue(paWRough, baseWRough, vMileage.getRough());
            if (rXClean > 0)
                rXClean = myBBCalc.calcCanadianAdjustedValue(paRXClean, baseRXClean, vMileage.getXClean());
            if (rClean > 0)
                rClean = myBBCalc.calcCanadianAdjustedValue(paRClean, baseRClean, vMileage.getClean());
            if (rAverage > 0)
                rAverage = myBBCalc.calcCanadianAdjustedValue(paRAverage, baseRAverage, vMileage.getAverage());
            if (rRough > 0)
                rRough = myBBCalc.calcCanadianAdjustedValue(paRRough, baseRRough, vMileage.getRough());
            if (tClean > 0)
                tClean = myBBCalc.calcCanadianAdjustedValue(paTClean, baseTClean, vMileage.getClean());
            if (tAverage > 0)
                tAverage = myBBCalc.calcCanadianAdjustedValue(paTAverage, baseTAverage, vMileage.getAverage());
            if (tRough > 0)
                tRough = myBBCalc.calcCanadianAdjustedValue(paTRough, baseTRough, vMileage.getRough());
            
        } else {
            // We need to carry these values forward outside the mileage call if we didn't do the math above
            XClean = paWXClean;
            // Without mileage, the add/deduct and regional values become the results unchanged.
            Clean = paWClean;
            Average = paWAverage;
            Rough = paWRough;
            
            rXClean = paRXClean;
            rClean = paRClean;
            rAverage = paRAverage;
            rRough = paRRough;
            
            tClean = paTClean;
            tAverage = paTAverage;
            tRough = paTRough;
        }
    } else {
        if (_loadAddDeducts || _loadMileage)
        {
           // VERY IMPORTANT - only add on mileage adjustment if NOT Canadian....
           XClean = myBBCalc.calcAdjustedValue(XClean, vMileage.getXClean(), 0, sYear);
           // In the US path only mileage is applied, and the third argument is 0 for every value.
           Clean = myBBCalc.calcAdjustedValue(Clean, vMileage.getClean(), 0, sYear);
           Average = myBBCalc.calcAdjustedValue(Average, vMileage.getAverage(), 0, sYear);
           Rough = myBBCalc.calcAdjustedValue(Rough, vMileage.getRough(), 0, sYear);
           rXClean = myBBCalc.calcAdjustedValue(rXClean, vMileage.getXClean(), 0, sYear);
           rClean = myBBCalc.calcAdjustedValue(rClean, vMileage.getClean(), 0, sYear);
           rAverage = myBBCalc.calcAdjustedValue(rAverage, vMileage.getAverage(), 0, sYear);
           rRough = myBBCalc.calcAdjustedValue(rRough, vMileage.getRough(), 0, sYear);
           tClean = myBBCalc.calcAdjustedValue(tClean, vMileage.getClean(), 0, sYear);
           tAverage = myBBCalc.calcAdjustedValue(tAverage, vMileage.getAverage(), 0, sYear);
           tRough = myBBCalc.calcAdjustedValue(tRough, vMileage.getRough(), 0, sYear);

           Loan = myBBCalc.calcAdjustedValue(Loan, vMileage.getLoan(), 0, sYear);
        }
    }

    // Now pick the most appropriate Retail value
    long Wholesale = Average;
    // cRetail prefers retail XClean, then Clean, then Average. Retail skips XClean. Zero means no
    // value.
    long cRetail = (rXClean > 0) ? rXClean : ((rClean > 0) ? rClean : (rAverage > 0) ? rAverage : 0);
    long Retail = (rClean > 0) ? rClean : (rAverage > 0) ? rAverage : 0;

    // The division is integer, so the fraction is dropped before rounding. Wholesale 10000 and
    // retail 12590 give 2590 × 100 / 10000 = 25.
    int cPercent = ((cRetail > 0 & Wholesale > 0) ? Math.round(((cRetail - Wholesale) * 100 / Wholesale)) : 0);
    int Percent = ((Retail > 0 & Wholesale > 0) ? Math.round(((Retail - Wholesale) * 100 / Wholesale)) : 0);



    myMap.put("Year", sYear);
    myMap.put("Make", sMake);
    myMap.put("Model", sModel);
    myMap.put("Series", sSeries);
    myMap.put("BodyStyle", sStyle);

    // These summary keys exist only after setCAC("SEY").
    if (doCACCalc) {
        myMap.put("Wholesale", GetValueAsString(Wholesale));
        myMap.put("cRetail", GetValueAsString(cRetail));
        myMap.put("Retail", GetValueAsString(Retail));
        myMap.put("cPercent", GetValueAsString(cPercent));
        myMap.put("Percent", GetValueAsString(Percent));
    }

    myMap.put("WholesaleXClean", GetValueAsString(XClean));
    myMap.put("WholesaleClean", GetValueAsString(Clean));
    myMap.put("WholesaleAverage", GetValueAsString(Average));
    myMap.put("WholesaleRough", GetValueAsString(Rough));

    myMap.put("RetailXClean", GetValueAsString(rXClean));
    myMap.put("RetailClean", GetValueAsString(rClean));
    myMap.put("RetailAverage", GetValueAsString(rAverage));
    myMap.put("RetailRough", GetValueAsString(rRough));

    myMap.put("TradeinClean", GetValueAsString(tClean));
    myMap.put("TradeinAverage", GetValueAsString(tAverage));
    myMap.put("TradeinRough", GetValueAsString(tRough));

    myMap.put("EquipRetail", String.valueOf((int)eRetail));
    myMap.put("MSRP", String.valueOf((int)MSRP));
    myMap.put("Resid12", String.valueOf((int)Resid12));
    myMap.put("Resid24", String.valueOf((int)Resid24));
    myMap.put("Resid30", String.valueOf((int)Resid30));
    myMap.put("Resid36", String.valueOf((int)Resid36));
    myMap.put("Resid42", String.valueOf((int)Resid42));
    myMap.put("Resid48", String.valueOf((int)Resid48));
    myMap.put("Resid60", String.valueOf((int)Resid60));

    myMap.put("FinAdv", GetValueAsString(Loan));
    myMap.put("GroupNumber", GroupNum);
    myMap.put("ModelNumber", ModelNumber.toString().trim());
    myMap.put("VINYear", VINYear);
    myMap.put("MileageCat", MileageCat);
    // Four-digit year, 3-character manufacturer code and 3-character suffix make the 10-character
    // UVC. getVINValues matches 3-digit UVCs against characters 7 to 9 of it.
    myMap.put("UVC", sYear + ManufCode.toString() + UVC.toString());
    myMap.put("VIN", tVIN.getVIN());

    myMap.put("PriceIncludes", PriceIncludes);
    myMap.put("ManufacturerCode", ManufCode.toString());
    // The engine comes from the caller's VIN only, so year/make/model and plain UVC lookups always
    // report an empty engine.
    if(VIN == null) {
        myMap.put("Engine", "");
    } else {
        myMap.put("Engine", VIN.getEngineName());
    }
    myMap.put("Region2Adj", String.valueOf((int)Region2));
    myMap.put("Region3Adj", String.valueOf((int)Region3));
    myMap.put("Region4Adj", String.valueOf((int)Region4));
    myMap.put("Region5Adj", String.valueOf((int)Region5));
    myMap.put("Region6Adj", String.valueOf((int)Region6));
    myMap.put("VehClass", sVehClass);
    // "Mileage" and "Add/Deducts" are always present, holding null when not loaded.
    if (_loadMileage == false) {
        myMap.put("Mileage", null);
    } else {
        myMap.put("Mileage", vMileage.get());
    }
    
    if (_loadAddDeducts == false) {
        myMap.put("Add/Deducts", null);
    } else {
        myMap.put("Add/Deducts", myAddDeducts.get());
    }
    
    if (_loadStdEquip) {
        // When no standard equipment or colours are found, the key is left out rather than set
        // empty.
        try {
            myMap.put("StdEquip", myStdEquip.getStdEquip(VINYear, (int)lGroupNum, ""));
        } catch (StdEquipNotFoundException ex) {
            // Don't add to return vector rather than passing it back empty
        }
    }
    if (_loadColors) {
        try {
            myMap.put("Colors", myColors.getColors(VINYear, (int)lGroupNum, ""));
        } catch (ColorsNotFoundException ex) {
            // Don't add to return vector rather than passing it back empty
        }
    }
    
    if (returnAllModelNumbers)
    {
       // VID is zero-based here; getModelNumbers adds 1 to match the index file.
       myMap.put("AllModelNumbers", getModelNumbers(VID, tVIN.getVIN()));
    }

    return (myMap);
  }

  private String getClassDesc(String classCode) throws IOException, FilesNotFoundException {
    //read onto hashmap if not yet done and return descriptions
    if(!Descriptions.containsKey(ClassFName))
        loadClassDesc();
    HashMap h = (HashMap) Descriptions.get(ClassFName);
    return (String)h.get(classCode);
  }

  /**
   *
   * @return a collection of vehicle classes, in the order of the class file.
   */
  public Vector getVehicleClasses() throws IOException, FilesNotFoundException, RegistrationException, RegistrationIOException {
    _RegistrationInfo.CheckRegistration();
    Vector myVector = new Vector();
    Iterator it;
    //read onto hashmap if not yet done and return descriptions
    if(!Descriptions.containsKey(ClassFName))
        loadClassDesc();
    HashMap h = (HashMap) Descriptions.get(ClassFName);
    it = h.entrySet().iterator();
    while (it.hasNext()){
      Map.Entry<String, String> pairs = (Map.Entry)it.next();
      myVector.add(createMap("VehClass", pairs.getValue().toString()));
    }
    return myVector;
  }

  /**
   * Returns the 1-based position of the class whose description matches case-insensitively after
   * trimming, or -1.
   */
  private int retrieveModelTypeId(String sClass) throws FilesNotFoundException, IOException {
    String s = sClass.trim().toLowerCase();
    Iterator it;
    int i, ix;

    //read onto hashmap if not yet done and return Ids
    if(!Descriptions.containsKey(ClassFName))
        loadClassDesc();
    HashMap h = (HashMap) Descriptions.get(ClassFName);
    i = -1; ix = 0;
    it = h.entrySet().iterator();
    while (it.hasNext()){
      Map.Entry<String, String> pairs = (Map.Entry)it.next();
      if (pairs.getValue().toString().trim().toLowerCase().compareTo(s) == 0) {
          i = ix + 1;
          break;
      }
      ix += 1;
    }
    return i;
  }

  /**
   * Two-byte count, one further byte skipped, then 25-byte records: the first character is the
   * class code and the rest is its description. LinkedHashMap keeps file order, which
   * retrieveModelTypeId relies on.
   */
  private void loadClassDesc () throws IOException, FilesNotFoundException {
    LinkedHashMap h = new LinkedHashMap();
    int B1, B2;
    long recCount;
    String s;

    File FileName = new File(Path + ClassFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + ClassFName);
    }
    DataInputStream file = new DataInputStream(new FileInputStream(FileName));
    B1 = file.readUnsignedByte();
    B2 = file.readUnsignedByte();
    recCount = (B1 * 256) + B2;
    file.skip(1);
    byte[] b = new byte[ClassRecLen];
    for (int i = 0; i < recCount; i++) {
      file.read(b, 0, ClassRecLen);
      s = new String(b, "UTF-8");
      s = s.trim();
      h.put(s.substring(0, 1), s.substring(1, s.length()));
    }
    file.close ();
    Descriptions.put(ClassFName, h);
  }



  /**
   * Binary-searches the sorted index for (VID + 1, VIN) and steps back to the first entry of that
   * VID. It then collects the model numbers of every entry for that VID whose VIN matches, in
   * index order. It returns an empty Vector when none match.
   */
  private Vector getModelNumbers(long VID, String VIN) throws FilesNotFoundException, IOException
  {
     Vector result = new Vector();
     long vidKey = VID + 1;
     if (!Descriptions.containsKey(ModelNumberIndexFName)) {
        loadModelNumberIndex();
     }
     
     Vector modelIndex = (Vector)Descriptions.get(ModelNumberIndexFName);
     ModelNumberIndexRec rec = new ModelNumberIndexRec();
     rec.VIN = VIN;
     rec.VID = vidKey;
     // The index is sorted in loadModelNumberIndex, which binarySearch requires.
     int index = Collections.binarySearch(modelIndex, rec);
     if (index >= 0) 
     {
        ModelNumberIndexRec rec1 = (ModelNumberIndexRec)modelIndex.elementAt(index);
        if (!Descriptions.containsKey(ModelNumberFName)) {
            loadModelNumbers();
        }
        Vector mn = (Vector)Descriptions.get(ModelNumberFName); 
        while(rec1.VID == vidKey) {
            index--;            
            if(index > -1)
                rec1 = (ModelNumberIndexRec)modelIndex.elementAt(index);
            else {
                rec1 = new ModelNumberIndexRec();
                rec1.VID = -1;
                break;
            }
        }
        index++;
        ModelNumberIndexRec rec2 = (ModelNumberIndexRec)modelIndex.elementAt(index);
        while(rec2.VID == vidKey) {
            if(rec2.VIN.equals(VIN)) {
                // Model number ids are 1-based positions in the model number list.
                result.add(mn.elementAt((int)rec2.ModelNumberID - 1));
            }
            index++;
            if(index < modelIndex.size())
                rec2 = (ModelNumberIndexRec)modelIndex.elementAt(index);
            else {
                rec2 = new ModelNumberIndexRec();
                rec2.VID = -1;
                break;
            }
        }
     }
     return result;
  }
  
  private void loadModelNumbers() throws FilesNotFoundException, IOException
  {
      Vector a = new Vector();
      boolean EOF = false;

      File FileName = new File(Path + ModelNumberFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + ModelNumberFName);
      }
      DataInputStream file = new DataInputStream(new FileInputStream(FileName));
      file.skipBytes(2); //first 2 bytes show how many rows. but empty values has been added. so no point.
      byte[] b = new byte[ModelNumberRecLen - 2];
      while (EOF == false) 
      {
         try {
            // Entries are read as 10-byte slices after the 2-byte header until a short read.
            int i =file.read(b, 0, ModelNumberRecLen - 2);
            if (i < ModelNumberRecLen - 2){
               EOF = true;
            }
            else {
               a.add((new String(b, "UTF-8")).trim());
            }
         } catch (EOFException ex) {
            EOF = true;
         }
         catch (Exception ex) {
            EOF = true;
         }
      }

      file.close();
      Descriptions.put(ModelNumberFName, a);
      
   }

  /**
   * The three header bytes are skipped. Each 13-byte entry is a 2-byte VID, 9 VIN characters and a
   * 2-byte model number id.
   */
  private void loadModelNumberIndex() throws FilesNotFoundException, IOException 
  {
     Vector a = new Vector();
     boolean EOF = false;

     File FileName = new File(Path + ModelNumberIndexFName);
     if (!FileName.exists()) {
       throw new FilesNotFoundException (Path + ModelNumberIndexFName);
     }
     DataInputStream file = new DataInputStream(new FileInputStream(FileName));
     file.skipBytes(3); //File headers
     byte[] b = new byte[ModelNumberIndexRecLen -4 ];
     while (EOF == false) {
      try {
          ModelNumberIndexRec rec = new ModelNumberIndexRec();
          int B1 = file.readUnsignedByte();
          int B2 = file.readUnsignedByte();
          rec.VID = (B1 * 256) + B2;
          file.read(b, 0, ModelNumberIndexRecLen-4);
          rec.VIN = new String(b, "UTF-8");
          B1 = file.readUnsignedByte();
          B2 = file.readUnsignedByte();
          rec.ModelNumberID = (B1 * 256) + B2;
          a.add(rec);
      } catch (EOFException ex) {
            EOF = true;
     }
    }

    file.close();
    Collections.sort(a);
    Descriptions.put(ModelNumberIndexFName, a);
  }

  /**
   * This is a binary search over 7-byte records after a 2-byte count. Each record holds a 4-byte
   * UVC number, then a 2-byte id. It returns 0 when nothing matches, which callers treat as not
   * found.
   */
  private long retrieveUVCId(String UVC) throws IOException, FilesNotFoundException {
      byte B1, B2, B3, B4;
      long UVCId = 0;
      long pos = 2;
      String tUVC;
      int compareUVC;
      boolean MatchFound = false;
      long UVCTotal;

      File FileName = new File(Path + UVCFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + UVCFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");
      B1 = file.readByte();
      B2 = file.readByte();

      UVCTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      long High = UVCTotal;
      long Low = 0;
      long Current = -1;

      file.seek(pos);

      /* Binary Search Begin */
      while ((!MatchFound && High != Low) && (((High-Low) / 2) + Low != Current)) {
          // The loop stops once the midpoint repeats, so an unmatched key cannot loop forever.
          Current = ((High-Low) / 2) + Low;
          pos = 7 * Current + 2; // UVC file has 2 byte header
          file.seek(pos);
          try {
              B1 = file.readByte();
              B2 = file.readByte();
              B3 = file.readByte();
              B4 = file.readByte();
          } catch (EOFException ex) {
              break;
          }
          // Big-endian 4-byte value: 0x00 0x98 0x96 0x80 gives 9961472 + 38400 + 128 = 10000000.
          tUVC = String.valueOf(unsignedByteToInt(B1) * Scale24 + unsignedByteToInt(B2) * Scale16 + unsignedByteToInt(B3) * Scale8 + unsignedByteToInt(B4));
          // The comparison is on decimal text, not on numbers, so the search only works if the
          // file is ordered by that text.
          compareUVC = UVC.compareTo(tUVC);
          if (compareUVC == 0) {
              MatchFound = true;
              B1 = file.readByte();
              B2 = file.readByte();
              UVCId = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);
          } else {
              if (compareUVC > 0) {
                  Low = Current;
              } else {
                  High = Current;
              }
          }
      }   //while find UVC
      /* Binary Search End */
      file.close();
      return UVCId;
    }

  /**
   * Reads the header, leaves the file just past the first byte and sets the format fields as
   * loadVINs does. It returns the record count.
   */
  private long getVINRecCount(RandomAccessFile file) throws IOException {
      byte B1, B2, B3;
      long VINTotal;
      long pos = 1;
      byte SaveFirst = file.readByte();
      file.seek(pos);
      if (SaveFirst == 0) {
          VINRecLength = VINRecLen; //new vin
          VINRecOffset = 4; //we also need to read VIN AD and Engine IDs if new vin
          B1 = file.readByte();
          B2 = file.readByte();
          B3 = file.readByte();
          VINTotal = unsignedByteToInt(B1) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3) ;
      } else {
          VINRecLength = OldVINRecLen; //Old vin
          VINRecOffset = 3;
          B2 = file.readByte();
          B3 = file.readByte();
          VINTotal = unsignedByteToInt(SaveFirst) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3);
      }
      return VINTotal;
  }

  private void loadVINs() throws IOException, FilesNotFoundException 
  {
     byte B1, B2, B3;
     long vinCount;
     File FileName = new File(Path + VINFName);
     byte buffer[] = new byte[3];
     if (!FileName.exists()) {
       throw new FilesNotFoundException (Path + VINFName);
     }
     FileInputStream file = new FileInputStream (FileName);
     file.read(buffer,0,1);
     byte SaveFirst = buffer[0];
     if (SaveFirst == 0) {
         VINRecLength = VINRecLen; //new vin
         VINRecOffset = 4; //we also need to read VIN AD and Engine IDs if new vin
         file.read(buffer,0,3);
         B1 = buffer[0];
         B2 = buffer[1];
         B3 = buffer[2];
         vinCount = unsignedByteToInt(B1) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3) ;
     } else {
         VINRecLength = OldVINRecLen; //Old vin
         VINRecOffset = 3;
         file.read(buffer,0,2);

         B2 = buffer[0];
         B3 = buffer[1];
         vinCount = unsignedByteToInt(SaveFirst) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3);
     }
     buffer = new byte[(int)VINRecLength*2000];
     int bytesread = file.read(buffer);
     while (bytesread > 0)
     {
       int i = 0;
       while (i < bytesread)
       {
          String tmp = new String(buffer, i, 9, "UTF-8");
          VinRec myVIN = new VinRec();
          myVIN.VIN = tmp;
          i+=9;
          myVIN.ID =unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
          i+=2;
          if (VINRecLength == VINRecLen)
          {
             myVIN.VINADID = unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
             i+=2;
             myVIN.EngineID = unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
             i+=2;
          }
          i++; //to skip deleted flag
          VINlist.add(myVIN);
       }
       bytesread = file.read(buffer);
    }
    file.close();
    System.gc();
  }

  /**
   * Reads the VIN file in blocks of 2000 records and keeps only entries equal to VIN, so the cache
   * holds a single VIN. It also sets VINRecLength and VINRecOffset, which later code reads.
   */
  private void loadVINs(String VIN) throws IOException, FilesNotFoundException 
  {
     byte B1, B2, B3;
     long vinCount;
     File FileName = new File(Path + VINFName);
     byte buffer[] = new byte[3];
     if (!FileName.exists()) {
       throw new FilesNotFoundException (Path + VINFName);
     }
     FileInputStream file = new FileInputStream (FileName);
     file.read(buffer,0,1);
     byte SaveFirst = buffer[0];
     // A first byte of 0 marks the 16-byte format with a 4-byte header. Any other first byte is
     // the high byte of a 3-byte count, and the records are 12 bytes.
     if (SaveFirst == 0) {
         VINRecLength = VINRecLen; //new vin
         VINRecOffset = 4; //we also need to read VIN AD and Engine IDs if new vin
         file.read(buffer,0,3);
         B1 = buffer[0];
         B2 = buffer[1];
         B3 = buffer[2];
         vinCount = unsignedByteToInt(B1) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3) ;
     } else {
         VINRecLength = OldVINRecLen; //Old vin
         VINRecOffset = 3;
         file.read(buffer,0,2);

         B2 = buffer[0];
         B3 = buffer[1];
         vinCount = unsignedByteToInt(SaveFirst) * 65536 + unsignedByteToInt(B2) * 256 + unsignedByteToInt(B3);
     }
     buffer = new byte[(int)VINRecLength*2000];
     int bytesread = file.read(buffer);
     while (bytesread > 0)
     {
       int i = 0;
       while (i < bytesread)
       {
          // The layout is 9 VIN characters, 2-byte id, then a 2-byte add/deduct id and 2-byte
          // engine id in the 16-byte format only, and a trailing flag byte.
          String tmp = new String(buffer, i, 9, "UTF-8");
          if (tmp.equals(VIN)){
            VinRec myVIN = new VinRec();
            myVIN.VIN = tmp;
            i+=9;
            myVIN.ID =unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
            i+=2;
            if (VINRecLength == VINRecLen)
            {
               myVIN.VINADID = unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
               i+=2;
               myVIN.EngineID = unsignedByteToInt(buffer[i]) * 256L + unsignedByteToInt(buffer[i+1]);
               i+=2;
            }
            i++; //to skip deleted flag
            VINlist.add(myVIN);
          }
          else {
              // Skips the same field widths as the matching branch so the offset stays on record
              // boundaries.
              i+=9;
              i+=2;
              if (VINRecLength == VINRecLen)
              {
                 i+=2;
                 i+=2;
              }
              i++; //to skip deleted flag
          }
       }
       bytesread = file.read(buffer);
    }
    file.close();
    System.gc();
  }

  /**
   * Comparison runs in reverse order, but the cached list only ever holds one VIN, so the
   * direction has no effect.
   */
  private class VinRec implements Comparable
  {
     long ID;
     String VIN;
     long VINADID = 0;
     long EngineID = 0;
	  public int compareTo(Object x) {
			VinRec o = (VinRec)x;
			return (o.VIN).compareTo(VIN);
		}

  }

  /**
   * Fills VINIds with every VIN entry whose 9-character key equals VIN, in file order. With no
   * match the slots stay cleared (id -1) and nothing is thrown; callers detect that from the ids.
   * The array has room for at most 20 entries.
   */
  private void retrieveVINId(String VIN) throws VINNotFoundException, IOException, FilesNotFoundException {
      int j = 0;

	ClearVINIDs();
     VinRec myVin = new VinRec();
     myVin.VIN  = VIN;
     // the cached list only holds entries of one VIN, so reload it for a different VIN
     if (VINlist.size() == 0 || !((VinRec)VINlist.get(0)).VIN.equals(VIN))
     {
        VINlist.clear();
        loadVINs(VIN);
     }
	  
     // Every cached entry has the same VIN, so the search only tests presence and the backward
     // scan ends at index 0.
     int ptr = Collections.binarySearch(VINlist, myVin);
     
	  int firstPtr = 0;
	  if (ptr >= 0)
	  {
          for (int i=ptr-1; i>=0; i--) {//backpedal on VIN list and find the first of this vin
				VinRec myVin1 = (VinRec)VINlist.get(i);
				if (!myVin1.VIN.equals(VIN)) {
					firstPtr = i+1;
					break;
				}
			}
          //read VINs now
          for (int i=firstPtr; i< VINlist.size() && j < VINIds.length; i++) {
				VinRec myVin1 = (VinRec)VINlist.get(i);
				if (!myVin1.VIN.equals(VIN))
					break;
				// The setters store the file's 1-based ids minus one, so -1 marks an empty slot.
				VINIds[j].setVINId(myVin1.ID);
				VINIds[j].setVIN(VIN);
				VINIds[j].setVINADId(myVin1.VINADID);
				VINIds[j].setEngineID(myVin1.EngineID);
				j++;
			}
	  }
  }

  private void retrieveVINIdold(String VIN) throws IOException, FilesNotFoundException, VINNotFoundException {
      String tVIN;
      int compareVIN;
      int i;
      byte B1, B2;
      long vinCount;
      long pos = 1;
      StringBuffer bVIN = new StringBuffer(9);
      int j = 0;
      String s;
      boolean MatchFound = false;

      ClearVINIDs();
      File FileName = new File(Path + VINFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + VINFName);
      }
      if (VIN.length() == 17) {
          bVIN.append(VIN.substring(0, 7));
          bVIN.append(VIN.substring(9, 9));
      } else {
          bVIN.append(VIN.substring(0, 9));
      }
      s = bVIN.toString();
      bVIN.delete(0, 9);

      RandomAccessFile file = new RandomAccessFile (FileName, "r");

      //first 3/4 bytes show total no of vins
      vinCount = getVINRecCount(file);

      // Binary search
      long High = vinCount;
      long Low = 0;
      long Current = -1;

      while (!MatchFound && !((High == Low) | (((High-Low) / 2) + Low == Current))) {
          Current = ((High-Low) / 2) + Low;
          pos = VINRecLength * Current + VINRecOffset;
          file.seek(pos);

          try {
              for (i = 0; i < 9; i++) {
                  char temp = (char)file.readByte();
                  bVIN.append(temp);
              }
              tVIN = bVIN.toString();
              bVIN.delete(0, 9);
          } catch (EOFException ex) {
              break;
          }

          int compareVIN2 = s.compareToIgnoreCase(tVIN);
          if (compareVIN2 == 0) {
              MatchFound = true;
          } else {
              if (compareVIN2 > 0) {
                  Low = Current;
              } else {
                  High = Current;
              }
          }
      }

      if (MatchFound == false) {
          file.close();
          throw new VINNotFoundException();
      }

      // Vin record starts 1 record before last found...
      if (pos > 4) {
          while (pos >=0) {
              pos -= VINRecLength;
              file.seek(pos);

              for (i = 0; i < 9; i++) {
                  char temp = (char)file.readByte();
                  bVIN.append(temp);
              } //for read VIN
              tVIN = bVIN.toString();
              bVIN.delete(0, 9);

              compareVIN = s.compareToIgnoreCase(tVIN);
              if (compareVIN != 0) {
                  pos += VINRecLength;
                  break;
              }
          }
      }

      MatchFound = false;
      while (!MatchFound) {
        // gather all matching records from the first one on
        try {
          file.seek(pos);
          for (i = 0; i < 9; i++) {
            char temp = (char)file.readByte();
            bVIN.append(temp);
          } //for read VIN
          tVIN = bVIN.toString();
          bVIN.delete(0, 9);
        } catch (EOFException ex) {
          break;
        }

        if (s.compareToIgnoreCase(tVIN) != 0) {
            break;
        }

        // gather VINID is matched
        B1 = file.readByte();
        B2 = file.readByte();
        VINIds[j].setVINId(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
        VINIds[j].setVIN(s);
        if (VINRecLength == VINRecLen) {
            B1 = file.readByte();
            B2 = file.readByte();
            VINIds[j].setVINADId(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
            B1 = file.readByte();
            B2 = file.readByte();
            VINIds[j].setEngineID(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
        }
        pos += VINRecLength;
        j++;
      } //while vin

    file.close();
    if (VINIds[0].getVINId() < 0){
      throw new VINNotFoundException();
    }
  }

  /**
   * The model-year code of a VIN follows a 30-year cycle with no I, O, Q, U, Z or 0. 1980 gives
   * 'A', 2001 gives '1' and 2010 gives 'A' again. Years before 1980 give a negative index and
   * throw.
   */
  private String getYearCode(String sYear) {
    StringBuffer sWork = new StringBuffer();
    char[] VINYears = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'R', 'S', 'T', 'V', 'W', 'X', 'Y'
        , '1', '2', '3', '4', '5', '6', '7', '8', '9' };

    int i = ((Integer.parseInt(sYear) - 1980) % 30);
    sWork.append(VINYears[i]);
    return sWork.toString();
  }

  /**
   * Id 0 means no value and gives an empty string. Other ids are 1-based positions in the cached
   * file. The make, model, series and style lookups follow the same rule.
   */
  private String retrieveYearName(long YID) throws IOException, FilesNotFoundException {
    String s;
	if (YID == 0)
	{
		s = "";
	}
	else
	{
		//read onto arrayLis if not yet done and get the requested row.
		if(!Descriptions.containsKey(YearFName))
			loadYears();
		ArrayList a = (ArrayList) Descriptions.get(YearFName);
		s = (String) a.get((int) YID - 1);
	}
    return s;
  }

  /**
   * The year file has no header: records are read until a short read.
   */
  private void loadYears () throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      boolean EOF = false;
      File FileName = new File(Path + YearFName);
      if (!FileName.exists()) {
      			throw new FilesNotFoundException (Path + YearFName);
      		}
      		DataInputStream file = new DataInputStream(new FileInputStream(FileName));
          byte[] b = new byte[(int)YearsRecLen-1];
          while (EOF == false) {
                int CharsRead = file.read(b, 0, (int)YearsRecLen-1);
                if (CharsRead == YearsRecLen-1) {
                  a.add((new String(b, "UTF-8")));
                  file.readUnsignedByte(); //skip the EOL char
                }
                else {
                  EOF = true;
                }
          }
      file.close();
      Descriptions.put(YearFName, a);
  }

  private String retrieveMakeName(long MID) throws IOException, FilesNotFoundException {
      String s;
  	if (MID == 0)
	{
		s = "";
	}
	else
	{
		//read onto arrayList if not yet done and get the requested row.
		if(!Descriptions.containsKey(MakeFName))
			loadMakes();
		ArrayList a = (ArrayList) Descriptions.get(MakeFName);
		s = (String) a.get((int) MID - 1);
	}

    return s;
  }

  private void loadMakes () throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      long recCount;
      int B1, B2;
      File FileName = new File(Path + MakeFName);
      if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + MakeFName);
          }
          DataInputStream file = new DataInputStream(new FileInputStream(FileName));
          B1 = file.readUnsignedByte();
          B2 = file.readUnsignedByte();
          // The make, model, series and style files start with a 2-byte big-endian record count.
          // Each record is one byte shorter than its length constant, followed by an end-of-line
          // byte.
          recCount = (B1 * 256) + B2;
          byte[] b = new byte[(int)MakesRecLen-1];
          for (int i = 0; i < recCount; i++) {
                file.read(b, 0, (int)MakesRecLen-1);
                a.add(new String(b, "UTF-8"));
                file.readUnsignedByte(); //skip the EOL char
          }
      file.close();
      Descriptions.put(MakeFName, a);
  }

  private String retrieveModelName(long MDID) throws IOException, FilesNotFoundException {
      String s;
  	if (MDID == 0)
	{
		s = "";
	}
	else
	{
		//read onto arrayLis if not yet done and get the requested row.
		if(!Descriptions.containsKey(ModelFName))
			loadModels();
		ArrayList a = (ArrayList) Descriptions.get(ModelFName);
		s = (String) a.get((int) MDID - 1);
	}
    return s;
  }

   private void loadModels () throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      long recCount;
      int B1, B2;
      File FileName = new File(Path + ModelFName);
      if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + ModelFName);
          }
          DataInputStream file = new DataInputStream(new FileInputStream(FileName));
          B1 = file.readUnsignedByte();
          B2 = file.readUnsignedByte();
          recCount = (B1 * 256) + B2;
          byte[] b = new byte[(int)ModelsRecLen-1];
          for (int i = 0; i < recCount; i++) {
                file.read(b, 0, (int)ModelsRecLen-1);
                a.add(new String(b, "UTF-8"));
                file.readUnsignedByte(); //skip the EOL char
          }
      file.close();
      Descriptions.put(ModelFName, a);
  }


  private String retrieveStyleName(long STYLID) throws IOException, FilesNotFoundException {
      String s;
  	if (STYLID == 0)
	{
		s = "";
	}
	else {
        if(!Descriptions.containsKey(StyleFName))
            loadStyles();
        ArrayList a = (ArrayList)Descriptions.get(StyleFName);
        s = (String)a.get((int)STYLID - 1);
    }
    return s;
  }

  private void loadStyles () throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      long recCount;
      int B1, B2;
      File FileName = new File(Path + StyleFName);
      if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + StyleFName);
          }
          DataInputStream file = new DataInputStream(new FileInputStream(FileName));
          B1 = file.readUnsignedByte();
          B2 = file.readUnsignedByte();
          recCount = (B1 * 256) + B2;
          byte[] b = new byte[(int)StylesRecLen-1];
          for (int i = 0; i < recCount; i++) {
                file.read(b, 0, (int)StylesRecLen-1);
                a.add(new String(b, "UTF-8"));
                file.readUnsignedByte(); //skip the EOL char
          }
      file.close();
      Descriptions.put(StyleFName, a);
  }

  private String retrieveSeriesName(long SID) throws IOException, FilesNotFoundException {
      String s;
  	if (SID == 0)
	{
		s = "";
	}
	else
	{
		//read onto arrayList if not yet done and get the requested row.
		if(!Descriptions.containsKey(SeriesFName))
			loadSeries();
		ArrayList a = (ArrayList) Descriptions.get(SeriesFName);
		s = (String) a.get((int) SID - 1);
	}
    return s;
  }


  private void loadSeries () throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      long recCount;
      int B1, B2;
      File FileName = new File(Path + SeriesFName);
      if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + SeriesFName);
          }
          DataInputStream file = new DataInputStream(new FileInputStream(FileName));
          B1 = file.readUnsignedByte();
          B2 = file.readUnsignedByte();
          recCount = (B1 * 256) + B2;
          byte[] b = new byte[(int)SeriesRecLen-1];
          for (int i = 0; i < recCount; i++) {
                file.read(b, 0, (int)SeriesRecLen-1);
                a.add(new String(b, "UTF-8"));
                file.readUnsignedByte(); //skip the EOL char
          }
      file.close();
      Descriptions.put(SeriesFName, a);
  }

  /**
   * Masks off sign extension: byte -1 becomes 255.
   */
  private int unsignedByteToInt(byte b) {
      return (int)b & 0xFF;
  }

  /**
   *
   * @param sVINYear   The year of the vehicle to use in reading the list of mileage adjustments.
   * @param sMileageCat   The mileage category to use in reading the list of mileage adjustments.
   * @return This function reads the mileage file and returns a vector with all of the mileage adjustments for a given year/mileage category combination.
   */
  public Vector getMileage(String sVINYear, String sMileageCat) throws IOException, FilesNotFoundException {
    // A separate object is used, so the mileage held for the current valuation is not disturbed.
    BBMileage myMileage = new BBMileage(Path, MileageFName);
    myMileage.setCanadianData(CanadianData);

    return myMileage.get(sVINYear, sMileageCat);
  }

  /**
   * Linear scan over 5-byte records: 4 year characters and an end-of-line byte, with no header. It
   * returns the 1-based position, so the third year in the file is 3.
   */
  private long retrieveYearId(String Yr) throws IOException, InvalidYearException, FilesNotFoundException {
      StringBuffer sWork = new StringBuffer(5);
      long pos = 0;
      long YID = 1;
      String Year = "";
      boolean EOF = false;

      if (Yr == null || Yr.length() != 4)
      	throw new InvalidYearException();

      File FileName = new File(Path + YearFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + YearFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");
      file.seek(pos);
      while (!EOF) {
          for (int i = 0; i < 4; i++) {
              try {
                  char temp = (char)file.readByte();
                  sWork.append(temp);
              } catch (EOFException ex) {
                  EOF = true;
                  break;
              }
          }
          if (EOF == false) {
              Year = sWork.toString();
              sWork.delete(0, 4);
              if (Yr.compareTo(Year) == 0) {
                  break;
              }
              YID += 1;
              pos += 5;
              file.seek(pos);
          }
      }
      file.close();
      if (EOF == true)
          throw new InvalidYearException();
      return YID;
  }

  /**
   * Linear, case-insensitive scan of 16-byte records (15 characters and an end-of-line byte) after
   * a 2-byte count. The result is 1-based.
   */
  private long retrieveMakeId(String Mk) throws IOException, FilesNotFoundException, InvalidMakeException {
      StringBuffer sWork = new StringBuffer(30);
      long pos = 2; // makes file has 2 byte header
      long MID = 1;
      String Make = "";
      boolean EOF = false;

      if (Mk == null || Mk.length() == 0)
      	throw new InvalidMakeException();

      File FileName = new File(Path + MakeFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + MakeFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");
      file.seek(pos);
      String s = Mk.trim();
      while (!EOF) {
          for (int i = 0; i < 15; i++) {
              try {
                  char temp = (char)file.readByte();
                  sWork.append(temp);
              } catch (EOFException ex) {
                  EOF = true;
                  break;
              }
          }
          if (EOF == false) {
              Make = sWork.toString().trim();
              sWork.delete(0, 29);
              if (s.compareToIgnoreCase(Make) == 0) {
                  break;
              }
              MID += 1;
              pos += 16;
              file.seek(pos);
          }
      }
      file.close();
      if (EOF == true)
      	throw new InvalidMakeException();
      return MID;
  }

  private long retrieveModelId(String Mdl) throws IOException, FilesNotFoundException, InvalidModelException {
      StringBuffer sWork = new StringBuffer(30);
      boolean MatchFound = false;
      long MID = 0;

      String s = Mdl.trim();

      if (s == null || s.length() == 0)
      	throw new InvalidModelException();

      // In the model file, some codes are assigned to "Base", otherwise known as MID = 0
      if (s.compareToIgnoreCase("BASE") == 0)
      {
      	// "BASE" in any case maps to model id 0 without reading the file.
      	MID = 0;
      }
      else
      {

      File FileName = new File (Path + ModelFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + ModelFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");

      byte B1 = file.readByte();
      byte B2 = file.readByte();
      long ModelTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      long High = ModelTotal;
      long Low = 0;
      long Current = -1;

      // The binary search needs the model file sorted case-insensitively. The id comes from the
      // record position: position 65 gives (65 - 2) / 21 + 1 = 4.
      while (!MatchFound && High != Low && (((High-Low) / 2) + Low != Current)) {
          Current = ((High-Low) / 2) + Low;
          long pos = ModelsRecLen * Current + 2;
          file.seek(pos);

          for (int i = 0; i < ModelsRecLen - 1; i++) {
              char temp = (char)file.readByte();
              sWork.append(temp);
          }
          String Model = sWork.toString().trim();
          sWork.delete(0, 29);

          int compareModel = s.compareToIgnoreCase(Model);
          if (compareModel == 0) {
              // ModelID for file starts at 1 and increments
              MID = (pos - 2) / ModelsRecLen + 1;
              MatchFound = true;
          } else {
              if (compareModel > 0) {
                  Low = Current;
              } else {
                  High = Current;
              }
          }
      }
      file.close();
      if (!MatchFound) {
          throw new InvalidModelException();
      }
      }

      return MID;
  }

  private long retrieveSeriesId(String Ser) throws IOException, FilesNotFoundException, InvalidSeriesException {

      StringBuffer sWork = new StringBuffer(30);
      boolean MatchFound = false;
      long SID = 0;

      String s = Ser.trim();
      // A blank series is allowed and maps to id 0, which the description records use for no
      // series.
      if (s == null || s.length() == 0) {
          SID = 0;
      } else {

          File FileName = new File(Path + SeriesFName);
          if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + SeriesFName);
          }
          RandomAccessFile file = new RandomAccessFile (FileName, "r");

          byte B1 = file.readByte();
          byte B2 = file.readByte();
          long SeriesTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

          long High = SeriesTotal;
          long Low = 0;
          long Current = -1;

        while (!MatchFound && High != Low && (((High-Low) / 2) + Low != Current)) {
            Current = ((High-Low) / 2) + Low;
            long pos = SeriesRecLen * Current + 2; // Series starts 2 bytes in
            file.seek(pos);

            for (int i = 0; i < SeriesRecLen - 1; i++) {
                char temp = (char)file.readByte();
                sWork.append(temp);
            }
            String Series = sWork.toString().trim();
            sWork.delete(0, 29);

            int compareSeries = s.compareToIgnoreCase(Series);
            if (compareSeries == 0) {
                MatchFound = true;
                // SeriesID for file start at 1 and increments
                SID = (pos - 2) / SeriesRecLen + 1;
            } else {
                if (compareSeries > 0) {
                    Low = Current;

                } else {
                    High = Current;
                }
            }
        } // While not end of file
      file.close();
      if (MatchFound == false) {
          throw new InvalidSeriesException();
      }
      }
      return SID;
  }

  private long retrieveStyleId(String Styl) throws IOException, FilesNotFoundException, InvalidStyleException {
      StringBuffer sWork = new StringBuffer(30);
      boolean MatchFound = false;
      long SID = 0;

      String s = Styl.trim();
      // Unlike series, a blank style is rejected.
      if (s == null || s.length() == 0)
          throw new InvalidStyleException();

      File FileName = new File(Path + StyleFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + StyleFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");

      byte B1 = file.readByte();
      byte B2 = file.readByte();
      long StyleTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      long High = StyleTotal;
      long Low = 0;
      long Current = -1;

    while (!MatchFound && High != Low && (((High-Low) / 2) + Low != Current)) {
        Current = ((High-Low) / 2) + Low;
        long pos = StylesRecLen * Current + 2;
        file.seek(pos);

        for (int i = 0; i < StylesRecLen - 1; i++) {
            char temp = (char)file.readByte();
            sWork.append(temp);
        }
        String Style = sWork.toString().trim();
        sWork.delete(0, 29);

        int compareStyle = s.compareToIgnoreCase(Style);
        if (compareStyle == 0) {
            MatchFound = true;
            SID = (pos - 2) / StylesRecLen + 1;
        } else {
            if (compareStyle > 0) {
                Low = Current;
            } else {
                High = Current;
            }
        }
    } // While not end of file
    file.close();
    if (MatchFound == false) {
        throw new InvalidStyleException();
    }
    return SID;
  }

  /**
   * Binary search over 5-byte records after a 2-byte count: year byte, make byte, 2-byte
   * description record number. MID 0 matches any make of the year. The search then steps back to
   * the start of the group and returns that group's record number.
   */
  private long retrieveYearMakeId(long YID, long MID ) throws IOException, FilesNotFoundException, VehicleNotFoundException {
      long pos = 0;
      boolean MatchFound = false;
      long YMID = 0;


      File FileName = new File(Path + YearMakeFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + YearMakeFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");

      byte B1 = file.readByte();
      byte B2 = file.readByte();
      long YearMakeTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

      long High = YearMakeTotal;
      long Low = 0;
      long Current = -1;

      file.seek(pos) ;
      while (!MatchFound && High != Low && ((High - Low) / 2) + Low != Current) {
          Current = ((High - Low) / 2) + Low;
          pos = YearMakeRecLen * Current + 2; //  file has 2 byte header
          file.seek(pos);
          byte YearID = file.readByte();
          byte MakeID = file.readByte();

          // With MID 0, any record of the year counts as a hit; the backward walk then finds the
          // year's first record.
          if ((YearID == YID && MID == 0) || (YearID == YID && MakeID == MID)) {
              MatchFound = true;
          } else if (YearID == YID) {
              if (MakeID < MID) {
                  Low = Current;
              } else {
                  High = Current;
              }
          } else if (YearID < YID) {
              Low = Current;
          } else {
              High = Current;
          }
      }

        // GO UP TO FILE TO FIND MY LOCATION
      if (pos > 0)
      {
        if (MatchFound == true)
        {
          MatchFound = false;
          // Walks back until the record before the group, or to -1 when the group starts the file.
          while (Current >=0 && MatchFound == false) {
              Current -= 1;
              if (Current >=0)
              {
                pos = YearMakeRecLen * Current + 2; //  file has 2 byte header
                file.seek(pos);
                byte YearID = file.readByte();
                byte MakeID = file.readByte();

                if ((YearID != YID && MID == 0) ||
                  (YearID == YID && MID != 0 && MakeID != MID) ||
                  (YearID != YID))
                {
                  MatchFound = true;
                }
              }
              else
              {
                MatchFound = true;
              }
          }
        }
      }
      if (MatchFound == true) {
          // 1 + Current is the group's first record, and +4 skips the header plus year and make
          // bytes. Current 3 gives 5 × 4 + 4 = 24, and Current -1 gives 4.
          pos = YearMakeRecLen * (1 + Current) + 4; //2 byte header + 2 byte id;
          file.seek(pos);
          B1 = file.readByte();
          B2 = file.readByte();
          YMID = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);
      }

      file.close();

      if (!MatchFound) {
              throw new VehicleNotFoundException();
          }

    return YMID;
  }

  /**
   * IDs below 1 give an empty string; others index the cached file from 1.
   */
  private String retrieveDescription(String FName, int RecLen, long ID) throws IOException, FilesNotFoundException {
      String s;
  	if (ID < 1)
	{
		s = "";
	}
	else
	{
		//read onto arrayList if not yet done and get the requested row.
		if(!Descriptions.containsKey(FName))
			loadDescriptions(FName, RecLen);
		ArrayList a = (ArrayList) Descriptions.get(FName);
		s = (String) a.get((int) ID - 1);
	}
    return s;
  }

  /**
   * No header. Each record is RecLen - 1 characters plus an end-of-line byte, so the 21-byte file
   * yields 20-character strings.
   */
  private void loadDescriptions (String FName, int RecLen) throws IOException, FilesNotFoundException {
      ArrayList a = new ArrayList();
      boolean EOF = false;

      File FileName = new File(Path + FName);
      if (!FileName.exists()) {
              throw new FilesNotFoundException (Path + FName);
      }
      DataInputStream file = new DataInputStream(new FileInputStream(FileName));
      byte[] b = new byte[RecLen - 1];
      while (EOF == false) {
          int BytesRead = file.read(b, 0, RecLen - 1);
          if (BytesRead == RecLen - 1) {
              a.add(new String(b, "UTF-8"));
              file.readUnsignedByte(); //skip the EOL char
          } else {
              EOF = true;
          }
      }
      file.close();
      Descriptions.put(FName, a);
  }


  private HashMap createMap (String sName, String sValue) {
	  HashMap myMap = new HashMap();
	  myMap.put(sName,sValue);
	  return myMap;
  }

  /**
   *
   * @return A list of all possible model years.
   */
  public Vector getYears() throws IOException, FilesNotFoundException, RegistrationException {
      Vector myVector = new Vector();

      StringBuffer sWork = new StringBuffer(5);
      long pos = 0;
      boolean EOF = false;

      _RegistrationInfo.CheckRegistration();

      File FileName = new File(Path + YearFName);
      if (!FileName.exists()) {
          throw new FilesNotFoundException (Path + YearFName);
      }
      RandomAccessFile file = new RandomAccessFile (FileName, "r");
      file.seek(pos);
      while (!EOF) {
          for (int i = 0; i < 4; i++) {
              try {
                  char temp = (char)file.readByte();
                  sWork.append(temp);
              } catch (EOFException ex) {
                  EOF = true;
                  break;
              }
          }
          if (EOF == false) {
              String sYear = sWork.toString();
              sWork.delete(0, 4);
              myVector.add(createMap("Year", sYear));
              pos += 5;
              file.seek(pos);
          }
      }
      file.close();

      IncrementHitCounter(1);

      return myVector;
  }

  /**
   * Lists the distinct years of the given vehicle class in file order. A class name that is not
   * found gives type id -1.
   */
  public Vector getYears(String sVehicleType) throws IOException, FilesNotFoundException, RegistrationException {
     Vector myVector = new Vector();

     long lastYID = -1;
     _RegistrationInfo.CheckRegistration();

     long TypeId = retrieveModelTypeId(sVehicleType);

     if (!Descriptions.containsKey(ClassYearMakeFName)) {
         loadClassYearMakes();
     }
     ArrayList a = (ArrayList)Descriptions.get(ClassYearMakeFName);
     ClassYearMakeRec key = new ClassYearMakeRec((int)TypeId, 0, 0, 0);
     int ix = Math.abs(Collections.binarySearch(a, key)) - 1;
     ClassYearMakeRec cym = (ClassYearMakeRec)a.get(ix);

     while (cym.ClassId == TypeId && ix < a.size() - 1) {
        // Records for one class are sorted by year, so skipping repeats of the last year lists
        // each year once.
        if (cym.YearId != lastYID)
        {
            myVector.add(createMap("Year", retrieveYearName(cym.YearId)));
        }
        lastYID = cym.YearId;
        ix += 1;
        cym = (ClassYearMakeRec)a.get(ix);
     }

     IncrementHitCounter(1);

     return myVector;
  }

  private void loadClassYearMakes ()  throws IOException, FilesNotFoundException {
     ArrayList a = new ArrayList();
     boolean EOF = false;

     File FileName = new File(Path + ClassYearMakeFName);
     if (!FileName.exists()) {
             throw new FilesNotFoundException (Path + ClassYearMakeFName);
     }
     DataInputStream file = new DataInputStream(new FileInputStream(FileName));
     file.skipBytes(2); //first 2 bytes show how many rows. but empty values has been added. so no point.
     byte[] b = new byte[ClassYearMakeRecLen];
     while (EOF == false)
     {
        // Five-byte records of class, year, make and a 2-byte description record number. The
        // loaded list is kept in file order, and the binary searches over it assume that order
        // matches compareTo.
        if (file.read(b, 0, ClassYearMakeRecLen) == ClassYearMakeRecLen)
        {
           int ClassId = unsignedByteToInt(b[0]);
           int YearId = unsignedByteToInt(b[1]);
           int MakeId = unsignedByteToInt(b[2]);
           long id = unsignedByteToInt(b[3]) * 256L + unsignedByteToInt(b[4]);
           a.add(new ClassYearMakeRec(ClassId, YearId, MakeId, id));
        }
        else
        {
           EOF = true;
        }
     }
     file.close();
     Descriptions.put(ClassYearMakeFName, a);

  }

  private class ClassYearMakeRec implements Comparable
  {
     int ClassId, YearId, MakeId;
     long Id;
     public ClassYearMakeRec(int a_class, int a_year, int a_make, long a_id)
     {
        ClassId = a_class;
        YearId = a_year;
        MakeId = a_make;
        Id = a_id;
     }

     /**
      * Orders by class, then year, then make, so one class/year is a contiguous run.
      */
     public int compareTo(Object x) {
			ClassYearMakeRec o = (ClassYearMakeRec)x;
      return (ClassId == o.ClassId ? (YearId == o.YearId ? MakeId - o.MakeId : YearId - o.YearId) : ClassId - o.ClassId);
	  }
  }

  private class ModelNumberIndexRec implements Comparable
  {
     long ModelNumberID;
     long VID;
     String VIN;

     public int compareTo(Object x) {
        ModelNumberIndexRec o = (ModelNumberIndexRec)x;
        // Orders by VID, then VIN.
        return (VID == o.VID ? VIN.compareTo(o.VIN) : (int)(VID - o.VID));
     }
  }


  /**
   *
   * @return A list of all possible car makes for the specified model year and vehicle type. 
   * @param  sYear  The specific model year to filter the returned list of car makes by (ie 2005).
   * @param  sVehicleType The specific vehicle type to filter the returned list of car makes by (ie Cars).
   */
  public Vector getMakes(String sVehicleType, String sYear) throws IOException, FilesNotFoundException, InvalidYearException, RegistrationException {
     Vector myVector = new Vector();

     _RegistrationInfo.CheckRegistration();

     long TypeId = retrieveModelTypeId(sVehicleType);
     long YearId = retrieveYearId(sYear);

     if (!Descriptions.containsKey(ClassYearMakeFName)) {
	        loadClassYearMakes();
	 }
	 ArrayList a = (ArrayList)Descriptions.get(ClassYearMakeFName);
     ClassYearMakeRec key = new ClassYearMakeRec((int)TypeId, (int)YearId, 0, 0);
	 // With a key not in the list, binarySearch returns -(p) - 1, and abs minus 1 gives p, the
	 // first record of this class and year. A return of -5 gives 4.
	 int ix = Math.abs(Collections.binarySearch(a, key)) - 1;
	 ClassYearMakeRec cym = (ClassYearMakeRec)a.get(ix);

     while (cym.ClassId == TypeId && cym.YearId == YearId && ix < a.size() - 1)
     {
          myVector.add(createMap("Make", retrieveMakeName(cym.MakeId)));
        ix += 1;
        cym = (ClassYearMakeRec)a.get(ix);
     }

     IncrementHitCounter(1);

     return myVector;
  }
  
  /**
  *
  * @param  sYear  The specific model year to filter the returned list of car makes by (ie 2005).
  * @return Returns a list of all possible car makes based on the specified car model year.
  */
  public Vector getMakes(String sYear) throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, RegistrationException {
    Vector myVector = new Vector();
    long Yr, Mk, sMk;
    Yr = 0;
    Mk = 0;
    sMk = 0;
    long pos;
    String sWork;
    String sMake;
    boolean MatchFound = false;
    _RegistrationInfo.CheckRegistration();

    if (sYear == null || sYear.length() != 4) {
        throw new InvalidYearException();
    }

    File FileName = new File(Path + DescFName);

    if (!FileName.exists()) {
        throw new FilesNotFoundException (Path + DescFName);
    }
    // need to substract out 1 since the retrieveYearMake routine is 1 based and
    // we actually want to look up the actual item in the file.
    long YearId = retrieveYearId(sYear);
    long YearMakeId = retrieveYearMakeId(YearId, 0) - 1;
    RandomAccessFile file = new RandomAccessFile (FileName, "r");

    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

    pos = 88 * YearMakeId + 2; // descriptions file has 2 byte header
    long CurrentPos = pos / 88;

    while (CurrentPos < DescriptionsTotal && MatchFound == false) {
        CurrentPos += 1;
          try {
            file.seek(pos);
            Yr = file.readByte();
            Mk = file.readByte();
          } catch (EOFException ex) {
            MatchFound = true;
          }
        // Records for one year are contiguous, so the scan stops at the first other year. Makes
        // within the year are grouped, so each appears once.
        if (Yr != YearId) {
            MatchFound = true;
        } else {
            if (Mk != sMk) {
                sMk = Mk;
                sWork = retrieveMakeName(Mk);
                sMake = sWork;
                myVector.add(createMap("Make", sMake));                
            }
        }
        pos += DescriptionsRecLen;
    }
    file.close();

    if (myVector.isEmpty()) {
      throw new InvalidYearException();
    }

    IncrementHitCounter(1);

    return myVector;
  }

    /**
     * This function will return ALL of the possible makes for any given year.
     * @return A list of all possible car makes for all possible model years.
     */
  public Vector getAllMakes() throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, RegistrationException {
    Vector myVector = new Vector();
    Vector myUniqueVector = new Vector();
    long Mk;
    Mk = 0;
    long sMk;
    sMk = 0;
    long pos = 3; // 2 byte header + year byte
    long CurrentPos;
    CurrentPos = -2;
    String sWork;
    String sMake;

    _RegistrationInfo.CheckRegistration();

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
        throw new FilesNotFoundException (Path + DescFName);
    }
    RandomAccessFile file = new RandomAccessFile (FileName, "r");

    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

    while (CurrentPos < DescriptionsTotal) {
        CurrentPos += 1;

        try {
            file.seek(pos);
            Mk = file.readByte();
          } catch (EOFException ex) {
          }

        if (Mk != sMk) {
            sMk = Mk;
            sWork = retrieveMakeName(Mk);
            sMake = sWork;
            // Makes are de-duplicated by trimmed name and blank names are skipped.
            if (sMake.trim().length() > 0 && myUniqueVector.indexOf(sMake.trim()) < 0) {
          		myUniqueVector.add(sMake.trim());
            	myVector.add(createMap("Make", sMake.trim()));
          	}
        }
        pos += DescriptionsRecLen;
    }
    file.close();

    myUniqueVector.removeAllElements();

    if (myVector.isEmpty()) {
      throw new InvalidYearException();
    }

    IncrementHitCounter(1);

    return myVector;
  }

  /**
   * Search by model year, makes, and model type.
   * @param sYear   Required. Take for the year of the car and returns any models for it.
   * @param sMake   Required. Takes for this make of the car and returns any models for it.
   * @param sVehicleType   Required. Restricts output to this vehicle type.
   * @return A list of all possible models for a particular year/make/vehicle type combination.
   */
  public Vector getModels(String sVehicleType, String sYear, String sMake) throws IOException, VehicleNotFoundException, FilesNotFoundException, InvalidYearException, InvalidMakeException, RegistrationException {
    _RegistrationInfo.CheckRegistration();
    Vector myVector = new Vector();
    long Yr, Mk, Md, lastMd;
    Yr = 0;
    Mk = 0;
    Md = 0;
    boolean Finished = false;
    int TypeId = retrieveModelTypeId(sVehicleType);
    long YearId = retrieveYearId(sYear);
    long MakeId = retrieveMakeId(sMake);
    lastMd = 0;
    String sModel;

    byte[] b = new byte[(int)DescriptionsRecLen];
    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + DescFName);
    }

    if (!Descriptions.containsKey(ClassYearMakeFName)) {
	  loadClassYearMakes();
    }
    ArrayList a = (ArrayList)Descriptions.get(ClassYearMakeFName);
    ClassYearMakeRec key = new ClassYearMakeRec(TypeId, (int)YearId, (int)MakeId, 0);
    int ix = Math.abs(Collections.binarySearch(a, key));
    ClassYearMakeRec cym = (ClassYearMakeRec)a.get(ix);

    // Proceed only when the searched record has exactly this class, year and make.
    if (cym.ClassId == TypeId && cym.YearId == YearId && cym.MakeId == MakeId) {//no point if doesn't exist
        RandomAccessFile file = new RandomAccessFile(FileName, "r");
        byte B1 = file.readByte();
        byte B2 = file.readByte();
        long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);
        // cym.Id is a 1-based description record number.
        long pos = 88 * (cym.Id - 1) + 2; // descriptions file has 2 byte header
        long CurrentPos = pos / 88;

        while (CurrentPos < DescriptionsTotal && Finished == false) {
            CurrentPos += 1;
            try {
                file.seek(pos);
                file.read(b, 0, 88);
                Yr = unsignedByteToInt(b[0]);
                Mk = unsignedByteToInt(b[1]);
                Md = unsignedByteToInt(b[2]) * 256 + unsignedByteToInt(b[3]);
            } catch (EOFException ex) {
                Finished = true;
            }
            
            if (Yr != YearId || Mk != MakeId) {
                Finished = true;
            } else {
                // The last byte of a description record is its vehicle class code.
                char Vc = (char)b[87];
                StringBuffer sb = new StringBuffer();
                sb.append(Vc);
                String VCName = getClassDesc(sb.toString());
                // The class description must equal sVehicleType exactly, case and spaces included.
                // retrieveModelTypeId is looser.
                if (VCName.compareTo(sVehicleType) == 0) { //process
                    if (Md != lastMd) {
                        lastMd = Md;
                        sModel = retrieveModelName(Md);
                        myVector.add(createMap("Model", sModel));
                    }
                }
            }
            pos += DescriptionsRecLen;
        }
        file.close();
    }
    // The hit is counted even when the list is empty and an exception follows.
    IncrementHitCounter(1);
    if (myVector.isEmpty()) {
        throw new InvalidMakeException();
    }

    return myVector;
  }

    /**
     * This call will return ALL of the possible models associated with a given year and make.
     * @param sYear   Required. Take for the year of the car and returns any models for it.
     * @param sMake   Required. Takes for this make of the car and returns any models for it.
     */
  public Vector getModels(String sYear, String sMake) throws IOException, VehicleNotFoundException, FilesNotFoundException, InvalidYearException, InvalidMakeException, RegistrationException {
    Vector myVector = new Vector();
    long Yr, Mk, Md, sMd;
    Yr = 0;
    Mk = 0;
    Md = 0;
    sMd = 0;
    boolean MatchFound = false;
    _RegistrationInfo.CheckRegistration();

    if (sYear == null || sYear.length() != 4) {
        throw new InvalidYearException();
    }

    if (sMake == null || sMake.length() <= 0) {
        throw new InvalidMakeException();
    }

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
        throw new FilesNotFoundException (Path + DescFName);
    }

    long YearId = retrieveYearId(sYear);
    long MakeID = retrieveMakeId(sMake);
    long YearMakeId = retrieveYearMakeId(YearId, MakeID);
    RandomAccessFile file = new RandomAccessFile(FileName, "r");

    YearMakeId = YearMakeId - 1;
    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

    long pos = 88 * YearMakeId + 2; // descriptions file has 2 byte header
    long CurrentPos = pos / 88;

    String sWork;
    String sModel;
    while (CurrentPos < DescriptionsTotal && MatchFound == false) {
        CurrentPos += 1;
        try {
            file.seek(pos);
            Yr = file.readByte();
            Mk = file.readByte();
            B1 = file.readByte();
            B2 = file.readByte();
            Md = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

        } catch (EOFException ex) {
            MatchFound = true;
        }

        if (Yr != YearId || Mk != MakeID) {
            MatchFound = true;
        } else {
            // Records within a year/make are grouped by model, so comparing with the previous id
            // lists each model once.
            if (Md != sMd) {
                sMd = Md;
                sWork = retrieveModelName(Md);
                sModel = sWork;

                myVector.add(createMap("Model", sModel));
            }
        }
        pos += DescriptionsRecLen;
    }
    file.close();

    IncrementHitCounter(1);

    if (myVector.isEmpty()) {
        throw new InvalidMakeException();
    }
    return myVector;
  }

    /**
     * This function retrieves a list of series for a given year/make/model combination.
     * @param sYear   Required. Take for the year of the car and returns any models for it.
     * @param sMake   Required. Takes for this make of the car and returns any models for it.
     * @param sModel   Required. Takes for this model of the car and returns any models for it.
     * @return A list of all possible series for a particular year/make/model combination.
     */
  public Vector getSeries(String sYear, String sMake, String sModel) throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, InvalidMakeException, InvalidModelException, RegistrationException {
    return (getSeries("", sYear, sMake, sModel));
  }

  /**
   * This function retrieves a list of series for a given year/make/model combination.
   * @param sVehicleType   Not used.
   * @param sYear   Required. Take for the year of the car and returns any models for it.
   * @param sMake   Required. Takes for this make of the car and returns any models for it.
   * @param sModel   Required. Takes for this model of the car and returns any models for it.
   * @return A list of all possible series for a particular year/make/model combination.
   */
  public Vector getSeries(String sVehicleType, String sYear, String sMake, String sModel) throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, InvalidMakeException, InvalidModelException, RegistrationException {
    Vector myVector = new Vector();

    long Yr, Mk, Md, Sr, sSr;
    Yr = 0;
    Mk = 0;
    Md = 0;
    Sr = 0;
    // Starting at -1 lets series id 0 (no series) be listed as an empty name.
    sSr = -1;

    boolean MatchFound = false;
    String sWork;
    String sSeries;

    byte[] b = new byte[88];

    _RegistrationInfo.CheckRegistration();

    if (sYear == null || sYear.length() != 4) {
        throw new InvalidYearException();
    }

    if (sMake == null || sMake.length() <= 0) {
        throw new InvalidMakeException();
    }

    if (sModel == null || sModel.length() <= 0) {
        throw new InvalidModelException();
    }

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
        throw new FilesNotFoundException (Path + DescFName);
    }
    long YearId = retrieveYearId(sYear);
    long MakeID = retrieveMakeId(sMake);
    long ModelID = retrieveModelId(sModel);
    long YearMakeId = retrieveYearMakeId(YearId, MakeID) - 1;
    RandomAccessFile file = new RandomAccessFile (FileName, "r");

    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

    long pos = 88 * YearMakeId + 2; // descriptions file has 2 byte header
    long CurrentPos = pos / 88;

    while (CurrentPos < DescriptionsTotal && MatchFound == false) {
        CurrentPos += 1;
        try {
            file.seek(pos);
            file.read(b, 0, 88);
            Yr = unsignedByteToInt(b[0]);
            Mk = unsignedByteToInt(b[1]);
            Md = unsignedByteToInt(b[2]) * 256 + unsignedByteToInt(b[3]);
            Sr = unsignedByteToInt(b[4]) * 256 + unsignedByteToInt(b[5]);
        } catch (EOFException ex) {
            MatchFound = true;
        }

        // Models are in ascending id order within a year/make, so the scan stops past the
        // requested model.
        if (Yr != YearId || Mk != MakeID || Md > ModelID) {
            MatchFound = true;
        } else {
            char Vc = (char)b[87];
            StringBuffer sb = new StringBuffer();
            sb.append(Vc);
            if (Md == ModelID) {
                if (Sr != sSr) {
                    sSr = Sr;
                    sWork = retrieveSeriesName(Sr);
                    sSeries = sWork;
                    myVector.add(createMap("Series", sSeries));                  
                }
            }
        }
        pos += DescriptionsRecLen;
    }
    file.close();

    if (myVector.isEmpty()) {
        throw new InvalidModelException();
    }

    IncrementHitCounter(1);

    return myVector;
  }

    /**
     * This function retrieves a list of styles for a given year/make/model/series combination.
     * @param sYear   Required. Take for the year of the car and returns any models for it.
     * @param sMake   Required. Takes for this make of the car and returns any models for it.
     * @param sModel   Required. Takes for this model of the car and returns any models for it.
     * @param sSeries   Required. Takes for this series of the car and returns any models for it.
     * @return A list of all possible styles for a particular year/make/model/series combination.
     */
  public Vector getStyles(String sYear, String sMake, String sModel, String sSeries) throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, InvalidMakeException, InvalidModelException, InvalidSeriesException, RegistrationException {
    return (getStyles("", sYear, sMake, sModel, sSeries));
  }

    /**
     * This function retrieves a list of styles for a given year/make/model/series combination.
     * @param sVehicleType   Not used.
     * @param sYear   Required. Take for the year of the car and returns any models for it.
     * @param sMake   Required. Takes for this make of the car and returns any models for it.
     * @param sModel   Required. Takes for this model of the car and returns any models for it.
     * @param sSeries   Required. Takes for this series of the car and returns any models for it.
     * @return A list of all possible styles for a particular year/make/model/series combination.
     */
  public Vector getStyles(String sVehicleType, String sYear, String sMake, String sModel, String sSeries) throws IOException, FilesNotFoundException, VehicleNotFoundException, InvalidYearException, InvalidMakeException, InvalidModelException, InvalidSeriesException, RegistrationException {

	_RegistrationInfo.CheckRegistration();

    Vector myVector = new Vector();
    long Yr, Mk, Md, Sr, Styl, sStyl;
    Yr = 0;
    Mk = 0;
    Md = 0;
    Sr = 0;
    Styl = 0;
    sStyl = 0;
    boolean MatchFound = false;
    String sWork;
    String sStyle;

    byte[] b = new byte[(int)DescriptionsRecLen];

    if (sYear == null || sYear.length() != 4) {
        throw new InvalidYearException();
    }

    if (sMake == null || sMake.length() <= 0) {
        throw new InvalidMakeException();
    }

    if (sModel == null || sModel.length() <= 0) {
        throw new InvalidModelException();
    }

    File FileName = new File(Path + DescFName);
    if (!FileName.exists()) {
        throw new FilesNotFoundException (Path + DescFName);
    }
    long YearId = retrieveYearId(sYear);
    long MakeID = retrieveMakeId(sMake);
    long ModelID = retrieveModelId(sModel);
    // A blank series gives id 0 and lists styles of records with no series.
    long SeriesID = retrieveSeriesId(sSeries);
    long YearMakeId = retrieveYearMakeId(YearId, MakeID) - 1;
    RandomAccessFile file = new RandomAccessFile (FileName, "r");

    byte B1 = file.readByte();
    byte B2 = file.readByte();
    long DescriptionsTotal = unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2);

    long pos = 88 * YearMakeId + 2; // descriptions file has 2 byte header
    long CurrentPos = pos / 88;

    while (CurrentPos < DescriptionsTotal && MatchFound == false) {
        CurrentPos += 1;
        try {
            file.seek(pos);
            file.read(b, 0, 88);
            Yr = unsignedByteToInt(b[0]);
            Mk = unsignedByteToInt(b[1]);
            Md = unsignedByteToInt(b[2]) * 256 + unsignedByteToInt(b[3]);
            Sr = unsignedByteToInt(b[4]) * 256 + unsignedByteToInt(b[5]);
            Styl = unsignedByteToInt(b[6]) * 256 + unsignedByteToInt(b[7]);

        } catch (EOFException ex) {
            MatchFound = true;
        }

        if (Yr != YearId || Mk != MakeID || Md > ModelID) {
            MatchFound = true;
        } else {
            char Vc = (char)b[87];
            StringBuffer sb = new StringBuffer();
            sb.append(Vc);
            if (Md == ModelID) {
                if (Sr == SeriesID) {
                    if (Styl != sStyl) {
                        sStyl = Styl;
                        sWork = retrieveStyleName(Styl).toString();
                        sStyle = sWork;

                        myVector.add(createMap("Style", sStyle));  
                    }
                }
            }
        }
        pos += DescriptionsRecLen;
    }
    file.close();

    if (myVector.isEmpty()) {
        throw new InvalidSeriesException();
    }

    IncrementHitCounter(1);

    return myVector;

  }

  /**
   * Reads VIN entry VID, which is 1-based, after getVINRecCount has set the format. In the 16-byte
   * format, VID 3 is at (3 - 1) × 16 + 4 = 36.
   */
  private VINData getVIN(long VID) throws FilesNotFoundException, IOException {
    VINData VINRec = new VINData();
    StringBuffer VIN = new StringBuffer(10);
    File FileName = new File(Path + VINFName);
    if (!FileName.exists()) {
      throw new FilesNotFoundException (Path + VINFName);
    }

    RandomAccessFile file = new RandomAccessFile (FileName, "r");
    // reads the header and sets the record length and offset
    getVINRecCount(file);
    // skip the header; VID is 1-based
    long pos = (VID - 1) * VINRecLength + VINRecOffset;
    file.seek(pos);

    for (int i = 0; i < 9; i++) {

      char VINChar = (char)file.readByte();
      VIN.append(VINChar);
    }
    VINRec.setVIN(VIN.toString());

    // Read VINID
    byte B1 = file.readByte();
    byte B2 = file.readByte();

    VINRec.setVINId(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
    // Read VINADID
    B1 = file.readByte();
    B2 = file.readByte();
    VINRec.setVINADId(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
    // Read Engine ID
    B1 = file.readByte();
    B2 = file.readByte();
    VINRec.setEngineID(unsignedByteToInt(B1) * 256 + unsignedByteToInt(B2));
    file.close();
    return (VINRec);
  }

  private int getCounterVersion(RandomAccessFile file) {
      String tempStr;
      StringBuffer tmp;
      int version = -1;
      int[] vPos;

      // Each offset is where the "CHECKDIGITS=" trailer sits for one layout. Three counters give
      // 16 + 12 × 21 + 2 = 270, three counters plus two day bytes give 16 + 12 × 23 + 2 = 294, and
      // six counters plus day bytes give 546. The matching position, 1 to 3, is the version; -1
      // means no match or a failed read.
      vPos = new int[]{270, 294, 546};
      int idx = 0;
      while (idx < 3) {
          try {
              tmp = new StringBuffer();
              file.seek(vPos[idx]);
              for (int j = 0; j < 12; j++) {
                  tmp.append((char)file.readByte());
              }

              tempStr = tmp.toString();
              if (tempStr.compareTo("CHECKDIGITS=") == 0) {
                  version = idx + 1;
                  break;
              }
              idx += 1;
          } catch (IOException ex) {
              break;
          }
      }
      return version;
  }

  private void readCounts(RandomAccessFile file, int countVersion) throws IOException {

      int iCounts, pos;
      iCounts = 0;
      pos = 16; //First Counter starts after COUNTS=
      byte B1;
      int i;
      boolean bDays;
      bDays = false;

      char[] tempB4, tempAfter;
      StringBuffer tempBuffer;
      char[] Before = new char[]{'N', 'C', 'g', 'M', 'k', 'F', 'Q', 'b', 'Z', '<'};
      char[] After = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
      byte[] Dbuff = new byte[2];
      // Layout 1 has three counters and no day bytes. Layout 2 has three counters plus day bytes,
      // and layout 3 has six counters plus day bytes. An unknown version is read as layout 1.
      switch (countVersion) {
          case 1: {
              iCounts = 3;
              tempB4 = Before;
              tempAfter = After;
              bDays = false;

              break;
          }
          case 2: {
              iCounts = 3;
              tempB4 = Before;
              tempAfter = After;
              bDays = true;

              break;
          }
          case 3: {
              iCounts = 6;
              tempB4 = Before;
              tempAfter = After;
              bDays = true;

              break;
          }
          default: {
              iCounts = 3;
              tempB4 = Before;
              tempAfter = After;
              bDays = false;
              break;
          }
      }

      // One month's counters are read as a single block of iCounts × 7 bytes: 21 for layouts 1 and
      // 2, 42 for layout 3.
      byte[] buff = new byte[iCounts * 7]; // read all seven digits at one time

      file.seek(pos);
      // Months are stored from December (11) down to January (0), the same order writeCounts uses.
      for (int iMonth = 11; iMonth > -1; iMonth--) {
          mCount[iMonth] = new monthCount();
          file.read(buff);
          for (int iCounter = 0; iCounter < iCounts; iCounter++) { //get each counter of month iMonth
              //for each of the 7 digits
              tempBuffer = new StringBuffer();
              for (int iDigit = 0; iDigit < 7; iDigit++) {
                  // Digits are interleaved, so digit d of counter c sits at d × iCounts + c. Each
                  // byte is shifted back by 100 before the table lookup.
                  B1 = (byte)unsignedByteToInt(buff[iDigit * iCounts + iCounter]);
                  B1 -= 100;
                  for (i = 0; i < 10; i++) {
                      if (B1 == tempB4[i]) {
                          break;
                      }
                  }
                  tempBuffer.append(tempAfter[i]);
              }
              // Stored values carry an offset of 12345, so the digits "0012350" give a count of 5.
              mCount[iMonth].Counter[iCounter] = Integer.parseInt(tempBuffer.toString()) - 12345;
          } //for iCounter
          if (bDays) {
              file.read(Dbuff);
              B1 = (byte)unsignedByteToInt(Dbuff[0]);
              // Day bytes carry an offset of 216, undone here with wrapping byte arithmetic.
              mCount[iMonth].PrevDay = (byte)(B1 - 216);
              B1 = (byte)unsignedByteToInt(Dbuff[1]);
              mCount[iMonth].DayCount = (byte)(B1 - 216);
          }
      } //for iMonth
  }

  private class monthCount {

    long[] Counter = new long[6];
    byte PrevDay = 0; //PreviousDate
    byte DayCount = 0; //DayCount
  }

  /**
   * typeX is 1-based and must be 1 to 6. Month and day come from the default calendar's current
   * time.
   */
  private void incrementCount(int typeX) {
      Date dtToday;
      dtToday = new Date();
      Calendar dt = Calendar.getInstance();
      dt.setTime(dtToday);
      int MonthX = dt.get(Calendar.MONTH);
      int i;
      byte CurrentDay = (byte)dt.get(Calendar.DATE);
      // DayCount grows once per distinct day of the month, detected by comparing with PrevDay.
      mCount[MonthX].Counter[typeX - 1] += 1;
      if (CurrentDay != mCount[MonthX].PrevDay) {
          mCount[MonthX].PrevDay = CurrentDay;
          mCount[MonthX].DayCount++;
      }
      // move on to next month
      if (MonthX == 11) {
          MonthX = 0;
      } else {
          MonthX++;
      }
      // reset next month's counters and day counts
      for (i = 0; i < 6; i++) {
          // Clearing the following month's slot on every increment means a slot used a year ago
          // starts from zero when its month comes round again.
          mCount[MonthX].Counter[i] = 0;
      }
      mCount[MonthX].PrevDay = 0;
      mCount[MonthX].DayCount = 0;
  }

  /**
   * Rewrites the whole counter file in the six-counter layout with day bytes, whatever layout was
   * read. "[BBAPI]" plus CRLF plus "COUNTS=" is 16 bytes and each month takes 42 + 2 bytes, so the
   * trailer lands at 16 + 12 × 44 + 2 = 546, the third offset getCounterVersion probes.
   */
  private void writeCounts(RandomAccessFile file) throws IOException {
      byte[] bBefore = {78, 67, 103, 77, 107, 70, 81, 98, 90, 60};
      char[] cs = {'N', 'C', 'g', 'M', 'k', 'F', 'Q', 'b', 'Z', '<'};
      char[] After = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

      String header1 = "[BBAPI]";
      String header2 = "COUNTS=";
      String trailer = "CHECKDIGITS=12345678";

      byte[] buff = new byte[700];
      int j;

      StringBuffer Zeroes = new StringBuffer("00000000");

      long ctr;
      String tempCounter;
      char C1;
      byte B1;

      int maxCounts = 6;
      file.seek(0);
      file.writeBytes(header1);
      file.writeByte(13);
      file.writeByte(10);
      file.writeBytes(header2);

      for (int iMonth = 11; iMonth > -1; iMonth--) {
          for (int iCounter = 0; iCounter < maxCounts; iCounter++) {
              // Each counter is written as its count plus 12345, zero-padded on the left to seven
              // digits; a count of 5 becomes "0012350". A count above 9987654 no longer fits in
              // seven digits.
              ctr = mCount[iMonth].Counter[iCounter] + 12345;
              tempCounter = Long.toString(ctr);
              tempCounter = Zeroes.substring(0, 7 - tempCounter.length()) + tempCounter;
              for (int iDigit6 = 0; iDigit6 < 7; iDigit6++) {
                  C1 = tempCounter.charAt(iDigit6);
                  for (j = 0; j < 10; j++) {
                      if (C1 == After[j]) {
                          break;
                      }
                  }
                  B1 = (byte)(bBefore[j] + 100);
                  // The stride is fixed at 6 because this writer always emits six counters per
                  // month.
                  buff[iDigit6 * 6 + iCounter] = B1;
              } //for iDigit6
          } //for iCounter
          file.write(buff, 0, 42);
          // Day bytes are written plus 216, matching the subtraction in readCounts.
          file.writeByte((byte)(mCount[iMonth].PrevDay + 216));
          file.writeByte((byte)(mCount[iMonth].DayCount + 216));
      }

      file.writeByte(13);
      file.writeByte(10);
      file.writeBytes(trailer);
      file.writeByte(13);
      file.writeByte(10);
  }

   /**
   * Increments a counter in the hit count file.
   * @param typeX   The 1-based index of the counter to increment.
   */
  private void IncrementHitCounter(int typeX) throws FilesNotFoundException {
      int countVersion;
      if (_HitCountsOff == false) {
          File FileName = new File(IniPath + HitCountFName);
          try {
              // The whole file is read, changed in memory and rewritten on every hit. "rw" mode
              // creates an empty file when none exists, and that empty file then fails the version
              // check. Any IOException is reported as FilesNotFoundException.
              RandomAccessFile file = new RandomAccessFile(FileName, "rw");
              countVersion = getCounterVersion(file);
              if (countVersion == -1) {
                  file.close();
                  throw new FilesNotFoundException("Unrecognized Hit Count File Format");
              }
              readCounts(file, countVersion);
              incrementCount(typeX);
              writeCounts(file);
              file.close();
          } catch (IOException ex) {
              throw new FilesNotFoundException("Unable to access Hit Count file - " + FileName);
          }
      }
  }

	/**
	 * VID is the zero-based add/deduct id; -1 means none and returns an empty list. Four-byte
	 * records: flag, 2-byte group number, code. The first record is always read; the run then ends
	 * at a record whose flag is 0, or once the file's group number passes GroupNum.
	 */
	private ArrayList retrieveVINAD(long VID, String GroupNum) throws IOException, FilesNotFoundException 
	{
		byte B1, B2;
		boolean FirstTime = true;
		ArrayList VINADs = new ArrayList();
		boolean EOF = false;

		if (VID >= 0) {
			File FileName = new File(Path + VINADFName);
			if (!FileName.exists()) {
				throw new FilesNotFoundException(Path + VINADFName);
			}

			RandomAccessFile file = new RandomAccessFile(FileName, "r");
			long pos = VINADRecLen * VID + 2;
			file.seek(pos);
			while (EOF == false) {
				try {
					byte B0 = file.readByte();
					if (B0 == 0 && FirstTime == false){
						break;
					}
					FirstTime = false;
					B1 = file.readByte();
					B2 = file.readByte();

					String FGroupNum = PlatformUtils.LPad(Long.toString(unsignedByteToInt(B1) * 256
							+ unsignedByteToInt(B2)), 4, '0');

					// Both sides are zero-padded to four digits, so string order matches numeric
					// order.
					int compareGroupNum = GroupNum.compareTo(FGroupNum);

					if (0 == compareGroupNum){	
						VINADs.add(Long.toString(file.readUnsignedByte()));
					}
					else if (0 < compareGroupNum){
						file.readByte();
					}
					else{
						// Records are ordered by group number, so a larger group ends the search.
						break;
					}
				} catch (EOFException ex) {
					EOF = true;
				}
			}
			file.close();
		}
		return (VINADs);
	}

  /**
   * This function will return a list of all of the states that are in the database and the corresponding state abbreviation.
   * @return A vector with all of the possible states that are in the database and the corresponding state abbreviation.
   */
  public Vector getStates()
  throws FilesNotFoundException, IOException {
    return (getStates(null));
  }

    /**
     * This function will return a list a single state along with the car/truck region and the state abbrev.
     * @param StateAbbrev   If specified, find the state in the file that matches this abbreviation and return that state.
     * @return Returns a vector with the state and its associated regions.
     */
  public Vector getStates(String StateAbbrev) throws FilesNotFoundException, IOException {
        boolean EOF = false;
        StringBuffer StateName = new StringBuffer(20);
        StringBuffer StateAbrev = new StringBuffer(2);
        Vector MyVector = new Vector();

        File FileName = new File(Path + StatesFName);
        if (!FileName.exists()) {
            throw new FilesNotFoundException(Path + StatesFName);
        }
        RandomAccessFile file = new RandomAccessFile(FileName, "r");
        // Two-byte header, then 25-byte records: car region, truck region, 2-character
        // abbreviation, 20-character name, end-of-line byte.
        long pos = 2;
        file.seek(pos);
        while (EOF == false) {
            try {
                LinkedHashMap MyState = new LinkedHashMap();
                StateAbrev.delete(0, StateAbrev.length());
                StateName.delete(0, StateName.length());
                MyState.put("CarRegion", Byte.toString(file.readByte()));
                MyState.put("TruckRegion", Byte.toString(file.readByte()));
                for (int i = 0; i < 2; i++) {
                    StateAbrev.append((char)file.readByte());
                }
                MyState.put("Abbrev", StateAbrev.toString());
                for (int i = 0; i < 20; i++) {
                    StateName.append((char)file.readByte());
                }
                MyState.put("Name", StateName.toString().trim());

                //If only one state wanted, return it...
                if (StateAbbrev == null) {
                    MyVector.add(MyState);
                } else {
                    // The match is exact and case-sensitive; the first match ends the scan.
                    if (StateAbbrev.equals(StateAbrev.toString())) {
                        MyVector.add(MyState);
                        break;
                    }
                }

                file.readByte(); //skip the EOL char
            } catch (EOFException ex) {
                EOF = true;
            }
        }
        file.close();
        return MyVector;
    }

	/**
	 * Ids are stored zero-based, so -1 means unset.
	 */
	private class VINData {
		private long VINId, VINADId, EngineId;
		private String VIN, EngineName;
		

		VINData() {
			clear();
		}

		protected void clear() {
			VINId = -1;
			VINADId = -1;
			EngineId = -1;
			VIN = null;
			EngineName = null;
		}

		protected void setVIN(String aVIN) {
			VIN = aVIN;
		}

		protected String getVIN() {
			return VIN;
		}
		
		protected ArrayList getVINAds(String VINYear, String GroupNum) throws IOException, FilesNotFoundException
		{
		   return retrieveVINAD(VINADId, GroupNum);
		}
		
		protected void setVINADId(long aVINADId) {
			// A file id of 0 becomes -1, which retrieveVINAD treats as no add/deducts.
			VINADId = aVINADId - 1;
		}

		protected long getVINADId() {
			return VINADId;
		}

		protected void setVINId(long aVINId) {
			VINId = aVINId - 1;
		}

		protected long getVINId() {
			return VINId;
		}

		/**
		 * The engine name is loaded once and then cached on this entry.
		 */
		protected String getEngineName() throws IOException, FilesNotFoundException {
            if (EngineName == null)
                EngineName = retrieveDescription(EngineFName, (int)EngineRecLen, EngineId);
            return EngineName;
		}

		protected long getEngineID() {
			return EngineId;
		}

		protected void setEngineID(long aEngineId) throws IOException, FilesNotFoundException {
			EngineId = aEngineId;
		}
	}

}
