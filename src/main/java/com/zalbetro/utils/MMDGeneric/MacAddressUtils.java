/*
 * Finds a MAC address for the host machine and returns it in upper case. getMacAddress picks a
 * strategy from PlatformUtils. Windows parses "ipconfig /all", Solaris reads the Java network
 * interface list, Linux tries the interface list and falls back to parsing "ifconfig", and Mac
 * parses "ifconfig". The first result is cached in a static field, so later calls return it
 * without running any command again. Each command-based helper destroys its process and closes its
 * reader in a finally block, even after an early return.
 */
package com.zalbetro.utils.MMDGeneric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class MacAddressUtils
{

    /**
     * Holds the address as the helper produced it; upper-casing happens on each return.
     */
    private static String MacAdress ;

    public static void main(String args[])
    {
    }

    public static String getMacAddress() throws Exception
    {
        // The platform checks are separate ifs, not else-ifs, so if more than one matched, the
        // last matching helper's result would be kept. If a helper throws, the field stays null
        // and the next call detects again.
        if (MacAdress == null)
        {
            if (PlatformUtils.isWindows())
                MacAdress = getWindowsMacAddress();
            if (PlatformUtils.isLinux())
                MacAdress = getLinuxMacAddress();
            if (PlatformUtils.isSolaris())
                MacAdress = getLocalHardwareAddress();
            if (PlatformUtils.isMac())
                MacAdress = getMacintoshMacAddress();
        }

        // Reached with null only when no platform check matched.
        if (MacAdress == null)
        {
            throw new Exception("Don't know how to get MAC Address for os "
                + PlatformUtils.getPlatformName());
        }

        return MacAdress.toUpperCase();
    }

    private static String getWindowsMacAddress() throws Exception
    {
        Process p = Runtime.getRuntime().exec("ipconfig /all");
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String sLine;
            while ((sLine = br.readLine()) != null)
            {
                sLine = sLine.trim();
                if (isPhysicalAddressLine(sLine))
                {
                    // The line is split on colons and the second piece is taken. This works
                    // because the address that follows the label is written with dashes, not
                    // colons.
                    StringTokenizer st = new StringTokenizer(sLine, ":");
                    st.nextToken();
                    return st.nextToken().trim();
                }
            }
        } finally
        {
            p.destroy();
            if (br != null)
                br.close();
        }
        throw new Exception("Can't get windows MAC Address");
    }

    /**
     * Any failure of the network interface route falls back to ifconfig.
     */
    private static String getLinuxMacAddress() throws Exception
    {
        String macAdress;
        try
        {
            macAdress = getLocalHardwareAddress();
        } catch (Exception e)
        {
            macAdress = getLinuxMacAddressViaIfconfig();
        }
        return macAdress;
    }

    private static String getLinuxMacAddressViaArp() throws IOException
    {
        Process p = Runtime.getRuntime().exec("/sbin/arp");
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // The first line is skipped as a header. The third whitespace-separated token of the
            // next line is returned.
            br.readLine();
            String myDataLine = br.readLine();
            StringTokenizer st = new StringTokenizer(myDataLine, " \t");
            st.nextToken();
            st.nextToken();
            return st.nextToken().trim();
        } finally
        {
            p.destroy();
            if (br != null)
                br.close();
        }
    }

    private static String getLinuxMacAddressViaIfconfig() throws IOException
    {
        Process p = Runtime.getRuntime().exec("ifconfig");
        BufferedReader br = null;
        String sToken = "";
        try
        {
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Only the first line of output is read. If that line has no tokens, the initial empty
            // value is returned.
            StringTokenizer st = new StringTokenizer(br.readLine(), " \t");
            // Go all the way to the last token, and then grab that
            while (st.hasMoreTokens())
            {
                sToken = st.nextToken();
            }
        } finally
        {
            p.destroy();
            if (br != null)
                br.close();
        }
        return sToken;
    }

    private static String getSunSolarisMacAddress() throws Exception
    {
        Process p = Runtime.getRuntime().exec("/sbin/arp");
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // The header line is skipped, and the third token of the first data line is returned.
            br.readLine();
            String myDataLine = br.readLine();
            StringTokenizer st = new StringTokenizer(myDataLine, " \t");
            st.nextToken();
            st.nextToken();
            return st.nextToken().trim();
        } finally
        {
            p.destroy();
            if (br != null)
                br.close();
        }
    }

    private static String getMacintoshMacAddress() throws Exception
    {
        Process p = Runtime.getRuntime().exec("ifconfig");
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String sLine;
            while ((sLine = br.readLine()) != null)
            {
                sLine = sLine.trim();
                // The first trimmed line starting with "ether" supplies its second token, the
                // value after the keyword.
                if (sLine.startsWith("ether"))
                {
                    StringTokenizer st = new StringTokenizer(sLine, " \t");
                    st.nextToken();
                    return st.nextToken();
                }
            }
        } finally
        {
            p.destroy();
            if (br != null)
                br.close();
        }
        throw new Exception("Can't obtain MacAddress...");
    }

    /**
     * Returns the hardware address of the first non-loopback interface that has one, as
     * colon-separated lowercase hex pairs.
     */
    private static String getLocalHardwareAddress() throws Exception
    {
        // getNetworkInterfaces can return null when no interfaces exist, which the loop guard
        // treats like an empty list before throwing below.
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis != null && nis.hasMoreElements())
        {
            NetworkInterface ni = nis.nextElement();
            byte[] mac = ni.getHardwareAddress();
            // Loopback interfaces and interfaces that report no hardware address are skipped, so a
            // later interface can be used.
            if (ni.isLoopback() || mac == null || mac.length == 0)
                continue;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++)
            {
                if (i > 0)
                    sb.append(':');
                // Masking with 0xff turns a negative byte into its unsigned value, so -2 prints as
                // "fe" and 10 prints as "0a".
                sb.append(String.format("%02x", mac[i] & 0xff));
            }
            return sb.toString();
        }
        throw new Exception("Can't obtain MacAddress...");
    }

    /**
     * The Windows label is matched against several localized forms, each tested as a prefix of the
     * trimmed line.
     */
    private static boolean isPhysicalAddressLine(String sLine)
    {
        return sLine.startsWith("Physical Address")
            || sLine.startsWith("Fyysinen osoite")
            || sLine.startsWith("Physikalische Adresse")
            || sLine.startsWith("Adres fizyczny")
            || sLine.startsWith("Fysisk adress")
            || sLine.startsWith("Direcci\ufffdn f\ufffdsica");
    }

}
