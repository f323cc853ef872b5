/*
 * Reads the add/deduct rows for one year code and group number from a binary file of fixed-length
 * records sorted by that key, caches them as a Vector of maps, and totals the value columns over a
 * chosen set of codes. get(year, group) or the three-argument selectAddDeducts fill the cache
 * through retrieveAddDeducts. The one-argument selectAddDeducts and get() work only on that cache,
 * so they return null until a load has run. Totals live in fields that each selection resets and
 * the getTotal getters read afterwards. Each load opens and closes the file itself.
 */
package com.pririlin.FullAPI;

import com.zalbetro.utils.MMDGeneric.PlatformUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

class BBAddDeducts {
	/**
	 * Running totals over the selected rows, one per value column; rebuilt by each
	 * selectAddDeducts call and zeroed by clear.
	 */
	private long Amount;
	private long Res12;
	private long Res24;
	private long Res30;
	private long Res36;
	private long Res42;
	private long Res48;
	private long Res60;

	private String VINYear;
	private String GroupNum;
	/**
	 * Cache of the rows from the last load, each a LinkedHashMap of String values keyed by column
	 * name; null before any load or after clear.
	 */
	private Vector AllAddDeducts;
	private String Path;

	private final long AddDeductsRecLen = 61;
	private String AddDeductsFName = "file08.bbx";

	/**
	 * Multiplier for the high byte: every 16-bit field in the file is two bytes, high byte first.
	 */
	private final long byteBase = 256;

	protected BBAddDeducts(String sPath, String FileName) {
		VINYear = "";
		GroupNum = "";

		// Ending the path with a separator lets retrieveAddDeducts append the file name directly.
		Path = sPath;
		if (!(Path.endsWith(File.separator)))
			Path = Path + File.separator;

		AddDeductsFName = FileName;

		return;
	}

