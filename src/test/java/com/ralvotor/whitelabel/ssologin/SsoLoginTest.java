/*
 * Exercises the sign-in and forgot-password activities against the server's SSO routes, through
 * the server provided by `AppProcessTest`. `setUp` installs the demo config and marks the reader
 * as not first-time; `tearDown` resets the process-wide config to an empty object. Tests type into
 * fields and click, then poll with `waitUntil` for a saved `UserSession`, a visible view or a
 * finishing screen. OTPs are read back from `server.sso()` instead of from a mail. Activities that
 * one screen starts are built from the recorded intent, so each step runs with the extras the app
 * itself set.
 */
package com.ralvotor.whitelabel.ssologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ralvotor.whitelabel.ScreenSteps.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.ralvotor.whitelabel.AppProcessTest;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Sign-in, wrong password, password reset, skip and signup, against the API stand-in's SSO routes. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest extends AppProcessTest {

    @Before
    public void setUp() throws Exception {
        // The config the launcher loads for the demo meta key; a returning reader, so no category choice.
        AppConfiguration.getInstance(app).setAppConfigurationData(new String(
                Files.readAllBytes(Paths.get("stubs/newsapi/data/config/demo.json")), StandardCharsets.UTF_8));
        Helper.saveBooleanPref(app, "new_user_pref", "first_time_login", false);
    }

    /**
     * The config singleton outlives the test class, so it is replaced by `{}` after every test,
     * including the Google test that overwrote it with its own copy.
     */
    @After
    public void tearDown() {
        // The config is a process-wide singleton: leave none behind for the next test class.
        AppConfiguration.getInstance().setAppConfigurationData("{}");
    }

    private SsoLoginActivity open(String screen) {
        // `screen_open` picks the form the activity shows; these tests pass `signIn` or `signUp`.
        Intent intent = new Intent(app, SsoLoginActivity.class).putExtra("screen_open", screen);
        return Robolectric.buildActivity(SsoLoginActivity.class, intent).setup().get();
    }

    /**
     * Throws a `ClassCastException` if `id` is not an `EditText`, so a wrong id fails at once
     * rather than typing nowhere.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }


    /**
     * Depth-first search for a `TextView` whose text equals `text` exactly. `isShown` requires the
     * view and all its ancestors to be visible, so hidden labels never match. For a view that is
     * not a `ViewGroup`, the loop runs zero times.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private void assertHomeOpened(Activity from) throws InterruptedException {
        // Waits for `from` to finish, then expects the home activity as the next recorded start.
        // `getNextStartedActivity` consumes that intent, so a later call would see only later
        // starts.
        waitUntil("the screen closes", from::isFinishing);
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in on the sign-in screen with a login id and password, as a reader types them. */
    public static void signIn(SsoLoginActivity login, String loginId, String password) {
        type(login, R.id.et_email, loginId);
        type(login, R.id.et_password, password);
        // The same button submits both forms; the signup test reuses this helper after filling its
        // extra fields.
        login.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void emailAndPasswordSignInSavesTheSessionAndOpensHome() throws Exception {
        SsoLoginActivity login = open("signIn");
        signIn(login, "reader@example.com", "Reader@123");

        UserSession session = new UserSession(app);
        waitUntil("the session is saved", session::isLoggedIn);
        // The id, email and first name saved in the session come from the server's sign-in
        // response for this account.
        assertEquals("1", session.getUserId());
        assertEquals("reader@example.com", session.getEmail());
        assertEquals("Asha", session.getFirstName());
        assertHomeOpened(login);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        SsoLoginActivity login = open("signIn");
        signIn(login, "reader@example.com", "Wrong@123");

        View screen = login.getWindow().getDecorView();
        // The text shown is the server's own message, matched anywhere in the window whether it
        // sits in a label or in a field error.
        waitUntil("the message", () -> shows(screen, "The password you entered is incorrect"));
        // A refused sign-in must leave no session and keep the screen open.
        assertFalse(new UserSession(app).isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordResetsThePasswordWithTheMailedOtp() throws Exception {
        SsoLoginActivity login = open("signIn");
        login.findViewById(R.id.forgotPasswordTV).performClick();
        // The forgot link only records its start, so the forgot-password screen is built from that
        // recorded intent.
        SsoForgotPasswordActivity forgot = Robolectric.buildActivity(SsoForgotPasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        type(forgot, R.id.et_email, "reader@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        // The OTP field stays hidden until the server accepts the email, so its visibility marks
        // the second step.
        waitUntil("the OTP step", () -> forgot.findViewById(R.id.otpTIL).isShown());
        // `otpSentTo` returns the code the server generated for that address, the one the mail
        // would carry.
        type(forgot, R.id.et_code, server.sso().otpSentTo("reader@example.com"));
        type(forgot, R.id.et_password, "Fresh@2024");
        type(forgot, R.id.et_repassword, "Fresh@2024");
        // The new password is typed twice, and both values must match for the reset to go through.
        forgot.findViewById(R.id.btn_submit_code).performClick();
        waitUntil("the reset is confirmed", () -> forgot.findViewById(R.id.resetpasswordSuccessTitle).isShown());

        // After the success view, the login button starts a fresh sign-in screen; signing in there
        // with the new password proves the server stored it.
        forgot.findViewById(R.id.loginButton).performClick();
        SsoLoginActivity again = Robolectric.buildActivity(SsoLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        signIn(again, "reader@example.com", "Fresh@2024");
        waitUntil("signed in with the new password", new UserSession(app)::isLoggedIn);
    }

    @Test
    public void aResetRequestThatCannotReachTheServerLetsTheReaderSendItAgain() throws Exception {
        // Built with the default intent. The server is stopped before submit so the reset request
        // cannot connect.
        SsoForgotPasswordActivity forgot = Robolectric.buildActivity(SsoForgotPasswordActivity.class).setup().get();
        server.stop();

        type(forgot, R.id.et_email, "reader@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        // A visible submit button again means the screen went back to the first step after the
        // failed request; the hidden OTP field shows it never advanced.
        waitUntil("the submit button is back", () -> forgot.findViewById(R.id.btn_submit).isShown());
        assertFalse(forgot.findViewById(R.id.otpTIL).isShown());
    }

    @Test
    public void aGoogleAccountSignsTheReaderInWithItsEmail() throws Exception {
        // A copy of the demo config gets a `design.sso.google` entry with `s` 1 and a client id,
        // which makes the Google option usable. This replaces the config from `setUp` for this
        // test only.
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/newsapi/data/config/demo.json")), StandardCharsets.UTF_8));
        config.getJSONObject("design").getJSONObject("sso").put("google",
                new JSONObject().put("s", 1).put("googleClientId", "demo-client.apps.googleusercontent.com"));
        AppConfiguration.getInstance(app).setAppConfigurationData(config.toString());
        SsoLoginActivity login = open("signIn");
        login.findViewById(R.id.googleLoginLL).performClick();
        // `peek` leaves the request queued; its intent is what `receiveResult` matches the answer
        // to.
        Intent signInIntent = shadowOf(login).peekNextStartedActivityForResult().intent;

        // Google's sign-in screen answers with the account it signed in (an id that is no email)
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject()
                .put("id", "104857600000000000001").put("tokenId", "google-id-token").put("email", "meera@example.com")
                .put("displayName", "Meera Iyer").put("expirationTime", String.valueOf(Long.MAX_VALUE / 1000))
                .put("obfuscatedIdentifier", "meera").put("grantedScopes", new JSONArray()).toString());
        // The account and status travel under `googleSignInAccount` and `googleSignInStatus`, the
        // extras the sign-in library reads its result from; `RESULT_OK` with a success status
        // makes the screen accept the account.
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));

        UserSession session = new UserSession(app);
        waitUntil("signed in with the Google account", session::isLoggedIn);
        // The session holds the account's email, not its numeric id, and the display name as the
        // first name.
        assertEquals("meera@example.com", session.getEmail());
        assertEquals("Meera Iyer", session.getFirstName());
        assertHomeOpened(login);
    }

    @Test
    public void skippingSignInOpensHomeWithoutASession() throws Exception {
        SsoLoginActivity login = open("signIn");
        // Under the demo config the skip button is visible on the sign-in form.
        assertTrue(login.findViewById(R.id.skipButton).isShown());
        login.findViewById(R.id.skipButton).performClick();
        // The confirmation dialog is shown through posted work, so the main looper is idled before
        // reading the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "Skip sign in?"));
        // In this dialog the negative button carries out the skip: home must open and no session
        // may exist afterwards.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertHomeOpened(login);
        assertFalse(new UserSession(app).isLoggedIn());
    }

    @Test
    public void signupWithTheOtpConfirmsTheAccountAndSignsIn() throws Exception {
        SsoLoginActivity signup = open("signUp");
        type(signup, R.id.firstNameET, "Ravi");
        type(signup, R.id.lastNameET, "Kumar");
        type(signup, R.id.et_repassword, "Newuser@123");
        ((CheckBox) signup.findViewById(R.id.termConditionCB)).setChecked(true);
        signIn(signup, "ravi@example.com", "Newuser@123");
        // Signup goes to a four-box OTP step instead of signing in at once; the first box's layout
        // becoming visible marks that step.
        waitUntil("the OTP screen", () -> signup.findViewById(R.id.otpPosOneTIL).isShown());

        String otp = server.sso().otpSentTo("ravi@example.com");
        // One character per box, in order. For a code 5731, box one gets 5 and box four gets 1; a
        // code of fewer than four characters would make `substring` throw.
        int[] boxes = {R.id.otpPosOneET, R.id.otpPosTwoET, R.id.otpPosThreeET, R.id.otpPosFourET};
        for (int i = 0; i < 4; i++) {
            type(signup, boxes[i], otp.substring(i, i + 1));
        }
        // Submitting the code both confirms the account and signs in, so the session is checked
        // without a second sign-in.
        signup.findViewById(R.id.btn_submit_code).performClick();

        UserSession session = new UserSession(app);
        waitUntil("signed in as the new reader", session::isLoggedIn);
        assertEquals("ravi@example.com", session.getEmail());
        assertEquals("Ravi", session.getFirstName());
        assertHomeOpened(signup);
    }
}
