/*
 * Declares a private constructor and a DataSyncModule field that starts null.
 */
package torvafen.android.modules.business;

import torvafen.android.modules.DataSyncModule;

public class DataSyncModuleKeeper
{
    private DataSyncModuleKeeper() {

    }

    private DataSyncModule dataSyncModule = null;
}