	/**
	 * Java bytes are signed, so the mask maps -1 to 255 and keeps every byte in 0..255 for the
	 * 16-bit arithmetic.
	 */
	private int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}

	protected void clear() {
		AllAddDeducts = null;

		Amount = 0;
		Res12 = 0;
		Res24 = 0;
		Res30 = 0;
		Res36 = 0;
		Res42 = 0;
		Res48 = 0;
		Res60 = 0;

		return;
	}

	protected long getTotalAmount() {
		return Amount;
	}

	protected long getTotalRes12() {
		return Res12;
	}

	protected long getTotalRes24() {
		return Res24;
	}

	protected long getTotalRes30() {
		return Res30;
	}

	protected long getTotalRes36() {
		return Res36;
	}

	protected long getTotalRes42() {
		return Res42;
	}

	protected long getTotalRes48() {
		return Res48;
	}

	protected long getTotalRes60() {
		return Res60;
	}

	/**
	 * Sums the eight value columns over the cached rows whose Code is in SelectedAddCodes and tags
	 * each row Selected Y or N in place. Codes are stored as Strings, so the list must hold
	 * Strings such as "12" for contains to match. A null cache or null list gives zero totals and
	 * leaves the flags as they were.
	 */
	protected Vector selectAddDeducts(ArrayList SelectedAddCodes) {
		Amount = 0;
		Res12 = 0;
		Res24 = 0;
		Res30 = 0;
		Res36 = 0;
		Res42 = 0;
		Res48 = 0;
		Res60 = 0;

		if (AllAddDeducts == null)
			return (AllAddDeducts);

		if (SelectedAddCodes == null)
			return (AllAddDeducts);

		for (int i = 0; i <= (AllAddDeducts.size() - 1); i++) {
			HashMap myMap = (HashMap) AllAddDeducts.get(i);
			if (SelectedAddCodes.contains(myMap.get("Code"))) {
				Amount = Amount + Long.parseLong(myMap.get("Amount").toString());
				Res12 = Res12 + Long.parseLong(myMap.get("Res12").toString());
				Res24 = Res24 + Long.parseLong(myMap.get("Res24").toString());
				Res30 = Res30 + Long.parseLong(myMap.get("Res30").toString());
				Res36 = Res36 + Long.parseLong(myMap.get("Res36").toString());
				Res42 = Res42 + Long.parseLong(myMap.get("Res42").toString());
				Res48 = Res48 + Long.parseLong(myMap.get("Res48").toString());
				Res60 = Res60 + Long.parseLong(myMap.get("Res60").toString());
				myMap.put("Selected", "Y");
			} else {
				myMap.put("Selected", "N");
			}
		}

		return (AllAddDeducts);
	}

	/**
	 * A null year or group makes get return null without reloading, so the selection then runs
	 * over the earlier cache.
	 */
	protected Vector selectAddDeducts(ArrayList SelectedAddCodes, String sVINYear, String sGroupNum)
			throws FilesNotFoundException, IOException {
		get(sVINYear, sGroupNum);

		return (selectAddDeducts(SelectedAddCodes));
	}

	protected Vector get() throws FilesNotFoundException, IOException {
		return (AllAddDeducts);
	}

	/**
	 * Null inputs return null and leave the cache alone. VINYear and GroupNum are recorded only
	 * after the read succeeds, since an exception from retrieveAddDeducts skips those lines.
	 */
	protected Vector get(String sVINYear, String sGroupNum) throws FilesNotFoundException, IOException {
		if ((sVINYear == null) || (sGroupNum == null))
			return (null);

		retrieveAddDeducts(sVINYear, sGroupNum);

		VINYear = sVINYear;
		GroupNum = sGroupNum;

		return (AllAddDeducts);
	}

	private Vector retrieveAddDeducts(String sVINYear, String sGroupNum)
			throws FilesNotFoundException, IOException {
		String FVYear = "";
		String FGroupNum = "";

		long Low = 0;
		long Current = 0;
		long High;

		long Offset; // Number of bytes of header record
		long pos = 0;
		long tpos;

		long AddDeductsTotal;

		boolean EOF = false;
		boolean MatchFound = false;
		boolean OldFiles = false;

		byte byte1;
		byte byte2;

		long ADRecLen; // Len of single record, depends on the file format
		long LowPos;

		StringBuffer tempDesc = new StringBuffer(41);
		File myFile;

		myFile = new File(Path + AddDeductsFName);
		if (!myFile.exists())
			throw new FilesNotFoundException(Path + AddDeductsFName);

		FVYear = sVINYear;
		// Group numbers are compared as 4-digit zero-padded strings, and record values are padded
		// the same way so compareTo orders them numerically, e.g. 45 becomes "0045".
		FGroupNum = PlatformUtils.LPad(sGroupNum, 4, '0');

		// The old cache is dropped before reading, so a key with no match leaves an empty Vector
		// rather than the previous rows.
		clear();

		AllAddDeducts = new Vector();

		RandomAccessFile file = new RandomAccessFile(myFile, "r");
		try {

		// Read header record
		byte1 = file.readByte();
		byte2 = file.readByte();
		// The first two bytes hold the record count, high byte first: bytes 0x01 0x2C give
		// 1*256+44 = 300.
		AddDeductsTotal = ((unsignedByteToInt(byte1)) * (byteBase)) + unsignedByteToInt(byte2);

		// A count below 20000 marks the 61-byte layout with a 2-byte header; otherwise the header
		// is 4 bytes, its second pair is read and discarded, and records are 23 bytes with
		// descriptions kept in a separate table after them.
		if (AddDeductsTotal < 20000) {
			OldFiles = true;
			ADRecLen = 61;
			LowPos = 2;
			Offset = 2;
		} else {
			byte1 = file.readByte();
			byte2 = file.readByte();
			ADRecLen = 23;
			LowPos = 4;
			Offset = 4;
		}
		High = AddDeductsTotal;
		Low = 0;
		Current = -1;

		// Binary search over record indices by (year character, padded group). It stops on a hit,
		// a read failure, an empty range, or when the midpoint would repeat, which ends it once
		// High and Low are adjacent. With High 10 and Low 0 in the old layout, the first probe is
		// index 5 at byte 5*61+2 = 307.
		while ((!EOF) && (!MatchFound) && (High != Low)
				&& (((High - Low) / 2) + Low != (Current))) {
			Current = ((High - Low) / 2) + Low;
			pos = (Current * ADRecLen + Offset);
			try {
				file.seek(pos);
				String tempVYear = String.valueOf((char) file.readByte()).toString();

				byte1 = file.readByte();
				byte2 = file.readByte();
				String tempGN = PlatformUtils.LPad(Long.toString(((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2))), 4, '0');
				if ((tempVYear.compareTo(FVYear) == 0) && (tempGN.compareTo(FGroupNum) == 0))
					MatchFound = true;
				else if ((tempVYear.compareTo(FVYear) == 0) && (tempGN.compareTo(FGroupNum) < 0))
					Low = Current;
				else if (tempVYear.compareTo(FVYear) < 0)
					Low = Current;
				else
					High = Current;
			} catch (Exception e) {
				EOF = true;
			}

		}

		// No match returns the empty Vector; the finally block still closes the file.
		if (!MatchFound) {
			return (AllAddDeducts);
		}

		MatchFound = false;

		// The search can land anywhere in a run of records with the same key, so this steps back
		// one record at a time to the record just before the run, or to the first record when the
		// run starts the file; the forward scan begins there and skips that non-matching record.
		if (pos > LowPos) {
			tpos = pos;
			while ((tpos > LowPos) && (!MatchFound)) {
				tpos = tpos - ADRecLen;
				file.seek(tpos);
				String tempVYear = String.valueOf((char) file.readByte()).toString();
				byte1 = file.readByte();
				byte2 = file.readByte();
				String tempGN = PlatformUtils.LPad(Long.toString((unsignedByteToInt(byte1) * byteBase)
						+ unsignedByteToInt(byte2)), 4, '0');
				if ((tempVYear.compareTo(FVYear) == 0) && (tempGN.compareTo(FGroupNum) == 0)) {
				} else {
					pos = tpos;
					MatchFound = true;
				}

			}
			if (!MatchFound)
				pos = tpos;
		}

		MatchFound = false;
		// Current tracks the index of pos so the scan cannot run past the record count.
		Current = (pos - Offset) / ADRecLen;

		// Forward scan: keeps each record whose key equals the search key and stops at the first
		// greater key, at the record count, or when a read fails.
		while ((Current < AddDeductsTotal) && (!EOF) && (!MatchFound)) {
			try {
				file.seek(pos);
				String tempVYear = String.valueOf((char) file.readByte()).toString();
				byte1 = file.readByte();
				byte2 = file.readByte();
				String tempGN = PlatformUtils.LPad(Long.toString((unsignedByteToInt(byte1) * byteBase)
						+ unsignedByteToInt(byte2)), 4, '0');

				int Sign;
				char tempAorD;

				// A zero sign byte marks an addition; any other value a deduction, which negates
				// all eight values.
				if (file.readByte() == (byte) 0) {
					Sign = 1;
					tempAorD = 'A';
				} else {
					Sign = -1;
					tempAorD = 'D';
				}

				byte1 = file.readByte();
				byte2 = file.readByte();
				// Values are stored in units of 25: bytes 0x01 0x02 give 258*25 = 6450, or -6450
				// for a deduction.
				long Amount = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res12 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res24 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res30 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res36 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res42 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res48 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);
				byte1 = file.readByte();
				byte2 = file.readByte();
				long res60 = Sign * (((unsignedByteToInt(byte1) * byteBase) + unsignedByteToInt(byte2)) * 25);

				tempDesc.delete(0, tempDesc.length());

				String tempADCode;

				// Old records end with a 40-character description and a one-byte code: 3 key bytes
				// + 1 sign + 16 value bytes + 41 = 61.
				if (OldFiles) {
					for (int i = 0; i < 40; i++)
						tempDesc.append((char) file.readByte());
					byte1 = file.readByte();
					tempADCode = Integer.toString(unsignedByteToInt(byte1));
				} else {
					// New records end with a 2-byte description index and a one-byte code
					// (3+1+16+3 = 23). Index d names the 26-byte entry at 4 + total*23 + (d-1)*26,
					// just past the records; this seek moves the file pointer, but the next pass
					// seeks back to pos.
					byte1 = file.readByte();
					byte2 = file.readByte();
					long dIndex = (unsignedByteToInt(byte1) * byteBase)
							+ unsignedByteToInt(byte2);
					byte1 = file.readByte();
					tempADCode = Integer.toString(unsignedByteToInt(byte1));
					tpos = (4) + ((AddDeductsTotal * ADRecLen))
							+ ((dIndex - 1) * 26);
					file.seek(tpos);
					for (int i = 0; i < 26; i++)
						tempDesc.append((char) file.readByte());
				}

				// The year key matches only when sVINYear is exactly the single character read
				// from the record; kept rows start with Selected N.
				if ((tempVYear.compareTo(FVYear) == 0) && (tempGN.compareTo(FGroupNum) == 0)) {
					LinkedHashMap MyAd = new LinkedHashMap();
					MyAd.put("Add/Deduct", String.valueOf(tempAorD).toString());
					MyAd.put("Amount", Long.toString(Amount));
					MyAd.put("Res12", Long.toString(res12));
					MyAd.put("Res24", Long.toString(res24));
					MyAd.put("Res30", Long.toString(res30));
					MyAd.put("Res36", Long.toString(res36));
					MyAd.put("Res42", Long.toString(res42));
					MyAd.put("Res48", Long.toString(res48));
					MyAd.put("Res60", Long.toString(res60));
					MyAd.put("Description", tempDesc.toString().trim());
					MyAd.put("Code", tempADCode);
					MyAd.put("Selected", "N");
					AllAddDeducts.add(MyAd);
				} else if (tempVYear.compareTo(FVYear) > 0)
					MatchFound = true;
				else if (tempVYear.compareTo(FVYear) == 0) {
					if (tempGN.compareTo(FGroupNum) > 0)
						MatchFound = true;
				}

				pos = pos + ADRecLen;
				Current = (pos - Offset) / ADRecLen;
			} catch (Exception e) {
				EOF = true;
			}
		}

		return (AllAddDeducts);
		} finally {
			file.close();
		}
	}
}
