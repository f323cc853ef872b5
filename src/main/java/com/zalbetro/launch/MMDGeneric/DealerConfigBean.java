/*
 * Holds one dealer's configuration as a flat set of String properties, each exposed through a
 * plain getter and setter pair with no validation, conversion or derived values. Every field
 * starts as null and keeps whatever a caller last set, including null or empty strings, so code
 * that reads it must handle absent values itself. Three groups of fields (youtube, mfgSpecials,
 * financePayment) each pair a ChoiceCount with four fixed Choice/URL slots numbered 0 to 3. The
 * class does not link the count to the slots, so keeping them consistent is up to whoever fills
 * the bean. There is no call order to respect: any setter may be called at any time, and a getter
 * simply returns the current field.
 */
package com.zalbetro.launch.MMDGeneric;

/**
 * Declares no constructor, so Java supplies the public no-argument one. That constructor plus the
 * get/set naming is what lets reflection-based JavaBean tools create and populate the bean. No
 * equals, hashCode or toString is defined, so two beans with identical values compare by identity
 * only, and no field access is synchronized.
 */
public class DealerConfigBean {
	/**
	 * Identifiers are kept as String rather than numeric types, so values such as leading zeros
	 * pass through unchanged and no parsing can fail inside this class.
	 */
	private String dealerGroupId;
	private String dealerId;
	private String dealerName;
	private String address;
	private String annotationHeader;
	private String annotationSubHeader;
	/**
	 * These four coordinate fields are Strings, so any numeric meaning is applied by callers; an
	 * unparsable or null value is accepted here and only fails where someone converts it. The
	 * capital K matters for introspection: java.beans derives the property name klatitude from
	 * getKlatitude, while tools that read fields directly see Klatitude, so mapping keys must
	 * match whichever approach is used.
	 */
	private String Klatitude;
	private String Klongitude;
	private String KlatitudeDelta;
	private String KlongitudeDelta;
	private String servicePhone;
	private String salesPhone;
	private String inventoryPhone;
	private String mainPhone;
	private String partsPhone;
	private String collisionPhone;
	private String serviceEmail;
	private String salesEmail;
	private String salesHours;
	private String serviceHours;
	private String partsHours;
	private String collisionHours;
	private String timeHighwayLoginURL;

	/**
	 * The count is a String, not an int, so the bean never checks it against the four slots below.
	 * A value of 2 with all four slots filled, or 4 with slots left null, is stored exactly as
	 * given. Only indexes 0 through 3 exist, so supporting a fifth entry means adding fields and
	 * accessors.
	 */
	private String youtubeChoiceCount;
	/**
	 * Each ChoiceN is paired with the URLN of the same index, so a consumer reading slot 1 should
	 * take youtubeChoice1 together with youtubeURL1.
	 */
	private String youtubeChoice0;
	private String youtubeURL0;
	private String youtubeChoice1;
	private String youtubeURL1;
	private String youtubeChoice2;
	private String youtubeURL2;
	private String youtubeChoice3;
	private String youtubeURL3;

	/**
	 * Same layout as the youtube group: one String count and four indexed Choice/URL pairs, with
	 * nothing tying the count to the filled slots.
	 */
	private String mfgSpecialsChoiceCount;
	private String mfgSpecialsChoice0;
	private String mfgSpecialsURL0;
	private String mfgSpecialsChoice1;
	private String mfgSpecialsURL1;
	private String mfgSpecialsChoice2;
	private String mfgSpecialsURL2;
	private String mfgSpecialsChoice3;
	private String mfgSpecialsURL3;

	/**
	 * Third group with the identical count-plus-four-slots layout; the three groups share no
	 * fields and are set independently.
	 */
	private String financePaymentChoiceCount;
	private String financePaymentChoice0;
	private String financePaymentURL0;
	private String financePaymentChoice1;
	private String financePaymentURL1;
	private String financePaymentChoice2;
	private String financePaymentURL2;
	private String financePaymentChoice3;
	private String financePaymentURL3;

