package com.fenvetia.cannonsandsoldiers;

public final class BuildConfig {
    public final static boolean DEBUG       =       false;
}
