/*
 * Turns a base amount into a final value by applying regional, add/deduct and mileage adjustments,
 * flooring results at zero and capping add/deduct and mileage moves at half the running amount,
 * except where the year check in the four-argument calcAdjustedValue lifts the add/deduct cap.
 * Callers set the region fields and Canadian flag first; setGroupNum decides truck versus car, and
 * the region methods choose the truck or car region ID from it. calcAdjustedValue leaves the
 * adjustments it actually applied in FinalAmount, FinalAddDeductAdj and FinalMileageAdj for the
 * caller to read.
 */
package com.pririlin.FullAPI;

import java.util.Calendar;

class BBCalc {
	/**
	 * Set by getRegionalAdjustment to the chosen region's fixed adjustment, or 0 when the region
	 * ID has no matching field.
	 */
	protected long RegionalAdj = 0;

	/**
	 * Outputs of calcAdjustedValue: the final value and the adjustments actually applied after
	 * capping and flooring.
	 */
	protected long FinalAmount;
	protected long FinalMileageAdj;
	protected long FinalAddDeductAdj;
	/**
	 * For US data the IDs select Region2Adj..Region6Adj; for Canadian data calcRegionalAdjustment
	 * uses the ID itself as a percentage.
	 */
	protected long CarRegionID;
	protected long TruckRegionID;
	protected long Region2Adj;
	protected long Region3Adj;
	protected long Region4Adj;
	protected long Region5Adj;
	protected long Region6Adj;

	private boolean IsTruck = false;
	private boolean IsCanadian = false;

	protected void setCanadianData(boolean Value) {
		IsCanadian = Value;
	}

	protected void setGroupNum(String GroupNum) {
		// Compared as text, so "7000" counts as a truck and "6999" does not; the group must be in
		// zero-padded 4-digit form for this to order numerically.
		IsTruck = ((GroupNum.compareTo("6999") > 0));
	}

	protected long getRegionalAdjustment() {
		RegionalAdj = 0;
		// Region IDs outside 2..6, such as 1, leave the adjustment at 0.
		if (IsTruck) {
			if (TruckRegionID == 2)
				RegionalAdj = Region2Adj;
			else if (TruckRegionID == 3)
				RegionalAdj = Region3Adj;
			else if (TruckRegionID == 4)
				RegionalAdj = Region4Adj;
			else if (TruckRegionID == 5)
				RegionalAdj = Region5Adj;
			else if (TruckRegionID == 6)
				RegionalAdj = Region6Adj;

		} else {
			if (CarRegionID == 2)
				RegionalAdj = Region2Adj;
			else if (CarRegionID == 3)
				RegionalAdj = Region3Adj;
			else if (CarRegionID == 4)
				RegionalAdj = Region4Adj;
			else if (CarRegionID == 5)
				RegionalAdj = Region5Adj;
			else if (CarRegionID == 6)
				RegionalAdj = Region6Adj;
		}

		return RegionalAdj;
	}

	protected long calcRegionalAdjustment(long Amount) {
		long AmountAdjustedForRegion = Amount;
		// Zero and negative amounts come back unchanged. Canadian example: 20000 with region ID 95
		// gives 20000*95/100 = 19000. Otherwise the fixed adjustment is added and the sum floored,
		// e.g. 10000 with -12000 gives 0.
		if (Amount > 0) {
			if (IsCanadian) {
				if (IsTruck)
					AmountAdjustedForRegion = Amount * TruckRegionID / 100;
				else
					AmountAdjustedForRegion = Amount * CarRegionID / 100;
			} else {
				getRegionalAdjustment();
				AmountAdjustedForRegion += RegionalAdj;
				if (AmountAdjustedForRegion < 0)
					AmountAdjustedForRegion = 0;
			}
		}
		return AmountAdjustedForRegion;
	}

	protected long calcCanadianAdjustedValue(long StartingAmount,
			long BaseAmount, long AdjustmentAmount) {
		long AdjustedAmount = StartingAmount;
		long FinalAdjustment = AdjustmentAmount;
		long li_Sign;
		long ll_50Percent;

		// The adjustment's size is capped at half of BaseAmount, not StartingAmount, keeping its
		// sign: start 10000, base 8000, adjustment -6000 is cut to -4000, giving 6000.
		if (AdjustmentAmount >= 0)
			li_Sign = 1;
		else
			li_Sign = -1;
		FinalAdjustment = java.lang.Math.abs(FinalAdjustment);
		ll_50Percent = BaseAmount / 2;
		if (FinalAdjustment > ll_50Percent)
			FinalAdjustment = ll_50Percent;
		FinalAdjustment = FinalAdjustment * li_Sign;

		AdjustedAmount = AdjustedAmount + FinalAdjustment;
		if (AdjustedAmount < 0) {
			AdjustedAmount = 0;
		}
		return (AdjustedAmount);
	}

