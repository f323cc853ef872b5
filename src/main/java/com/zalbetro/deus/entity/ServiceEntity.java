/*
 * Plain holder of one repair order row with a getter and setter per field and no other logic.
 * Nothing in the class validates, converts or links the fields, so any checks or formatting are
 * left to the code that fills or reads it.
 */
package com.zalbetro.deus.entity;

/**
 * One service (repair order) record of the customer, as stored in table serviceList.
 */
public class ServiceEntity {

	/**
	 * Integer key, while dmsd_id, cust_no and ro_no are held as long values.
	 */
	private int id;
	private long dmsd_id;
	private long cust_no;
	private long ro_no;
	/**
	 * Mileage is a plain int; the setter accepts any value, including negative ones.
	 */
	private int mileage;
	private String year;
	private String make;
	private String model;
	private String vin;
	private String serv_adv_name;
	private String tech_name;
	private String oprn_descpn;
	/**
	 * Dates, amounts and the update stamp are kept as text exactly as set; nothing here parses
	 * them, so format conversion belongs to the caller.
	 */
	private String open_date;
	private String close_date;
	private String ro_amt;
	private String customer_pay_amt;
	private String last_updt;
	private String year1;

	/**
	 * Each accessor below only reads or writes its field, with no checks or copying, so a null
	 * string passes through unchanged.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDmsd_id() {
		return dmsd_id;
	}

	public void setDmsd_id(long dmsd_id) {
		this.dmsd_id = dmsd_id;
	}

	public long getCust_no() {
		return cust_no;
	}

	public void setCust_no(long cust_no) {
		this.cust_no = cust_no;
	}

	public long getRo_no() {
		return ro_no;
	}

	public void setRo_no(long ro_no) {
		this.ro_no = ro_no;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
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

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getServ_adv_name() {
		return serv_adv_name;
	}

	public void setServ_adv_name(String serv_adv_name) {
		this.serv_adv_name = serv_adv_name;
	}

	public String getTech_name() {
		return tech_name;
	}

	public void setTech_name(String tech_name) {
		this.tech_name = tech_name;
	}

	public String getOprn_descpn() {
		return oprn_descpn;
	}

	public void setOprn_descpn(String oprn_descpn) {
		this.oprn_descpn = oprn_descpn;
	}

	public String getOpen_date() {
		return open_date;
	}

	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}

	public String getClose_date() {
		return close_date;
	}

	public void setClose_date(String close_date) {
		this.close_date = close_date;
	}

	public String getRo_amt() {
		return ro_amt;
	}

	public void setRo_amt(String ro_amt) {
		this.ro_amt = ro_amt;
	}

	public String getCustomer_pay_amt() {
		return customer_pay_amt;
	}

	public void setCustomer_pay_amt(String customer_pay_amt) {
		this.customer_pay_amt = customer_pay_amt;
	}

	public String getLast_updt() {
		return last_updt;
	}

	public void setLast_updt(String last_updt) {
		this.last_updt = last_updt;
	}

	public String getYear1() {
		return year1;
	}

	public void setYear1(String year1) {
		this.year1 = year1;
	}
}
