/*
 * Loads mileage adjustment tables from a binary file and turns a mileage into five adjustment
 * values read by the getters. The get overloads fill MileageVector with maps holding a begin and
 * end range, the five values as strings and a Matched flag. setMileage then picks the row whose
 * range holds the miles and copies its values into the getter fields. The standard path
 * binary-searches 24-byte records keyed by VIN year and category and keeps every range row for
 * that pair; the Canadian path computes one row for the given miles from age-specific thresholds
 * and a category factor. Year, category, miles and loaded rows persist between calls.
 */
package com.pririlin.FullAPI;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Vector;

final class BBMileage
{
    //*****************************************************************************************
    //*BBMileage will handle ALL PririLin Mileage Functionality...
    //*****************************************************************************************

    //Necessary Variables to build up Binary...
    private final long MileageRecLen = 24;
    /**
     * Data file inside Path; the constructor sets it directly and setCanadianData switches between
     * the .bbx and .cbx names.
     */
    private String MileageFName = "file12.bbx";
    private final long Long65536 = 65536;
    private final long Long256 = 256;
    /**
     * Adjustments selected by setMileage for the current miles; -1 means the table held no value.
     */
    private long XClean;
    private long Clean;
    private long Average;
    private long Rough;
    private long Loan;
    
    /**
     * Rows of the last load; null makes the next get or setMileage reload.
     */
    private Vector MileageVector;
    private String Path;
    private boolean IsCanadian;
    /**
     * Year code, category and miles of the last request, reused by get() and setMileage.
     */
    private String VINYear = "";
    private String MileageCat = "";
    private long Miles;
    
    /**
     * Scratch values for the row being built; BuildMileageVector copies them into the next map.
     */
    private long MXClean;
    private long MClean;
    private long MAverage;
    private long MRough;
    private long MLoan;
    
    
    /**
     * Only stores the folder (adding a trailing separator) and the file name; nothing is read
     * until a get call.
     */
    protected BBMileage(String sPath, String fileName)
    {
        this.MileageVector = null;
        this.Path = sPath;
        
        if(!this.Path.endsWith(File.separator)) 
                this.Path = this.Path + File.separator;
        this.MileageFName = fileName;
        
    }
    
    
    
    
    //**********************************************************************************
    //* Following method is specifically for Canadian data.
    //* 
    //**********************************************************************************
    protected void setCanadianData(boolean Value)
    {
        // The file name changes and the cached MileageVector is dropped.
        this.IsCanadian = Value;
        // Dropping the rows makes the next get read from the newly chosen file.
        this.MileageVector = null;
        if (this.IsCanadian)
            this.MileageFName = "file12.cbx";
        else
            this.MileageFName = "file12.bbx";
    }
    
    /**
     * -1 is the stored marker for a missing value and becomes N/A; getMileageAdjustment turns N/A
     * back into -1.
     */
    private String MileageValueToString(long Value)
    {
        String result = "N/A";
        if(Value != -1) 
            result = Long.toString(Value);
        return result;
    }
    
    /**
     * Returns 0..255, so byte -1 gives 255.
     */
    private int unsignedByteToInt(byte b)
    {
        return ((int)b & 0xFF);
    }
    
    //**********************************************************************************
    //*****Retrieval Methods
    //**********************************************************************************
    protected long getXClean()
    {
        return this.XClean;
    }
    
    protected long getClean()
    {
        return this.Clean;
    }
    
    protected long getAverage()
    {
        return this.Average;
    }
    
    protected long getRough()
    {
        return this.Rough;
    }
    
