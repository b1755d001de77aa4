/*
 * One test walks two freshly registered accounts through a friendship in a fixed order, because
 * each step reads the state the previous step left. The controller's logged-in account changes
 * with every loginServer call, and each getBindListFromServer call refreshes what AccountDB then
 * finds in the provider. Star and remark are checked again after a fresh sync. The final unbind is
 * checked both by the code its repeat returns and by the empty sync that follows.
 */
package com.eldevan.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** A friend request, its acceptance, star, remark and unbind, and the provider queries AccountDB makes. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void requestAcceptStarRemarkAndUnbind() {
		AccountController ctrl = AccountController.getInstance(mContext);
		ctrl.getAccountInfo(mContext, true);
		// The second registration leaves that account logged in, which is why the first account
		// logs in again before sending its request.
		String asker = AccountControllerTest.registerAndLogin(mContext, "13900000031", "小刚");
		String other = AccountControllerTest.registerAndLogin(mContext, "13900000032", "小丽");

		// 小丽 is logged in; 小刚 asks first, then she asks back, which makes them friends
		assertEquals(-1, ctrl.loginServer(mContext, asker, com.eldevan.common.tool.MyMD5.getMD5("123456"), ""));
		assertEquals(-1, ctrl.bindRuyiUser(mContext, asker, other, BindshipModel.RELATIONSHIP_FAMILY, "我是小刚"));
		assertEquals(-1, ctrl.loginServer(mContext, other, com.eldevan.common.tool.MyMD5.getMD5("123456"), ""));
		AccountModel me = ctrl.getAccountInfo(mContext, false);
		assertEquals(1, ctrl.getBindListFromServer(mContext, other).size());
		// Before it is answered, the request appears in the unbind list.
		assertEquals(1, AccountDB.getUnbindshipList(mContext).size());
		// The answering request returns -4 rather than -1, yet the next sync lists the first
		// account under family.
		assertEquals(-4, ctrl.bindRuyiUser(mContext, other, asker, BindshipModel.RELATIONSHIP_FAMILY, "好的"));
		ctrl.getBindListFromServer(mContext, other);
		List<BindshipModel> family = AccountDB.getBindshipListByGroup(mContext, BindshipModel.RELATIONSHIP_FAMILY);
		assertEquals(1, family.size());
		assertEquals(asker, family.get(0).userJid);
		assertEquals("小刚", family.get(0).getDisplayName());
		assertTrue(AccountDB.getIsFriendShip(mContext, asker));

		// After starring, the friend is found among starred entries and is no longer counted by
		// getAllshipList(null, true).
		assertEquals(1, ctrl.setStarTagOrRelationship(mContext, me.sessionId, other, asker, 2, BindshipModel.STARRED, -1));
		assertEquals(1, AccountDB.getBindshipListOfStarred(mContext, BindshipModel.STARRED).size());
		assertEquals(0, AccountDB.getAllshipList(mContext, null, true).size());
		assertEquals(1, AccountController.updataRemark(mContext, me.sessionId, other, asker, 2, "表哥"));
		// The remark replaces the nickname as the display name, and a search for one of its
		// characters finds the entry.
		assertEquals("表哥", AccountDB.getDisplayName(mContext, null, asker));
		assertEquals(1, AccountDB.getAllshipList(mContext, "表", false).size());
		// the server keeps both settings for the next sync
		ctrl.getBindListFromServer(mContext, other);
		assertEquals("表哥", AccountDB.getOneBindship(mContext, asker).remark);
		assertTrue(AccountDB.getOneBindship(mContext, asker).getIsStarred());

		assertEquals(1, AccountHttp.replyGeneralBindRequest(mContext, 0, other, asker, me.sessionId).head.result);
		// A second identical reply returns -5, and the sync after it leaves the friend in neither
		// the server list nor the provider.
		assertEquals(-5, AccountHttp.replyGeneralBindRequest(mContext, 0, other, asker, me.sessionId).head.result);
		assertEquals(0, ctrl.getBindListFromServer(mContext, other).size());
		assertFalse(AccountDB.checkExist(mContext, asker));
	}
}
