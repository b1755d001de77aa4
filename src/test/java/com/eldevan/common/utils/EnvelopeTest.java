/*
 * Checks NewJsonUtil's head/body envelope parsing and the SMS registration flow through
 * SmsRegistrationUtils and the stub server. The flow runs verify before any code, get a code, a
 * wrong code and then the right one, and a refused second registration. It then gets a reset code,
 * which works only for a registered number, and tries an expired code. AccountEndpoints reads and
 * changes the stub server's codes and accounts directly.
 */
package com.eldevan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldevan.lele.network.SmsRegistrationUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/** The request/response envelope, through the SMS registration calls and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, before the registration calls need it.
		StubServer.start();
	}

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void parseKeepsTheBodyTypeAndGivesNullForNonJson() {
		NewJsonUtil util = new NewJsonUtil(mContext);
		// The body keeps its JSON type: an array body comes back as a JSONArray and an object body
		// as a JSONObject.
		ResponseJson array = util.parseResponseBody2Array("{\"head\":{\"result\":1},\"body\":[1,2]}");
		assertEquals(1, array.head.result);
		assertEquals(2, ((JSONArray) array.body).length());
		ResponseJson object = util.parseResponseBody2Object("{\"head\":{\"result\":3},\"body\":{\"a\":1}}");
		assertEquals(3, object.head.result);
		assertTrue(object.body instanceof JSONObject);
		// A bare number and null both give null rather than an envelope.
		assertNull(util.parseResponsedJson("0"));
		assertNull(util.parseResponsedJson(null));
	}

	@Test
	public void smsRegistrationFollowsTheServerResults() throws Exception {
		// The number must be unregistered with no code issued, which the first NO_CODE result
		// depends on.
		String mobile = "13900000011";
		// no code issued yet, then a wrong one, then the issued one
		assertEquals(SmsRegistrationUtils.VERIFY_CODE_RESULT_NO_CODE,
				SmsRegistrationUtils.verifyCode(mContext, mobile, "小明", "imei-1", "pwd", "000000"));
		assertEquals(SmsRegistrationUtils.GET_CODE_RESULT_SUCESS,
				SmsRegistrationUtils.getCode(mContext, mobile, "imei-1", SmsRegistrationUtils.GET_CODE_TYPE_VERIFY));
		String code = AccountEndpoints.lastCode(mobile);
		// Picks a code that surely differs from the issued one: if the issued code is 000000,
		// 111111 is used instead.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(SmsRegistrationUtils.VERIFY_CODE_RESULT_INPUT_FAIL,
				SmsRegistrationUtils.verifyCode(mContext, mobile, "小明", "imei-1", "pwd", wrong));
		assertEquals(SmsRegistrationUtils.VERIFY_CODE_RESULT_SUCESS,
				SmsRegistrationUtils.verifyCode(mContext, mobile, "小明", "imei-1", "pwd", code));
		assertEquals("小明", AccountEndpoints.account(mobile).getString("nickname"));
		// registered now: a second registration is refused, a reset is allowed
		assertEquals(SmsRegistrationUtils.GET_CODE_RESULT_OCCUPIED,
				SmsRegistrationUtils.getCode(mContext, mobile, "imei-1", SmsRegistrationUtils.GET_CODE_TYPE_VERIFY));
		assertEquals(SmsRegistrationUtils.GET_CODE_RESULT_NOTREGISTER,
				SmsRegistrationUtils.getCode(mContext, "13900000012", "imei-1", SmsRegistrationUtils.GET_CODE_TYPE_RESET));
		assertEquals(SmsRegistrationUtils.GET_CODE_RESULT_SUCESS,
				SmsRegistrationUtils.getCode(mContext, mobile, "imei-1", SmsRegistrationUtils.GET_CODE_TYPE_RESET));
		// After the stub server expires the code, the reset is refused as INVALID even with the
		// right code, and the stored password stays "pwd".
		AccountEndpoints.expireCode(mobile);
		assertEquals(SmsRegistrationUtils.VERIFY_CODE_RESULT_INVALID,
				SmsRegistrationUtils.resetPassword(mContext, mobile, AccountEndpoints.lastCode(mobile), "pwd2", "imei-1"));
		assertEquals("pwd", AccountEndpoints.account(mobile).getString("pwd"));
	}
}
