/*
 * Walks the five-step profile editor against a test server: creating a profile step by step,
 * editing single steps reached through tabs, and choosing and uploading a photo. myProfiles logs
 * Asha in and opens her own profile list, which starts empty. editOwnProfile seeds one profile
 * through the API and opens its editor from the details screen. The helpers steps, enter, pick and
 * next act on the current step's list and move on, and each save is checked by reading the profile
 * back with ownProfile or through the details screen.
 */
package com.garrotec.merayog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.toolbox.NetworkImageView;
import com.garrotec.merayog.activities.EditProfileActivity;
import com.garrotec.merayog.activities.MainActivity;
import com.garrotec.merayog.activities.ScreenSlidePagerActivity;
import com.garrotec.merayog.services.GlobalDataService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

/** J14, J15, J16: a profile created in five steps, edited, and given a photo. */
public class EditProfileTest extends AppHarness {
    /**
     * The value member returns for Asha, used both as the profile owner and as the token for
     * direct API reads.
     */
    private String token;
    /**
     * Set only by editOwnProfile, so the photo test can return to the drawer after working in the
     * editor.
     */
    private MainActivity main;

    private MainActivity myProfiles() throws Exception {
        token = member(1, "Asha", "asha@example.com", "secret");
        MainActivity main = logIn(openLogin(0), "asha@example.com", "secret");
        waitFor("the option lists", () -> !GlobalDataService.getInstance().hidingReasonsList.isEmpty());
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(2);
        listShowing(main, 0);
        return main;
    }

    private static ListView steps(Activity edit) {
        // Idling the main looper lets the newly shown step lay out its rows before they are looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ListView) edit.findViewById(R.id.profileBasicDetailsList);
    }

