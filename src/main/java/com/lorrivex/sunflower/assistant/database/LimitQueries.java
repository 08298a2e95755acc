package com.lorrivex.sunflower.assistant.database;

import com.lorrivex.sunflower.assistant.database.schema.AppTable;
import com.lorrivex.sunflower.assistant.database.schema.RuleTable;

public class LimitQueries {
    /**
     * Column order is fixed as package, t, rule _id, nt, c, z1, s, and readers use indexes 0 to 6.
     * The left join keeps rules without apps, which then have a null package.
     */
    static final String joinAllSql = "select b." + AppTable.pkg.name() + ", a." + RuleTable.t.name() + ", a." + RuleTable._id.name() + ", a." + RuleTable.nt.name() + ", a." + RuleTable.c.name()
            + ", b." + AppTable.z1.name() + ", a." + RuleTable.s.name() + " from " + RuleTable.getTableName() + " as a "
            + "left outer join " + AppTable.getTableName() + " as b on "
            + " a._id = b.rId "
            + " order by a." + RuleTable.t.name() + " asc";
    /**
     * Same columns as joinAllSql, filtered to one package through the single bound argument, so
     * only rules with a matching app come back.
     */
    static final String joinPackageSql = "select b." + AppTable.pkg.name() + ", a." + RuleTable.t.name() + ", a." + RuleTable._id.name() + ", a." + RuleTable.nt.name() + ", a." + RuleTable.c.name()
            + ", b." + AppTable.z1.name() + ", a." + RuleTable.s.name() + " from " + RuleTable.getTableName() + " as a "
            + "left outer join " + AppTable.getTableName() + " as b on "
            + " a._id = b.rId "
            + " WHERE b." + AppTable.pkg.name() + " = ? "
            + " order by a." + RuleTable.t.name() + " asc";

}
