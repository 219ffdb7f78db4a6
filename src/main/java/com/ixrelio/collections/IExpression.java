/*
 * Predicate on one element; CollectionUtils keeps or matches the elements for which Where returns
 * true.
 */
package com.ixrelio.collections;

public interface IExpression<T> {
    boolean Where(T t);
}
