/*
 * Builds the app's ViewModels with the session values they need: the login, the profile, the edge
 * and the vendor, all given once to the constructor. create tests the requested class against each
 * known model in a fixed order. Each model receives only the values its constructor takes. A class
 * that matches none of them raises IllegalArgumentException.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private final LoginResponse login;
    private final Profile profile;
    private final Edge edge;
    private final Vendor vendor;

    public ViewModelFactory(LoginResponse login, Profile profile, Edge edge, Vendor vendor) {
        this.login = login;
        this.profile = profile;
        this.edge = edge;
        this.vendor = vendor;
    }

    /**
     * isAssignableFrom is true when modelClass is the listed class or one of its supertypes, so
     * the first matching branch wins, and a request for ViewModel itself returns the first model
     * listed. The unchecked casts hold because each branch builds exactly the class it tested,
     * which is assignable to T.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {

        if (modelClass.isAssignableFrom(EpgDetailViewModel.class)) {
            return (T) new EpgDetailViewModel(login, profile, vendor);
        }

        if (modelClass.isAssignableFrom(SessionViewModel.class)) {
            return (T) new SessionViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(VodStreamViewModel.class)) {
            return (T) new VodStreamViewModel(login, profile, edge);
        }

        if (modelClass.isAssignableFrom(RecordingStreamViewModel.class)) {
            return (T) new RecordingStreamViewModel(login, profile, edge);
        }

        if (modelClass.isAssignableFrom(VodCategoryViewModel.class)) {
            return (T) new VodCategoryViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(EpgViewModel.class)) {
            return (T) new EpgViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(ChannelEpgViewModel.class)) {
            return (T) new ChannelEpgViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(HomepageViewModel.class)) {
            return (T) new HomepageViewModel(login, profile, vendor);
        }

        if (modelClass.isAssignableFrom(VodViewModel.class)) {
            return (T) new VodViewModel(login, profile, vendor);
        }

        if (modelClass.isAssignableFrom(RecordingsViewModel.class)) {
            return (T) new RecordingsViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(RecordingViewModel.class)) {
            return (T) new RecordingViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(ChannelCategoryViewModel.class)) {
            return (T) new ChannelCategoryViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(login, profile);
        }

        if (modelClass.isAssignableFrom(ChannelViewModel.class)) {
            return (T) new ChannelViewModel(login, profile, edge, vendor);
        }

        if (modelClass.isAssignableFrom(ActivationViewModel.class)) {
            return (T) new ActivationViewModel(login, profile);
        }

        // Reached for any class that is neither one of the listed models nor a supertype of one.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
