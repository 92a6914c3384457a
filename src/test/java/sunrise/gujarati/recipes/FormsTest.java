/*
 * Robolectric tests of the feedback and suggestion forms posting to a local server. Each test
 * starts the server on a free port, storing the entries it accepts in a file in a temporary
 * folder, and points SunriseWebService at it through the base-address system property. A test
 * fills fields, presses submit and waits for the send to finish. It then checks the toast,
 * snackbar or alert shown, whether the screen finished, and the fields the server stored.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunrise.gujarati.recipes.Screens.idle;
import static sunrise.gujarati.recipes.Screens.idleUntil;
import static sunrise.gujarati.recipes.Screens.open;
import static sunrise.gujarati.recipes.Screens.string;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.SunriseServer;
import sunrise.gujarati.recipes.webservice.SunriseWebService;

/**
 * The feedback and suggestion screens against the replacement server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Path entries;
    private String address;

    @Before
    public void setUp() throws Exception {
        // The tests treat a missing file as proof that no entry was stored.
        entries = folder.getRoot().toPath().resolve("entries.txt");
        server = SunriseServer.start(0, entries);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any screen sends, since the address is read from the property on every
        // request.
        System.setProperty(SunriseWebService.BASE_URL_PROPERTY, address);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that later tests in the same JVM go back to the default address.
        System.clearProperty(SunriseWebService.BASE_URL_PROPERTY);
    }

    @Test
    public void feedbackIsStoredAndTheScreenCloses() throws Exception {
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        // The spaces around the name show that the stored name is trimmed.
        fill(screen, R.id.ed_feedback_name, " Asha ", R.id.ed_feedback_email, "asha@example.com",
                R.id.ed_feedback_mobile, "9876543210", R.id.ed_feedback_message, "સરસ એપ");
        screen.findViewById(R.id.btn_feedback_submit).performClick();
        // The send finishes later, so the test waits for the screen to finish instead of asserting
        // at once.
        idleUntil(screen::isFinishing);

        assertEquals(string(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> entry = onlyEntry("/feedback");
        assertEquals("Asha", entry.get("name"));
        assertEquals("9876543210", entry.get("mobile"));
        assertEquals("સરસ એપ", entry.get("message"));
        // Feedback is expected to carry type 4.
        assertEquals("4", entry.get("type"));
        // Only the app part after " - " is checked, because the device part depends on the build.
        assertTrue(entry.get("deviceinfo").contains(" - sunrise.gujarati.recipes"));
    }

    @Test
    public void suggestionIsStoredAndTheScreenCloses() throws Exception {
        SuggestActivity screen = open(SuggestActivity.class, new Intent());
        fillSuggestion(screen);
        screen.findViewById(R.id.btn_suggest_submit).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(string(R.string.suggest_send_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> entry = onlyEntry("/suggestion");
        assertEquals("Ravi", entry.get("name"));
        assertEquals("ઢોકળી", entry.get("details"));
    }

    @Test
    public void theFirstEmptyFieldGetsASnackbarAndNothingIsSent() throws Exception {
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        fill(screen, R.id.ed_feedback_name, "Asha", R.id.ed_feedback_email, "asha@example.com",
                R.id.ed_feedback_mobile, "   ");
        screen.findViewById(R.id.btn_feedback_submit).performClick();
        idle();

        assertEquals(string(R.string.validate_enter_mobile), snackbar(screen));
        // Focus moves to the field that failed.
        assertTrue(screen.findViewById(R.id.ed_feedback_mobile).isFocused());
        assertFalse(screen.isFinishing());
        assertFalse(Files.exists(entries));
    }

    @Test
    public void offlineSaysSoAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen sees itself as offline before any send.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SuggestActivity screen = open(SuggestActivity.class, new Intent());
        fillSuggestion(screen);
        screen.findViewById(R.id.btn_suggest_submit).performClick();
        idle();

        assertEquals(string(R.string.msg_no_internet), snackbar(screen));
        assertFalse(Files.exists(entries));
    }

    @Test
    public void aRefusedOrFailedSendShowsWhy() throws Exception {
        // The fragment leaves the suggestion posted to the feedback address, which refuses it for
        // the fields a suggestion lacks.
        System.setProperty(SunriseWebService.BASE_URL_PROPERTY, address + "/feedback#");
        SuggestActivity screen = open(SuggestActivity.class, new Intent());
        fillSuggestion(screen);
        screen.findViewById(R.id.btn_suggest_submit).performClick();
        idleUntil(() -> message(ShadowDialog.getLatestDialog()) != null);
        // The server's refusal text becomes the alert message, and the screen stays open for
        // another try.
        assertEquals("The field mobile is missing", message(ShadowDialog.getLatestDialog()));
        assertFalse(screen.isFinishing());

        // With the server stopped, the connection fails and the generic try-again message is shown
        // instead of any server text.
        server.stop(0);
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        fillFeedback(feedback);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        idleUntil(() -> string(R.string.msg_try_again).equals(message(ShadowDialog.getLatestDialog())));
        assertEquals(string(R.string.msg_try_again), message(ShadowDialog.getLatestDialog()));
        assertFalse(Files.exists(entries));
    }

    @Test
    public void anEmptyReplyIsAFailure() throws Exception {
        server.createContext("/empty", exchange -> {
            // Status 200 with length -1 sends headers and no body, so the reply text is empty.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        System.setProperty(SunriseWebService.BASE_URL_PROPERTY, address + "/empty");
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        fillFeedback(feedback);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        awaitSends();
        assertEquals(string(R.string.feedback_send_fail), message(ShadowDialog.getLatestDialog()));
        assertFalse(feedback.isFinishing());

        SuggestActivity suggest = open(SuggestActivity.class, new Intent());
        fillSuggestion(suggest);
        suggest.findViewById(R.id.btn_suggest_submit).performClick();
        awaitSends();
        assertEquals(string(R.string.suggest_send_fail), message(ShadowDialog.getLatestDialog()));
        assertFalse(suggest.isFinishing());
    }

    @Test
    public void aReplyAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        server.stop(0);
        SuggestActivity suggest = open(SuggestActivity.class, new Intent());
        fillSuggestion(suggest);
        suggest.findViewById(R.id.btn_suggest_submit).performClick();
        // Back is pressed before each send ends, so when the replies run later their screens are
        // gone.
        suggest.onBackPressed();
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        fillFeedback(feedback);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        feedback.onBackPressed();
        awaitSends();
        // null means that no alert is showing.
        assertNull(message(ShadowDialog.getLatestDialog()));
    }

    /** Waits for the sends started so far to end, then runs their replies on the screens. */
    private static void awaitSends() throws InterruptedException {
        CountDownLatch ended = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued, so this task
        // runs only after every send queued before it. idle() then runs the results those sends
        // posted to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        // The ten-second limit turns a stuck send into a failure instead of a hang.
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        idle();
    }

    /** Pairs of field id and text. */
    private static void fill(Activity screen, Object... fields) {
        // Arguments must alternate Integer id and String text. An odd count throws at fields[i +
        // 1].
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    private static void fillFeedback(FeedbackActivity screen) {
        fill(screen, R.id.ed_feedback_name, "Asha", R.id.ed_feedback_email, "asha@example.com",
                R.id.ed_feedback_mobile, "9876543210", R.id.ed_feedback_message, "hello");
    }

    private static void fillSuggestion(SuggestActivity screen) {
        fill(screen, R.id.ed_suggest_fname, "Ravi", R.id.ed_suggest_email, "ravi@example.com",
                R.id.ed_suggest_message, "ઢોકળી");
    }

    private static String snackbar(Activity screen) {
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The message of the alert on show, not of the progress dialog before it. */
    private static String message(Dialog dialog) {
        // A progress dialog, or an alert already dismissed, gives null, so polling waits for the
        // real answer.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Map<String, String> onlyEntry(String path) throws Exception {
        // Exactly one stored line is expected. Each line holds the request path, a tab and the raw
        // form body.
        List<String> lines = Files.readAllLines(entries);
        assertEquals(1, lines.size());
        String[] entry = lines.get(0).split("\t");
        assertEquals(path, entry[0]);
        Map<String, String> form = new HashMap<>();
        for (String pair : entry[1].split("&")) {
            // The limit of 2 keeps an empty value: "a=" gives ["a", ""], while a plain split drops
            // the trailing empty part and field[1] would fail.
            String[] field = pair.split("=", 2);
            // URLDecoder turns '+' back into a space and decodes the %-escapes as UTF-8, so
            // Gujarati text compares equal to what was typed.
            form.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        return form;
    }
}
