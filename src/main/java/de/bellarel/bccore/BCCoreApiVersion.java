package de.bellarel.bccore;

/**
 * The API versions of the core. A plugin passes the lowest one it needs to initCore.
 */
public enum BCCoreApiVersion {

    LATEST(4);

    private final int nbr;

    private BCCoreApiVersion(int nbr) {
        this.nbr = nbr;
    }

    public int getNbr() {
        return nbr;
    }
}
