/*
 * Reads a binary colors file once in the constructor and checks its encoded publication date
 * against a caller-supplied date. It keeps the header counts, the sub-category list, the offsets
 * of the vehicle, color and word areas, and a table of word offsets in memory. getColorCategories
 * answers from that in-memory list. getColors reopens the file on each call, binary-searches the
 * fixed-size vehicle records by VIN year character and group number, and reads that vehicle's
 * color entries. Both getters rely on the Found and Valid flags set by the constructor and throw
 * when the file was absent, unreadable, badly dated or out of range.
 */
package com.pririlin.FullAPI;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Vector;

//*****************************************************************************************
//*BBColors will handle ALL PririLin colors functionality.
//*****************************************************************************************
class BBColors 
{
    /**
     * Multipliers for big-endian unsigned values: a 3-byte value b1,b2,b3 is b1*65536 + b2*256 +
     * b3, so bytes 0x01,0x00,0x02 give 65538.
     */
    private final long Long65536 = 65536;
    private final long Long256 = 256;
    /**
     * Absolute offsets found while parsing; each WordIndex entry is relative to OffsetToWords, and
     * each vehicle's color offset is relative to OffsetToColors.
     */
    private long OffsetToWords;
    private long OffsetToColors;
    /**
     * Set from the header as the number of WordIndex entries, but getColors overwrites it with
     * each color entry's word count while it runs.
     */
    int WordCount;
    public long[] WordIndex;
    /**
     * BBSubCategory objects in file order; a color entry's 1-based category id selects from this
     * list.
     */
    public ArrayList ColorCategories;
    public File FileName;
    public byte ParentCount;
    public byte VehicleSize;
    public long ColorCategoryCount;
    public long VehicleCount;
    /**
     * Offset of the first vehicle record; record n starts at OffsetToVehicles + n * VehicleSize.
     */
    private long OffsetToVehicles;
    /**
     * Found false means the file was absent or a read threw IOException; Found true with Valid
     * false means an unparsable or out-of-range date. The getters turn these into
     * FilesNotFoundException and ExpiredFileException respectively.
     */
    public boolean Valid;
    public boolean Found;

