/*
 * Stand-in for ActiveAndroid, written for this project: holds the open database, the tables of the
 * Model classes (made from @Table/@Column) and the cache of loaded rows, and runs the SQL of the
 * query builders with typed bound parameters.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexFile;

public final class Cache {
    private static final String TAG = "ActiveAndroid";
    private static final Map<Class<?>, Info> infos = new ConcurrentHashMap<>();
    private static final Set<Class<?>> created = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());
    /**
     * Fixed at 1000 entries, unlike ActiveAndroid, which sizes this cache from the Configuration.
     */
    private static final LruCache<String, Model> entities = new LruCache<>(1000);
    private static volatile SQLiteOpenHelper helper;
    private static boolean logging;

    private Cache() {
    }

    /** The cached instance of the row with this id, or null. */
    public static Model getEntity(Class<? extends Model> type, long id) {
        return entities.get(type.getName() + "@" + id);
    }

    static synchronized void open(Configuration cfg, boolean log) {
        close();
        logging = log;
        helper = new SQLiteOpenHelper(cfg.context, cfg.databaseName, null, cfg.databaseVersion) {
            // Empty: tables are created per class on first use through info, unlike
            // ActiveAndroid's helper, which creates every model table in onCreate.
            @Override public void onCreate(SQLiteDatabase db) {
            }

            // Empty: a higher database version runs no migration scripts, unlike ActiveAndroid,
            // which runs the SQL files under assets/migrations.
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        if (cfg.scanPackage != null) scan(cfg);
    }

    static synchronized void close() {
        clear();
        created.clear();
        if (helper != null) helper.close();
        helper = null;
    }

    static void clear() {
        entities.evictAll();
    }

    static SQLiteDatabase db() {
        SQLiteOpenHelper h = helper;
        if (h == null) throw new IllegalStateException("ActiveAndroid is not initialized");
        return h.getWritableDatabase();
    }

    /** Registers the @Table classes of the scan package (class folders, else the app's dex). */
    private static void scan(Configuration cfg) {
        ClassLoader loader = Model.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(cfg.scanPackage.replace('.', '/')))) {
                String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
                if (files != null) for (String f : files) names.add(cfg.scanPackage + "." + f.replace(".class", ""));
            }
            if (names.isEmpty()) names.addAll(Collections.list(new DexFile(cfg.context.getPackageCodePath()).entries()));
        } catch (Exception e) {
            Log.w(TAG, "scan of " + cfg.scanPackage + " failed; tables are made on first use", e);
        }
        for (String name : names) {
            if (!name.startsWith(cfg.scanPackage + ".")) continue;
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (Model.class.isAssignableFrom(c) && c.isAnnotationPresent(Table.class)) info(c);
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
    }

    /** Table info of a Model class; its table is made in the open database on first use. */
    static Info info(Class<?> type) {
        Info info = infos.get(type);
        if (info == null) infos.put(type, info = new Info(type));
        if (created.add(type)) for (String sql : info.create) run(sql, new Object[0], false);
        return info;
    }

    public static String tableName(Class<? extends Model> type) {
        return info(type).table;
    }

    /** Runs a SELECT of the type's table and returns its rows as (cached) model objects. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> rows(Class<T> type, String sql, Object[] args) {
        Info info = info(type);
        List<T> list = new ArrayList<>();
        try (Cursor c = cursor(sql, args)) {
            int idColumn = c.getColumnIndexOrThrow("Id");
            while (c.moveToNext()) {
                String key = type.getName() + "@" + c.getLong(idColumn);
                T m = (T) entities.get(key);
                if (m == null) m = type.getDeclaredConstructor().newInstance();
                m.id = c.getLong(idColumn);
                info.fill(m, c);
                entities.put(key, m);
                list.add(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The first column of the first row of a query, as a long (0 with no row). */
    public static long scalar(Class<? extends Model> type, String sql, Object[] args) {
        info(type);
        try (Cursor c = cursor(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** Runs an UPDATE or DELETE on the type's table; cached rows of the type are dropped. */
    public static int exec(Class<? extends Model> type, String sql, Object[] args) {
        info(type);
        int n = (int) run(sql, args, false);
        String prefix = type.getName() + "@";
        for (String key : entities.snapshot().keySet()) if (key.startsWith(prefix)) entities.remove(key);
        return n;
    }

    static Long save(Model m) {
        Info info = info(m.getClass());
        Object[] values = new Object[info.fields.size() + 1];
        try {
            for (int i = 0; i < info.fields.size(); i++) values[i] = info.fields.get(i).get(m);
            values[values.length - 1] = m.id;
            if (m.id == null || run(info.update, values, false) == 0) m.id = run(info.insert, values, true);
        } catch (SQLException | IllegalAccessException e) {
            Log.e(TAG, "save to " + info.table + " failed", e);
            return null;
        }
        entities.put(m.getClass().getName() + "@" + m.id, m);
        return m.id;
    }

    private static Cursor cursor(String sql, Object[] args) {
        if (logging) Log.d(TAG, sql);
        return db().rawQueryWithFactory((db, driver, table, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, table, query);
        }, sql, null, null);
    }

    private static long run(String sql, Object[] args, boolean insert) {
        if (logging) Log.d(TAG, sql);
        try (SQLiteStatement st = db().compileStatement(sql)) {
            bind(st, args);
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        }
    }

    /** Binds values as SQLite stores them: booleans as 1/0, enums by name. */
    private static void bind(SQLiteProgram p, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object v = args[i] instanceof Boolean ? ((Boolean) args[i] ? 1 : 0) : args[i];
            if (v == null) p.bindNull(i + 1);
            else if (v instanceof byte[]) p.bindBlob(i + 1, (byte[]) v);
            else if (v instanceof Double || v instanceof Float) p.bindDouble(i + 1, ((Number) v).doubleValue());
            else if (v instanceof Number) p.bindLong(i + 1, ((Number) v).longValue());
            else p.bindString(i + 1, v instanceof Enum ? ((Enum<?>) v).name() : v.toString());
        }
    }

    static final class Info {
        final String table;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
        final List<String> create = new ArrayList<>();
        final String insert;
        final String update;

        Info(Class<?> type) {
            table = type.getAnnotation(Table.class).name();
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            Map<String, List<String>> groups = new LinkedHashMap<>();
            Map<String, Column.ConflictAction> groupActions = new LinkedHashMap<>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column col = f.getAnnotation(Column.class);
                    if (col == null) continue;
                    String name = col.name().isEmpty() ? f.getName() : col.name();
                    f.setAccessible(true);
                    fields.add(f);
                    columns.add(name);
                    sb.append(", ").append(name).append(' ').append(sqlType(f.getType()));
                    if (col.notNull()) sb.append(" NOT NULL");
                    if (col.unique()) sb.append(" UNIQUE ON CONFLICT ").append(col.onUniqueConflict());
                    for (int g = 0; g < col.uniqueGroups().length; g++) {
                        String group = col.uniqueGroups()[g];
                        if (!groups.containsKey(group)) groups.put(group, new ArrayList<String>());
                        groups.get(group).add(name);
                        if (g < col.onUniqueConflicts().length) groupActions.put(group, col.onUniqueConflicts()[g]);
                    }
                    if (col.index()) create.add("CREATE INDEX IF NOT EXISTS index_" + table + "_" + name + " ON " + table + " (" + name + ")");
                }
            }
            for (Map.Entry<String, List<String>> g : groups.entrySet()) {
                Column.ConflictAction action = groupActions.get(g.getKey());
                sb.append(", UNIQUE (").append(TextUtils.join(", ", g.getValue())).append(") ON CONFLICT ")
                        .append(action == null ? Column.ConflictAction.FAIL : action);
            }
            create.add(0, sb.append(')').toString());
            String marks = TextUtils.join(", ", Collections.nCopies(columns.size() + 1, "?"));
            insert = "INSERT INTO " + table + " (" + TextUtils.join(", ", columns) + ", Id) VALUES (" + marks + ")";
            update = "UPDATE " + table + " SET " + TextUtils.join("=?, ", columns) + "=? WHERE Id=?";
        }

        /**
         * There are no type serializers here. A field of a type other than a number, boolean,
         * string, byte array or enum is declared TEXT, is bound through toString, and makes read
         * throw when loaded. ActiveAndroid instead stores Date, Calendar and similar types through
         * TypeSerializers, and stores Model references as their Id.
         */
        private static String sqlType(Class<?> t) {
            if (t == byte[].class) return "BLOB";
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
            if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) return "INTEGER";
            return "TEXT";
        }

        void fill(Model m, Cursor c) throws IllegalAccessException {
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                int col = c.getColumnIndex(columns.get(i));
                if (col < 0 || c.isNull(col)) {
                    if (!f.getType().isPrimitive()) f.set(m, null);
                    continue;
                }
                f.set(m, read(c, col, f.getType()));
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object read(Cursor c, int i, Class<?> t) {
            if (t == String.class) return c.getString(i);
            if (t == byte[].class) return c.getBlob(i);
            if (t == int.class || t == Integer.class) return c.getInt(i);
            if (t == long.class || t == Long.class) return c.getLong(i);
            if (t == boolean.class || t == Boolean.class) return c.getLong(i) != 0;
            if (t == double.class || t == Double.class) return c.getDouble(i);
            if (t == float.class || t == Float.class) return c.getFloat(i);
            if (t.isEnum()) return Enum.valueOf((Class) t, c.getString(i));
            throw new IllegalArgumentException("unsupported column type " + t);
        }
    }
}
