/*
 * Calls of the consent module: refresh its info, show its form.
 */
package com.jalnoren.plugins.interfaces;

/**
 * The consent module's calls.
 */
public interface IUmp {
    boolean isPrivacySettingsButtonEnabled();

    void requestConsentInfoUpdate();

    void showPrivacyOptionsForm();
}
