package com.pririlin.FullAPI;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

//*****************************************************************************************
//*BBStdEquip will handle the standard equipment file. It is built like the colors file
//*(BBColors): dated header, parent names, categories, vehicle table keyed by year code and
//*group, word lists; here the parent names are read so categories can be listed by parent.
//*****************************************************************************************
class BBStdEquip extends BBColors
{
    private ArrayList ParentNames = new ArrayList();

    protected BBStdEquip(String fileName, String path, Date publicationDate)
    {
        super(fileName, path, publicationDate);
        if (!this.Found || !this.Valid)
            return;
        RandomAccessFile file = null;
        try
        {
            // Parent names follow the 16-byte header, each zero-terminated.
            file = new RandomAccessFile(FileName, "r");
            file.seek(16);
            StringBuffer workBuffer = new StringBuffer();
            while (ParentNames.size() < this.ParentCount)
            {
                byte byte1 = file.readByte();
                if (byte1 == (byte)0)
                {
                    ParentNames.add(workBuffer.toString());
                    workBuffer.setLength(0);
                }
                else
                    workBuffer.append((char)byte1);
            }
        }
        catch (IOException e)
        {
            Found = false;
            Valid = false;
        }
        finally
        {
            if (file != null)
            {
                try
                {
                    file.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    //***********************************************************************************
    //*getCategories returns the category names under the parent named (all when blank).
    //***********************************************************************************
    protected Vector getCategories(String parent) throws FilesNotFoundException, ExpiredFileException
    {
        Vector all = getColorCategories();
        Vector myVector = new Vector();
        for (int i = 0; i < all.size(); i++)
        {
            // ParentID is the 1-based position of the parent name.
            int parentId = ((BBSubCategory)this.ColorCategories.get(i)).ParentID;
            if (parent.length() == 0 || (parentId > 0 && parentId <= ParentNames.size()
                    && parent.equalsIgnoreCase((String)ParentNames.get(parentId - 1))))
                myVector.add(all.get(i));
        }
        return myVector;
    }

    protected Vector getStdEquip(String vinYear, int groupNum, String category) throws FilesNotFoundException,
                                                                          ExpiredFileException,
                                                                          StdEquipNotFoundException, IOException
    {
        try
        {
            return getColors(vinYear, groupNum, category);
        }
        catch (ColorsNotFoundException e)
        {
            throw new StdEquipNotFoundException("Standard Equipment not found");
        }
    }
}
