/*
 * Exercises the elder home widgets, the ad carousels, the weather and news panel, the ask and
 * report dialogs, and the local stores they read: the message and group tables, the cache cleaner
 * and the region database. Widgets are built directly on a bare host Activity, and the screens
 * they open are checked through the next started intent. Tests that depend on network answers poll
 * with waitFor against the stub server started once per class. Some tests first seed the message
 * or group tables through the same helpers the app uses, so that the widgets read that data back.
 * Small helpers build chat rows, open the web screen from the last intent and count strategy
 * requests in the server log.
 */
package com.eldevan.lele.discovery;

import static com.eldevan.lele.discovery.DiscoveryTestSupport.context;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.login;
import static com.eldevan.lele.discovery.DiscoveryTestSupport.waitFor;
import static com.eldevan.lele.strategy.ShopTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.eldevan.common.browser.WebBrowserMain;
import com.eldevan.lele.ModeSelectActivitys;
import com.eldevan.lele.OldManActivity;
import com.eldevan.lele.R;
import com.eldevan.lele.SharedPreferenceControl;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.database.CityBean;
import com.eldevan.lele.database.CityDBManager;
import com.eldevan.lele.database.MessageDBHelper;
import com.eldevan.lele.database.msg.MessageProvider;
import com.eldevan.lele.discovery.TheOldChoicesActivity;
import com.eldevan.lele.msg.extras.MsgModel;
import com.eldevan.lele.network.ChildendUtils;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.eldevan.lele.relationship.ReportDialog;
import com.eldevan.lele.utils.DataCleanManager;
import com.eldevan.lele.parent.choiceness.StrategyParentActivity;
import com.eldevan.lele.widget.AskDialog;
import com.eldevan.lele.widget.FeaturesFunctionality;
import com.eldevan.lele.widget.OldManTools;
import com.eldevan.lele.widget.SmallBannerView;
import com.eldevan.lele.widget.WeatherAndNews;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The ad carousel, the elder home panel and its choiceness page, reporting a gift, and the message store, cache cleaner and region list they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsAndStoresTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Builds a user-to-user chat message with fixed text and timestamp. Callers set status: the
	 * two status-0 messages inserted below count as unread, and updateUnreadMessage later brings
	 * that count to 0.
	 */
	private static MsgModel chat(String from, String to, int status) {
		MsgModel m = new MsgModel();
		m.action = MsgModel.ACTION_GOTYE_CHAT_USER;
		m.sender = from;
		m.receiver = to;
		m.rawData = "在吗";
		m.date = "1765900800";
		m.status = status;
		return m;
	}

	@Test
	public void elderPanelCountsUnreadChatAndOpensTheChatsAndMine() {
		String me = login();
		// Two incoming unread messages and one sent by me are inserted; the badge must show 2, so
		// my own message is not counted.
		MessageProvider.insertMessage(context(), chat("friend01", me, 0));
		MessageProvider.insertMessage(context(), chat("friend01", me, 0));
		MessageProvider.insertMessage(context(), chat(me, "friend01", 1));
		RecentMsgModel recent = new RecentMsgModel();
		recent.setFriendId("friend01");
		recent.setFriendType(6000);
		recent.setMySelf(me);
		recent.setSendTime(System.currentTimeMillis());
		// A recent-message row gives the panel a newest chat to show beside the unread count.
		MessageDBHelper.insertOneRecentMsg(context(), recent);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OldManTools tools = new OldManTools(host);
		tools.updateNewMsgData(TheApplication.mAccountController.getAccountInfo(context(), false));
		// contains rather than equals lets the badge carry other text around the number.
		assertTrue(((TextView) tools.findViewById(R.id.news_count_info)).getText().toString().contains("2"));
		tools.findViewById(R.id.msg_layout).performClick();
		DiscoveryTestSupport.nextIntent(com.eldevan.lele.OldManChatContactsActivity.class);
		tools.findViewById(R.id.setting_title).performClick();
		DiscoveryTestSupport.nextIntent(com.eldevan.lele.discovery.OldManMine.class);
	}

	/** The newest chat is a group stored with no name: the panel names it by the group's own stored name. */
	@Test
	public void elderPanelNamesAnUnnamedGroupChatByItsStoredName() {
		String me = login();
		// The recent row below uses the same group id, so the panel can match it to this stored
		// group.
		com.gotye.api.bean.GotyeGroup group = new com.gotye.api.bean.GotyeGroup("g" + me);
		group.setGroupName("家人群");
		com.eldevan.lele.database.GroupDBHelper.insertOneMyJoinedGroupInfo(context(), group);
		RecentMsgModel recent = new RecentMsgModel();
		recent.setGroupId("g" + me);
		// An empty name on the recent row makes the panel take the name from the joined-group
		// table.
		recent.setGroupName("");
		recent.setFriendType(MsgModel.ACTION_GOTYE_CHAT_GROUP);
		recent.setMySelf(me);
		recent.setSendTime(System.currentTimeMillis());
		MessageDBHelper.insertOneRecentMsg(context(), recent);
		OldManTools tools = new OldManTools(Robolectric.buildActivity(Activity.class).setup().get());
		tools.updateNewMsgData(TheApplication.mAccountController.getAccountInfo(context(), false));
		assertEquals("家人群", ((TextView) tools.findViewById(R.id.name_title)).getText().toString());
	}

	@Test
	public void choicenessPageFromThePanelListsTheCrowdTags() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OldManTools tools = new OldManTools(host);
		tools.findViewById(R.id.choiceness_title).performClick();
		// The intent is kept so the same page can be rebuilt after a mode is chosen below.
		Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
		TheOldChoicesActivity page = Robolectric.buildActivity(TheOldChoicesActivity.class, intent).setup().get();
		final RecyclerView grid = (RecyclerView) page.findViewById(R.id.the_old_recommend_grid);
		// Before any mode is chosen, six tags load and the tag aimed at mothers is not among them.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
		assertNull(row(grid, "给妈妈的美容礼"));

		// a woman of 18 to 50 expecting a baby chosen: the tags for her sex and life stage, none for over 50
		ModeSelectActivitys modes = Robolectric.buildActivity(ModeSelectActivitys.class,
				new Intent(context(), ModeSelectActivitys.class)).setup().get();
		modes.findViewById(R.id.tv_mode_main_select_sex).performClick();
		modes.findViewById(R.id.rl_sex_select_woman).performClick();
		modes.findViewById(R.id.tv_sex_next_step).performClick();
		ViewPager ages = (ViewPager) modes.findViewById(R.id.ViewPager_mode_age);
		// mListViews holds the age pager's page views; the life-stage grid sits on page 1.
		GridView stages = (GridView) ((ModeSelectActivitys.MyPagerAdapter) ages.getAdapter()).mListViews
				.get(1).findViewById(R.id.gv_mode_select_age);
		// Item 1 is clicked with a view built by the grid's own adapter rather than null.
		stages.performItemClick(stages.getAdapter().getView(1, null, stages), 1, 1);
		modes.findViewById(R.id.tv_mode_age_ok).performClick();
		// The page is rebuilt from the saved intent so it loads its tags again under the newly
		// chosen mode; the tags arrive asynchronously, hence the wait.
		final RecyclerView again = (RecyclerView) Robolectric.buildActivity(TheOldChoicesActivity.class, intent)
				.setup().get().findViewById(R.id.the_old_recommend_grid);
		waitFor(() -> row(again, "给妈妈的美容礼") != null);
		assertNotNull(row(again, "孕期贴心好物"));
		assertNull(row(again, "看得清更舒心"));
	}

	/** The elder tiles 百事通, 社区, 游戏 and the health page's 问医生, 预约挂号 open their pages, titled, in the web screen. */
	@Test
	public void elderTilesOpenTheirPagesInTheWebScreen() {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OldManTools tools = new OldManTools(host);
		// Each tile's launch is checked right after its click, before the next click starts
		// another screen.
		tools.findViewById(R.id.bai_shi_tong).performClick();
		assertPage("百事通", "http://www.service-portal.example/index.php/Home/Index/portal");
		tools.findViewById(R.id.community_layout).performClick();
		assertPage("社区", "http://bbs.forum-host.example/forum.php");
		tools.findViewById(R.id.game_title).performClick();
		assertPage("游戏", "http://h.7k7k.com/category/330");
		tools.findViewById(R.id.health_layout).performClick();
		TheOldChoicesActivity page = Robolectric.buildActivity(TheOldChoicesActivity.class,
				DiscoveryTestSupport.nextIntent(TheOldChoicesActivity.class)).setup().get();
		android.widget.GridView grid = (android.widget.GridView) page.findViewById(R.id.old_day_live);
		// Positions 1 and 2 of the health grid are the two web entries checked here.
		grid.performItemClick(null, 1, 1);
		assertPage("问医生", "http://chunyuyisheng.com/");
		grid.performItemClick(null, 2, 2);
		assertPage("预约挂号", "http://wy.guahao.com/");
	}

	/**
	 * Builds the web screen from the next started intent, then checks its title text and, through
	 * the WebView shadow, the last URL it loaded.
	 */
	private static void assertPage(String title, String url) {
		WebBrowserMain web = Robolectric.buildActivity(WebBrowserMain.class,
				DiscoveryTestSupport.nextIntent(WebBrowserMain.class)).setup().get();
		assertEquals(title, ((TextView) web.findViewById(com.eldevan.common.R.id.lele_common_title)).getText().toString());
		assertEquals(url, org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static long strategyPagesAsked() {
		// Calling start again is used here to reach the running server's request log; the count is
		// of lines ending in getstrategiesbytagname.
		return StubServer.start().log().stream().filter(l -> l.endsWith("getstrategiesbytagname")).count();
	}

	/** The health page shows the cached strategies, refreshes them from the server 10 s later, and paged on past the last page keeps them. */
	@Test
	public void healthPageRefreshesTheCacheAndKeepsItsListPastTheLastPage() throws Exception {
		login();
		final String health = context().getString(R.string.health_calss);
		// an earlier visit cached a page of one
		ChildendUtils.getGiftStrategyList2(context(), health, 1, 1, (l, o) -> 0, 1);
		waitFor(() -> TheApplication.mSharedPreference.getHomePageStrategy(health) != null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new OldManTools(host).findViewById(R.id.health_layout).performClick();
		Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
		TheOldChoicesActivity page = Robolectric.buildActivity(TheOldChoicesActivity.class, intent).setup().get();
		final UltimateViewAdapter shown = (UltimateViewAdapter) ((UltimateRecyclerView) page.findViewById(R.id.gift_recommend_strategy_listview)).mRecyclerView.getAdapter();
		// Straight after setup the list shows only the single cached strategy.
		assertEquals(1, shown.getAdapterItemCount());
		// Advancing the main looper by 10 seconds fires the delayed refresh, after which the
		// server's two strategies replace the cached one.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		waitFor(() -> shown.getAdapterItemCount() == 2);
		// This baseline lets the loop below tell requests made by the paging from those made by
		// the refresh.
		final long before = strategyPagesAsked();
		final View scroll = page.findViewById(R.id.the_old_choiceness_fragment_scrollview);
		final View pull = page.findViewById(R.id.gift_fragment_refresh_layout_old);
		// pulled up at the end past the last page; a further pull-up is taken once that answer is in
		waitFor(() -> {
			// Each pass scrolls to the bottom and drags the refresh layout up by 400 px, until at
			// least two more strategy requests are logged.
			scroll.scrollTo(0, 100000);
			DiscoveryTestSupport.drag(pull, -400);
			return strategyPagesAsked() > before + 1;
		});
		// The page past the end brings nothing back, and the list must still hold its two
		// strategies.
		assertEquals(2, shown.getAdapterItemCount());
	}

	@Test
	public void adCarouselShowsTheServersAds() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SmallBannerView banner = new SmallBannerView(host);
		final ViewPager pager = (ViewPager) banner.findViewById(R.id.recent_birthday);
		final ViewGroup dots = (ViewGroup) banner.findViewById(R.id.dots_container);
		// One dot per ad; the pager adds a copy at each end to wrap round.
		waitFor(() -> dots.getChildCount() == 2 && pager.getAdapter().getCount() == 4);
	}

	/** The home panel shows today's weather of the city the locator saved, then the news headlines. */
	@Test
	public void weatherOfTheSavedCityAndTheNewsAreShown() throws Exception {
		// The panel takes the city from this saved location JSON, and this test does not log in.
		SharedPreferenceControl.saveLocation(context(), "{\"lati\":39.90,\"long\":116.40,\"city\":\"北京市\"}");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WeatherAndNews panel = new WeatherAndNews(host);
		final TextView temperature = (TextView) panel.findViewById(R.id.temperature);
		// The weather comes back from the stub server asynchronously, so the low/high text is
		// polled until it matches.
		waitFor(() -> "-6/3℃".equals(temperature.getText().toString()));
		final TextSwitcher news = (TextSwitcher) panel.findViewById(R.id.news_title);
		waitFor(() -> "冬季养生：老人早晚多喝温水".equals(((TextView) news.getCurrentView()).getText().toString()));
	}

	/** The elder home's carousel shows the elder ads; the first, a strategy theme, opens its strategies. */
	@Test
	public void elderCarouselOpensAnAd() throws Exception {
		login();
		OldManActivity home = Robolectric.buildActivity(OldManActivity.class).setup().get();
		final ViewGroup dots = (ViewGroup) home.findViewById(R.id.odl_main_small_banner_view).findViewById(R.id.dots_container);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.odl_main_small_banner_view).findViewById(R.id.recent_birthday);
		// Waits until both ad dots exist and the pager has laid out at least one page;
		// findViewWithTag(0) then returns the first ad's page.
		waitFor(() -> dots.getChildCount() == 2 && pager.getChildCount() > 0);
		pager.findViewWithTag(0).performClick();
		Intent theme = DiscoveryTestSupport.nextIntent(StrategyParentActivity.class);
		assertEquals("冬季", theme.getStringExtra(StrategyParentActivity.NAME));
	}

	/** Asking a friend's birthday (the contact page's "other ways"): another wording, then the SMS with the link. */
	@Test
	public void askingABirthdayBySmsSendsTheWordsAndTheLink() {
		String me = login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog shows itself when constructed, so the latest shadow dialog is this one.
		new AskDialog(host, com.eldevan.common.ui.HeightManager.LELE_MODE.Children, 2, "小李", me);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		TextView words = (TextView) dialog.findViewById(R.id.textview_ask_content);
		String first = words.getText().toString();
		// The in-a-word button replaces the wording, so the text must differ from the first one.
		dialog.findViewById(R.id.textview_in_a_word).performClick();
		assertNotEquals(first, words.getText().toString());
		dialog.findViewById(R.id.textview_send).performClick();
		Intent sms = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body starts with the asking name, a fixed phrase and the current wording, and it
		// ends with a link that carries my uid.
		assertTrue(sms.getStringExtra("sms_body").startsWith("小李想知道你的生日" + words.getText()));
		assertTrue(sms.getStringExtra("sms_body").endsWith("notifyFriend?uid=" + me + "&fromApplyName=1"));
		// Sending also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	/** The strategy page's features grid: daily draw, all themes, good shops, important days. */
	@Test
	public void featuresGridOpensItsScreens() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) new FeaturesFunctionality(host).findViewById(R.id.day_live);
		Class<?>[] screens = { com.eldevan.lele.gift.GiftSignActivity.class, com.eldevan.lele.discovery.AllTheamActivity.class,
				com.eldevan.lele.goodshop.recommend.GoodShopRecommend.class, com.eldevan.lele.account.ImportDaysMain.class };
		// The grid has exactly one cell per screen, and position i must open screens[i], so the
		// order of the array matters.
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			DiscoveryTestSupport.nextIntent(screens[i]);
		}
	}

	@Test
	public void reportingAGiftIsSentAndClosesIt() throws Exception {
		final String me = login();
		Activity gift = Robolectric.buildActivity(Activity.class).setup().get();
		// The report dialog shows itself on construction. Commit finishes the host at once, but
		// the request reaches the server later, which is why the log is polled afterwards.
		new ReportDialog(gift, me, "31");
		ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
		assertTrue(gift.isFinishing());
		waitFor(() -> StubServer.start().log().toString().contains("gift/giftreport"));
	}

	/** Latest message per action with the count of unread ones, as the message list reads them. */
	@Test
	public void latestMessagesAreGroupedWithTheirUnreadCount() {
		String me = login();
		MessageProvider.insertMessage(context(), chat("friend02", me, 0));
		MsgModel last = chat("friend02", me, 0);
		last.rawData = "晚上一起吃饭";
		MessageProvider.insertMessage(context(), last);
		// Both messages from friend02 are status 0, so the unread count for this chat type is 2.
		assertEquals(2, MessageDBHelper.getUnreadMsgCount(context(), "friend02", null, 6000));
		// The two messages collapse into one row per chat, and its content is the one inserted
		// last.
		List<com.eldevan.common.account.BindshipModel> latest = MessageDBHelper.getLatestMsg(context(), me);
		assertEquals(1, latest.size());
		assertEquals("晚上一起吃饭", latest.get(0).latestMsgContent);
		// Marking friend02's messages read brings the count to 0; deleting them leaves no latest
		// row, and the query then returns null rather than an empty list.
		MessageProvider.updateUnreadMessage(context(), "friend02");
		assertEquals(0, MessageDBHelper.getUnreadMsgCount(context(), "friend02", null, 6000));
		MessageProvider.deleteMessage(context(), "friend02");
		assertEquals(null, MessageDBHelper.getLatestMsg(context(), me));
	}

	/** A single chat's history, as the chat screen loads it, leaves out a rich-text message it has no view for. */
	@Test
	public void chatHistoryLeavesOutARichTextMessage() {
		String me = login();
		MessageProvider.insertMessage(context(), chat("friend03", me, 0));
		MsgModel rich = chat("friend03", me, 0);
		// Marking the second message as rich text must drop it from the loaded history, leaving
		// only the plain message.
		rich.action_type = MsgModel.MSG_TYPE_RICHTEXT;
		MessageProvider.insertMessage(context(), rich);
		List<com.gotye.api.bean.GotyeMessage> history = MessageDBHelper.getMessageByChatType(context(), 6000, "friend03", -1, 0);
		assertEquals(1, history.size());
		assertNotNull(history.get(0));
	}

	@Test
	public void cacheSizeIsCountedAndCleared() throws Exception {
		File dir = new File(context().getCacheDir(), "t");
		new File(dir, "sub").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "sub/a"))) {
			// 1536 bytes is 1.5 × 1024, shown with two decimals as 1.50KB. The file sits in a
			// subfolder, so the size is counted recursively.
			out.write(new byte[1536]);
		}
		assertEquals("1.50KB", DataCleanManager.getCacheSize(dir.getPath()));
		// With false the folder's contents are deleted and the folder itself is kept, so the size
		// becomes 0B while the directory still exists.
		DataCleanManager.deleteFolderFile(dir.getPath(), false);
		assertEquals("0B", DataCleanManager.getCacheSize(dir.getPath()));
		assertTrue(dir.exists());
	}

	@Test
	public void regionsNarrowFromProvinceToCounty() {
		// Level 0 with a null code lists provinces. Level 1 with a province code lists its cities,
		// and level 2 with a city's pcode lists its counties. Level 1 with a null code gives an
		// empty list.
		List<CityBean> provinces = CityDBManager.initSpinner1(context(), 0, null);
		assertEquals("北京市", provinces.get(0).getName());
		List<CityBean> cities = CityDBManager.initSpinner1(context(), 1, "440000");
		assertEquals(2, cities.size());
		List<CityBean> counties = CityDBManager.initSpinner1(context(), 2, cities.get(1).getPcode());
		assertEquals("南山区", counties.get(2).getName());
		assertTrue(CityDBManager.initSpinner1(context(), 1, null).isEmpty());
	}
}
