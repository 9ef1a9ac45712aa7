/*
 * Version hooks for stored data: first creation, downgrade, upgrade, current version.
 */
package de.bellarel.bccore.io;

public interface BCIO {

    public void onFirstCreate();

    public boolean onDowngrade(int fromVersion);

    public boolean onUpgrade(int fromVersion);

    public int getVersion();
}
