/* Stand-in for the Gotye IM SDK (not available): a customer-service agent. */
package com.gotye.api.bean;

import java.io.Serializable;

public class CustomerService implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public CustomerService(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
