/*
 * Drives the app from its entry activities through each screen it opens, with a server started for
 * each test and ServiceLocator reset so that no URL from an earlier test remains. When an activity
 * starts another, nextController pops that intent and builds the activity it names, so flows go
 * from login through profiles to the main screen step by step. Answers come over HTTP, so checks
 * go through await, which idles the main looper for up to ten seconds. texts flattens the visible
 * text of a screen, both for assertions and for the printout of show. A token saved in the default
 * preferences lets tests skip the login form.
 */
package eu.obvano.motveu.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.activities.ActivationActivity;
import eu.obvano.motveu.activities.LoginActivity;
import eu.obvano.motveu.activities.MainActivity;
import eu.obvano.motveu.activities.ProfileActivity;
import eu.obvano.motveu.activities.ProviderActivity;
import eu.obvano.motveu.activities.RegistrationActivity;
import eu.obvano.motveu.activities.RegistrationCodeActivity;
import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.api.UrlApi;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.responses.CsmsResponse;
import eu.obvano.motveu.utils.AuthHeaders;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pk.beesports.beesports.R;

import retrofit2.Response;

/**
 * Runs the app from its launcher against the middleware stand-in, started afresh from its seed for
 * each test. startReachesMainScreen also prints what each screen shows (README, Run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MiddlewareServer server;

    @Before
    public void startServer() throws IOException {
        server = MiddlewareServer.start(0);
        System.setProperty("motveu.server", server.getUrl());
        // Clears the middleware URL of the ServiceLocator singleton, so requests start from the
        // base the property gives.
        ServiceLocator.getInstance().setMwUrl(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startReachesMainScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("Login", login);
        // Typed straight into the fields; the button then sends the login.
        type(login, R.id.edit_text_login, "anna");
        type(login, R.id.edit_text_password, "secret");
        click(login, R.id.button_login);
        Activity profiles = next(login);
        assertTrue(profiles instanceof ProfileActivity);
        await(() -> texts(profiles).contains("Kids"));
        show("Profiles", profiles);

        // The first click has no PIN and only sets the PIN field's error; the second, with the
        // PIN, opens the profile.
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        assertEquals("Wrong PIN", ((EditText) profiles.findViewById(R.id.edit_text_pin)).getError().toString());
        type(profiles, R.id.edit_text_pin, "1234");
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        // Anna's channel plays in the TV player over the main screen, which back shows.
        Activity player = next(profiles);
        assertTrue(player instanceof TvPlayerActivity);
        await(() -> texts(player).contains("News 24"));
        show("TV player", player);
        // Back finishes the player, and next(profiles) then pops the main screen's intent, started
        // after the player's.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        Activity main = next(profiles);
        assertTrue(main instanceof MainActivity);
        await(() -> texts(main).contains("Winter sport in HD") && texts(main).contains("Live now"));
        show("Home", main);
        // Each section shows once its expected text appears, then it is printed.
        section(main, R.id.button_tv, "Timeline");
        section(main, R.id.button_vod, "Series");
        section(main, R.id.button_recordings, "Morning News");
        click(main, R.id.button_search);
        type(main, R.id.edit_text_search, "news");
        await(() -> texts(main).contains("News 24"));
        show("Search \"news\"", main);
        section(main, R.id.button_account, "Change profile");
    }

    @Test
    public void profileChoiceFetchesMiddlewareUrlAndPlaysItsChannelOverTheMainScreen() throws IOException {
        // The server's first URL entry is pointed at a gateway path on the same server, and Realm
        // is emptied, so the channel can only come from a fetch.
        server.list("urls").get(0).getAsJsonObject().addProperty("url", server.getUrl() + "gateway/v7");
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "token-anna").commit();
        // The saved token takes LoginActivity straight to the profile screen.
        Activity profiles = next(Robolectric.buildActivity(LoginActivity.class).setup().get());
        type(profiles, R.id.edit_text_pin, "1234");
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        // peekNextStartedActivity leaves the intent in place, so it can still be taken below.
        await(() -> shadowOf(profiles).peekNextStartedActivity() != null);
        // The channel is stored in Realm before the player is started.
        assertEquals(1, new RealmChannelRepository(Realm.getDefaultInstance()).getChannel(1).getId());
        Intent player = shadowOf(profiles).getNextStartedActivity();
        assertEquals(TvPlayerActivity.ACTION_PLAY_EVENT, player.getAction());
        assertEquals(1, player.getLongExtra("channel_id", 0));
        assertTrue(player.hasExtra("selected_edge") && player.hasExtra("timestamp"));
        // The main screen's intent comes right after the player's.
        assertEquals(MainActivity.class.getName(), shadowOf(profiles).getNextStartedActivity().getComponent().getClassName());
        Response<CsmsResponse<Map<String, String>>> urls = urls();
        // A later request goes to the gateway path, so the fetched URL became the session's base.
        assertEquals("/gateway/v7/urls", urls.raw().request().url().encodedPath());
        assertEquals(1, urls.body().getStatus());
    }

    @Test
    public void logOutForgetsTheSessionsMiddlewareUrl() throws IOException {
        server.list("urls").get(0).getAsJsonObject().addProperty("url", server.getUrl() + "gateway/v7");
        Activity main = openMain();
        click(main, R.id.button_account);
        // Item 3 of the account menu is log out; afterwards requests go back to the default base
        // path.
        clickItem(main, R.id.recycler_view, 3, 0);
        assertEquals("/mw/urls", urls().raw().request().url().encodedPath());
    }

    /**
     * Asks the middleware for Anna's URLs, under the base that ServiceLocator gives.
     */
    private static Response<CsmsResponse<Map<String, String>>> urls() throws IOException {
        // Sends a synchronous request with profile 11's headers and an empty body, under whatever
        // base ServiceLocator holds now.
        return ServiceLocator.getInstance().createMwService(UrlApi.class)
                .getUrls(AuthHeaders.forProfile("token-anna", 11), new MwBody(new HashMap<>())).execute();
    }

    @Test
    public void wrongPasswordAndEmptyFieldShowMessages() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_text_login, "anna");
        // An empty password is refused on the form, with no request.
        click(login, R.id.button_login);
        assertEquals("Password must not be empty", ((EditText) login.findViewById(R.id.edit_text_password)).getError().toString());
        type(login, R.id.edit_text_password, "wrong");
        click(login, R.id.button_login);
        await(() -> texts(login).contains("Wrong login or password"));
    }

    @Test
    public void keptTokenIsValidatedAndTokenLogsIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "token-anna").commit();
        // A kept valid token skips the form and opens profiles.
        assertTrue(next(Robolectric.buildActivity(LoginActivity.class).setup().get()) instanceof ProfileActivity);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "token-anna-expired").commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A kept expired token gives an error and is removed from the preferences, which leaves
        // the token field for a new login.
        await(() -> texts(login).contains("Something went wrong") && !PreferenceManager.getDefaultSharedPreferences(login).contains(LoginActivity.KEY_TOKEN));
        type(login, R.id.edit_text_token, "token-anna");
        click(login, R.id.button_login_token);
        assertTrue(next(login) instanceof ProfileActivity);
    }

    @Test
    public void registrationFormRegistersAndLogsIn() {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ViewGroup fields = registration.findViewById(R.id.fields_container);
        // The registration form builds its fields from the server's answer, three of them.
        await(() -> fields.getChildCount() == 3);
        click(registration, R.id.button_register);
        assertEquals("Login must not be empty", ((EditText) fields.getChildAt(0)).getError().toString());
        ((EditText) fields.getChildAt(0)).setText("carl");
        ((EditText) fields.getChildAt(1)).setText("pass");
        click(registration, R.id.button_register);
        Activity profiles = next(registration);
        await(() -> texts(profiles).contains("carl"));
    }

    @Test
    public void registrationCodeFormValidatesAndRegisters() {
        Activity form = Robolectric.buildActivity(RegistrationCodeActivity.class).setup().get();
        type(form, R.id.edit_text_phone, "+421900111222");
        // Clearing the phone after typing it sets the error.
        type(form, R.id.edit_text_phone, "");
        assertEquals("Phone number must not be empty", ((EditText) form.findViewById(R.id.edit_text_phone)).getError().toString());
        type(form, R.id.edit_text_phone, "+421900111222");
        type(form, R.id.edit_text_code, "1111");
        // The server refuses the first code and accepts the second, which opens the profiles with
        // the new phone number.
        click(form, R.id.button_submit);
        await(() -> texts(form).contains("Something went wrong"));
        type(form, R.id.edit_text_code, "4321");
        click(form, R.id.button_submit);
        Activity profiles = next(form);
        await(() -> texts(profiles).contains("+421900111222"));
    }

    @Test
    public void providerIsLookedUp() {
        Activity provider = Robolectric.buildActivity(ProviderActivity.class).setup().get();
        type(provider, R.id.edit_text_provider, "demo");
        click(provider, R.id.button_look_up);
        await(() -> texts(provider).contains("Demo TV"));
    }

    @Test
    public void inactiveAccountIsActivatedFirst() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_text_login, "bob");
        type(login, R.id.edit_text_password, "hunter2");
        click(login, R.id.button_login);
        // This account is not active yet, so choosing its profile opens activation instead of the
        // main screen.
        Activity profiles = next(login);
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        Activity activation = next(profiles);
        assertTrue(activation instanceof ActivationActivity);
        type(activation, R.id.edit_text_code, "654321");
        click(activation, R.id.button_activate);
        await(() -> texts(activation).contains("Something went wrong"));
        type(activation, R.id.edit_text_code, "123456");
        click(activation, R.id.button_activate);
        // Accepting the code finishes activation, and choosing the profile again reaches the main
        // screen.
        await(activation::isFinishing);
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        assertTrue(next(profiles) instanceof MainActivity);
    }

    @Test
    public void accountMenuChangesProfileAndLogsOut() {
        Activity main = openMain();
        click(main, R.id.button_account);
        await(() -> texts(main).contains("Log out"));
        // Item 1 is change profile and item 3 log out; logging out also removes the kept token.
        clickItem(main, R.id.recycler_view, 1, 0);
        assertTrue(next(main) instanceof ProfileActivity);
        clickItem(main, R.id.recycler_view, 3, 0);
        assertTrue(next(main) instanceof LoginActivity);
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(main).contains(LoginActivity.KEY_TOKEN));
    }

    @Test
    public void languageChoiceShowsSlovakAndRegistrationAsksItsConfig() {
        // The controller is kept because a language change recreates the activity, and
        // controller.get() then returns the new instance.
        ActivityController<? extends Activity> controller = openMainController();
        Activity main = controller.get();
        click(main, R.id.button_account);
        await(() -> texts(main).contains("Change language"));
        clickItem(main, R.id.recycler_view, 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> controller.get() != main);
        assertEquals("Domov", ((TextView) controller.get().findViewById(R.id.button_home)).getText().toString());
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        await(() -> ((ViewGroup) registration.findViewById(R.id.fields_container)).getChildCount() == 3);
        assertEquals("Heslo", ((EditText) ((ViewGroup) registration.findViewById(R.id.fields_container)).getChildAt(1)).getHint().toString());
    }

    @Test
    public void homeAdvertOpens() {
        Activity main = openMain();
        await(() -> texts(main).contains("New comedies"));
        ViewGroup adverts = main.findViewById(R.id.adverts_container);
        // Child 1 is the second advert; opening it pushes a screen titled with its name.
        adverts.getChildAt(1).performClick();
        await(() -> ((TextView) top(main).findViewById(R.id.text_view_title)).getText().toString().equals("New comedies"));
    }

    @Test
    public void homeCardsOpenTheirItems() {
        Activity main = openMain();
        await(() -> texts(main).contains("The Long Lunch"));
        ViewGroup rows = main.findViewById(R.id.rows_container);
        // Row 0 holds channels, whose tap starts the player on channel 1; row 1 holds VODs, row 2
        // recordings, and each opens its detail.
        clickItem(rows.getChildAt(0), R.id.list_row_recycler_view, 0, 0);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getLongExtra("channel_id", 0));
        clickItem(rows.getChildAt(1), R.id.list_row_recycler_view, 0, 0);
        await(() -> texts(main).contains("A lunch that never ends."));
        clickItem(rows.getChildAt(2), R.id.list_row_recycler_view, 0, 0);
        await(() -> ((TextView) top(main).findViewById(R.id.text_view_title)).getText().toString().equals("Morning News"));
    }

    @Test
    public void searchOpensTheDetailOfAnEventOfAnotherDay() {
        Activity main = openMain();
        click(main, R.id.button_search);
        type(main, R.id.edit_text_search, "weather");
        await(() -> texts(main).contains("Events"));
        // The tap goes to the item's header, which opens the event's detail even though the event
        // is on another day.
        clickItem(main, R.id.list_row_recycler_view, 0, R.id.constraintlayout_header);
        await(() -> texts(main).contains("Forecast and roads."));
    }

    @Test
    public void searchSaysWhenNothingIsFound() {
        Activity main = openMain();
        click(main, R.id.button_search);
        type(main, R.id.edit_text_search, "zz");
        await(() -> texts(main).contains("Nothing found"));
        // The message must go away for a one-letter query.
        type(main, R.id.edit_text_search, "z");
        assertTrue(!texts(main).contains("Nothing found"));
    }

    @Test
    public void vodBrowsesCategoriesToDetailWithItsRatingIconAndSimilarVideos() {
        Activity main = openMain();
        click(main, R.id.button_vod);
        await(() -> texts(main).contains("Series"));
        // Searches the whole window, because the categories list is not inside the section's
        // current screen.
        clickItem(main.getWindow().getDecorView(), R.id.recycler_view_categories, 0, 0);
        await(() -> texts(main).contains("Comedy") && texts(main).contains("Cold Harbour"));
        clickItem(top(main), R.id.recycler_view_vods, 0, 0);
        await(() -> texts(main).contains("A port town in winter."));
        // The seed's top-level film (no category) is among the films compared.
        View detail = top(main);
        await(() -> detail.findViewById(R.id.image_view_rating_icon).getVisibility() == View.VISIBLE && texts(main).contains("The Long Lunch"));
    }

    /**
     * Opens the section and prints it once it shows the text.
     */
    private static void section(Activity main, int button, String text) {
        click(main, button);
        await(() -> texts(main).contains(text));
        show(((TextView) main.findViewById(button)).getText().toString(), main);
    }

    private Activity openMain() {
        // Goes from a kept token through the profile choice to a built main screen.
        return openMainController().get();
    }

    private ActivityController<? extends Activity> openMainController() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LoginActivity.KEY_TOKEN, "token-anna").commit();
        Activity profiles = next(Robolectric.buildActivity(LoginActivity.class).setup().get());
        await(() -> texts(profiles).contains("Anna"));
        type(profiles, R.id.edit_text_pin, "1234");
        clickItem(profiles, R.id.recycler_view, 0, R.id.view_clickable);
        // The TV player that Anna's channel starts over the main screen is left unopened.
        await(() -> shadowOf(profiles).peekNextStartedActivity() != null);
        assertEquals(TvPlayerActivity.ACTION_PLAY_EVENT, shadowOf(profiles).getNextStartedActivity().getAction());
        return nextController(profiles);
    }

    /**
     * Idles the main looper until the condition holds; responses arrive on the HTTP client's
     * threads and are handed to the main looper.
     */
    private static void await(BooleanSupplier condition) {
        // The deadline is ten seconds; idling comes before each check, so a condition that already
        // holds passes on the first pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the activity that the given one started last, as the system would.
     */
    private static Activity next(Activity from) {
        return nextController(from).get();
    }

    private static ActivityController<? extends Activity> nextController(Activity from) {
        // A one-item array, because the lambda can assign only through an effectively final
        // reference; the intent is consumed when taken, so it must be kept.
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The class comes from the intent's component name, and setup() builds it with that
            // intent up to resumed.
            Class<? extends Activity> type = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the item at position in the list with the given id, or the view with clickId inside
     * it (0: the item itself).
     */
    private static void clickItem(Activity activity, int listId, int position, int clickId) {
        clickItem(activity.getWindow().getDecorView(), listId, position, clickId);
    }

    private static void clickItem(View root, int listId, int position, int clickId) {
        RecyclerView[] list = new RecyclerView[1];
        // Waits until the list exists and has more attached children than position; getChildAt
        // counts attached views, not adapter positions.
        await(() -> (list[0] = root.findViewById(listId)) != null && list[0].getChildCount() > position);
        View item = list[0].getChildAt(position);
        (clickId != 0 ? item.findViewById(clickId) : item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of the screen last opened in the section's NavigationFragment.
     */
    private static View top(Activity activity) {
        // main_container holds the section, whose last child fragment is the screen opened last.
        Fragment section = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_container);
        List<Fragment> screens = section.getChildFragmentManager().getFragments();
        return screens.get(screens.size() - 1).requireView();
    }

    /**
     * The texts of the shown TextViews and Buttons, one a line; on the main screen those of the
     * section only, below the section buttons.
     */
    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // On the main screen only the tab bar and the section container are read, so text outside
        // them is not part of the result.
        if (activity instanceof MainActivity) {
            collect(activity.findViewById(R.id.tab_layout), texts);
            collect(activity.findViewById(R.id.main_container), texts);
        } else {
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Invisible views and everything under them are skipped; empty TextViews, including
        // Buttons and EditTexts, add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void show(String screen, Activity activity) {
        // Prints the screen's name, then its texts, one a line.
        System.out.println("== " + screen + " ==\n" + texts(activity));
    }
}
