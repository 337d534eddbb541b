package com.jaldalor.versionchecker.service;

import com.jaldalor.versionchecker.annotation.MalformedDataException;
import com.jaldalor.versionchecker.annotation.OperationInvoker;
import com.jaldalor.versionchecker.annotation.ProtocolException;
import com.jaldalor.versionchecker.annotation.ServiceChannel;
import com.jaldalor.versionchecker.annotation.ServiceContract;
import com.jaldalor.versionchecker.annotation.ServiceFaultException;
import com.jaldalor.versionchecker.text.VersionLabel;
import com.jaldalor.versionchecker.text.VersionNumber;
import com.jaldalor.versionchecker.text.VersionText;

import java.io.IOException;
import java.util.Objects;

/**
 * Keeps the application token for its lifetime and sends it with every check. Connections come
 * from the shared ServiceProvider instance.
 */
public class VersionCheckService implements VersionService {
    private OperationInvoker service;
    private String applicationToken;

    /**
     * Initializes a new instance of the VersionCheckService class.
     * @param serviceUrl HTTP URL address of the version checking service method.
     * @param applicationToken The token required to authorize access to the service.
     */
    public VersionCheckService(String serviceUrl, String applicationToken) {
        if(serviceUrl == null)
            throw new NullPointerException("serviceUrl");
        if(applicationToken == null)
            throw new NullPointerException("applicationToken");

        ServiceContract serviceContract = new ServiceContract();
        this.service = new ServiceChannel(Objects.requireNonNull(serviceContract), "", "", ServiceProvider.getInstance(serviceUrl));
        this.applicationToken = applicationToken;
    }
    /**
     * Checks the specified application version with the version management
     * service.
     * @param applicationVersion The application version string to check.
     * @return The version check result.
     * @throws TokenException The service rejected the application token.
     * @throws CommunicationException Failed to communicate with the service.
     */

    public VersionNumber checkVersion(String applicationVersion) throws TokenException, CommunicationException {
       // A null version fails here, before any network traffic.
       if(applicationVersion == null){
           throw new NullPointerException("applicationVersion");
       }
        // The token travels as the label's name and the version as the text. invoke receives them
        // in that order.
        VersionLabel versionSwitchName = new VersionLabel();
        versionSwitchName.setName(this.applicationToken);
        VersionText version = new VersionText();
        version.setText(applicationVersion);

        try {
            VersionNumber versionStatus = service.invoke(versionSwitchName, version);
           return versionStatus;
        }
        catch (ServiceFaultException soapException) {
            // 16842754 is the fault code for an invalid application token
            if (soapException.getDetail() != null && soapException.getDetail().getCode() == 16842754) {
                throw new TokenException("Version check failed.", soapException, ErrorCode.INVALID_APPLICATION_TOKEN);
            }
            throw new CommunicationException("Version check failed.", soapException);
        } catch (MalformedDataException e) {
            throw new CommunicationException("Version check failed.", e);
        } catch (ProtocolException e) {
            throw new CommunicationException("Version check failed.", e);
        } catch (IOException e) {
            throw new CommunicationException("Version check failed.", e);
        }
    }
}
