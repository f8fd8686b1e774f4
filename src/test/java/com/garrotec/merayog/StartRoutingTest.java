/*
 * Checks the launcher's routing from what storage holds. With no saved community it leads to
 * AccountActivity, with a saved community to LoginActivity titled with that community's name, and
 * with a saved user to MainActivity only when the user's token is non-empty. The steps build on
 * what earlier steps saved.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.garrotec.merayog.activities.AccountActivity;
import com.garrotec.merayog.activities.LoginActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.models.User;
import com.garrotec.merayog.services.GlobalDataService;
import com.garrotec.merayog.services.SharedDataStorageService;

import org.junit.Test;

/** J1: the launcher routes by what is saved. */
public class StartRoutingTest extends AppHarness {

    @Test
    public void routesByTheSavedAccountAndUser() {
        Activity first = start();
        assertTrue(first.isFinishing());
        Activity accounts = follow(first);
        assertTrue(accounts instanceof AccountActivity);

        // The saved community is JSON under "currentAccount" in the "UserAccountInfo" preferences;
        // commit writes it before the next start reads it.
        app().getSharedPreferences("UserAccountInfo", android.content.Context.MODE_PRIVATE).edit()
                .putString("currentAccount", "{\"id\":3,\"name\":\"Maheshwari Sabha Pune\"}").commit();
        Activity login = follow(start());
        assertTrue(login instanceof LoginActivity);
        assertEquals("Maheshwari Sabha Pune", login.getTitle().toString());

        // a saved user without a token is not logged in, on the next start either
        GlobalDataService.getInstance().setCurrentUser(new User(7, "Asha", "Rao", "asha@example.com", ""));
        // The user is saved and then cleared from memory, so the next start has only storage to go
        // on.
        SharedDataStorageService.getInstance().serializeCurrentUser(app());
        GlobalDataService.getInstance().setCurrentUser(null);
        assertTrue(follow(start()) instanceof LoginActivity);
        // Starting twice shows that the first start does not turn the empty-token user into a
        // logged-in state.
        assertTrue(follow(start()) instanceof LoginActivity);

        User user = new User(7, "Asha", "Rao", "asha@example.com", "token-1");
        GlobalDataService.getInstance().setCurrentUser(user);
        SharedDataStorageService.getInstance().serializeCurrentUser(app());
        GlobalDataService.getInstance().setCurrentUser(null);
        Activity main = start();
        assertTrue(main instanceof MainActivity);
        // With a token, start itself returns MainActivity, which stays open rather than routing
        // onward.
        assertTrue(!main.isFinishing());
        assertEquals("Brides", main.getActionBar().getTitle().toString());
        ListView drawer = (ListView) main.findViewById(R.id.drawerList);
        // Seven drawer entries, the last being Logout at index 6.
        assertEquals(7, drawer.getAdapter().getCount());
        assertEquals("Logout", drawer.getAdapter().getItem(6));
    }
}
