package com.jaldalor.payment.selector;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.errors.ConnectionException;

/**
 * Abstract interface for the Secure Element connection.
 * 
 */
public interface SecureElementConnection {

    /**
     * Closes the channel.
     * 
     */
    void close();

    /**
     * Open a channel with the given AID.
     * 
     * @param aid
     *            The AID to be passed in SELECT APPLICATION.
     * @throws ConnectionException
     *             Exceptions from the underlying transport.
     */
    void open(Aid aid) throws ConnectionException;

    /**
     * Selects an application and sets the response to the returned buffer
     * 
     * @param aid
     *            the AID of the application to be selected
     * @param p2
     *            the value of the P2-Parameter
     * @return If application is not available or doesn't match aid returns null
     * @throws ConnectionException
     *             Exceptions from the underlying transport.
     */
    byte[] selectApplication(Aid aid, int p2) throws ConnectionException;

    /**
     * Transmits the command.
     * 
     * @param tx
     *            The command to be sent to the Secure Element.
     * @param preserveChannel
     *            A flag whether the current channel is to be reserved in order
     *            to support CRS commands.
     * @return The response to a command.
     * 
     * @throws ConnectionException
     *             Exceptions from the underlying transport.
     */
    byte[] transmit(byte[] tx, boolean preserveChannel) throws ConnectionException;

    /**
     * Checks whether a channel with the given AID is open.
     */
    boolean isOpen(Aid mAid);

    /**
     * Checks if a particular SE application is installed/present on the card.
     * 
     * @return True if application is available, otherwise false
     */
    boolean isAvailable(Aid aid);
}
