package com.github.javiersantos.appupdater.enums;

/** Stand-in for AppUpdater's display kinds (see AppUpdater). */
public enum Display {
    DIALOG
}
