/* Part of the LitePal stand-in (org.litepal.crud.ClusterQuery): a query built from DataSupport.where(...)
   or DataSupport.order(...), run by find(modelClass). */
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private String where;
    private String[] args;
    private String orderBy;

    ClusterQuery() {
    }

    static String[] arguments(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    ClusterQuery where(String... conditions) {
        this.where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        this.args = arguments(conditions);
        return this;
    }

    ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** The models of the class that match, in the requested order. */
    public <T> List<T> find(Class<T> modelClass) {
        return ModelTable.of(modelClass).query(LitePal.getDatabase(), where, args, orderBy, null);
    }
}
