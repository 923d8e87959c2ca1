package kona.navigation;

/**
 * A destination for the navigation: its address texts, a name and phone number, and its
 * position. Text that was never set is null; a coordinate that was never set is NaN.
 */
public class Geocode {

	private double latitude;
	private double longitude;
	private String name;
	private String phoneNumber;
	private String city;
	private String cityAbbreviation;
	private String country;
	private String state;
	private String stateAbbreviation;
	private String street;
	private String zip;

	/**
	 * @param latitude
	 *            latitude in degrees, or NaN when unknown
	 * @param longitude
	 *            longitude in degrees, or NaN when unknown
	 */
	public Geocode(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityAbbreviation() {
		return cityAbbreviation;
	}

	public void setCityAbbreviation(String cityAbbreviation) {
		this.cityAbbreviation = cityAbbreviation;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateAbbreviation() {
		return stateAbbreviation;
	}

	public void setStateAbbreviation(String stateAbbreviation) {
		this.stateAbbreviation = stateAbbreviation;
	}

	public String getStreet() {
		return street;
	}

	/**
	 * Declared here, not inherited: the EIS parser looks it up with getDeclaredMethod.
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
