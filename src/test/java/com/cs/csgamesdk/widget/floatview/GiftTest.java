/*
 * Opens the gift list from the float menu after reporting a role. It checks that claiming a gift
 * disables its button and shows the code in its detail, and that a real-name gift sends the player
 * to verification without claiming. It also checks that parseGifts drops codeless gifts that have
 * not started or are incomplete, while keeping the others.
 */
package com.cs.csgamesdk.widget.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.PlayerInfo;

import org.junit.Test;

import stubs.StubServer;

public class GiftTest extends FloatSession {

    private ListView openGifts() throws Exception {
        // A role entering server 1 is reported before the menu is opened.
        submitRole(PlayerInfo.TYPE.ENTER_SERVER, "1", "1001", "飞行员", "12");
        menu("layout_account_gift");
        await(() -> top() instanceof GiftInFloatDialog);
        return view(top(), "lv_gift");
    }

    @Test
    public void claimAGiftThenItsButtonIsOffAndItsDetailShowsTheCode() throws Exception {
        ListView gifts = openGifts();
        assertEquals(3, gifts.getAdapter().getCount());
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("新手礼包", ((TextView) row.findViewById(id("tv_gift_name"))).getText().toString());
        Button get = row.findViewById(id("btn_gift_get"));
        get.performClick();
        // The button text changes only once the claim is answered, so it is awaited.
        await(() -> "已领取".equals(get.getText().toString()));
        // A freshly built row shows that the claimed state is kept in the adapter's data, not only
        // on the clicked button.
        View again = gifts.getAdapter().getView(0, null, gifts);
        assertFalse(again.findViewById(id("btn_gift_get")).isEnabled());
        again.findViewById(id("tv_gift_check")).performClick();
        idle();
        assertTrue(top() instanceof GiftDetailDialog);
        assertFalse(((TextView) view(top(), "tv_gift_code")).getText().toString().isEmpty());
    }

    @Test
    public void realNameGiftAsksForTheRealNameFirst() throws Exception {
        ListView gifts = openGifts();
        // The third row is the real-name gift.
        gifts.getAdapter().getView(2, null, gifts).findViewById(id("btn_gift_get")).performClick();
        idle();
        assertTrue(top() instanceof GiftTipsDialog);
        assertEquals("去认证", ((TextView) view(top(), "btn_gift_bind")).getText().toString());
        click(top(), "btn_gift_bind");
        assertTrue(latest() instanceof AccountRealnameDialog);
        // No /web/card/get request with card_id "103" was sent, so nothing was claimed before
        // verification.
        assertTrue(StubServer.requests("/web/card/get").stream().noneMatch(r -> "103".equals(r.get("card_id"))));
    }

    @Test
    public void giftsWithoutACodeAreListedWhileTheyRunAndAnIncompleteOneSpoilsNoOther() throws Exception {
        // A start time an hour from now, so the first gift has not started yet.
        String inAnHour = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600000));
        org.json.JSONObject gifts = new org.json.JSONObject()
                .put("0", gift("1", inAnHour, "2099-12-31 23:59:59", "0.8")) // not started yet
                .put("1", gift("2", "", "2099-12-31 23:59:59", "0.8")) // no start date
                .put("2", gift("3", "2020-01-01 00:00:00", "2099-12-31 23:59:59", null)); // no remaining rate
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.cs.csgamesdk.entity.GiftsBean g : com.cs.csgamesdk.entity.GiftsBean.parseGifts(gifts)) ids.add(g.getGiftId());
        // Only gift "2" survives. Its empty start date does not exclude it, while gift 1 has not
        // started and gift 3 lacks a remaining rate.
        assertEquals(java.util.List.of("2"), ids);
    }

    private static org.json.JSONObject gift(String id, String start, String end, String lastRate) throws Exception {
        // putOpt leaves the key out when lastRate is null, so gift 3 has no last_rate at all. An
        // empty card_code makes every test gift a codeless one.
        return new org.json.JSONObject().put("id", id).put("title", "礼包" + id).put("card_code", "")
                .put("start_at", start).put("end_at", end).putOpt("last_rate", lastRate);
    }
}
