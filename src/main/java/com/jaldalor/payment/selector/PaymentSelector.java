package com.jaldalor.payment.selector;

import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.CommandException;
import com.jaldalor.e.a.errors.ConnectionException;

/**
 * Defines the payment selector basic tasks.
 * 
 */
public interface PaymentSelector {

    /**
     * @brief Cancels the PPSE override and releases the CRS cache.
     * 
     * @throws CommandException
     *             encapsulation of the command exchange
     * 
     * @throws ConnectionException
     */
    void reset() throws CommandException, ConnectionException;

    /**
     * @brief Define an AID as default for contactless payment.
     * 
     * @param aid
     *            the aid of the application
     * @throws CommandException
     *             encapsulation of the command exchange
     * 
     * @throws ConnectionException
     */
    void setDefaultAid(Aid aid) throws CommandException, ConnectionException;

    /**
     * @brief Loads the application with the specified AID into the PPSE without
     *        setting it as default
     * 
     * @param aid
     *            the AID of the application
     * @param isPrimary
     *            whether the application is the primary application for the
     *            payment service
     * @param priority
     *            priority of application
     * 
     * @throws CommandException
     *             encapsulation of the command exchange
     * @throws ConnectionException
     */
    void selectAid(Aid aid, boolean isPrimary, Integer priority) throws CommandException, ConnectionException;

    /**
     * @brief Closes the connection to the secure element.
     * 
     */
    void release();

    /**
     * @brief Loads the application with the specified AID into the PPSE without
     *        setting it as default
     * 
     * @param aid
     *            the AID of the application
     * @param isPrimary
     *            whether the application is the primary application for the
     *            payment service
     * @param priority
     *            priority of application
     * 
     * @throws CommandException
     *             encapsulation of the command exchange
     * 
     * @throws ConnectionException
     */
    void selectAidStrict(Aid aid, boolean isPrimary, Integer priority) throws CommandException, ConnectionException;

    /**
     * @brief Checks to see if the application is available for payment, using
     * the PPSE and CRS entries that are available. If neither PPSE nor CRS is
     * available, the application is considered available.
     * 
     * @param aid
     *            the aid of the application to be checked
     * @return true if the application is available
     * @throws CommandException
     *             encapsulation of the command exchange
     * 
     * @throws ConnectionException
     */
    boolean isAidAvailable(Aid aid) throws CommandException, ConnectionException;

    /**
     * @brief Same check as {@link #isAidAvailable(Aid)}, with the PPSE and CRS
     * entries read in strict mode.
     * 
     * @param aid
     *            the AID of the application to be checked
     * @return true if payment application is available
     * @throws CommandException
     *             encapsulation of the command exchange
     * 
     * @throws ConnectionException
     */
    boolean isAidAvailableStrict(Aid aid) throws CommandException, ConnectionException;

    /**
     * @brief Checks whether the application is available on the secure
     * element.
     * 
     * @param aid
     *            the AID to be checked
     * @return true if the application is available; false if there is no
     *         secure element connection
     */
    boolean isAidSelectable(Aid aid);
}