    /** Taps the text row at the position and types; the focus stays there until another field or Next. */
    private static void enter(ListView list, int position, String text) {
        EditText field = (EditText) onScreen(list, position).findViewById(R.id.detailsInfoTextView);
        // Asserting requestFocus keeps a non-focusable row from passing silently; the typed text
        // is then left in a focused field, as a user would leave it.
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private static void pick(ListView list, int position, int item) {
        Spinner spinner = (Spinner) onScreen(list, position).findViewById(R.id.profileDetailsPickerSpinner);
        spinner.setSelection(item);
        // The listener is also called directly with the same position and id, so the step records
        // the choice at once rather than relying on the spinner to dispatch it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, item, item);
    }

    private static void next(Activity edit, String expectedTitle) {
        edit.findViewById(R.id.nextButton).performClick();
        // The failure label carries the latest dialog's text, so a validation alert shows up in
        // the message; the wait also ends when the editor finishes, which the last step relies on.
        waitFor(expectedTitle + " " + latestDialogText(), () -> expectedTitle.equals(edit.getActionBar().getTitle().toString()) || edit.isFinishing());
    }

    private ScreenSlidePagerActivity ownDetails(MainActivity main) {
        // The account is expected to own exactly one profile, which is then tapped.
        ListView list = listShowing(main, 1);
        shadowOf(list).performItemClick(0);
        ScreenSlidePagerActivity details = (ScreenSlidePagerActivity) follow(main);
        waitFor("the profile", () -> ((ListView) details.findViewById(R.id.profileDetailsList)).getAdapter() != null);
        return details;
    }

    @Test
    public void createsAProfileInFiveSteps() throws Exception {
        MainActivity main = myProfiles();
        shadowOf(main).clickMenuItem(R.id.addNewProfile);
        Activity edit = follow(main);
        assertEquals("Personal Details", edit.getActionBar().getTitle().toString());
        assertEquals("Create & Next", texts(edit.findViewById(R.id.nextButton)).get(0));
        ListView list = steps(edit);
        edit.findViewById(R.id.nextButton).performClick();
        // Next with nothing entered keeps step one open and sets a name error on the field tagged
        // 0; fields here are found by tags that match their row positions.
        assertEquals("Name is required", ((EditText) list.findViewWithTag(0)).getError().toString());

        ((EditText) list.findViewWithTag(0)).setText("Kavya Jain");
        pick(list, 1, 1);
        ((EditText) onScreen(list, 3).findViewWithTag(3)).setText("9876543210");
        onScreen(list, 4).findViewWithTag(4).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the date reads back as 1998-5-20,
        // without zero padding.
        date.updateDate(1998, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next(edit, "Upload Photo");

        // no photo chosen: no upload
        next(edit, "Education & Work Details");
        // Moving past the photo step without choosing a photo must raise no toast, so nothing was
        // uploaded.
        assertEquals(0, ShadowToast.shownToastCount());
        list = steps(edit);
        // Item 4 of this step's first picker is expected to read back as Post Graduate in the
        // details.
        pick(list, 0, 4);
        enter(list, 6, "Works from Pune");
        next(edit, "Family & Gotra Details");
        list = steps(edit);
        enter(list, 0, "Mahesh Jain");
        enter(list, 6, "Goyal");
        next(edit, "Partner Preference");
        assertEquals("Create & Finish", texts(edit.findViewById(R.id.nextButton)).get(0));
        list = steps(edit);
        enter(list, 4, "Doctor");
        enter(list, 6, "Vegetarian family");
        // "finished" is never a title, so only the editor finishing ends this wait.
        next(edit, "finished");
        assertTrue(edit.isFinishing());

        // Choosing the own-profiles item again reloads the list, so the new profile is there to
        // open.
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(2);
        ScreenSlidePagerActivity details = ownDetails(main);
        assertEquals("Kavya Jain", details.getTitle().toString());
        ListView rows = (ListView) details.findViewById(R.id.profileDetailsList);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            all.append(row(rows, i));
        }
        // Rows are appended without separators here, so neighbouring rows meet as "][".
        assertTrue(all.toString(), all.toString().contains("[Date of Birth, 1998-5-20][Marital Status, Unmarried][Education & Work Details][Education Level, Post Graduate]"));
        assertTrue(all.toString(), all.toString().contains("Works from Pune]"));
        assertTrue(all.toString(), all.toString().contains("[Father's Name, Mahesh Jain][Gotra][Father's, Goyal][Partner Preference][Marital Status, Unmarried][Occupation, Doctor][Other, Vegetarian family]"));
        assertEquals("Female", apiCall("GET", "profiles.json", 1, token, null).getJSONArray("list").getJSONObject(0).getString("gender"));
    }

    private Activity editOwnProfile() throws Exception {
        main = myProfiles();
        // The profile is added through the API after the own list was loaded empty, so the drawer
        // item is clicked again to show it.
        profile(1, token, "name", "Kavya", "gender", "Female", "city", "Pune", "father_name", "Ramesh Jain");
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(2);
        ScreenSlidePagerActivity details = ownDetails(main);
        shadowOf(details).clickMenuItem(R.id.editProfile);
        return follow(details);
    }

    private JSONObject ownProfile() throws Exception {
        return apiCall("GET", "profiles.json", 1, token, null).getJSONArray("list").getJSONObject(0);
    }

    @Test
    public void editsOneStepOfAnOwnProfile() throws Exception {
        Activity edit = editOwnProfile();
        ListView list = steps(edit);
        assertEquals("Personal Details", edit.getActionBar().getTitle().toString());
        // the email and address rows take text
        for (int row : new int[]{8, 9}) {
            int inputType = ((EditText) onScreen(list, row).findViewById(R.id.detailsInfoTextView)).getInputType();
            // Masking with TYPE_MASK_CLASS keeps only the class bits, so an email or other
            // variation still counts as plain text.
            assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);
        }
        // a date picked on the wheels and then cancelled leaves the date of birth as it was
        onScreen(list, 4).findViewWithTag(4).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; the cancelled date must not reach the saved date of birth checked
        // after Next.
        date.updateDate(2000, 0, 1);
        date.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EditText city = (EditText) onScreen(list, 10).findViewById(R.id.detailsInfoTextView);
        assertEquals("Pune", city.getText().toString());
        city.setText("Jaipur");
        next(edit, "Upload Photo");
        // Each Next saves the current step to the server at once, as the direct read of the city
        // shows.
        assertEquals("Jaipur", ownProfile().getString("city"));
        assertEquals("1995-3-7", ownProfile().getString("date_of_birth"));

        edit.findViewById(R.id.tab4).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Family & Gotra Details", edit.getActionBar().getTitle().toString());
        enter(steps(edit), 0, "Mahesh Jain");
        next(edit, "Partner Preference");
        assertEquals("Mahesh Jain", ownProfile().getString("father_name"));
        // Saving the family step leaves the city from step one untouched.
        assertEquals("Jaipur", ownProfile().getString("city"));

        // step 1 saved again from its tab keeps what the later step saved
        edit.findViewById(R.id.tab1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next(edit, "Upload Photo");
        // Step one is saved again without edits, and the father's name saved in the later step
        // survives.
        assertEquals("Mahesh Jain", ownProfile().getString("father_name"));
    }

    @Test
    public void uploadsAPickedPhoto() throws Exception {
        Activity edit = editOwnProfile();
        steps(edit);
        edit.findViewById(R.id.tab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Upload Photo", edit.getActionBar().getTitle().toString());
        edit.findViewById(R.id.choosePhotoButton).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());

        File image = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG is written to the cache so the picked URI points to a real file whose
            // bytes can be compared.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the picker's own intent back with a file URI imitates a user choosing that file.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        next(edit, "Education & Work Details");
        assertEquals("Photo uploaded.", ShadowToast.getTextOfLatestToast());

        String url = ownProfile().getString("profile_image_url");
        // The bytes served at the stored profile_image_url must equal the file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(image.toPath()), new URL(url).openStream().readAllBytes());

        // the details show the photo, and a tap opens it large
        shadowOf((ListView) main.findViewById(R.id.drawerList)).performItemClick(2);
        ListView rows = (ListView) ownDetails(main).findViewById(R.id.profileDetailsList);
        onScreen(rows, 0).findViewById(R.id.profileImageView).performClick();
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // a server that has lost the session refuses the next photo: no success, and the step stays
        loseSessions();
        edit.findViewById(R.id.tab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.choosePhotoButton).performClick();
        picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The toast count is taken before Next, so any message from the refused upload would
        // change it.
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.nextButton).performClick();
        // The wait ends once the editor's dialog is no longer showing, which marks the end of the
        // upload attempt.
        waitFor("the upload to end", () -> !((EditProfileActivity) edit).getDialog().isShowing());
        // The refused upload keeps the editor on the photo step.
        assertEquals("Upload Photo", edit.getActionBar().getTitle().toString());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
