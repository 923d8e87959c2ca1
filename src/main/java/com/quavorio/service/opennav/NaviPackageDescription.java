/*
 * Plain holder: each getter returns what its setter last stored, with no parsing or checking, and
 * gives null (or 0 for the status) before any set. All fields except the status are kept as
 * strings, exactly as they were set.
 */
package com.quavorio.service.opennav;

import kona.opennav.OpenNaviPackageDescription;

/**
 * A navigation package as the navigation service describes it in its EIS strings (see
 * OpenNavUtil). The application sets the activation code; the activation status comes from the
 * service.
 */
public class NaviPackageDescription implements OpenNaviPackageDescription {

	private String packageUniqueId;
	private String packageName;
	private String packageTypeId;
	private String packageType;
	/**
	 * Set through setTimeLimit, but no getTimeLimit exists; getPackageActivationTimeLimit is its
	 * only reader.
	 */
	private String timeLimit;
	private String packageDescription;
	private String requestCode;
	/**
	 * The only field the class comment assigns to the application; it is stored as given, without
	 * any format check.
	 */
	private String activationCode;
	/**
	 * Unlike the other fields this is an int, and it stays 0 until setActivationStatus is called.
	 */
	private int activationStatus;

	public String getPackageUniqueId() {
		return packageUniqueId;
	}

	public void setPackageUniqueId(String packageUniqueId) {
		this.packageUniqueId = packageUniqueId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageTypeId() {
		return packageTypeId;
	}

	public void setPackageTypeId(String packageTypeId) {
		this.packageTypeId = packageTypeId;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	/**
	 * The TLIM field, read back through getPackageActivationTimeLimit.
	 */
	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getPackageActivationTimeLimit() {
		return timeLimit;
	}

	public String getPackageDescription() {
		return packageDescription;
	}

	public void setPackageDescription(String packageDescription) {
		this.packageDescription = packageDescription;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public int getActivationStatus() {
		return activationStatus;
	}

	public void setActivationStatus(int activationStatus) {
		this.activationStatus = activationStatus;
	}
}
