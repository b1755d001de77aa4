package com.eldevan.lele.gift;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.eldevan.lele.R;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.redenvelope.ADollarZoneActivity;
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
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static com.eldevan.lele.gift.GiftTestSupport.context;
import static com.eldevan.lele.gift.GiftTestSupport.login;
import static com.eldevan.lele.gift.GiftTestSupport.next;
import static com.eldevan.lele.gift.GiftTestSupport.pickFirst;
import static com.eldevan.lele.gift.GiftTestSupport.shows;
import static com.eldevan.lele.gift.GiftTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift mall: delivery addresses and the lucky red envelope. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class GiftMallTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void addAndDeleteADeliveryAddress() throws Exception {
		login();
		final MallAllAddressActivity all = Robolectric.buildActivity(MallAllAddressActivity.class,
				new Intent(context(), MallAllAddressActivity.class)).setup().get();
		all.findViewById(R.id.linear_new_address).performClick();
		MallAddAddressActivity add = next(MallAddAddressActivity.class);
		((EditText) add.findViewById(R.id.edittext_address_user)).setText("王芳");
		((EditText) add.findViewById(R.id.edittext_address_phone)).setText("13812345678");
		((EditText) add.findViewById(R.id.edittext_street_info)).setText("人民路1号");
		((EditText) add.findViewById(R.id.edittext_address_postcode)).setText("200000");
		add.findViewById(R.id.ly_input_address_info).performClick();
		pickFirst();
		pickFirst();
		pickFirst();
		add.findViewById(R.id.gift_common_title_operation_layout).performClick();
		waitFor(add::isFinishing);
		shadowOf(all).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> shows(all, "王芳"));
		assertTrue(shows(all, "13812345678"));

		ListView list = (ListView) all.findViewById(R.id.listview_addresss);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		waitFor(() -> !shows(all, "王芳"));
	}

	@Test
	public void fillALuckyEnvelope() throws Exception {
		login();
		RedEnvelopeActivity hub = Robolectric.buildActivity(RedEnvelopeActivity.class,
				new Intent(context(), RedEnvelopeActivity.class)).setup().get();
		hub.findViewById(R.id.spell_luck).performClick();
		final LuckGiftRedEnvelopeActivity envelope = next(LuckGiftRedEnvelopeActivity.class);
		envelope.findViewById(R.id.rl_add_gift).performClick();
		final ADollarZoneActivity zone = next(ADollarZoneActivity.class);
		// the first tab of the 1-yuan zone loads on opening
		waitFor(() -> shows(zone, "一元体验装面膜"));
		android.view.ViewGroup pages = (android.view.ViewGroup) zone.findViewById(R.id.vp);
		ListView goods = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView one = (ListView) pages.getChildAt(i).findViewById(R.id.listView_product);
			if (one.getCount() > 0) goods = one;
		}
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		assertTrue(zone.isFinishing());
		shadowOf(envelope).receiveResult(zone.getIntent(), shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
		waitFor(() -> shows(envelope, "一元体验装面膜"));
		// one gift of 1 yuan plus 6 yuan freight
		assertTrue(shows(envelope, "共1件"));
		assertTrue(shows(envelope, "合计: ￥7.0 (含运费￥10)"));
	}

	@Test
	public void sendAMallProductAsAnEnvelope() throws Exception {
		login();
		GiftModel product = new GiftModel();
		product.goodsId = 43;
		product.giftName = "羊绒围巾";
		product.giftPrice = 299;
		product.giftPicUrl = "mall/43.jpg";
		Intent intent = new Intent(context(), GiftRecommendDetailsEnvelop.class);
		intent.putExtra("GiftModel", product);
		final GiftRecommendDetailsEnvelop details = Robolectric.buildActivity(GiftRecommendDetailsEnvelop.class, intent).setup().get();
		waitFor(() -> StubServer.start().log().toString().contains("admin/mall/getgoodscollection"));
		assertTrue(shows(details, "羊绒围巾"));
		details.findViewById(R.id.textview_Send_friend).performClick();
		final OrdinaryGiftRedEnvelopeActivity envelope = next(OrdinaryGiftRedEnvelopeActivity.class);
		waitFor(() -> shows(envelope, "羊绒围巾"));
		assertTrue(shows(envelope, "共1件"));
	}
}
