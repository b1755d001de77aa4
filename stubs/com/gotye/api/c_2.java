/* Stand-in for the Gotye IM SDK (not available): the older server (customer service) listener. */
package com.gotye.api;

import com.gotye.api.bean.CustomerService;

public interface c_2 {
	void a(CustomerService cs, String customerName, int code);
}
