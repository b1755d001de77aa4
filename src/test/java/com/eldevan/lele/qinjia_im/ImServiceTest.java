/*
 * Checks, against the stub server started once for the class, that signing in brings the chat API
 * online with a stored account, and that a second login of the same jid through otherPhone takes
 * this device offline, clears the keep-alive flag and removes the local account.
 */
package com.eldevan.lele.qinjia_im;

import static com.eldevan.lele.qinjia_im.SocialTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldevan.lele.TheApplication;
import com.gotye.api.GotyeAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The chat service keeps the account online, and a log-in on another phone signs this one out. */
@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void aLoginOnAnotherPhoneSignsThisOneOut() throws Exception {
		String me = signIn("小明");
		GotyeAPI mine = TheApplication.curUsername.getApi();
		assertTrue(mine.isOnline());
		assertNotNull(TheApplication.mAccountController.getAccountInfo(context(), false));

		otherPhone(me);
		// The sign-out arrives asynchronously, so waitFor idles the main looper and polls until
		// the API is offline and the account is gone.
		waitFor(() -> !mine.isOnline() && TheApplication.mAccountController.getAccountInfo(context(), false) == null);
		assertFalse(GotyeService.KeepAlive.isStart);
		assertNull(TheApplication.mAccountController.getAccountInfo(context(), false));
	}
}