	/**
	 * Link fields are stored verbatim; no URL syntax is checked, so a malformed or relative value
	 * is only detected by whatever later opens it.
	 */
	private String facebookURL;
	private String twitterURL;
	private String blogURL;
	private String weatherURL;
	private String tripCostURL;
	private String gasBuddyURL;
	private String alternateGasURL;
	private String vehicleAddtionalInfoURL;
	private String vehicleAddtionalImagesURL;
	private String vehicleInventoryURL;
	private String carfaxReportURL;
	/**
	 * The field name starts with two capitals, which changes how its setter is written and how
	 * introspection names the property; see its accessors further down.
	 */
	private String BBAutocheckServiceId;
	private String activationURL;
	/**
	 * Kept as a String rather than a boolean, so the bean accepts any text; callers decide how
	 * values such as true, yes or an empty string are interpreted.
	 */
	private String timeHighwayLoginRequired;

	/**
	 * These base and endpoint URLs are independent strings; nothing here joins a base with a path,
	 * so any concatenation and its separator rules live with the caller.
	 */
	private String userLoginURL;
	private String moduleUpdateURL;
	private String baseDataURL;
	private String usageURL;
	private String basePririLinDataURL;
	private String baseImageURL;
	private String viewMessageURL;
	private String messageReadURL;
	private String serviceHistoryURL;
	private String recallNoticeURL;

