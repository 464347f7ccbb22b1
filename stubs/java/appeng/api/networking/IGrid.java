// Stand-in of AE2's appeng.api.networking.IGrid.
package appeng.api.networking;

import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    IStorageService getStorageService();
}
