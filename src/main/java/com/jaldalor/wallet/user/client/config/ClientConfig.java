/*
 * Read-only settings the client asks for. They cover the server and identity values, feature
 * switches, lists of entries and classes, the start screen, display mode and payment mode. All
 * list getters return raw List, so callers must cast the elements themselves.
 */
package com.jaldalor.wallet.user.client.config;

import com.jaldalor.e.a.model.Mode;
import com.jaldalor.wallet.user.client.platform.secureelement.ConnectionType;
import com.jaldalor.wallet.user.client.shell.main.DisplayMode;
import com.jaldalor.wallet.user.client.util.log.LogLevel;

import java.util.List;

/**
 * Client configuration.
 */
public interface ClientConfig
{
    String getServerAddress();
    String getClientId();
    String getDeviceId();
    String getApiKey();
    boolean isDebug();
    /**
     * Return types are as declared: a LogLevel here and a ConnectionType from getTheme.
     */
    LogLevel getEnvironment();
    ConnectionType getTheme();
    String getUpdateUrl();
    String getGcmSenderId();
    int  getSyncRevision();
    String getAppVersion();
    int getMinPatternLength();
    String getAppName();
    boolean isOffline();
    List getCatalogEntries();
    List getTemplates();
    List getRegisteredClassNames();
    
    List getNavigationItemClassNames();
    /**
     * The unpaired mode's pairing reminder threshold.
     */
    int getMaxCards();
    
    List getPrompts();
    
    boolean isEnabled();
    List getTutorialPages();
    StartScreen getStartScreen();
    DisplayMode getDefaultDisplayMode();
    boolean isAnonymousSyncAllowed();
    
    boolean arePaymentsAllowed();
    boolean isLoggedIn();
    Mode getPaymentMode();
    boolean isCardEmulatorEnabled();
    String getOnlineUpdateUrl();

}
