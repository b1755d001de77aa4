/*
 * Robolectric tests that drive AccountController against StubServer. They cover a rejected and an
 * accepted login, logout, a password change, and a dou operation that works only once and leaves a
 * deletable consume record. Every call that succeeds here returns -1, and each refusal checked
 * returns -2. registerAndLogin is public and static so other test classes can create a fresh
 * logged-in account by SMS code.
 */
package com.eldevan.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldevan.common.tool.MyMD5;
import com.eldevan.lele.network.SmsRegistrationUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountEndpoints;
import stubserver.StubServer;

/** Login, logout and password change against the stub server, and what they keep in the provider. */
@RunWith(RobolectricTestRunner.class)
public class AccountControllerTest {

	@BeforeClass
	public static void server() {
		// The server is started once per class, before any test sends a request.
		StubServer.start();
	}

	private final Context mContext = RuntimeEnvironment.getApplication();
	private AccountController mCtrl;

	@Before
	public void setUp() {
		mCtrl = AccountController.getInstance(mContext);
		mCtrl.getAccountInfo(mContext, true);
	}

	@Test
	public void loginStoresTheAccountAndLogoutClearsIt() {
		final List<String> logins = new ArrayList<String>();
		// The listener is a static field, so it is set to null again at the end of this test.
		AccountController.mAccountLoginListener = new AccountController.AccountLoginListener() {
			public void onAccountLogin(String data_key) {
				logins.add(data_key);
			}
		};
		// A wrong password returns -2 and leaves the controller logged out; the correct one
		// returns -1 and stores the account.
		assertEquals(-2, mCtrl.loginServer(mContext, "13800000002", MyMD5.getMD5("wrong"), ""));
		assertFalse(mCtrl.isLogin(mContext));

		assertEquals(-1, mCtrl.loginServer(mContext, "13800000002", MyMD5.getMD5("123456"), ""));
		AccountModel model = mCtrl.getAccountInfo(mContext, true);
		assertEquals("爸爸", model.nickname);
		assertEquals("13800000002", model.mobile);
		assertEquals(1, model.gender);
		assertTrue(model.sessionId.length() > 0);
		assertEquals(model.user_jid, mCtrl.getDataFromC(mContext, AccountColumnDef.C_ACCOUNT_USERJID));
		// Exactly one login notification fires, carrying the jid, and it comes from the accepted
		// login only.
		assertEquals(1, logins.size());
		assertEquals(model.user_jid, logins.get(0));

		mCtrl.logout(mContext);
		assertNull(mCtrl.getAccountInfo(mContext, true));
		assertFalse(mCtrl.isLogin(mContext));
		AccountController.mAccountLoginListener = null;
	}

	/** Registers a new account by SMS code, as RegisterActivity does, and returns its jid after login. */
	public static String registerAndLogin(Context context, String mobile, String nickname) {
		// The code is requested first so the server records it, and lastCode then reads that code
		// back in place of an SMS.
		SmsRegistrationUtils.getCode(context, mobile, "imei", SmsRegistrationUtils.GET_CODE_TYPE_VERIFY);
		assertEquals(1, SmsRegistrationUtils.verifyCode(context, mobile, nickname, "imei", MyMD5.getMD5("123456"),
				AccountEndpoints.lastCode(mobile)));
		AccountController ctrl = AccountController.getInstance(context);
		assertEquals(-1, ctrl.loginServer(context, mobile, MyMD5.getMD5("123456"), ""));
		// Returns the jid of the account that loginServer has just stored, which later calls use
		// as the user id.
		return ctrl.getAccountInfo(context, false).user_jid;
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		// Each test registers a different mobile number, so the accounts one test creates do not
		// collide with another test's accounts.
		String jid = registerAndLogin(mContext, "13900000021", "小红");
		assertEquals(-2, mCtrl.changePwd(mContext, jid, MyMD5.getMD5("nope"), MyMD5.getMD5("654321")));
		assertEquals(-1, mCtrl.changePwd(mContext, jid, MyMD5.getMD5("123456"), MyMD5.getMD5("654321")));
		// After the change the old hash is refused and the new one is accepted, logging in by jid
		// rather than by mobile number.
		assertEquals(-2, mCtrl.loginServer(mContext, jid, MyMD5.getMD5("123456"), ""));
		assertEquals(-1, mCtrl.loginServer(mContext, jid, MyMD5.getMD5("654321"), ""));
		assertNotNull(mCtrl.getAccountInfo(mContext, false));
	}

	@Test
	public void freeDouOncePerDayAndKeptAsARecord() {
		String jid = registerAndLogin(mContext, "13900000022", "小强");
		assertNull(mCtrl.queryConsumeByPID(mContext, 2, 1));
		// The first operation returns -1 and adds 20 dou; repeating it with the same ids returns
		// -2 and leaves the amount at 20.
		assertEquals(-1, mCtrl.ruyidouOperation(mContext, jid, 2, 1, 20));
		assertEquals(-2, mCtrl.ruyidouOperation(mContext, jid, 2, 1, 20));
		assertEquals(20, mCtrl.getAccountInfo(mContext, false).dou_amount);
		assertEquals(1, mCtrl.getConsumeListFromServer(mContext, jid).size());
		ConsumeModel record = mCtrl.queryConsumeByPID(mContext, 2, 1);
		assertEquals(20, record.productPrice);
		// Deleting by the record's server key removes it both from the local provider and from the
		// server's list.
		assertEquals(-1, mCtrl.deleteConsume(mContext, jid, String.valueOf(record.serverpk)));
		assertNull(mCtrl.queryConsumeByPID(mContext, 2, 1));
		assertEquals(0, mCtrl.getConsumeListFromServer(mContext, jid).size());
	}
}
