package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.responses.LoginResponse;

/**
 * Builds ChannelViewModel2 with the login, profile and edge it is given. Any other class is
 * rejected.
 */
public class ChannelViewModelFactory implements ViewModelProvider.Factory {
    
    private final LoginResponse loginResponse;
    private final Profile profile;
    private final Edge edge;
    
    public ChannelViewModelFactory(LoginResponse loginResponse, Profile profile, Edge edge) {
        this.loginResponse = loginResponse;
        this.profile = profile;
        this.edge = edge;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Also matches when a supertype such as ViewModel is requested. The cast holds because the
        // instance is a ChannelViewModel2.
        if(modelClass.isAssignableFrom(ChannelViewModel2.class)) {
            return (T) new ChannelViewModel2(loginResponse, profile, edge);
        }
        
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
