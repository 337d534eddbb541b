/*
 * Chooses which version updateItem keeps when a conflict is resolved.
 */
package com.jaldalor.wallet.user.client.conflict;

public enum ResolutionStrategy {
    SERVER_WINS,
    CLIENT_WINS;
}