    protected long getLoan()
    {
        return this.Loan;
    }
    
    
    /**
     * Zeroes the selected adjustments and drops the loaded rows so the next get reloads.
     */
    protected void clear()
    {
        this.XClean = 0;
        this.Clean = 0;
        this.Average = 0;
        this.Rough = 0;
        this.Loan = 0;
        this.MileageVector = null;
    }
    
    
    //**********************************************************************************
    //Determines Mileage Adjustment Value
    //**********************************************************************************
    private long getMileageAdjustment(String Amount)
    {
        // Any string other than N/A is parsed as a whole number.
        long result = -1;
    
        if(Amount.equals("N/A") == false)
           result = Long.parseLong(Amount);  //This translates entire string
        return result;
    }

    
    //****************************************************************************
    //Following method gets Mileage data, and has ability to Set New Mileage
    //  If Mileage Changes, need to Calculate Further....
    //****************************************************************************
    protected void setMileage(long miles) throws IOException, FilesNotFoundException
    {
        // Loads rows for the stored year and category when none are loaded, then marks every row
        // Matched Y or N and copies matching rows' values into the getter fields.
        long RangeBegin;
        long RangeEnd;
        LinkedHashMap myHash;

        if(this.MileageVector == null)
           get(this.VINYear, this.MileageCat);  //Use current information to Retrieve
        //*Now Change Mileage..
        if(this.Miles != miles)
        {
           this.Miles = miles;
           // Canadian rows depend on the miles themselves, so a new mileage recomputes the single
           // row; standard rows cover ranges and need no reload.
           if(this.IsCanadian)
              this.retrieveCanadianMileage(this.VINYear, this.MileageCat, miles);
        }
           
        for(int i = 0; i < this.MileageVector.size(); i++)
        {
            myHash = (LinkedHashMap)this.MileageVector.get(i);
           
            //Get Begin and Ending Values
            RangeBegin = Long.parseLong(myHash.get("BeginRange").toString());
            RangeEnd   = Long.parseLong(myHash.get("EndRange").toString());
            // A row matches when Miles lies in its inclusive range, or when it is the last row and
            // Miles is above its end; rows 0-10000 and 10001-20000 with Miles 25000 select the
            // second. If several rows match, the later one's values remain.
            if((this.Miles >= RangeBegin) & (this.Miles <= RangeEnd) | ((i == (this.MileageVector.size() - 1)) & (this.Miles > RangeEnd)))
            {
              // If miles lies within range, this is correct range...
              this.XClean = this.getMileageAdjustment(myHash.get("XClean").toString());
              this.Clean  = this.getMileageAdjustment(myHash.get("Clean").toString());
              this.Average= this.getMileageAdjustment(myHash.get("Average").toString());
              this.Rough  = this.getMileageAdjustment(myHash.get("Rough").toString());
              this.Loan   = this.getMileageAdjustment(myHash.get("FinAdv").toString());
              myHash.put("Matched","Y");
            }
            else
               myHash.put("Matched", "N");
        }                
    }
    //****************************************************************************
    //*Following method gets mileage, using current data
    //****************************************************************************
    protected Vector get() throws IOException, FilesNotFoundException
    {
        // Loads with the stored year, category and miles only when nothing is loaded.
        if(this.MileageVector == null)
            get(this.VINYear, this.MileageCat, this.Miles);
        return this.MileageVector;
    }
    
    //****************************************************************************
    //*Following method gets mileage for specified year and category
    //****************************************************************************
    protected Vector get(String vinYear, String mileageCategory) throws IOException, FilesNotFoundException
    {
        get(vinYear, mileageCategory, this.Miles);
        return this.MileageVector;
    }
    
    //****************************************************************************
    //*Following method gets mileage for specified year, category and miles
    //****************************************************************************
    protected Vector get(String vinYear, String mileageCategory, long miles) throws IOException, FilesNotFoundException
    {
        // Canadian data is recomputed on every call because its row depends on miles; the standard
        // table reloads only when nothing is loaded or the year or category changed.
        if(this.IsCanadian == true){
            this.VINYear = vinYear;
            this.MileageCat = mileageCategory;
            this.retrieveCanadianMileage(vinYear, mileageCategory,miles);
        }
        else
        {
            if(this.MileageVector == null || (mileageCategory.equals(this.MileageCat) == false) || (vinYear.equals(this.VINYear) == false))
            {
                this.VINYear = vinYear;
                this.MileageCat  = mileageCategory;
                this.retrieveMileage(vinYear,mileageCategory);
            }
        }
        // Selects the row for these miles and fills the getter fields.
        setMileage(miles); 
        return this.MileageVector;
    }
    
