package com.pririlin.FullAPI;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

//*****************************************************************************************
//*RegistrationInfo holds the licence of the engine: the unlock code kept in the user
//*profile file (BBAPIP.ini). The licensor's rule that accepts an unlock code is not part
//*of this source, so no code is ever accepted and CheckRegistration always refuses.
//*****************************************************************************************
class RegistrationInfo
{
    private final String UnLockCodeKey = "UNLOCKCODE=";
    private File IniFile;
    private String UnLockCode = "";

    /**
     * Reads the unlock code kept in the profile file, when the file exists.
     */
    protected RegistrationInfo(String iniFile)
    {
        IniFile = new File(iniFile);
        if (!IniFile.exists())
            return;
        try {
            RandomAccessFile file = new RandomAccessFile(IniFile, "r");
            String line;
            while ((line = file.readLine()) != null) {
                if (line.startsWith(UnLockCodeKey))
                    UnLockCode = line.substring(UnLockCodeKey.length()).trim();
            }
            file.close();
        } catch (IOException ex) {
            UnLockCode = "";
        }
    }

    /**
     * No serial number is issued without the licensor's rule.
     */
    static String getSerialNumber() throws RegistrationException
    {
        throw new RegistrationException("No Serial Number Issued");
    }

    /**
     * Keeps the unlock code in the profile file.
     */
    void setUnLockCode(String aUnLockCode) throws RegistrationException, RegistrationIOException
    {
        try {
            RandomAccessFile file = new RandomAccessFile(IniFile, "rw");
            file.setLength(0);
            file.writeBytes("[BBAPIP]\r\n" + UnLockCodeKey + aUnLockCode + "\r\n");
            file.close();
        } catch (IOException ex) {
            throw new RegistrationIOException("Unable To Write " + IniFile.getName());
        }
        UnLockCode = aUnLockCode;
    }

    String getUnLockCode()
    {
        return UnLockCode;
    }

    /**
     * Refuses every caller: the rule that would accept the unlock code is not in this source.
     */
    void CheckRegistration() throws RegistrationException
    {
        if (UnLockCode.length() == 0)
            throw new RegistrationException("No Unlock Code");
        throw new RegistrationException("Unlock Code Not Accepted");
    }
}
