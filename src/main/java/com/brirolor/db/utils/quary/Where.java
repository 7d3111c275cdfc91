package com.brirolor.db.utils.quary;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause of "column op ?" terms joined by AND; the values are bound as parameters, as text
 * (a boolean as "true"/"false", the way SQLiteBasics stores it).
 */
public class Where {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Where() {
    }

    public static Where b(String column, String op, Object value) {
        return new Where().term(column, op, value);
    }

    public Where and(String column, String op, Object value) {
        sql.append(" AND ");
        return term(column, op, value);
    }

    private Where term(String column, String op, Object value) {
        // A null value can't be bound: it stays SQL's NULL, which no comparison matches.
        sql.append(column).append(' ').append(op).append(value == null ? " NULL" : " ?");
        if (value != null) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