	/**
	 * Accessors follow the getX/setX pattern exactly, returning and assigning the field reference
	 * with no check. Their order in the file differs from the field order, which has no effect on
	 * behavior.
	 */
	public String getDealerGroupId() {
		return dealerGroupId;
	}
	public void setDealerGroupId(String dealerGroupId) {
		this.dealerGroupId = dealerGroupId;
	}
	public String getDealerId() {
		return dealerId;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public String getDealerName() {
		return dealerName;
	}
	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAnnotationHeader() {
		return annotationHeader;
	}
	public void setAnnotationHeader(String annotationHeader) {
		this.annotationHeader = annotationHeader;
	}
	public String getAnnotationSubHeader() {
		return annotationSubHeader;
	}
	public void setAnnotationSubHeader(String annotationSubHeader) {
		this.annotationSubHeader = annotationSubHeader;
	}
	/**
	 * Getter and setter names keep the capital K, so the bean property name is derived from them
	 * by JavaBean rules, not from the field spelling.
	 */
	public String getKlatitude() {
		return Klatitude;
	}
	public void setKlatitude(String Klatitude) {
		this.Klatitude = Klatitude;
	}
	public String getKlongitude() {
		return Klongitude;
	}
	public void setKlongitude(String Klongitude) {
		this.Klongitude = Klongitude;
	}
	public String getKlatitudeDelta() {
		return KlatitudeDelta;
	}
	public void setKlatitudeDelta(String KlatitudeDelta) {
		this.KlatitudeDelta = KlatitudeDelta;
	}
	public String getKlongitudeDelta() {
		return KlongitudeDelta;
	}
	public void setKlongitudeDelta(String KlongitudeDelta) {
		this.KlongitudeDelta = KlongitudeDelta;
	}
	public String getServicePhone() {
		return servicePhone;
	}
	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}
	public String getSalesPhone() {
		return salesPhone;
	}
	public void setSalesPhone(String salesPhone) {
		this.salesPhone = salesPhone;
	}
	public String getInventoryPhone() {
		return inventoryPhone;
	}
	public void setInventoryPhone(String inventoryPhone) {
		this.inventoryPhone = inventoryPhone;
	}
	public String getMainPhone() {
		return mainPhone;
	}
	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone;
	}
	public String getPartsPhone() {
		return partsPhone;
	}
	public void setPartsPhone(String partsPhone) {
		this.partsPhone = partsPhone;
	}
	public String getCollisionPhone() {
		return collisionPhone;
	}
	public void setCollisionPhone(String collisionPhone) {
		this.collisionPhone = collisionPhone;
	}
	public String getServiceEmail() {
		return serviceEmail;
	}
	public void setServiceEmail(String serviceEmail) {
		this.serviceEmail = serviceEmail;
	}
	public String getSalesEmail() {
		return salesEmail;
	}
	public void setSalesEmail(String salesEmail) {
		this.salesEmail = salesEmail;
	}
	public String getSalesHours() {
		return salesHours;
	}
	public void setSalesHours(String salesHours) {
		this.salesHours = salesHours;
	}
	public String getServiceHours() {
		return serviceHours;
	}
	public void setServiceHours(String serviceHours) {
		this.serviceHours = serviceHours;
	}
	public String getPartsHours() {
		return partsHours;
	}
	public void setPartsHours(String partsHours) {
		this.partsHours = partsHours;
	}
	public String getCollisionHours() {
		return collisionHours;
	}
	public void setCollisionHours(String collisionHours) {
		this.collisionHours = collisionHours;
	}
	public String getTimeHighwayLoginURL() {
		return timeHighwayLoginURL;
	}
	public void setTimeHighwayLoginURL(String timeHighwayLoginURL) {
		this.timeHighwayLoginURL = timeHighwayLoginURL;
	}
	/**
	 * A caller that turns this into a number must handle null, empty or non-numeric text, since
	 * Integer.parseInt throws NumberFormatException on each of these.
	 */
	public String getYoutubeChoiceCount() {
		return youtubeChoiceCount;
	}
	public void setYoutubeChoiceCount(String youtubeChoiceCount) {
		this.youtubeChoiceCount = youtubeChoiceCount;
	}
	public String getYoutubeChoice0() {
		return youtubeChoice0;
	}
	public void setYoutubeChoice0(String youtubeChoice0) {
		this.youtubeChoice0 = youtubeChoice0;
	}
	public String getYoutubeURL0() {
		return youtubeURL0;
	}
	public void setYoutubeURL0(String youtubeURL0) {
		this.youtubeURL0 = youtubeURL0;
	}
	/**
	 * The index 0 accessors for mfgSpecials and financePayment sit before their count accessors
	 * and apart from indexes 1 to 3. The grouping is cosmetic, and each accessor touches only its
	 * own field.
	 */
	public String getMfgSpecialsChoice0() {
		return mfgSpecialsChoice0;
	}
	public void setMfgSpecialsChoice0(String mfgSpecialsChoice0) {
		this.mfgSpecialsChoice0 = mfgSpecialsChoice0;
	}
	public String getMfgSpecialsChoiceCount() {
		return mfgSpecialsChoiceCount;
	}
	public void setMfgSpecialsChoiceCount(String mfgSpecialsChoiceCount) {
		this.mfgSpecialsChoiceCount = mfgSpecialsChoiceCount;
	}
	public String getMfgSpecialsURL0() {
		return mfgSpecialsURL0;
	}
	public void setMfgSpecialsURL0(String mfgSpecialsURL0) {
		this.mfgSpecialsURL0 = mfgSpecialsURL0;
	}
	public String getFinancePaymentChoiceCount() {
		return financePaymentChoiceCount;
	}
	public void setFinancePaymentChoiceCount(String financePaymentChoiceCount) {
		this.financePaymentChoiceCount = financePaymentChoiceCount;
	}
	public String getFinancePaymentChoice0() {
		return financePaymentChoice0;
	}
	public void setFinancePaymentChoice0(String financePaymentChoice0) {
		this.financePaymentChoice0 = financePaymentChoice0;
	}
	public String getFinancePaymentURL0() {
		return financePaymentURL0;
	}
	public void setFinancePaymentURL0(String financePaymentURL0) {
		this.financePaymentURL0 = financePaymentURL0;
	}
	/**
	 * Accessors for slots 1 to 3 of all three groups follow here. To add a slot, declare the pair
	 * of fields above and mirror these get/set methods so introspection finds the new properties.
	 */
	public String getYoutubeChoice1() {
		return youtubeChoice1;
	}
	public void setYoutubeChoice1(String youtubeChoice1) {
		this.youtubeChoice1 = youtubeChoice1;
	}
	public String getYoutubeChoice2() {
		return youtubeChoice2;
	}
	public void setYoutubeChoice2(String youtubeChoice2) {
		this.youtubeChoice2 = youtubeChoice2;
	}
	public String getYoutubeChoice3() {
		return youtubeChoice3;
	}
	public void setYoutubeChoice3(String youtubeChoice3) {
		this.youtubeChoice3 = youtubeChoice3;
	}
	public String getYoutubeURL1() {
		return youtubeURL1;
	}
	public void setYoutubeURL1(String youtubeURL1) {
		this.youtubeURL1 = youtubeURL1;
	}
	public String getYoutubeURL2() {
		return youtubeURL2;
	}
	public void setYoutubeURL2(String youtubeURL2) {
		this.youtubeURL2 = youtubeURL2;
	}
	public String getYoutubeURL3() {
		return youtubeURL3;
	}
	public void setYoutubeURL3(String youtubeURL3) {
		this.youtubeURL3 = youtubeURL3;
	}
	public String getMfgSpecialsChoice1() {
		return mfgSpecialsChoice1;
	}
	public void setMfgSpecialsChoice1(String mfgSpecialsChoice1) {
		this.mfgSpecialsChoice1 = mfgSpecialsChoice1;
	}
	public String getMfgSpecialsChoice2() {
		return mfgSpecialsChoice2;
	}
	public void setMfgSpecialsChoice2(String mfgSpecialsChoice2) {
		this.mfgSpecialsChoice2 = mfgSpecialsChoice2;
	}
	public String getMfgSpecialsChoice3() {
		return mfgSpecialsChoice3;
	}
	public void setMfgSpecialsChoice3(String mfgSpecialsChoice3) {
		this.mfgSpecialsChoice3 = mfgSpecialsChoice3;
	}
	public String getMfgSpecialsURL1() {
		return mfgSpecialsURL1;
	}
	public void setMfgSpecialsURL1(String mfgSpecialsURL1) {
		this.mfgSpecialsURL1 = mfgSpecialsURL1;
	}
	public String getMfgSpecialsURL2() {
		return mfgSpecialsURL2;
	}
	public void setMfgSpecialsURL2(String mfgSpecialsURL2) {
		this.mfgSpecialsURL2 = mfgSpecialsURL2;
	}
	public String getMfgSpecialsURL3() {
		return mfgSpecialsURL3;
	}
	public void setMfgSpecialsURL3(String mfgSpecialsURL3) {
		this.mfgSpecialsURL3 = mfgSpecialsURL3;
	}
	public String getFinancePaymentChoice1() {
		return financePaymentChoice1;
	}
	public void setFinancePaymentChoice1(String financePaymentChoice1) {
		this.financePaymentChoice1 = financePaymentChoice1;
	}
	public String getFinancePaymentChoice2() {
		return financePaymentChoice2;
	}
	public void setFinancePaymentChoice2(String financePaymentChoice2) {
		this.financePaymentChoice2 = financePaymentChoice2;
	}
	public String getFinancePaymentChoice3() {
		return financePaymentChoice3;
	}
	public void setFinancePaymentChoice3(String financePaymentChoice3) {
		this.financePaymentChoice3 = financePaymentChoice3;
	}
	public String getFinancePaymentURL1() {
		return financePaymentURL1;
	}
	public void setFinancePaymentURL1(String financePaymentURL1) {
		this.financePaymentURL1 = financePaymentURL1;
	}
	public String getFinancePaymentURL2() {
		return financePaymentURL2;
	}
	public void setFinancePaymentURL2(String financePaymentURL2) {
		this.financePaymentURL2 = financePaymentURL2;
	}
	public String getFinancePaymentURL3() {
		return financePaymentURL3;
	}
	public void setFinancePaymentURL3(String financePaymentURL3) {
		this.financePaymentURL3 = financePaymentURL3;
	}
	public String getFacebookURL() {
		return facebookURL;
	}
	public void setFacebookURL(String facebookURL) {
		this.facebookURL = facebookURL;
	}
	public String getTwitterURL() {
		return twitterURL;
	}
	public void setTwitterURL(String twitterURL) {
		this.twitterURL = twitterURL;
	}
	public String getBlogURL() {
		return blogURL;
	}
	public void setBlogURL(String blogURL) {
		this.blogURL = blogURL;
	}
	public String getWeatherURL() {
		return weatherURL;
	}
	public void setWeatherURL(String weatherURL) {
		this.weatherURL = weatherURL;
	}
	public String getTripCostURL() {
		return tripCostURL;
	}
	public void setTripCostURL(String tripCostURL) {
		this.tripCostURL = tripCostURL;
	}
	public String getGasBuddyURL() {
		return gasBuddyURL;
	}
	public void setGasBuddyURL(String gasBuddyURL) {
		this.gasBuddyURL = gasBuddyURL;
	}
	public String getAlternateGasURL() {
		return alternateGasURL;
	}
	public void setAlternateGasURL(String alternateGasURL) {
		this.alternateGasURL = alternateGasURL;
	}
	public String getVehicleAddtionalInfoURL() {
		return vehicleAddtionalInfoURL;
	}
	public void setVehicleAddtionalInfoURL(String vehicleAddtionalInfoURL) {
		this.vehicleAddtionalInfoURL = vehicleAddtionalInfoURL;
	}
	public String getVehicleAddtionalImagesURL() {
		return vehicleAddtionalImagesURL;
	}
	public void setVehicleAddtionalImagesURL(String vehicleAddtionalImagesURL) {
		this.vehicleAddtionalImagesURL = vehicleAddtionalImagesURL;
	}
	public String getVehicleInventoryURL() {
		return vehicleInventoryURL;
	}
	public void setVehicleInventoryURL(String vehicleInventoryURL) {
		this.vehicleInventoryURL = vehicleInventoryURL;
	}
	public String getCarfaxReportURL() {
		return carfaxReportURL;
	}
	public void setCarfaxReportURL(String carfaxReportURL) {
		this.carfaxReportURL = carfaxReportURL;
	}
	/**
	 * java.beans keeps BBAutocheckServiceId as the property name because its first two letters are
	 * capitals, unlike the other properties, whose first letter is lowered.
	 */
	public String getBBAutocheckServiceId() {
		return BBAutocheckServiceId;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the
	 * unqualified assignment writes the field. If the parameter were renamed to exactly
	 * BBAutocheckServiceId, it would shadow the field, and the assignment would have no effect
	 * unless qualified with this.
	 */
	public void setBBAutocheckServiceId(String bBAutocheckServiceId) {
		BBAutocheckServiceId = bBAutocheckServiceId;
	}
	public String getActivationURL() {
		return activationURL;
	}
	public void setActivationURL(String activationURL) {
		this.activationURL = activationURL;
	}
	/**
	 * Returns the stored text unchanged; the bean applies no default, so an unset value reads as
	 * null rather than false.
	 */
	public String getTimeHighwayLoginRequired() {
		return timeHighwayLoginRequired;
	}
	public void setTimeHighwayLoginRequired(String timeHighwayLoginRequired) {
		this.timeHighwayLoginRequired = timeHighwayLoginRequired;
	}
	public String getUserLoginURL() {
		return userLoginURL;
	}
	public void setUserLoginURL(String userLoginURL) {
		this.userLoginURL = userLoginURL;
	}
	public String getModuleUpdateURL() {
		return moduleUpdateURL;
	}
	public void setModuleUpdateURL(String moduleUpdateURL) {
		this.moduleUpdateURL = moduleUpdateURL;
	}
	public String getBaseDataURL() {
		return baseDataURL;
	}
	public void setBaseDataURL(String baseDataURL) {
		this.baseDataURL = baseDataURL;
	}
	public String getUsageURL() {
		return usageURL;
	}
	public void setUsageURL(String usageURL) {
		this.usageURL = usageURL;
	}
	/**
	 * Stored and returned like every other link field. Both accessors use the name as it stands,
	 * so renaming either one changes the property name seen by introspection.
	 */
	public String getBasePririLinDataURL() {
		return basePririLinDataURL;
	}
	public void setBasePririLinDataURL(String basePririLinDataURL) {
		this.basePririLinDataURL = basePririLinDataURL;
	}
	public String getBaseImageURL() {
		return baseImageURL;
	}
	public void setBaseImageURL(String baseImageURL) {
		this.baseImageURL = baseImageURL;
	}
	public String getViewMessageURL() {
		return viewMessageURL;
	}
	public void setViewMessageURL(String viewMessageURL) {
		this.viewMessageURL = viewMessageURL;
	}
	public String getMessageReadURL() {
		return messageReadURL;
	}
	public void setMessageReadURL(String messageReadURL) {
		this.messageReadURL = messageReadURL;
	}
	public String getServiceHistoryURL() {
		return serviceHistoryURL;
	}
	public void setServiceHistoryURL(String serviceHistoryURL) {
		this.serviceHistoryURL = serviceHistoryURL;
	}
	/**
	 * Last of the properties; the class ends after this pair with no further members.
	 */
	public String getRecallNoticeURL() {
		return recallNoticeURL;
	}
	public void setRecallNoticeURL(String recallNoticeURL) {
		this.recallNoticeURL = recallNoticeURL;
	}
	
	
	
}