	/**
	 * Applies add/deduct and then mileage, each capped at half the amount it is applied to.
	 * Example: 10000 with add/deduct -7000 is capped to -5000, leaving 5000; mileage -3000 is then
	 * capped to -2500, giving 2500.
	 */
	protected long calcAdjustedValue(long StartingAmount,
			long StartingMileageAdj, long StartingAddDeductAdj) {
		long ll_50Percent;
		long li_Sign;

		FinalAmount = StartingAmount;

		FinalAddDeductAdj = StartingAddDeductAdj;
		if (FinalAddDeductAdj >= 0)
			li_Sign = 1;
		else
			li_Sign = -1;
		FinalAddDeductAdj = java.lang.Math.abs(FinalAddDeductAdj);
		ll_50Percent = FinalAmount / 2;
		if (FinalAddDeductAdj > ll_50Percent)
			FinalAddDeductAdj = ll_50Percent;
		FinalAddDeductAdj = FinalAddDeductAdj * li_Sign;

		FinalAmount = FinalAmount + FinalAddDeductAdj;
		// If the sum still goes negative, the amount is floored at 0 and the stored adjustment is
		// reduced by the shortfall so it matches what was applied.
		if (FinalAmount < 0) {
			FinalAddDeductAdj = FinalAddDeductAdj
					+ java.lang.Math.abs(FinalAmount);
			FinalAmount = 0;
		}

		FinalMileageAdj = StartingMileageAdj;
		// A mileage adjustment of -1 zeroes the amount and both adjustments.
		if (FinalMileageAdj == -1) {
			FinalAmount = 0;
			FinalMileageAdj = 0;
			FinalAddDeductAdj = 0;
		} else if (FinalAmount > 0) {
			ll_50Percent = FinalAmount / 2;
			if (FinalMileageAdj >= 0)
				li_Sign = 1;
			else
				li_Sign = -1;
			FinalMileageAdj = java.lang.Math.abs(FinalMileageAdj);
			if (FinalMileageAdj > ll_50Percent)
				FinalMileageAdj = ll_50Percent;
			FinalMileageAdj = FinalMileageAdj * li_Sign;

			FinalAmount = FinalAmount + FinalMileageAdj;
			if (FinalAmount < 0) {
				FinalMileageAdj = FinalMileageAdj
						+ java.lang.Math.abs(FinalAmount);
				FinalAmount = 0;
			}
		}

		return FinalAmount;
	}

	/**
	 * Same as the three-argument version, except that the 50% cap on the
	 * add/deduct adjustment is only applied when the vehicle year is more
	 * than 6 years old.
	 *
	 * @return final Amount after calculating add-deduct and mileage adjustment
	 */
	protected long calcAdjustedValue(long StartingAmount,
			long StartingMileageAdj, long StartingAddDeductAdj,
			String vehicleYearText) {
		long ll_50Percent;
		long li_Sign;

		FinalAmount = StartingAmount;

		FinalAddDeductAdj = StartingAddDeductAdj;
		if (FinalAddDeductAdj >= 0)
			li_Sign = 1;
		else
			li_Sign = -1;
		FinalAddDeductAdj = java.lang.Math.abs(FinalAddDeductAdj);
		ll_50Percent = FinalAmount / 2;
		// Without the cap a deduction can exceed the amount: 10000 with -15000 gives -5000, so the
		// amount becomes 0 and FinalAddDeductAdj -10000. Non-numeric year text makes parseInt
		// throw NumberFormatException.
		if (isYearDiffernceMoreThan6(Integer.parseInt(vehicleYearText))) {
			if (FinalAddDeductAdj > ll_50Percent)
				FinalAddDeductAdj = ll_50Percent;
		}
		FinalAddDeductAdj = FinalAddDeductAdj * li_Sign;

		FinalAmount = FinalAmount + FinalAddDeductAdj;
		if (FinalAmount < 0) {
			FinalAddDeductAdj = FinalAddDeductAdj
					+ java.lang.Math.abs(FinalAmount);
			FinalAmount = 0;
		}

		FinalMileageAdj = StartingMileageAdj;
		if (FinalMileageAdj == -1) {
			FinalAmount = 0;
			FinalMileageAdj = 0;
			FinalAddDeductAdj = 0;
		} else if (FinalAmount > 0) {
			ll_50Percent = FinalAmount / 2;
			if (FinalMileageAdj >= 0)
				li_Sign = 1;
			else
				li_Sign = -1;
			FinalMileageAdj = java.lang.Math.abs(FinalMileageAdj);
			if (FinalMileageAdj > ll_50Percent)
				FinalMileageAdj = ll_50Percent;
			FinalMileageAdj = FinalMileageAdj * li_Sign;

			FinalAmount = FinalAmount + FinalMileageAdj;
			if (FinalAmount < 0) {
				FinalMileageAdj = FinalMileageAdj
						+ java.lang.Math.abs(FinalAmount);
				FinalAmount = 0;
			}
		}

		return FinalAmount;
	}

	/**
	 * @param vehicleYear 
	 * @return true if difference between current year and vehicle year is
	 *         more than 6
	 */
	boolean isYearDiffernceMoreThan6(int vehicleYear) {
		boolean moreThanSix = false;
		int currentYear;
		int currentMonth;
		int currentDate;

		// Uses the JVM's default time zone and locale for the current date.
		final Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDate = calendar.get(Calendar.DATE);
		
		// 4 -> May
		// check if current month is greater than May or
		// is it May month and current date is >= 15
		if ((currentMonth == 4 && currentDate >= 15) || currentMonth > 4) {
			// do nothing
		} else {
			currentYear -= 1; // calculate difference from previous year
		}

		if ((currentYear - vehicleYear) > 6) {
			moreThanSix = true;
		}
		return moreThanSix;
	}
}
