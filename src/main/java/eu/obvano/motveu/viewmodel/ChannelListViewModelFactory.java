/*
 * ViewModelProvider factory that passes the same login, profile and edge to every
 * ChannelListViewModel it creates.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * Builds ChannelListViewModel with the login, profile and edge it is given. Any other class is
 * rejected.
 */
public class ChannelListViewModelFactory implements ViewModelProvider.Factory {
    
    /**
     * Held for the factory's lifetime and handed to each model it creates.
     */
    private final LoginResponse loginResponse;
    private final Profile profile;
    private final Edge edge;
    
    public ChannelListViewModelFactory(LoginResponse loginResponse, Profile profile, Edge edge) {
        this.loginResponse = loginResponse;
        this.profile = profile;
        this.edge = edge;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Also matches when a supertype such as ViewModel is requested. The cast holds because the
        // instance is a ChannelListViewModel.
        if(modelClass.isAssignableFrom(ChannelListViewModel.class)) {
            return (T) new ChannelListViewModel(loginResponse, profile, edge);
        }
        
        // Any class that ChannelListViewModel cannot be assigned to, such as ChannelEpgViewModel,
        // ends here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
