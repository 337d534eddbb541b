/*
 * Names the SQL column types that toColumnsSql writes after each column name.
 */
package com.jaldalor.wallet.user.client.persistence;

public enum ColumnType {
    INT, BIGINT, TEXT, BLOB
}
