package cn.akson.common.page;

/**
 * One page of a query's rows, the return type of IBasicDao.findPageByHql and findPageBySql. No
 * caller reads a member of it yet.
 */
public class Page {
}
