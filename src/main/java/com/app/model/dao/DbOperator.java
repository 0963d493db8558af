package com.app.model.dao;

import com.app.model.dao.bean.DaoSession;
import com.app.util.MLog;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.QueryCondition;

// 一个实体的增删改查，走当前登录用户的库；没有用户（库没打开）时什么也不做
public class DbOperator<T> {
    private static final String TAG = "dao";
    private final Class<T> entityClass;

    public DbOperator(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    @SuppressWarnings("unchecked")
    private AbstractDao<T, Long> dao() {
        DaoSession session = DaoManager.instance().getDaoSession();
        if (session == null) {
            return null;
        }
        return (AbstractDao<T, Long>) session.getDao(entityClass);
    }

    /**
     * 新增一条；主键为空时自增，已有同主键（或唯一索引冲突）时替换
     */
    public void create(T entity) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null || entity == null) {
            return;
        }
        try {
            dao.insertOrReplace(entity);
        } catch (RuntimeException e) {
            MLog.e(TAG, "create " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    public void create(List<T> entities) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null || entities == null || entities.isEmpty()) {
            return;
        }
        try {
            dao.insertOrReplaceInTx(entities);
        } catch (RuntimeException e) {
            MLog.e(TAG, "create list " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * 保存已有的一条（有主键则更新，没有则新增）
     */
    public void update(T entity) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null || entity == null) {
            return;
        }
        try {
            dao.save(entity);
        } catch (RuntimeException e) {
            MLog.e(TAG, "update " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    public void update(List<T> entities) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null || entities == null || entities.isEmpty()) {
            return;
        }
        try {
            dao.saveInTx(entities);
        } catch (RuntimeException e) {
            MLog.e(TAG, "update list " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    public void delete(T entity) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null || entity == null) {
            return;
        }
        try {
            dao.delete(entity);
        } catch (RuntimeException e) {
            MLog.e(TAG, "delete " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * 删除符合条件的全部行
     */
    public void deleteBy(QueryCondition condition) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null) {
            return;
        }
        try {
            QueryBuilder<T> qb = dao.queryBuilder();
            condition.setWhereOrOrder(qb);
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
            dao.detachAll();
        } catch (RuntimeException e) {
            MLog.e(TAG, "deleteBy " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    public void deleteAll() {
        AbstractDao<T, Long> dao = dao();
        if (dao == null) {
            return;
        }
        try {
            dao.deleteAll();
        } catch (RuntimeException e) {
            MLog.e(TAG, "deleteAll " + entityClass.getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * 按条件取第一条，没有时为 null
     */
    public T findFirstBy(QueryCondition condition) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null) {
            return null;
        }
        try {
            QueryBuilder<T> qb = dao.queryBuilder();
            condition.setWhereOrOrder(qb);
            List<T> list = qb.limit(1).list();
            return list.isEmpty() ? null : list.get(0);
        } catch (RuntimeException e) {
            MLog.e(TAG, "findFirstBy " + entityClass.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public List<T> findBy(QueryCondition condition) {
        AbstractDao<T, Long> dao = dao();
        if (dao == null) {
            return Collections.emptyList();
        }
        try {
            QueryBuilder<T> qb = dao.queryBuilder();
            condition.setWhereOrOrder(qb);
            return new ArrayList<>(qb.list());
        } catch (RuntimeException e) {
            MLog.e(TAG, "findBy " + entityClass.getSimpleName() + ": " + e.getMessage());
            return Collections.emptyList();
        }
    }
}
