/*
 * Drives the community picker end to end against a test server. A first launch pages through the
 * list, retries a failed page, and stores the tapped community; a later launch goes straight to
 * login. From a logged-in user's drawer, the picker can be left with Back or used to switch
 * communities while keeping the session. A stopped server produces a connection alert.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.garrotec.merayog.activities.AccountActivity;
import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.SharedDataStorageService;

import org.junit.Test;

/** J2 and J18: choosing a community page by page, and changing it. */
public class CommunityTest extends AppHarness {

    @Test
    public void pagesToTheSecondPageAndPicksACommunityFromIt() throws Exception {
        AccountActivity accounts = (AccountActivity) follow(start());
        assertEquals("Please Choose Your Community", accounts.getTitle().toString());
        final ListView list = (ListView) accounts.findViewById(R.id.list);
        // The adapter may be absent until the first answer arrives, so it is checked before its
        // count; ten rows make a full first page.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        // scrolling to the last row asks for the next page, with the footer showing meanwhile;
        // a page that fails is asked for again once its alert is closed
        list.setSelection(9);
        failPageThenScrollAgain(list);
        // Thirteen rows means the second page added three, so position 12 below is its last entry.
        waitFor("the second page", () -> list.getAdapter().getCount() == 13);
        // No footer left shows that the loading row was removed once the page arrived.
        assertEquals(0, list.getFooterViewsCount());

        shadowOf(list).performItemClick(12);
        // The tap stores the chosen community at once, before any screen change, as the stored
        // account's name shows.
        assertEquals("Bengali Samiti Bhopal", SharedDataStorageService.getInstance().deSerializeCurrentAccount(app()).getName());
        Activity main = follow(accounts);
        assertTrue(main instanceof MainActivity);
        Activity login = follow(main);
        assertTrue(login instanceof LoginActivity);
        assertEquals("Bengali Samiti Bhopal", login.getTitle().toString());

        // the next start skips the list
        assertTrue(follow(start()) instanceof LoginActivity);
    }

    @Test
    public void changesCommunityFromTheDrawerAndStaysLoggedIn() throws Exception {
        member(1, "Asha", "asha@example.com", "secret");
        profile(2, member(2, "Meena", "meena@example.com", "pw"), "name", "Bride of Delhi", "gender", "Female");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        ListView drawer = (ListView) main.findViewById(R.id.drawerList);

        // Back from the community list returns to the drawer, still logged in
        shadowOf(drawer).performItemClick(4);
        // The drawer's community item clears the stored community straight away, while the login
        // state, checked below, survives.
        assertTrue(SharedDataStorageService.getInstance().deSerializeCurrentAccount(app()) == null);
        Activity accounts = follow(main);
        accounts.onBackPressed();
        assertTrue(accounts.isFinishing());
        // Back finishes only the picker; the main screen under it stays open.
        assertFalse(main.isFinishing());
        assertTrue(SharedDataStorageService.getInstance().isLoggedIn(app()));

        shadowOf(drawer).performItemClick(4);
        accounts = follow(main);
        final ListView list = (ListView) accounts.findViewById(R.id.list);
        waitFor("the communities", () -> list.getAdapter() != null);
        shadowOf(list).performItemClick(1);
        // The bride created under 2 above appears after position 1 is picked, and the current user
        // is still Asha, so switching keeps the session.
        MainActivity delhi = (MainActivity) follow(accounts);
        assertEquals("Brides", delhi.getActionBar().getTitle().toString());
        assertEquals("Bride of Delhi", row(listShowing(delhi, 1), 0).get(0));
        assertEquals("Asha", GlobalDataService.getInstance().getCurrentUser().getFirstName());
    }

    @Test
    public void tellsWhenTheServerCannotBeReached() {
        // With the test server stopped, the first request on launch cannot connect, and the app
        // reports this in a dialog.
        api.stop();
        follow(start());
        waitFor("the error", () -> latestDialogText().contains("You don't have internet connection"));
    }
}