    /**
     * Maps a VIN year code to a model year: its position in the list plus 1980, moved forward by
     * whole 30-year cycles when that is 16 or more years before the current year. A difference of
     * 40 gives (40+14)/30 = 1 cycle, adding 30; an unknown code gives -1.
     */
    private int VinYear2ModelYear(String vehicleYear)
    {
        //  This function takes VIN year code and generates Model Year...
    
        String[] modelYearCodes = {"A","B","C","D","E","F","G","H","J","K","L","M","N","P","R","S","T","V","W","X","Y","1","2","3","4","5","6","7","8","9"};
        Date dtToday = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dtToday);  //Set present time to Calendar
        int currentYear = calendar.get(Calendar.YEAR);
        for(int index = 0; index < 30; index++)
        {
            if(modelYearCodes[index].equals(vehicleYear))
            {
                int diff = currentYear - (index + 1980);
                int i;
                if(diff < 16) 
                    i = index + 1980;
                else 
                    i = ((diff + 14) / 30) * 30 + (index + 1980);
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Builds at most one row, with begin and end both equal to miles; no row is added when the
     * vehicle age is outside 0..13, the category is not listed or no record has that age.
     */
    private void retrieveCanadianMileage(String vinYear, String mileageCategory, long miles) throws IOException, FilesNotFoundException
    {
        byte[] buff = new byte[13];
        long XCleanKM, CleanKM, AverageKM, RoughKM;
        boolean MatchFound = false;
        Date dtToday = new Date();
        Calendar calendar = Calendar.getInstance();
        this.MXClean = 0;
        this.MClean  = 0;
        this.MAverage= 0;
        this.MRough  = 0;
        this.MLoan   = 0;
       
        calendar.setTime(dtToday);
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        // yeardiff is the vehicle age in years; an unknown code gives model year -1 and so an age
        // above 13, which returns early.
        int modelYear = this.VinYear2ModelYear(vinYear); //Model Year Specified By User, Infers VIN Year....
        int yeardiff = currentYear - modelYear;
        // clear() before the new empty vector leaves the getters at 0 after an early return.
        this.clear();
        this.MileageVector = new Vector();
        
        if(yeardiff > 13 | yeardiff < 0) 
            return;
        
        //****** Now Build Vector Based on categories.......
        File FileName = new File(this.Path + this.MileageFName);
        if(!FileName.exists())
            throw new FilesNotFoundException(this.Path + this.MileageFName);
        
        RandomAccessFile file = new RandomAccessFile(FileName, "r");
        
        try {
        byte byte1 = file.readByte();
        byte byte2 = file.readByte();
        //Loop through the Categories in the File
        byte factor = 0;
        // The file starts with a 2-byte category count, then two bytes per category: a category
        // code character and its percentage factor.
        byte mcatTotal = (byte)((byte1 * 256) + byte2);
        for(int i = 0; i < mcatTotal; i++)
        {
            StringBuffer categoryName = new StringBuffer();
            //Record Sequence is as follows- Category Code (char), Depreciation Factor (byte)
            //*****************Check Next Category*******************
            byte1 = file.readByte();
            categoryName.append((char)byte1);
            
            byte1 = file.readByte(); //Get factor
            if(categoryName.toString().compareTo(mileageCategory) == 0)
                    factor = byte1;
        }
        
        // A factor of 0 means the category was not listed, leaving the vector empty.
        if(factor == 0)
        {
          return;
        }
        byte1 = file.readByte();
        byte2 = file.readByte();
        // Next comes a count of 13-byte records: an age byte compared with yeardiff, then four
        // 3-byte thresholds for XClean, Clean, Average and Rough.
        int MileageTotal = (int)((byte1 * Long256) + byte2);

        //*****************Check Next Vehicle Year*******************
        XCleanKM = 0;
        CleanKM = 0;
        AverageKM = 0;
        RoughKM = 0;
        for(int i = 0; i < MileageTotal & !MatchFound; i++)
        {
            // Each read fills one whole record; the loop stops at the first age match.
            file.read(buff);
            byte1 = buff[0];
            if(byte1 == yeardiff)
            {
                MatchFound = true;
                byte1 = buff[1];
                byte2 = buff[2];
                byte byte3 = buff[3];
                XCleanKM = (this.unsignedByteToInt(byte1) * Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                byte1 = buff[4];
                byte2 = buff[5];
                byte3 = buff[6];
                CleanKM = (this.unsignedByteToInt(byte1) * Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                byte1 = buff[7];
                byte2 = buff[8];
                byte3 = buff[9];
                AverageKM = (this.unsignedByteToInt(byte1) * Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                byte1 = buff[10];
                byte2 = buff[11];
                byte3 = buff[12];
                RoughKM = (this.unsignedByteToInt(byte1) * Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
            }
        }
        if(MatchFound)
        {
            // Each value is minus factor percent of the distance above its threshold, or 0 at or
            // below it; miles 120000, RoughKM 100000 and factor 5 give 20000*5/100 = 1000, stored
            // as -1000. Loan copies Average.
            if(miles - RoughKM > 0)
            {
              this.MRough = (miles - RoughKM) *  factor/ 100 * -1;
             }
            if (miles - AverageKM > 0)
            {
              this.MAverage = (miles - AverageKM) * factor / 100 * -1;
              this.MLoan = this.MAverage;
            }
            if(miles - CleanKM > 0)
            {
              this.MClean = (miles - CleanKM) * factor / 100 * -1;
            }
            if (miles - XCleanKM > 0)
            {
              this.MXClean = (miles - XCleanKM) * factor / 100 * -1;
            }
            //*now Build Mileage Vector....
            this.BuildMileageVector(miles,miles,"Y");
        }
        } finally {
        file.close();
        }
    }
    
    /**
     * Appends one map row from the scratch fields, turning -1 into N/A; LinkedHashMap keeps the
     * key order.
     */
    private void BuildMileageVector(long begin, long end, String matched)
    {
        LinkedHashMap lmMileage = new LinkedHashMap();
        lmMileage.put("BeginRange", Long.toString(begin));
        lmMileage.put("EndRange", Long.toString(end));
        lmMileage.put("XClean", this.MileageValueToString(this.MXClean));
        lmMileage.put("Clean", this.MileageValueToString(this.MClean));
        lmMileage.put("Average", this.MileageValueToString(this.MAverage));
        lmMileage.put("Rough", this.MileageValueToString(this.MRough));
        lmMileage.put("FinAdv", this.MileageValueToString(this.MLoan));
        lmMileage.put("Matched", matched);
        
        this.MileageVector.add(lmMileage);
    }
    
    
    
    /**
     * Collects every record for the given year and category from the standard file as rows, with
     * values scaled by 25 and signed.
     */
    private void retrieveMileage(String vinYear, String mileageCategory) throws IOException, FilesNotFoundException
    {
        String tempVYear = "";
        String tempMileageCat = "";
        
        long RangeBegin;
        long RangeEnd;
        long High;
        long Low;
        long Current;
        long MileageTotal;
        long pos = 0;
        int Sign;
        boolean MatchFound = false;
        boolean EOF = false;
        this.MXClean = 0;
        this.MClean = 0;
        this.MAverage = 0;
        this.MRough = 0;
        this.MLoan = 0;
        
        byte byte1 = 0;
        byte byte2 = 0;
        byte byte3 = 0;
        
        File FileName = new File(this.Path + this.MileageFName);
        if(!FileName.exists())
            throw new FilesNotFoundException(this.Path + this.MileageFName);
        
        // Runs after the existence check, so a missing file throws while keeping the previous
        // rows.
        this.clear();
        this.MileageVector = new Vector();
        if(this.VINYear != null)
        {
            RandomAccessFile file = new RandomAccessFile(FileName, "r");
            try {
            byte1 = file.readByte();
            byte2 = file.readByte();
            MileageTotal = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);
            // Binary search over records ordered by year character; High is exclusive, and the
            // loop returns with an empty vector once the range stops shrinking.
            High = MileageTotal;
            Low = 0;
            Current = -1; //0 based Array
            file.seek(pos);
            while(true) 
            {
                //*Binary Search Terminating Condition
                if(MatchFound)
                    break;
                else if(High == Low | ((((High - Low) / 2) + Low) == Current))
                {
                    return;
                }

                Current = ((High - Low) / 2) + Low;
                // Record layout: year char, category char, 3-byte begin, 3-byte end, then five
                // groups of a sign byte and a 2-byte value for XClean, Clean, Average, Rough and
                // Loan.
                pos = (Current * this.MileageRecLen) + 2; //MILEAGE SPECIFIC
                file.seek(pos);
                tempVYear = String.valueOf((char)file.readByte());
                if(vinYear.compareTo(tempVYear) == 0)
                   MatchFound = true;
                else if(vinYear.compareTo(tempVYear) > 0)
                    Low = Current;
                else 
                    High = Current;
            }

            // *Found a year that matched, but it could be in the middle of this year's records
            MatchFound = false;
            // The search can land anywhere in the year's block, so this steps back 24 bytes at a
            // time to the record just before that year's first record.
            if(pos > 0)
            {
                //Get the first record of this range of data
                while(pos > 2 & MatchFound == false)
                {
                   pos -= this.MileageRecLen;
                   file.seek(pos);
                   tempVYear = String.valueOf((char)file.readByte());
                   if(vinYear.compareTo(tempVYear) != 0)
                      MatchFound = true;
                }
                // With no other year before it the block starts at record 0; pos moves one record
                // before it (-22) so the forward loop's first step lands on offset 2.
                if(!MatchFound)
                   pos -= this.MileageRecLen;
            }

            MatchFound = false;
            while((EOF == false) & (MatchFound == false))
            {
                // Advances first so the scan begins at the year's first record; it stops at end of
                // file or at the next year.
                pos += this.MileageRecLen;
                if(EOF == false)
                {
                    try 
                    {
                        file.seek(pos);
                        tempVYear = String.valueOf((char)file.readByte());
                        tempMileageCat = String.valueOf((char)file.readByte());
                    }
                    catch (EOFException e)
                    {
                        // Reading past the end stops the scan before any row is built from stale
                        // values.
                        EOF = true;
                    }
                }
                   
                // Did we reach the next year?
                if (vinYear.compareTo(tempVYear) != 0) 
                        EOF = true;

                // Record for this year and category
                if ((EOF == false) & (mileageCategory.compareTo(tempMileageCat) == 0)) 
                {
                    //****************************************************************
                    //*Retrieve new data points
                    //****************************************************************
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    byte3 = file.readByte();
                    RangeBegin = (this.unsignedByteToInt(byte1)* Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    byte3 = file.readByte();
                    RangeEnd = (this.unsignedByteToInt(byte1)* Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                    Sign = this.unsignedByteToInt(file.readByte());
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    this.MXClean = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                    // Raw values below 999 are in units of 25 and a sign byte of 1 negates them,
                    // so raw 40 with sign 1 gives -1000; 999 or more means no value (-1, shown as
                    // N/A).
                    if (this.MXClean < 999) 
                    {
                        this.MXClean *= 25;
                        if (Sign == 1) 
                            this.MXClean *= -1;
                    } 
                    else
                        this.MXClean = -1;

                    Sign = this.unsignedByteToInt(file.readByte());
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    this.MClean = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                    if (this.MClean < 999) {
                        this.MClean *= 25;
                        if (Sign == 1) 
                            this.MClean *= -1;
                    } 
                    else
                        this.MClean = -1;

                    Sign = this.unsignedByteToInt(file.readByte());
                    byte1 = file.readByte();
                    byte2= file.readByte();
                    this.MAverage = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                    if (this.MAverage < 999) 
                    {
                        this.MAverage *= 25;
                        if (Sign == 1) 
                            this.MAverage *= -1;
                    } 
                    else
                        this.MAverage = -1;

                    Sign = this.unsignedByteToInt(file.readByte());
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    this.MRough = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                    if (this.MRough < 999) 
                    {
                        this.MRough *= 25;
                        if (Sign == 1) 
                            this.MRough *= -1;
                    } 
                    else
                        this.MRough = -1;

                    Sign = this.unsignedByteToInt(file.readByte());
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    // Unlike the other four, a Loan raw value of 999 or more becomes 0 rather than
                    // the N/A marker.
                    this.MLoan = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                    if (this.MLoan < 999) 
                    {
                        this.MLoan *= 25;
                        if (Sign == 1) 
                            this.MLoan *= -1;
                    } 
                    else
                        this.MLoan = 0;

                    // Rows start unmatched; setMileage sets Matched afterwards.
                    this.BuildMileageVector(RangeBegin,RangeEnd,"N");
                }
            }
            if(this.Average == 0 & EOF)
            {}

            } finally {
            file.close();
            }
        }
    }
}
