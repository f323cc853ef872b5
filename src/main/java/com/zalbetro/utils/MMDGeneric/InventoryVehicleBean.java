/*
 * A plain holder with one getter and setter per inventory column and no logic. Every value is kept
 * as text, even price, year and mileage; only id is an int. Nothing is checked or converted when a
 * value is set or read, so any format rules belong to the code that fills or reads the bean.
 */
package com.zalbetro.utils.MMDGeneric;

/**
 * One vehicle of the dealer's inventory feed, as parsed by InventoryService/XHTTPService and read back
 * from the inventory tables by DBHandler. Text fields start empty, since the inventory columns are NOT NULL
 * and the screens trim them.
 */
public class InventoryVehicleBean {
	/**
	 * The only non-text field; it has no initial value, so it stays 0 until setId is called.
	 */
	private int id;
	private String favorite = "";
	private String image = "";
	private String make = "";
	private String model = "";
	/**
	 * Price, like msrp, year and mileage, is held as text, so nothing here checks that it is
	 * numeric; a reader that needs a number must parse it and handle failure.
	 */
	private String price = "";
	private String special = "";
	private String stocknum = "";
	private String usage = "";
	private String uvc = "";
	private String vin = "";
	private String year = "";
	private String carfax = "";
	private String dealernotes = "";
	private String ecolor = "";
	private String icolor = "";
	private String mileage = "";
	private String series = "";
	private String style = "";
	private String transmission = "";
	private String msrp = "";
	private String reporturl = "";
	/**
	 * One string holds the options, however many it lists.
	 */
	private String options = "";
	private String notactualphoto = "";
	private String modelcode = "";
	private String engine = "";
	private String drivetrain = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFavorite() {
		return favorite;
	}
	/**
	 * Setters store their argument as given; passing null replaces the empty default with null,
	 * and the class then no longer guarantees non-null text.
	 */
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getMake() {
		return make;
	}
	public void setMake(String make) {
		this.make = make;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSpecial() {
		return special;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public String getStocknum() {
		return stocknum;
	}
	public void setStocknum(String stocknum) {
		this.stocknum = stocknum;
	}
	public String getUsage() {
		return usage;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public String getUvc() {
		return uvc;
	}
	public void setUvc(String uvc) {
		this.uvc = uvc;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getCarfax() {
		return carfax;
	}
	public void setCarfax(String carfax) {
		this.carfax = carfax;
	}
	public String getDealernotes() {
		return dealernotes;
	}
	public void setDealernotes(String dealernotes) {
		this.dealernotes = dealernotes;
	}
	public String getEcolor() {
		return ecolor;
	}
	public void setEcolor(String ecolor) {
		this.ecolor = ecolor;
	}
	public String getIcolor() {
		return icolor;
	}
	public void setIcolor(String icolor) {
		this.icolor = icolor;
	}
	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public String getMsrp() {
		return msrp;
	}
	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}
	public String getReporturl() {
		return reporturl;
	}
	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getNotactualphoto() {
		return notactualphoto;
	}
	public void setNotactualphoto(String notactualphoto) {
		this.notactualphoto = notactualphoto;
	}
	public String getModelcode() {
		return modelcode;
	}
	public void setModelcode(String modelcode) {
		this.modelcode = modelcode;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getDrivetrain() {
		return drivetrain;
	}
	public void setDrivetrain(String drivetrain) {
		this.drivetrain = drivetrain;
	}
}
