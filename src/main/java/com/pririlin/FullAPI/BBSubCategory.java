package com.pririlin.FullAPI;

//*****************************************************************************************
//*BBSubCategory is one colour category of the colours file: its parent id and its name.
//*****************************************************************************************
class BBSubCategory
{
    public byte ParentID;
    public String Name;
}
