package com.garrotec.merayog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;

import com.garrotec.merayog.activities.MainActivity;

import org.junit.Test;
import java.time.LocalDate;
import org.robolectric.shadows.ShadowDialog;

/** J8, J9, J17: brides and grooms page by page, the filter, the option lists. */
public class BrowseTest extends AppHarness {

    /** Bride i is 26 + i years old today, and lives in Maharashtra (state 2) when i is odd. */
    private MainActivity loggedInWithProfiles(int brides) throws Exception {
        String other = member(1, "Meena", "meena@example.com", "pw");
        for (int i = 1; i <= brides; i++) {
            profile(1, other, "name", "Bride " + i, "gender", "Female", "city", "Jaipur", "state_id", i % 2 + 1,
                    "date_of_birth", LocalDate.now().minusYears(26 + i).minusMonths(1).toString(), "height_in_cms", 10,
                    "education_level_id", i == 12 ? null : 3, "education_field_id", i == 12 ? null : 3,
                    "gotra_attributes", new org.json.JSONObject().put("father_gotra", "Garg"));
        }
        profile(1, other, "name", "Groom 1", "gender", "Male", "education_level_id", 4, "education_field_id", 4);
        member(1, "Asha", "asha@example.com", "secret");
        return logIn(openLogin(0), "asha@example.com", "secret");
    }

    @Test
    public void listsBridesPageByPageAndGroomsFromTheDrawer() throws Exception {
        MainActivity main = loggedInWithProfiles(12);
        ListView list = listShowing(main, 10);
        assertEquals("[Bride 1, 27, 5ft 5in - 164cm, Graduate in Science, Jaipur, Garg]", row(list, 0).toString());

        // with the server down the next page fails; once its alert is closed, scrolling asks for it again
        failPageThenScrollAgain(list);
        listShowing(main, 12);
        assertEquals(0, list.getFooterViewsCount());
        // Bride 12 has no education; her row, drawn into Bride 1's as the list recycles rows, shows none
        View recycled = list.getAdapter().getView(11, onScreen(list, 0), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.educationTextView)).getText().toString());

        ListView drawer = (ListView) main.findViewById(R.id.drawerList);
        shadowOf(drawer).performItemClick(1);
        assertEquals("Grooms", main.getActionBar().getTitle().toString());
        // the option lists are loaded by now, so the ids show as names
        assertEquals("Post Graduate in Engineering", row(listShowing(main, 1), 0).get(2));

        // opened again, the drawer shows each row's own icon and highlights Grooms alone
        shadowOf(main).clickMenuItem(android.R.id.home);
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        waitFor("the open drawer", () -> {
            layout.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return drawer.getChildAt(1).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) drawer.getChildAt(1).getBackground()).getColor() == Color.parseColor("#c4161c");
        });
        assertEquals(R.drawable.ic_action_bride, shadowOf(((ImageView) drawer.getChildAt(0).findViewById(R.id.imageViewIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) drawer.getChildAt(0).getBackground()).getColor());

        // lists left before their answers arrive let the answers go
        shadowOf(drawer).performItemClick(0);
        shadowOf(drawer).performItemClick(3);
        shadowOf(drawer).performItemClick(1);
        listShowing(main, 1);

        // a server that has lost the session refuses each list, and the app says so
        loseSessions();
        for (int item : new int[]{0, 3, 2}) {
            alertAfter(() -> shadowOf(drawer).performItemClick(item), "Something went wrong");
        }
    }

    @Test
    public void filtersByNameStateAndAgeTypedOnScreenAndKeepsTheChoices() throws Exception {
        MainActivity main = loggedInWithProfiles(6);
        listShowing(main, 6);
        waitFor("the option lists", () -> !com.garrotec.merayog.services.GlobalDataService.getInstance().stateOptionsList.isEmpty());

        // the age typed last, the focus still in its field
        ExpandableListView filter = openFilter(main);
        expand(filter, 0);
        ((EditText) filter.findViewById(R.id.filterByNameField)).setText("bride");
        expand(filter, 5);
        checkBox(filter, "Maharashtra").performClick();
        expand(filter, 3);
        EditText ageFrom = (EditText) filter.findViewById(R.id.ageFrom);
        ageFrom.requestFocus();
        ageFrom.setText("29");
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_apply_button).performClick();
        // of Brides 1, 3 and 5 in Maharashtra, 3 and 5 are 29 or older
        ListView list = listShowing(main, 2);
        assertEquals("Bride 3", row(list, 0).get(0));
        assertEquals("Bride 5", row(list, 1).get(0));

        filter = openFilter(main);
        expand(filter, 5);
        assertTrue(checkBox(filter, "Maharashtra").isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_cancel_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(checkBox(filter, "Maharashtra").isChecked());
        // a name typed, then another category opened, which draws the rows again
        expand(filter, 0);
        ((EditText) filter.findViewById(R.id.filterByNameField)).setText("nobody");
        expand(filter, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_apply_button).performClick();
        listShowing(main, 0);
        waitFor("the empty text", () -> main.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    }

    private static ExpandableListView openFilter(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.filterAction);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("Filter");
        assertEquals("Filter", texts(dialog.getDialog().getWindow().getDecorView()).get(0));
        return (ExpandableListView) dialog.getDialog().findViewById(R.id.filter_list);
    }

    /** Scrolls the category's header to the top and opens it with a tap, as a user would. */
    private static void expand(ExpandableListView filter, int group) {
        int position = filter.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        View header = onScreen(filter, position);
        if (!filter.isGroupExpanded(group)) {
            filter.performItemClick(header, position, group);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The checkbox with the text among the rows on screen. */
    private static CheckBox checkBox(ExpandableListView filter, String text) {
        for (int i = 0; i < filter.getChildCount(); i++) {
            View box = filter.getChildAt(i).findViewById(R.id.filterItemCheckBox);
            if (box != null && ((CheckBox) box).getText().toString().equals(text)) {
                return (CheckBox) box;
            }
        }
        throw new AssertionError(text + " is not on screen");
    }
}