    /**
     * Parses the header and index area in one pass, returning early with the flags set on a
     * missing file, an unparsable date or a date more than 30 days from publicationDate. A
     * trailing separator is added to path when it lacks one.
     */
    protected BBColors(String fileName ,String path, Date publicationDate)
    {
        StringBuffer workBuffer = new StringBuffer(10);
        int wordIndex;
        char workChar;
        long OffsetToWordCount;
        
        // Defaults to the current time, which is what gets compared when the decoded date string
        // comes out empty.
        Date parsedDate = new Date();
        
        // Each date byte is looked up in replacementChars and replaced by the character at the
        // same position in originalChars; bytes with no match become a space and are dropped.
        final char[] originalChars = {'0','1','2','3','4','5','6','7','8','9','/',' '};
        final char[] replacementChars = {'d','k','^','!','_','x','q','1','f','e','}','u'};
        
        Found = true; //OverAll Indicator of File Presence  in the Directory
        Valid = true; //OverAll Indicator of File Validity
        
            // Ensure we have the trailing separator...
            if(!path.endsWith(File.separator)) 
                path = path + File.separator;
            
            //Names Established, now check Presence....
            //If Not Found HERE, mark the file as missing and invalid
            //so the getters throw the appropriate exception.
            FileName = new File(path + fileName);
            if(!FileName.exists())
            {
                Found = false;
                Valid = false;
                return;
            }
            
            this.ColorCategories = new ArrayList();
            RandomAccessFile file = null;
            try //File BUILD
            {
                file = new RandomAccessFile(FileName, "r");
                Found = true;
                // Header layout: parent count (1 byte), category count and vehicle count (2 bytes
                // each, big-endian), vehicle record size (1 byte), then 10 encoded date bytes.
                this.ParentCount = file.readByte();

                byte byte1 = file.readByte();
                byte byte2 = file.readByte();
                // Two-byte count, for example bytes 0x01,0x2C give 1*256 + 44 = 300.
                this.ColorCategoryCount = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);

                
                byte1 = file.readByte();
                byte2 = file.readByte();
                this.VehicleCount = (this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2);
                this.VehicleSize = file.readByte();
                
                //Decrypt Date of Publication: Create Date Object from PublishDate
                workBuffer.setLength(0);
                for (int j =0; j < 10; j++) 
                {
                    workChar = ' ';
                    byte1 = file.readByte();
                    for (wordIndex = 0; wordIndex < 12; wordIndex++) 
                    {
                        if (replacementChars[wordIndex] == (char)byte1) 
                            break;
                    }
                    // wordIndex reaches 12 only when no table entry matched the byte.
                    if (wordIndex < 12)
                        workChar = originalChars[wordIndex];
                    
                    if (workChar != ' ')
                        workBuffer.append(workChar);
                }

                // The exact decoded string 1/1/1111 skips both the parse and the expiry check,
                // leaving the file valid.
                if ((workBuffer.toString().compareTo("1/1/1111")) != 0) 
                {
                    try 
                    {
                        if (workBuffer.length() > 0) 
                        {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            parsedDate = dateFormat.parse(workBuffer.toString());
                        }
                    }
                    catch (ParseException e) 
                    {
                            //Bad Date Format on File
                            Valid = false;
                            // Found stays true, so the getters report ExpiredFileException rather
                            // than a missing file.
                            return;
                    }

                    //Is File Expired....
                    if ((Math.abs(parsedDate.getTime() - publicationDate.getTime()) / 86400000) > 30) 
                    {
                        // Reached when the decoded date and publicationDate are more than 30 whole
                        // days apart in either direction (86400000 ms per day); for example 45
                        // days apart gives 45 > 30.
                        Valid = false;
                        return;
                    }
                }
                //***********************************
                //*Skip ParentCategories, not used
                //***********************************
                for(int k = wordIndex= 0; k < this.ParentCount;) 
                {
                    // Parent names are only skipped: each ends with a 0 byte, and k counts
                    // terminators until ParentCount names are passed.
                    byte1 = file.readByte();
                    if (byte1 == (byte)0)  // End of Parent
                        k++;
                }
                    
                //***********************************
                //*Retrieving Sub Categories of Colors
                //***********************************
                int j = wordIndex = 0;
                workBuffer.setLength(0);
                BBSubCategory temp = new BBSubCategory();
                // Each sub-category record is a parent-ID byte followed by name bytes up to a 0
                // terminator; the parent byte is read ahead so the loop below only sees name
                // bytes.
                temp.ParentID = file.readByte();

                for(;j < this.ColorCategoryCount;) 
                {
                    byte1 = file.readByte();
                    if (byte1 == (byte)0) //End of Category Descript
                    {
                        temp.Name = workBuffer.toString();
                        this.ColorCategories.add(temp);
                        temp = new BBSubCategory();
                        // After the last category this still reads one byte past the list, which
                        // the vehicle offset below subtracts back.
                        temp.ParentID = file.readByte(); //Grab next Catergory Parent Value ...
                        workBuffer.setLength(0);
                        j++; //Next Category
                    }
                    else
                    {
                        workBuffer.append((char)byte1);
                    }
                }
                    
                //Now Skip Vehicles Codes..., using record size & number of vehicles...
                this.OffsetToVehicles = (file.getFilePointer() - 1);
                // The -1 undoes the extra parent byte read after the final category, so
                // OffsetToVehicles points at the first vehicle record; the word count header
                // follows VehicleCount fixed-size records.
                OffsetToWordCount = this.OffsetToVehicles + (this.VehicleCount * this.VehicleSize);
                file.seek(OffsetToWordCount);
                
                //Now Retrieve the Actual Color Words
                byte1 = file.readByte();
                byte2 = file.readByte();
                this.WordCount = (int)((this.unsignedByteToInt(byte1) * Long256) + this.unsignedByteToInt(byte2));
                
                byte1 = file.readByte();
                byte2 = file.readByte();
                byte byte3 = file.readByte();
                // Three-byte base offset of the word strings, to which each WordIndex entry is
                // added.
                this.OffsetToWords = (this.unsignedByteToInt(byte1) * Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                // Color entries start right after the table of WordCount 3-byte entries; for
                // example 100 words put them 300 bytes past the current pointer.
                this.OffsetToColors = file.getFilePointer() + (this.WordCount * 3);
                this.WordIndex = new long[this.WordCount];
                for (int k = 0; k < this.WordCount; k++) 
                {
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    byte3 = file.readByte();
                    this.WordIndex[k] = (this.unsignedByteToInt(byte1)* Long65536) + (this.unsignedByteToInt(byte2) * Long256) + this.unsignedByteToInt(byte3);
                }
                file.close();
            }
            catch(IOException e)
            {
                // Any read error marks the file as not found as well as invalid, so the getters
                // throw FilesNotFoundException.
                Found = false;
                Valid = false;
                if (file != null)
                {
                    try
                    {
                        file.close();
                    }
                    catch (IOException ce)
                    {
                    }
                }
            } //End of File BUILD...
    } //End of Constructor....


