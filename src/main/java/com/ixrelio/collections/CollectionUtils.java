/*
 * List helpers driven by caller lambdas: IConvertList maps elements for ToList, and IExpression
 * tests elements for FirstOrDefault, Contains, Where and Exists. Each walks the list in order and
 * either builds a new ArrayList or stops at the first match, leaving the input list unchanged.
 */
package com.ixrelio.collections;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static <S, T> List<T> ToList(List<S> list, IConvertList<S, T> func) {
        List<T> newList = new ArrayList<>();
        // A null converter yields an empty list, not a copy of the input.
        if (func == null) return newList;
        for (S s : list) {
            newList.add(func.ToModel(s));
        }
        return newList;
    }

    public static <T> T FirstOrDefault(List<T> list, IExpression<T> exp) {
        T result = null;
        // With no predicate the first element is returned; on an empty list the loop never runs
        // and the result is null.
        if (exp == null && list.size() > 0) return list.get(0);
        for (T item : list) {
            if (exp.Where(item)) {
                result = item;
                break;
            }
        }
        return result;
    }

    public static <T> boolean Contains(List<T> list, IExpression<T> exp) {
        // Gives the same result as Exists: false for a null predicate or an empty list, otherwise
        // true at the first match.
        if (exp == null || list.size() <= 0) return false;

        for (T t : list) {
            if (exp.Where(t)) {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> Where(List<T> list, IExpression<T> exp) {
        List<T> newList = new ArrayList<T>();
        // A null predicate returns an empty list rather than every element.
        if (exp == null) return newList;
        for (T t : list) {
            if (exp.Where(t)) newList.add(t);
        }
        return newList;
    }

    public static <T> boolean Exists(List<T> list, IExpression<T> exp) {
        if (exp == null || list.size() <= 0) return false;
        for (T t : list) {
            if (exp.Where(t)) {
                return true;
            }
        }
        return false;
    }
}
