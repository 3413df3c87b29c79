/*
 * Tests the feedback form and the rating dialog, each starting from the demo config loaded into
 * the AppConfiguration singleton, as the launcher would load it. The form test first submits a
 * five-digit phone number and checks that it gets a toast and writes nothing, with the form still
 * open. It then submits a ten-digit number and checks for one new entry under feedbacks/ holding
 * the typed message and the configured feedback type. The dialog test shows the rating dialog,
 * recreates its host, and checks that the restored dialog keeps its source and stars. It then
 * rates, types and submits, and checks that the message reaches a new form through the intent
 * alone.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.disha.thedishaapp.R;
import com.google.firebase.database.FirebaseDatabase;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.UserFeedback;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Feedback: the form checks what is typed and stores a valid feedback in the database. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {

    @Test
    public void aValidFeedbackIsStoredAndAnInvalidPhoneIsRefused() throws Exception {
        // the config the launcher loaded at start
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).setAppConfigurationData(
                new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/config/demo.json")), StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackFormActivity.class).putExtra("title", "Tell us more");
        FeedBackFormActivity form = Robolectric.buildActivity(FeedBackFormActivity.class, intent).setup().get();
        // The count is taken before any typing, so the later checks measure only what this
        // submission adds.
        int before = FirebaseDatabase.getInstance().written().size();
        ((EditText) form.findViewById(R.id.et_message)).setText("The font is too small");
        ((EditText) form.findViewById(R.id.et_email)).setText("reader@example.org");
        ((EditText) form.findViewById(R.id.et_phone)).setText("12345");
        form.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());
        // An unchanged count proves that a refused phone number writes nothing.
        assertEquals(before, FirebaseDatabase.getInstance().written().size());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_phone)).setText("9876543210");
        form.findViewById(R.id.btnConfirm).performClick();
        // Lets work posted to the main looper by the submit run before the database and toast are
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Map<String, Object> written = FirebaseDatabase.getInstance().written();
        assertEquals(before + 1, written.size());
        UserFeedback stored = null;
        // Every key must lie under feedbacks/; stored keeps the value of the last entry, which is
        // the only one when the count started at zero.
        for (Map.Entry<String, Object> entry : written.entrySet()) {
            assertTrue(entry.getKey().startsWith("feedbacks/"));
            stored = (UserFeedback) entry.getValue();
        }
        assertEquals("Your feedback is submitted.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals("The font is too small", stored.getMessage());
        // The stored type is not the "Tell us more" title passed in the intent, so the type comes
        // from elsewhere than the title extra.
        assertEquals("Have a suggestion?", stored.getFeedbackType());
    }

    @Test
    public void theRatingDialogSurvivesTurningAndHandsTheTypedFeedbackToTheForm() throws Exception {
        // the config the launcher loaded at start: it sets no feedback type, so typed feedback goes to the form
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).setAppConfigurationData(
                new String(Files.readAllBytes(Paths.get("stubs/newsapi/data/config/demo.json")), StandardCharsets.UTF_8));
        // Built without extras, this form serves only as a host for the dialog's fragment manager.
        ActivityController<FeedBackFormActivity> host = Robolectric.buildActivity(FeedBackFormActivity.class).setup();
        FeedbackDialogFragment.Companion.newInstance("home", new UserRatingConfig(new JSONObject("{s: 1}")))
                .show(host.get().getSupportFragmentManager(), "rating");
        // Commits the show transaction so the dialog exists before the host is recreated.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the device turns: the dialog comes back with its star rating
        host.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreation destroys the instance shown earlier, so the dialog is looked up again by its
        // tag from the new host's fragment manager.
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("rating");
        RatingBar stars = dialog.requireView().findViewById(R.id.ratingBar);
        assertEquals(android.view.View.VISIBLE, stars.getVisibility());
        assertEquals("home", dialog.getSource());

        // A rating is set before the positive button, so the button acts on a chosen star count.
        stars.setRating(3f);
        dialog.requireView().findViewById(R.id.positiveButton).performClick();
        ((EditText) dialog.requireView().findViewById(R.id.feedbackMessageET)).setText("Videos stall on mobile data");
        dialog.requireView().findViewById(R.id.submitFeedbackButton).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedBackFormActivity.class.getName(), next.getComponent().getClassName());
        // Building the form from the queued intent alone shows that the typed message travels in
        // that intent.
        FeedBackFormActivity form = Robolectric.buildActivity(FeedBackFormActivity.class, next).setup().get();
        assertEquals("Videos stall on mobile data", ((EditText) form.findViewById(R.id.et_message)).getText().toString());
    }
}
