/*
 * Holds a user's account and contact details together with the last sync date. The class has only
 * getters, and ProfileManager reads its sync date for getLastSyncDate.
 */
package com.jaldalor.wallet.user.client.profile;

import java.util.Date;

public class UserProfile {

	private String userName = null;
	private String token = null;
	private Date createdDate = null;
	/**
	 * Boxed, so a null passed to the constructor replaces the false default, and getActive can
	 * then return null.
	 */
	private Boolean active = false;
	private String email = null;
	private String firstName = null;
	private String lastName = null;
	private String phone = null;
	private String city = null;
	private Date syncDate = null;
	
	/**
	 * In the argument order, phone comes before lastName, unlike the field order. Both are
	 * Strings, so swapping them still compiles.
	 */
	public  UserProfile(String userName, String token, Date createdDate,
					    Boolean active, String email, String firstName, String phone,
					    String lastName, String city, Date syncDate){
		this.userName = userName;
		this.token = token;
	    this.createdDate = createdDate;
	    this.active = active;
	    this.email = email;
	    this.firstName = firstName;
	    this.phone = phone;
	    this.lastName = lastName;
	    this.city = city;
	    this.syncDate = syncDate;
	}

	public Date getSyncDate() {
		return syncDate;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Boolean getActive() {
		return active;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
