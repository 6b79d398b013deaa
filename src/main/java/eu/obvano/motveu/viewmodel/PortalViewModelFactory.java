/*
 * Supplies the vendor and portal ids to ViewModelProvider, which builds PortalViewModel through
 * create because that class has no no-argument constructor.
 */
package eu.obvano.motveu.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PortalViewModelFactory implements ViewModelProvider.Factory {

    private final int vendorId;
    private final int portalId;

    public PortalViewModelFactory(int vendorId, int portalId) {
        this.vendorId = vendorId;
        this.portalId = portalId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Only PortalViewModel and its supertypes are accepted.
        if (modelClass.isAssignableFrom(PortalViewModel.class)) {
            return (T) new PortalViewModel(vendorId, portalId);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
