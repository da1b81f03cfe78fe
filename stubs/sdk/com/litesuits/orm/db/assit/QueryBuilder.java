// Stand-in for litesuits orm (com.litesuits.orm; no registry serves it): a query on one table.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    public final Class<T> table;
    public String where;
    public Object[] args;
    public String orderBy;

    QueryBuilder(Class<T> table) {
        this.table = table;
    }

    public static <T> QueryBuilder<T> create(Class<T> table) {
        return new QueryBuilder<>(table);
    }

    public QueryBuilder<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    /**
     * Replaces any earlier ordering here; litesuits orm appends another sort column instead.
     */
    public QueryBuilder<T> appendOrderAscBy(String column) {
        orderBy = column + " ASC";
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy = column + " DESC";
        return this;
    }
}
