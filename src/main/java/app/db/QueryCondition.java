package app.db;

import org.greenrobot.greendao.query.QueryBuilder;

// 本地库查询条件：调用方往 greenDAO 的 QueryBuilder 里加 where、排序与分页
public interface QueryCondition {
    void setWhereOrOrder(QueryBuilder<?> qb);
}
