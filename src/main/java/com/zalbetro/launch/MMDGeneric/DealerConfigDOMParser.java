package com.zalbetro.launch.MMDGeneric;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Downloads a dealer configuration XML document and turns each dealerConfig element into a
 * DealerConfigBean.
 */
public class DealerConfigDOMParser {

	public static String KK_TAG = "KK AHH!!!";
	List<DealerConfigBean> listArray;
	DealerConfigBean objItem;

	/**
	 * Starts a new list on every call. Any exception (network, parse, missing tag or bad number)
	 * is printed and the result is null, so the caller can tell a failed load from an empty one.
	 * listArray and objItem are instance fields, so one instance should not run getData from two
	 * threads at once.
	 */
	public List<DealerConfigBean> getData(String url) {
		try {
			listArray = new ArrayList<DealerConfigBean>();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the downloaded document
			dbf.setExpandEntityReferences(false);
			// A parser that does not support one of these features throws
			// ParserConfigurationException. It is ignored so parsing still goes ahead with entity
			// expansion turned off above.
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			URL mUrl = new URL(url);
			Document doc = db.parse(mUrl.openStream());
			// Merges adjacent text nodes. Without this, getTagValue could return only the first
			// piece of a value that was split across several text nodes.
			doc.getDocumentElement().normalize();
			// Finds dealerConfig elements at any depth, in document order, so list order follows
			// the file.
			NodeList nList = doc.getElementsByTagName("dealerConfig");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;

					objItem = new DealerConfigBean();

					objItem.setDealerGroupId(getTagValue("dealerGroupId",
							eElement));
					objItem.setDealerId(getTagValue("dealerId", eElement));
					objItem.setDealerName(getTagValue("dealerName", eElement));
					objItem.setAddress(getTagValue("address", eElement));
					objItem.setAnnotationHeader(getTagValue("annotationHeader",
							eElement));
					objItem.setAnnotationSubHeader(getTagValue(
							"annotationSubHeader", eElement));
					objItem.setKlatitude(getTagValue("Klatitude", eElement));
					objItem.setKlongitude(getTagValue("Klongitude", eElement));
					objItem.setServicePhone(getTagValue("servicePhone", eElement));
					objItem.setSalesPhone(getTagValue("salesPhone", eElement));
					objItem.setInventoryPhone(getTagValue("inventoryPhone",
							eElement));
					objItem.setMainPhone(getTagValue("mainPhone", eElement));
					objItem.setPartsPhone(getTagValue("partsPhone", eElement));
					objItem.setCollisionPhone(getTagValue("collisionPhone", eElement));
					objItem.setServiceEmail(getTagValue("serviceEmail",
							eElement));
					objItem.setSalesEmail(getTagValue("salesEmail", eElement));
					objItem.setSalesHours(getTagValue("salesHours", eElement));
					objItem.setServiceHours(getTagValue("serviceHours", eElement));
					objItem.setPartsHours(getTagValue("partsHours", eElement));
					objItem.setCollisionHours(getTagValue("collisionHours", eElement));
					
					// parseInt throws NumberFormatException when the tag is empty or not a number,
					// and getTagValue throws when the tag is absent. Either one ends parsing for
					// this dealer and every later one.
					int youtubeChoiceCount = Integer.parseInt(getTagValue("youtubeChoiceCount", eElement));
					int mfgSpecialsChoiceCount = Integer.parseInt(getTagValue("mfgSpecialsChoiceCount", eElement));
					int financePaymentChoiceCount = Integer.parseInt(getTagValue("financePaymentChoiceCount", eElement));
					
					// A count of 1 to 4 fills slots 0 to count-1 and sets the rest to "". For
					// example, a count of 2 reads youtubeChoice0/URL0 and youtubeChoice1/URL1 and
					// blanks slots 2 and 3. Any other count (0, 5, negative) leaves all eight
					// youtube fields as the bean's defaults.
					if (youtubeChoiceCount == 1) {
						objItem.setYoutubeChoice0(getTagValue("youtubeChoice0", eElement));
						objItem.setYoutubeURL0(getTagValue("youtubeURL0", eElement));
						objItem.setYoutubeChoice1("");
						objItem.setYoutubeURL1("");
						objItem.setYoutubeChoice2("");
						objItem.setYoutubeURL2("");
						objItem.setYoutubeChoice3("");
						objItem.setYoutubeURL3("");
					} else if (youtubeChoiceCount == 2) {
						objItem.setYoutubeChoice0(getTagValue("youtubeChoice0", eElement));
						objItem.setYoutubeURL0(getTagValue("youtubeURL0", eElement));
						objItem.setYoutubeChoice1(getTagValue("youtubeChoice1", eElement));
						objItem.setYoutubeURL1(getTagValue("youtubeURL1", eElement));
						objItem.setYoutubeChoice2("");
						objItem.setYoutubeURL2("");
						objItem.setYoutubeChoice3("");
						objItem.setYoutubeURL3("");
					} else if (youtubeChoiceCount == 3) {
						objItem.setYoutubeChoice0(getTagValue("youtubeChoice0", eElement));
						objItem.setYoutubeURL0(getTagValue("youtubeURL0", eElement));
						objItem.setYoutubeChoice1(getTagValue("youtubeChoice1", eElement));
						objItem.setYoutubeURL1(getTagValue("youtubeURL1", eElement));
						objItem.setYoutubeChoice2(getTagValue("youtubeChoice2", eElement));
						objItem.setYoutubeURL2(getTagValue("youtubeURL2", eElement));
						objItem.setYoutubeChoice3("");
						objItem.setYoutubeURL3("");
					} else if (youtubeChoiceCount == 4) {
						objItem.setYoutubeChoice0(getTagValue("youtubeChoice0", eElement));
						objItem.setYoutubeURL0(getTagValue("youtubeURL0", eElement));
						objItem.setYoutubeChoice1(getTagValue("youtubeChoice1", eElement));
						objItem.setYoutubeURL1(getTagValue("youtubeURL1", eElement));
						objItem.setYoutubeChoice2(getTagValue("youtubeChoice2", eElement));
						objItem.setYoutubeURL2(getTagValue("youtubeURL2", eElement));
						objItem.setYoutubeChoice3(getTagValue("youtubeChoice3", eElement));
						objItem.setYoutubeURL3(getTagValue("youtubeURL3", eElement));
					}
					
					// Same rule as the youtube slots: counts 1 to 4 fill that many slots and blank
					// the rest, and other counts set nothing.
					if (mfgSpecialsChoiceCount == 1) {
						objItem.setMfgSpecialsChoice0(getTagValue("mfgSpecialsChoice0", eElement));
						objItem.setMfgSpecialsURL0(getTagValue("mfgSpecialsURL0", eElement));
						objItem.setMfgSpecialsChoice1("");
						objItem.setMfgSpecialsURL1("");
						objItem.setMfgSpecialsChoice2("");
						objItem.setMfgSpecialsURL2("");
						objItem.setMfgSpecialsChoice3("");
						objItem.setMfgSpecialsURL3("");
					} else if (mfgSpecialsChoiceCount == 2) {
						objItem.setMfgSpecialsChoice0(getTagValue("mfgSpecialsChoice0", eElement));
						objItem.setMfgSpecialsURL0(getTagValue("mfgSpecialsURL0", eElement));
						objItem.setMfgSpecialsChoice1(getTagValue("mfgSpecialsChoice1", eElement));
						objItem.setMfgSpecialsURL1(getTagValue("mfgSpecialsURL1", eElement));
						objItem.setMfgSpecialsChoice2("");
						objItem.setMfgSpecialsURL2("");
						objItem.setMfgSpecialsChoice3("");
						objItem.setMfgSpecialsURL3("");
					} else if (mfgSpecialsChoiceCount == 3) {
						objItem.setMfgSpecialsChoice0(getTagValue("mfgSpecialsChoice0", eElement));
						objItem.setMfgSpecialsURL0(getTagValue("mfgSpecialsURL0", eElement));
						objItem.setMfgSpecialsChoice1(getTagValue("mfgSpecialsChoice1", eElement));
						objItem.setMfgSpecialsURL1(getTagValue("mfgSpecialsURL1", eElement));
						objItem.setMfgSpecialsChoice2(getTagValue("mfgSpecialsChoice2", eElement));
						objItem.setMfgSpecialsURL2(getTagValue("mfgSpecialsURL2", eElement));
						objItem.setMfgSpecialsChoice3("");
						objItem.setMfgSpecialsURL3("");
					} else if (mfgSpecialsChoiceCount == 4) {
						objItem.setMfgSpecialsChoice0(getTagValue("mfgSpecialsChoice0", eElement));
						objItem.setMfgSpecialsURL0(getTagValue("mfgSpecialsURL0", eElement));
						objItem.setMfgSpecialsChoice1(getTagValue("mfgSpecialsChoice1", eElement));
						objItem.setMfgSpecialsURL1(getTagValue("mfgSpecialsURL1", eElement));
						objItem.setMfgSpecialsChoice2(getTagValue("mfgSpecialsChoice2", eElement));
						objItem.setMfgSpecialsURL2(getTagValue("mfgSpecialsURL2", eElement));
						objItem.setMfgSpecialsChoice3(getTagValue("mfgSpecialsChoice3", eElement));
						objItem.setMfgSpecialsURL3(getTagValue("mfgSpecialsURL3", eElement));
					}
					
					// Same rule again: counts 1 to 4 fill that many slots and blank the rest, and
					// other counts set nothing.
					if (financePaymentChoiceCount == 1) {
						objItem.setFinancePaymentChoice0(getTagValue("financePaymentChoice0", eElement));
						objItem.setFinancePaymentURL0(getTagValue("financePaymentURL0", eElement));
						objItem.setFinancePaymentChoice1("");
						objItem.setFinancePaymentURL1("");
						objItem.setFinancePaymentChoice2("");
						objItem.setFinancePaymentURL2("");
						objItem.setFinancePaymentChoice3("");
						objItem.setFinancePaymentURL3("");
					} else if (financePaymentChoiceCount == 2) {
						objItem.setFinancePaymentChoice0(getTagValue("financePaymentChoice0", eElement));
						objItem.setFinancePaymentURL0(getTagValue("financePaymentURL0", eElement));
						objItem.setFinancePaymentChoice1(getTagValue("financePaymentChoice1", eElement));
						objItem.setFinancePaymentURL1(getTagValue("financePaymentURL1", eElement));
						objItem.setFinancePaymentChoice2("");
						objItem.setFinancePaymentURL2("");
						objItem.setFinancePaymentChoice3("");
						objItem.setFinancePaymentURL3("");
					} else if (financePaymentChoiceCount == 3) {
						objItem.setFinancePaymentChoice0(getTagValue("financePaymentChoice0", eElement));
						objItem.setFinancePaymentURL0(getTagValue("financePaymentURL0", eElement));
						objItem.setFinancePaymentChoice1(getTagValue("financePaymentChoice1", eElement));
						objItem.setFinancePaymentURL1(getTagValue("financePaymentURL1", eElement));
						objItem.setFinancePaymentChoice2(getTagValue("financePaymentChoice2", eElement));
						objItem.setFinancePaymentURL2(getTagValue("financePaymentURL2", eElement));
						objItem.setFinancePaymentChoice3("");
						objItem.setFinancePaymentURL3("");
					} else if (financePaymentChoiceCount == 4) {
						objItem.setFinancePaymentChoice0(getTagValue("financePaymentChoice0", eElement));
						objItem.setFinancePaymentURL0(getTagValue("financePaymentURL0", eElement));
						objItem.setFinancePaymentChoice1(getTagValue("financePaymentChoice1", eElement));
						objItem.setFinancePaymentURL1(getTagValue("financePaymentURL1", eElement));
						objItem.setFinancePaymentChoice2(getTagValue("financePaymentChoice2", eElement));
						objItem.setFinancePaymentURL2(getTagValue("financePaymentURL2", eElement));
						objItem.setFinancePaymentChoice3(getTagValue("financePaymentChoice3", eElement));
						objItem.setFinancePaymentURL3(getTagValue("financePaymentURL3", eElement));
					}
										
					// Each of these tags must be present in every dealerConfig. A missing one
					// throws inside getTagValue and drops this dealer and all later ones.
					objItem.setFacebookURL(getTagValue("facebookURL", eElement));
					objItem.setTwitterURL(getTagValue("twitterURL", eElement));
					objItem.setBlogURL(getTagValue("blogURL", eElement));
					objItem.setWeatherURL(getTagValue("weatherURL", eElement));
					objItem.setTripCostURL(getTagValue("tripCostURL", eElement));
					objItem.setGasBuddyURL(getTagValue("gasBuddyURL", eElement));
					objItem.setAlternateGasURL(getTagValue("alternateGasURL", eElement));
					objItem.setVehicleAddtionalInfoURL(getTagValue(
							"vehicleAddtionalInfoURL", eElement));
					objItem.setVehicleAddtionalImagesURL(getTagValue(
							"vehicleAddtionalImagesURL", eElement));
					objItem.setVehicleInventoryURL(getTagValue(
							"vehicleInventoryURL", eElement));
					objItem.setCarfaxReportURL(getTagValue(
							"carfaxReportURL", eElement));
					objItem.setActivationURL(getTagValue(
							"activationURL", eElement));
					objItem.setTimeHighwayLoginRequired(getTagValue(
							"timeHighwayLoginRequired", eElement));
					objItem.setUserLoginURL(getTagValue(
							"userLoginURL", eElement));
					objItem.setModuleUpdateURL(getTagValue(
							"moduleUpdateURL", eElement));
					objItem.setUsageURL(getTagValue(
							"usageURL", eElement));
					objItem.setBBAutocheckServiceId(getTagValue(
							"BBAutocheckServiceId", eElement));
					objItem.setBaseDataURL(getTagValue(
							"baseDataURL", eElement));
					objItem.setBaseImageURL(getTagValue(
							"baseImageURL", eElement));
					objItem.setViewMessageURL(getTagValue(
							"viewMessageURL", eElement));
					objItem.setMessageReadURL(getTagValue(
							"messageReadURL", eElement));
					objItem.setRecallNoticeURL(getTagValue(
							"recallNoticeURL", eElement));

					// Added only after every field has been read, so a half-filled bean never
					// reaches the list.
					listArray.add(objItem);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return listArray;
	}

	/**
	 * Returns the value of the first child of the first descendant named sTag, searching at any
	 * depth. A nested element with the same name that appears earlier wins. Returns null for an
	 * empty element such as <x/>, or when the first child is an element rather than text. Throws
	 * NullPointerException when no such tag exists, because item(0) is then null.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();
		String nodeValue = null;
		if (eElement.getNodeType() == Node.ELEMENT_NODE && nList != null) {
			if (nList.getLength() > 0) {
				nodeValue = nList.item(0).getNodeValue();
			}
		}

		return nodeValue;
	}
}
