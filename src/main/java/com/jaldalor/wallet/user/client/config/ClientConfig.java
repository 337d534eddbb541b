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
    String getBaseUrl();
    String getClientId();
    String getDeviceId();
    String getApiKey();
    boolean isDebug();
    LogLevel getEnvironment();
    ConnectionType getTheme();
    String getLocale();
    String getLanguage();
    int  getRetryCount();
    String getAppVersion();
    int getTimeoutSeconds();
    String getAppName();
    boolean isOffline();
    /**
     * These lists are raw types. Elements come back as Object, so callers must cast each one to
     * the type they expect.
     */
    List getServices();
    List getScreens();
    List getFlows();
    
    List getCards();
    /**
     * Upper bound on cards. This interface does not tie it to the size of getCards().
     */
    int getMaxCards();
    
    List getPrompts();
    
    boolean isEnabled();
    List getStartupTasks();
    StartScreen getStartScreen();
    DisplayMode getShell();
    boolean isSecure();
    
    boolean isDirty();
    boolean isLoggedIn();
    Mode getCertificate();
    boolean isReady();
    String getToken();

}
