// Stand-in of AE2's appeng.api.networking.storage.IStorageService.
package appeng.api.networking.storage;

import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();
}
