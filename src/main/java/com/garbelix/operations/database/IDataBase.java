package com.garbelix.operations.database;

/**
 * One table per implementation. DataBaseModule looks implementations up by getTableName().
 */
public interface IDataBase<T> {
    /**
     * insert data
     */
    long insert(T bean);

    /**
     * query data
     */
    T query(T bean);

    /**
     * update data
     */
    void update(T bean);

    /**
     * delete data
     */
    void delete(T bean);

    /**
     * get database file name
     */
    String getDBName();

    /**
     * get table name
     */
    String getTableName();
}
