/*
 * Robolectric tests walk the gift mall against a stub server. They cover managing delivery
 * addresses, and filling lucky and ordinary red envelopes from the 1-yuan zone, the time-limited
 * deals and a price page. They also cover checking out on the pay page and listing envelope
 * records. Each test signs in a fresh user, builds its first activity, and follows each started
 * intent with next(), which also checks the intent's class. Where a picker screen finishes with a
 * result, the test forwards its result code and data to the caller with receiveResult. fillAddress
 * is shared by the tests that need an address, and waits for the form to close before telling the
 * list.
 */
package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.ADollarZoneActivity;
import com.eldevan.lele.gift.redenvelope.GiftPayActivity;
import com.eldevan.lele.gift.redenvelope.PricePrefectureFragment;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeMallActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeRecordActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvepleDetielActivity;
import com.eldevan.lele.gift.redenvelope.OrdinaryGiftRedEnvelopeActivity;
import com.eldevan.lele.gift.redenvelope.LuckGiftRedEnvelopeActivity;
import com.eldevan.lele.gift.redenvelope.RedEnvelopeActivity;
import com.eldevan.lele.gift.transit.MallAddAddressActivity;
import com.eldevan.lele.gift.transit.MallAllAddressActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.login;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.pickFirst;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.texts;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift mall: delivery addresses, red envelopes, check-out and my records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class GiftMallTest {

	/**
	 * Started once for the class; every request below is answered by it.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** Fills the address form that the app opened and saves it (the list is told, as by its result). */
	static void fillAddress(Activity list, String name) throws Exception {
		// The caller's click must have started the form just before, or next fails, so callers
		// click first and then call this.
		MallAddAddressActivity add = next(MallAddAddressActivity.class);
		((EditText) add.findViewById(R.id.edittext_address_user)).setText(name);
		((EditText) add.findViewById(R.id.edittext_address_phone)).setText("13812345678");
		((EditText) add.findViewById(R.id.edittext_street_info)).setText("人民路1号");
		((EditText) add.findViewById(R.id.edittext_address_postcode)).setText("200000");
		// This opens the region picker; each pickFirst takes the latest dialog's first row and
		// waits for it to close, three times for three successive dialogs.
		add.findViewById(R.id.ly_input_address_info).performClick();
		pickFirst();
		pickFirst();
		pickFirst();
		// The title action saves; the form finishes only after that, which the wait observes.
		add.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(add::isFinishing);
		// The list gets RESULT_OK with no data, so it must reload its addresses by itself.
		shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
	}

	@Test
	public void addEditAndDeleteADeliveryAddress() throws Exception {
		// A fresh user starts with no addresses, so the counts below are exact.
		login();
		final MallAllAddressActivity all = Robolectric.buildActivity(MallAllAddressActivity.class,
				new Intent(context(), MallAllAddressActivity.class)).setup().get();
		all.findViewById(R.id.linear_new_address).performClick();
		fillAddress(all, "王芳");
		// The list reloads after the result, and then shows the saved name.
		waitFor(() -> shows(all, "王芳"));
		assertTrue(shows(all, "13812345678"));

		final ListView list = (ListView) all.findViewById(R.id.listview_addresss);
		// Editing reopens the same form for the first row; after saving, a count of 1 shows that
		// the row was replaced, not added.
		list.getChildAt(0).findViewById(R.id.textview_address_edit).performClick();
		fillAddress(all, "王小芳");
		waitFor(() -> shows(all, "王小芳"));
		assertEquals(1, list.getCount());

		// The listener is called directly with position 0, and the list then empties with no
		// further input.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void fillALuckyEnvelope() throws Exception {
		login();
		RedEnvelopeActivity hub = Robolectric.buildActivity(RedEnvelopeActivity.class,
				new Intent(context(), RedEnvelopeActivity.class)).setup().get();
		// Opens the lucky envelope, whose add button leads to the 1-yuan zone.
		hub.findViewById(R.id.spell_luck).performClick();
		final LuckGiftRedEnvelopeActivity envelope = next(LuckGiftRedEnvelopeActivity.class);
		envelope.findViewById(R.id.rl_add_gift).performClick();
		final ADollarZoneActivity zone = next(ADollarZoneActivity.class);
		// the first tab of the 1-yuan zone loads on opening
		waitFor(() -> shows(zone, "一元体验装面膜"));
		// The pager's children are searched for the one whose list has rows, since only the first
		// tab has loaded; goods stays null if none has.
		android.view.ViewGroup pages = (android.view.ViewGroup) zone.findViewById(R.id.vp);
		ListView goods = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView one = (ListView) pages.getChildAt(i).findViewById(R.id.listView_product);
			if (one.getCount() > 0) goods = one;
		}
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Picking a good finishes the zone at once, with its result already set.
		assertTrue(zone.isFinishing());
		// The zone's own result code and intent go to the envelope, as a finished child's would.
		shadowOf(envelope).receiveResult(zone.getIntent(), shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
		waitFor(() -> shows(envelope, "一元体验装面膜"));
		// one gift of 1 yuan plus 6 yuan freight
		assertTrue(shows(envelope, "共1件"));
		// The whole TextView text must match, spaces and full-width signs included.
		assertTrue(shows(envelope, "合计: ￥7.0 (含运费￥10)"));
		// its check-out takes the gifts put in
		envelope.findViewById(R.id.button_gift_into_red_envelope).performClick();
		// Check-out starts the pay page, which carries the envelope's gifts.
		GiftPayActivity pay = next(GiftPayActivity.class);
		assertTrue(shows(pay, "一元体验装面膜"));
		// The pay page writes the same total with two decimals: 7.0 becomes ¥7.00.
		assertEquals("¥7.00", ((TextView) pay.findViewById(R.id.text_goods_total)).getText().toString());
	}

	/** In the 1-yuan zone, swiping to the gift package tab fills that tab's own list. */
	@Test
	public void theGiftPackageTabOfTheOneYuanZoneLoads() throws Exception {
		login();
		ADollarZoneActivity zone = Robolectric.buildActivity(ADollarZoneActivity.class,
				new Intent(context(), ADollarZoneActivity.class)).setup().get();
		// The first tab's list fills when the zone opens, and the other tab stays empty until it
		// is shown.
		waitFor(() -> shows(zone, "一元体验装面膜"));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) zone.findViewById(R.id.vp);
		// The tab whose list is still empty is the one to watch; if more than one is empty, the
		// last one found wins.
		ListView empty = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView one = (ListView) pager.getChildAt(i).findViewById(R.id.listView_product);
			if (one.getCount() == 0) empty = one;
		}
		final ListView packages = empty;
		// Moving the pager to page 1 is what loads that tab's list.
		pager.setCurrentItem(1);
		waitFor(() -> packages.getCount() > 0);
	}

	@Test
	public void sendAMallProductAsAnEnvelopeAndPay() throws Exception {
		login();
		final MallAllAddressActivity addresses = Robolectric.buildActivity(MallAllAddressActivity.class,
				new Intent(context(), MallAllAddressActivity.class)).setup().get();
		addresses.findViewById(R.id.linear_new_address).performClick();
		fillAddress(addresses, "王芳");
		waitFor(() -> shows(addresses, "王芳"));

		// The product is built by hand, in the form the detail screen receives in its GiftModel
		// extra.
		GiftModel product = new GiftModel();
		product.goodsId = 43;
		product.giftName = "羊绒围巾";
		product.giftPrice = 299;
		product.giftPicUrl = "mall/43.jpg";
		Intent intent = new Intent(context(), GiftRecommendDetailsEnvelop.class);
		intent.putExtra("GiftModel", product);
		final GiftRecommendDetailsEnvelop details = Robolectric.buildActivity(GiftRecommendDetailsEnvelop.class, intent).setup().get();
		// When the details screen's collection request shows up in the server log, its loading is
		// done.
		waitFor(() -> StubServer.start().log().toString().contains("admin/mall/getgoodscollection"));
		assertTrue(shows(details, "羊绒围巾"));
		details.findViewById(R.id.textview_Send_friend).performClick();
		// Send to a friend starts the ordinary envelope with this product in it.
		final OrdinaryGiftRedEnvelopeActivity envelope = next(OrdinaryGiftRedEnvelopeActivity.class);
		waitFor(() -> shows(envelope, "羊绒围巾"));
		assertTrue(shows(envelope, "共1件"));

		// check out: the default address, the gift and the total; Alipay answers unpaid
		envelope.findViewById(R.id.button_gift_into_red_envelope).performClick();
		final GiftPayActivity pay = next(GiftPayActivity.class);
		// The pay page loads the default address, which here is the one added above.
		waitFor(() -> shows(pay, "王芳"));
		assertTrue(shows(pay, "羊绒围巾"));
		ListView ways = (ListView) pay.findViewById(R.id.listview_pay_way);
		// Picks the second payment way, at position 1; the stub answers the payment as unfinished.
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		pay.findViewById(R.id.button_pay).performClick();
		// The toast's view is walked for its text, and the empty start queue below shows that no
		// result screen followed.
		waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("支付未完成"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** An address added from the pay page shows there on coming back, and its panel opens the list again. */
	@Test
	public void payPageTakesAnAddressAddedFromIt() throws Exception {
		login();
		GiftModel product = new GiftModel();
		product.giftName = "羊绒围巾";
		product.giftPrice = 299;
		product.giftCount = 1;
		// The controller is kept so that the page's lifecycle can be driven later, as when the
		// user comes back.
		ActivityController<GiftPayActivity> page = Robolectric.buildActivity(GiftPayActivity.class,
				new Intent(context(), GiftPayActivity.class).putExtra("GiftModel", product)).setup();
		final GiftPayActivity pay = page.get();
		// With no address yet, the empty panel shows, and it leads to the address list.
		pay.findViewById(R.id.view_without_address).performClick();
		final MallAllAddressActivity addresses = next(MallAllAddressActivity.class);
		addresses.findViewById(R.id.linear_new_address).performClick();
		fillAddress(addresses, "王芳");
		waitFor(() -> shows(addresses, "王芳"));
		// Nothing is passed back from the list, so the page must reload its address when it
		// resumes; this sequence drives it from pause to resume.
		page.pause().stop().restart().start().resume();
		waitFor(() -> pay.findViewById(R.id.ly_with_address).isShown() && shows(pay, "王芳"));
		// Once an address exists, its panel opens the list again, which next checks.
		pay.findViewById(R.id.ly_with_address).performClick();
		next(MallAllAddressActivity.class);
	}

	@Test
	public void pickAGiftFromTheTimeLimitedDeals() throws Exception {
		login();
		RedEnvelopeActivity hub = Robolectric.buildActivity(RedEnvelopeActivity.class,
				new Intent(context(), RedEnvelopeActivity.class)).setup().get();
		// The ordinary envelope's add button leads to the deals mall.
		hub.findViewById(R.id.ordinary).performClick();
		final OrdinaryGiftRedEnvelopeActivity envelope = next(OrdinaryGiftRedEnvelopeActivity.class);
		envelope.findViewById(R.id.rl_add_gift).performClick();
		final RedEnvelopeMallActivity mall = next(RedEnvelopeMallActivity.class);
		// the deals of each time slot; a deal's button puts it in the envelope
		waitFor(() -> mall.findViewById(R.id.limit_product_must_buy) != null);
		// The deal's name is read before the click and searched for after it; the empty check
		// keeps a blank name from matching any empty TextView.
		final String deal = ((TextView) mall.findViewById(R.id.limit_product_name)).getText().toString();
		mall.findViewById(R.id.limit_product_must_buy).performClick();
		assertTrue(mall.isFinishing());
		shadowOf(envelope).receiveResult(mall.getIntent(), shadowOf(mall).getResultCode(), shadowOf(mall).getResultIntent());
		waitFor(() -> !deal.isEmpty() && shows(envelope, deal));
	}

	/** A gift tapped on a price page of the mall goes into the ordinary envelope. */
	@Test
	public void pickAGiftFromAPricePage() throws Exception {
		login();
		OrdinaryGiftRedEnvelopeActivity envelope = Robolectric.buildActivity(OrdinaryGiftRedEnvelopeActivity.class,
				new Intent(context(), OrdinaryGiftRedEnvelopeActivity.class)).setup().get();
		envelope.findViewById(R.id.rl_add_gift).performClick();
		RedEnvelopeMallActivity mall = next(RedEnvelopeMallActivity.class);
		// The fragment is added without a container and the commit is run at once, so its view
		// exists before its list is filled.
		PricePrefectureFragment page = new PricePrefectureFragment();
		mall.getSupportFragmentManager().beginTransaction().add(page, "price").commit();
		mall.getSupportFragmentManager().executePendingTransactions();
		GiftModel gift = new GiftModel();
		gift.goodsId = 43;
		gift.giftName = "羊绒围巾";
		gift.giftCount = 1;
		// One gift is handed straight to the fragment, so no server reply is needed.
		page.updateFragmentListDate(java.util.Collections.singletonList(gift));
		ListView list = (ListView) page.getView().findViewById(R.id.listView_red_envelope);
		list.performItemClick(null, 0, 0);
		// A tap on the only row finishes the mall with its result, which the envelope then counts
		// as one item.
		assertTrue(mall.isFinishing());
		shadowOf(envelope).receiveResult(mall.getIntent(), shadowOf(mall).getResultCode(), shadowOf(mall).getResultIntent());
		assertTrue(shows(envelope, "共1件"));
	}

	@Test
	public void myEnvelopeRecords() throws Exception {
		login();
		RedEnvelopeActivity hub = Robolectric.buildActivity(RedEnvelopeActivity.class,
				new Intent(context(), RedEnvelopeActivity.class)).setup().get();
		hub.findViewById(R.id.gift_common_title_operation_layout).performClick();
		final RedEnvelopeRecordActivity records = next(RedEnvelopeRecordActivity.class);
		// The name and the price come in one TextView, matched whole; the wait covers the records
		// reply.
		waitFor(() -> shows(records, "羊绒围巾 ￥299.0"));
		ListView list = (ListView) records.findViewById(R.id.listview_red_record);
		// A row tap opens the envelope's detail screen, which next checks by class.
		list.performItemClick(list.getChildAt(0), 0, 0);
		next(RedEnvepleDetielActivity.class);
	}
}
