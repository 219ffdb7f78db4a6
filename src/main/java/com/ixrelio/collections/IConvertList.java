/*
 * Converts one element of type S into a T for CollectionUtils.ToList.
 */
package com.ixrelio.collections;

public interface IConvertList<S, T> {
    T ToModel(S s);
}
