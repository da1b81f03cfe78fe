package cn.garteno.acg.common.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

import cn.garteno.acg.core.entities.RegionDetail;

/**
 * The local database Default.db (regions, search history). init must run before any other call;
 * AcgApp does it at start when the file exists, GuidePageActivity when it first stores the regions.
 * A column name with its arguments selects rows by "column = ?"; an empty column selects every row.
 */
public class DataLoader {

    public static final String DB_NAME = "Default.db";

    private static LiteOrm orm;

    public static void init(Context context) {
        orm = LiteOrm.newSingleInstance(context, DB_NAME);
    }

    public static void load(Context context) {
        init(context);
    }

    public static void saveRegions(List<RegionDetail> regions) {
        orm.deleteAll(RegionDetail.class);
        orm.insert(regions);
    }

    public static <T> List<T> query(Class<T> table, String column, String[] args) {
        QueryBuilder<T> qb = QueryBuilder.create(table);
        if (column != null && column.length() > 0) qb.where(column + "=?", (Object[]) args);
        return orm.query(qb);
    }

    public static <T> List<T> findWhere(Class<T> table, String column, String[] args) {
        return query(table, column, args);
    }

    public static <T> List<T> queryAll(Class<T> table, String column, String[] args) {
        return query(table, column, args);
    }

    /** Every row, newest (largest orderBy value) first. */
    public static <T> List<T> queryAll(Class<T> table, String orderBy) {
        return orm.query(QueryBuilder.create(table).appendOrderDescBy(orderBy));
    }

    public static <T> List<T> findAll(Class<T> table, String orderBy) {
        return queryAll(table, orderBy);
    }

    public static <T> List<T> getList(Class<T> table) {
        return orm.query(table);
    }

    public static int delete(Class<?> table, String column, String[] args) {
        return orm.delete(WhereBuilder.create(table).where(column + "=?", (Object[]) args));
    }

    public static int deleteWhere(Class<?> table, String column, String[] args) {
        return delete(table, column, args);
    }

    public static int deleteAll(Class<?> table) {
        return orm.deleteAll(table);
    }

    public static long insert(Object entity) {
        return orm.insert(entity);
    }

    public static long save(Object entity) {
        return orm.save(entity);
    }

    public static int update(Object entity) {
        return orm.update(entity);
    }
}
