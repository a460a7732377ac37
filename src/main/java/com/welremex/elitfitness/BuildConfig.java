package com.welremex.elitfitness;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
