/*
 * Robolectric tests of the view models' session calls, run against a MiddlewareServer that setUp
 * starts fresh and tearDown stops. Each call returns LiveData holding a Result, and await turns it
 * into a value by pumping the main looper until something arrives. setUp also makes LiveData's
 * executor run everything inline, so values posted from network threads land at once. Checks cover
 * the returned data, the numeric status or error a refused call carries, what a view model keeps
 * for its getters, and what lands in Realm. Helpers build a logged-in PortalViewModel and minimal
 * Profile objects from JSON.
 */
package eu.obvano.motveu.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.forms.RegistrationForm;
import eu.obvano.motveu.repository.realm.RealmChannelRepository;
import eu.obvano.motveu.repository.realm.RealmEpgRatingRepository;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.Result;
import eu.obvano.motveu.utils.ServiceLocator;

import io.realm.Realm;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session jobs of the view models, against the middleware stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionViewModelsTest {

    /**
     * Started anew in setUp and stopped in tearDown; its getUrl ends in a slash, as the paths
     * appended to it below show.
     */
    private MiddlewareServer server;
    /**
     * Builds model objects from lenient JSON; Gson.fromJson(String) accepts the unquoted keys and
     * single quotes used here.
     */
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        server = MiddlewareServer.start(0);
        // Set before any view model in the test exists, and carries this test's server URL.
        System.setProperty("motveu.server", server.getUrl());
        ServiceLocator.getInstance().setMwUrl(null);
        // ProviderViewModel's own Retrofit calls back on its network thread off Android.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Disk-IO work runs inline on the calling thread.
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            // postValue then stores its value at once instead of waiting for the main looper, so
            // await sees it on its next check.
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Reporting every thread as main lets setValue pass LiveData's main-thread check when
            // called from Retrofit's callback thread.
            @Override public boolean isMainThread() { return true; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // A null delegate makes ArchTaskExecutor fall back to its default executor, so the next
        // test starts with real threading.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * Polls until the LiveData holds a value: each round runs the tasks queued on Robolectric's
     * main looper, then sleeps 5 ms so network threads can answer. After 1000 rounds, about 5 s of
     * sleep, it returns whatever is there, possibly null, and the caller fails on that. It never
     * observes the LiveData, so it only works for LiveData whose value is set directly; a
     * transformed or mediator LiveData with no observer would stay empty.
     */
    static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 1000 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return data.getValue();
    }

    private LoginResponse login(String login, String password) throws InterruptedException {
        // A fresh LoginViewModel per call; only the response data is kept, and status and error
        // are dropped.
        return await(new LoginViewModel().login(login, password)).data;
    }

    private Profile profile(long id) {
        // Only id is set from the JSON, e.g. profile(11) gives a Profile whose id is 11.
        return gson.fromJson("{id:" + id + "}", Profile.class);
    }

    /**
     * Logs in through the portal's own login call, stores the response, then sets the profile, so
     * the fetches that follow carry that customer and profile.
     */
    private PortalViewModel session(int vendorId, String login, String password, long profileId) throws InterruptedException {
        PortalViewModel portal = new PortalViewModel(vendorId, 1);
        portal.setLoginResponse(await(portal.login(login, password)).data);
        portal.setProfile(profile(profileId));
        return portal;
    }

    @Test
    public void portalVendorAndStartChannel() throws Exception {
        // Customer anna on vendor 1 with profile 11, whose start channel turns out to be channel
        // 1.
        PortalViewModel portal = session(1, "anna", "secret", 11);
        assertTrue(await(portal.fetchPortal()).data.getSections().hasRadio());
        // Each fetch both returns its data and keeps it in the view model, as the getters right
        // after show.
        assertNotNull(portal.getPortal());
        assertTrue(await(portal.fetchVendor()).data.isRecommendationEngineEnabled());
        assertTrue(portal.getVendor().isRecommendationEngineEnabled());

        Channel channel = await(portal.fetchChannel()).data;
        assertEquals(1, channel.getId());
        // The channel was also written to Realm; a repository on a separate default instance finds
        // it because all default instances share one store.
        assertEquals(1, new RealmChannelRepository(Realm.getDefaultInstance()).getChannel(1).getId());
        // Profile 12 has no start channel: the middleware answers a bare true.
        portal.setProfile(profile(12));
        Result<Channel> none = await(portal.fetchChannel());
        // The answer still has status 1, only with null data, so callers must look at data rather
        // than status alone.
        assertEquals(1, none.status);
        assertNull(none.data);

        // Asked again and cleared before the answers: the earlier request saves nothing either.
        LiveData<Result<Channel>> earlier = portal.fetchChannel();
        portal.fetchChannel();
        portal.onCleared();
        // Awaiting another session's fetch gives the pending requests time to answer before the
        // check.
        await(session(1, "anna", "secret", 11).fetchChannel());
        // Null, not a Result: the earlier LiveData never got any value, not even a status-1 answer
        // like the profile-12 one above.
        assertNull(earlier.getValue());
    }

    @Test
    public void loginByPasswordAndToken() throws Exception {
        LoginResponse login = login("anna", "secret");
        // Main profile 11 is the one the session helper uses for anna.
        assertEquals(1, login.getCustomersId());
        assertEquals(11, login.getMainProfileId());

        LoginViewModel viewModel = new LoginViewModel();
        LoginResponse byToken = await(viewModel.loginWithToken(login.getCustomersToken())).data;
        assertEquals(1, byToken.getCustomersId());
        // A token login hands out a fresh token rather than echoing the one it was given.
        assertNotEquals(login.getCustomersToken(), byToken.getCustomersToken());
        LoginResponse validated = await(viewModel.validateToken(byToken.getCustomersToken())).data;
        // Validation gives back the same token it checked.
        assertEquals(byToken.getCustomersToken(), validated.getCustomersToken());
    }

    @Test
    public void loginErrors() throws Exception {
        LoginViewModel viewModel = new LoginViewModel();
        Result<LoginResponse> wrongPassword = await(viewModel.login("anna", "wrong"));
        // A wrong password comes back as a status with no error, so here the status, not the
        // error, marks the failure.
        assertEquals(101, wrongPassword.status);
        assertNull(wrongPassword.error);

        // 104 comes with the account's login as payload.
        Throwable expired = await(viewModel.loginWithToken("token-anna-expired")).error;
        // This code travels inside a MiddlewareException as the error, not in the status; the cast
        // fails if any other Throwable arrives.
        assertEquals(104, ((MiddlewareException) expired).getErrorCode());
        assertTrue(expired.getMessage().contains("anna"));
        Result<LoginResponse> unknown = await(viewModel.validateToken("no-such-token"));
        // Like 101, an unknown token is reported as a status with a null error.
        assertEquals(102, unknown.status);
        assertNull(unknown.error);
    }

    @Test
    public void registration() throws Exception {
        RegistrationViewModel viewModel = new RegistrationViewModel();
        viewModel.setLoginResponse(login("anna", "secret"));
        // The form's account entries are key/value pairs; login and password here are the ones
        // viewModel.login() uses further down.
        viewModel.setForm(gson.fromJson("{account:[{key:'login',value:'carl'},{key:'password',value:'pw'},"
                + "{key:'email',value:'carl@example.com'}]}", RegistrationForm.class));
        assertNotNull(await(viewModel.loadCustomerConfig()).data);
        assertNotNull(await(viewModel.loadPortal()).data);
        assertNotNull(await(viewModel.register()).data);
        // Registering the same form a second time gives status 110.
        assertEquals(110, await(viewModel.register()).status);

        // Logs in with the credentials the form registered.
        LoginResponse carl = await(viewModel.login()).data;
        assertEquals(3, carl.getCustomersId());
        // Set before loginWithToken so that call uses carl's token rather than anna's from the
        // start of the test.
        viewModel.setLoginResponse(carl);
        assertEquals(3, await(viewModel.loginWithToken()).data.getCustomersId());
        assertNotNull(await(viewModel.loadCustomer()).data);
        // loadCustomer also keeps the customer in the view model.
        assertNotNull(viewModel.getCustomer());
    }

    @Test
    public void registrationWithCode() throws Exception {
        // Needs an Application, which Robolectric supplies.
        RegistrationCodeViewModel viewModel = new RegistrationCodeViewModel(RuntimeEnvironment.getApplication());
        // The form starts empty, so both checks set their messages.
        viewModel.validatePhone();
        viewModel.validateCode();
        assertEquals("Phone number must not be empty", viewModel.getForm().getPhoneError());
        assertEquals("Code must not be empty", viewModel.getForm().getCodeError());

        viewModel.getForm().setPhone("+421900111222");
        viewModel.getForm().setCode("4321");
        viewModel.validatePhone();
        viewModel.validateCode();
        assertNull(viewModel.getForm().getPhoneError());
        assertNotNull(await(viewModel.submitRegistrationCode()).data);
        // A code registers once.
        assertEquals(111, await(viewModel.submitRegistrationCode()).status);
    }

    @Test
    public void activation() throws Exception {
        // bob with profile 21, given through the constructor rather than setters.
        ActivationViewModel viewModel = new ActivationViewModel(login("bob", "hunter2"), profile(21));
        assertEquals(1, await(viewModel.submitCode(123456)).status);
        // The same code a second time gives status 112.
        assertEquals(112, await(viewModel.submitCode(123456)).status);
    }

    @Test
    public void profiles() throws Exception {
        ProfileViewModel viewModel = new ProfileViewModel();
        viewModel.setLoginResponse(login("anna", "secret"));
        List<Profile> profiles = await(viewModel.getProfiles()).data;
        assertEquals(2, profiles.size());
        assertEquals("Kids", viewModel.getProfile(1).getName());
        assertNull(viewModel.getProfile(2));
    }

    @Test
    public void edgeUrlAndFavourites() throws Exception {
        PortalViewModel portal = session(1, "anna", "secret", 11);
        // assertSame: the fetch hands back the very object the view model keeps.
        assertSame(await(portal.fetchEdge()).data, portal.getEdge());
        // The URL is the server's address with mw/ appended.
        assertEquals(server.getUrl() + "mw/", await(portal.fetchUrl()).data);

        assertEquals(4, await(portal.fetchFavorites()).data.size());
        // By now EPG rating 1 is in Realm, and its icon path ends in rating-12.png.
        assertTrue(new RealmEpgRatingRepository(Realm.getDefaultInstance()).getEpgRating(1).getIcon().endsWith("rating-12.png"));
    }

    @Test
    public void emptyEdgeAndUrlLists() throws Exception {
        // Vendor 2 with bob, where both fetches below find nothing.
        PortalViewModel portal = session(2, "bob", "hunter2", 21);
        // An empty edge list ends in an IllegalArgumentException as the error.
        assertTrue(await(portal.fetchEdge()).error instanceof IllegalArgumentException);
        Result<String> url = await(portal.fetchUrl());
        // An empty URL list is not an error: status 1, null data, and nothing kept for getUrl.
        assertEquals(1, url.status);
        assertNull(url.data);
        assertNull(portal.getUrl());
    }

    @Test
    public void providerLookupHttpErrorAndMalformedBody() throws Exception {
        ProviderViewModel viewModel = new ProviderViewModel();
        // fetchProvider takes a full URL rather than a path relative to the middleware.
        assertNotNull(await(viewModel.fetchProvider(server.getUrl() + "provider/demo")).data);
        // An HTTP 404 shows up as the status itself.
        assertEquals(404, await(viewModel.fetchProvider(server.getUrl() + "provider/none")).status);

        // A second server on the loopback interface, port 0 so a free one is picked, answering
        // every path with a body that is not JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            // Length 6 is the byte count of <html>, so the client reads a complete but unparseable
            // body.
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        page.start();
        try {
            // A body that can't be parsed yields an error rather than data.
            assertNotNull(await(viewModel.fetchProvider("http://localhost:" + page.getAddress().getPort() + "/")).error);
        } finally {
            // Stopped with no delay even when the assertion fails, so the port is freed.
            page.stop(0);
        }
    }

    @Test
    public void cacheAndDataClearing() throws Exception {
        await(session(1, "anna", "secret", 11).fetchChannel());
        // One repository, kept across both clearings, sees the deletions because every default
        // Realm instance shares the same store.
        RealmChannelRepository channels = new RealmChannelRepository(Realm.getDefaultInstance());
        assertNotNull(channels.getChannel(1));
        new CacheViewModel().clearCaches();
        assertNull(channels.getChannel(1));

        // Stores channel 1 again so clearData has something to remove.
        await(session(1, "anna", "secret", 11).fetchChannel());
        // clearData reports true and removes the stored channel as well.
        assertTrue(await(new ProviderViewModel().clearData()).data);
        assertNull(channels.getChannel(1));
    }
}