    /**
     * Widens a byte without sign extension, so 0xFF gives 255 instead of -1.
     */
    private int unsignedByteToInt(byte b)
    {
        return ((int)b & 0xFF);
    }
    
    //***********************************************************************************
    //*getColorCategories takes no arguments because all data has been built in Builder 
    //*When User retrieves Categories, just pull out data necessary.
    //***********************************************************************************
    protected Vector getColorCategories()throws FilesNotFoundException, ExpiredFileException
    {
        Vector myVector;
        
        myVector = new Vector();
        
        //Insure that the Color binary is Present & is Valid,
        //otherwise throw appropriate exception
        if(!this.Found)
            throw new FilesNotFoundException("Colors File not found");
        else if(!this.Valid)
            throw new ExpiredFileException("Expired Colors File");
        
        //do a simple loop to build vector …..
        for(int i = 0; i < this.ColorCategoryCount; i++)
        {
            // Names come from the list built by the constructor with no file access, in the same
            // order as the category ids used by getColors.
            BBSubCategory temp = (BBSubCategory)this.ColorCategories.get(i);
            myVector.add(temp.Name);
        }
        
        return myVector;
    }
    
    //************************************************************************************
    //*getColors takes arguments because data needs to be further filtered
    //************************************************************************************
    protected Vector getColors(String vinYear, int groupNum, String category)throws FilesNotFoundException, 
                                                                          ExpiredFileException, 
                                                                          ColorsNotFoundException, IOException
    {
        // The file is reopened on each call and closed in the finally block, so calls never share
        // a file position.
        boolean MatchFound = false;
        String fVINYear;
        long Low, High, Current, pos;
        Vector myVector;
        
        myVector = new Vector();
        
        //Insure that the Color binary is Present & is Valid,
        //otherwise throw appropriate exception
        if(!this.Found)
            throw new FilesNotFoundException("Colors File not found");
        else if(!this.Valid)
            throw new ExpiredFileException("Expired Colors File");
        
        RandomAccessFile file = new RandomAccessFile(FileName, "r");
        try
        {
        //***********************************
        //*Retrieve Vehicle Record
        //***********************************
        High = this.VehicleCount;
        // Binary search over vehicle records ordered by VIN year character, then by 2-byte group
        // number; High is exclusive.
        Low = 0;
        Current = -1;
        
        while(!MatchFound)
        {
            // Throws ColorsNotFoundException when the range is empty or the midpoint would repeat
            // the last probe, which happens once Low and High are adjacent without a match.
            if((High == Low) | ((((High - Low) / 2) + Low) == Current))
            {
                throw new ColorsNotFoundException();
            }
            Current = ((High - Low) / 2)  + Low;
            pos = (this.VehicleSize * Current) + this.OffsetToVehicles;
            file.seek(pos);
            StringBuffer tempBuffer = new StringBuffer();
            tempBuffer.append((char)file.readByte());
            fVINYear = tempBuffer.toString();
            
            byte byte1 = file.readByte();
            byte byte2 = file.readByte();
            long fGroupNum =this.unsignedByteToInt(byte1) * this.Long256 + this.unsignedByteToInt(byte2); 
            //*DETEMINE IF HIGH OR LOW ADJUSTMENT IS NEEDED
            if(fVINYear.compareTo(vinYear) <= 0 & (fVINYear.compareTo(vinYear) != 0 | fGroupNum <= groupNum))
            {
                // The outer test means the record key is at or below the target (earlier year, or
                // same year with group not above); this inner test adds at or above, so together
                // they mean an exact match. A lower key raises Low, a higher key lowers High.
                if(fVINYear.compareTo(vinYear) >= 0 & (fVINYear.compareTo(vinYear) != 0 | fGroupNum >= groupNum))
                    MatchFound = true;
                else
                    Low = Current;
            }
            else 
                High = Current;
        }
        
        //Read offset to this vehicle's color entries
        byte byte1  = file.readByte();
        byte byte2  = file.readByte();
        byte byte3  = file.readByte();
        // The three bytes after the matched record's year and group bytes are its offset relative
        // to OffsetToColors; the following byte counts the color entries there.
        pos = this.OffsetToColors + (this.unsignedByteToInt(byte1) * Long65536 + this.unsignedByteToInt(byte2) * Long256 + this.unsignedByteToInt(byte3));
        int SECount = this.unsignedByteToInt(file.readByte());
        for(int j =0; j < SECount; j++)
        {
            file.seek(pos);
            // pos tracks the next entry position separately, because word lookups below seek
            // elsewhere in the file.
            pos += 2;
            byte1 = file.readByte();
            byte2 = file.readByte();
            // Upper bits hold the 1-based category id, lower 5 bits the word count
            long packedValue = (this.unsignedByteToInt(byte1) * this.Long256 + this.unsignedByteToInt(byte2));
            // Example: packed bytes 0x00,0x43 give 67, so 67/32 - 1 = 1 selects the second
            // category and 67 % 32 = 3 word indexes follow.
            int categoryId = (int)(packedValue / 32) - 1;
            this.WordCount = (int)(packedValue % 32);
            BBSubCategory tempCat = (BBSubCategory)this.ColorCategories.get(categoryId);
            
            // An empty category returns every entry; otherwise names are compared
            // case-insensitively and a non-matching entry's 2-byte word indexes are stepped over.
            if(category.length() != 0 & (category.toLowerCase().compareTo(tempCat.Name.toLowerCase()) != 0))
                pos += this.WordCount * 2;
            else
            {
                LinkedHashMap myMap = new LinkedHashMap();
                Vector myColors = new Vector();
            
                myMap.put("Category",tempCat.Name);
                StringBuffer tempStr = new StringBuffer();
                StringBuffer swatchStr = new StringBuffer();
                for(int i = 0; i < this.WordCount; i++)
                {
                    file.seek(pos);
                    pos += 2;
                    byte1 = file.readByte();
                    byte2 = file.readByte();
                    // Get the offset to the color word...
                    packedValue = this.WordIndex[(this.unsignedByteToInt(byte1) * 256) + this.unsignedByteToInt(byte2)];
                    long wordPos = this.OffsetToWords + packedValue;
                    file.seek(wordPos);
                    char tmpChar = (char)file.readByte();
                    boolean swatch;
                    // (char)35 is '#': such words are collected whole, including the '#', into the
                    // Colors list, while other words are joined with single spaces into
                    // Description.
                    if (tmpChar == (char)35)
                        swatch = true;
                    else
                        swatch = false;
                        
                        
                    if ((tempStr.length() > 0) & (swatch == false)) 
                        tempStr.append(" ");
                    // Words are single-byte strings ending in a 0 byte.
                    while ((tmpChar != (char)0)) 
                    {
                        if(swatch) 
                            swatchStr.append(tmpChar);
                        else 
                            tempStr.append(tmpChar);
                        tmpChar = (char)file.readByte();
                    }
                    if(swatch)
                    {
                        myColors.add(swatchStr.toString());
                        swatchStr.setLength(0);
                    }
                }
                // Each returned element is a map with keys Category, Description and Colors, in
                // that insertion order.
                myMap.put("Description", tempStr.toString());
                myMap.put("Colors",myColors);
                myVector.add(myMap);
            }
        }
        return myVector;
        }
        finally
        {
            file.close();
        }
    }
    
}
