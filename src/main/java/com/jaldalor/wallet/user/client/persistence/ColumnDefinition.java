package com.jaldalor.wallet.user.client.persistence;

/**
 * Describes one column for DatabaseHelper.toColumnsSql. The fields are only set in the
 * constructor.
 */
public class ColumnDefinition {
    String name = null;
    ColumnType type = ColumnType.TEXT;
    boolean notNull = false;
    /**
     * Used only when the column is NOT NULL and not a primary key. It is inserted unquoted into
     * SQL.
     */
    String defaultValue = null;
    boolean primaryKey = false;
    /**
     * Null means no COLLATE clause is emitted.
     */
    CollationType collation = null;

    public ColumnDefinition(String name, ColumnType type, boolean notNull, String defaultValue, boolean primaryKey, CollationType collation){
        this.name = name;
        this.type = type;
        this.notNull = notNull;
        this.defaultValue = defaultValue;
        this.primaryKey = primaryKey;
        this.collation = collation;
    }

    /**
     * Gets the name of the column.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the columnType of the column.
     */
    public ColumnType getType() {
        return type;
    }

    /**
     * Gets boolean expressing if null value constraint are applicable to the column.
     */
    public boolean isNotNull() {
        return notNull;
    }

    /**
     * Gets the default value of the column.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Gets boolean expressing if primary key constraint are applicable to the column.
     */
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    /**
     * Gets the collation using for this column.
     */
    public CollationType getCollation() {
        return collation;
    }

}
