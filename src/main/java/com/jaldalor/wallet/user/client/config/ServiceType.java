/*
 * Two kinds of service known to the config package.
 */
package com.jaldalor.wallet.user.client.config;

enum ServiceType
{
    CLIENT_SERVICE,
    VERSION_CHECKER_SERVICE,
}
