/*
 * Holds the current Address in one mutable field, which stays null until it is set.
 */
package com.welvomex.superisong.model;

public class CurrentInfo {

	private Address curAddress;

	public Address getCurAddress() {
		return curAddress;
	}

	public void setCurAddress(Address curAddress) {
		this.curAddress = curAddress;
	}

}
