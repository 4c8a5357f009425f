/*
 * Tests the order section of the main screen. OrderFragment holds either NewOrderFragment or
 * OrderListFragment in R.id.order_container. Links sent from the new-order form are looked up on
 * the test backend, confirmed in a dialog and then saved through MediaStore. Saved media can be
 * ordered from a bottom sheet of quantities priced in coins. openOrders opens the section before
 * each test, and the helpers idle the main looper before reading a child fragment and lay out
 * recycler views before reading rows. They also reset the dialog and toast shadows before sending
 * a link, so the wait only sees fresh results. Media enters either through the form or directly
 * through store.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.Mahakal_MonitoringEditText;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;
import com.cymeto.tiktolikes.database.MediaStore;
import com.cymeto.tiktolikes.fragment.NewOrderFragment;
import com.cymeto.tiktolikes.fragment.OrderFragment;
import com.cymeto.tiktolikes.fragment.OrderListFragment;
import com.cymeto.tiktolikes.fragment.PremiumFragment;
import com.cymeto.tiktolikes.model.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class OrderTest extends AppTest {

    /**
     * Both fields are set by openOrders before each test.
     */
    private Mahakal_MainActivity main;
    private OrderFragment orders;

    @Before
    public void openOrders() throws Exception {
        main = mainScreen();
        // The click swaps the main screen's current fragment. Idling commits that transaction
        // before current(main) reads it.
        main.findViewById(R.id.main_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        orders = (OrderFragment) current(main);
    }

    private Fragment child() {
        shadowOf(Looper.getMainLooper()).idle();
        return orders.getChildFragmentManager().findFragmentById(R.id.order_container);
    }

    private List<UserProfile> saved() {
        // A new MediaStore is opened on each call, so the result is whatever has been saved,
        // including items written by store.
        return new MediaStore(main).getProfiles();
    }

    /** Sends url as a video (0) or profile (1) and waits for the confirmation dialog or a toast. */
    private Dialog send(int type, String url) throws Exception {
        final View screen = child().getView();
        // The type must be chosen before the link is sent. Without a choice the app only shows
        // "Choose Video or Profile first", as newMediaIsConfirmedThenSaved checks.
        screen.findViewById(type == 0 ? R.id.radioVideo : R.id.radioUser).performClick();
        ((EditText) screen.findViewById(R.id.new_order_item_link)).setText(url);
        // Clearing earlier dialogs and toasts keeps the wait below from ending on a result left by
        // a previous send.
        ShadowDialog.reset();
        ShadowToast.reset();
        screen.findViewById(R.id.new_order_link).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Ends on either outcome: any toast, such as "No such profile found", or a dialog
                // that contains the confirm button. When only a toast appeared, the returned
                // dialog may be null.
                return ShadowToast.shownToastCount() > 0 || dialog != null && dialog.findViewById(R.id.new_order_confirm) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private OrderListFragment list() {
        // Tests call list() again after store() so that the freshly shown list includes the newly
        // saved media.
        orders.getView().findViewById(R.id.order_list).performClick();
        OrderListFragment list = (OrderListFragment) child();
        layOut(list.getView());
        return list;
    }

    private static View row(OrderListFragment list, int listId, int position) {
        RecyclerView view = (RecyclerView) list.getView().findViewById(listId);
        // Laying out the list binds its visible rows. findViewHolderForAdapterPosition returns
        // null for a row that is not bound, which would end in a NullPointerException here.
        layOut(view);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the bottom sheet's animation run. */
    private static void settle() {
        // Advancing the main looper's clock by one second lets the sheet reach its final state
        // before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void orderScreenSwapsNewAndList() {
        assertTrue(child() instanceof NewOrderFragment);
        orders.getView().findViewById(R.id.order_list).performClick();
        assertTrue(child() instanceof OrderListFragment);
        orders.getView().findViewById(R.id.order_new).performClick();
        assertTrue(child() instanceof NewOrderFragment);
    }

    @Test
    public void newMediaIsConfirmedThenSaved() throws Exception {
        // Registers a video titled "Surf session" on the test backend and returns its URL.
        String url = backend.addMedia(0, "Surf session", 3, false);
        // The first click happens before a type is chosen.
        child().getView().findViewById(R.id.new_order_link).performClick();
        assertEquals("Choose Video or Profile first", ShadowToast.getTextOfLatestToast());
        Dialog dialog = send(0, url);
        // Choosing the video type sets the title field's text.
        assertEquals("Enter Video Url", ((EditText) child().getView().findViewById(R.id.et_title)).getText().toString());
        assertEquals("Video Confirmation", text(dialog.getWindow().getDecorView(), R.id.order_con_diag));
        assertEquals("Surf session", text(dialog.getWindow().getDecorView(), R.id.new_order_media_info));
        // Cancelling the dialog saves nothing.
        dialog.findViewById(R.id.new_order_cancel).performClick();
        assertTrue(saved().isEmpty());

        // A first confirm adds the media. A second confirm for the same URL updates it, so the
        // list still holds one entry.
        send(0, url).findViewById(R.id.new_order_confirm).performClick();
        assertEquals("Successfully added in Media List", ShadowToast.getTextOfLatestToast());
        send(0, url).findViewById(R.id.new_order_confirm).performClick();
        assertEquals("Media successfully updated ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved().size());
        assertEquals(url, saved().get(0).getMediaUrl());

        // The same URL sent as a profile finds nothing on the backend, and the title field
        // switches to the profile text.
        send(1, url);
        assertEquals("No such profile found", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Profile Url", ((EditText) child().getView().findViewById(R.id.et_title)).getText().toString());
    }

    @Test
    public void linkFieldKeepsTheFirstPastedUrl() {
        Mahakal_MonitoringEditText link = (Mahakal_MonitoringEditText) child().getView().findViewById(R.id.new_order_item_link);
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("", "Look https://example.org/v/1 and https://example.org/v/2"));
        // Pasting keeps only the first URL and drops the surrounding words and the second URL.
        link.onTextContextMenuItem(android.R.id.paste);
        assertEquals("https://example.org/v/1", link.getText().toString());
        link.selectAll();
        // Copy and cut each announce themselves with their own toast.
        link.onTextContextMenuItem(android.R.id.copy);
        assertEquals("Copy!", ShadowToast.getTextOfLatestToast());
        link.onTextContextMenuItem(android.R.id.cut);
        assertEquals("Cut!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Saves media directly through MediaStore, skipping the form and the backend lookup. The title
     * also serves as the media id, and type 0 is a video while 1 is a profile, as in send.
     */
    private void store(int type, String title, String url) {
        UserProfile media = new UserProfile();
        media.setMediaId(title);
        media.setTitle(title);
        media.setImageUrl(backend.url() + "media/1.png");
        media.setType(type);
        media.setMediaUrl(url);
        new MediaStore(main).saveMedia(media);
    }

    @Test
    public void listShowsSavedMediaNewestFirstAndDeletes() {
        OrderListFragment list = list();
        // Before anything is saved, the list shows its empty view.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.order_list_empty).getVisibility());
        store(0, "Older video", backend.url() + "media/1");
        // Stored second, so with the newest first it becomes row 0.
        store(1, "Newer profile", backend.url() + "media/3");
        list = list();
        View first = row(list, R.id.order_list_view, 0);
        assertEquals("Newer profile", text(first, R.id.text_item_title));
        // A profile row offers followers and a video row offers likes.
        assertEquals("Order Follower", text(first, R.id.button_order_item));
        assertEquals("Order Like", text(row(list, R.id.order_list_view, 1), R.id.button_order_item));
        first.findViewById(R.id.button_order_item_del).performClick();
        // A second tap before the list relayouts deletes nothing more.
        first.findViewById(R.id.button_order_item_del).performClick();
        // After both taps, the adapter holds one item and the store keeps only the older video.
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.order_list_view)).getAdapter().getItemCount());
        assertEquals("Older video", saved().get(0).getTitle());
        assertEquals(1, saved().size());
    }

    @Test
    public void quantitiesPlaceOrdersWhileCoinsLast() throws Exception {
        store(0, "Order me", backend.addMedia(0, "Order me", 50, false));
        OrderListFragment list = list();
        row(list, R.id.order_list_view, 0).findViewById(R.id.button_order_item).performClick();
        // Tapping the row's order button opens the bottom sheet for that media.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(list.getView().findViewById(R.id.bottom_sheet));
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals("Order me", text(list.getView(), R.id.show_media_text));
        String[] quantities = {"20", "50", "100", "300", "500"};
        for (int i = 0; i < quantities.length; i++) {
            View quantity = row(list, R.id.recyclerView, i);
            assertEquals(quantities[i], text(quantity, R.id.order_qty));
            // Each price is the quantity times 10 coins, for example 20 gives "200 Coins" and 500
            // gives "5000 Coins".
            assertEquals(Integer.parseInt(quantities[i]) * 10 + " Coins", text(quantity, R.id.order_qty_value));
        }
        row(list, R.id.recyclerView, 0).findViewById(R.id.order_qty_submit).performClick();
        waitForToast("Order successfully placed");
        // The order for 20 took 200 coins, leaving 300.
        assertEquals("300 Coins", coins(main));
        // Quantity 50 costs 500, more than the 300 left, so the order is refused and the balance
        // stays the same.
        row(list, R.id.recyclerView, 1).findViewById(R.id.order_qty_submit).performClick();
        waitForToast("You don't have enough coins for this order");
        assertEquals("300 Coins", coins(main));
        list.getView().findViewById(R.id.close_order_list).performClick();
        settle();
        // Closing the list collapses the sheet once the animation settles.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void abbreviatedCountsStartOrdersAtTheirWholeValue() throws Exception {
        // Registers a video whose count of 15300 is flagged on the backend, then saves it so it
        // can be ordered from the list.
        String url = backend.addMedia(0, "Viral clip", 15300, true);
        store(0, "Viral clip", url);
        OrderListFragment list = list();
        row(list, R.id.order_list_view, 0).findViewById(R.id.button_order_item).performClick();
        row(list, R.id.recyclerView, 0).findViewById(R.id.order_qty_submit).performClick();
        waitForToast("Order successfully placed");
        // The campaign start recorded for the order is 15000, not the 15300 the media was added
        // with, so the start comes from the count as the app read it.
        assertEquals(15000, backend.campaignStart(url));
        // An empty string is not a valid count.
        assertFalse(AppUtils.isValidCount(""));
    }

    @Test
    public void unreadableFollowerCountOffersPremium() throws Exception {
        // A profile whose page on the test backend gives no readable follower count.
        store(1, "Hidden profile", backend.url() + "store");
        OrderListFragment list = list();
        row(list, R.id.order_list_view, 0).findViewById(R.id.button_order_item).performClick();
        // For this profile the first quantity costs 300 Coins, against 200 Coins for a video in
        // quantitiesPlaceOrdersWhileCoinsLast.
        assertEquals("300 Coins", text(row(list, R.id.recyclerView, 0), R.id.order_qty_value));
        row(list, R.id.recyclerView, 0).findViewById(R.id.order_qty_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The order ends in a notice dialog rather than a toast. The wait ends once that
                // dialog is showing with its confirm button.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.notice_confirm) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PremiumFragment premium = (PremiumFragment) current(main);
        // Confirming opens PremiumFragment and passes it the logged-in username as "pre_user".
        assertEquals(PrefsHelper.getString("username", ""), premium.getArguments().getString("pre_user"));
    }
}
