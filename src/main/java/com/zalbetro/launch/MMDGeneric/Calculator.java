package com.zalbetro.launch.MMDGeneric;

/**
 * Both methods use the same monthly factor m = (1 + annual%/100)^(1/12); at a rate of 0 they split
 * or add up the amount evenly over the term.
 */
public class Calculator {
	/*
	 * Payments for loan algorithm: T = (A - D - R) * (1+r)^x * r /
	 * ((1+r)^x - 1)
	 * 
	 * Formula to solve for amount (A): A = (T * ((1+r)^x - 1) / ((1+r)^x * r)) +
	 * D + R
	 * 
	 * A Amount of the loan T Monthly payment R Trade-in amount D Down payment r
	 * Monthly rate x Number of months
	 */

	// Format of monthly payments based on amount
	public static double calcPayments(double loanAmountD, double loanDownD, double loanTradeD, double loanRateD,
									  double loanTermD) {
		// Worked example: 12% a year gives m = 1.12^(1/12), about 1.00949. Over 12 months the
		// divisor is exactly 1.12.
		double loanMonthD = Math.pow((1 + loanRateD / 100), 0.08333333333333333); // 1/12
																				  // =
																				  // 0.083333
		double divisor = Math.pow(loanMonthD, loanTermD);

		// Default case
		if (divisor == 1)
			return loanTermD > 0 ? (loanAmountD - loanDownD - loanTradeD) / loanTermD : 0; // Avoid 0/0 situation

		// Worked example: 10000 borrowed at 12% for 12 months gives 10000 × 0.00949 × (1.12 /
		// 0.12), about 885.6 a month.
		double fraction = divisor / (divisor - 1);
		return (loanAmountD - loanDownD - loanTradeD) *
					(loanMonthD - 1) * fraction;
	}

	// Format of amount based on monthly payments
	public static double calcAfford(double affordPaymentD, double affordDownD, double affordTradeD, double affordRateD,
									double affordTermD) {
		double affordMonthD = Math.pow((1 + affordRateD / 100),
				0.08333333333333333); // 1/12 = 0.083333
		double divisor = Math.pow(affordMonthD, affordTermD);

		// Default case
		if (divisor == 1)
			return affordPaymentD * affordTermD + affordDownD + affordTradeD;

		double fraction = divisor / (divisor - 1);
		// Normal case
		double quantity = (affordMonthD - 1) * fraction;

		// Invalid input case
		if (quantity == 0)
			return 0;

		// Inverse of calcPayments: 885.6 / 0.08856 is about 10000, and the down payment and
		// trade-in are added back on top.
		double num = affordPaymentD / quantity + affordDownD
				+ affordTradeD;
		return num;
	}
}
